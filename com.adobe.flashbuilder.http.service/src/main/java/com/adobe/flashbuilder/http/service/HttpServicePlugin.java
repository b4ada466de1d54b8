package com.adobe.flashbuilder.http.service;

import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService;
import com.adobe.flashbuilder.http.service.resource.impl.ResourceRegistrationServiceImpl;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.equinox.http.jetty.JettyConfigurator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.http.HttpService;

/**
 * Bundle activator that starts its own named Jetty server and publishes a
 * ResourceRegistrationService bound to that server's HttpService and port.
 */
public class HttpServicePlugin extends Plugin {

    /**
     * Flash Builder jetty server name.
     */
    private static final String FLASH_BUILDER_JETTY_SERVER_NAME = "FlashBuilder";

    /**
     * other info filter string. Filters for a flash builder jetty SERVER.
     */
    private static final String OTHER_INFO_FILTER = "(other.info=" + FLASH_BUILDER_JETTY_SERVER_NAME + ")";

    /**
     * resource registration service reference.
     */
    private ServiceRegistration serviceRegistration;

    /**
     * jetty server port.
     */
    private int port;


    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext bundleContext) throws Exception {
        plugin = this;

        // The server must be running before the lookup below, which finds its HttpService by the
        // other.info property and reads the port it picked.
        startJettyServer();

        registerResourceRegistrationService(bundleContext);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext bundleContext) throws Exception {
        // Cleared first, so getDefault returns null once shutdown has begun.
        plugin = null;

        // Stop jetty server.
        JettyConfigurator.stopServer(FLASH_BUILDER_JETTY_SERVER_NAME);

        // Unregister Resource registration service reference.
        if (serviceRegistration != null) {
            serviceRegistration.unregister();
            serviceRegistration = null;
        }
    }

    /**
     * Returns the shared instance.
     */
    public static HttpServicePlugin getDefault() {
        return plugin;
    }

    @SuppressWarnings("unchecked")
    private void startJettyServer() throws Exception {
        Dictionary jettyServerConfigurations = new Hashtable();
        // Port 0 lets the server choose a free port. The real port is read back from the service's
        // http.port property in getHttpServiceInstance.
        jettyServerConfigurations.put("http.port", new Integer(0)); // Server choses a free
                                                                    // port.
        jettyServerConfigurations.put("http.enabled", new Boolean(true));
        // OTHER_INFO_FILTER filters on this value. Change both together, or the lookup matches
        // nothing.
        jettyServerConfigurations.put("other.info", FLASH_BUILDER_JETTY_SERVER_NAME);
        JettyConfigurator.startServer(FLASH_BUILDER_JETTY_SERVER_NAME, jettyServerConfigurations);
    }

    private void registerResourceRegistrationService(BundleContext bundleContext) throws Exception {
        HttpService httpService = getHttpServiceInstance(bundleContext);
        // Without the server's HttpService (not registered yet, or the server failed to start)
        // nothing is published.
        if (httpService == null) {
            return;
        }
        // port is only valid here because getHttpServiceInstance assigned it above.
        ResourceRegistrationService resourceRegService = new ResourceRegistrationServiceImpl(httpService, port);
        Dictionary properties = new Hashtable();
        serviceRegistration = bundleContext.registerService(ResourceRegistrationService.class.getName(),
            resourceRegService, properties);
    }

    private HttpService getHttpServiceInstance(BundleContext bundleContext) throws InvalidSyntaxException {
        ServiceReference[] srvcRefs = bundleContext.getServiceReferences(HttpService.class.getName(),
            OTHER_INFO_FILTER);
        if (srvcRefs == null) {
            return null;
        }
        // The property is read as a String and parsed. Only the first matching reference is used.
        String assignedPort = (String)srvcRefs[0].getProperty("http.port");
        this.port = Integer.parseInt(assignedPort);
        return (HttpService)bundleContext.getService(srvcRefs[0]);
    }

    // The shared instance.
    private static HttpServicePlugin plugin;
}
