package com.ixleria.workspace.window.plaf.ixleria;

import com.ixleria.workspace.window.api.WM;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane UI that can draw a close mark on each tab and fill the tabs with a gradient.
 * A click on the close mark closes the panel of that tab through the window manager.
 */
public class IxleriaTabbedPaneUI extends BasicTabbedPaneUI {

    /**
     * The size of the close mark.
     */
    protected static final int CLOSE_SIZE = 7;

    /**
     * The space between the close mark and the right edge of the tab.
     */
    protected static final int CLOSE_GAP = 5;

    protected boolean showTabCloseButton = false;

    protected boolean useGradient = false;

    protected MouseListener closeListener = null;

    /**
     * Default Constructor
     */
    public IxleriaTabbedPaneUI() {
    }

    /**
     * Create the UI for the given tabbed pane.
     */
    public static ComponentUI createUI(JComponent c) {
        return new IxleriaTabbedPaneUI();
    }

    /**
     * Show or hide the close mark on the tabs.
     */
    public void setShowTabCloseButton(boolean showTabCloseButton) {
        this.showTabCloseButton = showTabCloseButton;
        if (tabPane != null) {
            tabPane.revalidate();
            tabPane.repaint();
        }
    }

    /**
     * Fill the tabs with a gradient instead of a flat colour.
     */
    public void setUseGradient(boolean useGradient) {
        this.useGradient = useGradient;
        if (tabPane != null) {
            tabPane.repaint();
        }
    }

    /**
     * Install the listeners, including the one that closes a tab when its close mark is clicked.
     */
    protected void installListeners() {
        super.installListeners();
        closeListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!showTabCloseButton || !SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                int index = tabForCoordinate(tabPane, e.getX(), e.getY());
                if (index >= 0 && getCloseButtonRect(index).contains(e.getX(), e.getY())) {
                    WM.WM.closePanel(null, (JPanel) tabPane.getComponentAt(index));
                }
            }
        };
        tabPane.addMouseListener(closeListener);
    }

    /**
     * Remove the listeners.
     */
    protected void uninstallListeners() {
        tabPane.removeMouseListener(closeListener);
        closeListener = null;
        super.uninstallListeners();
    }

    /**
     * Return the bounds of the close mark of a tab, in the tabbed pane's coordinates.
     */
    protected Rectangle getCloseButtonRect(int tabIndex) {
        Rectangle tab = getTabBounds(tabPane, tabIndex);
        return new Rectangle(tab.x + tab.width - CLOSE_GAP - CLOSE_SIZE, tab.y + (tab.height - CLOSE_SIZE) / 2, CLOSE_SIZE, CLOSE_SIZE);
    }

    /**
     * Widen the tab to make room for the close mark.
     */
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
        int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
        return showTabCloseButton ? width + CLOSE_SIZE + CLOSE_GAP : width;
    }

    /**
     * Lay out the title and icon in the part of the tab left of the close mark.
     */
    protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon,
            Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
        Rectangle labelRect = tabRect;
        if (showTabCloseButton) {
            labelRect = new Rectangle(tabRect);
            labelRect.width -= CLOSE_SIZE + CLOSE_GAP;
        }
        super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, labelRect, iconRect, textRect, isSelected);
    }

    /**
     * Paint the tab, then its close mark.
     */
    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect) {
        super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
        if (showTabCloseButton) {
            Rectangle r = getCloseButtonRect(tabIndex);
            g.setColor(tabPane.isEnabledAt(tabIndex) ? tabPane.getForegroundAt(tabIndex) : shadow);
            g.drawLine(r.x, r.y, r.x + r.width - 1, r.y + r.height - 1);
            g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y);
        }
    }

    /**
     * Fill the tab background; with useGradient, from a lighter shade at the top to the tab colour.
     */
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        if (!useGradient || !(g instanceof Graphics2D)) {
            super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
            return;
        }
        Color color = tabPane.getBackgroundAt(tabIndex);
        if (isSelected && UIManager.getColor("TabbedPane.selected") != null) {
            color = UIManager.getColor("TabbedPane.selected");
        }
        Color lighter = new Color((color.getRed() + 255) / 2, (color.getGreen() + 255) / 2, (color.getBlue() + 255) / 2);
        Graphics2D g2 = (Graphics2D) g;
        Paint oldPaint = g2.getPaint();
        g2.setPaint(new GradientPaint(x, y, lighter, x, y + h, color));
        g2.fillRect(x + 1, y + 1, w - 2, h - 1);
        g2.setPaint(oldPaint);
    }
}
