package com.ixleria.beans;

import java.util.List;

/**
 * An object that carries a list of stereotypes, plain names that others match against.
 */
public interface IStereotyped {
    /**
     * Adds a stereotype.
     */
    void addStereotype(String stereotype);

    /**
     * Returns true when the object has that stereotype.
     */
    boolean isStereotype(String stereotype);

    /**
     * Returns the list of stereotypes.
     */
    List getStereotypes();

    /**
     * Replaces the list of stereotypes.
     */
    void setStereotypes(List stereotypes);
}
