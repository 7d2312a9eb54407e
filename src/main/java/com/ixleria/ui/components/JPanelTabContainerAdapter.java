package com.ixleria.ui.components;

import com.ixleria.ui.tabs.ITabContainer;
import com.ixleria.ui.tabs.ITabListener;
import com.ixleria.ui.tabs.TabListenerSupport;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An ITabContainer without a tab strip: a JPanel that shows the selected component only. Its
 * children are the tabs, in tab order. Every removal goes through remove(int), also
 * Container.remove(Component) when a tab is moved into another container.
 */
public class JPanelTabContainerAdapter extends JPanel implements ITabContainer {
    protected CardLayout cards = new CardLayout();
    /**
     * Maps each tab component to its card name, title and icon.
     */
    protected Map tabs = new HashMap();
    protected int cardCount = 0;
    protected Component selected = null;
    protected TabListenerSupport tabListeners = new TabListenerSupport(this);

    public JPanelTabContainerAdapter() {
        setLayout(cards);
    }

    /**
     * Returns this panel.
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * Adds the tab at the end and selects it when no tab is selected.
     */
    public void addTab(String title, Icon icon, Component comp) {
        String name = "tab" + (cardCount++);
        add(comp, name);
        tabs.put(comp, new Object[] {name, title, icon});
        int index = getComponentIndex(comp);
        tabListeners.fireTabAdded(index, comp);
        if (selected == null) {
            setSelectedComponent(comp);
        }
    }

    /**
     * Removes the tab at index; when it was the selected one, the tab now at its index (or the
     * last) is selected.
     */
    public void remove(int index) {
        Component comp = getComponent(index);
        super.remove(index);
        comp.setVisible(true);
        tabs.remove(comp);
        if (comp == selected) {
            selected = null;
            if (getComponentCount() > 0) {
                setSelectedIndex(Math.min(index, getComponentCount() - 1));
            } else {
                tabListeners.fireTabSelected(-1, null);
            }
        }
        tabListeners.fireTabRemoved(index, comp);
    }

    public void removeAll() {
        removeAllTabs();
    }

    public void removeTab(Component comp) {
        remove(comp);
    }

    public void removeTabAt(int index) {
        remove(index);
    }

    public void removeAllTabs() {
        setSelectedIndex(-1);
        for (int i = getComponentCount() - 1; i >= 0; i--) {
            remove(i);
        }
    }

    public int getSelectedIndex() {
        return getComponentIndex(selected);
    }

    public Component getSelectedComponent() {
        return selected;
    }

    public Component getComponentAt(int index) {
        return getComponent(index);
    }

    public int getComponentIndex(Component comp) {
        return getComponentZOrder(comp);
    }

    /**
     * Shows the tab at index; -1 selects none.
     */
    public void setSelectedIndex(int index) {
        Component comp = (index < 0) ? null : getComponent(index);
        if (comp != selected) {
            selected = comp;
            if (comp != null) {
                cards.show(this, (String) ((Object[]) tabs.get(comp))[0]);
            }
            tabListeners.fireTabSelected(index, comp);
        }
    }

    public void setSelectedComponent(Component comp) {
        int index = getComponentIndex(comp);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public int getTabCount() {
        return getComponentCount();
    }

    /**
     * There is no tab strip, so there is no tab at any location: -1.
     */
    public int indexAtLocation(int x, int y) {
        return -1;
    }

    public void setTitleAt(int index, String title) {
        ((Object[]) tabs.get(getComponent(index)))[1] = title;
    }

    public void setIconAt(int index, Icon icon) {
        ((Object[]) tabs.get(getComponent(index)))[2] = icon;
    }

    public void addTabListener(ITabListener listener) {
        tabListeners.addTabListener(listener);
    }

    public void removeTabListener(ITabListener listener) {
        tabListeners.removeTabListener(listener);
    }
}
