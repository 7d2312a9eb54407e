package com.ixleria.beans;

/**
 * The three steps in the life of a component. Each returns true when it succeeded.
 */
public interface ILifecycle {
    /**
     * Called once after creation, before startup.
     */
    boolean init();

    /**
     * Brings the component into use.
     */
    boolean startup();

    /**
     * Takes the component out of use.
     */
    boolean shutdown();
}
