/*
 * Boots a Swing workspace on the event thread. start creates six managers and publishes them both
 * through Lookup, under their interface names, and through the static RM, CM, AM and WM fields. It
 * then registers the window and panel types and the action model, starts the window manager, and
 * fills and shows the main frame. All the register helpers go through the static aim and WM.WM
 * fields, so they work only after start has assigned them. Order matters: a location must exist
 * before addGroup puts a group in it, and link needs both the item and the group already
 * registered.
 */
package com.ixleria.workspace;

import com.ixleria.core.application.api.AM;
import com.ixleria.core.application.impl.ApplicationManagerImpl;
import com.ixleria.core.command.api.CM;
import com.ixleria.core.command.impl.CommandManagerImpl;
import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.DefaultConfigurable;
import com.ixleria.core.resource.api.RM;
import com.ixleria.core.resource.impl.ResourceManagerImpl;
import com.ixleria.logging.LogUtils;
import com.ixleria.naming.DefaultContextProvider;
import com.ixleria.workspace.action.api.ActionGroup;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.action.api.ActionItemMenuBar;
import com.ixleria.workspace.action.api.ActionItemToolBar;
import com.ixleria.workspace.action.api.ActionItemToolbarPopupMenu;
import com.ixleria.workspace.action.api.ActionLocation;
import com.ixleria.workspace.action.api.IActionItemManager;
import com.ixleria.workspace.action.api.WorkspaceLayoutPanelWithToolBar;
import com.ixleria.workspace.action.api.WorkspacePanelIsOpenExpression;
import com.ixleria.workspace.action.impl.ActionItemManagerImpl;
import com.ixleria.workspace.help.impl.HelpManagerImpl;
import com.ixleria.workspace.window.api.IWindowManager;
import com.ixleria.workspace.window.api.MainFrame;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspaceLayout;
import com.ixleria.workspace.window.api.WorkspaceLayoutPort;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspacePanelType;
import com.ixleria.workspace.window.api.WorkspaceProgressBar;
import com.ixleria.workspace.window.api.WorkspaceStatusBar;
import com.ixleria.workspace.window.api.WorkspaceTree;
import com.ixleria.workspace.window.api.WorkspaceWindowType;
import com.ixleria.workspace.window.impl.WindowManagerImpl;

import java.awt.BorderLayout;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Starts the workspace: creates the managers, registers the window types and the action model
 * and shows the main window.
 */
public class Main {
    /**
     * LAYOUT_ID through NAVIGATOR_ID are both the panel type oids registered in registerTypes and
     * the ids start passes to getPanel or openPanel. MENU_BAR_ID, TOOL_BAR_ID and FOCUS_ID are
     * action location ids, and FOCUS_ID is also a group id; ActionItemManagerImpl allows this
     * because it keeps groups and locations in separate maps.
     */
    public static final String LAYOUT_ID = "workspace.mainLayout";
    public static final String LAYOUT_PORT_ID = "workspace.mainLayoutPort";
    public static final String LAYOUT_PANEL_ID = "workspace.mainLayoutPanel";
    public static final String EDITOR_ID = "workspace.editor";
    public static final String NAVIGATOR_ID = "workspace.navigator";
    public static final String MENU_BAR_ID = "workspace.menuBar";
    public static final String TOOL_BAR_ID = "workspace.toolBar";
    public static final String FOCUS_ID = "workspace.focusPanel";

    /** The ids that WorkspaceLayoutPort creates its dynamic ports and layout panels from. */
    static final String DYNAMIC_PORT_TYPE_ID = "com.ixleria.workspace.window.workspaceLayoutPort.dynamicLayoutPort";
    static final String DEFAULT_PANEL_TYPE_ID = "com.ixleria.workspace.window.workspaceLayoutPanel.defaultLayoutPanelType";

    /**
     * Stays null until start assigns it, and every action helper dereferences it, so calling a
     * helper earlier fails with a NullPointerException.
     */
    protected static IActionItemManager aim = null;

    /**
     * Runs start() on the event thread.
     */
    public static void main(String[] args) throws Exception {
        // invokeAndWait blocks main until start returns, and an exception thrown by start reaches
        // main wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                start();
            }
        });
    }

    /**
     * Creates and registers everything anew and returns the shown main frame. Call it on the
     * event thread.
     */
    public static JFrame start() {
        ResourceManagerImpl resourceManager = new ResourceManagerImpl(new String[] {"com.ixleria.workspace.Workspace"});
        CommandManagerImpl commandManager = new CommandManagerImpl();
        ApplicationManagerImpl applicationManager = new ApplicationManagerImpl();
        ActionItemManagerImpl actionItemManager = new ActionItemManagerImpl();
        HelpManagerImpl helpManager = new HelpManagerImpl();
        WindowManagerImpl windowManager = new WindowManagerImpl();
        // Keyed by each interface's full name; ActionItemManagerImpl reads the ICommandManager
        // entry when CM.CM is null.
        Lookup.put("com.ixleria.core.resource.api.IResourceManager", resourceManager);
        Lookup.put("com.ixleria.core.command.api.ICommandManager", commandManager);
        Lookup.put("com.ixleria.core.application.api.IApplicationManager", applicationManager);
        Lookup.put("com.ixleria.workspace.action.api.IActionItemManager", actionItemManager);
        Lookup.put("com.ixleria.workspace.help.api.IHelpManager", helpManager);
        Lookup.put("com.ixleria.workspace.window.api.IWindowManager", windowManager);
        RM.RM = resourceManager;
        CM.CM = commandManager;
        AM.AM = applicationManager;
        WM.WM = windowManager;
        // Assigned before registerTypes and registerActions, whose helpers go through aim and
        // WM.WM.
        aim = actionItemManager;
        // Hands the window manager to addCommands before any action item can run, since
        // invokeActionItem executes item commands through CM.CM.
        CM.CM.addCommands(windowManager);

        registerTypes();
        registerActions();
        // Called only once the main window type and all panel types are registered.
        windowManager.startup();

        JFrame frame = WM.WM.getMainFrame();
        ((MainFrame)frame).setProperty("defaultLayout", LAYOUT_ID);
        ActionItemMenuBar menuBar = new ActionItemMenuBar();
        menuBar.setLocationId(MENU_BAR_ID);
        frame.setJMenuBar(menuBar);
        // The content pane's first child is the one MainFrame keeps at the top.
        frame.getContentPane().add(new ActionItemToolBar(TOOL_BAR_ID), 0);

        // The port and panel are added only while the layout has no children, so a layout that
        // already holds components is not given a second port.
        WorkspaceLayout layout = (WorkspaceLayout)WM.WM.getPanel(LAYOUT_ID);
        if (layout.getComponentCount() == 0) {
            WorkspacePanel port = (WorkspacePanel)WM.WM.getPanel(LAYOUT_PORT_ID);
            port.add(WM.WM.getPanel(LAYOUT_PANEL_ID));
            layout.add(port);
        }
        ((MainFrame)frame).openWorkspaceLayout(LAYOUT_ID);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(new WorkspaceStatusBar(), BorderLayout.CENTER);
        bottom.add(new WorkspaceProgressBar(), BorderLayout.EAST);
        frame.getContentPane().add(bottom, BorderLayout.SOUTH);

        // Each content panel gets its scrollable widget at BorderLayout.CENTER before it is opened
        // below.
        WM.WM.getPanel(EDITOR_ID).add(new JScrollPane(new JTextArea()), BorderLayout.CENTER);
        WM.WM.getPanel(NAVIGATOR_ID).add(new JScrollPane(new WorkspaceTree()), BorderLayout.CENTER);
        // Opened through the window manager, so the Window menu's checks follow.
        WM.WM.openPanel(NAVIGATOR_ID, null);
        WM.WM.openPanel(EDITOR_ID, null);

        frame.setVisible(true);
        return frame;
    }

    /**
     * Registers the main window, the layout and its parts, and the two content panels. The
     * main window's icon file is copied into the settings folder, its context path.
     */
    protected static void registerTypes() {
        // The folder comes from the DefaultConfigurable.SETTINGS system property, or else
        // .workspace in the user's home. For example, with user.home at /home/u and no property
        // set, the icon goes to /home/u/.workspace/workspace.gif.
        File folder = new File(System.getProperty(DefaultConfigurable.SETTINGS,
            System.getProperty("user.home") + File.separator + ".workspace"));
        File icon = new File(folder, "workspace.gif");
        try {
            // Copies only when no such file exists, so an icon already in place is kept;
            // Files.copy without options would refuse an existing target anyway.
            if (!icon.isFile()) {
                folder.mkdirs();
                InputStream in = Main.class.getClassLoader().getResourceAsStream("icons/workspace.gif");
                Files.copy(in, icon.toPath());
                in.close();
            }
        } catch (Exception e) {
            // Any failure, a missing icons/workspace.gif resource included, only logs a warning,
            // and the window type below is still registered with the same folder.
            LogUtils.warn("Could not copy the window icon to " + icon, e);
        }

        WorkspaceWindowType window = new WorkspaceWindowType();
        window.setOid(IWindowManager.DEFAULT_WINDOW_TYPE_ID);
        window.setTypeClass(MainFrame.class.getName());
        window.setContextProvider(new DefaultContextProvider(folder.getPath()));
        WM.WM.addWindowType(window);

        addPanelType(LAYOUT_ID, WorkspaceLayout.class, null);
        addPanelType(LAYOUT_PORT_ID, WorkspaceLayoutPort.class, null);
        addPanelType(DYNAMIC_PORT_TYPE_ID, WorkspaceLayoutPort.class, null);
        // The main layout panel carries both the editor and the navigator stereotype, the two that
        // the content panel types below have one each.
        addPanelType(LAYOUT_PANEL_ID, WorkspaceLayoutPanelWithToolBar.class, "editor").addStereotype("navigator");
        addPanelType(DEFAULT_PANEL_TYPE_ID, WorkspaceLayoutPanelWithToolBar.class, null);
        addPanelType(EDITOR_ID, WorkspacePanel.class, "editor");
        addPanelType(NAVIGATOR_ID, WorkspacePanel.class, "navigator");
    }

    /**
     * Adds a panel type of that class, with the stereotype when one is given.
     */
    protected static WorkspacePanelType addPanelType(String oid, Class typeClass, String stereotype) {
        WorkspacePanelType type = new WorkspacePanelType();
        type.setOid(oid);
        type.setTypeClass(typeClass.getName());
        if (stereotype != null) {
            type.addStereotype(stereotype);
        }
        // Returned after registration so a caller can chain further stereotypes, as registerTypes
        // does for LAYOUT_PANEL_ID.
        WM.WM.addPanelType(type);
        return type;
    }

    /**
     * Registers the option dialogs' items and groups, the menu bar, the toolbar with its
     * pull-down and the editor's title pane toolbar.
     */
    protected static void registerActions() {
        // The generic groups come before their items, so each item added below finds the groups it
        // names already registered. The last argument is the default item: generic.yes for both
        // yes groups and generic.ok for okCancel.
        addGroup(new ActionGroup(), "generic.ok", null, "generic.ok");
        addGroup(new ActionGroup(), "generic.yes", null, "generic.yes");
        addGroup(new ActionGroup(), "generic.no", null, "generic.no");
        addGroup(new ActionGroup(), "generic.cancel", null, "generic.cancel");
        addGroup(new ActionGroup(), "generic.yesNo", null, "generic.yes");
        addGroup(new ActionGroup(), "generic.yesNoCancel", null, "generic.yes");
        addGroup(new ActionGroup(), "generic.okCancel", null, "generic.ok");
        // Traced through the addItem and link calls: yesNo ends with yes and no, yesNoCancel with
        // yes, no and cancel, and okCancel with ok and cancel.
        addItem("generic.ok", "generic.ok", null, null, null, "generic.okCancel");
        addItem("generic.yes", "generic.yes", null, null, null, "generic.yesNo");
        // link is needed because addItem gives an item at most two groups, and the manager links
        // an item to groups only when it is registered.
        link("generic.yes", "generic.yesNoCancel");
        addItem("generic.no", "generic.no", null, null, null, "generic.yesNo");
        link("generic.no", "generic.yesNoCancel");
        addItem("generic.cancel", "generic.cancel", null, null, null, "generic.yesNoCancel");
        link("generic.cancel", "generic.okCancel");

        // Locations come first because addGroup looks its location up and calls addActionGroup on
        // the result.
        addLocation(MENU_BAR_ID);
        addLocation(TOOL_BAR_ID);
        addLocation(FOCUS_ID);
        addLocation(EDITOR_ID + ".toolbar");
        addGroup(new ActionGroup(), "workspace.file", MENU_BAR_ID, null);
        addGroup(new ActionGroup(), "workspace.edit", MENU_BAR_ID, null);
        addGroup(new ActionGroup(), "workspace.window", MENU_BAR_ID, null);
        addGroup(new ActionGroup(), "workspace.help", MENU_BAR_ID, null);
        addGroup(new ActionGroup(), "workspace.tools", TOOL_BAR_ID, null);
        // A popup menu group placed on the toolbar, with workspace.focusEditor as its default
        // item. It shares its id with the FOCUS_ID location, whose workspace.focusPanels group
        // holds the two focus items.
        addGroup(new ActionItemToolbarPopupMenu(), FOCUS_ID, TOOL_BAR_ID, "workspace.focusEditor");
        addGroup(new ActionGroup(), "workspace.focusPanels", FOCUS_ID, null);
        addGroup(new ActionGroup(), "workspace.editorTools", EDITOR_ID + ".toolbar", null);

        // invokeActionItem passes the item's properties as command inputs, here windowId set to
        // the default window type id, and adds the context under "context".
        addItem("workspace.exit", "workspace.file", "window.closeWindow",
            "windowId", IWindowManager.DEFAULT_WINDOW_TYPE_ID, null);
        // Has no command id, so invokeActionItem returns null for it. It names the component
        // action copy-to-clipboard instead and shows both in the Edit menu and on the editor's
        // toolbar.
        addItem("workspace.copy", "workspace.edit", null, null, null, "workspace.editorTools")
            .setComponentAction("copy-to-clipboard");
        addToggleItem("workspace.toggleEditor", EDITOR_ID);
        addToggleItem("workspace.toggleNavigator", NAVIGATOR_ID);
        // ConfigurationUtils puts a separator before its widget, which splits the toggles from the
        // layout items in the Window menu and on the toolbar.
        addItem("workspace.hideLayout", "workspace.window", "window.hideLayout", null, null, "workspace.tools")
            .setSeperatorBefore(true);
        addItem("workspace.openLayout", "workspace.window", "window.openLayout", "layoutId", LAYOUT_ID, "workspace.tools");
        addItem("workspace.helpPage", "workspace.help", "window.launchBrowser", "url", "https://example.com/", null)
            .setHelpUrl("https://example.com/");
        addItem("workspace.focusEditor", "workspace.focusPanels", "window.focusPanel", "panelId", EDITOR_ID, null);
        addItem("workspace.focusNavigator", "workspace.focusPanels", "window.focusPanel", "panelId", NAVIGATOR_ID, null);
        // ActionItemManagerImpl starts with autoArrange on, so each add above has already
        // arranged. This call reorders whatever is still marked changed, tells the listeners, and
        // does the whole arranging when autoArrange is off.
        aim.arrangeAll();
    }

    /**
     * Adds an empty location.
     */
    protected static void addLocation(String id) {
        ActionLocation location = new ActionLocation();
        location.setLocationId(id);
        aim.addActionLocation(location);
    }

    /**
     * Adds a group, in the location when one is given, with its default item.
     */
    protected static void addGroup(ActionGroup group, String id, String locationId, String defaultItemId) {
        group.setGroupId(id);
        group.setDefaultActionItem(defaultItemId);
        // The location must already be registered: otherwise getActionLocation returns null and
        // the next line fails.
        if (locationId != null) {
            group.addActionLocation(locationId);
            aim.getActionLocation(locationId).addActionGroup(id);
        }
        // Registration also links the group to registered items that name it and to its registered
        // locations, then arranges.
        aim.addActionGroup(group);
    }

    /**
     * Adds an item to a group, and to a second group when one is given. A command item gets
     * the property it runs with.
     */
    protected static ActionItem addItem(String id, String groupId, String commandId, String name,
        Object value, String otherGroupId) {
        ActionItem item = new ActionItem();
        item.setItemId(id);
        item.setCommandId(commandId);
        if (name != null) {
            item.setProperty(name, value);
        }
        // Both group ids are set before addActionItem, which adds the item only to those of its
        // groups that are already registered.
        item.addActionGroup(groupId);
        if (otherGroupId != null) {
            item.addActionGroup(otherGroupId);
        }
        aim.addActionItem(item);
        return item;
    }

    /**
     * Adds a check item that toggles the panel and is checked while it is open, in the
     * Window menu and on the toolbar.
     */
    protected static void addToggleItem(String id, String panelId) {
        // The same panel id is the togglePanel command's panelId input and the expression's panel,
        // so the check mark follows the panel the command toggles.
        ActionItem item = addItem(id, "workspace.window", "window.togglePanel", "panelId", panelId, "workspace.tools");
        // In a menu, ConfigurationUtils builds a JCheckBoxMenuItem for it and resets it to the
        // item's selected state after each click.
        item.setCheckbox(true);
        WorkspacePanelIsOpenExpression expression = new WorkspacePanelIsOpenExpression();
        expression.setPanelId(panelId);
        item.setSelectedExpression(expression);
    }

    /**
     * Adds a registered item to one more group.
     */
    protected static void link(String itemId, String groupId) {
        // Both the item and the group must be registered, else a getter returns null here. Each
        // side is updated by hand because the manager links items and groups only at registration.
        aim.getActionItem(itemId).addActionGroup(groupId);
        aim.getActionGroup(groupId).addActionItem(itemId);
    }
}
