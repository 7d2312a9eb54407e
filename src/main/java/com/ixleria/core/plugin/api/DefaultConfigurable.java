package com.ixleria.core.plugin.api;

import com.ixleria.beans.IIdentifiable;
import com.ixleria.logging.LogUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Property storage and change support for a component that delegates to it. Events are
 * sent with the owner as their source. The Serializable properties can be saved to and
 * restored from one file per owner oid, in the folder named by the system property
 * "workspace.settings" (default ~/.workspace).
 */
public class DefaultConfigurable {
    /**
     * The system property naming the folder of the saved properties.
     */
    public static final String SETTINGS = "workspace.settings";

    protected Object owner = null;
    protected Map properties = new HashMap();
    protected PropertyChangeSupport changeSupport = null;

    /**
     * @param owner
     *            The component whose properties are held here; the source of the events.
     */
    public DefaultConfigurable(Object owner) {
        this.owner = owner;
        this.changeSupport = new PropertyChangeSupport(owner);
    }

    /**
     * Stores the property, then tells the listeners with the old and the new value.
     */
    public void setProperty(String key, Object value) {
        Object old = this.properties.put(key, value);
        this.changeSupport.firePropertyChange(key, old, value);
    }

    public Object getProperty(String key) {
        return this.properties.get(key);
    }

    /**
     * Returns the live map of the properties.
     */
    public Map getProperties() {
        return this.properties;
    }

    /**
     * Replaces the properties with the entries of the given map. No events are sent.
     */
    public void setProperties(Map properties) {
        this.properties.clear();
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    public Set keySet() {
        return this.properties.keySet();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return this.changeSupport.getPropertyChangeListeners();
    }

    /**
     * Tells the listeners of a change, with the owner as source. Nothing is sent when both
     * values are equal and not null.
     */
    public void firePropertyChange(String key, Object oldValue, Object newValue) {
        this.changeSupport.firePropertyChange(key, oldValue, newValue);
    }

    public void firePropertyChange(PropertyChangeEvent e) {
        this.changeSupport.firePropertyChange(e);
    }

    /**
     * Writes the Serializable properties to the owner's file. Does nothing when the owner
     * has no oid. Failures are logged.
     */
    public void saveProperties() {
        File file = this.getSettingsFile();
        if (file == null) {
            return;
        }
        Map saved = new HashMap();
        Iterator it = this.properties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() instanceof Serializable && entry.getValue() instanceof Serializable) {
                saved.put(entry.getKey(), entry.getValue());
            }
        }
        try {
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(saved);
            }
            finally {
                out.close();
            }
        }
        catch (Exception e) {
            LogUtils.warn("Error saving properties to " + file, e);
        }
    }

    /**
     * Puts the properties read from the owner's file into the properties. Does nothing when
     * the owner has no oid or there is no file. Failures are logged.
     */
    public void restoreProperties() {
        File file = this.getSettingsFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                this.properties.putAll((Map) in.readObject());
            }
            finally {
                in.close();
            }
        }
        catch (Exception e) {
            LogUtils.warn("Error restoring properties from " + file, e);
        }
    }

    /**
     * Returns the owner's file: its oid with every character outside [A-Za-z0-9._-] replaced
     * by '_'. Null when the owner is not IIdentifiable or has no oid.
     */
    protected File getSettingsFile() {
        if (!(this.owner instanceof IIdentifiable)) {
            return null;
        }
        String oid = ((IIdentifiable) this.owner).getOid();
        if (oid == null) {
            return null;
        }
        String folder = System.getProperty(SETTINGS,
            System.getProperty("user.home") + File.separator + ".workspace");
        return new File(folder, oid.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
