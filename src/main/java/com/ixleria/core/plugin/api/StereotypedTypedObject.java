package com.ixleria.core.plugin.api;

import com.ixleria.beans.IStereotyped;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a type descriptor: the name of the class it stands for and its stereotypes.
 */
public class StereotypedTypedObject implements IStereotyped {
    /**
     * The full name of the class this type stands for.
     */
    protected String typeClass = null;
    protected List stereotypes = new ArrayList();

    /**
     * @return Returns the typeClass.
     */
    public String getTypeClass() {
        return this.typeClass;
    }

    /**
     * @param typeClass
     *            The typeClass to set.
     */
    public void setTypeClass(String typeClass) {
        this.typeClass = typeClass;
    }

    public void addStereotype(String stereotype) {
        this.stereotypes.add(stereotype);
    }

    public boolean isStereotype(String stereotype) {
        return this.stereotypes.contains(stereotype);
    }

    /**
     * Returns the live list of stereotypes.
     */
    public List getStereotypes() {
        return this.stereotypes;
    }

    /**
     * The given list is kept as it is, not copied.
     */
    public void setStereotypes(List stereotypes) {
        this.stereotypes = stereotypes;
    }
}
