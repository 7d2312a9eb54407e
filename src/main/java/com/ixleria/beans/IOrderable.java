package com.ixleria.beans;

import java.util.List;

/**
 * An object that can be ordered among others by naming the ones it goes before and after.
 */
public interface IOrderable {
    /**
     * Returns the id that others name in their before and after lists.
     */
    String getOrderKey();

    /**
     * Returns the ids this object is placed before.
     */
    List getPlaceBeforeList();

    /**
     * Returns the ids this object is placed after.
     */
    List getPlaceAfterList();
}
