package com.adobe.flexbuilder.project.air;

import com.adobe.flexbuilder.project.air.internal.xml.ApplicationXMLModel;
import com.adobe.flexbuilder.project.ui.FlexProjectUI;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Creates the application descriptor of a new application.
 */
public class AppXMLCreator {

    private AppXMLCreator() {
    }

    /**
     * @return why the application id is not valid (it takes 1 to 212 letters, digits, dots and
     *         hyphens), or null when it is.
     */
    public static String validateAppIDForErrors(String appId) {
        return appId.matches("[A-Za-z0-9.-]{1,212}") ? null : FlexProjectUI.formatString("AppXMLCreator.invalidAppId", new Object[] { appId }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @param appName the application's main class name: its id, file name and name.
     * @param content the application's SWF file name.
     */
    public static ApplicationXMLModel createAppXMLModel(String appName, String content) {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        document.appendChild(document.createElement("application")); //$NON-NLS-1$
        ApplicationXMLModel model = new ApplicationXMLModel(document);
        model.setValue(null, "id", appName); //$NON-NLS-1$
        model.setValue(null, "filename", appName); //$NON-NLS-1$
        model.setValue(null, "name", appName); //$NON-NLS-1$
        model.setValue(null, "versionNumber", "0.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
        model.setValue("initialWindow", "content", content); //$NON-NLS-1$ //$NON-NLS-2$
        model.setValue("initialWindow", "visible", "true"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return model;
    }
}
