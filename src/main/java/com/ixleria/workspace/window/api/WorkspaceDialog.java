package com.ixleria.workspace.window.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.DefaultConfigurable;
import com.ixleria.core.resource.api.IResourceManager;
import com.ixleria.naming.IContextProvider;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;

/**
 * This class provides support for a dialog to run in the context of the application. It
 * extends JDialog and implements the IWorkspaceComponent interface so it gets the
 * benefit of both.
 */
public class WorkspaceDialog extends JDialog implements IWorkspaceComponent {
    public static final String SIZE = "WorkspaceDialog.size";
    /**
     * Holds the bounds saved by shutdown() and read back by startup().
     */
    public static final String BOUNDS = "WorkspaceDialog.bounds";

    protected IResourceManager rm = null;

    protected String oid = null;
    protected String definitionFile = null;
    protected String typeId = null;
    protected String className = null;
    protected IContextProvider contextProvider = null;
    protected String title = null;
    protected String titleKey = null;
    /**
     * All property storage and persistence is delegated to this helper.
     */
    protected DefaultConfigurable configurableSupport = new DefaultConfigurable(this);

    public WorkspaceDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        this.title = title;
    }

    /**
     * @return Returns the className.
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * @return Returns the definitionFile.
     */
    public String getDefinitionFile() {
        return this.definitionFile;
    }

    /**
     * Returns the oid of the dialog. The oid is the unique identifier of the instance of
     * the dialog in the workspace. Falls back to the type id when no oid is set.
     */
    public String getOid() {
        // Without an oid, every dialog of a type reports the same oid, its type id.
        if (this.oid == null) {
            return this.typeId;
        }
        return this.oid;
    }

    /**
     * Returns the type id of the dialog. The type id identifies the general type of
     * dialog.
     */
    public String getTypeId() {
        return this.typeId;
    }

    /**
     * @param className
     *            The className to set.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @param definitionFile
     *            The definitionFile to set.
     */
    public void setDefinitionFile(String definitionFile) {
        this.definitionFile = definitionFile;
    }

    /**
     * Sets the oid of the dialog. The oid is the unique identifier of the dialog in the
     * workspace.
     */
    public void setOid(String oid) {
        if ("com.ixleria.designer.platform.editor.api.editorDialog.com.ixleria.designer.application.preferences.editor".equals(this.oid)) {
            System.out.println("foundit");
        }
        this.oid = oid;
    }

    /**
     * Sets the type id of the dialog. The typeId identifies the general type of dialog.
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * This method returns the title of the dialog. If no title is set and a titleKey is
     * given, the title is looked up from the resource manager by that key.
     */
    public String getTitle() {
        // The title is resolved from titleKey on first call and cached. Later key changes are
        // ignored once a title exists.
        this.checkResourceManager();
        if (this.title == null && this.titleKey != null) {
            this.title = this.rm.getString(this.titleKey, new Object[0]);
        }
        return this.title;
    }

    /**
     * This method can be used to change the title of the dialog after the dialog window
     * has been created.
     */
    public void setTitle(String title) {
        this.title = title;
        // Keeps the cached field and the window title in step, so getTitle() returns what is
        // displayed.
        super.setTitle(this.title);
    }

    public void setProperty(String key, Object value) {this.configurableSupport.setProperty(key, value);

    }

    public Map getProperties() {
        return this.configurableSupport.getProperties();
    }

    public void setProperties(Map properties) {
        this.configurableSupport.setProperties(properties);
    }

    public Object getProperty(String key) {
        return this.configurableSupport.getProperty(key);
    }

    public Set keySet() {
        return this.configurableSupport.keySet();
    }

    /**
     * @see IWorkspaceComponent#saveProperties()
     */
    public void saveProperties() {
        this.configurableSupport.saveProperties();

    }

    /**
     * @see IWorkspaceComponent#restoreProperties()
     */
    public void restoreProperties() {
        this.configurableSupport.restoreProperties();

    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.configurableSupport.addPropertyChangeListener(listener);
    }

    /**
     * Returns the context provider of the dialog.
     */
    public IContextProvider getContextProvider() {
        return this.contextProvider;
    }

    /**
     * Sets the context provider of the dialog.
     */
    public void setContextProvider(IContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * @see IWorkspaceComponent#init()
     */
    public boolean init() {
        return true;
    }

    /**
     * @see IWorkspaceComponent#startup()
     */
    public boolean startup() {
        // Packing first makes getPreferredSize() valid before saved properties are applied.
        this.pack();
        this.restoreProperties();
        Object bbox = this.getProperty(WorkspaceDialog.BOUNDS);
        if (bbox != null && bbox instanceof Rectangle) {
            Rectangle bounds = (Rectangle) bbox;
            Dimension d = this.getPreferredSize();
            // Only the saved location is kept; width and height are replaced by the current
            // preferred size. The stored Rectangle is modified in place.
            bounds.width = d.width;
            bounds.height = d.height;
            this.setBounds(bounds);
        }
        else {
            // find a good size
            int width = 0;
            int height = 0;
            // This reads the size stored under SIZE.
            Object dimension = this.getProperty(WorkspaceDialog.SIZE);
            if (dimension instanceof Dimension) {
                width = (int) ((Dimension) dimension).getWidth();
                height = (int) ((Dimension) dimension).getHeight();
            }
            // If either saved dimension is zero, both come from the preferred size. Each falls
            // back to 400 on its own when the preferred size is zero.
            if (width == 0 || height == 0) {
                Dimension size = this.getPreferredSize();
                width = (int) size.getWidth();
                if (width == 0) {
                    width = 400;
                }
                height = (int) size.getHeight();
                if (height == 0) {
                    height = 400;
                }
            }

            // place in center
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the dialog, for example a 400x400 dialog on a 1920x1080 screen goes to
            // 760,340. A dialog larger than the screen gets a negative origin.
            this.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
        }
        return true;
    }

    /**
     * @see IWorkspaceComponent#shutdown()
     */
    public boolean shutdown() {
        // memorize size in case they want to open again
        this.setProperty(WorkspaceDialog.BOUNDS, this.getBounds());
        // Bounds are set before saving so the next startup() can restore the position.
        this.saveProperties();
        super.setVisible(false);
        // After dispose the native window is released, and reopening requires startup() again.
        super.dispose();
        return true;
    }

    protected void checkResourceManager() {
        // The resource manager is looked up lazily on first use and then reused.
        if (this.rm == null) {
            this.rm = (IResourceManager) Lookup.get("com.ixleria.core.resource.api.IResourceManager");
        }
    }

}
