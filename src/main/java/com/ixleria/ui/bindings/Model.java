package com.ixleria.ui.bindings;

import java.util.HashMap;
import java.util.Map;

/**
 * The data behind a view: named properties.
 */
public class Model {
    protected Map properties = new HashMap();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Returns the property's value, null when it is not set.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
