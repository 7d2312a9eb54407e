package com.ixleria.ui.components;

import javax.swing.JSplitPane;

/**
 * A JSplitPane whose divider can be pushed to either end.
 */
public class XSplitPane extends JSplitPane {

    /**
     * Moves the divider to its minimum location.
     */
    public void toMinimum() {
        setDividerLocation(getMinimumDividerLocation());
    }

    /**
     * Moves the divider to its maximum location.
     */
    public void toMaximum() {
        setDividerLocation(getMaximumDividerLocation());
    }
}
