/*
 * Pairs a rendered Swing component with the Model holding its data; both are set at construction
 * and only read afterwards.
 */
package com.ixleria.ui.bindings;

import java.awt.Component;

/**
 * A rendered view together with its model.
 */
public class UI {
    protected Component view = null;
    protected Model model = null;

    public UI(Component view, Model model) {
        this.view = view;
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    public Component getView() {
        return view;
    }
}
