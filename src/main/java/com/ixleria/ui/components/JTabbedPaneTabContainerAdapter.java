package com.ixleria.ui.components;

import com.ixleria.ui.tabs.ITabContainer;
import com.ixleria.ui.tabs.ITabListener;
import com.ixleria.ui.tabs.TabListenerSupport;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A JTabbedPane that is an ITabContainer. Every insertion and removal goes through insertTab and
 * removeTabAt (JTabbedPane.remove(Component) too, which runs when a tab is moved into another
 * container), so the listeners hear of all of them.
 */
public class JTabbedPaneTabContainerAdapter extends JTabbedPane implements ITabContainer {
    protected TabListenerSupport tabListeners = new TabListenerSupport(this);

    /**
     * @param tabPlacement JTabbedPane.TOP, BOTTOM, LEFT or RIGHT
     */
    public JTabbedPaneTabContainerAdapter(int tabPlacement) {
        super(tabPlacement);
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabListeners.fireTabSelected(getSelectedIndex(), getSelectedComponent());
            }
        });
    }

    /**
     * Returns this tabbed pane.
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * Inserts the tab, then tells the listeners.
     */
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        tabListeners.fireTabAdded(indexOfComponent(component), component);
    }

    /**
     * Removes the tab, then tells the listeners.
     */
    public void removeTabAt(int index) {
        Component component = getComponentAt(index);
        super.removeTabAt(index);
        tabListeners.fireTabRemoved(index, component);
    }

    public void removeTab(Component comp) {
        int index = indexOfComponent(comp);
        if (index >= 0) {
            removeTabAt(index);
        }
    }

    public void removeAllTabs() {
        removeAll();
    }

    public int getComponentIndex(Component comp) {
        return indexOfComponent(comp);
    }

    public void addTabListener(ITabListener listener) {
        tabListeners.addTabListener(listener);
    }

    public void removeTabListener(ITabListener listener) {
        tabListeners.removeTabListener(listener);
    }
}
