package com.adobe.flashbuilder.http.service.resource;

/**
 * Resource registration exception class.
 */
public class ResourceRegistrationException extends Exception {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 7485133296143570367L;

    /**
     * Tailored constructor.
     * 
     * @param message message explaing the error cause.
     * @param exception, linked {@link Exception}.
     */
    public ResourceRegistrationException(String message, Exception exception) {
        // The underlying failure is kept as the cause, so its stack trace survives.
        super(message, exception);
    }
}
