/*
 * Hosts workspace panels inside tabbed layout panels and keeps two registries of them: `panels`
 * for content panels and `layoutPanels` for hosts. Every `add` overload funnels into the
 * four-argument `add`. A component already present is only brought to front. Otherwise it and its
 * descendants are registered, and content panels go through `insertPanel`, which picks a host. A
 * map stored under `LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY` remembers each panel's last host by oid;
 * `startup` creates it, and `moved` and `insertPanel` update it. Removal detaches panels from
 * their hosts and hides areas left empty; the sizing methods move the divider of the nearest
 * enclosing `XSplitPane`.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.logging.LogUtils;
import com.ixleria.ui.components.XSplitPane;
import com.ixleria.workspace.action.api.WorkspaceLayoutPanelWithToolBar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.AWTEventListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.collections.CollectionUtils;

public class WorkspaceLayout extends WorkspacePanel implements AWTEventListener
{
    /**
     * Content panels recorded by `registerPanels`, searched first by `getPanel`; `getPanels` walks
     * the component tree instead of reading this list.
     */
    protected List      panels = new ArrayList();
    /**
     * Host layout panels, in registration order; `insertPanel` falls back to the first entry, so
     * the order decides the default host.
     */
    protected List      layoutPanels = new ArrayList();

    public static final String LAYOUT_PANEL_SIZES_PROPERTY_EXTENSION = ".layoutPanelSizes";
    /**
     * Property key for a Map from a panel oid to the oid of the layout panel that last hosted it.
     */
    public static final String LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY = WorkspaceLayout.class.getName() + ".lastLayoutPanelOid";

    public WorkspaceLayout()
    {
        super();
        setLayout(new BorderLayout());
    }

    public boolean startup()
    {
        if (super.startup())
        {
            restoreProperties();

            // Created only when `restoreProperties` left no map, so `moved` can put into it
            // without a null check.
            if (getProperty(LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY) == null)
            {
                setProperty(LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY, new HashMap());
            }
            return true;
        }
        return false;
    }

    public boolean shutdown()
    {
        if (super.shutdown())
        {
            // Properties are saved only when the superclass shutdown succeeded.
            saveProperties();
            return true;
        }
        return false;
    }

    /**
     * AWTEventListener
     */
    public void eventDispatched(AWTEvent event)
    {
    }

    public void collapsed(WorkspaceLayoutPort port, WorkspaceLayoutPort sourcePort, WorkspaceLayoutPort targetPort)
    {
    }

    public void split(WorkspaceLayoutPort port, WorkspaceLayoutPort sourcePort, WorkspaceLayoutPort targetPort)
    {
    }

    public void moved(Component movedComponent, WorkspaceLayoutPanel fromLayoutPanel,
        WorkspaceLayoutPanel toLayoutPanel)
    {
        // Only workspace panels are remembered; the entry makes a later `insertPanel` of the same
        // panel choose `toLayoutPanel` again. Needs the map from `startup` and a non-null
        // `toLayoutPanel`.
        if (movedComponent instanceof WorkspacePanel)
        {
            Map layoutPanelIds = (Map)getProperty(LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY);
            layoutPanelIds.put(((WorkspacePanel)movedComponent).getOid(), toLayoutPanel.getOid());
        }
    }

    public void layoutPanelAdded(WorkspaceLayoutPanel layoutPanel)
    {
        // Appends without checking for an existing entry, and `layoutPanelRemoved` drops only the
        // first occurrence.
        layoutPanels.add(layoutPanel);
    }

    public void layoutPanelRemoved(WorkspaceLayoutPanel layoutPanel)
    {
        layoutPanels.remove(layoutPanel);
    }

    public void bringPanelToFront(String oid)
    {

        WorkspacePanel panel = getPanel(oid);

        // An oid that matches no registered panel is ignored.
        if (panel == null)
            return;

        //request focus/activate panel
        bringPanelToFront(panel);
    }

    /**
     * Only `JPanel` instances are handed on for focus; any other component is ignored.
     */
    public void bringPanelToFront(Component panel)
    {
        if ((panel instanceof JPanel))
        {
            WM.WM.focusPanel(null,((JPanel)panel));
        }
    }

    public List getLayoutPanels()
    {
        // Shallow copy, so callers can reorder or edit the list without touching the registry the
        // host choice depends on.
        return (List)(((ArrayList)layoutPanels).clone());
    }

    /**
     * Returns the first registry entry whose oid equals `name`, content panels before layout
     * panels, or null. `name` must be non-null because `equals` is called on it.
     */
    public WorkspacePanel getPanel(String name)
    {
        //search panels
        for (int i = 0; i < panels.size(); i++)
        {
            if (name.equals(((WorkspacePanel)panels.get(i)).getOid()))
                return (WorkspacePanel)panels.get(i);
        }

        //search layout panels
        for (int i = 0; i < layoutPanels.size(); i++)
        {
            if (name.equals(((WorkspacePanel)layoutPanels.get(i)).getOid()))
                return (WorkspacePanel)layoutPanels.get(i);
        }

        return null;
    }

    public List getPanels()
    {
        return findAllPanels(new ArrayList(), this);
    }

    public List findAllPanels(List panels, Component component)
    {
        if (component == null)
            return panels;

        // Layout machinery (ports, layout panels, layouts including this one, title panes) is not
        // collected, but the recursion below still descends into it to find the content panels it
        // holds.
        if ((component instanceof WorkspacePanel) &&
                !(component instanceof WorkspaceLayoutPort) &&
                !(component instanceof WorkspaceLayoutPanel) &&
                !(component instanceof WorkspaceLayout) &&
                !(component instanceof WorkspacePanelTitlePane)
                )
            panels.add(component);

        if (component instanceof Container)
        {
            Component[] subComponents = ((Container)component).getComponents();

            for (int i = 0; i < subComponents.length; i++)
            {
                findAllPanels(panels, subComponents[i]);
            }
        }

        return panels;
    }

    public void removeAllPanels()
    {
        List allPanels = getPanels();

        for (int i=0; (allPanels != null) && (i < allPanels.size()); i++)
        {
            // Goes through the overridden `remove`, so each panel is also detached from its host
            // layout panel and unregistered.
            this.remove((Container)allPanels.get(i));
        }
    }

    /**
     * Removes every `WorkspaceLayoutPanelWithToolBar` found under `parentComponent` and keeps
     * descending into its children after removing it.
     */
    protected void removeAllPanels(Component parentComponent)
    {
        if (parentComponent == null)
            return;

        if (parentComponent instanceof WorkspaceLayoutPanelWithToolBar)
            remove(parentComponent);

        if (parentComponent instanceof Container)
        {
            Component[] subComponents = ((Container)parentComponent).getComponents();

            for (int i = 0; i < subComponents.length; i++)
            {
                removeAllPanels(subComponents[i]);
            }
        }
    }

    /**
     * adj 1 only grows the panel; `oid` must name a registered panel, because `setPanelSize`
     * dereferences the result of `getPanel`.
     */
    public void growSizeToFit(String oid, Dimension size)
    {
        WorkspacePanel panel = this.getPanel(oid);
        this.setPanelSize(panel, size, 1);
    }

    public void growSizeToFit(Component component, Dimension size)
    {
        this.setPanelSize(component, size, 1);
    }

    /**
     * adj -1 only shrinks the panel.
     */
    public void shrinkSizeToFit(String oid, Dimension size)
    {
        WorkspacePanel panel = this.getPanel(oid);
        this.setPanelSize(panel, size, -1);
    }

    public void shrinkSizeToFit(Component component, Dimension size)
    {
        this.setPanelSize(component, size, -1);
    }

    /**
     * adj 0 sets the size whether it grows or shrinks.
     */
    public void setSizeToFit(String oid, Dimension size)
    {
        WorkspacePanel panel = this.getPanel(oid);
        this.setPanelSize(panel, size, 0);
    }

    public void setSizeToFit(Component component, Dimension size)
    {
        this.setPanelSize(component, size, 0);
    }

    /**
     * Acts only on an empty layout panel. It first collapses the nearest enclosing port; if that
     * fails, it collapses the port above it; failing that, it moves the divider of the split pane
     * holding the port.
     */
    public void hideWorkspaceLayoutArea(WorkspaceLayoutPanel layoutPanel)
    {
        if (layoutPanel.getTabCount() != 0)
            return;

        WorkspaceLayoutPort port = (WorkspaceLayoutPort)SwingUtilities.getAncestorOfClass(WorkspaceLayoutPort.class, layoutPanel);

        try
        {
            // A null `port` throws here into the catch, and the null check below then returns.
            port.collapse();
            return;
        }
        catch (Exception ex)
        {
        }

        if (port == null)
            return;

        //the port could not collapse itself, try the enclosing port
        WorkspaceLayoutPort newPort = (WorkspaceLayoutPort)
                SwingUtilities.getAncestorOfClass(WorkspaceLayoutPort.class, port);

        if (newPort != null)
        {
            newPort.collapse();
            return;
        }

        //no enclosing port, hide by moving the split pane divider
        if (!(port.getParent() instanceof XSplitPane))
            return;

        XSplitPane splitPane = (XSplitPane)port.getParent();

        // `JSplitPane` keeps left and top in one slot, so this test covers both orientations.
        if ((splitPane.getTopComponent() == port) ||
                (splitPane.getLeftComponent() == port))
        {
            //left or top of the split pane
            if (splitPane.getDividerLocation() <
                    splitPane.getMaximumDividerLocation())
                splitPane.toMinimum();

        }
        else
        {
            //right or bottom of the split pane
            if (splitPane.getDividerLocation() >
                    splitPane.getMinimumDividerLocation())
                splitPane.toMaximum();
        }
    }

    /**
     * The reverse of `hideWorkspaceLayoutArea` for a layout panel that has tabs: when the divider
     * sits pinned against the port's side, it is pushed the other way. Only the nearest port, and
     * only if its parent is an `XSplitPane`.
     */
    public void showWorkspaceLayoutArea(WorkspaceLayoutPanel layoutPanel)
    {
        if (layoutPanel.getTabCount() <= 0)
            return;

        WorkspaceLayoutPort port = (WorkspaceLayoutPort)SwingUtilities.getAncestorOfClass(WorkspaceLayoutPort.class, layoutPanel);


        if (port == null)
            return;

        if (!(port.getParent() instanceof XSplitPane))
            return;

        XSplitPane splitPane = (XSplitPane)port.getParent();

        if ((splitPane.getTopComponent() == port) ||
                (splitPane.getLeftComponent() == port))
        {
            //left or top parent port thus restore to maximums
            if (splitPane.getDividerLocation() <=
                    splitPane.getMinimumDividerLocation())
                splitPane.toMaximum();
        }
        else
        {
            //right or bottom of parent port so restore to minimums
            if (splitPane.getDividerLocation() >=
                    splitPane.getMaximumDividerLocation())
                splitPane.toMinimum();
        }
    }


    /**
     * Places the component in the BorderLayout centre and returns null instead of the component.
     */
    public Component add(Component comp)
    {
        this.add(comp, BorderLayout.CENTER);
        return null;
    }

    /**
     * An index of -1 means append; the other overloads pass -1 when they have no index.
     */
    public Component add(Component comp, int index)
    {
        return add(comp, null, index, null);
    }

    public void add(Component comp, Object constraints)
    {
        add(comp, constraints, -1, null);
    }

    public void add(Component comp, Object constraints, int index)
    {
        add(comp, constraints, index, null);
    }

    /**
     * The name only takes effect when there are no constraints and no index.
     */
    public Component add(String name, Component comp)
    {
        return add(comp, null, -1, name);
    }

    /**
     * Detaches the component from every layout panel that contains it, hiding areas left empty,
     * then unregisters it and its descendants. Any Throwable is logged as a warning, and
     * `validate` and `repaint` run either way.
     */
    public void remove(Component comp)
    {
        try
        {
            for (int i = 0; i < layoutPanels.size(); i++)
            {
                if (((WorkspaceLayoutPanel)layoutPanels.get(i)).containsPanel(comp))
                {
                    ((WorkspaceLayoutPanel)layoutPanels.get(i)).remove(comp);
                    hideWorkspaceLayoutArea((WorkspaceLayoutPanel)layoutPanels.get(i));
                }
            }
            unregisterPanels(comp);
            super.remove(comp);
        }
        catch (Throwable e)
        {
            LogUtils.warn("Error removing component from layout.", e);
        }
        validate();
        repaint();
    }

    /**
     * Only the registries are cleared here; nothing is removed from inside the layout panels
     * themselves.
     */
    public void removeAll()
    {
        super.removeAll();
        panels.clear();
        layoutPanels.clear();
    }

    protected Component add(Component comp, Object constraints, int index, String name)
    {
        // A second add of the same component is not inserted again; it is brought to front and
        // returned.
        if (getPanels().contains(comp) || layoutPanels.contains(comp))
        {
            bringPanelToFront(comp);
            return comp;
        }

        // Registering before placement means a newly added layout panel is already a candidate
        // host in `insertPanel`, which is why `insertPanel` skips `panel == host`.
        if (comp instanceof java.awt.Container)
            registerPanels(comp);

        // Content panels and nestable layout panels go into a host layout panel, not into this
        // container. Ports and non-nestable layout panels fall through to the BorderLayout below.
        if ((comp instanceof WorkspacePanel) &&
                !(comp instanceof WorkspaceLayoutPort) &&
                (!(comp instanceof WorkspaceLayoutPanel) ||
                        ((WorkspaceLayoutPanel)comp).isNestable()))
        {
            insertPanel(comp);
            return comp;
        }

        if (comp instanceof WorkspaceLayoutPanel)
        {
             ((WorkspaceLayoutPanel)comp).setBorder(UIManager.getBorder("WorkspaceLayoutPanel.border"));
        }

        // With constraints the method returns `comp`; without them it returns the result of the
        // matching `Container.add`.
        if (constraints != null)
        {
            if (index != -1)
                super.add(comp, constraints, index);
            else
                super.add(comp, constraints);
        }
        else
        {
            if (index != -1)
                return super.add(comp, index);
            else if (name != null)
                return super.add(name, comp);
            else
                return super.add(comp);
        }
        return comp;
    }

    /**
     * Chooses the host in order: the remembered layout panel, then the layout panel sharing the
     * most stereotypes, then the first layout panel. For example, a panel with stereotypes {a, b}
     * and hosts A {a} and B {a, b} goes to B, which shares 2.
     */
    protected void insertPanel(Component panel)
    {
        WorkspaceLayoutPanel host = null;

        if (panel instanceof WorkspacePanel)
        {
            WorkspacePanel actualPanel = (WorkspacePanel)panel;
            int bestIntersect = 0;
            WorkspaceLayoutPanel bestLayoutPanel = null;

            String hostOid = null;

            Map layoutPanelIds = (Map)getProperty(LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY);

            if (layoutPanelIds != null)
                hostOid = (String)layoutPanelIds.get(actualPanel.getOid());

            if (hostOid != null)
            {
                WorkspacePanel hostPanel = getPanel(hostOid);

                // A remembered oid that no longer names a registered layout panel falls through to
                // stereotype matching.
                if (hostPanel instanceof WorkspaceLayoutPanel)
                    host = (WorkspaceLayoutPanel)hostPanel;
            }

            if (host == null)
            {
                Collection panelStereotypes = actualPanel.getStereotypes();

                if ((panelStereotypes != null) && (panelStereotypes.size() > 0))
                {
                    //pick the layout panel sharing the most stereotypes with the panel
                    for (int i = 0; i < layoutPanels.size(); i++)
                    {
                        // `host` is only a loop cursor; after the loop it is replaced by the best
                        // match, which stays null when no layout panel shares any stereotype.
                        host = (WorkspaceLayoutPanel)layoutPanels.get(i);

                        if (host.getStereotypes() == null)
                            continue;

                        if (panel == host)
                            continue;

                        Collection intersectionList = CollectionUtils.intersection(host.getStereotypes(), panelStereotypes);

                        int newIntersections = intersectionList.size();
                        // The strict comparison keeps the earliest layout panel on a tie, and
                        // never picks one with zero shared stereotypes.
                        if (newIntersections > bestIntersect)
                        {
                            bestIntersect = newIntersections;
                            bestLayoutPanel = host;
                        }
                    }

                    host = bestLayoutPanel;
                }
            }
        }

        // Reached when nothing was remembered and no layout panel shares a stereotype with the
        // panel, or there are no layout panels.
        if (host == null)
        {
            // The `add` registers the new panel, and the next check re-reads `layoutPanels` after
            // it.
            if (layoutPanels.size() == 0)
                add(new WorkspaceLayoutPanelWithToolBar());

            if (layoutPanels.size() > 0)
                host = (WorkspaceLayoutPanel)layoutPanels.get(0);
        }

        // Keeps a nestable layout panel from being added into itself.
        if ((host != null) && (panel != host))
        {
            // Records the choice so this panel goes back to the same host next time; skipped when
            // the host has no oid.
            if ((panel instanceof WorkspacePanel) && (host.getOid() != null))
            {
                Map layoutPanelIds = (Map)getProperty(LAST_WORKSPACE_LAYOUT_PANEL_OID_KEY);

                if (layoutPanelIds != null)
                    layoutPanelIds.put(((WorkspacePanel)panel).getOid(), host.getOid());
            }

            host.add(panel);
            // The host now has at least one tab, so its area is restored if it was hidden.
            showWorkspaceLayoutArea(host);
        }
    }

    /**
     * Matches a host whose oid, name or type id equals `name`, first match wins. Otherwise the
     * component goes to the first layout panel, and nothing happens when there is none.
     */
    protected void insertPanel(String name, Component comp)
    {
        WorkspaceLayoutPanel host = null;

        for (int i = 0; i < layoutPanels.size(); i++)
        {
            host = (WorkspaceLayoutPanel)layoutPanels.get(i);

            if (name.equals(host.getOid()) ||
                    name.equals(host.getName()) ||
                    name.equals(host.getTypeId()))
            {
                host.add(comp);
                return;
            }
        }
        if (layoutPanels.size() > 0)
            ((WorkspaceLayoutPanel)layoutPanels.get(0)).add(comp);
    }

    /**
     * Depth-first, children before the component itself. A `WorkspaceLayoutPanel` goes only into
     * `layoutPanels`. There is no duplicate check.
     */
    protected void registerPanels(Component component)
    {
        if (component instanceof Container)
        {
            Component[] components = ((Container)component).getComponents();
            for (int i = 0; i < components.length; i++)
            {
                registerPanels(components[i]);
            }
        }
        if (component instanceof WorkspaceLayoutPanel)
            layoutPanels.add(component);
        else if (component instanceof WorkspacePanel)
            panels.add(component);
    }

    /**
     * Mirror of `registerPanels`; each `List.remove` drops one occurrence.
     */
    protected void unregisterPanels(Component component)
    {
        if (component instanceof Container)
        {
            Component[] components = ((Container)component).getComponents();
            for (int i = 0; i < components.length; i++)
            {
                unregisterPanels(components[i]);
            }
        }
        if (component instanceof WorkspaceLayoutPanel)
            layoutPanels.remove(component);
        else if (component instanceof WorkspacePanel)
            panels.remove(component);
    }

    /**
     * Walks up from the panel to the nearest `XSplitPane`; `root` ends as the ancestor sitting
     * directly in that pane. Without an enclosing split pane nothing changes.
     */
    protected void setPanelSize(Component panel, Dimension panelSize, int adj)
    {
        Component parent = panel.getParent();
        Component root = panel;

        while ((parent != null) && !(parent instanceof XSplitPane))
        {
            root = parent;
            parent = parent.getParent();
        }

        if (parent instanceof XSplitPane)
        {
            XSplitPane pane = (XSplitPane)parent;

            // Left and top are the same slot in `JSplitPane`, so this branch also serves a
            // vertical split.
            if (pane.getLeftComponent() == root)
            {
                if (pane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
                    setDividerLocation(pane, (int)panelSize.getWidth(), adj);
                else
                    setDividerLocation(pane, (int)panelSize.getHeight(), adj);
            }
            else
            {
                // On the right or bottom side the divider sits at the pane size minus the panel
                // size. For example, with a pane 800 wide and a panel 200 wide the divider goes to
                // 600. Growing the panel there moves the divider to a smaller location, so adj is
                // turned round.
                if (pane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
                    setDividerLocation(pane, (int)(pane.getSize().getWidth() -
                            panelSize.getWidth()), -adj);
                else
                    setDividerLocation(pane, (int)(pane.getSize().getHeight() -
                            panelSize.getHeight()), -adj);
            }
            revalidate();
        }
        else if (parent != null)
            setPanelSize(parent, panelSize, adj);
    }

    /**
     * adj -1 only moves the divider to a smaller location, adj 1 only to a larger one, and adj 0
     * always moves it. For example, a left panel with the divider at 200 asked to grow to 250 gets
     * 250, while a shrink to 250 leaves 200.
     */
    protected void setDividerLocation(XSplitPane pane, int location, int adj)
    {
        int panelLocation = pane.getDividerLocation();

        if (adj < 0)
        {
            if (panelLocation > location)
                pane.setDividerLocation(location);
        }
        else if (adj == 0)
        {
            pane.setDividerLocation(location);
        }
        else if ((adj > 0) && (panelLocation < location))
        {
            pane.setDividerLocation(location);
        }
    }

    /**
     * True only when `comp` is `panel` itself or its direct parent, not a deeper ancestor.
     */
    protected boolean contains(Component comp, Container panel)
    {
        if (comp == panel)
            return true;

        if (panel.getParent() == comp)
            return true;

        return false;
    }
}
