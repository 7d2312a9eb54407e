/*
 * Tests the option dialogs by showing each one from a task posted to the event thread and polling
 * for the showing JDialog. show stores the dialog call's return value in the shared one-slot
 * result array, press clicks a button found by a recursive search of the dialog's components, and
 * awaitResult polls until that slot is filled. show clears the slot before each dialog, so an
 * earlier answer is never read as a later one. The tests check button labels and order, the
 * default button, the closing option, multi-line messages and which Option each button yields.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.directory.Lookup;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.action.api.IActionItemManager;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.Option;
import com.ixleria.workspace.window.api.OptionDialog;
import com.ixleria.workspace.window.api.OptionGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Option dialogs show the buttons of their action group and give the option pressed.
 */
public class OptionDialogTest extends WorkspaceTestSupport {

    /** The shown dialog's result, set when its call returns. */
    private final Object[] result = new Object[1];

    @Test
    public void confirmYesNoShowsItsButtonsAndGivesTheOptionPressed() throws Exception {
        // Shown with a null option; the yes/no group gives two buttons, Yes then No.
        final JDialog dialog = show("Delete it?", OptionGroup.YES_NO_GROUP, null);
        List buttons = (List)onEdt(new Callable() {
            public Object call() {
                return buttons(dialog, new ArrayList());
            }
        });
        assertEquals(2, buttons.size());
        assertEquals("Yes", ((JButton)buttons.get(0)).getText());
        assertEquals("No", ((JButton)buttons.get(1)).getText());
        // The default button is polled for rather than read once, and it must be No.
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(dialog.getRootPane().getDefaultButton() != null
                    && "No".equals(dialog.getRootPane().getDefaultButton().getText()));
            }
        }));
        assertEquals(Option.YES, press(dialog, "Yes"));

        final JDialog closing = show("Delete it?", OptionGroup.YES_NO_GROUP, null);
        onEdt(new Callable() {
            public Object call() {
                // Closing the window without pressing a button gives Option.CLOSED.
                closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING));
                return null;
            }
        });
        assertEquals(Option.CLOSED, awaitResult());

        // The message uses the platform line separator, and the text area must hold it unchanged.
        String sep = System.getProperty("line.separator");
        final JDialog lines = show("First line" + sep + "second line", OptionGroup.YES_NO_GROUP, null);
        JTextArea text = (JTextArea)onEdt(new Callable() {
            public Object call() {
                return UIUtils.getChildOfClass(JTextArea.class, lines);
            }
        });
        assertNotNull(text);
        assertEquals("First line" + sep + "second line", text.getText());
        assertEquals(Option.NO, press(lines, "No"));
    }

    @Test
    public void thePressedButtonMapsToItsOptionInEachGroup() throws Exception {
        // Each dialog is shown, pressed and read in turn; for groups other than yes/no, the third
        // argument of show goes to showOptionDialog as its option.
        assertEquals(Option.OK, press(show("m", OptionGroup.OK_CANCEL_GROUP, Option.OK), "OK"));
        assertEquals(Option.CANCEL, press(show("m", OptionGroup.OK_CANCEL_GROUP, Option.OK), "Cancel"));
        assertEquals(Option.NO, press(show("m", OptionGroup.YES_NO_CANCEL_GROUP, Option.YES), "No"));
        // Ordered buttons still map to their own options.
        onEdt(new Callable() {
            public Object call() {
                // The No action item is removed, given a place before Yes and added back, which
                // reorders the buttons.
                IActionItemManager manager = (IActionItemManager)Lookup.get(IActionItemManager.OID);
                ActionItem no = manager.getActionItem("generic.no");
                manager.removeActionItem(no);
                no.setPlaceBefore("generic.yes");
                manager.addActionItem(no);
                return null;
            }
        });
        // No now comes first, and pressing it still gives Option.NO.
        final JDialog ordered = show("m", OptionGroup.YES_NO_GROUP, null);
        assertEquals("No", ((JButton)onEdt(new Callable() {
            public Object call() {
                return buttons(ordered, new ArrayList()).get(0);
            }
        })).getText());
        assertEquals(Option.NO, press(ordered, "No"));
    }

    /**
     * Shows the dialog later on the event thread (confirmYesNo when group is YES_NO_GROUP) and
     * gives it once it is showing.
     */
    private JDialog show(final String msg, final OptionGroup group, final Option option) throws Exception {
        // Cleared first so that awaitResult waits for this dialog's answer.
        result[0] = null;
        // The dialog call runs as a posted task while the test thread polls for its window, since
        // the call hands back its Option only once the dialog is answered.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (group == OptionGroup.YES_NO_GROUP) {
                    result[0] = OptionDialog.confirmYesNo(msg, "title");
                } else {
                    result[0] = OptionDialog.showOptionDialog(msg, "title", OptionDialog.QUESTION_ICON, group, option);
                }
            }
        });
        final JDialog[] found = new JDialog[1];
        assertTrue(waitFor(new Callable() {
            public Object call() {
                // Scans every window; if several dialogs are showing, the last one listed is
                // taken.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof JDialog && windows[i].isShowing()) {
                        found[0] = (JDialog)windows[i];
                    }
                }
                return Boolean.valueOf(found[0] != null);
            }
        }));
        return found[0];
    }

    /** Clicks the dialog's button of that text and gives the option returned. */
    private Option press(final JDialog dialog, final String text) throws Exception {
        onEdt(new Callable() {
            public Object call() {
                List buttons = buttons(dialog, new ArrayList());
                for (int i = 0; i < buttons.size(); i++) {
                    // Every button whose text matches is clicked; if none matches, nothing is
                    // clicked and the wait in awaitResult fails.
                    if (text.equals(((AbstractButton)buttons.get(i)).getText())) {
                        ((AbstractButton)buttons.get(i)).doClick();
                    }
                }
                return null;
            }
        });
        return awaitResult();
    }

    private Option awaitResult() throws Exception {
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(result[0] != null);
            }
        }));
        return (Option)result[0];
    }

    /**
     * Depth-first in component order, so the list follows the order of the dialog's buttons;
     * children of a JButton are not searched.
     */
    private static List buttons(Container container, List list) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton) {
                list.add(children[i]);
            } else if (children[i] instanceof Container) {
                buttons((Container)children[i], list);
            }
        }
        return list;
    }
}
