/*
 * Extends WorkspaceLayoutPanel so that a wrapper above the tab component shows the
 * WorkspacePanelTitlePane of the active tab. A tab listener, added in initTabs and removed on a
 * successful shutdown, makes one title pane per added tab and registers each tab as dockable with
 * its title pane as the drag initiator. It drops the pane when its tab goes and calls
 * layoutContainer whenever the shown pane may change.
 */
package com.ixleria.workspace.action.api;

import com.ixleria.ui.tabs.ITabContainer;
import com.ixleria.ui.tabs.ITabListener;
import com.ixleria.workspace.window.api.WorkspaceLayoutPanel;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspacePanelTitlePane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JPanel;

import net.eleritec.docking.DockableAdapter;
import net.eleritec.docking.DockingManager;

public class WorkspaceLayoutPanelWithToolBar extends WorkspaceLayoutPanel {

	
	///////////
	//FIELDS///
	///////////
	
	public static final boolean DOCKABLE = true;
	
	/**
	 * Maps each tab component to its title pane; being a Hashtable, it accepts neither a null key
	 * nor a null value.
	 */
	protected Map titlePanelsCache = new Hashtable();
	protected Component activeComponent = null;
	protected ITabListener updateTitlePanelTabListener = null;
	protected JPanel titlePanelWrapper = new JPanel();
	

	protected void initTabs(){
		titlePanelWrapper.setLayout(new BorderLayout());
		super.initTabs();
		updateTitlePanelTabListener = createUpdateTitlePanelTabListener();
		addTabListener(updateTitlePanelTabListener);
	}
	
	/*(non-Javadoc)
	 * @see com.ixleria.workspace.window.api.WorkspaceLayoutPanel#shutdown()
	 */
	public boolean shutdown() {
		// If the superclass refuses to shut down, the tab listener stays registered.
		if (super.shutdown()){
			this.removeTabListener(updateTitlePanelTabListener);
			return true;
		}
		return false;
	}

	/**
	 * Creates the listener that keeps a title pane per tab and shows the one of the active tab.
	 */
	public ITabListener createUpdateTitlePanelTabListener(){
		return new ITabListener(){
			public void tabAdded(ITabContainer inTabContainer, int atIndex, final Component inComponent) {
				final WorkspacePanelTitlePane titlePane = new WorkspacePanelTitlePane(inComponent);
				titlePanelsCache.put(inComponent,titlePane);
				
				if (DOCKABLE){
					DockingManager.registerDockable(new DockableAdapter(){
						public Component getDockable() {
							return inComponent;
						}
						public String getDockableDesc() {
							// Tabs that are not WorkspacePanels get an empty description.
							String title= "";
							if (inComponent instanceof WorkspacePanel ){
								title = ((WorkspacePanel)inComponent).getTabTitle(); 
							}						
							return title;
						}			
						public Component getInitiator() {
							return titlePane;
						}	
					});
				}
				layoutContainer();
			}

			public void tabRemoved(ITabContainer inTabContainer, int atIndex, Component inComponent) {
				// The removed tab's title pane is let go; its drag listener goes with it.
				WorkspacePanelTitlePane titlePane = (WorkspacePanelTitlePane) titlePanelsCache.remove(inComponent);
				if (titlePane != null){
					titlePane.shutdown();
				}
				// Only removing the active tab forces a new layout, which then falls back to the
				// selected tab's pane.
				if (activeComponent == inComponent){
					activeComponent = null;
					layoutContainer();
				}
			}

			public void tabSelected(ITabContainer inTabContainer, int atIndex, Component inComponent) {
				if (activeComponent != inComponent){
					activeComponent = inComponent;
					layoutContainer();
				}
		
			}			
		};
	}
	
	protected void layoutContainer(){
		// The first call, on an empty panel, adds the wrapper at NORTH and the tab component at
		// CENTER; later calls only swap the wrapper's content.
		boolean empty = getComponentCount() == 0;
		if (empty){
			superAddImpl(titlePanelWrapper, BorderLayout.NORTH,-1);
			superAddImpl(tabComponent, BorderLayout.CENTER,-1);
		}
		titlePanelWrapper.removeAll();
		WorkspacePanelTitlePane neededPanel = null;
		// The active tab wins. Before any tab was selected, or after the active one was removed,
		// the selected component is used, and with no cached pane the wrapper stays empty.
		if (this.activeComponent != null){
			neededPanel = (WorkspacePanelTitlePane) titlePanelsCache.get(activeComponent);
		}else if (getSelectedComponent() != null){
			neededPanel = (WorkspacePanelTitlePane) titlePanelsCache.get(getSelectedComponent());
		}
				
		if (neededPanel != null){
			titlePanelWrapper.add(neededPanel,BorderLayout.CENTER);
		}
	
		if (this.isVisible()){
			validate();
		}	
	}
}
