package com.ixleria.workspace.window.plaf.basic;

import com.ixleria.workspace.window.api.WorkspaceLayoutPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Focus helpers for the workspace. They follow the active window and the last "relevant" focus
 * owner: the last component that had focus and is not a menu, something in a popup or a toolbar
 * button. Actions run on that owner, so the component the user was working in stays the target
 * while a menu item or toolbar button is used.
 */
public class BasicFocusUtils {

    private static final String RELEVANT_FOCUS_OWNER = "relevantFocusOwner";

    private static final PropertyChangeSupport windowListeners = new PropertyChangeSupport(BasicFocusUtils.class);

    private static final PropertyChangeSupport relevantListeners = new PropertyChangeSupport(BasicFocusUtils.class);

    private static final Acceptor acceptor = new Acceptor();

    private static Component lastRelevantFocusOwner = null;

    private static boolean installed = false;

    private BasicFocusUtils() {
    }

    /**
     * Give focus to the first component inside comp that can take it, depth first, or to comp
     * itself when there is none.
     *
     * @return true when focus was asked for, false for null
     */
    public static boolean findFocus(Component comp) {
        install();
        if (comp == null) {
            return false;
        }
        Component target = null;
        if (comp instanceof Container) {
            target = findFocusable((Container) comp);
        }
        if (target == null) {
            target = comp;
        }
        target.requestFocusInWindow();
        return true;
    }

    /**
     * Add a listener told when the active window changes ("activeWindow") and when the relevant
     * focus owner, and so the selected panel, changes ("relevantFocusOwner").
     */
    public static void addWindowFocusListener(PropertyChangeListener listener) {
        install();
        windowListeners.addPropertyChangeListener(listener);
    }

    /**
     * Remove a listener added with addWindowFocusListener.
     */
    public static void removeWindowFocusListener(PropertyChangeListener listener) {
        windowListeners.removePropertyChangeListener(listener);
    }

    /**
     * Return true when the window of the component is the active window.
     */
    public static boolean isFrameActive(Component comp) {
        install();
        if (comp == null) {
            return false;
        }
        Window window = (comp instanceof Window) ? (Window) comp : SwingUtilities.getWindowAncestor(comp);
        return window != null && window == KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /**
     * Return true when the last relevant focus owner lies inside the WorkspaceLayoutPanel that
     * holds the component (or is the component).
     */
    public static boolean isPanelSelected(Component comp) {
        Object owner = getLastRelevantFocusOwner();
        if (comp == null || !(owner instanceof Component)) {
            return false;
        }
        Component panel = (comp instanceof WorkspaceLayoutPanel) ? comp : SwingUtilities.getAncestorOfClass(WorkspaceLayoutPanel.class, comp);
        return panel != null && SwingUtilities.isDescendingFrom((Component) owner, panel);
    }

    /**
     * Return the last focus owner that is not a menu, inside a popup or a toolbar button.
     */
    public static Object getLastRelevantFocusOwner() {
        install();
        return lastRelevantFocusOwner;
    }

    /**
     * Add a listener told ("relevantFocusOwner", old, new) each time the relevant focus owner
     * changes.
     */
    public static void addRelevantFocusChangeListener(PropertyChangeListener listener) {
        install();
        relevantListeners.addPropertyChangeListener(listener);
    }

    /**
     * Remove a listener added with addRelevantFocusChangeListener.
     */
    public static void removeRelevantFocusChangeListener(PropertyChangeListener listener) {
        relevantListeners.removePropertyChangeListener(listener);
    }

    /**
     * Listen to the keyboard focus manager, once.
     */
    private static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addPropertyChangeListener("activeWindow", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                windowListeners.firePropertyChange("activeWindow", evt.getOldValue(), evt.getNewValue());
            }
        });
        manager.addPropertyChangeListener("focusOwner", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                focusOwnerChanged((Component) evt.getNewValue());
            }
        });
        focusOwnerChanged(manager.getFocusOwner());
    }

    /**
     * Keep the new owner when it is relevant and tell the listeners.
     */
    private static void focusOwnerChanged(Component owner) {
        if (!isRelevant(owner) || owner == lastRelevantFocusOwner) {
            return;
        }
        Component old = lastRelevantFocusOwner;
        lastRelevantFocusOwner = owner;
        relevantListeners.firePropertyChange(RELEVANT_FOCUS_OWNER, old, owner);
        windowListeners.firePropertyChange(RELEVANT_FOCUS_OWNER, old, owner);
    }

    private static boolean isRelevant(Component comp) {
        if (comp == null || comp instanceof JMenuItem || comp instanceof JMenuBar || comp instanceof JPopupMenu) {
            return false;
        }
        // While a menu is open Swing parks the focus on the root pane.
        if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0) {
            return false;
        }
        if (SwingUtilities.getAncestorOfClass(JPopupMenu.class, comp) != null) {
            return false;
        }
        return !(comp instanceof AbstractButton && SwingUtilities.getAncestorOfClass(JToolBar.class, comp) != null);
    }

    private static Component findFocusable(Container parent) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i].isShowing() && acceptor.accept(children[i])) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = findFocusable((Container) children[i]);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lends Swing's own test of whether a component takes focus (focusable, enabled and with key
     * bindings or an explicit focusable setting), so plain panels and labels are passed over.
     */
    private static class Acceptor extends LayoutFocusTraversalPolicy {
        protected boolean accept(Component comp) {
            return super.accept(comp);
        }
    }
}
