package com.ixleria.workspace.action.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.resource.api.RM;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspacePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A WorkspacePanel with a title bar showing its title, its icon and an
 * ActionItemToolBar for the location "<typeId>.toolbar" that ends with a close button.
 * 
 * @see com.ixleria.workspace.window.api.WorkspacePanel
 */
public class WorkspacePanelWithToolBar extends WorkspacePanel {

	///////////
	//FIELDS///
	///////////
	
	protected ActionItemToolBar toolbar = null;

	/**
	 * Overide this method to perform initialization that relies on accurate location information
	 * in the ActionItemManager.
	 * @param typeId identifier for this workspace type.
	 */
	public void setTypeId(String typeId){
		super.setTypeId(typeId);	
		// The title panel is built here because the toolbar location id is derived from typeId.
		createTitlePanel();
	}
	
	protected void createTitlePanel(){
		JPanel titlePanel = new JPanel();
		JLabel titleLabel = new JLabel(getTitle(),getIcon(),JLabel.LEFT);

		titlePanel.setLayout(new BorderLayout());
		titlePanel.add(titleLabel,BorderLayout.WEST);
		
		// A typeId of "editor" gives the location "editor.toolbar".
		toolbar = new ActionItemToolBar(this.typeId+".toolbar");
		// The icon key is this class name plus ".closeButton".
		JButton closeButton = new JButton(RM.RM.getIcon(WorkspacePanelWithToolBar.class.getName()+".closeButton",Lookup.get(IActionItemManager.OID)));
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Closes this panel by its own oid.
				WM.WM.closePanel(getOid(),null);
			}
		});
		toolbar.add(closeButton);
		toolbar.setFloatable(false);
		titlePanel.add(toolbar,BorderLayout.EAST);
		
		add(titlePanel,BorderLayout.NORTH);	
	}
	
	public ActionItemToolBar getToolbar() {
		return toolbar;
	}
	
	
	public void setToolbar(ActionItemToolBar toolbar) {
		Container titlePanel = this.toolbar.getParent();
		titlePanel.remove(this.toolbar);
		this.toolbar = toolbar;
		// The new toolbar takes the old one's place at the EAST of the title panel.
		titlePanel.add(this.toolbar,BorderLayout.EAST);
		this.validate();
	}
			
	
}
