package com.ixleria.workspace.action.api;

import com.ixleria.core.module.api.IConfigurableModule;

/**
 * ActionLocation, ActionItemToolBar and ActionItemPopupMenu fetch this via Lookup.get(OID) in
 * their constructors, so it must be registered before they are created.
 */
public interface IActionItemManager extends IConfigurableModule {

	
 	/**
	 * The object identifier by which the ActionItemManager
	 * can be looked up in the Lookup. It can be used by other
	 * entities as a reference to a working instance of an 
	 * IActionItemManager.
	 */
	public static final String OID = "com.ixleria.workspace.action.api.IActionItemManager";
	
	
	
	/**
	 * Invokes the ActionItem with id actionItemId.
	 * @param context the Object to be processed by this action.
	 * @return the Return value of the executed ActionItem.
	 */
	public Object invokeActionItem(String actionItemId, Object context);
	
	/**
	 * Invokes the given ActionItem.
	 * @param context the Object to be processed by this action.
	 * @return the Return value of the executed ActionItem.
	 */
	public Object invokeActionItem(ActionItem actionItem, Object context);
	
	
	public static String ADD_ACTION_ITEM_SOCKET_ID = "com.ixleria.workspace.action.api.IActionItemManager.addActionItem";	
	/**
	 * Adds an ActionItem.
	 */
	public void addActionItem(ActionItem actionItem);
	
	/**
	 * Removes an ActionItem.
	 */
	public void removeActionItem(ActionItem actionItem);
	
	/**
	 * Returns the item registered under actionItemId.
	 */
	public ActionItem getActionItem(String actionItemId);
	
	public static String ADD_ACTION_GROUP_SOCKET_ID = "com.ixleria.workspace.action.api.IActionItemManager.addActionGroup";	
	/**
	 * Adds an ActionGroup.
	 */
	public void addActionGroup(ActionGroup group);
	
	/**
	 * Removes an ActionGroup.
	 */
	public void removeActionGroup(ActionGroup group);
	
	/**
	 * ActionLocation.reorder treats a null result as an unregistered group and skips it.
	 */
	public ActionGroup getActionGroup(String groupId);

	public static String ADD_ACTION_LOCATION_SOCKET_ID = "com.ixleria.workspace.action.api.IActionItemManager.addActionLocation";

	/**
	 * An ActionLocation ties a location to ActionGroups. Components such as
	 * a menu or a toolbar are built from an ActionLocation.
	 */
	public void addActionLocation(ActionLocation location);

	/**
	 * Removes an ActionLocation.
	 */
	public void removeActionLocation(ActionLocation location);

	/**
	 * ActionItemToolBar and ActionItemPopupMenu treat a null result as "no location" and show no
	 * items.
	 */
	public ActionLocation getActionLocation(String locationId);

	/**
	 * Registers an IActionItemListener.
	 */
	public void addActionItemListener(IActionItemListener listener);
	/**
	 * Remove the IActionItemListener has has been previously registered.
	 */
	public void removeActionItemListener(IActionItemListener listener);
	
	
	public boolean autoArrange();
	public void setAutoArrange(boolean autoArrange);
	public void arrangeAll();
	
			

}
