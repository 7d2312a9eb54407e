/*
 * A JMenu filled from an action group looked up by id through the action item manager that Lookup
 * returns. configureMenus fills the menu once through ConfigurationUtils.configureGroup, drops a
 * trailing separator, fills the popup, and starts listening to the root group. After that, any
 * property change from the group disposes the popup contents and rebuilds them. disposeMenus and
 * disposePopupMenu undo this, with part of the work queued through ThreadManager.invokeLater. The
 * configured and popupConfigured flags keep each configure step from running twice in a row.
 */
package com.ixleria.workspace.action.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.resource.api.IResourceManager;
import com.ixleria.core.threads.ThreadManager;
import com.ixleria.naming.IContextProvider;
import com.ixleria.workspace.action.impl.ConfigurationUtils;
import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;
import javax.swing.JSeparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates menus based on ActionItem Model when constructed.  Also handles
 * configurations and disposal so it can handle changes in the ActionItem
 * Model on the fly.
 * 
 */
public class ActionItemMenu extends JMenu implements PropertyChangeListener
{
	protected IActionItemManager cim = null;

	protected IResourceManager rm = null;

	protected ActionGroup rootGroup = null;

	protected String rootGroupId = null;

	protected IContextProvider contextProvider = null;

	protected boolean configured = false;

	protected boolean popupConfigured = false;

	/**
	 * Logger for this class.
	 */
	protected static Log log = LogFactory
			.getLog("com.ixleria.workspace.action.api.ActionItemMenu");

	public ActionItemMenu()
	{
		// With no group id the menu stays empty until setGroupId is called.
		this(null);
	}// end ctor

	public ActionItemMenu(String groupId)
	{
		setDoubleBuffered(true);
		cim = (IActionItemManager) Lookup
				.get("com.ixleria.workspace.action.api.IActionItemManager");

		rm = (IResourceManager) Lookup
				.get("com.ixleria.core.resource.api.IResourceManager");

		if (groupId != null)
			setGroupId(groupId);
	}// end ctor

	public void setGroupId(String groupId)
	{
		// A null id is ignored. An id with no group leaves rootGroup null and configures nothing.
		// After configuration, a new id only replaces rootGroup, because configureMenus is skipped
		// until disposeMenus clears the flag.
		if (groupId == null)
			return;

		this.rootGroupId = groupId;

		rootGroup = cim.getActionGroup(rootGroupId);

		if (rootGroup != null)
			configureMenus();
	}// end setGroupId

	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (log.isTraceEnabled())
		{
			log.trace("propertyChange()");
			log.trace("  - propertyName = " + evt.getPropertyName());
			log.trace("  - newValue = " + evt.getNewValue());
		}

		// Every property name leads to a full rebuild of the popup from rootGroup.
		ConfigurationUtils.dispose(getPopupMenu());
		ConfigurationUtils.configureGroup(getPopupMenu(), rootGroup);
	}// end propertyChange

	public void configureMenus()
	{
		if (!configured)
		{
			ConfigurationUtils.configureGroup(this, rootGroup);

			// A separator left as the last component is dropped; an empty menu is left as it is.
			if ((getMenuComponentCount() > 0)
					&& (getMenuComponent(getMenuComponentCount() - 1) instanceof JSeparator))
			{
				remove(getMenuComponent(getMenuComponentCount() - 1));
			}// end if

			configurePopupMenu();
			rootGroup.addPropertyChangeListener(this);
			configured = true;
		}// end if
	}// end configureMenus

	public void disposeMenus()
	{
		// Clearing the action and the popup is also queued, after the direct disposal below.
		ThreadManager.invokeLater(new Runnable()
		{
			public void run()
			{
				ActionItemMenu.this.setAction(null);
				ActionItemMenu.this.disposePopupMenu();
			}// end run
		});

		disposePopupMenu();
		rootGroup.removePropertyChangeListener(this);
		configured = false;
	}// end disposeMenus

	@Override
	public void setPopupMenuVisible(final boolean isVisible)
	{
		super.setPopupMenuVisible(isVisible);

		// Only on showing is a focus search in the popup queued, so that it runs after the popup
		// is displayed.
		if (isVisible)
		{
			ThreadManager.invokeLater(new Runnable()
			{
				public void run()
				{
					getPopupMenu();
					BasicFocusUtils.findFocus(getPopupMenu());
				}// end run
			});
		}// end if
	}// end setPopupMenuVisible

	public void configurePopupMenu()
	{
		if (!popupConfigured)
		{
			// The flag is set before building, so a call made while building does not fill the
			// popup a second time.
			popupConfigured = true;
			ConfigurationUtils.configureGroup(getPopupMenu(), rootGroup);
		}// end if
	}// end configurePopupMenu

	public void disposePopupMenu()
	{
		if (popupConfigured)
		{
			// The flag is cleared at once, while the disposal of the popup contents is queued to
			// run later.
			popupConfigured = false;

			ThreadManager.invokeLater(new Runnable()
			{
				public void run()
				{
					ConfigurationUtils.dispose(getPopupMenu());
				}// end run
			});
		}// end if
	}// end disposePopupMenu
}// end class ActionItemMenu
