package com.ixleria.util;

import java.util.UUID;

/**
 * Makes unique ids.
 */
public class UuidUtils {
    /**
     * Returns a new unique id, a random UUID string.
     */
    public static String createOid() {
        return UUID.randomUUID().toString();
    }
}
