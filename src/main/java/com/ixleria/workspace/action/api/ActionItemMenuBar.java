package com.ixleria.workspace.action.api;

import com.ixleria.core.application.api.ApplicationException;
import com.ixleria.core.directory.Lookup;
import com.ixleria.workspace.action.impl.ConfigurationUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JMenuBar;
import javax.swing.JSeparator;

/**
 * Convenience JMenuBar to handle dynamics.
 * 
 */
public class ActionItemMenuBar extends JMenuBar implements PropertyChangeListener
{
	protected IActionItemManager cim = null;
	
	protected ActionLocation rootLocation = null;
	
	public ActionItemMenuBar()
	{
		this(null);
	}
	
	public ActionItemMenuBar(String locationId)
	{
		cim = (IActionItemManager)Lookup.get("com.ixleria.workspace.action.api.IActionItemManager");
		
		// Unlike setLocationId, this path does not subscribe to location changes.
		if (locationId != null)
		{
			rootLocation = cim.getActionLocation(locationId);
			initMenus();	
		}
	}
	
	public void setLocationId(String locationId)
	{
		// The location given before stops rebuilding this bar.
		if (rootLocation != null)
		{
			rootLocation.removePropertyChangeListener(this);
		}
		rootLocation = cim.getActionLocation(locationId);
		if (rootLocation != null)
		{
        	// Removing first keeps repeated calls with the same location from registering twice.
        	rootLocation.removePropertyChangeListener(this);
            rootLocation.addPropertyChangeListener(this);
			initMenus();
		}
	}
	
	public void reorder(Object context)
	{
		if (rootLocation != null)
		{
			rootLocation.reorder(context);
			initMenus();
		}	
	}
	
	/**
	 * Rebuilds the menus from the ordered groups of the root location,
	 * dropping a trailing separator and skipping empty menus.
	 */
	protected void initMenus()
	{
		// The bar is rebuilt from scratch, with one menu per ordered group of the root location.
		// The menus it replaces stop following their groups.
		ConfigurationUtils.dispose(this);
		removeAll();
		invalidate();
		
		ActionItemMenu menu = null;
		ActionGroup group = null;
		
		try
		{
			Iterator itr = rootLocation.getOrderedGroups();
			
			while (itr.hasNext())
			{
				group = (ActionGroup)itr.next();
		
				menu = new ActionItemMenu(group.getGroupId());
		
				if (menu.getMenuComponentCount() > 0)
				{
					if (menu.getMenuComponent(menu.getMenuComponentCount() - 1) instanceof JSeparator)
					{
						menu.remove(menu.getMenuComponentCount() - 1);
					}
			
					// Menus left empty after trimming are skipped.
					if (menu.getMenuComponentCount() > 0)
					{
						add(menu);
					}
				}
				// A skipped menu stops following its group too.
				if (menu.getParent() != this)
				{
					ConfigurationUtils.disposeWidget(menu);
				}
			}
		}
		catch (Exception e)
		{
			// A failure is logged, and the menus added before it are kept.
			new ApplicationException("Can't create menubar", e).logException();
		}
		
		revalidate();
	}
	
    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent event)
    {
			// Any location change rebuilds the whole bar.
			initMenus();
    }

}
