package com.ixleria.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.workspace.window.api.MainFrame;

import org.junit.Test;

/**
 * Job 1: the program starts with its main window.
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
}
