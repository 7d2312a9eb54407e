package com.ixleria.util;

/**
 * Tells which operating system the program runs on.
 */
public class OSUtils {
    /**
     * Returns true on Mac OS X.
     */
    public static boolean isMacOSX() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac os x");
    }
}
