package com.adobe.flexbuilder.project;

/**
 * A model read from an XML file.
 */
public abstract class AbstractXMLModel {

    /**
     * The file of the model cannot be read.
     */
    public static class FileReadException extends Exception {

        private static final long serialVersionUID = 1L;

        public FileReadException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
