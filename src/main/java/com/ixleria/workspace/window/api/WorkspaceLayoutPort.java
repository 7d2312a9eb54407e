/*
 * Hosts one tabbed panel in a docking port, or a split pane of two child ports, and moves between
 * these two states. split() takes the panel out of the docking port and puts it in one new child
 * port. It puts a new tab panel holding the dragged component in a second child port, then shows
 * both in a split pane. collapse() reverses this: the child whose parent port is this one keeps
 * its panel, and the other child's tabs are merged into it. Each step reports added, moved and
 * removed panels to the WorkspaceLayout found under the main frame. split() needs the unsplit
 * state and collapse() the split state, and each throws otherwise.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.ui.components.XSplitPane;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.util.UuidUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

import net.eleritec.docking.DockingManager;
import net.eleritec.docking.DockingPort;

/**
 * <p>Title: WorkspaceLayoutPort</p>
 * <p>Description: A port which may contain either a JSplitPane of two other WorkspaceLayoutPorts
 * or a WorkspaceLayoutPanel.  It may be docked to.</p>
 */
public class WorkspaceLayoutPort extends WorkspacePanel {

  /**
   * createTabs sets this property to true on each tab panel it makes, and getAutoDelete reads it
   * on this port, giving false when it is unset.
   */
  private static String AUTO_DELETE_KEY = "com.ixleria.workspace.window.workspaceLayoutPort.autodelete";
  /**
   * Type ids passed to WM.WM.getPanel, the first for child ports made by split() and the second
   * for the tab panels it makes.
   */
  final static String DYNAMIC_PORT_TYPE_ID = "com.ixleria.workspace.window.workspaceLayoutPort.dynamicLayoutPort";
  final static String DEFAULT_PANEL_TYPE_ID = "com.ixleria.workspace.window.workspaceLayoutPanel.defaultLayoutPanelType";
  protected boolean dockingAllowed = true;
  /**
   * split() copies these docking-side flags to the first child only; the second child keeps the
   * field defaults.
   */
  protected boolean docCenter = true;
  protected boolean docNorth = true;
  protected boolean docSouth = true;
  protected boolean docEast = true;
  protected boolean docWest = true;

  /**
   * Created in the constructor and kept through split and collapse; while unsplit it holds the
   * single docked WorkspaceLayoutPanel.
   */
  protected WorkspaceLayoutDockingPort dockingPort = null;
  /**
   * Non-null exactly while this port is split; getComponents, addImpl, split and collapse all
   * branch on it.
   */
  protected JSplitPane splitPane = null;
  /**
   * split() sets this only on the child that receives the original panel, and collapse() relies on
   * that to decide which panel survives.
   */
  protected WorkspaceLayoutPort parentLayoutPort = null;

  public WorkspaceLayoutPort() {
    dockingPort = new WorkspaceLayoutDockingPort(this);
    dockingPort.setDockingInsets(new Insets(12, 12, 8, 8));
    dockingPort.setDockingAllowed(true);
    // Goes through super because this class's setLayout ignores its argument, and super.addImpl is
    // used so that the docking port is added as a child rather than docked into itself.
    super.setLayout(new BorderLayout());
    super.addImpl(dockingPort, BorderLayout.CENTER, -1);
  }

  /**
   * For a child made by split(), the parent is the split pane and its parent is the port that
   * split.
   */
  public WorkspaceLayoutPort getParentWorkspaceLayoutPort() {
    return (WorkspaceLayoutPort)getParent().getParent();
  }

  /**
   * Ignored so the BorderLayout installed in the constructor stays in place; the WorkspacePanel
   * constructor's own setLayout call lands here too.
   */
  public void setLayout(LayoutManager manager) {
    // ignore
  }

  /**
   * Hides the docking port and reports the split pane alone, or the docked components; the super
   * branch covers the time before the field initializer runs, during superclass construction.
   */
  public Component[] getComponents() {
    if (splitPane != null)
      return new Component[] { splitPane };
    else if (dockingPort != null)
      return dockingPort.getComponents();
    else
      return super.getComponents();
  }

  /**
   * A split pane replaces every child; any other component is docked into the docking port, which
   * is refused while split.
   */
  public void addImpl(Component comp, Object constraints, int index) {
    if (comp instanceof JSplitPane) {
      splitPane = (JSplitPane)comp;
      super.removeAll();
      super.addImpl(splitPane, null, -1);
    }
    else {
      if (splitPane != null) {
        throw new RuntimeException(getClass().getName() + ".addImpl() : split pane != null");
      }
      dockingPort.setComponent(comp);
    }
  }

  public void split(Component draggedPanel, String position) {
    if (splitPane != null)
      throw new RuntimeException("Can't split again");
    // Each child gets half of both dimensions as its preferred size, e.g. 800x600 gives two ports
    // of 400x300.
    Dimension dim = getSize();
    dim.width /= 2;
    dim.height /= 2;

    // get the existing docked component
    WorkspaceLayoutPanel orig = (WorkspaceLayoutPanel)dockingPort.getDockedComponent();
    // Must be removed here before the first child's docking port can take it.
    dockingPort.remove(orig);

    WorkspaceLayoutPort set1 = createChildLayoutPort();
    set1.setParentLayoutPort(this);
    set1.setTypeId(DYNAMIC_PORT_TYPE_ID);
    set1.docCenter = this.docCenter;
    set1.docNorth = this.docNorth;
    set1.docSouth = this.docSouth;
    set1.docEast = this.docEast;
    set1.docWest = this.docWest;

    WorkspaceLayoutPort set2 = createChildLayoutPort();
    set2.setTypeId(DYNAMIC_PORT_TYPE_ID);
    WorkspaceLayoutPanel tabs = createTabs(); // this will add the tabs to
                               // the default container

    getWorkspaceLayout().layoutPanelAdded(tabs);

    // Reported as moved only after it sits in its new tab panel, with null as the source.
    tabs.add(draggedPanel);                      // this will add the panel
                                               // to the newly create tabs
                                               // (and remove it from the default
                                               // container
    getWorkspaceLayout().moved(draggedPanel, null, tabs);

    // Assigned before the children are placed, so from here on getComponents reports the split
    // pane.
    splitPane = createSplitPane(position);

    WorkspaceLayoutDockingPort cont1 = (WorkspaceLayoutDockingPort)set1.getDockingPort();
    cont1.add(orig);

    WorkspaceLayoutDockingPort cont2 = (WorkspaceLayoutDockingPort)set2.getDockingPort();
    cont2.add(tabs);

    // For NORTH or WEST the new tab panel goes first, i.e. top or left; for SOUTH, EAST or
    // anything else the original panel goes first.
    WorkspaceLayoutPort[] ordered = putPortsInOrder(set1, set2, position);
    ordered[0].setPreferredSize(dim);
    ordered[1].setPreferredSize(dim);

    splitPane.setLeftComponent(ordered[0]);
    splitPane.setRightComponent(ordered[1]);

    this.removeAll(); // clear out the content pane, but not the layout
    // Container's addImpl is used directly, so this.addImpl, which would set splitPane again, is
    // bypassed.
    super.addImpl(splitPane, BorderLayout.CENTER, -1);
  }

  public void collapse() {
    if (splitPane == null) {
      throw new RuntimeException("WorkspaceLayoutPort.collapse(): error : alread collapsed");
    }

    // Both sides are expected to be ports that split() made.
    WorkspaceLayoutPort c1 = (WorkspaceLayoutPort)splitPane.getLeftComponent();
    WorkspaceLayoutPort c2 = (WorkspaceLayoutPort)splitPane.getRightComponent();

    WorkspaceLayoutPanel orig = null;
    WorkspaceLayoutPanel toDelete = null;

    // the port whose parent is this port holds the panel to keep
    if (c2.getParentLayoutPort() == this) {
      orig = (WorkspaceLayoutPanel)c2.getDockingPort().getDockedComponent();
      toDelete = (WorkspaceLayoutPanel)c1.getDockingPort().getDockedComponent();
    }
    else {
      orig = (WorkspaceLayoutPanel)c1.getDockingPort().getDockedComponent();
      toDelete = (WorkspaceLayoutPanel)c2.getDockingPort().getDockedComponent();
    }


    // Tabs are collected before anything moves, so the loop does not index a tab list that shrinks
    // as components leave it.
    if ((toDelete != null) && (toDelete.getTabCount() > 0)) {
      List comps = new ArrayList();
      int tabCount = toDelete.getTabCount();
      for (int i = 0; i < tabCount; i++) {
        comps.add(toDelete.getComponentAt(i));
      }
      toDelete.removeAll();
      for (int i = 0; i < comps.size(); i++) {
        orig.add((Component)comps.get(i));
        getWorkspaceLayout().moved((Component)comps.get(i), null, orig);
      }
    }

    // Clearing the split state first lets addImpl and getComponents treat the port as unsplit
    // again; the docking port is emptied before the kept panel is docked back.
    splitPane = null;
    super.removeAll();
    dockingPort.removeAll();
    dockingPort.add(orig);
    super.addImpl(dockingPort, BorderLayout.CENTER, -1);
    DockingManager.setReplacedDockingTarget(dockingPort);
    // The removed panel is reported to the layout, then disposed through the window manager, after
    // its tabs have gone to the kept panel.
    getWorkspaceLayout().layoutPanelRemoved(toDelete);
    WM.WM.disposePanel(toDelete);
  }

  protected WorkspaceLayoutPort createChildLayoutPort() {
    // Each child is requested under a newly created oid.
    return (WorkspaceLayoutPort)WM.WM.getPanel(DYNAMIC_PORT_TYPE_ID, UuidUtils.createOid());
  }

  protected JSplitPane createSplitPane(String position) {
    JSplitPane split = new XSplitPane();

    int orientation = JSplitPane.HORIZONTAL_SPLIT;

    // NORTH and SOUTH stack the ports vertically; any other value, null included, places them side
    // by side.
    if ("NORTH".equals(position) || "SOUTH".equals(position)) {
      orientation = JSplitPane.VERTICAL_SPLIT;
    }

    split.setOrientation(orientation);

    return split;
  }

  protected WorkspaceLayoutPanel createTabs() {
    WorkspaceLayoutPanel tabs = (WorkspaceLayoutPanel)WM.WM.getPanel(DEFAULT_PANEL_TYPE_ID, UuidUtils.createOid());
    // Marks each tab panel made here for automatic deletion.
    tabs.setProperty(AUTO_DELETE_KEY, new Boolean(true));
    return tabs;
  }

  /**
   * Constructs the two WorkspaceLayoutPorts in order based on the
   * tabbing position
   * @param set1 the first port
   * @param set2 the second port
   * @param position the docking position, such as "NORTH" or "WEST"
   * @return an array of the two WorkspaceLayoutPorts in the proper order
   */
  protected WorkspaceLayoutPort[] putPortsInOrder(WorkspaceLayoutPort set1,
      WorkspaceLayoutPort set2, String position) {
    // E.g. "WEST" gives {set2, set1}, so the new tabs sit on the left of a horizontal split.
    if ("NORTH".equals(position) || "WEST".equals(position)) {
      return new WorkspaceLayoutPort[] { set2, set1 };
    }
    else {
      return new WorkspaceLayoutPort[] { set1, set2 };
    }
  }

  protected WorkspaceLayout getWorkspaceLayout() {
    // Searched afresh on each call.
    return (WorkspaceLayout)(UIUtils.getChildOfClass(WorkspaceLayout.class, WM.WM.findMainFrame()));
  }

  public WorkspaceLayoutPort getParentLayoutPort() {
    return parentLayoutPort;
  }

  public void setParentLayoutPort(WorkspaceLayoutPort parentLayoutPort) {
    this.parentLayoutPort = parentLayoutPort;
  }

  public DockingPort getDockingPort() {
    return dockingPort;
  }

  public boolean getAutoDelete() {
    Boolean adel = (Boolean)getProperty(AUTO_DELETE_KEY);

    if (adel == null)
      return false;

    return adel.booleanValue();
  }

  public void setAutoDelete(Boolean adel) {
    setProperty(AUTO_DELETE_KEY, adel);
  }

}
