package com.ixleria.util;

/**
 * String helpers.
 */
public class StringUtils {
    /**
     * Replaces every occurrence of from in s with to, literally. A null s gives null.
     */
    public static String replaceAll(String s, String from, String to) {
        if (s == null) {
            return null;
        }
        return s.replace(from, to);
    }
}
