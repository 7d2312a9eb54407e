package com.ixleria.core.application.api;

/**
 * The application manager ends the application and tells its listeners before it does.
 */
public interface IApplicationManager {
    /**
     * Ends the application.
     */
    void exit();

    /**
     * Returns true once exit() has been called.
     */
    boolean exited();

    /**
     * Adds a listener that is asked before the application ends.
     */
    void addApplicationListener(IApplicationListener listener);

    /**
     * Removes a listener added with addApplicationListener.
     */
    void removeApplicationListener(IApplicationListener listener);
}
