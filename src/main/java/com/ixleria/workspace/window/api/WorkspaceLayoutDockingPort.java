/*
 * Docking target that holds at most one `WorkspaceLayoutPanel` and stretches it over its own area
 * inside the insets. Whether docking is allowed, and in which regions, comes from flags on the
 * owning `WorkspaceLayoutPort`. The first docked component is set directly. A CENTER dock adds the
 * component as a tab of that layout panel and reports the move to the `WorkspaceLayout`; the other
 * regions are handed to `port.split`. Every add path ends in `setComponent`, and `remove(int)` and
 * `removeAll` keep `dockedComponent` in step with the actual child.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.eleritec.docking.Dockable;
import net.eleritec.docking.DockingPort;

public class WorkspaceLayoutDockingPort extends JPanel implements DockingPort
{
    /**
     * The single child; set only by `setComponent` and cleared by `remove(int)` and `removeAll`.
     */
    protected WorkspaceLayoutPanel   dockedComponent;
    protected int                   cachedSplitDividerSize;
    protected Insets                dockingInsets;
    protected boolean               resizableDesired;
    /**
     * Owner that supplies the docking flags, the split and collapse operations, and the enclosing
     * `WorkspaceLayout`.
     */
    protected WorkspaceLayoutPort    port     = null;

    public WorkspaceLayoutDockingPort(WorkspaceLayoutPort msLayoutPort)
    {
        this.port = msLayoutPort;
    }

    public boolean allowsDocking(String dockingRegion)
    {
        // Needs both the port's master switch and the flag for that region.
        return port.dockingAllowed && isValidDockingRegion(dockingRegion);
    }

    public boolean dock(Dockable newChild, String dockingRegion)
    {

        if (newChild == null)
            return false;

        // Unpacks the `Dockable` into its component, its description (used as the id) and its
        // resize preference.
        return dock(
            newChild.getDockable(),
            newChild.getDockableDesc(),
            dockingRegion,
            newChild.isDockedLayoutResizable());
    }

    public boolean dock(Component newChild, String id,
        String dockingRegion, boolean resizableLayout)
    {
        // check for valid requests
        if ((newChild == null) || !allowsDocking(dockingRegion))
            return false;

        // normalize id
        id = (id == null) ? "null" : id.trim();
        if (id.length() == 0)
            id = "null";
        // ensure that requested child is not already docked
        Component curChild = getDockedComponent();

        // Re-docking the current child is refused.
        if (newChild == curChild)
            return false;

        // remember desired mode of layout
        resizableDesired = resizableLayout;

        boolean success = false;
        // check if the workspace needs to be initialized
        if (curChild == null)
        {
            // dock first child and leave
            setComponent(newChild);
            return true;
        }

        if ("CENTER".equals(dockingRegion))
            success = dockInCenterRegion(newChild);
        else
            success = dockInOuterRegion(newChild, dockingRegion);

        // The divider is re-centred only after an outer-region dock that succeeded.
        if (success && !"CENTER".equals(dockingRegion))
            resolveSplitDividerLocation();

        return success;
    }

    public void dockingComplete(String dockingRegion)
    {
    }

    public Component getDockedComponent()
    {
        return dockedComponent;
    }

    public Insets getDockingInsets()
    {
        return dockingInsets;
    }

    /**
     * True when `comp` is the docked layout panel or a panel it contains. Otherwise `comp` must
     * sit directly in this port, or in a `JTabbedPane` that sits directly in it.
     */
    public boolean hasDockedChild(Component comp)
    {
        if (comp == null)
            return false;

        Component curChild = getDockedComponent();
        if (!(curChild instanceof WorkspaceLayoutPanel))
            System.out.println("found non panel");
        else
        {
            WorkspaceLayoutPanel curLayoutPanel = (WorkspaceLayoutPanel)curChild;
            if (comp == curLayoutPanel)
                return true;
            if (curLayoutPanel.containsPanel(comp))
                return true;

        }

        // otherwise the child must sit directly in this port or in a tabbed pane of it
        Container parent = comp.getParent();
        if (parent == null)
            return false;

        if (parent instanceof JTabbedPane)
        {
            if (parent.getParent() != this)
                return false;
        }
        else if (parent != this)
            return false;

        return true;
    }

    public boolean isLayoutResizable()
    {
        JSplitPane pane = getDockedSplitPane();
        return pane == null ? false : pane.getDividerSize() != 0;
    }

    public Component lendDockedComponent()
    {
        Component curChild = getDockedComponent();
        if (curChild == null)
            return null;
        // `Container.remove(Component)` calls the overridden `remove(int)`, so `dockedComponent`
        // is cleared as well.
        super.remove(curChild);
        return curChild;
    }

    public void setDockingAllowed(boolean value)
    {
        port.dockingAllowed = value;
    }

    /**
     * Takes the docked component out of whatever parent holds it and docks it here again through
     * `setComponent`.
     */
    public void retainDockedComponent()
    {
        Component cmp = getDockedComponent();
        if (cmp == null)
            return;
        Container parent = cmp.getParent();
        if (parent != null)
            parent.remove(cmp);
        setComponent(cmp);
        revalidate();
    }

    public void setDockingInsets(Insets dockingInsets)
    {
        // A null argument becomes zero insets.
        this.dockingInsets = (dockingInsets == null) ? new Insets(0, 0, 0, 0) : dockingInsets;
    }

    public void setLayoutResizable(boolean flag)
    {
        resizableDesired = flag;
        JSplitPane pane = getDockedSplitPane();
        if (pane == null)
            return;
        // A divider size of 0 hides the divider; true restores `cachedSplitDividerSize`.
        pane.setDividerSize((flag) ? cachedSplitDividerSize : 0);
    }

    /**
     * Returns false only when `comp` is not a docked child. After a removal it returns true even
     * if an exception was printed. When the host is left with no tabs, a dynamic port collapses
     * its parent port, and any other port hides its area through the `WorkspaceLayout`.
     */
    public boolean undock(Component comp)
    {
        try
        {
            if (!hasDockedChild(comp))
                return false;

            // The docked panel is taken before the remove, which clears the field when comp is
            // that panel itself.
            WorkspaceLayoutPanel dockedComponent = (WorkspaceLayoutPanel)getDockedComponent();
            Container parent = comp.getParent();
            parent.remove(comp);

            if (dockedComponent.getTabCount() == 0)
            {
                // Appending "" turns a null type id into "null", so the `equals` call below cannot
                // fail.
                String typeId = port.getTypeId()+"";
                if (typeId.equals("com.ixleria.workspace.window.workspaceLayoutPort.dynamicLayoutPort"))
                {
                    WorkspaceLayoutPort parentPort = port.getParentWorkspaceLayoutPort();
                    if (parentPort != null)
                        parentPort.collapse();
                }
                else
                    port.getWorkspaceLayout().hideWorkspaceLayoutArea(dockedComponent);
            }


        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    // helpers:

    protected void resolveSplitDividerLocation()
    {
        Component child = getDockedComponent();
        if (!(child instanceof JSplitPane))
            return;
        JSplitPane pane = (JSplitPane)child;
        Insets insets = getInsets();
        boolean vertical = pane.getOrientation() == JSplitPane.VERTICAL_SPLIT;
        int offset = (vertical)
            ? getHeight() - insets.top - insets.bottom
            : getWidth() - insets.left - insets.right;
        offset *= 0.5;
        pane.setDividerLocation(offset);
    }

    /**
     * Refuses when the docked component is not a layout panel, already holds `newChild`, or has
     * tabs and disallows multiple tabs. On success the new tab becomes the last one and is
     * selected, focus is sought inside it, and `moved` records the new host oid.
     */
    protected boolean dockInCenterRegion(Component newChild)
    {
        // ensure that child is not already contained in one of our tabs
        Component curChild = getDockedComponent();
        WorkspaceLayoutPanel layoutPanel = null;

        if (curChild instanceof WorkspaceLayoutPanel)
        {
            layoutPanel = (WorkspaceLayoutPanel)curChild;
            if (layoutPanel.getComponentIndex(newChild) >= 0)
                return false;
        }
        else
            return false;

        if((layoutPanel.getTabCount() == 0) || layoutPanel.getAllowMultipleTabs())
        {
            // The old container is taken before the add moves the child out of it.
            WorkspaceLayoutPanel oldContainer = (WorkspaceLayoutPanel)SwingUtilities.getAncestorOfClass(WorkspaceLayoutPanel.class, newChild);

            layoutPanel.add(newChild);
            layoutPanel.revalidate();
            layoutPanel.setSelectedIndex(layoutPanel.getTabCount() - 1);

            BasicFocusUtils.findFocus(newChild);

            port.getWorkspaceLayout().moved(newChild, oldContainer, layoutPanel);

            return true;
        }

        return false;
    }

    /**
     * Always reports success; the split itself is done by the port.
     */
    protected boolean dockInOuterRegion(Component newChild, String dockingRegion)
    {
        port.split(newChild, dockingRegion);

        return true;
    }

    protected JSplitPane getDockedSplitPane()
    {
        Component child = getDockedComponent();
        return (child instanceof JSplitPane) ? ((JSplitPane)child) : null;
    }

    /**
     * Only these five region strings are recognised, each enabled by its own port flag.
     */
    protected boolean isValidDockingRegion(String dockingRegion)
    {
        return (("CENTER".equals(dockingRegion) && port.docCenter) ||
            ("NORTH".equals(dockingRegion) && port.docNorth) ||
            ("SOUTH".equals(dockingRegion) && port.docSouth) ||
            ("EAST".equals(dockingRegion) && port.docEast) ||
            ("WEST".equals(dockingRegion) && port.docWest));
    }

    /**
     * Replaces any current child via `removeAll`, then calls `super.addImpl` directly so this
     * class's `addImpl` is not re-entered.
     */
    protected Component setComponent(Component comp)
    {
        if(!(comp instanceof WorkspaceLayoutPanel))
        {
            String cmpClassName = (comp == null) ? "null" : comp.getClass().getName();
            throw new RuntimeException("Can't dock non workspacelayoutpanel: " + cmpClassName);
        }

        if (getDockedComponent() != null)
            removeAll();

        dockedComponent = (WorkspaceLayoutPanel)comp;
        super.addImpl(dockedComponent, null, -1);
        return dockedComponent;
    }

    /**
     * The only layout this port gets, since `setLayout` is ignored: the child fills everything
     * inside the insets.
     */
    public void doLayout()
    {
        Component child = getDockedComponent();
        if (child == null)
            return;
        Insets insets = getInsets();
        int usableWidth =
            getWidth() - insets.left - insets.right;
        int usableHeight =
            getHeight() - insets.top - insets.bottom;

        child.setBounds(insets.left, insets.top, usableWidth, usableHeight);
    }

    public void setLayout(LayoutManager mgr)
    {
    }

    /**
     * Every `add` overload lands here, so constraints and index are ignored and the new component
     * replaces the current child.
     */
    public void addImpl(Component comp, Object constraints, int index)
    {
        setComponent(comp);
    }

    /**
     * Adds only when the docking port is a `Container`.
     */
    protected void addCmp(DockingPort dockingPort,  Component comp)
    {
        if (dockingPort instanceof Container)
            ((Container)dockingPort).add(comp);
    }

    /**
     * The child at `index` is read before `super.remove` shifts the indexes, so the field is
     * cleared only when the docked child itself is removed.
     */
    public void remove(int index)
    {
        Component child = getDockedComponent();
        Component curChild = getComponent(index);
        super.remove(index);
        if (child == curChild)
            dockedComponent = null;
    }

    public void removeAll()
    {
        super.removeAll();
        dockedComponent = null;
    }
}
