package com.ixleria.core.threads;

import javax.swing.SwingUtilities;

/**
 * Runs work on the event thread.
 */
public class ThreadManager {
    /**
     * Runs the runnable later on the event thread.
     */
    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
