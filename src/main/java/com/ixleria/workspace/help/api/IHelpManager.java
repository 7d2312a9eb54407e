package com.ixleria.workspace.help.api;

/**
 * Holds the help documents of the workspace by their help id. It is found in the Lookup
 * under this interface's name.
 */
public interface IHelpManager {

    /**
     * @return The document registered under helpId, or <code>null</code> when there is none.
     */
    public HelpDocument getHelpDocument(String helpId);

    /**
     * Registers the document under its help id, replacing one registered under the same id.
     */
    public void addHelpDocument(HelpDocument document);
}
