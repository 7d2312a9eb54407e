package com.ixleria.workspace.action.api;

import com.ixleria.core.application.api.ApplicationException;
import com.ixleria.core.directory.Lookup;
import com.ixleria.core.threads.ThreadManager;
import com.ixleria.workspace.action.impl.ConfigurationUtils;

import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * A PopupMenu based on a location id
 */
public class ActionItemPopupMenu extends JPopupMenu {
	///////////
	//FIELDS///
	///////////
	protected IActionItemManager cim = null;
	protected ActionLocation rootLocation = null; 
	protected boolean initialized = false;
	protected Object userObject  =null;
	
	/**
	 * Create the PopupMenu.
	 */
	public ActionItemPopupMenu() {
		// Leaves rootLocation null, so the menu shows no items until setLocationId is called.
		this(null);
	}
	
	/**
	 * Create the PopupMenu.
	 * @param locationId
	 */
	public ActionItemPopupMenu(String locationId) {
		this.cim = (IActionItemManager) Lookup.get(IActionItemManager.OID);
		if (locationId != null){
			rootLocation = cim.getActionLocation(locationId);
		}
	}	

	/**
	 * Takes effect the next time the menu is shown, because items are built only in initMenus.
	 */
	public void setLocationId(String locationId){
		this.rootLocation = cim.getActionLocation(locationId);
	}
	
	public void reorder(Object context){
		if (rootLocation != null){
			rootLocation.reorder(context);	
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean aFlag) {
		// Items are rebuilt on every showing and torn down on hiding, so changes to the location's
		// groups appear the next time the menu opens.
		if (aFlag){
			// What a hiding just before left to its queued teardown goes first, or it shows twice.
			ConfigurationUtils.dispose(this);
			initMenus();
		}else{
			// Teardown goes through ThreadManager.invokeLater and is not done inline here.
			dispose();
		}
		super.setVisible(aFlag);
	}
	
	protected void initMenus(){
		if (rootLocation != null){
			try{
				Iterator iter  = rootLocation.getOrderedGroups();
				while (iter.hasNext()){
					ActionGroup group= (ActionGroup) iter.next();
					ConfigurationUtils.configureGroup(this,group);
				}
			}catch (Exception e){
				// The failure is logged and the menu still opens, holding whatever items were
				// added before it.
				new ApplicationException("Can't create popupmenu",e).logException();
			}
		}
		
		// If the last group leaves a trailing separator, it is dropped so the menu does not end
		// with a divider.
		int n = this.getComponentCount();
		if (n>0 && getComponent(n-1) instanceof JSeparator){
			this.remove(getComponent(n-1));
		}
	}
	

	public void dispose(){
		ThreadManager.invokeLater(new Runnable() {
			public void run() {
				// A menu showing again keeps the items its new showing built.
				if (!isVisible()){
					ConfigurationUtils.dispose(ActionItemPopupMenu.this);
				}
			}
		});
	}
	
	/**
	 * @return the userObject
	 */
	public Object getUserObject() {
		return userObject;
	}
	/**
	 * @param userObject the userObject to set
	 */
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}
}
