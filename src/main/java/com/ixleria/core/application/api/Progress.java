package com.ixleria.core.application.api;

import java.util.List;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * Shows a progress value on every registered progress bar.
 */
public class Progress {
    private static List progressBars = new Vector();

    /**
     * Registers a progress bar that shows the progress from now on.
     */
    public static void addProgressBar(JProgressBar progressBar) {
        progressBars.add(progressBar);
    }

    /**
     * Sets the value of every registered progress bar.
     */
    public static void setProgress(int value) {
        Object[] bars = progressBars.toArray();
        for (int i = 0; i < bars.length; i++) {
            ((JProgressBar) bars[i]).setValue(value);
        }
    }
}
