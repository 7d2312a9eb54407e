/*
 * Builds a JToolBar from the ActionGroups of one ActionLocation, which it looks up through the
 * IActionItemManager, and adds each group in the location's current order through
 * ConfigurationUtils.configureGroup. The toolbar listens to its location, and any property change
 * the location fires clears the bar and builds it again through init, such as the "actionGroups"
 * change sent by ActionLocation.reorder.
 */
package com.ixleria.workspace.action.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.action.impl.ConfigurationUtils;
import com.ixleria.workspace.window.plaf.ixleria.IxleriaRolloverToolBarUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JToolBar;

public class ActionItemToolBar extends JToolBar implements PropertyChangeListener {
	///////////
	//FIELDS///
	///////////
	protected IActionItemManager cim = null;
	protected ActionLocation rootLocation = null; 

	public ActionItemToolBar() {	
		this(null);
		setRollover(true);
		
		if (!UIUtils.isXPLF()){
			setUI(new IxleriaRolloverToolBarUI());
		}
	}


	/**
	 * Create the ActionItemToolBar
	 * The IActionItemManager must be in the Lookup
	 */
	public ActionItemToolBar(String locationId) {
		
		setRollover(true);
		
		if (!UIUtils.isXPLF()){
			setUI(new IxleriaRolloverToolBarUI());
		}		
		this.cim = (IActionItemManager) Lookup.get(IActionItemManager.OID);
		setLocationId(locationId);
	}	
		
	public void setLocationId(String locationId){
		// The location given before stops rebuilding this toolbar.
		if (rootLocation != null){
			rootLocation.removePropertyChangeListener(this);
		}
		this.rootLocation = cim.getActionLocation(locationId);
		if (rootLocation != null){
			// Removing first keeps the toolbar registered only once when the same location is set
			// again, so one change does not rebuild it twice.
			rootLocation.removePropertyChangeListener(this);
			rootLocation.addPropertyChangeListener(this);
			init();
		}
	}
	
	public void reorder(Object context){
		if (rootLocation != null){
			rootLocation.reorder(context);
			init();
		}	
	}
	
	public void init(){
		// Each call starts from an empty bar. The groups come from the location's last ordered
		// list, which stays empty until that location has been reordered.
		ConfigurationUtils.dispose(this);
		removeAll();
		invalidate();	
		if (rootLocation != null){
			Iterator iter  = rootLocation.getOrderedGroups();
			ActionGroup group = null;
			if (iter != null && iter.hasNext()){
				while (iter.hasNext()){
					group = (ActionGroup) iter.next();
					ConfigurationUtils.configureGroup(this,group);
				}
			}
		}
		invalidate();
	}

	public void propertyChange(PropertyChangeEvent arg0) {
		init();
	}	
}
