package com.ixleria.core.command.api;

/**
 * This class contains a single static reference to the Command Manager used by the
 * application.
 */
public class CM {
    /**
     * Null until assigned at start.
     */
    public static ICommandManager CM = null;
}
