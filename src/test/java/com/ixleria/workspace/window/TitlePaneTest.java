/*
 * Tests WorkspacePanelTitlePane through the Pane subclass, which opens its protected title
 * clipping and icon placeholder. The first test lays a pane out at 200 by 24, paints it offscreen,
 * and checks that the black title pixels fall between the icon slot and the toolbar, that clipping
 * keeps the longest prefix that fits with "...", and that the close button uses the resource icon.
 * The second test focuses the editor in the running frame, waits until its title pane is selected
 * and the frame active, then compares its paint with an unselected pane.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.resource.api.RM;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspacePanelTitlePane;
import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * A title pane clips a long title with "...", keeps an icon slot and paints a gradient when selected.
 */
public class TitlePaneTest extends WorkspaceTestSupport {

    /**
     * Long enough that 100 pixels in the title font forces clipping, yet it fits whole in 1000.
     */
    static final String TITLE = "A title much too long for the width of its pane";

    @Test
    public void longTitleIsClippedAndAnIconGetsASlot() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                WorkspacePanel panel = new WorkspacePanel();
                panel.setTitle(TITLE);
                panel.setIcon("workspace.focusPanel.icon");
                Pane pane = new Pane(panel);
                // A fixed size and an explicit doLayout place the slot and toolbar before their
                // positions are read.
                pane.setSize(200, 24);
                pane.doLayout();
                assertNotNull(pane.slot());
                // A pane for the editor panel gets no icon slot.
                assertNull(new Pane(WM.WM.findPanel(Main.EDITOR_ID)).slot());
                // Set to a panel without icons, a pane drops the slot it had.
                Pane reused = new Pane(panel);
                reused.setComponent(WM.WM.findPanel(Main.EDITOR_ID));
                assertNull(reused.slot());
                // Pure black pixels, with RGB zero, are taken as title text; the scan keeps the
                // leftmost and rightmost such columns, and starts at left 200 and right 0.
                BufferedImage image = new BufferedImage(200, 24, BufferedImage.TYPE_INT_RGB);
                pane.paintComponent(image.getGraphics());
                int left = 200;
                int right = 0;
                for (int x = 0; x < 200; x++) {
                    for (int y = 0; y < 24; y++) {
                        if ((image.getRGB(x, y) & 0xffffff) == 0) {
                            left = Math.min(left, x);
                            right = Math.max(right, x);
                        }
                    }
                }
                JToolBar bar = (JToolBar)UIUtils.getChildOfClass(JToolBar.class, pane);
                // The text must begin after the slot's right edge and end before the toolbar's
                // left edge.
                assertTrue(left >= pane.slot().getX() + pane.slot().getWidth());
                assertTrue(right < bar.getX());
                FontMetrics fm = pane.getFontMetrics(UIManager.getFont("InternalFrame.titleFont"));
                // The clipped title ends in "...", its kept part is a prefix of TITLE, and it fits
                // in 100 pixels; adding the next character of TITLE before "..." must exceed 100,
                // so the prefix is the longest that fits.
                String clipped = pane.clip(TITLE, fm, 100);
                String kept = clipped.substring(0, clipped.length() - 3);
                assertTrue(clipped.endsWith("...") && TITLE.startsWith(kept) && fm.stringWidth(clipped) <= 100);
                assertTrue(fm.stringWidth(kept + TITLE.charAt(kept.length()) + "...") > 100);
                // When the whole title fits, it comes back unchanged, with no dots.
                assertEquals(TITLE, pane.clip(TITLE, fm, 1000));
                // The close button is the toolbar's last component, and its icon must be the very
                // instance the resource manager returns for that key.
                AbstractButton close = (AbstractButton)bar.getComponent(bar.getComponentCount() - 1);
                assertNotNull(close.getIcon());
                assertSame(RM.RM.getIcon("com.ixleria.workspace.action.api.WorkspacePanelWithToolBar.closeButton", null), close.getIcon());
                return null;
            }
        });
    }

    @Test
    public void selectedPanePaintsTheGradient() throws Exception {
        // Brings the frame forward, focuses the editor and returns the title pane found inside the
        // layout panel.
        final WorkspacePanelTitlePane pane = (WorkspacePanelTitlePane)onEdt(new Callable() {
            public Object call() {
                frame.toFront();
                WM.WM.focusPanel(Main.EDITOR_ID, null);
                return UIUtils.getChildOfClass(WorkspacePanelTitlePane.class, WM.WM.findPanel(Main.LAYOUT_PANEL_ID));
            }
        });
        // Focus arrives asynchronously, so the test waits until the pane reports both panel
        // selected and frame active.
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(BasicFocusUtils.isPanelSelected(pane) && BasicFocusUtils.isFrameActive(pane));
            }
        }));
        onEdt(new Callable() {
            public Object call() {
                // A new pane on the editor is not the selected one; it gets the same size so the
                // pixels compare one to one.
                Pane plain = new Pane(WM.WM.findPanel(Main.EDITOR_ID));
                plain.setSize(pane.getSize());
                BufferedImage selected = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
                BufferedImage unselected = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
                pane.paintComponent(selected.getGraphics());
                plain.paintComponent(unselected.getGraphics());
                // Pixel (1, 1) differs between the selected and the unselected paint.
                assertTrue(selected.getRGB(1, 1) != unselected.getRGB(1, 1));
                // Within the selected paint, (1, 1) differs from three quarters across, for a
                // 400-pixel pane x 300, so the colour changes along the width.
                assertTrue(selected.getRGB(1, 1) != selected.getRGB(pane.getWidth() * 3 / 4, 1));
                return null;
            }
        });
    }

    /** Opens the title pane's protected parts to the test. */
    static class Pane extends WorkspacePanelTitlePane {
        /**
         * Wraps the given panel as a normal title pane does.
         */
        Pane(Component panel) {
            super(panel);
        }

        /**
         * Calls the protected getTitle, which fits title into width pixels under fm.
         */
        String clip(String title, FontMetrics fm, int width) {
            return getTitle(title, fm, width);
        }

        /**
         * Returns the protected icon placeholder, which is null when the pane has no slot.
         */
        Component slot() {
            return iconPlaceHolder;
        }
    }
}
