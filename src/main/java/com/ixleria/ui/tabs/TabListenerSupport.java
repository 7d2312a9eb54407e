/*
 * Keeps one container's ITabListeners in a list and calls each of them, in the order they were
 * added, with that container named as the source of every tab event.
 */
package com.ixleria.ui.tabs;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ITabListeners of one ITabContainer and tells them of its tabs being added, selected
 * and removed.
 */
public class TabListenerSupport {

    protected ITabContainer source = null;

    protected List listeners = new ArrayList();

    /**
     * @param source the container named in every event
     */
    public TabListenerSupport(ITabContainer source) {
        this.source = source;
    }

    public void addTabListener(ITabListener listener) {
        // Duplicates are kept, so a listener added twice is told of each event twice.
        listeners.add(listener);
    }

    public void removeTabListener(ITabListener listener) {
        // List.remove takes out only the first matching entry, so a listener added twice is still
        // told once afterwards.
        listeners.remove(listener);
    }

    public void fireTabAdded(int index, Component component) {
        // The listeners are copied before the loop, so a listener may add or remove listeners
        // while it is being told; such changes count from the next event on.
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
            ((ITabListener) current[i]).tabAdded(source, index, component);
        }
    }

    public void fireTabSelected(int index, Component component) {
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
            ((ITabListener) current[i]).tabSelected(source, index, component);
        }
    }

    public void fireTabRemoved(int index, Component component) {
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
            ((ITabListener) current[i]).tabRemoved(source, index, component);
        }
    }
}
