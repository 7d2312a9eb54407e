/*
 * Checks the main frame started through WorkspaceTestSupport: its type, title, menu bar and
 * current layout. It then checks that the first bounds are inset from the screen, and that bounds
 * set later come back after the program exits and starts again in the same settings folder.
 */
package com.ixleria.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.workspace.window.api.MainFrame;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.concurrent.Callable;


import org.junit.Test;

/**
 * The program starts with its main window.
 */
public class StartTest extends WorkspaceTestSupport {

    @Test
    public void startShowsTheMainWindowWithItsParts() throws Exception {
        assertTrue(frame instanceof MainFrame);
        assertTrue(frame.isShowing());
        assertEquals("Workspace", frame.getTitle());
        assertNotNull(frame.getJMenuBar());
        assertNotNull(((MainFrame)frame).getCurrentWorkspaceLayout());
    }

    @Test
    public void boundsStartInsetAndComeBackAfterExit() throws Exception {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The default leaves 20 pixels at left, top and right and 40 at the bottom; a 1920 by 1080
        // screen gives (20, 20, 1880, 1020).
        assertEquals(new Rectangle(20, 20, screen.width - 40, screen.height - 60), frame.getBounds());
        final Rectangle moved = new Rectangle(35, 45, 500, 400);
        // The X server may still answer the first placement: set the bounds until they stay.
        final int[] stayed = new int[1];
        assertTrue(waitFor(new Callable() {
            public Object call() {
                // The bounds must read as moved on five checks in a row, 50 ms apart; any other
                // reading resets the count and sets them again.
                if (moved.equals(frame.getBounds())) {
                    stayed[0]++;
                } else {
                    stayed[0] = 0;
                    frame.setBounds(moved);
                }
                return Boolean.valueOf(stayed[0] >= 5);
            }
        }));
        exitAndStartAgain();
        // After the restart the frame must open at the bounds it had when it closed.
        assertEquals(moved, frame.getBounds());
    }
}
