package com.ixleria.ui.tabs;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A container that shows components as tabs, whatever component draws them. Listeners are told
 * when a tab is added, selected or removed.
 */
public interface ITabContainer {
    /**
     * Returns the component that shows the tabs.
     */
    public JComponent getComponent();

    /**
     * Add a tab with the specified title, icon and component at the end.
     */
    public void addTab(String title, Icon icon, Component comp);

    /**
     * Remove the tab of the specified component.
     */
    public void removeTab(Component comp);

    /**
     * Remove the tab at the specified index.
     */
    public void removeTabAt(int index);

    /**
     * Remove all the tabs.
     */
    public void removeAllTabs();

    /**
     * Returns the index of the selected tab, -1 when none is selected.
     */
    public int getSelectedIndex();

    /**
     * Returns the component of the selected tab, null when none is selected.
     */
    public Component getSelectedComponent();

    public Component getComponentAt(int index);

    /**
     * Returns the index of the tab of the component, -1 when it has none.
     */
    public int getComponentIndex(Component comp);

    public void setSelectedIndex(int index);

    public void setSelectedComponent(Component comp);

    public int getTabCount();

    /**
     * Returns the index of the tab at the location, -1 when there is none.
     */
    public int indexAtLocation(int x, int y);

    public void setTitleAt(int index, String title);

    public void setIconAt(int index, Icon icon);

    public void addTabListener(ITabListener listener);

    public void removeTabListener(ITabListener listener);
}
