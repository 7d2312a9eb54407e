package com.ixleria.workspace.window.plaf.ixleria;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Rollover toolbar UI with no border and no margins, so the toolbar fits in a title pane.
 */
public class IxleriaCompressedRolloverToolBarUI extends IxleriaRolloverToolBarUI {

    /**
     * Default Constructor
     */
    public IxleriaCompressedRolloverToolBarUI() {
    }

    /**
     * Create the UI for the given toolbar.
     */
    public static ComponentUI createUI(JComponent c) {
        return new IxleriaCompressedRolloverToolBarUI();
    }

    /**
     * Install the defaults, then drop the toolbar border and margin.
     */
    protected void installDefaults() {
        super.installDefaults();
        toolBar.setBorder(null);
        toolBar.setMargin(new Insets(0, 0, 0, 0));
    }

    /**
     * Give the button its rollover border with no margin inside it.
     */
    protected void setBorderToRollover(Component c) {
        super.setBorderToRollover(c);
        if (c instanceof AbstractButton) {
            ((AbstractButton) c).setMargin(new Insets(0, 0, 0, 0));
        }
    }
}
