/*
 * Keeps help documents in a HashMap keyed by help id, so adding one under an existing id replaces
 * the earlier document and unknown ids give null.
 */
package com.ixleria.workspace.help.impl;

import com.ixleria.workspace.help.api.HelpDocument;
import com.ixleria.workspace.help.api.IHelpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the help documents in a map by help id.
 */
public class HelpManagerImpl implements IHelpManager {
    protected Map documents = new HashMap();

    public HelpManagerImpl() {
    }

    public HelpDocument getHelpDocument(String helpId) {
        return (HelpDocument) documents.get(helpId);
    }

    public void addHelpDocument(HelpDocument document) {
        // HashMap accepts a null key, so documents without a help id share one entry.
        documents.put(document.getHelpId(), document);
    }
}
