/*
 * Checks project serving and launch URLs used for Windows 8 apps. The first test feeds a
 * deployment handler the project model's and the workspace's change events. It shows that only
 * projects with HTML wrappers are served, and that the set follows settings changes and project
 * closes. The second test puts a handler into the deployer plugin's private field by reflection.
 * The Metro launch handler's default URL must then be the served wrapper, unless a root URL is
 * set. A plain web launch must still use the base handler and open the wrapper file.
 */
package mobile.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService;
import com.adobe.flashbuilder.launching.win8.FlexMetroLaunchHandler;
import com.adobe.flashbuilder.project.resource.deployer.ProjectResourceDeployerPlugin;
import com.adobe.flashbuilder.project.resource.deployer.ProjectResourceDeploymentHandler;
import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.launching.FlexLaunchConfiguration;
import com.adobe.flexide.launching.FlexLaunchHandler;
import com.adobe.flexide.launching.FlexLaunchUtils;

import java.lang.reflect.Field;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Win8Test {

    /**
     * Starts the HTTP service bundle and returns its published registration service. A null
     * reference here means the bundle did not publish.
     */
    private static ResourceRegistrationService service() throws Exception {
        Bundle bundle = Platform.getBundle("com.adobe.flashbuilder.http.service");
        bundle.start();
        BundleContext context = bundle.getBundleContext();
        return (ResourceRegistrationService)context.getService(context.getServiceReference(ResourceRegistrationService.class.getName()));
    }

    @Test
    public void deploymentHandlerServesWebProjectsAndFollowsTheirChanges() throws Exception {
        // Both projects have Main.html in their output folders. Only the wrapper setting differs,
        // so a 404 for the second comes from the handler's rule and not from a missing file.
        ActionScriptProject web = Projects.flexProject("Served", true);
        ActionScriptProject plain = Projects.flexProject("NoWrappers", false);
        ProjectResourceDeploymentHandler handler = new ProjectResourceDeploymentHandler(service());
        // Registers the projects already in the workspace. The two listeners added next are needed
        // for the later checks, which depend on change events.
        handler.registerWorkspaceProjects();
        FlexProjectCore.getDefault().addProjectListener(handler);
        ResourcesPlugin.getWorkspace().addResourceChangeListener(handler, IResourceChangeEvent.POST_CHANGE);
        try {
            String base = handler.getBaseURLString();
            assertEquals(200, Projects.status(base + "/Served/Main.html"));
            // The project without HTML wrappers is not served even though its Main.html exists.
            assertEquals(404, Projects.status(base + "/NoWrappers/Main.html"));

            ActionScriptProjectSettings settings = plain.getProjectSettings();
            settings.setGenerateHTMLWrappers(true);
            // Saving the settings with wrappers on makes the handler start serving the project,
            // found through the listeners registered above.
            plain.setProjectDescription(settings, null);
            assertEquals(200, Projects.status(base + "/NoWrappers/Main.html"));

            // Closing the project is seen through the resource change listener, and the handler
            // stops serving it.
            web.getProject().close(null);
            assertEquals(404, Projects.status(base + "/Served/Main.html"));
        } finally {
            // Both listeners are removed and the projects unregistered in finally. A failed
            // assertion then does not leave a handler reacting to events in later tests.
            FlexProjectCore.getDefault().removeProjectListener(handler);
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(handler);
            handler.unregisterWorkspaceProjects();
        }
    }

    @Test
    public void webLaunchUsesTheBaseHandlerHereAndTheMetroUrlIsTheServedWrapper() throws Exception {
        ActionScriptProject web = Projects.flexProject("MetroApp", true);
        ProjectResourceDeploymentHandler handler = new ProjectResourceDeploymentHandler(service());
        // The handler that ProjectResourceDeployerPlugin makes on Windows 8 only.
        Field field = ProjectResourceDeployerPlugin.class.getDeclaredField("projectResourceHandler");
        // The field is private, so access must be forced before the set below.
        field.setAccessible(true);
        FlexMetroLaunchHandler metro = new FlexMetroLaunchHandler();
        // The handler is set on the plugin's shared default instance, so the Metro launch handler
        // finds it there.
        field.set(ProjectResourceDeployerPlugin.getDefault(), handler);
        // With no root URL, the expected URL is the handler's base, then the project name, then
        // Main.html.
        assertEquals(handler.getBaseURLString() + "/MetroApp/Main.html",
            metro.getDefaultLaunchURL(web, web.getProject().getFile("src/Main.as"), LaunchMode.DEBUG));

        ActionScriptProjectSettings settings = web.getProjectSettings();
        // A root URL set in the project settings takes the place of the served base: the expected
        // value is that root plus /Main.html.
        settings.setRootURL("http://example.test/app");
        web.setProjectDescription(settings, null);
        assertEquals("http://example.test/app/Main.html",
            metro.getDefaultLaunchURL(web, web.getProject().getFile("src/Main.as"), LaunchMode.DEBUG));
        // The root URL is cleared again so the launch below runs without it.
        settings.setRootURL(null);
        web.setProjectDescription(settings, null);

        // The launch handler in use here is exactly the base FlexLaunchHandler class, not a
        // subclass.
        assertSame(FlexLaunchHandler.class, FlexLaunchUtils.getLaunchHandler().getClass());
        // With the browser set to echo, the launched process's label is expected to be the file
        // URI that was opened.
        System.setProperty("com.adobe.flexide.launching.browser", "echo");
        ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com.adobe.flexbuilder.debug.launchConfigurationType.web").newInstance(null, "web");
        configuration.setAttribute(FlexLaunchConfiguration.ATTR_PROJECT, "MetroApp");
        configuration.setAttribute(FlexLaunchConfiguration.ATTR_APPLICATION, "src/Main.as");
        ILaunch launch = configuration.launch("run", null);
        // A web launch opens the wrapper file from the output folder by its file URI, not the
        // served HTTP URL.
        assertEquals(web.getOutputContainer().getFile(new org.eclipse.core.runtime.Path("Main.html")).getLocationURI().toString(),
            launch.getProcesses()[0].getLabel());
    }
}
