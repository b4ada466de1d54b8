package com.adobe.flexide.editorcore.loadservice;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Gives the code model's load service.
 */
public class CMLoadServiceProvider {

    private static final LoadService LOAD_SERVICE = new LoadService();

    public static class LoadService {

        /**
         * Loads a project into the code model: its files are read anew from disk.
         */
        public void loadProject(IProject project) {
            try {
                project.refreshLocal(IResource.DEPTH_INFINITE, null);
            } catch (CoreException e) {
                FlexProjectCore.log(e);
            }
        }
    }

    private CMLoadServiceProvider() {
    }

    public static LoadService getLoadService() {
        return LOAD_SERVICE;
    }
}
