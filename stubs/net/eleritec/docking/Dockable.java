// Stands in for the net.eleritec.docking library, which cannot be had; holds only the members the callers use.
package net.eleritec.docking;

import java.awt.Component;

/**
 * A component that can be dragged by its initiator and docked on a DockingPort.
 */
public interface Dockable {
    /**
     * Returns the component that is moved when docked.
     */
    Component getDockable();

    /**
     * Returns a short description of the dockable, such as its title.
     */
    String getDockableDesc();

    /**
     * Returns the component the user drags to move the dockable.
     */
    Component getInitiator();

    /**
     * Tells whether the layout made by docking this dockable may be resized.
     */
    boolean isDockedLayoutResizable();
}
