package com.ixleria.workspace.window.impl;

import com.ixleria.beans.ILifecycle;
import com.ixleria.beans.IStereotyped;
import com.ixleria.core.application.api.VetoException;
import com.ixleria.core.command.api.CommandException;
import com.ixleria.ui.bindings.Model;
import com.ixleria.ui.bindings.UI;
import com.ixleria.workspace.window.api.IWindowListener;
import com.ixleria.workspace.window.api.IWindowManager;
import com.ixleria.workspace.window.api.IWorkspaceComponent;
import com.ixleria.workspace.window.api.MainFrame;
import com.ixleria.workspace.window.api.WorkspaceDialogType;
import com.ixleria.workspace.window.api.WorkspaceLayout;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspacePanelType;
import com.ixleria.workspace.window.api.WorkspaceTabPanel;
import com.ixleria.workspace.window.api.WorkspaceType;
import com.ixleria.workspace.window.api.WorkspaceWindowType;
import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;
import com.ixleria.workspace.window.plaf.ixleria.IxleriaTabbedPaneUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The window manager. Types are kept by their oid and instances by their name. An instance made
 * from a type gets the type's oid as type id, its name as oid and the type's context provider,
 * then is initialised, started and registered.
 */
public class WindowManagerImpl implements IWindowManager {
    protected static Log log = LogFactory.getLog(WindowManagerImpl.class.getName());

    protected static final int WILL_BE_OPENED = 0;
    protected static final int HAS_BEEN_OPENED = 1;
    protected static final int WILL_BE_CLOSED = 2;
    protected static final int HAS_BEEN_CLOSED = 3;

    protected Map windowTypes = new HashMap();
    protected Map panelTypes = new HashMap();
    protected Map dialogTypes = new HashMap();
    protected Map windows = new HashMap();
    protected Map panels = new HashMap();
    protected Map dialogs = new HashMap();
    protected List listeners = new ArrayList();
    /**
     * Windows whose disposal is under way, so that calls back into disposeWindow do nothing.
     */
    protected List disposing = new ArrayList();
    /**
     * The layout taken out by hideLayout and the parent it was taken from.
     */
    protected Container hiddenLayout = null;
    protected Container hiddenLayoutParent = null;

    /**
     * Sets the look and feel named by the system property LOOK_AND_FEEL, when set, and the UI
     * defaults the workspace panels read.
     */
    public boolean startup() {
        String lookAndFeel = System.getProperty(LOOK_AND_FEEL);
        if (lookAndFeel != null) {
            try {
                UIManager.setLookAndFeel(lookAndFeel);
            }
            catch (Exception e) {
                log.warn("Could not set the look and feel " + lookAndFeel, e);
            }
        }
        UIManager.put("WorkspaceTabPanel.tabbedPaneUI", IxleriaTabbedPaneUI.class.getName());
        UIManager.put("WorkspaceLayoutPanel.tabbedPaneUI", IxleriaTabbedPaneUI.class.getName());
        // The selected title pane shades from its title background to these colors; Metal has none.
        if (UIManager.getColor("InternalFrame.activeTitleGradient") == null) {
            UIManager.put("InternalFrame.activeTitleGradient", Color.WHITE);
        }
        if (UIManager.getColor("InternalFrame.inactiveTitleGradient") == null) {
            UIManager.put("InternalFrame.inactiveTitleGradient", Color.WHITE);
        }
        return true;
    }

    //~ Commands ---------------------------------------------------------------

    /**
     * Opens the panel, or the one named panelId, in the main frame unless a listener vetoes.
     */
    public void openPanel(String panelId, JPanel panel) {
        Container target = (panel != null) ? panel : getPanel(panelId);
        if ((target == null) || (firePanelWillBeOpened(target) == -1)) {
            return;
        }
        ((MainFrame)getMainFrame()).openWorkspacePanel(target);
        firePanelHasBeenOpened(target);
    }

    /**
     * Closes the panel, or the known one named panelId, unless a listener vetoes. Does nothing
     * without a main frame.
     */
    public void closePanel(String panelId, JPanel panel) {
        Container target = (panel != null) ? panel : findPanel(panelId);
        MainFrame frame = (MainFrame)findMainFrame();
        if ((target == null) || (frame == null) || (firePanelWillBeClosed(target) == -1)) {
            return;
        }
        frame.closeWorkspacePanel(target);
        // A panel of a tab panel outside the layout's layout panels leaves that tab panel too.
        WorkspaceTabPanel tabs = getHoldingTabPanel(target);
        if (tabs != null) {
            tabs.remove(target);
        }
        firePanelHasBeenClosed(target);
    }

    /**
     * Opens the panel when it is unknown or has no parent, else closes it.
     */
    public void togglePanel(String panelId, JPanel panel) {
        Container target = (panel != null) ? panel : findPanel(panelId);
        if ((target == null) || (target.getParent() == null)) {
            openPanel(panelId, panel);
        }
        else {
            closePanel(panelId, panel);
        }
    }

    /**
     * Selects the panel's tab in its tab panel and gives it focus.
     */
    public void focusPanel(String panelId, JPanel panel) {
        Container target = (panel != null) ? panel : findPanel(panelId);
        if ((target == null) || (findMainFrame() == null)) {
            return;
        }
        WorkspaceTabPanel tabs = getHoldingTabPanel(target);
        if (tabs != null) {
            tabs.setSelectedComponent(target);
        }
        BasicFocusUtils.findFocus(target);
    }

    /**
     * Sends WINDOW_CLOSING to the window, or to the one named windowId (the main frame when both
     * are null), so its own close handling runs.
     */
    public void closeWindow(String windowId, Window window) {
        Window target = window;
        if (target == null) {
            target = (windowId != null) ? findWindow(windowId) : findMainFrame();
        }
        if (target != null) {
            target.dispatchEvent(new WindowEvent(target, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * Shows the url in the desktop's browser.
     */
    public void launchBrowser(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        }
        catch (Exception e) {
            throw new CommandException("Could not launch a browser for " + url, e);
        }
    }

    /**
     * Opens the layout, or the one named layoutId, in the main frame. A layout taken out by
     * hideLayout goes back into its place first, as MainFrame opens a layout: its holder in the
     * centre of the content pane, then the panels opened meanwhile move into it.
     */
    public void openLayout(String layoutId, WorkspaceLayout layout) {
        Container target = (layout != null) ? layout : getPanel(layoutId);
        MainFrame frame = (MainFrame)getMainFrame();
        if ((target == null) || (frame == null)) {
            return;
        }
        if ((hiddenLayout != null) && (frame.getCurrentWorkspaceLayout() == null)) {
            Component[] children = frame.getContentPane().getComponents();
            frame.getContentPane().add(hiddenLayoutParent, BorderLayout.CENTER);
            hiddenLayoutParent.add(hiddenLayout);
            for (int i = 0; i < children.length; i++) {
                if ((children[i] instanceof WorkspacePanel) && (children[i] != hiddenLayoutParent)) {
                    frame.getContentPane().remove(children[i]);
                    frame.getContentPane().add(children[i]);
                }
            }
            hiddenLayout = null;
            hiddenLayoutParent = null;
        }
        // Reopening the current layout changes nothing; another one takes its place.
        frame.getContentPane().add(target);
        frame.validate();
        frame.repaint();
    }

    /**
     * Takes the current layout out of the main frame and remembers where it was.
     */
    public void hideLayout() {
        MainFrame frame = (MainFrame)findMainFrame();
        Container layout = (frame != null) ? frame.getCurrentWorkspaceLayout() : null;
        if ((layout == null) || (layout.getParent() == null)) {
            return;
        }
        hiddenLayout = layout;
        hiddenLayoutParent = layout.getParent();
        hiddenLayoutParent.remove(layout);
        frame.validate();
        frame.repaint();
    }

    /**
     * Shows the main frame's glass pane, which takes the input, with a wait cursor.
     */
    public void suspendGuiInput() {
        JFrame frame = findMainFrame();
        if (frame != null) {
            frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            frame.getGlassPane().setVisible(true);
        }
    }

    /**
     * Hides the main frame's glass pane again.
     */
    public void resumeGuiInput() {
        JFrame frame = findMainFrame();
        if (frame != null) {
            frame.getGlassPane().setCursor(Cursor.getDefaultCursor());
            frame.getGlassPane().setVisible(false);
        }
    }

    //~ Listeners --------------------------------------------------------------

    public void addWindowListener(IWindowListener listener) {
        listeners.add(listener);
    }

    public void removeWindowListener(IWindowListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return -1 when a listener vetoes, else the number of listeners told.
     */
    public int firePanelWillBeOpened(Container panel) {
        return fire(WILL_BE_OPENED, panel);
    }

    /**
     * @return the number of listeners told.
     */
    public int firePanelHasBeenOpened(Container panel) {
        return fire(HAS_BEEN_OPENED, panel);
    }

    /**
     * @return -1 when a listener vetoes, else the number of listeners told.
     */
    public int firePanelWillBeClosed(Container panel) {
        return fire(WILL_BE_CLOSED, panel);
    }

    /**
     * @return the number of listeners told.
     */
    public int firePanelHasBeenClosed(Container panel) {
        return fire(HAS_BEEN_CLOSED, panel);
    }

    protected int fire(int event, Container panel) {
        // A copy, since a listener may add or remove listeners while it is told.
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++) {
            IWindowListener listener = (IWindowListener)copy.get(i);
            try {
                if (event == WILL_BE_OPENED) {
                    listener.panelWillBeOpened(panel);
                }
                else if (event == HAS_BEEN_OPENED) {
                    listener.panelHasBeenOpened(panel);
                }
                else if (event == WILL_BE_CLOSED) {
                    listener.panelWillBeClosed(panel);
                }
                else {
                    listener.panelHasBeenClosed(panel);
                }
            }
            catch (VetoException e) {
                return -1;
            }
        }
        return copy.size();
    }

    //~ Main frame -------------------------------------------------------------

    /**
     * Finds or creates the window of the type named by the system property
     * MAIN_WINDOW_TYPE_ID_KEY (DEFAULT_WINDOW_TYPE_ID when unset).
     */
    public JFrame getMainFrame() {
        String typeId = getMainWindowTypeId();
        return (JFrame)getWindow(typeId, typeId);
    }

    /**
     * Only finds the main frame: null when there is none.
     */
    public JFrame findMainFrame() {
        return (JFrame)findWindow(getMainWindowTypeId());
    }

    protected String getMainWindowTypeId() {
        return System.getProperty(MAIN_WINDOW_TYPE_ID_KEY, DEFAULT_WINDOW_TYPE_ID);
    }

    //~ Rendering --------------------------------------------------------------

    /**
     * @return the view of renderComps.
     */
    public Component render(String id, String typeId, Object data) {
        return (Component)renderComps(id, typeId, data, null)[0];
    }

    /**
     * Creates the panel or dialog of typeId named id.
     *
     * @return the view and a UI over it whose model holds the props and "data".
     */
    public Object[] renderComps(String id, String typeId, Object data, Map props) {
        Component view = null;
        if (getPanelType(typeId) != null) {
            view = getPanel(typeId, id);
        }
        else if (getDialogType(typeId) != null) {
            view = getDialog(typeId, id);
        }
        Model model = new Model();
        if (props != null) {
            for (Iterator it = props.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                model.setProperty((String)entry.getKey(), entry.getValue());
            }
        }
        model.setProperty("data", data);
        return new Object[] { view, new UI(view, model) };
    }

    //~ Windows ----------------------------------------------------------------

    public void addWindowType(WorkspaceWindowType type) {
        windowTypes.put(type.getOid(), type);
    }

    public WorkspaceWindowType getWindowType(String id) {
        return (WorkspaceWindowType)windowTypes.get(id);
    }

    public void removeWindowType(WorkspaceWindowType type) {
        windowTypes.remove(type.getOid());
    }

    /**
     * Finds the window, else creates it from the type of that id.
     */
    public Window getWindow(String name) {
        return getWindow(name, name);
    }

    /**
     * Finds the window, else creates it from the type typeId. The attributes set on the type are
     * applied before startup, so bounds restored there win.
     */
    public Window getWindow(String typeId, String name) {
        Window window = findWindow(name);
        if (window == null) {
            WorkspaceWindowType type = getWindowType(typeId);
            window = (Window)createInstance(type, name, null);
            if (window != null) {
                applyWindowType(window, type);
                start(window);
                windows.put(name, window);
            }
        }
        return window;
    }

    public Window findWindow(String name) {
        return (Window)windows.get(name);
    }

    public void disposeWindow(String name) {
        Window window = findWindow(name);
        if (window != null) {
            disposeWindow(window);
        }
    }

    /**
     * Shuts down and forgets the workspace components the window holds, then the window itself.
     */
    public void disposeWindow(Window window) {
        if ((window == null) || disposing.contains(window)) {
            return;
        }
        disposing.add(window);
        try {
            // Parents come before their children, so the layout saves its map before its
            // panels are closed.
            List components = findWorkspaceComponents(new ArrayList(), window);
            for (int i = 0; i < components.size(); i++) {
                try {
                    ((ILifecycle)components.get(i)).shutdown();
                }
                catch (Exception e) {
                    log.warn("Could not shut down " + components.get(i), e);
                }
                forget(panels, components.get(i));
            }
            if (window instanceof ILifecycle) {
                ((ILifecycle)window).shutdown();
            }
            else {
                window.dispose();
            }
            forget(windows, window);
        }
        finally {
            disposing.remove(window);
        }
    }

    //~ Panels -----------------------------------------------------------------

    public void addPanelType(WorkspacePanelType type) {
        panelTypes.put(type.getOid(), type);
    }

    public WorkspacePanelType getPanelType(String id) {
        return (WorkspacePanelType)panelTypes.get(id);
    }

    public void removePanelType(WorkspacePanelType type) {
        panelTypes.remove(type.getOid());
    }

    public void addPanel(String id, Container panel) {
        panels.put(id, panel);
    }

    /**
     * A closed panel is still found; it has no parent then.
     */
    public Container findPanel(String id) {
        return (Container)panels.get(id);
    }

    /**
     * Finds the panel, else creates it from the type of that id.
     */
    public Container getPanel(String id) {
        return getPanel(id, id);
    }

    /**
     * Finds the panel, else creates it from the type typeId.
     */
    public Container getPanel(String typeId, String name) {
        Container panel = findPanel(name);
        if (panel == null) {
            panel = (Container)createInstance(getPanelType(typeId), name, null);
            if (panel != null) {
                start(panel);
                addPanel(name, panel);
            }
        }
        return panel;
    }

    public void disposePanel(String name) {
        Container panel = findPanel(name);
        if (panel != null) {
            disposePanel(panel);
        }
    }

    /**
     * Shuts the panel down and forgets it.
     */
    public void disposePanel(Container panel) {
        if (panel instanceof ILifecycle) {
            ((ILifecycle)panel).shutdown();
        }
        forget(panels, panel);
    }

    //~ Dialogs ----------------------------------------------------------------

    public void addDialogType(WorkspaceDialogType type) {
        dialogTypes.put(type.getOid(), type);
    }

    public WorkspaceDialogType getDialogType(String id) {
        return (WorkspaceDialogType)dialogTypes.get(id);
    }

    public void removeDialogType(WorkspaceDialogType type) {
        dialogTypes.remove(type.getOid());
    }

    public void addDialog(String id, Dialog dialog) {
        dialogs.put(id, dialog);
    }

    public Dialog findDialog(String id) {
        return (Dialog)dialogs.get(id);
    }

    public Dialog getDialog(String id) {
        return getDialog(id, id);
    }

    public Dialog getDialog(String typeId, String name) {
        return getDialog(typeId, name, null);
    }

    /**
     * Finds the dialog, else creates it from the type typeId with params as constructor
     * arguments; without them, with the main frame, the type's title and modal true.
     */
    public Dialog getDialog(String typeId, String name, Object[] params) {
        Dialog dialog = findDialog(name);
        if (dialog == null) {
            WorkspaceDialogType type = getDialogType(typeId);
            if (type == null) {
                return null;
            }
            if (params == null) {
                String title = (type.getTitle() != null) ? type.getTitle() : "";
                params = new Object[] { getMainFrame(), title, Boolean.TRUE };
            }
            dialog = (Dialog)createInstance(type, name, params);
            if (dialog != null) {
                start(dialog);
                addDialog(name, dialog);
            }
        }
        return dialog;
    }

    public void disposeDialog(String name) {
        Dialog dialog = findDialog(name);
        if (dialog instanceof JDialog) {
            disposeDialog((JDialog)dialog);
        }
    }

    /**
     * Shuts the dialog down (it saves its bounds) and forgets it.
     */
    public void disposeDialog(JDialog dialog) {
        if (dialog instanceof ILifecycle) {
            ((ILifecycle)dialog).shutdown();
        }
        else if (dialog != null) {
            dialog.dispose();
        }
        forget(dialogs, dialog);
    }

    //~ Helpers ----------------------------------------------------------------

    /**
     * The tab panel that holds the panel as one of its tabs, else null.
     */
    protected WorkspaceTabPanel getHoldingTabPanel(Container panel) {
        WorkspaceTabPanel tabs =
            (WorkspaceTabPanel)SwingUtilities.getAncestorOfClass(WorkspaceTabPanel.class, panel);
        return ((tabs != null) && (tabs.getComponentIndex(panel) >= 0)) ? tabs : null;
    }

    /**
     * Builds an instance of the type named name. Null when the type is null or the build fails.
     */
    protected Object createInstance(WorkspaceType type, String name, Object arguments) {
        if (type == null) {
            return null;
        }
        Object instance = null;
        try {
            instance = type.getInstance(arguments);
        }
        catch (Exception e) {
            log.warn("Could not create " + name + " of type " + type.getOid(), e);
        }
        if (instance instanceof IWorkspaceComponent) {
            IWorkspaceComponent component = (IWorkspaceComponent)instance;
            component.setTypeId(type.getOid());
            component.setOid(name);
            component.setContextProvider(type.getContextProvider());
        }
        if ((instance instanceof IStereotyped) && (type.getStereotypes() != null)) {
            ((IStereotyped)instance).setStereotypes(new ArrayList(type.getStereotypes()));
        }
        return instance;
    }

    protected void start(Object instance) {
        if (instance instanceof ILifecycle) {
            ((ILifecycle)instance).init();
            ((ILifecycle)instance).startup();
        }
    }

    /**
     * Applies the attributes that are set on the type. The title is a resource key for a
     * WorkspaceWindow.
     */
    protected void applyWindowType(Window window, WorkspaceWindowType type) {
        if (type.getBackground() != null) {
            window.setBackground(type.getBackground());
        }
        if (type.getForeground() != null) {
            window.setForeground(type.getForeground());
        }
        if (type.getFont() != null) {
            window.setFont(type.getFont());
        }
        if (type.getIconImage() != null) {
            window.setIconImage(type.getIconImage());
        }
        if (type.getName() != null) {
            window.setName(type.getName());
        }
        if (type.getSize() != null) {
            window.setSize(type.getSize());
        }
        if (!type.isEnabled()) {
            window.setEnabled(false);
        }
        if (window instanceof Frame) {
            Frame frame = (Frame)window;
            if (type.getTitle() != null) {
                frame.setTitle(type.getTitle());
            }
            if (!type.isResizeable()) {
                frame.setResizable(false);
            }
            if (type.getExtendedState() != Frame.NORMAL) {
                frame.setExtendedState(type.getExtendedState());
            }
        }
    }

    /**
     * Adds the workspace components below component to the list, each before its children.
     */
    protected List findWorkspaceComponents(List list, Container component) {
        Component[] children = component.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof IWorkspaceComponent) {
                list.add(children[i]);
            }
            if (children[i] instanceof Container) {
                findWorkspaceComponents(list, (Container)children[i]);
            }
        }
        return list;
    }

    /**
     * Removes every entry of the map whose value is the instance.
     */
    protected void forget(Map map, Object instance) {
        for (Iterator it = map.values().iterator(); it.hasNext(); ) {
            if (it.next() == instance) {
                it.remove();
            }
        }
    }
}
