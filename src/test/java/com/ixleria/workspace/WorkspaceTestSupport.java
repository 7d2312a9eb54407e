package com.ixleria.workspace;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program through Main before each test, in a settings folder of its own, and disposes
 * every window after it. Also runs code on the event thread and waits for conditions.
 */
public abstract class WorkspaceTestSupport {

    private static int runs = 0;

    protected File settings = null;

    protected JFrame frame = null;

    @Before
    public void startProgram() throws Exception {
        settings = new File("target/settings/" + getClass().getSimpleName() + "-" + (runs++));
        System.setProperty("workspace.settings", settings.getPath());
        frame = (JFrame)onEdt(new Callable() {
            public Object call() {
                return Main.start();
            }
        });
        flush();
    }

    @After
    public void stopProgram() throws Exception {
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
