package com.ixleria.core.module.api;

/**
 * Marks a module of the application, such as the window manager or the action item manager.
 */
public interface IConfigurableModule {
}
