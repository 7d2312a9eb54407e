package com.ixleria.core.application.api;

/**
 * Asked before the application ends.
 */
public interface IApplicationListener {
    /**
     * Called before the application ends. Throwing VetoException refuses the exit.
     */
    void applicationWillBeExited() throws VetoException;
}
