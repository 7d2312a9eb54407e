/*
 * Tests the panel commands run through CM.CM.execute with a panelId input (open, close, toggle,
 * focus) together with the window manager's listener and placement rules. Each Swing step goes
 * through run, which calls onEdt and then flush, and static helpers look up the editor, the main
 * layout panel, a title pane's close button and the remembered layout panel map. Recorder, a
 * window listener, logs each open and close notice by panel oid and can veto the will-be calls, so
 * tests check both the order of notices and that a veto stops the action. assertClosed checks that
 * a closed editor has left the main tabs, has no parent and has no cached title pane.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.application.api.VetoException;
import com.ixleria.core.command.api.CM;
import com.ixleria.core.resource.api.RM;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.action.api.ActionItemToolBar;
import com.ixleria.workspace.action.api.WorkspaceLayoutPanelWithToolBar;
import com.ixleria.workspace.action.api.WorkspacePanelWithToolBar;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WindowAdapter;
import com.ixleria.workspace.window.api.WorkspaceLayout;
import com.ixleria.workspace.window.api.WorkspaceLayoutPanel;
import com.ixleria.workspace.window.api.WorkspaceLayoutPort;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspacePanelTitlePane;
import com.ixleria.workspace.window.api.WorkspacePanelType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Open, close, toggle and focus a panel; the veto and layout panel rules beneath.
 */
public class PanelCommandsTest extends WorkspaceTestSupport {

    @Test
    public void openPanelMakesATabWithTitlePaneAndTellsListeners() throws Exception {
        final Recorder recorder = new Recorder();
        run(new Callable() {
            public Object call() {
                // The editor is closed before the recorder is added, so the open command starts
                // from a closed panel and only its own notices are logged.
                WM.WM.closePanel(Main.EDITOR_ID, null);
                WM.WM.addWindowListener(recorder);
                exec("window.openPanel", Main.EDITOR_ID);
                // The editor's tab is selected before its title pane is looked up and checked as
                // showing.
                mainTabs().setSelectedComponent(editor());
                return null;
            }
        });
        assertTrue(mainTabs().containsPanel(editor()));
        WorkspacePanelTitlePane title = (WorkspacePanelTitlePane)UIUtils.getChildOfClass(WorkspacePanelTitlePane.class, mainTabs());
        assertEquals("Editor", title.getTitle());
        // closeButton takes the last component of the title pane's toolbar.
        AbstractButton close = closeButton(title);
        assertTrue(close.isShowing());
        assertSame(RM.RM.getIcon("com.ixleria.workspace.action.api.WorkspacePanelWithToolBar.closeButton", null), close.getIcon());
        // Only the will-open and opened notices arrive, in that order.
        assertEquals(Arrays.asList(new String[] {"willOpen " + Main.EDITOR_ID, "opened " + Main.EDITOR_ID}), recorder.told);
    }

    @Test
    public void closePanelByCommandTitlePaneButtonAndTabMenu() throws Exception {
        command("window.closePanel", Main.EDITOR_ID);
        assertClosed();
        command("window.openPanel", Main.EDITOR_ID);
        // Second route: the close button on the editor's title pane.
        run(new Callable() {
            public Object call() {
                mainTabs().setSelectedComponent(editor());
                closeButton(UIUtils.getChildOfClass(WorkspacePanelTitlePane.class, mainTabs())).doClick();
                return null;
            }
        });
        assertClosed();
        command("window.openPanel", Main.EDITOR_ID);
        run(new Callable() {
            public Object call() {
                JTabbedPane tabs = (JTabbedPane)UIUtils.getChildOfClass(JTabbedPane.class, mainTabs());
                Rectangle r = tabs.getBoundsAt(tabs.indexOfComponent(editor()));
                // A right-button click 3 px inside the editor's tab bounds, with the popup trigger
                // set, opens the tab's popup menu.
                tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 3, r.y + 3, 1, true, MouseEvent.BUTTON3));
                // The popup is the first element of the menu selection path, and its first item
                // must be Close.
                JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
                JMenuItem close = (JMenuItem)popup.getComponent(0);
                assertEquals("Close", close.getText());
                close.doClick();
                // Clearing the selection path closes the popup so it does not linger into later
                // steps.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                return null;
            }
        });
        assertClosed();
        final WorkspacePanelWithToolBar withBar = (WorkspacePanelWithToolBar)onEdt(new Callable() {
            public Object call() {
                // This panel class carries its own toolbar, whose parent is the title bar holding
                // the close button.
                addType("test.withBar", WorkspacePanelWithToolBar.class);
                exec("window.openPanel", "test.withBar");
                WorkspacePanelWithToolBar panel = (WorkspacePanelWithToolBar)WM.WM.findPanel("test.withBar");
                closeButton(panel.getToolbar().getParent()).doClick();
                return panel;
            }
        });
        flush();
        // After the close and a flush the panel has no parent.
        assertNull(withBar.getParent());
        run(new Callable() {
            public Object call() {
                // A toolbar set later takes the old one's place in the title bar.
                Container title = withBar.getToolbar().getParent();
                ActionItemToolBar bar = new ActionItemToolBar();
                withBar.setToolbar(bar);
                // The new toolbar goes into the same title container, and that container stays the
                // panel's north component.
                assertSame(title, bar.getParent());
                assertSame(title, ((BorderLayout)withBar.getLayout()).getLayoutComponent(BorderLayout.NORTH));
                return null;
            }
        });
    }

    @Test
    public void windowMenuCheckTogglesThePanelAndFollowsIt() throws Exception {
        final JCheckBoxMenuItem check = (JCheckBoxMenuItem)onEdt(new Callable() {
            public Object call() {
                // The Window menu holds a check item labelled Editor, found by a depth-first
                // search of the menu bar.
                return find(frame.getJMenuBar(), "Editor");
            }
        });
        assertTrue(check.isSelected());
        run(new Callable() {
            public Object call() {
                // Clicking the check closes the editor and clears the check.
                check.doClick();
                return null;
            }
        });
        assertClosed();
        assertFalse(check.isSelected());
        // togglePanel reopens the editor, and the check follows it.
        command("window.togglePanel", Main.EDITOR_ID);
        assertTrue(mainTabs().containsPanel(editor()));
        assertTrue(check.isSelected());
        // A vetoed toggle leaves the panel open and the check on.
        final Recorder vetoer = new Recorder();
        // The vetoer throws from panelWillBeClosed, so clicking the check must not close the
        // editor.
        vetoer.veto = true;
        run(new Callable() {
            public Object call() {
                WM.WM.addWindowListener(vetoer);
                check.doClick();
                return null;
            }
        });
        assertTrue(mainTabs().containsPanel(editor()) && check.isSelected());
    }

    @Test
    public void focusPanelSelectsItsTabAndFocusesIt() throws Exception {
        run(new Callable() {
            public Object call() {
                // The frame is brought forward so that focus can land in it; the editor's tab
                // starts unselected.
                frame.toFront();
                frame.requestFocus();
                return null;
            }
        });
        assertFalse(mainTabs().getSelectedComponent() == editor());
        command("window.focusPanel", Main.EDITOR_ID);
        assertSame(editor(), mainTabs().getSelectedComponent());
        // Keyboard focus arrives asynchronously, so it is polled until its owner sits inside the
        // editor.
        assertTrue(waitFor(new Callable() {
            public Object call() {
                Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                return Boolean.valueOf(owner != null && SwingUtilities.isDescendingFrom(owner, editor()));
            }
        }));
        // With a title pane each, the pane that the focus leaves is repainted.
        run(new Callable() {
            public Object call() {
                ((WorkspaceLayoutPort)WM.WM.findPanel(Main.LAYOUT_PORT_ID)).split(WM.WM.findPanel(Main.NAVIGATOR_ID), "EAST");
                frame.validate();
                return null;
            }
        });
        // The main layout panel's title pane, which the focus leaves when the navigator is
        // focused.
        final Component title = UIUtils.getChildOfClass(WorkspacePanelTitlePane.class, mainTabs());
        final List repainted = new ArrayList();
        // A counting RepaintManager records every component marked dirty and still passes the
        // request on.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                repainted.add(c);
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        command("window.focusPanel", Main.NAVIGATOR_ID);
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(repainted.contains(title));
            }
        }));
        // Passing null makes Swing fall back to a default repaint manager for later tests.
        RepaintManager.setCurrentManager(null);
    }

    @Test
    public void aVetoStopsOpenAndCloseAndTheHasBeenCalls() throws Exception {
        final Recorder vetoer = new Recorder();
        // With the vetoer added, both the close of the editor and the open of test.notes are
        // refused.
        vetoer.veto = true;
        run(new Callable() {
            public Object call() {
                addType("test.notes", null);
                WM.WM.addWindowListener(vetoer);
                exec("window.closePanel", Main.EDITOR_ID);
                exec("window.openPanel", "test.notes");
                return null;
            }
        });
        assertTrue(mainTabs().containsPanel(editor()));
        // test.notes exists after the refused open, since findPanel finds it, but it has no
        // parent.
        assertNull(WM.WM.findPanel("test.notes").getParent());
        // Only the two will-be notices are logged; no has-been notice follows a veto.
        assertEquals(Arrays.asList(new String[] {"willClose " + Main.EDITOR_ID, "willOpen test.notes"}), vetoer.told);
    }

    @Test
    public void insertPanelPrefersRememberedThenStereotypesThenFirst() throws Exception {
        final WorkspaceLayoutPanel tabs = (WorkspaceLayoutPanel)onEdt(new Callable() {
            public Object call() {
                // The layout panels a split makes are "notes".
                addType("com.ixleria.workspace.window.workspaceLayoutPanel.defaultLayoutPanelType", WorkspaceLayoutPanelWithToolBar.class).addStereotype("notes");
                // Of the panel types, only test.notes shares the notes stereotype with the split's
                // layout panels; test.nav, test.other and test.plain do not.
                addType("test.notes", null).addStereotype("notes");
                addType("test.nav", null).addStereotype("navigator");
                addType("test.plain", null);
                addType("test.other", null).addStereotype("other");
                addType("test.mixed", null);
                // test.mixed is given other and more as a comma list and then notes, and the notes
                // match sends it to the split's layout panel.
                WorkspacePanel mixed = (WorkspacePanel)WM.WM.getPanel("test.mixed");
                mixed.setStereotypes("other,more");
                mixed.addStereotype("notes");
                ((WorkspaceLayoutPort)WM.WM.findPanel(Main.LAYOUT_PORT_ID)).split(WM.WM.findPanel(Main.NAVIGATOR_ID), "EAST");
                exec("window.openPanel", "test.plain");
                exec("window.openPanel", "test.notes");
                exec("window.openPanel", "test.nav");
                exec("window.openPanel", "test.other");
                exec("window.openPanel", "test.mixed");
                // The layout panel now around the navigator is the one the split made.
                return SwingUtilities.getAncestorOfClass(WorkspaceLayoutPanel.class, WM.WM.findPanel(Main.NAVIGATOR_ID));
            }
        });
        // Placement seen here: a panel sharing a stereotype with the split's layout panel goes
        // there, and every other panel goes to the main layout panel.
        assertTrue(tabs != mainTabs());
        assertTrue(mainTabs().containsPanel(WM.WM.findPanel("test.plain")));
        assertTrue(tabs.containsPanel(WM.WM.findPanel("test.notes")));
        assertTrue(mainTabs().containsPanel(WM.WM.findPanel("test.nav")));
        assertTrue(mainTabs().containsPanel(WM.WM.findPanel("test.other")));
        assertTrue(tabs.containsPanel(WM.WM.findPanel("test.mixed")));
        run(new Callable() {
            public Object call() {
                // The map links a panel id to a layout panel oid; with the split's oid stored for
                // the editor, reopening it puts it there rather than in the main layout panel.
                remembered().put(Main.EDITOR_ID, tabs.getOid());
                exec("window.closePanel", Main.EDITOR_ID);
                exec("window.openPanel", Main.EDITOR_ID);
                return null;
            }
        });
        assertTrue(tabs.containsPanel(editor()));
    }

    /** Records what it is told and vetoes the "will be" calls when asked to. */
    static class Recorder extends WindowAdapter {
        /**
         * Notices in arrival order, such as "willOpen <oid>" or "closed <oid>".
         */
        List told = new ArrayList();
        /**
         * When true, tell throws after logging, so a vetoed call is still recorded.
         */
        boolean veto = false;

        public void panelWillBeOpened(Container panel) throws VetoException {
            tell("willOpen ", panel);
        }

        public void panelHasBeenOpened(Container panel) {
            told.add("opened " + ((WorkspacePanel)panel).getOid());
        }

        public void panelWillBeClosed(Container panel) throws VetoException {
            tell("willClose ", panel);
        }

        public void panelHasBeenClosed(Container panel) {
            told.add("closed " + ((WorkspacePanel)panel).getOid());
        }

        /**
         * The notice is logged before any veto is thrown.
         */
        void tell(String what, Container panel) throws VetoException {
            told.add(what + ((WorkspacePanel)panel).getOid());
            if (veto) {
                throw new VetoException("no");
            }
        }
    }

    /**
     * A null class stands for a plain WorkspacePanel; the type is returned so callers can add
     * stereotypes.
     */
    static WorkspacePanelType addType(String oid, Class typeClass) {
        WorkspacePanelType type = new WorkspacePanelType();
        type.setOid(oid);
        type.setTypeClass((typeClass != null) ? typeClass.getName() : WorkspacePanel.class.getName());
        WM.WM.addPanelType(type);
        return type;
    }

    /**
     * The map of remembered layout panel oids per panel id, kept as a property of the main layout.
     */
    static Map remembered() {
        WorkspaceLayout layout = (WorkspaceLayout)WM.WM.findPanel(Main.LAYOUT_ID);
        return (Map)layout.getProperty(WorkspaceLayout.LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY);
    }

    static WorkspacePanel editor() {
        return (WorkspacePanel)WM.WM.findPanel(Main.EDITOR_ID);
    }

    static WorkspaceLayoutPanel mainTabs() {
        return (WorkspaceLayoutPanel)WM.WM.findPanel(Main.LAYOUT_PANEL_ID);
    }

    /**
     * The close button is taken to be the last component of the first JToolBar under the title
     * pane.
     */
    static AbstractButton closeButton(Component titlePane) {
        JToolBar bar = (JToolBar)UIUtils.getChildOfClass(JToolBar.class, titlePane);
        return (AbstractButton)bar.getComponent(bar.getComponentCount() - 1);
    }

    /**
     * Depth-first search where only a JCheckBoxMenuItem with exactly that text matches and the
     * first match wins; a JMenu is entered through its menu components, because its items are not
     * among its plain children.
     */
    static Component find(Component c, String text) {
        if (c instanceof JCheckBoxMenuItem && text.equals(((JMenuItem)c).getText())) {
            return c;
        }
        // Components other than JMenu are cast to Container, which holds for every Swing
        // component.
        Component[] children = (c instanceof JMenu) ? ((JMenu)c).getMenuComponents() : ((Container)c).getComponents();
        for (int i = 0; i < children.length; i++) {
            Component found = find(children[i], text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Every panel command reads the panel id from the "panelId" input.
     */
    static void exec(String command, String panelId) {
        Map inputs = new HashMap();
        inputs.put("panelId", panelId);
        CM.CM.execute(command, inputs);
    }

    static void command(final String command, final String panelId) throws Exception {
        run(new Callable() {
            public Object call() {
                exec(command, panelId);
                return null;
            }
        });
    }

    /**
     * Every step is followed by flush before the caller checks anything.
     */
    static void run(Callable callable) throws Exception {
        onEdt(callable);
        flush();
    }

    void assertClosed() throws Exception {
        flush();
        assertFalse(mainTabs().containsPanel(editor()));
        assertNull(editor().getParent());
        // titlePanelsCache is private, so it is read by reflection; a closed panel must leave no
        // cached title pane in the main layout panel.
        Field titlePanes = WorkspaceLayoutPanelWithToolBar.class.getDeclaredField("titlePanelsCache");
        titlePanes.setAccessible(true);
        assertFalse(((Map)titlePanes.get(mainTabs())).containsKey(editor()));
    }
}
