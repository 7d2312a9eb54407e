/*
 * Keeps a tree of action items and nested groups by id, and produces their sorted contents for
 * building menus and popups. reorder resolves each item and child group id through aim, reorders
 * child groups first, then sorts the combined list with OrderUtils.order; getItems turns that list
 * into nested lists. The add and remove methods change the id lists and fire a property change.
 * Once the group has been reordered, each change reaches this group's listeners and then each
 * parent group's propertyChange, which reorders that parent. The id-list getters run a first
 * reorder on demand when aim.autoArrange() is true.
 */
package com.ixleria.workspace.action.api;

import com.ixleria.util.OrderUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rationale of the ActionGroup is to allow creation of complex menus and
 * popups that have branches.
 * 
 */
public class ActionGroup extends ActionBean implements PropertyChangeListener
{
	/**
	 * True while firePropertyChange is notifying, so a firing that starts on this group during
	 * that time is dropped instead of nesting.
	 */
	protected volatile boolean notifing = false;
	protected boolean noPopup = true;
	protected List actionLocationIds = new ArrayList();
	protected List actionItemIds = new ArrayList();
	protected List childActionGroupIds = new ArrayList();
	protected List parentActionGroupIds = new ArrayList();
	/**
	 * Holds both ActionItem and ActionGroup instances, filled only by reorder and replaced by the
	 * list OrderUtils.order returns.
	 */
	protected List orderedGroupsAndItems = new ArrayList();
	protected String defaultActionItem = null;
	/**
	 * Last context given to the constructor or to reorder; updateProperties and getItems reuse it.
	 */
	protected Object context = null;

	protected static int	DEBUG_REORDER_COUNT = 0;
	/**
	 * Stays false until the first reorder ends; until then no property change is fired, parents
	 * ignore changes, and the id-list getters may trigger a reorder.
	 */
	protected boolean reordered = false;
	
	public ActionGroup()
	{
	}

	public ActionGroup(Object context)
	{
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0)
	{
		// Invoke default action item if available
		if (defaultActionItem != null)
		{
			// An id that aim cannot resolve, or a null aim, makes the call do nothing.
			if (aim != null)
			{
				ActionItem ai = aim.getActionItem(defaultActionItem);
				if (ai != null)
				{
					ai.actionPerformed(arg0);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent arg0)
	{
		// Reached from a child group's firePropertyChange; only the four id-list properties cause
		// a reorder, and only if this group was already reordered.
		if (reordered)
		{
			String propName = arg0.getPropertyName();
			
			if ("actionItems".equals(propName) || "parentActionGroups".equals(propName) ||
				"childActionGroups".equals(propName) || "actionLocations".equals(propName))
			{
				reorder(context);
			}
		}
	}
	
	public void firePropertyChange(String propertyName, 
								   Object oldValue,
								   Object newValue)
	{
		firePropertyChange(new PropertyChangeEvent(this, 
												   propertyName,
												   oldValue,
												   newValue));
	}
 
	public void firePropertyChange(PropertyChangeEvent evt)
	{
		// Changes made before the first reorder are not broadcast at all.
		if (!notifing && reordered)
		{
			synchronized (ActionGroup.this)
			{
				notifing = true;
			}
		
			// Ordinary listeners are told first, then each parent group in the order of
			// parentActionGroupIds.
			super.firePropertyChange(evt);
			
			ActionGroup ag = null;
			
			// Parent ids that do not resolve are skipped; an exception from one parent is printed
			// and the loop goes on to the next.
			for (int i = 0; i < parentActionGroupIds.size(); i++)
			{
				String groupId = (String)parentActionGroupIds.get(i);
				ag = getActionGroup(groupId);
				if (ag != null)
				{
					try
					{
						ag.propertyChange(evt);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			synchronized (ActionGroup.this)
			{
				notifing = false;	
			}
		}
	}
	
	/**
	 * Update the properties of the Action Items
	 */
	public void updateProperties()
	{
		// Refreshes this group, then each resolvable item and direct child group, through the
		// context-taking updateProperties overload with the stored context.
		super.updateProperties(context);
		
		ActionItem ai = null;
		
		for (int i = 0; i < actionItemIds.size(); i++)
		{
			String itemId = (String)actionItemIds.get(i);
			ai = aim.getActionItem(itemId);
			if (ai != null)
			{
				ai.updateProperties(context);
			}	
		}
		
		ActionGroup ag = null;
		
		for (int i = 0; i < childActionGroupIds.size(); i++)
		{
			String groupId = (String)childActionGroupIds.get(i);
			ag = aim.getActionGroup(groupId);
			if (ag != null)
			{
				ag.updateProperties(context);
			}
		}
	}
	
	/**
	 * Rebuilds the list in three steps: items in id order, then child groups, each reordered first
	 * with the same context, then a sort of the whole list. For example, items A and B with child
	 * G give [A, B, G] before OrderUtils.order rearranges it.
	 */
	public void reorder(Object context)
	{
		this.context = context;
		orderedGroupsAndItems.clear();
		updateProperties(context);
		
		ActionItem ai = null;
		for (int i = 0; i < actionItemIds.size(); i++)
		{
			String itemId = (String)actionItemIds.get(i);
			ai = aim.getActionItem(itemId);
			if (ai != null)
			{
				orderedGroupsAndItems.add(ai);
				ai.updateProperties(context);
			}
		}
		
		ActionGroup ag = null;
		
		for (int i = 0; i < childActionGroupIds.size(); i++)
		{
			String groupId = (String)childActionGroupIds.get(i);
			ag = aim.getActionGroup(groupId);
			if (ag != null)
			{
				// The child is reordered before it is added, so its own list is current when
				// getItems descends into it.
				ag.reorder(context);
				orderedGroupsAndItems.add(ag);
			}
		}
		
		orderedGroupsAndItems = OrderUtils.order(orderedGroupsAndItems);
		// Set only after the list is complete; from here on changes fire and reach the parent
		// groups.
		reordered = true;
	}
	
	public Iterator getOrderedItems()
	{
		// Iterates the live list, without making a copy.
		return orderedGroupsAndItems.iterator();
	}
	
	/**
	 * Returns the ordered contents of this group. Each {@link ActionItem} is
	 * added as is; each child {@link ActionGroup} is added as the list
	 * returned by its own getItems().
	 * 
	 * @return A list of {@link ActionItem} and nested lists for the child
	 * 		groups of this group.
	 */
	public List getItems()
	{
		// A group whose ids all fail to resolve stays empty and reorders on every call, against
		// the context it already holds.
		if (orderedGroupsAndItems.size() == 0)
		{
			reorder(context);
		}
		
		List items = new ArrayList();
		ActionBean ab = null;
		ActionGroup ag = null;
		
		for (int i = 0; i < orderedGroupsAndItems.size(); i++)
		{
			// reorder adds only ActionItem and ActionGroup, so an element that is not an item is a
			// group.
			ab = (ActionBean)orderedGroupsAndItems.get(i);
			
			if (ab instanceof ActionItem)
			{
				items.add(ab);
			}
			else
			{
				ag = (ActionGroup)orderedGroupsAndItems.get(i);
				// A child group becomes a nested list. For example, item A and group G holding B
				// and C, sorted as A then G, give [A, [B, C]].
				items.add(ag.getItems());
			}
		}
		
		return items;
	}

	public void addChildActionGroup(String id)
	{
		// A duplicate id is ignored and fires nothing. The old value is a clone, so listeners get
		// separate before and after lists; the new value is the live list itself.
		if (!childActionGroupIds.contains(id))
		{
			List old = (List)((ArrayList)childActionGroupIds).clone();
			childActionGroupIds.add(id);
			firePropertyChange("childActionGroups", old, childActionGroupIds);
		}
	}

	public void removeChildActionGroup(String id)
	{
		// Removing an id that is not present fires nothing.
		if (childActionGroupIds.contains(id))
		{
			List old = (List)((ArrayList)childActionGroupIds).clone();
			childActionGroupIds.remove(id);
			firePropertyChange("childActionGroups", old, childActionGroupIds);
		}
	}
	
	public void addParentActionGroup(String id)
	{
		if (!parentActionGroupIds.contains(id))
		{
			List old = (List)((ArrayList)parentActionGroupIds).clone();
			parentActionGroupIds.add(id);
			
			firePropertyChange("parentActionGroups", old, parentActionGroupIds);
		}
	}
	
	public void removeParentActionGroup(String id)
	{
		if (parentActionGroupIds.contains(id))
		{
			List old = (List)((ArrayList)parentActionGroupIds).clone();
			parentActionGroupIds.remove(id);
			firePropertyChange("parentActionGroups", old, parentActionGroupIds);
		}
	}
	
	public void addActionLocation(String id)
	{
		if (!actionLocationIds.contains(id))
		{
			List old = (List)((ArrayList)actionLocationIds).clone();
			actionLocationIds.add(id);
			firePropertyChange("actionLocations", old, actionLocationIds);
		}
	}
	
	public void removeActionLocation(String id)
	{
		if (actionLocationIds.contains(id))
		{
			List old = (List)((ArrayList)actionLocationIds).clone();
			actionLocationIds.remove(id);
			firePropertyChange("actionLocations", old, actionLocationIds);
		}
	}
	
	public void addActionItem(String id)
	{
		if (!actionItemIds.contains(id))
		{
			List old = (List)((ArrayList)actionItemIds).clone();
			actionItemIds.add(id);
			firePropertyChange("actionItems", old, actionItemIds);
		}
	}
	
	public void removeActionItem(String id)
	{
		if (actionItemIds.contains(id))
		{
			List old = (List)((ArrayList)actionItemIds).clone();
			actionItemIds.remove(id);
			firePropertyChange("actionItems", old, actionItemIds);
		}	
	}

	/**
	 * @return Returns the actionItemIds.
	 */
	public List getActionItemIds()
	{
		// Lazy first reorder with the stored context, only when aim.autoArrange() is true;
		// otherwise the list is returned as it is.
		if (!reordered && aim.autoArrange())
		{
			reorder(context);
		}
		
		return actionItemIds;
	}

	/**
	 * @return Returns the actionLocationIds.
	 */
	public List getActionLocationIds()
	{
		if (!reordered && aim.autoArrange())
		{
			reorder(context);
		}
		
		return actionLocationIds;
	}

	/**
	 * @return Returns the id.
	 */
	public String getGroupId()
	{
		return id;
	}
	
	/**
	 * @return Returns the noPopup.
	 */
	public boolean isNoPopup()
	{
		return noPopup;
	}
	
	/**
	 * @param actionItemIds The actionItemIds to set.
	 */
	public void setActionItemIds(List actionItemIds)
	{
		// The setters replace the list reference without firing an event or reordering.
		this.actionItemIds = actionItemIds;
	}
	
	/**
	 * @param actionLocationIds The actionLocationIds to set.
	 */
	public void setActionLocationIds(List actionLocationIds)
	{
		this.actionLocationIds = actionLocationIds;
	}
	
	/**
	 * @param id The id to set.
	 */
	public void setGroupId(String id)
	{
		this.id = id;
	}
	
	/**
	 * @param noPopup The noPopup to set.
	 */
	public void setNoPopup(boolean noPopup)
	{
		this.noPopup = noPopup;
	}

	/**
	 * @return the childActionGroupIds
	 */
	public List getChildActionGroupIds()
	{
		if (!reordered && aim.autoArrange())
		{
			reorder(context);
		}
		
		return childActionGroupIds;
	}

	/**
	 * @param childActionGroupIds the childActionGroupIds to set
	 */
	public void setChildActionGroupIds(List childActionGroupIds)
	{
		this.childActionGroupIds = childActionGroupIds;
	}

	/**
	 * @return the parentActionGroupIds
	 */
	public List getParentActionGroupIds()
	{
		if (!reordered && aim.autoArrange())
		{
			reorder(context);
		}
		
		return parentActionGroupIds;
	}

	/**
	 * @param parentActionGroupIds the parentActionGroupIds to set
	 */
	public void setParentActionGroupIds(List parentActionGroupIds)
	{
		this.parentActionGroupIds = parentActionGroupIds;
	}

	public String getDefaultActionItem()
	{
		return defaultActionItem;
	}

	public void setDefaultActionItem(String defaultActionItem)
	{
		this.defaultActionItem = defaultActionItem;
	}
}
