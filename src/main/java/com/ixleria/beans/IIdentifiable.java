package com.ixleria.beans;

/**
 * An object known by its own id (oid) and by the id of its type.
 */
public interface IIdentifiable {
    /**
     * Returns the unique id of this instance.
     */
    String getOid();

    /**
     * Sets the unique id of this instance.
     */
    void setOid(String oid);

    /**
     * Returns the id of the type this instance was made from.
     */
    String getTypeId();

    /**
     * Sets the id of the type this instance was made from.
     */
    void setTypeId(String typeId);
}
