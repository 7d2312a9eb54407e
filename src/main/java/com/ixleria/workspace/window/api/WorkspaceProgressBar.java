package com.ixleria.workspace.window.api;

import com.ixleria.core.application.api.Progress;

import javax.swing.JProgressBar;

/**
 * This progress bar is an extension to the standard JProgressBar.
 */
public class WorkspaceProgressBar extends JProgressBar {
	public WorkspaceProgressBar() {
		super();
		// Each bar registers itself with Progress as soon as it is constructed.
		Progress.addProgressBar(this);
	}

	public WorkspaceProgressBar(int orientation) {
		super(orientation);
		Progress.addProgressBar(this);
	}
}
