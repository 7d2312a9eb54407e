/*
 * Checks the exit path through the window.closeWindow command and the failure of
 * window.launchBrowser. The first test adds an application listener that counts its calls and
 * vetoes, closes the window, and expects the frame to stay showing and the application not to have
 * exited. With the listener removed, it sets known bounds, closes again, waits for the exit and
 * reads the settings file written for the default window type back as a serialized Map holding
 * those bounds. closeWindow runs the command on the event thread through onEdt.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.core.application.api.AM;
import com.ixleria.core.application.api.IApplicationListener;
import com.ixleria.core.application.api.IApplicationManager;
import com.ixleria.core.application.api.VetoException;
import com.ixleria.core.command.api.CM;
import com.ixleria.core.command.api.CommandException;
import com.ixleria.core.directory.Lookup;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.IWindowManager;
import com.ixleria.workspace.window.api.WorkspaceWindow;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Close the main window (exit) and launch a browser.
 */
public class ExitTest extends WorkspaceTestSupport {

    @Test
    public void closeWindowExitsUnlessAListenerVetoes() throws Exception {
        IApplicationManager am = (IApplicationManager)Lookup.get("com.ixleria.core.application.api.IApplicationManager");
        // A one-slot array lets the anonymous listener count its calls.
        final int[] asked = new int[1];
        IApplicationListener veto = new IApplicationListener() {
            public void applicationWillBeExited() throws VetoException {
                asked[0]++;
                throw new VetoException("busy");
            }
        };
        am.addApplicationListener(veto);
        closeWindow();
        // Waits until the listener has been asked exactly once.
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(asked[0] == 1);
            }
        }));
        // The sleep and flush give a vetoed exit time to take effect before the frame is checked
        // as still showing and not exited.
        Thread.sleep(300);
        flush();
        assertTrue(frame.isShowing());
        assertFalse(AM.AM.exited());

        am.removeApplicationListener(veto);
        // Distinct bounds set before the second close are the value expected in the saved state.
        final Rectangle bounds = new Rectangle(30, 40, 500, 400);
        onEdt(new Callable() {
            public Object call() {
                frame.setBounds(bounds);
                return null;
            }
        });
        closeWindow();
        assertTrue(waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(AM.AM.exited());
            }
        }));
        // After the exit the frame is disposed, so it is no longer displayable.
        assertFalse(frame.isDisplayable());
        // The window state is a serialized Map in a file named after the default window type id
        // inside the settings directory; its BOUNDS entry must equal the bounds set above.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(settings, IWindowManager.DEFAULT_WINDOW_TYPE_ID)));
        Map saved = (Map)in.readObject();
        in.close();
        assertEquals(bounds, saved.get(WorkspaceWindow.BOUNDS));
    }

    @Test
    public void launchBrowserFailureNamesTheUrl() throws Exception {
        Map inputs = new HashMap();
        inputs.put("url", "https://example.com/page");
        // The test expects no browser to be available, so the command must throw a
        // CommandException whose message includes the URL it was given.
        try {
            CM.CM.execute("window.launchBrowser", inputs);
            fail("Xvfb has no desktop browser");
        }
        catch (CommandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("https://example.com/page"));
        }
    }

    void closeWindow() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                Map inputs = new HashMap();
                inputs.put("windowId", IWindowManager.DEFAULT_WINDOW_TYPE_ID);
                CM.CM.execute("window.closeWindow", inputs);
                return null;
            }
        });
    }
}
