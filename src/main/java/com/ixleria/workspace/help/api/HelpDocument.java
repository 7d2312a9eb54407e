package com.ixleria.workspace.help.api;

import com.ixleria.naming.IContextProvider;
import com.ixleria.naming.IContextual;

/**
 * A help page known to the help manager by its help id. The url may be relative to the
 * context path of its context provider.
 */
public class HelpDocument implements IContextual {
    protected String url = null;
    protected String helpId = null;
    protected IContextProvider contextProvider = null;

    /**
     * @return Returns the url of the help page.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url of the help page.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return Returns the id the document is registered under.
     */
    public String getHelpId() {
        return helpId;
    }

    /**
     * @param helpId The id the document is registered under.
     */
    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public IContextProvider getContextProvider() {
        return contextProvider;
    }

    public void setContextProvider(IContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }
}
