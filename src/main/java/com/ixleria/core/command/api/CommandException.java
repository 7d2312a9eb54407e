package com.ixleria.core.command.api;

import com.ixleria.core.application.api.ApplicationException;

/**
 * Thrown when a command is unknown or fails.
 */
public class CommandException extends ApplicationException {
    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
