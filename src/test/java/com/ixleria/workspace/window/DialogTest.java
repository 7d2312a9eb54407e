/*
 * Tests workspace dialogs and a DefaultDialogController subclass. The first test registers a
 * dialog type, checks that the first dialog of a name is centred on screen, moves it, disposes it,
 * and expects a new dialog of the same name at the moved location. The other tests build
 * controllers through make(): bindModel then bindView on a plain owned JDialog. They check that OK
 * is enabled only while the dialog is shown and the rule in checkState allows it. Enter submits
 * through onOk and sets the model's "ok" property; Cancel, the window's close and a refused rule
 * leave it unset.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.ui.bindings.Model;
import com.ixleria.ui.bindings.UI;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.DefaultDialogController;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspaceDialog;
import com.ixleria.workspace.window.api.WorkspaceDialogType;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Workspace dialogs keep their bounds; the dialog controller's OK, Enter,
 * Cancel and close.
 */
public class DialogTest extends WorkspaceTestSupport {

    @Test
    public void getDialogCentresItAndRestoresTheBoundsSavedOnDispose() throws Exception {
        // The settings folder outlives a Maven run, so each run uses a dialog name of its own.
        final String name = "test.dialog" + System.nanoTime();
        // The type's oid is passed to getDialog, with the unique name and null arguments.
        final WorkspaceDialog dialog = (WorkspaceDialog)onEdt(new Callable() {
            public Object call() {
                WorkspaceDialogType type = new WorkspaceDialogType();
                type.setOid("test.dialog");
                type.setTitle("Test dialog");
                WM.WM.addDialogType(type);
                return WM.WM.getDialog("test.dialog", name, null);
            }
        });
        // The dialog is owned by the test's frame.
        assertSame(frame, dialog.getOwner());
        assertEquals("Test dialog", dialog.getTitle());
        // A title given to the constructor is kept.
        assertEquals("Replace in notes", ((WorkspaceDialog)onEdt(new Callable() {
            public Object call() {
                // The arguments array carries the owner, a title and Boolean.FALSE, and the title
                // given here wins over the type's title.
                return WM.WM.getDialog("test.dialog", "replace" + name, new Object[] {frame, "Replace in notes", Boolean.FALSE});
            }
        })).getTitle());
        assertTrue(waitFor(new Callable() {
            public Object call() {
                Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                // The expected location is the centring formula. For example, on a 1920 by 1080
                // screen a 400 by 300 dialog sits at (760, 390).
                return Boolean.valueOf(dialog.getWidth() > 0 && dialog.getLocation().equals(
                    new Point((screen.width - dialog.getWidth()) / 2, (screen.height - dialog.getHeight()) / 2)));
            }
        }));
        // The X server's late notices may undo a move, so move it until it stays.
        final int[] stable = new int[1];
        // The counter resets to 0 each time the dialog has drifted and is moved back. It only
        // passes once six calls in a row find it at (13, 17).
        assertTrue(waitFor(new Callable() {
            public Object call() {
                if (!new Point(13, 17).equals(dialog.getLocation())) {
                    dialog.setLocation(13, 17);
                    stable[0] = 0;
                }
                return Boolean.valueOf(++stable[0] > 5);
            }
        }));
        onEdt(new Callable() {
            public Object call() {
                WM.WM.disposeDialog(dialog);
                // Disposing stores the bounds, so a new dialog of the same name opens at the
                // stored location.
                assertEquals(new Point(13, 17), WM.WM.getDialog("test.dialog", name, null).getLocation());
                return null;
            }
        });
    }

    @Test
    public void okIsEnabledByTheRuleAndEnterSubmits() throws Exception {
        final Controller c = make();
        onEdt(new Callable() {
            public Object call() throws Exception {
                // Before show, OK starts disabled even though the rule allows it.
                assertFalse(c.ok().isEnabled());
                c.show();
                // A property change while shown runs checkState, and allowed is true, so OK
                // becomes enabled.
                c.propertyChange(null);
                assertTrue(c.ok().isEnabled());
                enter(c);
                return null;
            }
        });
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(!c.dialog().isShowing());
            }
        }));
        // busyInOk was set inside onOk, so both buttons were disabled while it ran.
        assertTrue(c.busyInOk);
        assertEquals(Boolean.TRUE, c.model().getProperty("ok"));
    }

    @Test
    public void hiddenOrRefusedDialogsDoNotSubmitAndCancelOrCloseLeaveOkUnset() throws Exception {
        final Controller c = make();
        final Controller x = make();
        onEdt(new Callable() {
            public Object call() throws Exception {
                c.propertyChange(null);
                // The rule is not run while the dialog is hidden, so OK stays disabled.
                assertFalse("validation runs only while shown", c.ok().isEnabled());
                c.show();
                c.propertyChange(null);
                // With the rule now refusing, Enter must neither submit nor leave OK enabled.
                c.allowed = false;
                enter(c);
                assertFalse(c.ok().isEnabled());
                // Cancel on c and the close event on x should each hide their dialog without
                // calling onOk.
                c.handleCancel(null);
                x.show();
                x.dialog().dispatchEvent(new WindowEvent(x.dialog(), WindowEvent.WINDOW_CLOSING));
                return null;
            }
        });
        flush();
        // The sum of both counters is checked, so neither controller ran onOk.
        assertEquals(0, c.oks + x.oks);
        assertFalse(c.dialog().isShowing() || x.dialog().isShowing());
        assertNull(c.model().getProperty("ok"));
        assertNull(x.model().getProperty("ok"));
    }

    /** Releases Enter through the key listener bindView added to the dialog. */
    private static void enter(Controller c) {
        JDialog d = c.dialog();
        // The listener bindView added is assumed to be first. It is called directly with a
        // KEY_RELEASED Enter event rather than through the event queue.
        d.getKeyListeners()[0].keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
    }

    private Controller make() throws Exception {
        return (Controller)onEdt(new Callable() {
            public Object call() {
                // The inherited fields are filled by the constructor before bindModel and
                // bindView, which run in that order.
                Controller c = new Controller(new JDialog(frame));
                UI ui = new UI(c.dialog(), new Model());
                c.bindModel(ui);
                c.bindView(ui);
                return c;
            }
        });
    }

    /** A controller whose rule is the allowed flag. */
    static class Controller extends DefaultDialogController {
        /**
         * This is the only input to checkState's rule; the tests flip it to refuse submission.
         */
        boolean allowed = true;
        boolean busyInOk = false;
        int oks = 0;

        Controller(JDialog d) {
            // The dialog is non-modal, so the test bodies carry on after c.show() instead of
            // blocking.
            modal = false;
            dialog = d;
            ok = new JButton("OK");
            cancel = new JButton("Cancel");
            message = new JLabel();
            title = new JLabel();
            d.getContentPane().setLayout(new FlowLayout());
            d.getContentPane().add(message);
            d.getContentPane().add(ok);
            d.getContentPane().add(cancel);
        }

        protected void checkState() {
            // Each check copies the allowed flag into setCanProceed, which the tests see through
            // OK's enabled state.
            setCanProceed(allowed);
        }

        public boolean onOk() {
            oks++;
            // Records whether OK and Cancel were both disabled while onOk runs. Returning true
            // goes with the first dialog test's expectation that the dialog is hidden and "ok" is
            // TRUE.
            busyInOk = !ok.isEnabled() && !cancel.isEnabled();
            return true;
        }

        JDialog dialog() {
            return dialog;
        }

        JButton ok() {
            return ok;
        }

        Model model() {
            return model;
        }
    }
}
