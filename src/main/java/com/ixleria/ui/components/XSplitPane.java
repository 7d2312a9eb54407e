package com.ixleria.ui.components;

import javax.swing.JSplitPane;

/**
 * A JSplitPane whose divider can be pushed to either end.
 */
public class XSplitPane extends JSplitPane {

    /**
     * Space is shared equally between both sides, so a pane first laid out at no size still
     * splits its area in halves once it gets one.
     */
    public XSplitPane() {
        setResizeWeight(0.5);
    }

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
