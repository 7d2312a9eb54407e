package com.ixleria.workspace.action.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.logging.LogUtils;
import com.ixleria.workspace.help.api.HelpDocument;
import com.ixleria.workspace.help.api.IHelpManager;
import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Represents an item in the ActionItem Model.  An ActionItem could be a
 * menu item, button, etc, which, when invoked, causes some action.  In
 * addition, the item may have a variety of properties associated with it
 * in order to change it's appearance at runtime.
 *
 */
public class ActionItem extends ActionBean
{
	protected String helpId = null;

	protected String helpUrl = null;

	protected boolean radio = false;

	protected boolean checkbox = false;

	protected List actionGroupIds = new ArrayList();

	/**
	 * The command id invoked through the IActionItemManager
	 */
	protected String commandId = null;

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent evt)
	{
		LogUtils.trace("ActionItem.actionPerformed()");
		LogUtils.trace("  - id         = " + id);
		LogUtils.trace("  - commandId  = " + commandId);


		// The user object is resolved from the original source, before the source may be rewritten
		// below.
		Object source = getUserObject(evt.getSource());

		LogUtils.trace("  - userObject = " + source);

		// Invoke Action Item
		Object last = BasicFocusUtils.getLastRelevantFocusOwner();

		// if we have a component Action set, finds it in the
		// focused component's Action map and invoke it
		// otherwise revert to old behavior
		if (componentAction != null && last instanceof JComponent
				&& ((JComponent) last).getActionMap().get(componentAction) != null)
		{
			if (evt.getSource() instanceof AbstractButton)
			{
				// The component action then sees the focused component as the event source, not
				// the menu item or button.
				evt.setSource(last);
			}

			((JComponent) last).getActionMap().get(componentAction)
					.actionPerformed(evt);
		}
		else if (action != null)
		{
			// Reached only when no component action applies to the focused component. An Action
			// set through setActionClass takes precedence over the manager.
			action.actionPerformed(evt);
		}
		else
		{
			IActionItemManager manager = (IActionItemManager) Lookup
					.get(IActionItemManager.class.getName());

			// Let the manager invoke the ActionItem
			manager.invokeActionItem(this, source);
		}// end else

		// Properties are refreshed after every invocation, whichever path handled it.
		updateProperties();

	}// end actionPerformed

	/**
	 * Give the actual source, discover the user object via something that
	 * has a "getUserObject" interface.
	 *
	 * @param source The source of the invocation
	 *
	 * @return The object instance of the invoked ActionItem
	 */
	public Object getUserObject(Object source)
	{
		// Sources that are not components are returned unchanged.
		Component c = source instanceof Component ? (Component) source : null;

		if (c == null)
			return source;

		while (c != null)
		{
			if (c instanceof ActionItemPopupMenu)
				return ((ActionItemPopupMenu) c).getUserObject();

			// A popup menu is not a child of its invoker, so the walk jumps to the invoker. The
			// getParent call below then moves past the invoker itself.
			if (c instanceof JPopupMenu)
				c = ((JPopupMenu) c).getInvoker();

			c = c.getParent();
		}

		// Returned when no ActionItemPopupMenu encloses the source.
		return source;
	}// end getUserObject

	/**
	 * Add the supplied ActionGroup to the list of ActionGroups which this ActionItem
	 * belongs.
	 *
	 * @param id The id to add to this ActionItem
	 */
	public void addActionGroup(String id)
	{
		// Duplicate ids are ignored. Unlike ActionGroup, changes here fire no property event.
		if (!actionGroupIds.contains(id))
		{
			actionGroupIds.add(id);
		}// end if
	}// end addActionGroup

	/**
	 * Remove the supplied ActionGroup from the list of ActionGroups which this ActionItem
	 * belongs.
	 *
	 * @param id The id to remove from this ActionItem
	 */
	public void removeActionGroup(String id)
	{
		actionGroupIds.remove(id);
	}// end removeActionGroup

	/**
	 * Set the CommandId for this ActionItem
	 *
	 * @param commandId commandId to associate with this ActionItem
	 */
	public void setCommandId(String commandId)
	{
		this.commandId = commandId;
	}// end setCommandId

	/**
	 * Get the commandId associated with this ActionItem
	 *
	 * @return The commandId associated with this ActionItem
	 */
	public String getCommandId()
	{
		return commandId;
	}// end getCommandId

	/**
	 * Indicates if this ActionItem should be treated like a checkbox
	 *
	 * @return true if this ActionItem should be treated like a checkbox,
	 *         false otherwise.
	 */
	public boolean isCheckbox()
	{
		return checkbox;
	}// end isCheckbox

	/**
	 * Get the list of ActionGroups with which this ActionItem is associated
	 *
	 * @return The list of ActionGroups with which this ActionItem is associated
	 */
	public List getActionGroupIds()
	{
		return actionGroupIds;
	}// end getActionGroupIds

	/**
	 * Get the helpId associated with this ActionItem
	 *
	 * @return the helpId associated with this ActionItem
	 */
	public String getHelpId()
	{
		// Resolved lazily. A value set through setHelpId skips the lookup.
		if (helpId == null)
		{
			IHelpManager hm = (IHelpManager) Lookup
					.get(IHelpManager.class.getName());

			HelpDocument hd = hm.getHelpDocument(this.id);

			// With no registered document but a helpUrl, a document is built and registered under
			// this item's id.
			if (hd == null && helpUrl != null)
			{
				hd = new HelpDocument();
				hd.setUrl(helpUrl);
				hd.setHelpId(this.id);
				hd.setContextProvider(getContextProvider());
				hm.addHelpDocument(hd);
			}

			if (hd != null)
			{
				// The helpId is set only once a document exists. Otherwise null is returned and
				// the lookup repeats on each call.
				helpId = id;
			}
		}// end if

		return helpId;
	}// end getHelpId

	/**
	 * Get the itemId for this ActionItem
	 *
	 * @return The itemId for this ActionItem
	 */
	public String getItemId()
	{
		return id;
	}// end getItemId

	/**
	 * Indicates if this ActionItem is a radio button
	 *
	 * @return true if this ActionItem is a radio button, false
	 * 		otherwise.
	 */
	public boolean isRadio()
	{
		return radio;
	}// end isRadio

	/**
	 * Set the checkbox flag to indicate this ActionItem as a checkbox
	 *
	 * @param checkbox True if this ActionItem is a checkbox, false otherwise.
	 */
	public void setCheckbox(boolean checkbox)
	{
		this.checkbox = checkbox;
	}// end setCheckbox

	/**
	 * Set the list of ActionGroups with which this ActionItem is associated
	 *
	 * @param actionGroupIds The list of ActionGroups with which this
	 * 		ActionItem is associated
	 */
	public void setActionGroupIds(List actionGroupIds)
	{
		this.actionGroupIds = actionGroupIds;
	}// end setActionGroupIds

	/**
	 * Set the helpId for this ActionItem
	 *
	 * @param helpId The helpId for this ActionItem
	 */
	public void setHelpId(String helpId)
	{
		this.helpId = helpId;
	}// end setHelpId

	/**
	 * Set the itemId of this ActionItem
	 *
	 * @param itemId The itemId of this ActionItem
	 */
	public void setItemId(String itemId)
	{
		this.id = itemId;
	}// end setItemId

	/**
	 * Set the radio flag for this ActionItem
	 *
	 * @param radio The radio flag for this ActionItem
	 */
	public void setRadio(boolean radio)
	{
		this.radio = radio;
	}// end setRadio

	/**
	 * The class which will process the commandId of this ActionItem
	 */
	protected String commandClass = null;

	/**
	 * Get the CommandClass to process the commandId of this ActionItem
	 *
	 * @return The CommandClass to process the commandId of this ActionItem
	 */
	public String getCommandClass()
	{
		return commandClass;
	}// end getCommandClass

	/**
	 * Set the CommandClass to process the commandId of this ActionItem
	 *
	 * @param commandClass The CommandClass to process the commandId of this ActionItem
	 */
	public void setCommandClass(String commandClass)
	{
		this.commandClass = commandClass;
	}// end setCommandClass

	/**
	 * @return Returns the helpUrl.
	 */
	public String getHelpUrl()
	{
		return helpUrl;
	}

	/**
	 * @param helpUrl The helpUrl to set.
	 */
	public void setHelpUrl(String helpUrl)
	{
		this.helpUrl = helpUrl;
	}

	/**
	 * Associated action
	 */
	protected Action action = null;

	/**
	 * @return Returns the action.
	 */
	public Action getAction()
	{
		return action;
	}

	public void setActionClass(String actionClass)
	{
		try
		{
			// The class needs a public no-arg constructor. On failure the stack trace is printed
			// and the previous action is kept.
			action = (Action) Class.forName(actionClass).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}// end setActionClass
}// end class ActionItem
