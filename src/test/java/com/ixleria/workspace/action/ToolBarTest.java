/*
 * Tests the toolbar that the frame's content pane holds at index 0, built from the action model.
 * The focus group's custom components come after the model's items and separators. The test checks
 * item placement, that button enablement follows the item, and that another panel's title-pane
 * toolbar is left alone. Clicking the second focus button brings up a popup listing the focus
 * panels. Clicking the first one, after focus is moved to the navigator tree, gets the editor's
 * text area focused. The steps depend on order: each waitFor must see its state before the next
 * onEdt step runs.
 */
package com.ixleria.workspace.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.action.api.ActionItemButton;
import com.ixleria.workspace.action.api.ActionItemPopupMenu;
import com.ixleria.workspace.action.api.ActionItemToolBar;
import com.ixleria.workspace.action.api.ActionItemToolbarPopupMenu;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspacePanelTitlePane;
import com.ixleria.workspace.window.api.WorkspaceTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * The toolbar built from the action model, its buttons and the focus pull-down.
 */
public class ToolBarTest extends WorkspaceTestSupport {

    /** The toolbar's button of that text. */
    static ActionItemButton button(Container bar, String text) {
        // Only ActionItemButton children are matched, by exact text, and the first match is
        // returned. With no match, the method returns null.
        for (int i = 0; i < bar.getComponentCount(); i++) {
            Component c = bar.getComponent(i);
            if (c instanceof ActionItemButton && text.equals(((ActionItemButton)c).getText())) {
                return (ActionItemButton)c;
            }
        }
        return null;
    }

    @Test
    public void toolBarIsBuiltFromTheActionModelAndFollowsIt() throws Exception {
        // The toolbar is assumed to be the content pane's first child; the cast fails otherwise.
        final ActionItemToolBar bar = (ActionItemToolBar)frame.getContentPane().getComponent(0);
        // The focus group registered under Main.FOCUS_ID is an ActionItemToolbarPopupMenu. Its
        // custom components for this bar are buttons, and index 0 is the one clicked last.
        final List focusButtons = ((ActionItemToolbarPopupMenu)MenuTest.aim().getActionGroup(Main.FOCUS_ID))
            .getCustomComponents(bar);
        final JButton apply = (JButton)focusButtons.get(0);
        final JTextArea area = (JTextArea)MenuTest.find(WM.WM.getPanel(Main.EDITOR_ID), JTextArea.class);
        onEdt(new Callable() {
            public Object call() {
                assertTrue(MenuTest.texts(bar).startsWith("Editor|Navigator|-|Hide Layout|Open Layout|-|"));
                // Index 6 follows the six leading children: Editor, Navigator, separator, Hide
                // Layout, Open Layout and separator.
                assertEquals(6, bar.getComponentIndex(apply));
                // A fresh title pane is built for the editor panel, and its toolbar's last child
                // is taken as the close button.
                JToolBar titleBar = (JToolBar)UIUtils.getChildOfClass(JToolBar.class,
                    new WorkspacePanelTitlePane(WM.WM.findPanel(Main.EDITOR_ID)));
                Component close = titleBar.getComponent(titleBar.getComponentCount() - 1);
                ActionItem added = MenuTest.item("toolBarTest.added", "workspace.tools");
                // Adding to workspace.tools puts the item before the second separator, as the next
                // assertions show.
                MenuTest.aim().addActionItem(added);
                // A change elsewhere leaves the title pane's toolbar and its close button alone.
                assertSame(close, titleBar.getComponent(titleBar.getComponentCount() - 1));
                assertTrue(MenuTest.texts(bar).startsWith("Editor|Navigator|-|Hide Layout|Open Layout|toolBarTest.added|-|"));
                assertTrue(button(bar, "toolBarTest.added").isEnabled());
                added.setEnabled(false);
                assertFalse(button(bar, "toolBarTest.added").isEnabled());
                // The new item pushes the focus buttons one place along: apply from 6 to 7, the
                // second one to 8.
                assertEquals(7, bar.getComponentIndex(apply));
                assertEquals(8, bar.getComponentIndex((Component)focusButtons.get(1)));
                ((JButton)focusButtons.get(1)).doClick();
                // A button given a new action runs only that one.
                int runs = ActionTest.CountingAction.runs;
                ActionItemButton reused = new ActionItemButton();
                reused.setAction(new ActionTest.CountingAction());
                reused.setAction(new ActionTest.CountingAction());
                reused.doClick();
                assertEquals(runs + 1, ActionTest.CountingAction.runs);
                // A pull-down group's buttons start as enabled as the group.
                List pullDown = new ActionItemToolbarPopupMenu().getCustomComponents(new JToolBar());
                assertTrue(((JButton)pullDown.get(0)).isEnabled() && ((JButton)pullDown.get(1)).isEnabled());
                return null;
            }
        });
        // The scan returns FALSE until a showing ActionItemPopupMenu is found in some window. That
        // popup, opened by the click above, is then checked to list Editor|Navigator and hidden.
        assertTrue(waitFor(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    ActionItemPopupMenu popup = (ActionItemPopupMenu)MenuTest.find(windows[i], ActionItemPopupMenu.class);
                    if (popup != null && popup.isShowing()) {
                        assertEquals("Editor|Navigator", MenuTest.texts(popup));
                        popup.setVisible(false);
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
        }));
        onEdt(new Callable() {
            public Object call() {
                // The navigator is focused, and the next wait sees a WorkspaceTree own focus. The
                // later focus change onto the text area is then caused by clicking apply.
                WM.WM.focusPanel(Main.NAVIGATOR_ID, null);
                return null;
            }
        });
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof WorkspaceTree);
            }
        }));
        onEdt(new Callable() {
            public Object call() {
                apply.doClick();
                return null;
            }
        });
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == area);
            }
        }));
    }
}
