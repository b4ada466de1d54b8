/*
 * Helpers that create Flex projects through the project model and read HTTP status codes. A
 * project is made with an empty Main.html in its output folder and an empty src/Main.as, so tests
 * can check whether that page is served and launch the source file.
 */
package mobile.ide.tests;

import com.adobe.flexbuilder.project.internal.ActionScriptProject;
import com.adobe.flexbuilder.project.internal.ActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.core.resources.IFile;

/**
 * Workspace projects the tests make through the project model, and HTTP status checks.
 */
final class Projects {

    private Projects() {
    }

    /**
     * A Flex project whose output folder holds Main.html.
     */
    static ActionScriptProject flexProject(String name, boolean htmlWrappers) throws Exception {
        ActionScriptProjectSettings settings = new ActionScriptProjectSettings(name, null);
        settings.setGenerateHTMLWrappers(htmlWrappers);
        ActionScriptProject project = FlexProjectCore.getDefault().createProject(settings,
            new String[] { FlexProjectCore.ACTIONSCRIPT_NATURE, FlexProjectCore.FLEX_NATURE }, false, null);
        // The wrapper page is created whether or not HTML wrappers are on. Tests can then tell
        // serving rules apart from a page that does not exist.
        IFile html = project.getOutputContainer().getFile(new org.eclipse.core.runtime.Path("Main.html"));
        // The replace flag is true, so the create call also runs if the local file system is out
        // of step with the workspace.
        html.create(new ByteArrayInputStream("<html/>".getBytes()), true, null);
        project.getProject().getFile("src/Main.as").create(new ByteArrayInputStream(new byte[0]), true, null);
        return project;
    }

    static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)new URL(url.replace("localhost", "127.0.0.1")).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
