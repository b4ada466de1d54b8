package com.adobe.flashbuilder.http.service.httpcontext;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.http.HttpContext;

/**
 * This class implements {@link HttpContext}.
 */
public class ResourceHttpConext implements HttpContext {

    /**
     * Root location of the resource to be created.
     */
    private String resourceRootPath;

    /**
     * Constructor.
     * 
     * @param projectRootPath root path of project.
     */
    public ResourceHttpConext(String projectRootPath) {
        resourceRootPath = projectRootPath;
    }

    /**
     * @param request {@link HttpServletRequest}, http servlet request.
     * @param response {@link HttpServletResponse}, http servlet response.
     * @return always return {@link true} since we dont have any security requirements.
     * @throws {@link IOException}, servlet specific exception.
     */
    public boolean handleSecurity(HttpServletRequest request, HttpServletResponse response) throws IOException {
        return true;
    }

    /**
     * Implementation of {@link HttpContext#getResource(String)} to map resource.
     * 
     * @param name, resource name.
     * @return file location as {@link URL}.
     */
    public URL getResource(String name) {
        // Look for a file in the filesystem
        File file = new File(resourceRootPath + name);
        // Existence alone is not enough. The name may hold ".." segments that resolve outside the
        // root, so the resolved location is checked as well.
        if (file.exists() && isWithinRoot(file)) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Checks that the given file lies inside the resource root location.
     * 
     * @param file file to check.
     * @return true if the file is located under the resource root.
     */
    private boolean isWithinRoot(File file) {
        try {
            // Canonical paths resolve ".", ".." and symbolic links, so both paths are compared by
            // where they really point.
            String root = new File(resourceRootPath + File.separator).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/rootX" from passing as inside
            // "/data/root".
            String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
            // The root itself counts as inside.
            return path.equals(root) || path.startsWith(rootPrefix);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside.
            return false;
        }
    }

    /**
     * This method returns the mime type.
     */
    public String getMimeType(String name) {
        // Returning null leaves the choice of MIME type to the HttpService.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Equality depends only on the root path. A null argument fails the instanceof test and
        // gives false.
        if (!(obj instanceof ResourceHttpConext)) {
            return false;
        }

        ResourceHttpConext resourceHttpContext = (ResourceHttpConext)obj;
        if (!(resourceRootPath.equals(resourceHttpContext.resourceRootPath))) {
            return false;
        }

        return true;
    }
}
