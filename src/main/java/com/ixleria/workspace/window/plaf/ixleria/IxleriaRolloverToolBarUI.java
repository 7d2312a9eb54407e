package com.ixleria.workspace.window.plaf.ixleria;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Toolbar UI whose buttons show their border only while the mouse is over them.
 */
public class IxleriaRolloverToolBarUI extends BasicToolBarUI {

    /**
     * Default Constructor
     */
    public IxleriaRolloverToolBarUI() {
    }

    /**
     * Create the UI for the given toolbar.
     */
    public static ComponentUI createUI(JComponent c) {
        return new IxleriaRolloverToolBarUI();
    }

    /**
     * Install the defaults and turn on rollover borders.
     */
    protected void installDefaults() {
        super.installDefaults();
        setRolloverBorders(true);
    }
}
