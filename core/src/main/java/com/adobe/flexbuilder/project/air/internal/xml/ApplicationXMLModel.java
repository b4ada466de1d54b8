package com.adobe.flexbuilder.project.air.internal.xml;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An application descriptor: the root element "application" with the application's id, names,
 * content and its initial window settings.
 */
public class ApplicationXMLModel {

    private static final String INITIAL_WINDOW = "initialWindow"; //$NON-NLS-1$

    private final Document document;

    public ApplicationXMLModel(Document document) {
        this.document = document;
    }

    public static ApplicationXMLModel load(File file) throws CoreException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            removeBlankText(document.getDocumentElement());
            return new ApplicationXMLModel(document);
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, "Cannot read " + file, e)); //$NON-NLS-1$
        }
    }

    /**
     * Drops the layout text between elements, so that a saved model is indented anew.
     */
    private static void removeBlankText(Node parent) {
        for (Node node = parent.getFirstChild(); node != null;) {
            Node next = node.getNextSibling();
            if (node.getNodeType() == Node.TEXT_NODE && node.getTextContent().isBlank()) {
                parent.removeChild(node);
            } else {
                removeBlankText(node);
            }
            node = next;
        }
    }

    public void save(File file) throws CoreException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, FlexProjectCore.PLUGIN_ID, "Cannot write " + file, e)); //$NON-NLS-1$
        }
    }

    public String getAppId() {
        return getValue(document.getDocumentElement(), "id"); //$NON-NLS-1$
    }

    public void setAutoOrients(boolean autoOrients) {
        setValue(INITIAL_WINDOW, "autoOrients", Boolean.toString(autoOrients)); //$NON-NLS-1$
    }

    public void setFullScreen(boolean fullScreen) {
        setValue(INITIAL_WINDOW, "fullScreen", Boolean.toString(fullScreen)); //$NON-NLS-1$
    }

    /**
     * @param behavior the behavior ("pan", "none"), or null to leave it to the runtime.
     */
    public void setSoftKeyboardBehavior(String behavior) {
        setValue(INITIAL_WINDOW, "softKeyboardBehavior", behavior); //$NON-NLS-1$
    }

    public void setSupportedProfiles(String profiles) {
        setValue(null, "supportedProfiles", profiles); //$NON-NLS-1$
    }

    /**
     * @return the text of the named child of the root, or of the root's given section; null when
     *         there is none.
     */
    public String getValue(String section, String name) {
        Element parent = section == null ? document.getDocumentElement() : child(document.getDocumentElement(), section, false);
        return parent == null ? null : getValue(parent, name);
    }

    private static String getValue(Element parent, String name) {
        Element element = child(parent, name, false);
        return element == null ? null : element.getTextContent().trim();
    }

    /**
     * Sets the text of the named element, made where missing; a null value removes it.
     */
    public void setValue(String section, String name, String value) {
        Element parent = section == null ? document.getDocumentElement() : child(document.getDocumentElement(), section, true);
        Element element = child(parent, name, value != null);
        if (value == null) {
            if (element != null) {
                parent.removeChild(element);
            }
        } else {
            element.setTextContent(value);
        }
    }

    private static Element child(Element parent, String name, boolean create) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element)node;
            }
        }
        if (!create) {
            return null;
        }
        Element element = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), name);
        parent.appendChild(element);
        return element;
    }
}
