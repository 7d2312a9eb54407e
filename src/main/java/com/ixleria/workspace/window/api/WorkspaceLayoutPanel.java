package com.ixleria.workspace.window.api;

import com.ixleria.ui.tabs.ITabContainer;
import com.ixleria.ui.util.UIUtils;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.TabbedPaneUI;

/**
 * <p>Title: WorkspaceLayoutPanel</p>
 * <p>Description: An implementation of ITabContainer that allows for dragging and dropping
 * panels into or out of the container.  All panels in a WorkspaceLayout's
 * DefaultLayoutPort are stored in a WorkspaceLayoutPanel.  They may not be
 * wrapped in other parent panels, such as scroll panes</p>
 */
public class WorkspaceLayoutPanel extends WorkspaceTabPanel {

  protected boolean nestable = false;
  protected Border plainBorder = null;

  public WorkspaceLayoutPanel() {
    // Captured before customizeUI can replace the border, so setNestable can restore the border
    // the panel was built with.
    this.plainBorder = this.getBorder();
  }

  protected void customizeUI(JComponent comp) {
    if ((comp instanceof JTabbedPane)) {
      ((JTabbedPane)comp).getUI();
      String uiClass = UIManager.getString("WorkspaceLayoutPanel.tabbedPaneUI");

      // With no UI class registered under this key, the tabbed pane keeps its current UI. Any
      // failure to load, instantiate or cast the class also leaves it unchanged.
      if (uiClass != null) {
        try {
          Class uiCls = Class.forName(uiClass);
          TabbedPaneUI newUI = (TabbedPaneUI)uiCls.newInstance();

          ((JTabbedPane)comp).setUI(newUI);
        } catch (Exception e) {

        }
      }
    }
    // The UIManager border is applied only outside the XP look and feel and only while the panel
    // is not nestable.
    if (!UIUtils.isXPLF() && !nestable) {
      this.setBorder(UIManager.getBorder("WorkspaceLayoutPanel.border"));
    }
  }

  protected ITabContainer createdTabbedPane() {
    return super.createTabbedPane();
  }

  /**
   * determines if this ITabContainer contains some instance of the
   * given Component parameter or not
   * @param comp the Component to check
   * @return true if the container contains the component
   */
  public boolean containsPanel(Component comp) {
    // A negative index means the component is not in this container.
    return getComponentIndex(comp) >= 0;
  }

  public boolean isNestable() {
    return nestable;
  }

  public void setNestable(boolean nestable) {
    // Turning nesting on restores the construction-time border. Turning it off leaves the border
    // as is until customizeUI runs again.
    if (nestable && (this.plainBorder != null)) {
      this.setBorder(this.plainBorder);
    }
    this.nestable = nestable;
  }

}
