/*
 * Tests the project model's rules end to end: settings survive a store and load, build targets are
 * found by their standard name with only one current at a time, and detailed target names split
 * back into their parts. It also checks the fixed rules for application IDs, descriptor paths, web
 * launch URLs and device validation. Tests that build projects read the settings again through a
 * new ActionScriptProject, so they check what reached the settings file, not only the objects in
 * memory.
 */
package mobile.ide.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flexbuilder.project.FlexServerType;
import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.actionscript.ActionscriptBuildTargetSettingsHelper;
import com.adobe.flexbuilder.project.air.AppXMLCreator;
import com.adobe.flexbuilder.project.air.ApolloProjectCore;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexbuilder.project.air.export.LaunchParameter;
import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexide.launching.FlexLaunchHandler;
import com.adobe.flexide.multiplatform.android.devices.AndroidDevice;
import com.adobe.flexide.multiplatform.ios.devices.IOSDevice;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.MultiPlatformProjectCore;
import com.adobe.flexide.project.multiplatform.internal.MultiPlatformBuildTargetSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Version;

public class ProjectModelRulesTest {

    private static final String ANDROID = MultiPlatformManager.ANDROID_PLATFORM_ID;

    @Test
    public void settingsFileKeepsEverySettingThroughAStoreAndLoad() throws Exception {
        ActionScriptProjectSettings settings = new ActionScriptProjectSettings("Stored", null);
        // The second entry checks that a path variable is stored as written rather than expanded.
        settings.setLibraryPath(new String[] { "libs/a.swc", "${MULTIPLATFORM_DEBUG_UTIL_LOCALE}/b.swc" });
        settings.setRootURL("http://example.test/");
        settings.setFlexServerType(FlexServerType.J2EE);
        settings.setGenerateHTMLWrappers(true);
        MultiPlatformBuildTargetSettings target = new MultiPlatformBuildTargetSettings(ANDROID, "store", "device");
        target.setEnabled(true);
        target.setIsCurrentBuildTarget(true);
        // Eleven parameters: the tenth and eleventh are stored under two-digit indexes.
        target.setParameters("NEW.LAUNCH", List.of("-a=1", "-b=", "-c=x=y", "-d", "-e", "-f", "-g", "-h", "-i", "-j", "-k=10"));
        settings.setBuildTargetSettings(ANDROID, "store", target);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        settings.store(out);

        ActionScriptProjectSettings read = ActionScriptProjectSettings.load("Stored", null, new ByteArrayInputStream(out.toByteArray()));
        assertArrayEquals(settings.getLibraryPath(), read.getLibraryPath());
        assertEquals("http://example.test/", read.getRootURL());
        assertEquals(FlexServerType.J2EE, read.getFlexServerType());
        assertTrue(read.isGenerateHTMLWrappers());
        // No main application was set, so the loaded one defaults to the project name plus ".as".
        assertEquals(new Path("Stored.as"), read.getMainApplicationPath());
        MultiPlatformBuildTargetSettings readTarget = (MultiPlatformBuildTargetSettings)read.getPlatformBuildTargetSettings(ANDROID, "store");
        assertEquals("device", readTarget.getStandardBuildTargetName());
        assertTrue(readTarget.getEnabled() && readTarget.isCurrentBuildTarget());
        // Index 10 is stored as "param.NEW.LAUNCH.10". Load takes the kind up to the last dot, so
        // all eleven values must come back under "NEW.LAUNCH" in their original order.
        assertEquals(target.getParameters("NEW.LAUNCH"), readTarget.getParameters("NEW.LAUNCH"));
        // The value is everything after the first '=', so "-c=x=y" keeps "x=y".
        assertEquals("x=y", LaunchParameter.parse("-c=x=y").getValue());
        // The only build targets are Android ones, so Android is the only platform the loaded
        // settings report.
        assertEquals(List.of(MultiPlatformManager.getManager().getPlatformByID(ANDROID)), List.of(read.getPlatforms()));
    }

    @Test
    public void buildTargetHelperFindsTargetsByStandardAndKeepsOneCurrent() throws Exception {
        var settings = MultiPlatformProjectCore.createMultiPlatformActionScriptProjectSettings("Targets", null);
        // Each row is {target name, standard name, enabled}: "device" and the disabled "fast" are
        // both based on "device", and "any" is based on itself.
        for (String[] target : new String[][] { { "device", "device", "true" }, { "fast", "device", "false" }, { "any", "any", "true" } }) {
            IMutableMultiPlatformBuildTargetSettings build = MultiPlatformProjectCore.createBuildTargetSettings(ANDROID, target[0], target[1]);
            build.setEnabled(Boolean.parseBoolean(target[2]));
            settings.setBuildTargetSettings(ANDROID, target[0], build);
        }
        IMultiPlatformActionScriptProject project = MultiPlatformProjectCore.createMultiPlatformActionScriptProject(settings, false, null);
        // Names come back in the order the targets were added.
        assertArrayEquals(new String[] { "device", "fast", "any" }, ActionscriptBuildTargetSettingsHelper.getAllBuildTargetNames(project, ANDROID));
        // With the last argument true only enabled targets count, so the disabled "fast" is left
        // out; with false, on the next line, it is included.
        assertArrayEquals(new String[] { "device" }, ActionscriptBuildTargetSettingsHelper
            .getAllBuildTargetNamesBasedOnStandardBuildTargetName(project, ANDROID, new String[] { "device" }, true));
        assertArrayEquals(new String[] { "device", "fast" }, ActionscriptBuildTargetSettingsHelper
            .getAllBuildTargetNamesBasedOnStandardBuildTargetName(project, ANDROID, new String[] { "device" }, false));

        ActionscriptBuildTargetSettingsHelper.setAsCurrentBuildTarget(project, ANDROID, "fast");
        // Making "any" current clears "fast", which the reread below confirms.
        ActionscriptBuildTargetSettingsHelper.setAsCurrentBuildTarget(project, ANDROID, "any");
        // A LAUNCH parameter is stored under the kind "NEW.LAUNCH" as the string "-extra=1".
        ActionscriptBuildTargetSettingsHelper.setParameters(project, ANDROID, "any", ILaunchParameter.ParameterType.LAUNCH,
            List.of(new LaunchParameter("-extra", "1")), null);
        // What the helper wrote is what a fresh read of the settings file gives.
        ActionScriptProjectSettings reread = new ActionScriptProject(project.getProject()).getProjectSettings();
        assertFalse(((MultiPlatformBuildTargetSettings)reread.getPlatformBuildTargetSettings(ANDROID, "fast")).isCurrentBuildTarget());
        assertTrue(((MultiPlatformBuildTargetSettings)reread.getPlatformBuildTargetSettings(ANDROID, "any")).isCurrentBuildTarget());
        assertEquals("-extra=1", ((MultiPlatformBuildTargetSettings)reread.getPlatformBuildTargetSettings(ANDROID, "any")).getParameters("NEW.LAUNCH").get(0));
    }

    @Test
    public void detailedNamesSplitBackAndAPendingCurrentTargetIsKept() throws Exception {
        // A target named after its own standard keeps its plain name; any other target gets its
        // standard name added in parentheses.
        assertEquals("fast (device)", ActionscriptBuildTargetSettingsHelper.getDetailedBuildName("fast", "device"));
        assertEquals("device", ActionscriptBuildTargetSettingsHelper.getDetailedBuildName("device", "device"));
        // The split happens at the last " (", so parentheses inside the target's own name survive.
        assertEquals("my (beta)", ActionscriptBuildTargetSettingsHelper.getBuildTargetNameFromDetailedName("my (beta) (device)"));
        assertEquals("device", ActionscriptBuildTargetSettingsHelper.getStandardBuildTargetNameFromDetailedName("my (beta) (device)"));
        assertEquals("device", ActionscriptBuildTargetSettingsHelper.getStandardBuildTargetNameFromDetailedName("device"));

        var settings = MultiPlatformProjectCore.createMultiPlatformActionScriptProjectSettings("Pending", null);
        IMutableMultiPlatformBuildTargetSettings device = MultiPlatformProjectCore.createBuildTargetSettings(ANDROID, "device", null);
        device.setEnabled(true);
        settings.setBuildTargetSettings(ANDROID, "device", device);
        IMultiPlatformActionScriptProject project = MultiPlatformProjectCore.createMultiPlatformActionScriptProject(settings, false, null);
        // A target added in the property page is current before it is saved.
        ActionscriptBuildTargetSettingsHelper.setAsCurrentBuildTarget(project, ANDROID, "pending");
        // The rereading project still reports "pending" as current, even though no target of that
        // name exists in the settings.
        ActionScriptProject reread = new ActionScriptProject(project.getProject());
        assertEquals("pending", ActionscriptBuildTargetSettingsHelper.getCurrentBuildTargetName(reread, ANDROID));
        assertFalse(ActionscriptBuildTargetSettingsHelper.isBuildTargetPresent(reread, ANDROID, "pending"));
        // A lookup of "any" here yields the target named "device".
        assertEquals("device", reread.getProjectSettings().getPlatformBuildTargetSettings(ANDROID, "any").getBuildTargetName());
        // Passing null clears the current target altogether.
        ActionscriptBuildTargetSettingsHelper.setAsCurrentBuildTarget(project, ANDROID, null);
        assertNull(ActionscriptBuildTargetSettingsHelper.getCurrentBuildTargetName(project, ANDROID));
        // The space makes "My App" invalid as a file name, while "MyApp-1.0" passes.
        assertFalse(MultiPlatformManager.getManager().getPlatformByID(ANDROID).validateFileName("My App"));
        assertTrue(MultiPlatformManager.getManager().getPlatformByID(ANDROID).validateFileName("MyApp-1.0"));
    }

    @Test
    public void applicationIdsAndDescriptorPathsFollowTheAIRRules() {
        // null means no error: dots and hyphens are allowed in an application ID.
        assertNull(AppXMLCreator.validateAppIDForErrors("com.example.App-1"));
        // A space is rejected, and the message quotes the rejected ID.
        assertTrue(AppXMLCreator.validateAppIDForErrors("com example").contains("com example"));
        assertTrue(AppXMLCreator.validateAppIDForErrors("app_1") != null);
        // An ID of 213 characters is rejected as too long.
        assertTrue(AppXMLCreator.validateAppIDForErrors("a".repeat(213)) != null);
        // The descriptor sits next to the source file, named after it with "-app.xml".
        assertEquals(new Path("/p/src/com/Main-app.xml"), ApolloProjectCore.getSourceApplicationXmlPath(new Path("/p/src/com/Main.as")));
    }

    @Test
    public void webLaunchUrlIsTheWrapperUnderTheRootUrl() throws Exception {
        ActionScriptProject web = Projects.flexProject("UrlApp", false);
        FlexLaunchHandler handler = new FlexLaunchHandler();
        var main = web.getProject().getFile("src/Main.as");
        ActionScriptProjectSettings settings = web.getProjectSettings();
        settings.setGenerateHTMLWrappers(true);
        settings.setRootURL("http://host/app/");
        web.setProjectDescription(settings, null);
        // With HTML wrappers on, the launch URL is the root URL followed by the main file's base
        // name and ".html".
        assertEquals("http://host/app/Main.html", handler.getDefaultLaunchURL(web, main, LaunchMode.RUN));
    }

    @Test
    public void deviceValidationRanksOfflineOldAndUnvalidatedDevicesAndSaysNothingOfValidOnes() {
        // Per the test name, an offline device, an old one and an unvalidated one each rank as
        // ERROR, ERROR and WARNING in that order.
        assertEquals(IStatus.ERROR, new AndroidDevice("a", "4.0.3", null, false).validate().getSeverity());
        assertEquals(IStatus.ERROR, new AndroidDevice("a", "2.1", null, true).validate().getSeverity());
        IStatus unvalidated = new AndroidDevice("a", "5.0", new Version(3, 1, 0), true).validate();
        assertEquals(IStatus.WARNING, unvalidated.getSeverity());
        // The warning's message names the device's OS version "5.0".
        assertTrue(unvalidated.getMessage().contains("5.0"));
        IStatus valid = new AndroidDevice("a", "2.3.4", null, true).validate();
        assertEquals(IStatus.OK, valid.getSeverity());
        // A valid device gives severity OK and an empty message, and so does the iOS device on the
        // next line.
        assertEquals("", valid.getMessage());
        assertEquals("", new IOSDevice(1, "iPhone", "uuid", "Phone").validate().getMessage());
        // The version string "2.30" gives no validated OS version.
        assertNull(new AndroidDevice("a", "2.30", null, true).getValidatedOSVersion());
    }
}
