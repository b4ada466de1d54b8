/*
 * Mirrors a map from alias to ResourceInfo onto an OSGi HttpService, adding a leading slash to
 * both the alias and the base path. registerResources does nothing when an equal ResourceInfo is
 * already stored. Otherwise it drops the old alias first, then registers the new one.
 * getBaseURLString builds the server's base URL from the port passed in at construction.
 */
package com.adobe.flashbuilder.http.service.resource.impl;

import com.adobe.flashbuilder.http.service.resource.ResourceInfo;
import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationException;
import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.service.http.HttpService;

public class ResourceRegistrationServiceImpl implements ResourceRegistrationService {

    /**
     * Scope separator.
     */
    private static final char SLASH = '/';

    /**
     * Base URL prefix of the local server.
     */
    private static final String HTTP_LOCALHOST = "http://localhost:";

    /**
     * registered projects vs resources mapping.
     */
    private Map<String, ResourceInfo> registeredProjects = new ConcurrentHashMap<String, ResourceInfo>();

    /**
     * {@link HttpService} OSGI service reference.
     */
    private final HttpService httpService;

    /**
     * Port.
     */
    private final int port;

    /**
     * Constructor.
     */
    public ResourceRegistrationServiceImpl(HttpService httpService, int port) {
        this.httpService = httpService;
        this.port = port;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService#
     * registerResources(com.adobe.flashbuilder.http.service.resource.ResourceInfo)
     */
    public void registerResources(ResourceInfo resourceInfo) throws ResourceRegistrationException {

        // A null ResourceInfo is ignored without an error.
        if (resourceInfo == null) {
            return;
        }

        String alias = resourceInfo.getAlias();

        if (isResourceRegistered(alias)) {
            ResourceInfo projectResourceInfo = registeredProjects.get(alias);

            // Resource is already registered and the resource info is same.
            if (projectResourceInfo.equals(resourceInfo)) {
                return;
            }

            // The HttpService rejects an alias that is still registered, so the old entry must be
            // removed before the changed ResourceInfo can take its place.
            unregisterResource(alias);
        }

        // Register the resource.
        try {
            // For example, alias "proj" with base path "bin" becomes "/proj" and "/bin". The
            // context then resolves names under the folder's parent directory.
            httpService.registerResources(SLASH + alias, SLASH + resourceInfo.getBasePath(),
                resourceInfo.getHttpContext());
            // The alias is stored only after the HttpService accepts it, so a failed registration
            // leaves no entry in the map.
            registeredProjects.put(alias, resourceInfo);
        } catch (Exception e) {
            throw new ResourceRegistrationException(Messages.bind(Messages.getString("ResourceRegistrationService.errorMessage"), alias), e);//$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     * @see com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService#
     * unregisterResource(java.lang.String)
     */
    public void unregisterResource(String alias) {

        if (isResourceRegistered(alias)) {
            // Aliases not in the map are never passed to the HttpService.
            httpService.unregister(SLASH + alias);
            registeredProjects.remove(alias);
        }
    }

    /**
     * @param alias, resource alias name.
     * @return true if resource is registered already.
     */
    public boolean isResourceRegistered(String alias) {
        if (registeredProjects.containsKey(alias)) {
            return true;
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService#getBaseURLString
     * ()
     */
    public String getBaseURLString() {
        return HTTP_LOCALHOST + port;
    }

}
