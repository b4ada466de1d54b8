/*
 * Builds mobile projects directly through the project model rather than the UI, and can also make
 * a signing keystore file. create enables the device target of each platform the manager lists and
 * creates the project on the default SDK. It then writes an empty main class and its application
 * descriptor into src.
 */
package mobile.ide.uitests;

import com.adobe.flexbuilder.project.air.AppXMLCreator;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformActionScriptProjectSettings;
import com.adobe.flexide.project.multiplatform.IMutableMultiPlatformBuildTargetSettings;
import com.adobe.flexide.project.multiplatform.IPlatform;
import com.adobe.flexide.project.multiplatform.MultiPlatformManager;
import com.adobe.flexide.project.multiplatform.MultiPlatformProjectCore;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IProject;

/**
 * Mobile projects made through the project model, as the wizard makes them: Android and iOS
 * targets, src/Main.as and its descriptor, the default SDK.
 */
final class MobileProjects {

    private MobileProjects() {
    }

    static IMultiPlatformActionScriptProject create(String name) throws Exception {
        // Settings start from the project name alone; the SDK path, main file and build targets
        // are set on them before the project is created.
        IMutableMultiPlatformActionScriptProjectSettings settings = MultiPlatformProjectCore.createMultiPlatformActionScriptProjectSettings(name, null);
        settings.setSDKLocation(FlexProjectCore.getDefault().getDefaultSDK().getLocation().getPath());
        settings.setMainApplicationPath(new org.eclipse.core.runtime.Path("Main.as"));
        // One enabled "device" target per platform, so launch and packaging code finds an active
        // target on each platform.
        for (IPlatform platform : MultiPlatformManager.getManager().getPlatforms()) {
            IMutableMultiPlatformBuildTargetSettings target = MultiPlatformProjectCore.createBuildTargetSettings(platform.getPlatformId(), "device", null);
            target.setEnabled(true);
            settings.setBuildTargetSettings(platform.getPlatformId(), "device", target);
        }
        IMultiPlatformActionScriptProject project = MultiPlatformProjectCore.createMultiPlatformActionScriptProject(settings, false, null);
        IProject workspaceProject = project.getProject();
        // Created through IFile, so the workspace knows about the empty file at once.
        workspaceProject.getFile("src/Main.as").create(new ByteArrayInputStream(new byte[0]), true, null);
        // The descriptor is saved through java.io straight to the project's folder on disk,
        // outside the workspace API.
        AppXMLCreator.createAppXMLModel("Main", "Main.swf").save(workspaceProject.getLocation().append("src/Main-app.xml").toFile());
        // Depth 1 refreshes src and its direct children, so the workspace picks up the
        // Main-app.xml written to disk.
        workspaceProject.getFolder("src").refreshLocal(1, null);
        return project;
    }

    /**
     * @return a new signing certificate (an empty PKCS#12 keystore) with the password "secret".
     */
    static java.nio.file.Path certificate() throws Exception {
        java.nio.file.Path file = java.nio.file.Files.createTempDirectory("signing").resolve("dev.p12");
        java.security.KeyStore keyStore = java.security.KeyStore.getInstance("PKCS12");
        // Loading from a null stream initialises an empty keystore; store refuses to run on a
        // keystore that was never loaded.
        keyStore.load(null, null);
        try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(file)) {
            keyStore.store(out, "secret".toCharArray());
        }
        return file;
    }
}
