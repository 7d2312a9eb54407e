package com.ixleria.workspace.window.api;

import com.ixleria.core.command.api.CommandException;
import com.ixleria.core.directory.Lookup;
import com.ixleria.ui.components.JPanelTabContainerAdapter;
import com.ixleria.ui.components.JTabbedPaneTabContainerAdapter;
import com.ixleria.ui.components.JVerticalTabbedPaneTabContainerAdapter;
import com.ixleria.ui.tabs.ITabContainer;
import com.ixleria.ui.tabs.ITabListener;
import com.ixleria.ui.tabs.TabbedContainerTabContainerAdapter;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.window.plaf.ixleria.IxleriaTabbedPaneUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.netbeans.swing.tabcontrol.LocationInformer;
import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.TabbedContainer;

public class WorkspaceTabPanel extends WorkspacePanel implements ITabContainer {
    //
    // Property constants
    //
    public static String TAB_PLACEMENT = "tabPlacement";
    public static String HID_SINGLE_TABS = "hideSingleTabs";
    public static String SHOW_TAB_CLOSE_BUTTON = "showTabCloseButton";
    public static String ALLOW_MULTIPLE_TABS = "allowMultipleTabs";
    public static String SHOW_TAB_ICONS = "showTabIcons";

    //
    // Tab placement and behaviour properties
    //
    protected String tabPlacement = "bottom";
    protected boolean hideSingleTabs = false;
    protected boolean showTabCloseButton = false;
    protected boolean allowMultipleTabs = true;
    protected ITabListener enforceSingleTabListener = null;
    protected boolean showTabIcons = false;
    protected String tabbedPaneUI = null;
    protected String tabLayout = "scroll";
    protected boolean useGradient = false;
    protected boolean addClosePopup = true;

    //
    // Tab pane stuff
    //
    private ITabContainer tabContainer = null;
    protected JComponent tabComponent = null;
    /**
     * started and stopped together decide whether a delegate call may still run startup.
     */
    private boolean started = false;
    private boolean stopped = false;
    
    protected static Log log = LogFactory.getLog(WorkspaceTabPanel.class.getName());
    
    /**
     * 
     * @see com.ixleria.workspace.window.api.WorkspacePanel#startup()
     */
    public boolean startup() {
        // Repeated calls return true without building the tabs again.
        if (started) {
            return true;
        }
        started = true;
        initTabs();
        return true;
    }
    

    /**
     * Default constructor
     */    
    public WorkspaceTabPanel() {
        super();
    }

    /**
     * Handle shutdown of the WorkspaceTabPanel. This will close
     * all the panels.
     * 
     * @see com.ixleria.workspace.window.api.WorkspacePanel#shutdown()
     */
    public boolean shutdown() {
        // stopped is set before closing the tabs, so the delegate calls made while closing do not
        // run startup again.
        if (super.shutdown()) {
            stopped = true;
            // close all panels
            int tabCount = getTabCount();
            if (tabCount > 0) {
                for (int i = 0; i < tabCount; i ++) {
                    WM.WM.closePanel(null, (JPanel)getComponentAt(tabCount - 1 - i));
                }
            }
            // A panel never used has no tab container.
            if (tabContainer != null) {
                tabContainer.removeTabListener(enforceSingleTabListener);
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Init tabs
     */
    protected void initTabs() {
        // Runs at most once. The tab component must be assigned before layoutContainer adds it.
        if (tabContainer == null) {
            tabContainer = createTabbedPane();
            enforceSingleTabListener = createEnforceSingleTabListener();
            tabContainer.addTabListener(enforceSingleTabListener);
            tabComponent = tabContainer.getComponent();
            tabComponent.setFocusable(true);
            tabComponent.setRequestFocusEnabled(true);
            layoutContainer();
            // tabbedPaneUI is a UIManager key whose value is a class name, and setUI is invoked on
            // it reflectively. Any failure is printed and the current UI is kept. customizeUI
            // applies only when no key is set.
            if (tabbedPaneUI != null) {
                try {
                    Object tabUI = Class.forName((String)UIManager.get(tabbedPaneUI)).newInstance();
                    MethodUtils.invokeMethod(tabComponent, "setUI", tabUI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                customizeUI(tabComponent);
            }

        }
    }
    
    /**
     * Create a tabbed pane depending on what type of layout is currently used.
     * 
     * @return
     */
    protected ITabContainer createTabbedPane() {
        ITabContainer tabComponent = null;
        // Order of choice: "vertical" gives a vertical adapter, hideSingleTabs gives a plain
        // panel, a layout other than "editor" or a non-XP look and feel gives a JTabbedPane, and
        // otherwise a TabbedContainer facing north.
        if ("vertical".equalsIgnoreCase(tabPlacement)) {
            tabComponent = new JVerticalTabbedPaneTabContainerAdapter();
        } else {
            // If we want all the tabs in the center pane, no matter what
            // then we specify a JPanel instead here - happens for single pane
            // apps.
            if (hideSingleTabs) {
                tabComponent = new JPanelTabContainerAdapter();
            } else if (!"editor".equals(getTabLayout()) || !UIUtils.isXPLF()) {
                int orientation = JTabbedPane.TOP;
                if (!"vertical".equalsIgnoreCase(tabPlacement)) {
                    // Placement matching ignores case. Unrecognised values give top placement.
                    if ("bottom".equalsIgnoreCase(tabPlacement)) {
                        orientation = JTabbedPane.BOTTOM;
                    } else if ("left".equalsIgnoreCase(tabPlacement)) {
                        orientation = JTabbedPane.LEFT;
                    } else if ("right".equalsIgnoreCase(tabPlacement)) {
                    orientation = JTabbedPane.RIGHT;
                    }
                }
                tabComponent = new JTabbedPaneTabContainerAdapter(orientation);
            } else {
                LocationInformer lo = new LocationInformer() {
                    public Object getOrientation(Component comp) {
                        return TabDisplayer.ORIENTATION_NORTH;
                    }};
                tabComponent = new TabbedContainerTabContainerAdapter(TabbedContainer.TYPE_EDITOR, lo);
            }
        }
        // if we want the mouse listener, add it to the tab
        if (addClosePopup) {
            // The right-click listener goes on the inner tab component, not on this panel.
            tabComponent.getComponent().addMouseListener(
                                new TabRightClickMouseListener());
        }
            return tabComponent;
    }
    
    /**
     * Setup the layout. Adds the tab component to the center of this panel.
     */
    protected void layoutContainer() {
            // superAddImpl is needed because this class's addImpl turns every add into a tab.
            // Going through add would put the tab component inside itself as a tab.
            superAddImpl(tabComponent, BorderLayout.CENTER, -1);
    }
    
    /**
     * Customize the UI
     * 
     * @param tabbedPane
     */
    protected void customizeUI(JComponent tabbedPane) {
        if (tabbedPane instanceof JTabbedPane) {
            TabbedPaneUI ui = ((JTabbedPane) tabbedPane).getUI();
            
            // See if there is another UI specified
            String uiClass = UIManager
                    .getString("WorkspaceTabPanel.tabbedPaneUI");
            // A class that cannot be loaded or instantiated leaves the current UI in place.
            if (uiClass != null) {
                try {
                    ((JTabbedPane) tabbedPane).setUI((TabbedPaneUI) Class
                            .forName(uiClass).newInstance());
                } catch (Exception e) {
                  // keep the current UI
                }
            }
            // The UI is read again because it may have just been replaced. The close-button and
            // gradient settings only reach a IxleriaTabbedPaneUI.
            ui = ((JTabbedPane) tabbedPane).getUI();
            if (ui instanceof IxleriaTabbedPaneUI) {
                ((IxleriaTabbedPaneUI) ui)
                        .setShowTabCloseButton(showTabCloseButton);
                ((IxleriaTabbedPaneUI) ui).setUseGradient(useGradient);
            }
        }
    }
    /**
     * Override protected method to allow for configuring in a different container.
     * #see com.ixleria.workspace.window.api.WorkspacePanel#addImpl(java.awt.Component, java.lang.Object, int)
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        // Call add so we get our custom non addImpl calls.
        addTab(null, null, comp);
    }
    /**
     * we provide a custom remove implementation that removes the tab
     */    
    public void remove(int index) {
        removeTabAt(index);
    }
    /**
     * we provide a custom remove implementation that removes the tab
     */    
    public void remove(Component component) {
        // Removal goes through the tab container. The superRemove methods reach the real
        // container.
        removeTab(component);
    }
    public void removeAll() {
        removeAllTabs();
    }
    /**
     * Call the super implmentation when we need to - uses either tab container or assembled surface
     * @param comp
     * @param constraints
     * @param index
     */
    protected void superAddImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
    }

    /**
     * Call the super implmentation when we need to - uses either tab container or assembled surface
     * @param index
     */
    protected void superRemove(int index) {
        super.remove(index);
    }

    /**
     * Call the super implmentation when we need to - uses either tab container or assembled surface
     * @param component
     */
    protected void superRemove(Component component) {
        super.remove(component);
    }
    
    protected void superRemoveAll() {
        super.removeAll();
    }
    ////////////////
    // ITabContainer delegate methods
    ////////////////
    
    public JComponent getComponent() {
        // Returns this panel, not the inner tab component.
        return this;
    }
    /**
     * Add a tab with the specified title, icon and component
     * 
     * @param title
     * @param icon
     * @param comp
     */    
    public void addTab(String title, Icon icon, Component comp) {
        // Every delegate method starts the panel lazily on first use, but never after shutdown.
        // With no tab container, setters do nothing and getters return -1, null or 0.
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            // A null title is filled from getTabTitle only for a WorkspacePanel. Other components
            // keep a null title.
            if (title == null) {
                if (comp instanceof WorkspacePanel) {
                    title = ((WorkspacePanel) comp).getTabTitle();
                }
            }
            if (!showTabIcons) {
                icon = null;
            }
            tabContainer.addTab(title, icon, comp);
        }
    }
    /**
     * Remove the specified component and the associated tab
     * 
     * @param comp
     */
    public void removeTab(Component comp) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.removeTab(comp);
        }
    }
    /**
     * Remove the tab at the specified index and the associated component.
     * 
     * @param index
     */
    public void removeTabAt(int index) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.removeTabAt(index);
        }
    }
    /**
     * Remove all the tabs.
     */
    public void removeAllTabs() {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.removeAllTabs();
        }
    }
    
    public int getSelectedIndex() {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer == null) {
            return -1;
        }
        return tabContainer.getSelectedIndex();
    }
    public Component getSelectedComponent() {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer == null) {
            return null;
        }
        return tabContainer.getSelectedComponent();
    }
    public Component getComponentAt(int index) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer == null) {
            return null;
        }
        return tabContainer.getComponentAt(index);
    }
    public int getComponentIndex(Component comp) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer == null) {
            return -1;
        }
        return tabContainer.getComponentIndex(comp);
    }
    
    public void setSelectedIndex(int index) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.setSelectedIndex(index);
        }
    }
    public void setSelectedComponent(Component comp) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.setSelectedComponent(comp);
        }
    }

    public int getTabCount() {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer == null) {
            return 0;
        }
        return tabContainer.getTabCount();
    }
    public int indexAtLocation(int x, int y) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer == null) {
            return -1;
        }
        return tabContainer.indexAtLocation(x, y);
    }
    
    public void setTitleAt(int index, String title) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.setTitleAt(index, title);
        }
    }
    public void setIconAt(int index, Icon icon) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.setIconAt(index, icon);
        }
    }
    /**
     * add the listener to the tab container
     */    
    public void addTabListener(ITabListener listener) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.addTabListener(listener);
        }
    }
    /**
     * remove the listener from the tab container
     */    
    public void removeTabListener(ITabListener listener) {
        if (!started && !stopped) {
            startup();
        }
        if (tabContainer != null) {
            tabContainer.removeTabListener(listener);
        }
    }
    /**
     * This listener I register with the panel when I am using a JTabbedPaneTabContainerAdapter, so
     * I can enforce a single tab but stillhave lots of cool stuff from the tabbedpane like by the
     * scroll arrows once too many tabs are ther to show them all.
     * 
     * @return listener
     */
    public ITabListener createEnforceSingleTabListener() {
        return new ITabListener() {
            public void tabAdded(ITabContainer tabContainer, int index, Component component) {
                // When multiple tabs are disallowed, index 0 is removed repeatedly until only the
                // tab at the last index remains.
                if (!allowMultipleTabs) {
                    if (getTabCount() > 1) {
                        while (getTabCount() > 1) {
                            WorkspaceTabPanel.this.removeTabAt(0);
                        }
                    }
                }
            }
            public void tabSelected(ITabContainer tabContainer, int index, Component component) {
                WorkspaceTabPanel.this.repaint();
            }
            public void tabRemoved(ITabContainer tabContainer, int index, Component component) {
            }            
        };
    }    


    /**
     * Handle mouse clicks on the tabs
     */
    class TabRightClickMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // Only a single right click opens the menu, but every click is consumed.
            if (e.getClickCount() == 1 && UIUtils.isRightClick(e)) {
                IWindowManager windowManager = (IWindowManager)Lookup.get("com.ixleria.workspace.window.api.IWindowManager");
                JFrame mainFrame  = windowManager.getMainFrame();
                JPopupMenu popup = new JPopupMenu();
                JMenuItem closeItem = new JMenuItem("Close");
                closeItem.addActionListener(new CloseButtonActionListener(e));
                popup.add(closeItem);
                // The point is converted to the main frame's content pane because the popup is
                // shown there.
                Point pt = SwingUtilities.convertPoint(WorkspaceTabPanel.this, e.getPoint(), mainFrame.getContentPane());
                int x, y;
                x = (int)pt.getX();
                y = (int)pt.getY();
                // the popup does not place on the bottom without fudging it.
                String jvmVersion = System.getProperty("java.version");
                if (!jvmVersion.startsWith("1.5")) {
                    if (UIUtils.isCrossPlatformLF()) {
                        if (tabPlacement.equals("bottom")) {
                            // Shifts the popup down by the panel height minus 22. For example, a
                            // height of 300 adds 278.
                            y += WorkspaceTabPanel.this.getBounds().getHeight() - 22;
                        }
                    }
                }
                popup.show(mainFrame.getContentPane(), x, y);
            }            
            e.consume();
        }
    }
    
    /**
     * handle the close button click on the popup menu to close the panel.
     */
    class CloseButtonActionListener implements ActionListener {
        MouseEvent mouseEvent = null;
        
        public CloseButtonActionListener(MouseEvent mouseEvent) {
            this.mouseEvent = mouseEvent;
        }
        
        public void actionPerformed(ActionEvent e) {
            int idx = 0;
            Component comp = null;
            // The tab is looked up when the menu item fires, using the coordinates of the original
            // right click. If no tab is at that point, nothing is closed.
            idx = WorkspaceTabPanel.this.indexAtLocation(
                mouseEvent.getX(), mouseEvent.getY()
            );
            if (idx >= 0) {
                comp = WorkspaceTabPanel.this.getComponentAt(idx);
            }
            
            if (comp != null) {
                try {
                    WM.WM.closePanel(null, (JPanel)comp);
                } catch (CommandException ce) {
                    ce.logException();
                }
            }
        }
    }    
    /**
     * Return boolean if this ITabContainer allows the popup close menu items.
     * 
     * @return close popup enabled.
     */
    public boolean getAddClosePopup() {
        return addClosePopup;
    }

    /**
     * Set boolean if this ITabContainer allows the popup close menu items.
     * 
     * @param addClosePopup
     */
    public void setAddClosePopup(boolean addClosePopup) {
        this.addClosePopup = addClosePopup;
    }
    /**
     * @return Returns the allowMultipleTabs.
     */
    public boolean getAllowMultipleTabs() {
        return allowMultipleTabs;
    }
    /**
     * @param allowMultipleTabs The allowMultipleTabs to set.
     */
    public void setAllowMultipleTabs(boolean allowMultipleTabs) {
        this.allowMultipleTabs = allowMultipleTabs;
    }
    
    /**
     * @return Returns the hideSingleTabs.
     */
    public boolean isHideSingleTabs() {
        return hideSingleTabs;
    }

    /**
     * @param hideSingleTabs The hideSingleTabs to set.
     */
    public void setHideSingleTabs(boolean hideSingleTabs) {
        this.hideSingleTabs = hideSingleTabs;
    }

    /**
     * @return Returns the showTabCloseButton.
     */
    public boolean isShowTabCloseButton() {
        return showTabCloseButton;
    }

    /**
     * @param showTabCloseButton The showTabCloseButton to set.
     */
    public void setShowTabCloseButton(boolean showTabCloseButton) {
        this.showTabCloseButton = showTabCloseButton;
    }

    /**
     * @return Returns the showTabIcons.
     */
    public boolean isShowTabIcons() {
        return showTabIcons;
    }

    /**
     * @param showTabIcons The showTabIcons to set.
     */
    public void setShowTabIcons(boolean showTabIcons) {
        this.showTabIcons = showTabIcons;
    }

    /**
     * @return Returns the tabbedPaneUI.
     */
    public String getTabbedPaneUI() {
        return tabbedPaneUI;
    }

    /**
     * @param tabbedPaneUI The tabbedPaneUI to set.
     */
    public void setTabbedPaneUI(String tabbedPaneUI) {
        this.tabbedPaneUI = tabbedPaneUI;
    }

    /**
     * @return Returns the tabLayout.
     */
    public String getTabLayout() {
        return tabLayout;
    }

    /**
     * @param tabLayout The tabLayout to set.
     */
    public void setTabLayout(String tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * @return Returns the tabPlacement.
     */
    public String getTabPlacement() {
        return tabPlacement;
    }

    /**
     * @param tabPlacement The tabPlacement to set.
     */
    public void setTabPlacement(String tabPlacement) {
        // tabPlacement, tabLayout, hideSingleTabs, addClosePopup, tabbedPaneUI and the
        // close-button and gradient settings are read once, in initTabs. Changing them afterwards
        // does not alter the existing container. allowMultipleTabs and showTabIcons are read on
        // every tab add.
        this.tabPlacement = tabPlacement;
    }

    /**
     * @return Returns the useGradient.
     */
    public boolean isUseGradient() {
        return useGradient;
    }

    /**
     * @param useGradient The useGradient to set.
     */
    public void setUseGradient(boolean useGradient) {
        this.useGradient = useGradient;
    }

}
