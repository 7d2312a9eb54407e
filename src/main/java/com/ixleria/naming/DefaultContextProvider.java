package com.ixleria.naming;

/**
 * A context provider that holds a fixed context path.
 */
public class DefaultContextProvider implements IContextProvider {
    protected String contextPath = null;

    public DefaultContextProvider(String contextPath) {
        this.contextPath = contextPath;
    }

    /**
     * Returns the context path given at construction.
     */
    public String getContextPath() {
        return this.contextPath;
    }
}
