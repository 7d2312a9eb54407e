package com.ixleria.workspace.window.api;

import com.ixleria.core.application.api.VetoException;

import java.awt.Container;

/**
 * This class defines a default no-op implementation of the IWindowListener interface
 * that can be sub-classed to defined only those methods that should be responded to.
 */
public class WindowAdapter implements IWindowListener {
    /**
     * Indicates that the given panel will be opened in a window.
     * 
     * @param component
     *            the panel to be opened
     */
    public void panelWillBeOpened(Container component) throws VetoException {
    }

    /**
     * Indicates that the given panel has been opened in a window.
     * 
     * @param component
     *            the panel that was opened
     */
    public void panelHasBeenOpened(Container component) {
    }

    /**
     * Indicates that the given panel will be closed. Sub-class can throw an
     * exception to prevent the closing of the panel.
     * 
     * @param component
     *            the panel to be closed
     */
    public void panelWillBeClosed(Container component) throws VetoException {
    }

    /**
     * Indicates the given panel has been closed.
     * 
     * @param component
     *            the panel that was closed
     */
    public void panelHasBeenClosed(Container component) {
    }
}
