package com.ixleria.beans;

import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Set;

/**
 * An object that holds named properties and tells listeners when they change.
 */
public interface IConfigurable {
    /**
     * Sets the property of that name.
     */
    void setProperty(String name, Object value);

    /**
     * Returns the property of that name, or null.
     */
    Object getProperty(String name);

    /**
     * Returns the map of all properties.
     */
    Map getProperties();

    /**
     * Replaces all properties with the entries of the map.
     */
    void setProperties(Map properties);

    /**
     * Returns the names of all properties.
     */
    Set keySet();

    /**
     * Adds a listener that is told of every property change.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);
}
