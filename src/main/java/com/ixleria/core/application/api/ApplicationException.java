package com.ixleria.core.application.api;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The unchecked exception of the application. It can log itself with its cause.
 */
public class ApplicationException extends RuntimeException {
    private static Log log = LogFactory.getLog(ApplicationException.class);

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Logs the message of this exception, with its cause when it has one.
     */
    public void logException() {
        log.error(getMessage(), getCause());
    }
}
