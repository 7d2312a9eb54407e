/*
 * Closes a component when its close button fires: a WorkspaceLayoutPanel sends its selected tab to
 * WM.WM.closePanel, then itself once no tabs remain; any other component is cast to JPanel and
 * passed directly.
 */
package com.ixleria.workspace.window.api;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class CloseButtonActionListener implements ActionListener {

  Component component = null;

  public CloseButtonActionListener(Component component) {
    super();
    this.component = component;
  }

  public void actionPerformed(ActionEvent evt) {
    // Any exception, such as a failed JPanel cast, is swallowed, so the click then has no further
    // effect.
    try {
		if(component instanceof WorkspaceLayoutPanel) {
		  WorkspaceLayoutPanel tabbedPane = (WorkspaceLayoutPanel)component;
		  if (tabbedPane.getSelectedComponent() != null) {
		    WM.WM.closePanel(null, (JPanel)tabbedPane.getSelectedComponent());
		  }
		  if (tabbedPane.getTabCount() == 0) {
		    WM.WM.closePanel(null, tabbedPane);
		  }
		}
		else {
		  WM.WM.closePanel(null, (JPanel)component);
		}
	} catch (Exception e) {
		//ignore it
	}
  }

}
