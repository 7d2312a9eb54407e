package com.ixleria.core.application.api;

/**
 * Thrown by a listener to refuse what it is told is about to happen.
 */
public class VetoException extends Exception {
    public VetoException(String message) {
        super(message);
    }
}
