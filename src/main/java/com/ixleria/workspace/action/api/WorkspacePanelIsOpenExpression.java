package com.ixleria.workspace.action.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.ConfigurableExpression;
import com.ixleria.workspace.window.api.IWindowListener;
import com.ixleria.workspace.window.api.IWindowManager;
import com.ixleria.workspace.window.api.WindowAdapter;

import java.awt.Component;
import java.awt.Container;

/**
 * Define a test as true if a workspace panel with the panelId is open.
 */
public class WorkspacePanelIsOpenExpression extends ConfigurableExpression  {


	///////////
	//FIELDS///
	///////////
	protected String panelId = null;
	/**
	 * The window manager is looked up when the expression is constructed.
	 */
	IWindowManager windowManager = (IWindowManager) Lookup.get("com.ixleria.workspace.window.api.IWindowManager");
	IWindowListener windowListener = null;
	protected boolean started = false;
	protected boolean panelOpen = false;
	
	/* (non-Javadoc)
	 * @see com.ixleria.core.plugin.ConfigurableExpression#doEvaluate(java.lang.Object)
	 */
	public boolean doEvaluate(Object context) {
		// The first evaluation computes the state. Later ones return the cached value, which the
		// window listener keeps current.
		if (!started){
			this.started = true;
			this.update();
		}
		return panelOpen;
	}

	/**
	 * @return the id of the panel that must be open
	 */
	public String getPanelId() {
		return panelId;
	}
	
	/**
	 * @param panelId The id of the panel that must be open.
	 */
	public void setPanelId(String panelId) {
		this.panelId = panelId;
		// The listener is registered only on the first setPanelId call. Later ids reuse it, since
		// update reads panelId.
		if (this.windowListener == null){
			this.windowListener = new WindowAdapter(){
				public void panelHasBeenOpened(Container panel){
					update();
				}
				public void panelHasBeenClosed(Container panel){
					update();
				}			
			};
			this.windowManager.addWindowListener(this.windowListener);
		}		
	}
	
	public void update(){
		Component panel = windowManager.findPanel(panelId);
		// A panel that is found but has no parent counts as closed.
		boolean open = panel != null && panel.getParent() != null;
		// The event fires only on a real change, with the old value being the negation of the new
		// one.
		if (open!= panelOpen){
			panelOpen = open;
			firePropertyChange("panelOpen",new Boolean(!panelOpen),new Boolean(panelOpen));
		}
	}

	/**
	 * @return whether the panel is open
	 */
	public boolean isPanelOpen() {
		return this.panelOpen;
	}
	
}
