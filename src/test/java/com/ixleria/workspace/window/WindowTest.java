/*
 * Runs against the started program and checks the window manager's type registries and
 * WorkspaceType's reflective construction, panel properties with change events, a panel's layout
 * surviving a restart, the status and progress bars, busy panels, and the frame's title and icon.
 * Most checks go through the shared WM.WM instance; Swing work goes inside onEdt. The layout test
 * restarts the program with exitAndStartAgain before reading the saved layout map.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.core.application.api.Progress;
import com.ixleria.core.application.api.Status;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspaceDialogType;
import com.ixleria.workspace.window.api.WorkspaceLayout;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspacePanelType;
import com.ixleria.workspace.window.api.WorkspaceProgressBar;
import com.ixleria.workspace.window.api.WorkspaceStatusBar;
import com.ixleria.workspace.window.api.WorkspaceType;
import com.ixleria.workspace.window.api.WorkspaceWindow;
import com.ixleria.workspace.window.api.WorkspaceWindowType;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Types, properties, status and progress bars, a busy panel, and the window's icon and title,
 * on the started program.
 */
public class WindowTest extends WorkspaceTestSupport {

    @Test
    public void typesAreKeptAndBuildByReflection() throws Exception {
        // All three kinds share one oid, and each lookup must still return its own type, so the
        // three registries are kept apart.
        WorkspaceType[] types = {new WorkspaceWindowType(), new WorkspacePanelType(), new WorkspaceDialogType()};
        for (int i = 0; i < types.length; i++) {
            types[i].setOid("test.type");
        }
        WM.WM.addWindowType((WorkspaceWindowType)types[0]);
        WM.WM.addPanelType((WorkspacePanelType)types[1]);
        WM.WM.addDialogType((WorkspaceDialogType)types[2]);
        assertSame(types[0], WM.WM.getWindowType("test.type"));
        assertSame(types[1], WM.WM.getPanelType("test.type"));
        assertSame(types[2], WM.WM.getDialogType("test.type"));
        WM.WM.removeWindowType((WorkspaceWindowType)types[0]);
        WM.WM.removePanelType((WorkspacePanelType)types[1]);
        WM.WM.removeDialogType((WorkspaceDialogType)types[2]);
        assertNull(WM.WM.getWindowType("test.type"));
        assertNull(WM.WM.getPanelType("test.type"));
        assertNull(WM.WM.getDialogType("test.type"));

        // Without a type class, a panel type builds a plain WorkspacePanel.
        WorkspaceType type = new WorkspacePanelType();
        assertTrue(type.getInstance(null) instanceof WorkspacePanel);
        type.setTypeClass(JLabel.class.getName());
        // A single argument goes to a one-argument constructor, here JLabel(String).
        assertEquals("one", ((JLabel)type.getInstance("one")).getText());
        type.setTypeClass(Rectangle.class.getName());
        // An Object[] argument is spread over the constructor's parameters, here Rectangle's four
        // ints from autoboxed Integers.
        assertEquals(new Rectangle(1, 2, 3, 4), type.getInstance(new Object[] {1, 2, 3, 4}));
        // Collects the records published on WorkspaceType's logger.
        final List logged = new ArrayList();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Logger.getLogger(WorkspaceType.class.getName()).addHandler(handler);
        // An unknown class name makes getInstance return null and log exactly one record.
        type.setTypeClass("no.such.Type");
        assertNull(type.getInstance(null));
        // The handler is removed before asserting, so a failure does not leave it attached to the
        // logger.
        Logger.getLogger(WorkspaceType.class.getName()).removeHandler(handler);
        assertEquals(1, logged.size());
        // A null class name throws ClassNotFoundException instead of returning null.
        type.setTypeClass(null);
        try {
            type.getInstance(null);
            fail();
        } catch (ClassNotFoundException e) {
            // expected
        }
    }

    @Test
    public void propertiesChangeAndTheLayoutMapComesBack() throws Exception {
        WorkspacePanel editor = (WorkspacePanel)WM.WM.getPanel(Main.EDITOR_ID);
        final PropertyChangeEvent[] seen = new PropertyChangeEvent[1];
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                seen[0] = e;
            }
        });
        // setProperty stores the value and fires a change event carrying the property name and the
        // new value.
        editor.setProperty("colour", "red");
        assertEquals("red", editor.getProperty("colour"));
        assertEquals("colour", seen[0].getPropertyName());
        assertEquals("red", seen[0].getNewValue());

        // A new id each run, as the settings folder may be one left by an earlier run.
        final String id = "test.panel" + System.nanoTime();
        // Registers a type of plain WorkspacePanel under the fresh id so that openPanel can build
        // it.
        WorkspacePanelType type = new WorkspacePanelType();
        type.setOid(id);
        type.setTypeClass(WorkspacePanel.class.getName());
        WM.WM.addPanelType(type);
        onEdt(new Callable() {
            public Object call() {
                WM.WM.openPanel(id, null);
                return null;
            }
        });
        // After the restart, the layout's saved map from panel oid to layout panel oid must give
        // the layout panel for the new id.
        exitAndStartAgain();
        Map map = (Map)((WorkspaceLayout)WM.WM.getPanel(Main.LAYOUT_ID)).getProperty(WorkspaceLayout.LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY);
        assertEquals(Main.LAYOUT_PANEL_ID, map.get(id));
    }

    @Test
    public void statusAndProgressShowOnTheirBars() throws Exception {
        Status.setStatus("x");
        Progress.setProgress(42);
        // Called before reading so the status and progress updates have reached the bars.
        flush();
        // The status bar is read as a JLabel, so its text is the status.
        assertEquals("x", ((JLabel)UIUtils.getChildOfClass(WorkspaceStatusBar.class, frame)).getText());
        assertEquals(42, ((WorkspaceProgressBar)UIUtils.getChildOfClass(WorkspaceProgressBar.class, frame)).getValue());
    }

    @Test
    public void busyPanelShowsWaitCursorAndDropsInput() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                WorkspacePanel panel = (WorkspacePanel)WM.WM.getPanel(Main.EDITOR_ID);
                // A one-element array lets the anonymous listener count clicks.
                final int[] clicks = new int[1];
                panel.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        clicks[0]++;
                    }
                });
                // While busy, the panel shows the wait cursor and a click dispatched to it never
                // reaches the listener.
                panel.setBusy(true);
                assertEquals(Cursor.WAIT_CURSOR, panel.getCursor().getType());
                // A click at (5, 5) with time and modifiers 0, click count 1, not a popup trigger.
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
                assertEquals(0, clicks[0]);
                // Once busy is cleared, the same click reaches the listener exactly once.
                panel.setBusy(false);
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
                assertEquals(1, clicks[0]);
                return null;
            }
        });
    }

    @Test
    public void windowTitleAndIconComeFromResources() throws Exception {
        // The started frame has the title "Workspace" and an icon image.
        assertEquals("Workspace", frame.getTitle());
        assertNotNull(frame.getIconImage());
        WorkspaceWindow window = (WorkspaceWindow)onEdt(new Callable() {
            public Object call() {
                WorkspaceWindow window = new WorkspaceWindow();
                // setTitle takes a resource key, and getTitle gives the resolved text, "Editor".
                window.setTitle("workspace.editor.title");
                return window;
            }
        });
        assertEquals("Editor", window.getTitle());
    }
}
