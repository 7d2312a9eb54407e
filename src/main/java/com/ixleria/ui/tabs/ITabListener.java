package com.ixleria.ui.tabs;

import java.awt.Component;

/**
 * Told by an ITabContainer of its tab changes.
 */
public interface ITabListener {
    /**
     * A tab was added at index.
     */
    public void tabAdded(ITabContainer tabContainer, int index, Component component);

    /**
     * The selection changed; index is -1 and component null when no tab is selected.
     */
    public void tabSelected(ITabContainer tabContainer, int index, Component component);

    /**
     * The tab that was at index was removed.
     */
    public void tabRemoved(ITabContainer tabContainer, int index, Component component);
}
