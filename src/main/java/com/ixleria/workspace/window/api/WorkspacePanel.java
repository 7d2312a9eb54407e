/*
 * A Swing panel that carries an identity (type id, oid, class name, definition file) and fetches
 * its title, tab title and icons lazily from the resource manager RM.RM. Resource keys come either
 * from keys set through the setters or from the type id plus a fixed suffix. Properties and their
 * listeners are handed to a DefaultConfigurable. The panel also keeps a list of stereotypes and a
 * busy flag that stops event processing.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.beans.IStereotyped;
import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.DefaultConfigurable;
import com.ixleria.core.resource.api.IResourceManager;
import com.ixleria.core.resource.api.RM;
import com.ixleria.naming.IContextProvider;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * <p>Title: WorkspacePanel</p>
 * <p>Description: A panel which implements IWorkspaceComponent interface.</p>
 */
public class WorkspacePanel extends JPanel implements IWorkspaceComponent, IStereotyped {

  /**
   * Suffixes appended to typeId to build fallback resource keys, e.g. typeId "editor" gives
   * "editor.title".
   */
  public static final String TITLE = ".title";
  public static final String ICON = ".icon";
  public static final String ROLLOVER_ICON = ".icon.rollover";
  public static final String TAB_TITLE = ".tabTitle";

  /**
   * Holds resolved text; the matching key fields hold what the setters stored.
   */
  protected String title = null;
  protected String titleKey = null;
  protected String tabTitle = null;
  protected String tabTitleKey = null;
  protected Icon icon = null;   // iconKey to load icon
  protected String iconKey = null;
  protected Icon rolloverIcon = null;
  protected String rolloverIconKey = null;
  /**
   * When null, getOid returns typeId instead.
   */
  protected String oid = null;
  protected String definitionFile = null;
  protected String typeId = null;
  protected String className = null;
  protected List stereotypeList = new ArrayList();

  protected IContextProvider contextProvider = null;
  /**
   * Every property, listener, save and restore call is passed to this object.
   */
  protected DefaultConfigurable configurableSupport = new DefaultConfigurable(this);
  protected boolean _started = false;
  boolean busy = false;

  public WorkspacePanel() {
    super();
    setLayout(new BorderLayout());
  }

  public WorkspacePanel(boolean doubleBuffered) {
    super(doubleBuffered);
    setLayout(new BorderLayout());
  }

  /**
   * While busy, processEvent drops every event given to it and the wait cursor is shown.
   */
  public void setBusy(boolean isBusy) {
    busy = isBusy;
    if (busy) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    else {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  public boolean isBusy() {
    return busy;
  }

  protected void processEvent(AWTEvent e) {
    if (!busy) super.processEvent(e);
  }

  public String getClassName() {
    return className;
  }

  public String getDefinitionFile() {
    return definitionFile;
  }

  public String getOid() {
    if (oid == null)
      return typeId;
    else
      return oid;
  }

  public String getTypeId() {
    return typeId;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setDefinitionFile(String definitionName) {
    this.definitionFile = definitionName;
  }

  public void setOid(String oid) {
    this.oid = oid;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }

  /**
   * Sets the resource key under which the icon name is found
   * @param iconKey the resource key
   */
  public void setIcon(String iconKey) {
    this.iconKey = iconKey;
  }

  /**
   * The key's resource value names the icon, as does that of the typeId fallback key. A found
   * icon is cached, so later setIcon calls have no effect. A missing one is looked up again on
   * every call.
   */
  public Icon getIcon() {

    if (icon == null) {
      checkResourceManager();

      if (iconKey != null) {
        // The resource under iconKey holds the icon name, which is then resolved into an Icon.
        icon = RM.RM.getIcon(RM.RM.getString(iconKey, new Object[0]), this);
      }
      else if (RM.RM.containsKey(typeId + ICON)){
        icon = RM.RM.getIcon(RM.RM.getString(typeId + ICON, new Object[0]), this);
      }
    }

    return icon;
  }

  /**
   * Sets the resource key under which the rollover icon name is found
   * @param rolloverIconKey the resource key
   */
  public void setRolloverIcon(String rolloverIconKey) {
    this.rolloverIconKey = rolloverIconKey;
  }

  /**
   * Works like getIcon with the rollover key and the ".icon.rollover" suffix, including the
   * caching of a found icon.
   */
  public Icon getRolloverIcon() {

    if (rolloverIcon == null) {
      checkResourceManager();

      if (rolloverIconKey != null) {
        rolloverIcon = RM.RM.getIcon(RM.RM.getString(rolloverIconKey, new Object[0]), this);
      }
      else if (RM.RM.containsKey(typeId + ROLLOVER_ICON)){
        rolloverIcon = RM.RM.getIcon(RM.RM.getString(typeId + ROLLOVER_ICON, new Object[0]), this);
      }
    }

    return rolloverIcon;
  }

  /**
   * Stores a resource key, not text; once getTitle has resolved and cached a title, later calls
   * have no visible effect.
   */
  public void setTitle(String title) {
    this.titleKey = title;
  }

  /**
   * When no key was set, the typeId fallback is not cached, e.g. typeId "editor" with no
   * "editor.title" resource returns "editor" on every call.
   */
  public String getTitle() {

    checkResourceManager();

    if (title == null) {
      if (titleKey == null) {
        if (RM.RM.containsKey(typeId + TITLE))
          return RM.RM.getString(typeId + TITLE, new Object[0]);
        else
          return typeId;
      }
      title = RM.RM.getString(titleKey, new Object[0]);
    }

    return title;
  }

  public void setTabTitle(String tabTitleKey) {
    this.tabTitleKey = tabTitleKey;
  }

  /**
   * Follows the same rules as getTitle, with the ".tabTitle" suffix and its own cache.
   */
  public String getTabTitle() {

    checkResourceManager();

    if (tabTitle == null) {
      if (tabTitleKey == null) {
        if (RM.RM.containsKey(typeId + TAB_TITLE))
          return RM.RM.getString(typeId + TAB_TITLE, new Object[0]);
        else
          return typeId;
      }
      tabTitle = RM.RM.getString(tabTitleKey, new Object[0]);
    }

    return tabTitle;
  }

  public void setProperty(String key, Object property) {
    configurableSupport.setProperty(key, property);
  }

  public Map getProperties() {
    return this.configurableSupport.getProperties();
  }

  public void setProperties(Map properties) {
    this.configurableSupport.setProperties(properties);
  }

  public Object getProperty(String key) {
    return configurableSupport.getProperty(key);
  }

  public Set keySet() {
    return configurableSupport.keySet();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    configurableSupport.addPropertyChangeListener(listener);
  }

  public void saveProperties() {
    configurableSupport.saveProperties();
  }

  public void restoreProperties() {
    configurableSupport.restoreProperties();
  }

  public boolean init() {
    return true;
  }

  /**
   * The _started flag is set here and cleared by shutdown; both methods always return true.
   */
  public boolean startup() {
    _started = true;
    return true;
  }

  public boolean shutdown() {
    _started = false;
    return true;
  }

  public IContextProvider getContextProvider() {
    return contextProvider;
  }

  public void setContextProvider(IContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public void addStereotype(String stereotype) {
    stereotypeList.add(stereotype);
  }

  public boolean isStereotype(String stereotype) {
    return stereotypeList.contains(stereotype);
  }

  /**
   * Returns the live list, so changes made by the caller affect isStereotype.
   */
  public List getStereotypes() {
    return stereotypeList;
  }

  /**
   * The given list is kept as is, and addStereotype later adds to it.
   */
  public void setStereotypes(List stereotypes) {
    stereotypeList = stereotypes;
  }

  public void setStereotypes(String stereotypes) {
    String[] tokens = null;
    // Null leaves the current list untouched. Tokens are not trimmed, so "a, b" yields "a" and "
    // b". The list stays open to addStereotype.
    if (stereotypes != null) {
      tokens = stereotypes.split(",");
      stereotypeList = new ArrayList(Arrays.asList(tokens));
    }
  }

  /**
   * Each resource-reading method calls this first; it fills RM.RM from Lookup only while it is
   * null.
   */
  protected void checkResourceManager() {

    if (RM.RM == null) {
      RM.RM = (IResourceManager)Lookup.get(IResourceManager.class.getName());
    }
  }


}
