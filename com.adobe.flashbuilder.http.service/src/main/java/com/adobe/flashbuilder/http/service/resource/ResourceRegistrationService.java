package com.adobe.flashbuilder.http.service.resource;

/**
 * This interface handles resource registrations in the jetty server.
 */
public interface ResourceRegistrationService {

    /**
     * registers a resource specified in the resourceInfo parameter.
     * 
     * @param resourceInfo {@link ResourceInfo} containing servlet alias name and http context.
     * @throws ResourceRegistrationException when error registering a resource.
     */
    void registerResources(ResourceInfo resourceInfo) throws ResourceRegistrationException;

    /**
     * unregisters the resource provided.
     * 
     * @param alias servlet alias/ context.
     */
    void unregisterResource(String alias);

    /**
     * returns true if the resource is already registered for this alias.
     * 
     * @param alias servlet alias/ context.
     * @return boolean true if registered already.
     */
    boolean isResourceRegistered(String alias);

    /**
     * returns the base URL string for the registered resources.
     * 
     * @return base URL string for the registered resources.
     */
    String getBaseURLString();
}
