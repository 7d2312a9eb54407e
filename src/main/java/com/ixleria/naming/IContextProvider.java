package com.ixleria.naming;

/**
 * Provides the path that relative file names are resolved against.
 */
public interface IContextProvider {
    /**
     * Returns the context path.
     */
    String getContextPath();
}
