package com.ixleria.core.resource.api;

/**
 * Holds the resource manager of the application.
 */
public class RM {
    public static IResourceManager RM = null;
}
