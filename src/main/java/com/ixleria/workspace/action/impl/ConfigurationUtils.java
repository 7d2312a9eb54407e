package com.ixleria.workspace.action.impl;

import com.ixleria.workspace.action.api.ActionBean;
import com.ixleria.workspace.action.api.ActionGroup;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.action.api.ActionItemButton;
import com.ixleria.workspace.action.api.ActionItemMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Builds the widgets of menus, popup menus and toolbars from the ActionItem Model. Every
 * widget is bound to its ActionBean and follows the bean's "enabled", "visible" and
 * "selected" changes until it is disposed.
 */
public class ConfigurationUtils {
    /**
     * Client property of a widget holding the listener that keeps it in step with its bean.
     */
    private static final String LISTENER = ConfigurationUtils.class.getName() + ".listener";
    /**
     * Client property of a widget holding the bean it follows.
     */
    private static final String BEAN = ConfigurationUtils.class.getName() + ".bean";
    /**
     * Client property set on the widgets that configureGroup created itself.
     */
    private static final String CREATED = ConfigurationUtils.class.getName() + ".created";

    /**
     * A JMenu becomes the widget of the group itself. A JPopupMenu or a JToolBar gets the
     * group's custom components, or else one widget per ordered item of the group, closed by
     * one separator.
     */
    public static void configureGroup(Container container, ActionGroup group) {
        if (container instanceof JMenu) {
            JMenu menu = (JMenu) container;
            menu.setAction(group);
            configureBasicButtonProperties(menu, group);
            bind(menu, group);
        } else if (container instanceof JPopupMenu || container instanceof JToolBar) {
            addGroup(container, group);
        }
    }

    /**
     * Disposes every widget of the container with disposeWidget, then removes all of them.
     */
    public static void dispose(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                disposeWidget((JComponent) children[i]);
            }
        }
        container.removeAll();
    }

    /**
     * Unbinds the widget from its bean, disposes it if it is an ActionItemMenu, else releases
     * its action if configureGroup created it. Custom components keep their action.
     */
    public static void disposeWidget(JComponent widget) {
        unbind(widget);
        if (widget instanceof ActionItemMenu) {
            ((ActionItemMenu) widget).disposeMenus();
        } else if (widget.getClientProperty(CREATED) != null) {
            ((AbstractButton) widget).setAction(null);
        }
    }

    /**
     * Sets text, icons, tooltip, mnemonic, accelerator (menu items only), enabled, visible
     * and selected (not on a JMenu, where it would open the menu) from the bean.
     */
    public static void configureBasicButtonProperties(AbstractButton button, ActionBean bean) {
        button.setText(bean.getText());
        button.setIcon(bean.getIcon());
        Icon icon = bean.getPressedIcon();
        if (icon != null) {
            button.setPressedIcon(icon);
        }
        icon = bean.getRolloverIcon();
        if (icon != null) {
            button.setRolloverIcon(icon);
        }
        icon = bean.getDisabledIcon();
        if (icon != null) {
            button.setDisabledIcon(icon);
        }
        icon = bean.getSelectedIcon();
        if (icon != null) {
            button.setSelectedIcon(icon);
        }
        button.setToolTipText(bean.getDescription());
        Character mnemonic = bean.getMnemonic();
        if (mnemonic != null) {
            button.setMnemonic(Character.toUpperCase(mnemonic.charValue()));
        }
        if (button instanceof JMenuItem && !(button instanceof JMenu)) {
            ((JMenuItem) button).setAccelerator(bean.getAccelerator());
        }
        button.setEnabled(bean.isEnabled());
        button.setVisible(bean.isVisible());
        if (!(button instanceof JMenu)) {
            button.setSelected(bean.isSelected());
        }
    }

    /**
     * Adds the widgets of the group's ordered items to a popup menu or toolbar. A child group
     * becomes a submenu in a menu unless it is noPopup, else its items are added inline.
     */
    private static void addGroup(Container container, ActionGroup group) {
        List custom = group.getCustomComponents(container);
        if (custom != null) {
            for (int i = 0; i < custom.size(); i++) {
                Component component = (Component) custom.get(i);
                container.add(component);
                bind(component, group);
            }
        } else {
            Iterator iter = group.getOrderedItems();
            while (iter.hasNext()) {
                ActionBean bean = (ActionBean) iter.next();
                if (bean.isSeperatorBefore()) {
                    addSeparator(container);
                }
                if (bean instanceof ActionGroup) {
                    ActionGroup child = (ActionGroup) bean;
                    if (container instanceof JPopupMenu && !child.isNoPopup()) {
                        // The submenu configures and binds itself; only its trailing separator goes.
                        ActionItemMenu menu = new ActionItemMenu(child.getGroupId());
                        JPopupMenu popup = menu.getPopupMenu();
                        int n = popup.getComponentCount();
                        if (n > 0 && popup.getComponent(n - 1) instanceof JSeparator) {
                            popup.remove(n - 1);
                        }
                        menu.putClientProperty(CREATED, Boolean.TRUE);
                        container.add(menu);
                    } else {
                        addGroup(container, child);
                    }
                } else {
                    AbstractButton button = createButton(container, (ActionItem) bean);
                    button.setAction(bean);
                    configureBasicButtonProperties(button, bean);
                    bind(button, bean);
                    button.putClientProperty(CREATED, Boolean.TRUE);
                    container.add(button);
                }
                if (bean.isSeperatorAfter()) {
                    addSeparator(container);
                }
            }
        }
        addSeparator(container);
    }

    /**
     * An ActionItemButton on a toolbar, else a check, radio or plain menu item. A check or
     * radio item, which flips itself on a click, shows the item's selected state again once the
     * item's action has run, also when that state did not change.
     */
    private static AbstractButton createButton(Container container, final ActionItem item) {
        if (container instanceof JToolBar) {
            return new ActionItemButton();
        } else if (item.isCheckbox() || item.isRadio()) {
            final AbstractButton check = item.isCheckbox() ? (AbstractButton) new JCheckBoxMenuItem() : new JRadioButtonMenuItem();
            // Added before the item becomes the action, so it is told after it: Swing tells the
            // last added action listener first.
            check.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    check.setSelected(item.isSelected());
                }
            });
            return check;
        }
        return new JMenuItem();
    }

    /**
     * Adds a separator unless the container is empty or already ends with one.
     */
    private static void addSeparator(Container container) {
        int n = container.getComponentCount();
        if (n == 0 || container.getComponent(n - 1) instanceof JSeparator) {
            return;
        }
        if (container instanceof JToolBar) {
            ((JToolBar) container).addSeparator();
        } else {
            ((JPopupMenu) container).addSeparator();
        }
    }

    /**
     * Sets the widget to the bean's enabled, visible and selected state and lets it follow
     * their changes. The bean fires them through its own listener support, and Swing's own
     * action listener does not handle "visible" or "selected".
     */
    private static void bind(final Component widget, ActionBean bean) {
        widget.setEnabled(bean.isEnabled());
        widget.setVisible(bean.isVisible());
        if (followsSelection(widget)) {
            ((AbstractButton) widget).setSelected(bean.isSelected());
        }
        if (widget instanceof JComponent) {
            JComponent component = (JComponent) widget;
            unbind(component);
            PropertyChangeListener listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    String name = evt.getPropertyName();
                    boolean value = Boolean.TRUE.equals(evt.getNewValue());
                    if ("enabled".equals(name)) {
                        widget.setEnabled(value);
                    } else if ("visible".equals(name)) {
                        widget.setVisible(value);
                    } else if ("selected".equals(name) && followsSelection(widget)) {
                        ((AbstractButton) widget).setSelected(value);
                    }
                }
            };
            bean.addPropertyChangeListener(listener);
            component.putClientProperty(LISTENER, listener);
            component.putClientProperty(BEAN, bean);
        }
    }

    /**
     * Removes the listener that bind gave the widget, if any.
     */
    private static void unbind(JComponent component) {
        PropertyChangeListener listener = (PropertyChangeListener) component.getClientProperty(LISTENER);
        if (listener != null) {
            ((ActionBean) component.getClientProperty(BEAN)).removePropertyChangeListener(listener);
            component.putClientProperty(LISTENER, null);
            component.putClientProperty(BEAN, null);
        }
    }

    /**
     * Buttons show the selected state; a JMenu does not, as selecting it opens it.
     */
    private static boolean followsSelection(Component widget) {
        return widget instanceof AbstractButton && !(widget instanceof JMenu);
    }
}
