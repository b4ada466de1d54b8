package com.adobe.flashbuilder.http.service.resource;

import com.adobe.flashbuilder.http.service.httpcontext.ResourceHttpConext;

import java.io.File;

import org.eclipse.core.runtime.IPath;

/**
 * resource information.
 */
public class ResourceInfo {

    /**
     * Servlet alias name.
     */
    private String alias;

    /**
     * Resource base path.
     */
    private String basePath;

    /**
     * Http context.
     */
    private ResourceHttpConext httpContext;

    /**
     * Constructor.
     * 
     * @param alias web context of the servlet.
     * @param resourceFolderPath folder path on the file system.
     */
    public ResourceInfo(String alias, IPath resourceFolderPath) {
        this.alias = alias;
        File outputFldPath = resourceFolderPath.toFile();

        // The folder is split into two parts. Its own name becomes the base path and its parent
        // becomes the context root. For example, /work/proj/bin-debug gives base "bin-debug" and
        // root "/work/proj".
        basePath = outputFldPath.getName();
        httpContext = new ResourceHttpConext(outputFldPath.getParent());
    }

    /**
     * @return servlet alias name.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @return resource basepath.
     */
    public String getBasePath() {
        return basePath;
    }

    /**
     * @return resource http context.
     */
    public ResourceHttpConext getHttpContext() {
        return httpContext;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ResourceInfo)) {
            return false;
        }

        ResourceInfo resourceInfo = (ResourceInfo)obj;
        // All three fields are compared. registerResources relies on this to skip re-registering
        // an unchanged alias.
        if (!alias.equals(resourceInfo.alias) || !basePath.equals(resourceInfo.basePath)
            || !httpContext.equals(resourceInfo.httpContext)) {
            return false;
        }

        return true;
    }
}
