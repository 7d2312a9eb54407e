package com.ixleria.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static helpers for Swing user interfaces.
 */
public class UIUtils {

    /**
     * Returns true when the look and feel is the Windows one drawing the XP style.
     */
    public static boolean isXPLF() {
        LookAndFeel lf = UIManager.getLookAndFeel();
        return (lf != null) && "Windows".equals(lf.getID())
            && Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));
    }

    /**
     * Returns true when the look and feel is the cross platform one.
     */
    public static boolean isCrossPlatformLF() {
        LookAndFeel lf = UIManager.getLookAndFeel();
        return (lf != null) && lf.getClass().getName().equals(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    /**
     * Returns the first component of the class, searched depth first through the component
     * itself and then its children (as getComponents gives them); null when there is none.
     */
    public static Component getChildOfClass(Class cls, Component component) {
        if (component == null) {
            return null;
        }
        if (cls.isInstance(component)) {
            return component;
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component found = getChildOfClass(cls, children[i]);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Centers the window on the screen.
     */
    public static void center(Window window) {
        window.setLocationRelativeTo(null);
    }

    /**
     * Returns true when the event is of the right mouse button.
     */
    public static boolean isRightClick(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e);
    }
}
