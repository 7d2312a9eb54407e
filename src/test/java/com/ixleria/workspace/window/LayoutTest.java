/*
 * Tests hiding and opening workspace layouts in the main frame, blocking GUI input, and rendering
 * panels by type. Two static helpers, also used by DockingTest, register a layout type and fill
 * its layout with a child, and build a port holding a new layout panel; together they make a
 * second layout that openWorkspaceLayout can switch to. Each test does all its Swing work inside
 * one onEdt callable.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.command.api.CM;
import com.ixleria.ui.bindings.UI;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.MainFrame;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspaceLayout;
import com.ixleria.workspace.window.api.WorkspaceLayoutPort;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspacePanelType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Open and hide a layout, suspend and resume GUI input, render.
 */
public class LayoutTest extends WorkspaceTestSupport {

    /**
     * Registers a layout type of that id and builds its layout around the child, as Main does.
     */
    static WorkspaceLayout newLayout(String id, Component child) {
        // The type is registered first so that getPanel can create a layout of it under the same
        // id.
        WorkspacePanelType type = new WorkspacePanelType();
        type.setOid(id);
        type.setTypeClass(WorkspaceLayout.class.getName());
        WM.WM.addPanelType(type);
        WorkspaceLayout layout = (WorkspaceLayout)WM.WM.getPanel(id);
        layout.add(child);
        return layout;
    }

    /**
     * A new port holding a new layout panel of that type, named name + "Panel".
     */
    static WorkspaceLayoutPort newPort(String name, String panelTypeId) {
        // The two-argument getPanel makes a panel of the type named first, registered under the
        // second name; findPanel can later find the layout panel added here by name + "Panel".
        WorkspaceLayoutPort port = (WorkspaceLayoutPort)WM.WM.getPanel(Main.LAYOUT_PORT_ID, name);
        port.add(WM.WM.getPanel(panelTypeId, name + "Panel"));
        return port;
    }

    @Test
    public void hideAndOpenTheLayoutThenANewLayoutTakesItsPlace() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                MainFrame main = (MainFrame)frame;
                Container layout = WM.WM.findPanel(Main.LAYOUT_ID);
                // The editor is closed before hiding the layout so that reopening it while no
                // layout shows can be checked.
                WM.WM.closePanel(Main.EDITOR_ID, null);
                CM.CM.execute("window.hideLayout", new HashMap());
                // After hideLayout the frame has no current layout and the old one is no longer
                // showing.
                assertNull(main.getCurrentWorkspaceLayout());
                assertFalse(layout.isShowing());
                // Opened while no layout shows; opening the layout below must pull it in.
                WM.WM.openPanel(Main.EDITOR_ID, null);
                Map inputs = new HashMap();
                inputs.put("layoutId", Main.LAYOUT_ID);
                CM.CM.execute("window.openLayout", inputs);
                assertSame(layout, main.getCurrentWorkspaceLayout());
                assertTrue(layout.isShowing());
                // The panel opened meanwhile moves in, and the layout's holder fills the centre again.
                assertTrue(SwingUtilities.isDescendingFrom(WM.WM.findPanel(Main.EDITOR_ID), layout));
                BorderLayout border = (BorderLayout)main.getContentPane().getLayout();
                assertSame(layout.getParent(), border.getLayoutComponent(BorderLayout.CENTER));

                // A second layout built around a fresh port: opening it takes the old layout off
                // screen and brings the editor and navigator into it.
                WorkspaceLayout other = newLayout("test.layout", newPort("test.port", Main.LAYOUT_PANEL_ID));
                main.openWorkspaceLayout("test.layout");
                assertSame(other, main.getCurrentWorkspaceLayout());
                assertFalse(layout.isShowing());
                assertTrue(SwingUtilities.isDescendingFrom(WM.WM.findPanel(Main.EDITOR_ID), other));
                assertTrue(SwingUtilities.isDescendingFrom(WM.WM.findPanel(Main.NAVIGATOR_ID), other));
                return null;
            }
        });
    }

    @Test
    public void suspendShowsTheGlassPaneWithAWaitCursorAndResumeHidesIt() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                // Both calls run on the event thread and are checked straight after, so each takes
                // effect before it returns.
                WM.WM.suspendGuiInput();
                assertTrue(frame.getGlassPane().isVisible());
                assertEquals(Cursor.WAIT_CURSOR, frame.getGlassPane().getCursor().getType());
                WM.WM.resumeGuiInput();
                assertFalse(frame.getGlassPane().isVisible());
                return null;
            }
        });
    }

    @Test
    public void renderCompsGivesThePanelOfTheTypeAndAModelWithDataAndProps() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                Map props = new HashMap();
                props.put("mode", "edit");
                // renderComps gives a two-element array: the view registered under the given id
                // with the given type, and a UI binding whose model holds the data argument under
                // "data" plus each entry of props.
                Object[] comps = WM.WM.renderComps("test.view", Main.EDITOR_ID, "text", props);
                WorkspacePanel view = (WorkspacePanel)comps[0];
                assertSame(view, WM.WM.findPanel("test.view"));
                assertEquals("test.view", view.getOid());
                assertEquals(Main.EDITOR_ID, view.getTypeId());
                UI ui = (UI)comps[1];
                assertSame(view, ui.getView());
                assertEquals("text", ui.getModel().getProperty("data"));
                assertEquals("edit", ui.getModel().getProperty("mode"));
                // render with null properties gives only the registered panel.
                Component other = WM.WM.render("test.other", Main.NAVIGATOR_ID, null);
                assertSame(WM.WM.findPanel("test.other"), other);
                assertEquals(Main.NAVIGATOR_ID, ((WorkspacePanel)other).getTypeId());
                return null;
            }
        });
    }
}
