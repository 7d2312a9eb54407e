/*
 * Texts and icons share one key lookup: getIcon calls containsKey and then getString to turn a key
 * into a resource path before it loads and caches the image.
 */
package com.ixleria.core.resource.impl;

import com.ixleria.core.resource.api.IResourceManager;

import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Resource manager over a list of resource bundles, asked in the order given. Icons are
 * loaded from the class path and cached by path.
 */
public class ResourceManagerImpl implements IResourceManager {
    protected ResourceBundle[] bundles = null;
    protected Map icons = new HashMap();

    /**
     * @param bundleNames
     *            The base names of the bundles, in lookup order.
     */
    public ResourceManagerImpl(String[] bundleNames) {
        this.bundles = new ResourceBundle[bundleNames.length];
        for (int i = 0; i < bundleNames.length; i++) {
            // ResourceBundle.getBundle throws MissingResourceException for a name it can't find,
            // so one bad name makes construction fail.
            this.bundles[i] = ResourceBundle.getBundle(bundleNames[i]);
        }
    }

    /**
     * @see IResourceManager#getString(String, Object[])
     */
    public String getString(String key, Object[] args) {
        // Starting from the key itself makes a missing key come back unchanged; a null key skips
        // the loop and gives null.
        String value = key;
        for (int i = 0; key != null && i < this.bundles.length; i++) {
            if (this.bundles[i].containsKey(key)) {
                value = this.bundles[i].getString(key);
                // The first bundle holding the key wins, so earlier bundles override later ones.
                break;
            }
        }
        // The fallback key is formatted too: a missing "Hello {0}" with args {3} gives "Hello 3".
        if (value != null && args != null && args.length > 0) {
            value = MessageFormat.format(value, args);
        }
        return value;
    }

    /**
     * @see IResourceManager#containsKey(String)
     */
    public boolean containsKey(String key) {
        for (int i = 0; key != null && i < this.bundles.length; i++) {
            if (this.bundles[i].containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see IResourceManager#getIcon(String, Object)
     */
    public Icon getIcon(String keyOrPath, Object context) {
        if (keyOrPath == null) {
            return null;
        }
        String path = keyOrPath;
        if (this.containsKey(keyOrPath)) {
            path = this.getString(keyOrPath, null);
        }
        // The cache is keyed by the resolved path, so two keys naming one path share an icon; a
        // path not found isn't cached and is searched again on every call.
        Icon icon = (Icon) this.icons.get(path);
        if (icon == null) {
            ClassLoader loader = null;
            if (context != null) {
                // A class from the bootstrap loader has a null loader, hence the fallback below.
                loader = context.getClass().getClassLoader();
            }
            if (loader == null) {
                loader = ResourceManagerImpl.class.getClassLoader();
            }
            URL url = loader.getResource(path);
            if (url != null) {
                icon = new ImageIcon(url);
                this.icons.put(path, icon);
            }
        }
        return icon;
    }
}
