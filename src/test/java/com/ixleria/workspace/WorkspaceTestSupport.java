package com.ixleria.workspace;

import com.ixleria.core.application.api.AM;
import com.ixleria.core.application.api.IApplicationManager;
import com.ixleria.core.command.api.CM;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program through Main before each test, in a new settings folder of its own, and disposes
 * every window after it. Also runs code on the event thread and waits for conditions.
 */
public abstract class WorkspaceTestSupport {

    static {
        // Loads MouseEvent before a window shows: loading it on the event thread while the X
        // toolkit thread makes its first crossing event deadlocks the JDK.
        MouseEvent.getMouseModifiersText(0);
    }

    protected File settings = null;

    protected JFrame frame = null;

    @Before
    public void startProgram() throws Exception {
        settings = new File("target/settings/" + getClass().getSimpleName() + "-" + System.nanoTime());
        System.setProperty("workspace.settings", settings.getPath());
        frame = (JFrame)onEdt(new Callable() {
            public Object call() {
                JFrame started = Main.start();
                started.toFront();
                started.requestFocus();
                return started;
            }
        });
        // Without a window manager the new frame gets the focus only when it asks for it; until
        // then the focus manager may still name a window of an earlier test.
        waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(frame.isFocused());
            }
        });
    }

    @After
    public void stopProgram() throws Exception {
        final IApplicationManager applicationManager = AM.AM;
        onEdt(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i].isDisplayable()) {
                        windows[i].dispose();
                    }
                }
                return null;
            }
        });
        // The main frame's exit check ends on a worker thread: let it finish before the next start.
        waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(applicationManager.exited());
            }
        });
    }

    /**
     * Closes the main window, waits for the exit, then starts the program again in the same
     * settings folder.
     */
    protected void exitAndStartAgain() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                CM.CM.execute("window.closeWindow", new HashMap());
                return null;
            }
        });
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(AM.AM.exited());
            }
        }));
        System.setProperty("workspace.settings", settings.getPath());
        frame = (JFrame)onEdt(new Callable() {
            public Object call() {
                return Main.start();
            }
        });
    }

    /**
     * Runs the callable on the event thread and gives back its result; its failure is thrown.
     */
    public static Object onEdt(final Callable callable) throws Exception {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = callable.call();
                } catch (Throwable t) {
                    result[1] = t;
                }
            }
        });
        if (result[1] instanceof Exception) {
            throw (Exception)result[1];
        }
        if (result[1] instanceof Error) {
            throw (Error)result[1];
        }
        return result[0];
    }

    /**
     * Lets the event thread run what is queued so far, twice over.
     */
    public static void flush() throws Exception {
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Waits up to ten seconds for the condition, checked on the event thread; false when it never held.
     */
    public static boolean waitFor(Callable condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (Boolean.TRUE.equals(onEdt(condition))) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
