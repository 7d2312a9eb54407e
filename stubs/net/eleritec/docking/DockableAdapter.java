// Stands in for the net.eleritec.docking library, which cannot be had; holds only the members the callers use.
package net.eleritec.docking;

import java.awt.Component;

/**
 * A Dockable with plain defaults, meant to be subclassed.
 */
public class DockableAdapter implements Dockable {
    public Component getDockable() {
        return null;
    }

    public String getDockableDesc() {
        return null;
    }

    public Component getInitiator() {
        return null;
    }

    public boolean isDockedLayoutResizable() {
        return true;
    }
}
