package com.ixleria.workspace.action.impl;

import com.ixleria.core.command.api.CM;
import com.ixleria.core.command.api.CommandException;
import com.ixleria.core.command.api.ICommandManager;
import com.ixleria.core.directory.Lookup;
import com.ixleria.workspace.action.api.ActionGroup;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.action.api.ActionLocation;
import com.ixleria.workspace.action.api.IActionItemListener;
import com.ixleria.workspace.action.api.IActionItemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the action items, groups and locations by id, each kind in its own map, so a group
 * and an item may share an id. Adding one links it to the others already registered that it
 * names or that name it; removing it unlinks them. While autoArrange is on, every change
 * reorders the locations it touched.
 */
public class ActionItemManagerImpl implements IActionItemManager {
    /**
     * Items and groups in the order of their registration, the order in which they are linked.
     */
    protected Map items = new LinkedHashMap();
    protected Map groups = new LinkedHashMap();
    protected Map locations = new HashMap();
    protected List listeners = new ArrayList();
    protected boolean autoArrange = true;

    /**
     * The locations and groups changed since the last arrangeAll.
     */
    protected Set changed = new LinkedHashSet();

    /**
     * The command classes already registered with the command manager.
     */
    protected Set commandClasses = new HashSet();

    public ActionItemManagerImpl() {
    }

    public Object invokeActionItem(String actionItemId, Object context) {
        ActionItem item = getActionItem(actionItemId);
        if (item == null) {
            return null;
        }
        return invokeActionItem(item, context);
    }

    /**
     * Runs the item's command with the item's properties as inputs and the context under
     * "context". An item naming a command class gets an instance of it registered with the
     * command manager the first time.
     */
    public Object invokeActionItem(ActionItem actionItem, Object context) {
        if (actionItem.getCommandId() == null) {
            return null;
        }
        ICommandManager cm = CM.CM;
        if (cm == null) {
            cm = (ICommandManager) Lookup.get("com.ixleria.core.command.api.ICommandManager");
        }
        String commandClass = actionItem.getCommandClass();
        if (commandClass != null && !commandClasses.contains(commandClass)) {
            try {
                cm.addCommands(Class.forName(commandClass).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                throw new CommandException("Can't create command class " + commandClass, e);
            }
            commandClasses.add(commandClass);
        }
        Map inputs = new HashMap(actionItem.getProperties());
        inputs.put("context", context);
        return cm.execute(actionItem.getCommandId(), inputs);
    }

    /**
     * Registers the item and adds it to the registered groups it names.
     */
    public void addActionItem(ActionItem actionItem) {
        String id = actionItem.getItemId();
        items.put(id, actionItem);
        List groupIds = new ArrayList(actionItem.getActionGroupIds());
        for (int i = 0; i < groupIds.size(); i++) {
            ActionGroup group = getActionGroup((String) groupIds.get(i));
            if (group != null) {
                group.addActionItem(id);
                changed.add(group);
            }
        }
        arrange();
    }

    public void removeActionItem(ActionItem actionItem) {
        String id = actionItem.getItemId();
        items.remove(id);
        List groupIds = new ArrayList(actionItem.getActionGroupIds());
        for (int i = 0; i < groupIds.size(); i++) {
            ActionGroup group = getActionGroup((String) groupIds.get(i));
            if (group != null) {
                group.removeActionItem(id);
                changed.add(group);
            }
        }
        arrange();
    }

    public ActionItem getActionItem(String actionItemId) {
        return (ActionItem) items.get(actionItemId);
    }

    /**
     * Registers the group as a listener of itself, so a change of its members reorders it
     * before the widgets listening to it rebuild. Then links it to the registered items,
     * locations, parent and child groups that it names or that name it.
     */
    public void addActionGroup(ActionGroup group) {
        String id = group.getGroupId();
        groups.put(id, group);
        group.addPropertyChangeListener(group);
        changed.add(group);

        Iterator iter = new ArrayList(items.values()).iterator();
        while (iter.hasNext()) {
            ActionItem item = (ActionItem) iter.next();
            if (item.getActionGroupIds().contains(id)) {
                group.addActionItem(item.getItemId());
            }
        }

        List locationIds = new ArrayList(group.getActionLocationIds());
        for (int i = 0; i < locationIds.size(); i++) {
            ActionLocation location = getActionLocation((String) locationIds.get(i));
            if (location != null) {
                location.addActionGroup(id);
                changed.add(location);
            }
        }

        iter = new ArrayList(groups.values()).iterator();
        while (iter.hasNext()) {
            ActionGroup other = (ActionGroup) iter.next();
            if (other != group) {
                if (other.getParentActionGroupIds().contains(id)) {
                    group.addChildActionGroup(other.getGroupId());
                }
                if (other.getChildActionGroupIds().contains(id)) {
                    group.addParentActionGroup(other.getGroupId());
                }
            }
        }

        List parentIds = new ArrayList(group.getParentActionGroupIds());
        for (int i = 0; i < parentIds.size(); i++) {
            ActionGroup parent = getActionGroup((String) parentIds.get(i));
            if (parent != null) {
                parent.addChildActionGroup(id);
                changed.add(parent);
            }
        }

        List childIds = new ArrayList(group.getChildActionGroupIds());
        for (int i = 0; i < childIds.size(); i++) {
            ActionGroup child = getActionGroup((String) childIds.get(i));
            if (child != null) {
                child.addParentActionGroup(id);
                changed.add(child);
            }
        }
        arrange();
    }

    /**
     * Unregisters the group and takes it out of its locations, parent and child groups.
     */
    public void removeActionGroup(ActionGroup group) {
        String id = group.getGroupId();
        groups.remove(id);
        group.removePropertyChangeListener(group);

        List locationIds = new ArrayList(group.getActionLocationIds());
        for (int i = 0; i < locationIds.size(); i++) {
            ActionLocation location = getActionLocation((String) locationIds.get(i));
            if (location != null) {
                location.removeActionGroup(id);
                changed.add(location);
            }
        }

        List parentIds = new ArrayList(group.getParentActionGroupIds());
        for (int i = 0; i < parentIds.size(); i++) {
            ActionGroup parent = getActionGroup((String) parentIds.get(i));
            if (parent != null) {
                parent.removeChildActionGroup(id);
                changed.add(parent);
            }
        }

        List childIds = new ArrayList(group.getChildActionGroupIds());
        for (int i = 0; i < childIds.size(); i++) {
            ActionGroup child = getActionGroup((String) childIds.get(i));
            if (child != null) {
                child.removeParentActionGroup(id);
                changed.add(child);
            }
        }
        arrange();
    }

    public ActionGroup getActionGroup(String groupId) {
        return (ActionGroup) groups.get(groupId);
    }

    /**
     * Registers the location and adds to it the registered groups that name it.
     */
    public void addActionLocation(ActionLocation location) {
        String id = location.getLocationId();
        locations.put(id, location);
        changed.add(location);
        Iterator iter = new ArrayList(groups.values()).iterator();
        while (iter.hasNext()) {
            ActionGroup group = (ActionGroup) iter.next();
            if (group.getActionLocationIds().contains(id)) {
                location.addActionGroup(group.getGroupId());
            }
        }
        arrange();
    }

    public void removeActionLocation(ActionLocation location) {
        locations.remove(location.getLocationId());
        arrange();
    }

    public ActionLocation getActionLocation(String locationId) {
        return (ActionLocation) locations.get(locationId);
    }

    public void addActionItemListener(IActionItemListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeActionItemListener(IActionItemListener listener) {
        listeners.remove(listener);
    }

    public boolean autoArrange() {
        return autoArrange;
    }

    public void setAutoArrange(boolean autoArrange) {
        this.autoArrange = autoArrange;
    }

    /**
     * Reorders each location that changed or holds a changed group, and so its groups, then
     * tells the listeners of each location and group changed since the last call. The other
     * locations are left alone: a reorder rebuilds their toolbars.
     */
    public void arrangeAll() {
        Iterator iter = new ArrayList(locations.values()).iterator();
        while (iter.hasNext()) {
            ActionLocation location = (ActionLocation) iter.next();
            if (touched(location, location.getActionGroupIds())) {
                location.reorder(null);
            }
        }
        List told = new ArrayList(listeners);
        List done = new ArrayList(changed);
        changed.clear();
        for (int i = 0; i < done.size(); i++) {
            for (int j = 0; j < told.size(); j++) {
                if (done.get(i) instanceof ActionLocation) {
                    ((IActionItemListener) told.get(j)).actionLocationHasChanged((ActionLocation) done.get(i));
                } else {
                    ((IActionItemListener) told.get(j)).actionGroupHasChanged((ActionGroup) done.get(i));
                }
            }
        }
    }

    /**
     * Whether the location or group changed since the last arrangeAll, or one of these groups
     * or of their child groups did.
     */
    protected boolean touched(Object bean, List groupIds) {
        if (changed.contains(bean)) {
            return true;
        }
        for (int i = 0; i < groupIds.size(); i++) {
            ActionGroup group = getActionGroup((String) groupIds.get(i));
            if (group != null && touched(group, group.getChildActionGroupIds())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls arrangeAll while autoArrange is on.
     */
    protected void arrange() {
        if (autoArrange) {
            arrangeAll();
        }
    }
}
