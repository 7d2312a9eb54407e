package com.ixleria.naming;

/**
 * An object that resolves its files against the context given by a context provider.
 */
public interface IContextual {
    /**
     * Returns the context provider, or null.
     */
    IContextProvider getContextProvider();

    /**
     * Sets the context provider.
     */
    void setContextProvider(IContextProvider contextProvider);
}
