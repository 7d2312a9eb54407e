package com.ixleria.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static logging for code that keeps no log of its own.
 */
public class LogUtils {
    protected static final Log log = LogFactory.getLog(LogUtils.class.getName());

    /**
     * Logs the message at trace level.
     */
    public static void trace(String message) {
        log.trace(message);
    }

    /**
     * Logs the message and its cause at warn level.
     */
    public static void warn(String message, Throwable t) {
        log.warn(message, t);
    }
}
