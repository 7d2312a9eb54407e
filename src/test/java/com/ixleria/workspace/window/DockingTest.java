/*
 * Drives the workspace's docking through synthetic mouse drags on a panel's title pane and through
 * direct calls on the root layout port. The static helpers find the root port, the layout panel
 * around a component and the split pane inside a port. drag turns a drop point given in a target's
 * coordinates into one press, four drags and one release on the title pane. Each test does its
 * Swing work inside onEdt callables, with flush between them where a split must be laid out before
 * the next drop reads its sides' sizes. The tests check where the editor and navigator end up,
 * split orientation, divider locations, the region flags, and the panels a split registers and a
 * collapse removes.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.ui.components.XSplitPane;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.MainFrame;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspaceLayout;
import com.ixleria.workspace.window.api.WorkspaceLayoutDockingPort;
import com.ixleria.workspace.window.api.WorkspaceLayoutPanel;
import com.ixleria.workspace.window.api.WorkspaceLayoutPort;
import com.ixleria.workspace.window.api.WorkspacePanelTitlePane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.eleritec.docking.DockingPort;

import org.junit.Test;

/**
 * Docking by dragging a title pane and sizing panels; the docking port's regions
 * and the port's split and collapse.
 */
public class DockingTest extends WorkspaceTestSupport {

    /**
     * Looks the port up in the window manager on every call, so callers get whatever is registered
     * under the layout port id after a split or collapse.
     */
    static WorkspaceLayoutPort rootPort() {
        return (WorkspaceLayoutPort)WM.WM.findPanel(Main.LAYOUT_PORT_ID);
    }

    /**
     * Nearest enclosing WorkspaceLayoutPanel, or null when there is none; tests compare it with
     * the main layout panel to tell which tab group a panel sits in.
     */
    static WorkspaceLayoutPanel layoutPanelOf(Component panel) {
        return (WorkspaceLayoutPanel)SwingUtilities.getAncestorOfClass(WorkspaceLayoutPanel.class, panel);
    }

    /**
     * Tests read a null result as the port being unsplit, for example after a collapse.
     */
    static XSplitPane splitOf(Component port) {
        return (XSplitPane)UIUtils.getChildOfClass(XSplitPane.class, port);
    }

    /**
     * Left-button event with click count 1 and popup trigger off, stamped with the current time;
     * id chooses press, drag or release.
     */
    static MouseEvent mouse(Component c, int id, int x, int y) {
        return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
            MouseEvent.BUTTON1);
    }

    /**
     * Presses the panel's title pane, drags it in steps and releases it at (x, y) of target.
     */
    void drag(Component panel, Component target, int x, int y) {
        // Focusing the panel selects its tab, and validating lays the frame out, so the title pane
        // and the target have real bounds for the point conversion below.
        WM.WM.focusPanel(null, (JPanel)panel);
        frame.validate();
        // The title pane belongs to the layout panel around the panel, not to the panel itself, so
        // the search starts from that ancestor.
        Component pane = UIUtils.getChildOfClass(WorkspacePanelTitlePane.class, layoutPanelOf(panel));
        // Every event goes to the title pane, so the drop point is moved into its coordinates; a
        // target point (395, 150) with the target 300 px right of and 100 px below the pane
        // becomes (695, 250).
        Point to = SwingUtilities.convertPoint(target, x, y, pane);
        // The press at (10, 5) lies inside the title pane, where the drag starts.
        pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_PRESSED, 10, 5));
        for (int i = 1; i <= 4; i++) {
            // Each step moves a quarter of the way from (10, 5) using integer division; for to =
            // (410, 205) step 1 is (110, 55) and step 4 lands exactly on (410, 205).
            pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_DRAGGED, 10 + (to.x - 10) * i / 4, 5 + (to.y - 5) * i / 4));
        }
        // Releasing at the last drag point completes the drop.
        pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_RELEASED, to.x, to.y));
    }

    @Test
    public void draggingATitlePaneToAnEdgeSplitsAndBackToTheCentreCollapses() throws Exception {
        final Component editor = WM.WM.findPanel(Main.EDITOR_ID);
        onEdt(new Callable() {
            public Object call() {
                // The docking port is cast to Component so that drag can convert points on it and
                // its width and height can be read.
                Component port = (Component)rootPort().getDockingPort();
                // Width - 5 lands just inside the right edge at mid height; for a 600 by 400 port
                // that is (595, 200).
                drag(editor, port, port.getWidth() - 5, port.getHeight() / 2);
                XSplitPane split = splitOf(rootPort());
                assertNotNull(split);
                assertTrue(SwingUtilities.isDescendingFrom(editor, split.getRightComponent()));
                // The editor now sits in a new layout panel on the right side, not in the main
                // one.
                assertNotSame(WM.WM.findPanel(Main.LAYOUT_PANEL_ID), layoutPanelOf(editor));
                return null;
            }
        });
        // The split pane spreads its sides once it has been painted.
        flush();
        onEdt(new Callable() {
            public Object call() {
                // The left side is itself a WorkspaceLayoutPort; its docking port's centre is the
                // drop point.
                Component left = (Component)((WorkspaceLayoutPort)splitOf(rootPort()).getLeftComponent()).getDockingPort();
                drag(editor, left, left.getWidth() / 2, left.getHeight() / 2);
                // Moving the editor empties the right side, so the split collapses and splitOf
                // gives null.
                assertNull(splitOf(rootPort()));
                assertSame(WM.WM.findPanel(Main.LAYOUT_PANEL_ID), layoutPanelOf(editor));
                // The main layout panel now holds the editor and exactly one other tab.
                assertEquals(2, layoutPanelOf(editor).getTabCount());
                Component port = (Component)rootPort().getDockingPort();
                // Splits east once more, so the next callable starts with the editor alone on the
                // right.
                drag(editor, port, port.getWidth() - 5, port.getHeight() / 2);
                return null;
            }
        });
        // The second east split must also be laid out before the right side's docking port is
        // measured.
        flush();
        // A split made by the drop that collapses another shows at once; a drop on the
        // centre of the panel's own port changes nothing.
        final Component navigator = WM.WM.findPanel(Main.NAVIGATOR_ID);
        onEdt(new Callable() {
            public Object call() {
                // The navigator is dropped at mid width, 5 px above the bottom of the right side's
                // docking port.
                Component right = (Component)((WorkspaceLayoutPort)splitOf(rootPort()).getRightComponent()).getDockingPort();
                drag(navigator, right, right.getWidth() / 2, right.getHeight() - 5);
                XSplitPane split = splitOf(rootPort());
                // The drop emptied the left side, so the root's split is now vertical, with the
                // navigator's port at the bottom.
                assertEquals(XSplitPane.VERTICAL_SPLIT, split.getOrientation());
                WorkspaceLayoutPort bottom = (WorkspaceLayoutPort)split.getBottomComponent();
                assertTrue(SwingUtilities.isDescendingFrom(navigator, bottom));
                // Checked with no flush since the drop, so these heights must come from the drop
                // itself.
                assertTrue(split.getTopComponent().getHeight() > 0);
                Component port = (Component)bottom.getDockingPort();
                assertTrue(port.getHeight() > 0);
                // assertSame below checks that the very same split object remains, and the tab
                // count of 1 shows no other panel joined the navigator's layout panel.
                drag(navigator, port, port.getWidth() / 2, port.getHeight() / 2);
                assertSame(split, splitOf(rootPort()));
                assertTrue(SwingUtilities.isDescendingFrom(navigator, bottom));
                assertEquals(1, layoutPanelOf(navigator).getTabCount());
                return null;
            }
        });
    }

    @Test
    public void sizingMovesTheDividerAndAnEmptiedSideHides() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                WorkspaceLayout layout = (WorkspaceLayout)WM.WM.findPanel(Main.LAYOUT_ID);
                Component editor = WM.WM.findPanel(Main.EDITOR_ID);
                // split is called directly rather than through a drag; validate lays the split out
                // before its width is read below.
                rootPort().split(editor, "EAST");
                frame.validate();
                XSplitPane split = splitOf(rootPort());
                // setSizeToFit puts the divider at the left side's requested width, 200.
                layout.setSizeToFit(Main.LAYOUT_PANEL_ID, new Dimension(200, 10));
                assertEquals(200, split.getDividerLocation());
                // growSizeToFit only ever widens the side: at 200, a request for 150 leaves the
                // divider, one for 250 moves it to 250.
                layout.growSizeToFit(Main.LAYOUT_PANEL_ID, new Dimension(150, 10));
                assertEquals(200, split.getDividerLocation());
                layout.growSizeToFit(Main.LAYOUT_PANEL_ID, new Dimension(250, 10));
                assertEquals(250, split.getDividerLocation());
                // shrinkSizeToFit only ever narrows the side: at 250, 300 is ignored and 180 is
                // taken.
                layout.shrinkSizeToFit(Main.LAYOUT_PANEL_ID, new Dimension(300, 10));
                assertEquals(250, split.getDividerLocation());
                layout.shrinkSizeToFit(Main.LAYOUT_PANEL_ID, new Dimension(180, 10));
                assertEquals(180, split.getDividerLocation());
                // On the right side the divider sits at split width minus the size; for a 700 px
                // split, 100 gives 600.
                layout.setSizeToFit(editor, new Dimension(100, 10));
                assertEquals(split.getWidth() - 100, split.getDividerLocation());
                // On the right side growing the panel moves the divider left, shrinking it right.
                layout.growSizeToFit(editor, new Dimension(50, 10));
                // The side is already 100 wide, so growing to 50 changes nothing, while 300 moves
                // the divider to width - 300.
                assertEquals(split.getWidth() - 100, split.getDividerLocation());
                layout.growSizeToFit(editor, new Dimension(300, 10));
                assertEquals(split.getWidth() - 300, split.getDividerLocation());
                // Shrinking from 300 to 250 moves the divider 50 px to the right.
                layout.shrinkSizeToFit(editor, new Dimension(250, 10));
                assertEquals(split.getWidth() - 250, split.getDividerLocation());

                // A split of two ports with no port around it: an emptied side moves the divider.
                XSplitPane pane = new XSplitPane();
                // newPort registers each port and a layout panel named with a Panel suffix, which
                // is how test.rightPanel is found below.
                pane.setLeftComponent(LayoutTest.newPort("test.left", Main.LAYOUT_PANEL_ID));
                pane.setRightComponent(LayoutTest.newPort("test.right",
                    "com.ixleria.workspace.window.workspaceLayoutPanel.defaultLayoutPanelType"));
                WorkspaceLayout other = LayoutTest.newLayout("test.splitLayout", pane);
                ((MainFrame)frame).openWorkspaceLayout("test.splitLayout");
                frame.validate();
                WorkspaceLayoutPanel right = (WorkspaceLayoutPanel)WM.WM.findPanel("test.rightPanel");
                // The default layout panel type starts with no tabs.
                assertEquals(0, right.getTabCount());
                // The divider is put at 300 first so that both the hide and the show must move it.
                pane.setDividerLocation(300);
                // Hiding the right area sends the divider to its maximum, giving the left side the
                // whole width.
                other.hideWorkspaceLayoutArea(right);
                assertEquals(pane.getMaximumDividerLocation(), pane.getDividerLocation());
                // Adding the editor here takes it out of its current parent, since a Swing
                // component has only one parent.
                right.add(editor);
                // Showing the area again sends the divider to its minimum, not back to 300.
                other.showWorkspaceLayoutArea(right);
                assertEquals(pane.getMinimumDividerLocation(), pane.getDividerLocation());
                return null;
            }
        });
    }

    @Test
    public void theDockingPortAllowsFiveRegionsOnlyWhileTheirFlagsAreOn() throws Exception {
        onEdt(new Callable() {
            public Object call() throws Exception {
                WorkspaceLayoutPort port = rootPort();
                DockingPort dock = port.getDockingPort();
                // Each of these five names must be allowed at first; an unknown name and null must
                // not be.
                String[] regions = {"CENTER", "NORTH", "SOUTH", "EAST", "WEST"};
                for (int i = 0; i < regions.length; i++) {
                    assertTrue(regions[i], dock.allowsDocking(regions[i]));
                }
                assertFalse(dock.allowsDocking("MIDDLE"));
                assertFalse(dock.allowsDocking(null));
                // The east flag is private, so it is switched off by reflection; only east is
                // refused afterwards, and west stays allowed.
                Field east = WorkspaceLayoutPort.class.getDeclaredField("docEast");
                east.setAccessible(true);
                east.setBoolean(port, false);
                assertFalse(dock.allowsDocking("EAST"));
                assertTrue(dock.allowsDocking("WEST"));

                ((WorkspaceLayoutDockingPort)dock).setDockingAllowed(false);
                assertFalse(dock.allowsDocking("WEST"));
                Component editor = WM.WM.findPanel(Main.EDITOR_ID);
                drag(editor, (Component)dock, 5, ((Component)dock).getHeight() / 2);
                assertNull(splitOf(port));
                assertSame(WM.WM.findPanel(Main.LAYOUT_PANEL_ID), layoutPanelOf(editor));
                return null;
            }
        });
    }

    @Test
    public void splitRegistersItsNewPanelsAndCollapseDisposesTheEmptiedOne() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                WorkspaceLayoutPort port = rootPort();
                Component navigator = WM.WM.findPanel(Main.NAVIGATOR_ID);
                // Splitting west makes a new port on the left whose docked component is a new
                // layout panel holding the navigator; both are registered with the window manager
                // under their oids.
                port.split(navigator, "WEST");
                WorkspaceLayoutPort left = (WorkspaceLayoutPort)splitOf(port).getLeftComponent();
                WorkspaceLayoutPanel tabs = layoutPanelOf(navigator);
                assertSame(tabs, left.getDockingPort().getDockedComponent());
                assertSame(tabs, WM.WM.findPanel(tabs.getOid()));
                assertSame(left, WM.WM.findPanel(left.getOid()));
                // A second split of an already split port must throw a RuntimeException.
                try {
                    port.split(navigator, "EAST");
                    fail("split twice");
                } catch (RuntimeException e) {
                }

                // collapse returns the navigator to the main layout panel and unregisters the
                // emptied layout panel, so looking up its oid gives null.
                port.collapse();
                assertNull(splitOf(port));
                assertSame(WM.WM.findPanel(Main.LAYOUT_PANEL_ID), layoutPanelOf(navigator));
                assertNull(WM.WM.findPanel(tabs.getOid()));
                // Collapsing a port that is not split must throw as well.
                try {
                    port.collapse();
                    fail("collapsed twice");
                } catch (RuntimeException e) {
                }
                // A dynamic port whose emptied layout panel is undocked collapses its parent.
                port.split(navigator, "WEST");
                tabs = layoutPanelOf(navigator);
                // Removing the navigator's tab empties the new layout panel; undocking it from the
                // left port's docking port must then remove the root port's split.
                tabs.removeTabAt(0);
                ((WorkspaceLayoutPort)splitOf(port).getLeftComponent()).getDockingPort().undock(tabs);
                assertNull(splitOf(port));
                return null;
            }
        });
    }
}
