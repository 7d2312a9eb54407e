/*
 * Adapts a NetBeans TabbedContainer to ITabContainer: the tabs live in a DefaultTabDataModel that
 * the container draws, each TabData holding the tab's component, icon and title. Selection is read
 * and set through the container's selection model, whose change events are passed on as
 * tab-selected events. Additions and removals are reported by this adapter's own methods after
 * they change the model. Changes made to the model by other code reach listeners only if they move
 * the selection.
 */
package com.ixleria.ui.tabs;

import java.awt.Component;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.swing.tabcontrol.DefaultTabDataModel;
import org.netbeans.swing.tabcontrol.LocationInformer;
import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabbedContainer;

/**
 * An ITabContainer over a NetBeans TabbedContainer. Each tab is a TabData whose user object is
 * the tab's component.
 */
public class TabbedContainerTabContainerAdapter implements ITabContainer {
    /**
     * Created with the adapter and handed to the container, so changes to this model show in the
     * container.
     */
    protected DefaultTabDataModel model = new DefaultTabDataModel();
    protected TabbedContainer container = null;
    protected TabListenerSupport tabListeners = new TabListenerSupport(this);

    /**
     * @param type the TabbedContainer type, e.g. TabbedContainer.TYPE_EDITOR
     * @param locationInformer tells the container where it sits
     */
    public TabbedContainerTabContainerAdapter(int type, LocationInformer locationInformer) {
        // Built on the model field, which is already set here because field initializers run
        // before the constructor body.
        container = new TabbedContainer(model, type, locationInformer);
        container.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Reads the selection back through the adapter so that listeners get both the
                // index and its component; with nothing selected they get -1 and null.
                tabListeners.fireTabSelected(getSelectedIndex(), getSelectedComponent());
            }
        });
    }

    /**
     * Returns the TabbedContainer.
     */
    public JComponent getComponent() {
        return container;
    }

    /**
     * Adds the tab at the end and selects it when no tab is selected.
     */
    public void addTab(String title, Icon icon, Component comp) {
        // The new tab's index is the size before the add: with three tabs it goes in at index 3.
        int index = model.size();
        model.addTab(index, new TabData(comp, icon, title, null));
        tabListeners.fireTabAdded(index, comp);
        // Only a tab added while nothing is selected becomes selected; later tabs leave the
        // selection as it is.
        if (getSelectedIndex() < 0) {
            setSelectedComponent(comp);
        }
    }

    public void removeTab(Component comp) {
        int index = getComponentIndex(comp);
        if (index >= 0) {
            removeTabAt(index);
        }
    }

    public void removeTabAt(int index) {
        // The component is read before the removal, because afterwards the index points to another
        // tab or to none; listeners get the old index.
        Component comp = getComponentAt(index);
        model.removeTab(index);
        tabListeners.fireTabRemoved(index, comp);
    }

    public void removeAllTabs() {
        // Removing from the end keeps the remaining lower indexes valid, and each removal fires
        // its own event.
        for (int i = model.size() - 1; i >= 0; i--) {
            removeTabAt(i);
        }
    }

    public int getSelectedIndex() {
        return container.getSelectionModel().getSelectedIndex();
    }

    public Component getSelectedComponent() {
        int index = getSelectedIndex();
        // Checks for -1 first, so that getComponentAt is never called with an index outside the
        // model.
        return (index < 0) ? null : getComponentAt(index);
    }

    public Component getComponentAt(int index) {
        return model.getTab(index).getComponent();
    }

    public int getComponentIndex(Component comp) {
        return container.indexOf(comp);
    }

    public void setSelectedIndex(int index) {
        container.getSelectionModel().setSelectedIndex(index);
    }

    public void setSelectedComponent(Component comp) {
        int index = getComponentIndex(comp);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public int getTabCount() {
        return model.size();
    }

    public int indexAtLocation(int x, int y) {
        return container.tabForCoordinate(new Point(x, y));
    }

    public void setTitleAt(int index, String title) {
        model.setText(index, title);
    }

    public void setIconAt(int index, Icon icon) {
        model.setIcon(index, icon);
    }

    public void addTabListener(ITabListener listener) {
        tabListeners.addTabListener(listener);
    }

    public void removeTabListener(ITabListener listener) {
        tabListeners.removeTabListener(listener);
    }
}
