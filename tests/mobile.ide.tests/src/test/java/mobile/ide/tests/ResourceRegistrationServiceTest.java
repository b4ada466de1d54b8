/*
 * Checks the HTTP resource service on a live OSGi framework. The first test gets the service,
 * registers a temporary folder under an alias and reads files over HTTP. It then checks that names
 * climbing out of the folder are refused, and that re-registering an alias replaces it.
 * Unregistering removes it, and a bad alias fails with a fixed message. The second test stops the
 * servlet bundle to show the service bundle starts without publishing, then restarts both bundles
 * so later tests find the service again.
 */
package mobile.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adobe.flashbuilder.http.service.resource.ResourceInfo;
import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationException;
import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class ResourceRegistrationServiceTest {

    @Test
    public void servesRegisteredFolderAndRefusesNamesOutsideIt() throws Exception {
        // Starting the bundle first makes its context non-null and lets it publish the service
        // before the lookup below.
        Bundle bundle = Platform.getBundle("com.adobe.flashbuilder.http.service");
        bundle.start();
        BundleContext context = bundle.getBundleContext();
        ResourceRegistrationService service = (ResourceRegistrationService)context
            .getService(context.getServiceReference(ResourceRegistrationService.class.getName()));

        // The layout is top/project/bin-debug/Main.html with top/secret.txt. The secret is two
        // levels above the registered folder, so "../.." from that folder reaches it.
        Path top = Files.createTempDirectory("served");
        Path output = Files.createDirectories(top.resolve("project/bin-debug"));
        Files.writeString(output.resolve("Main.html"), "<html>main</html>");
        Files.writeString(top.resolve("secret.txt"), "secret");
        ResourceInfo info = new ResourceInfo("App", new org.eclipse.core.runtime.Path(output.toString()));
        service.registerResources(info);

        String base = service.getBaseURLString().replace("localhost", "127.0.0.1");
        assertEquals(200, status(base + "/App/Main.html"));
        assertEquals("<html>main</html>", new String(new URL(base + "/App/Main.html").openStream().readAllBytes()));
        // The request climbs two levels from the registered folder toward secret.txt; any answer
        // but 200 passes.
        assertNotEquals(200, status(base + "/App/../../secret.txt"));
        // The HTTP context is asked directly as well, so the check does not depend on how the
        // client or server normalises the URL.
        assertNull(info.getHttpContext().getResource("/bin-debug/../../secret.txt"));
        assertNotNull(info.getHttpContext().getResource("/bin-debug/Main.html"));

        // The alias is taken: a second registration under it with other info is replaced, not refused.
        ResourceInfo clash = new ResourceInfo("App", new org.eclipse.core.runtime.Path(top.toString()));
        service.registerResources(clash);
        // The alias now maps to top, which has no Main.html at its own level, so the page that
        // answered 200 above is gone.
        assertEquals(404, status(base + "/App/Main.html"));
        service.unregisterResource("App");
        // After unregistering, even the path that is valid under top answers 404.
        assertEquals(404, status(base + "/App/project/bin-debug/Main.html"));

        // An alias ending in a slash must be rejected with the service's own exception type.
        ResourceRegistrationException failure = assertThrows(ResourceRegistrationException.class,
            () -> service.registerResources(new ResourceInfo("bad/", new org.eclipse.core.runtime.Path(output.toString()))));
        // The message quotes the alias in single quotes.
        assertEquals("The resources of 'bad/' could not be registered with the local HTTP server.", failure.getMessage());
    }

    @Test
    public void bundleStartsWithoutPublishingWhileTheServerHasNoHttpService() throws Exception {
        Bundle bundle = Platform.getBundle("com.adobe.flashbuilder.http.service");
        Bundle servlet = Platform.getBundle("org.eclipse.equinox.http.servlet");
        // The service bundle is stopped before the servlet bundle, so the start below happens
        // while no HttpService exists.
        bundle.stop();
        servlet.stop(); // the server's HttpService is registered only once this bundle runs
        try {
            bundle.start();
            // The start succeeds, but no registration service is published.
            assertNull(bundle.getBundleContext().getServiceReference(ResourceRegistrationService.class.getName()));
        } finally {
            servlet.start();
            bundle.stop();
            bundle.start();
        }
        assertNotNull(bundle.getBundleContext().getServiceReference(ResourceRegistrationService.class.getName()));
    }

    /**
     * No localhost rewrite is done here, because callers pass URLs already built from the
     * rewritten base.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
