package com.ixleria.workspace.window.api;

import com.ixleria.core.application.api.Status;

import javax.swing.JLabel;

/**
 * The WorkspaceStatusBar is a simple JLabel that end up
 * added to the bottom of a workspace window, but just before the
 * WorkspaceProgressBar and also is registered with the Status
 * class so the current status and a single line description of the status
 * of the currently selected panel is visible.
 */
public class WorkspaceStatusBar extends JLabel {
	public WorkspaceStatusBar() {
        super();
        
        // Registering at construction lets Status update this label without any further wiring.
        Status.addStatusBar(this);
    }
}
