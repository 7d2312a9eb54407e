package com.ixleria.workspace.action.api;

/**
 * IActionItemListeners may be added to the ActionItemManager to
 * listen for any modification to an ActionItem, ActionGroup or location.
 * Note that since WorkspaceActions are IConfigurable, listening to changes 
 * to the action themselves can be accomplished to a finer degree than at
 * the layer of the ActionItemListener.
 */
public interface IActionItemListener {
	/**
	 * Receives the location that was modified. actionGroupHasChanged does the same for a group.
	 */
	public void actionLocationHasChanged(ActionLocation location);
	public void actionGroupHasChanged(ActionGroup group);
}
