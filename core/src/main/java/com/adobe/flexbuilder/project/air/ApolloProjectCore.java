package com.adobe.flexbuilder.project.air;

import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Application descriptors of AIR applications: Main.as is described by Main-app.xml beside it.
 */
public class ApolloProjectCore {

    private ApolloProjectCore() {
    }

    /**
     * @return the descriptor path of an application file, or null for null.
     */
    public static IPath getSourceApplicationXmlPath(IPath applicationPath) {
        if (applicationPath == null) {
            return null;
        }
        IPath withoutExtension = applicationPath.removeFileExtension();
        return withoutExtension.removeLastSegments(1).append(withoutExtension.lastSegment() + "-app.xml"); //$NON-NLS-1$
    }

    /**
     * @return the descriptor model read from the file, or null when it cannot be read.
     */
    public static ApplicationXMLModel getAppXMLModel(IPath appXmlPath) {
        try {
            return ApplicationXMLModel.load(appXmlPath.toFile());
        } catch (CoreException e) {
            FlexProjectCore.log(e);
            return null;
        }
    }
}
