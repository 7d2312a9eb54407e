/*
 * Ties a location id to an ordered set of ActionGroup ids, turns them into ActionGroup objects
 * through the IActionItemManager on reorder, sorts them with OrderUtils and tells listeners
 * through a DefaultConfigurable. Properties and listeners all go to that DefaultConfigurable,
 * which each IConfigurable method creates on first use. A change event is therefore only sent once
 * some property or listener call has created it.
 */
package com.ixleria.workspace.action.api;

import com.ixleria.beans.IConfigurable;
import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.DefaultConfigurable;
import com.ixleria.naming.IContextProvider;
import com.ixleria.naming.IContextual;
import com.ixleria.util.OrderUtils;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An ActionLocation is capable of defining dynamic behavior. TO acheive this
 * they should deriver from IConfigurable. This interface extension allows the 
 * subclass to declare it's own PropertyChangeEvents.
 */
public class ActionLocation implements IConfigurable, IContextual{
	
	///////////
	//FIELDS///
	///////////
	DefaultConfigurable configurable = null; 
	IContextProvider contextProvider = null;
	protected String locationId = null;
	/**
	 * Group ids in insertion order, without duplicates; orderedGroups holds the groups that the
	 * last reorder resolved from them.
	 */
	protected List actionGroupIds =  new ArrayList();
	protected List orderedGroups = new ArrayList();
	protected IActionItemManager cim= null;
	
	public ActionLocation(){
		cim = (IActionItemManager) Lookup.get(IActionItemManager.OID);
	}
	
	/** 
	 * Execute this Action by reordering it's sub-groups.
	 * Each sub-group will make the necessary testing as 
	 * is appropriate for the situation.
	 */
	public void reorder(Object context){
		orderedGroups.clear();
		ActionGroup group = null;
		for (int i=0; i< actionGroupIds.size(); i++){
			String id = (String)actionGroupIds.get(i);
			// Ids the manager cannot resolve are skipped, so orderedGroups can be shorter than
			// actionGroupIds.
			group = cim.getActionGroup(id);
			if (group != null){
				group.reorder(context);
				orderedGroups.add(group);
			}
		}
		orderedGroups = OrderUtils.order(orderedGroups);
		if (configurable != null){
			// The old and new values 0 and 1 carry no meaning beyond differing; listeners such as
			// ActionItemToolBar rebuild on the event itself.
			configurable.firePropertyChange("actionGroups",new Integer(0),new Integer(1));
		}	
	}
	
	public Iterator getOrderedGroups(){
		// Unlike getGroups, this does not reorder, so it yields nothing until reorder has run.
		return orderedGroups.iterator();
	}
		
	public List getGroups(){
		// An empty list triggers a reorder with a null context, and if no id resolves, every call
		// reorders again. Callers get a copy, so changing it leaves this location as it is.
		if (orderedGroups.size()==0){
			reorder(null);
		}
		return new ArrayList(orderedGroups);
	}
	
	public String getLocationId() {
		return locationId;
	}
	
	
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	
	public void removeActionGroup(String id){
		// Only the id is removed; the group stays in orderedGroups until the next reorder.
		actionGroupIds.remove(id);
	}
		
	public List getActionGroupIds() {
		// The live list is returned, so additions made through it skip the duplicate check in
		// addActionGroup.
		return actionGroupIds;
	}
	
	
	public void addActionGroup(String id) {
		if (!actionGroupIds.contains(id)){
			actionGroupIds.add(id);
		}
	}

	/*((non-Javadoc)
	 * @see com.ixleria.beans.IConfigurable#setProperty(java.lang.String, java.lang.Object)
	 */
	public void setProperty(String name, Object value) {
		if (configurable == null){
			configurable = new DefaultConfigurable(this);
		}
		configurable.setProperty(name,value);		
	}

	/* (non-Javadoc)
	 * @see com.ixleria.beans.IConfigurable#getProperties()
	 */
	public Map getProperties() {
		if (configurable == null){
			configurable = new DefaultConfigurable(this);
		}
		return configurable.getProperties();
	}

	/**
	 * @param newProperties
	 */
	public void setProperties(Map newProperties) {
		if (configurable == null){
			configurable = new DefaultConfigurable(this);
		}
		configurable.setProperties(newProperties);		
	}

	public Object getProperty(String name) {
		if (configurable == null){
			configurable = new DefaultConfigurable(this);
		}
		return configurable.getProperty(name);
	}

	public Set keySet() {
		if (configurable == null){
			configurable = new DefaultConfigurable(this);
		}
		return configurable.keySet();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (configurable == null){
			configurable = new DefaultConfigurable(this);
		}
		configurable.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (configurable == null){
			configurable = new DefaultConfigurable(this);
		}
		configurable.removePropertyChangeListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.ixleria.naming.IContextual#getContextProvider()
	 */
	public IContextProvider getContextProvider() {
		return contextProvider;
	}

	/* (non-Javadoc)
	 * @see com.ixleria.naming.IContextual#setContextProvider(com.ixleria.naming.IContextProvider)
	 */
	public void setContextProvider(IContextProvider provider) {
		this.contextProvider = provider;
	}
	
	public String toString(){
		return locationId; 
	}
}
