// Stands in for the net.eleritec.docking library, which cannot be had; holds only the members the callers use.
package net.eleritec.docking;

import java.awt.Component;

/**
 * A container that dockables can be docked on, in the region "NORTH", "SOUTH", "EAST", "WEST"
 * or "CENTER".
 */
public interface DockingPort {
    /**
     * Tells whether a dockable may be docked in the given region.
     */
    boolean allowsDocking(String region);

    /**
     * Docks the dockable's component in the given region. Returns true when it was docked.
     */
    boolean dock(Dockable dockable, String region);

    /**
     * Removes the component from this port. Returns false when it is not docked here.
     */
    boolean undock(Component comp);

    /**
     * Called after a dock in the given region succeeded.
     */
    void dockingComplete(String region);

    /**
     * Returns the component docked in this port, or null.
     */
    Component getDockedComponent();
}
