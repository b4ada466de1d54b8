package com.adobe.flexide.project.multiplatform.devices;

import com.adobe.flexbuilder.project.AbstractXMLModel;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The device library: device profiles read from the XML file or URL the device preferences name.
 * Each element "device" gives name, platform (android, ios), screen, stage and landscape stage
 * sizes and ppi.
 */
public class DeviceLibraryXMLModel extends AbstractXMLModel {

    /**
     * The library cannot be retrieved or is not a device library.
     */
    public static class DeviceRetrievalException extends Exception {

        private static final long serialVersionUID = 1L;

        public DeviceRetrievalException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final String[] SIZES = { "screenWidth", "screenHeight", "stageWidth", "stageHeight", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "landscapeStageWidth", "landscapeStageHeight", "ppi" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private final IDevicePreferencesWorkingCopy preferences;

    private final List<IVirtualDevice> devices = new ArrayList<IVirtualDevice>();

    private volatile InputStream stream;

    private volatile boolean canceled;

    public DeviceLibraryXMLModel(IDevicePreferencesWorkingCopy preferences) {
        this.preferences = preferences;
    }

    /**
     * Reads the library; the devices read before a failure stay in the model.
     */
    public void retrieveAndParse() throws AbstractXMLModel.FileReadException, DeviceRetrievalException {
        String location = preferences.getDeviceLibraryLocation();
        try {
            URL url = location.contains(":/") ? new URL(location) : new File(location).toURI().toURL(); //$NON-NLS-1$
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            stream = connection.getInputStream();
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getElementsByTagName("device"); //$NON-NLS-1$
            for (int i = 0; i < elements.getLength() && !canceled; i++) {
                Element element = (Element)elements.item(i);
                int[] sizes = new int[SIZES.length];
                for (int j = 0; j < SIZES.length; j++) {
                    sizes[j] = Integer.parseInt(element.getAttribute(SIZES[j]));
                }
                synchronized (devices) {
                    devices.add(new VirtualDevice("com.adobe.flexide.multiplatform." + element.getAttribute("platform") + ".platform", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        element.getAttribute("name"), sizes)); //$NON-NLS-1$
                }
            }
        } catch (Exception e) {
            if (!canceled) {
                throw new DeviceRetrievalException("The device library " + location + " cannot be read.", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } finally {
            close();
        }
    }

    private void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (java.io.IOException e) {
            // Closing only stops the reading.
        }
    }

    /**
     * Stops a retrieval under way.
     */
    public void cancelRetrieveAndParse() {
        canceled = true;
        close();
    }

    public IVirtualDevice[] getDevices() {
        synchronized (devices) {
            return devices.toArray(new IVirtualDevice[devices.size()]);
        }
    }
}
