package com.ixleria.core.directory;

import java.util.Hashtable;
import java.util.Map;

/**
 * The directory of the application's services. Each one is kept under the full name of its
 * interface.
 */
public class Lookup {
    private static Map entries = new Hashtable();

    /**
     * Returns the object registered under that name, or null.
     */
    public static Object get(String name) {
        return entries.get(name);
    }

    /**
     * Registers the object under that name, replacing any earlier one. A null value removes
     * the name.
     */
    public static void put(String name, Object value) {
        if (value == null) {
            entries.remove(name);
        } else {
            entries.put(name, value);
        }
    }
}
