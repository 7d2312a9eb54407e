package com.ixleria.core.application.api;

import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows a status text on every registered status bar.
 */
public class Status {
    private static List statusBars = new Vector();

    /**
     * Registers a label that shows the status from now on.
     */
    public static void addStatusBar(JLabel statusBar) {
        statusBars.add(statusBar);
    }

    /**
     * Shows the text on every registered status bar. The labels are set on the event thread:
     * at once when called there, else later.
     */
    public static void setStatus(final String text) {
        Runnable update = new Runnable() {
            public void run() {
                Object[] bars = statusBars.toArray();
                for (int i = 0; i < bars.length; i++) {
                    ((JLabel) bars[i]).setText(text);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }
}
