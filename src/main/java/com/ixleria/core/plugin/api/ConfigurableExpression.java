package com.ixleria.core.plugin.api;

import com.ixleria.beans.IExpression;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base expression that can tell listeners when its value may have changed. Subclasses
 * implement doEvaluate.
 */
public abstract class ConfigurableExpression implements IExpression {
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Returns the value of the expression for that context.
     */
    public abstract boolean doEvaluate(Object context);

    /**
     * @see IExpression#evaluate(Object)
     */
    public boolean evaluate(Object context) {
        return this.doEvaluate(context);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Tells the listeners of a change. Nothing is sent when both values are equal and not null.
     */
    public void firePropertyChange(String key, Object oldValue, Object newValue) {
        this.changeSupport.firePropertyChange(key, oldValue, newValue);
    }
}
