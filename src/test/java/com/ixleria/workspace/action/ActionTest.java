/*
 * Tests the action framework inside a running workspace. Menu items built from ActionItems run a
 * command, an Action class or the focused component's own action. Their enabled and visible state
 * follows expressions and the relevant focus owner that BasicFocusUtils tracks. Help ids and texts
 * fall back on the help manager and the resources, and failing expressions or an application exit
 * disable items. Menu lookups go through MenuTest, and focus moves through the window manager,
 * with the test waiting until BasicFocusUtils reports the expected component.
 */
package com.ixleria.workspace.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.beans.IExpression;
import com.ixleria.core.application.api.AM;
import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.ConfigurableExpression;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.action.api.ActionGroup;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.help.api.HelpDocument;
import com.ixleria.workspace.help.api.IHelpManager;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspaceTree;
import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;

import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/**
 * Invoking action items, their appearance and their help, and the rules
 * of ActionBean they rest on.
 */
public class ActionTest extends WorkspaceTestSupport {

    /** An Action that counts its runs. */
    public static class CountingAction extends AbstractAction {
        /**
         * Static, because the test hands over only the class name and never sees the instance that
         * runs; the test resets it before use.
         */
        static int runs = 0;

        public void actionPerformed(ActionEvent e) {
            runs++;
        }
    }

    /** An expression whose value the test sets, telling its listeners. */
    static class Flag extends ConfigurableExpression {
        boolean value = true;

        public boolean doEvaluate(Object context) {
            return value;
        }

        void set(boolean value) {
            this.value = value;
            // Old and new always differ, so listeners get a change event on every call of set.
            firePropertyChange("value", Boolean.valueOf(!value), Boolean.valueOf(value));
        }
    }

    /** Focuses the panel through the window manager and waits until its component is the relevant focus owner. */
    static void focus(final String panelId, final Class type) throws Exception {
        onEdt(new Callable() {
            public Object call() {
                WM.WM.focusPanel(panelId, null);
                return null;
            }
        });
        // Focus requests complete later on the event queue, so the owner is polled until it has
        // the expected type.
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(type.isInstance(BasicFocusUtils.getLastRelevantFocusOwner()));
            }
        }));
    }

    @Test
    public void invokingAnItemRunsItsCommandActionOrComponentAction() throws Exception {
        final JTextArea area = (JTextArea)MenuTest.find(WM.WM.getPanel(Main.EDITOR_ID), JTextArea.class);
        onEdt(new Callable() {
            public Object call() {
                assertNotNull(WM.WM.findPanel(Main.NAVIGATOR_ID).getParent());
                // Clicking Window > Navigator is expected to detach the navigator panel from its
                // parent.
                MenuTest.menuItem(frame, "Window", "Navigator").doClick();
                assertNull(WM.WM.findPanel(Main.NAVIGATOR_ID).getParent());

                CountingAction.runs = 0;
                ActionItem counted = MenuTest.item("actionTest.counted", "workspace.edit");
                counted.setActionClass(CountingAction.class.getName());
                // The item is enabled only until the first run, so after one click it must read as
                // disabled.
                counted.setEnabledExpression(new IExpression() {
                    public boolean evaluate(Object context) {
                        return CountingAction.runs == 0;
                    }
                });
                MenuTest.aim().addActionItem(counted);
                JMenuItem widget = MenuTest.menuItem(frame, "Edit", "actionTest.counted");
                widget.doClick();
                assertEquals(1, CountingAction.runs);
                assertFalse(widget.isEnabled());
                // Emptying the clipboard first means the later check passes only if Copy put the
                // text there.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
                area.setText("copied text");
                area.selectAll();
                return null;
            }
        });
        // Copy acts on the relevant focus owner, so the text area must hold focus before the menu
        // item is clicked.
        focus(Main.EDITOR_ID, JTextArea.class);
        onEdt(new Callable() {
            public Object call() throws Exception {
                MenuTest.menuItem(frame, "Edit", "Copy").doClick();
                assertEquals("copied text", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
                return null;
            }
        });
    }

    @Test
    public void appearanceFollowsResourcesExpressionsAndFocus() throws Exception {
        final Flag flag = new Flag();
        final JMenuItem copy = (JMenuItem)onEdt(new Callable() {
            public Object call() {
                ActionItem shown = MenuTest.item("actionTest.shown", "workspace.edit");
                shown.setEnabledExpression(flag);
                shown.setVisibleExpression(flag);
                MenuTest.aim().addActionItem(shown);
                JMenuItem widget = MenuTest.menuItem(frame, "Edit", "actionTest.shown");
                assertTrue(widget.isEnabled() && widget.isVisible());
                // One false value disables and hides the item at once, through the flag's change
                // event.
                flag.set(false);
                assertFalse(widget.isEnabled() || widget.isVisible());

                JMenuItem copy = MenuTest.menuItem(frame, "Edit", "Copy");
                assertEquals("Copy the selection", copy.getToolTipText());
                assertEquals('C', copy.getMnemonic());
                return copy;
            }
        });
        focus(Main.EDITOR_ID, JTextArea.class);
        assertTrue(copy.isEnabled());
        // Opening the menu parks the focus on the root pane; Copy stays enabled for the text area.
        onEdt(new Callable() {
            public Object call() {
                frame.getJMenuBar().getMenu(1).doClick();
                return null;
            }
        });
        // flush lets the events queued by opening the menu run before enabled is checked again.
        flush();
        assertTrue(copy.isEnabled());
        // Run while the open menu holds the focus, Copy stays visible for the text area.
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JPopupMenu);
            }
        }));
        onEdt(new Callable() {
            public Object call() {
                // isRelevant rejects a JPopupMenu owner, so lastRelevantFocusOwner still names the
                // text area when Copy runs.
                copy.doClick();
                assertTrue(copy.isVisible());
                // Closing the menu empties the selected path; while it is not empty isRelevant
                // rejects every owner, and the next focus wait would fail.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                return null;
            }
        });
        focus(Main.NAVIGATOR_ID, WorkspaceTree.class);
        // With the tree as the relevant owner, the text area's Copy is disabled.
        assertFalse(copy.isEnabled());
        // Menus rebuilt while the tree has the focus show Copy again for the text area.
        onEdt(new Callable() {
            public Object call() {
                ActionGroup group = new ActionGroup();
                group.setGroupId("actionTest.group");
                // The group sits in the menu bar, so adding it and an item in it rebuilds the
                // menus.
                group.addActionLocation(Main.MENU_BAR_ID);
                MenuTest.aim().addActionGroup(group);
                MenuTest.aim().addActionItem(MenuTest.item("actionTest.grouped", "actionTest.group"));
                return null;
            }
        });
        focus(Main.EDITOR_ID, JTextArea.class);
        assertTrue(MenuTest.menuItem(frame, "Edit", "Copy").isVisible());
        // An empty group reordered by getItems still evaluates against its own context.
        final Object context = new Object();
        ActionGroup own = new ActionGroup(context);
        own.setEnabledExpression(new IExpression() {
            public boolean evaluate(Object evaluated) {
                return evaluated == context;
            }
        });
        // getItems runs the group's evaluation; enabled is true only if the expression received
        // the object given to the constructor.
        own.getItems();
        assertTrue(own.enabled);
    }

    @Test
    public void helpIdComesFromTheHelpManagerOrTheHelpUrl() {
        IHelpManager help = (IHelpManager)Lookup.get("com.ixleria.workspace.help.api.IHelpManager");
        // The help manager already holds a document for workspace.helpPage, so that id is taken as
        // the item's help id.
        assertEquals("workspace.helpPage", MenuTest.aim().getActionItem("workspace.helpPage").getHelpId());
        assertEquals("https://example.com/", help.getHelpDocument("workspace.helpPage").getUrl());
        HelpDocument exit = new HelpDocument();
        exit.setHelpId("workspace.exit");
        help.addHelpDocument(exit);
        // Registering a document under workspace.exit gives that item a help id; workspace.copy
        // has neither a document nor a help URL, so it gets null.
        assertEquals("workspace.exit", MenuTest.aim().getActionItem("workspace.exit").getHelpId());
        assertNull(MenuTest.aim().getActionItem("workspace.copy").getHelpId());
    }

    @Test
    public void textsAndKeysFallBackOnTheResources() throws Exception {
        ActionItem plain = MenuTest.item("actionTest.plain", "workspace.edit");
        // Without a resource text the id itself is the text, and the description stays null.
        assertEquals("actionTest.plain", plain.getText());
        assertNull(plain.getDescription());
        ActionItem exit = MenuTest.item("workspace.exit", "workspace.file");
        // Here the text is a resource key that resolves to Copy, while the accelerator still comes
        // from workspace.exit.
        exit.setText("workspace.copy.text");
        assertEquals("Copy", exit.getText());
        assertEquals(KeyStroke.getKeyStroke("ctrl Q"), exit.getAccelerator());
        final ActionItem mac = MenuTest.item("workspace.exit", "workspace.file");
        onEdt(new Callable() {
            public Object call() {
                // os.name is swapped on the event thread and restored in finally, so later tests
                // see the real platform; on a Mac the accelerator uses meta instead of ctrl.
                String os = System.getProperty("os.name");
                System.setProperty("os.name", "Mac OS X");
                try {
                    assertEquals(KeyStroke.getKeyStroke("meta Q"), mac.getAccelerator());
                } finally {
                    System.setProperty("os.name", os);
                }
                return null;
            }
        });
    }

    @Test
    public void failingExpressionsAndExitDisableItems() throws Exception {
        ActionItem failing = MenuTest.item("actionTest.failing", "workspace.edit");
        failing.setEnabledExpression(new IExpression() {
            public boolean evaluate(Object context) {
                // The thrown exception must not escape: the item simply reads as disabled.
                throw new IllegalStateException("broken");
            }
        });
        assertFalse(failing.isEnabled());
        final ActionItem editor = MenuTest.aim().getActionItem("workspace.toggleEditor");
        assertTrue(editor.isEnabled() && editor.isVisible() && editor.isSelected());
        onEdt(new Callable() {
            public Object call() {
                // After exit the toggle item must report disabled, hidden and not selected.
                AM.AM.exit();
                return null;
            }
        });
        assertFalse(editor.isEnabled() || editor.isVisible() || editor.isSelected());
    }
}
