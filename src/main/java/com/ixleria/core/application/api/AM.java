package com.ixleria.core.application.api;

/**
 * This class contains a single static reference to the Application Manager used by the
 * application.
 */
public class AM {
    /**
     * Null until assigned at start.
     */
    public static IApplicationManager AM = null;
}
