package com.ixleria.core.resource.api;

import javax.swing.Icon;

/**
 * Gives the texts and images of the application.
 */
public interface IResourceManager {
    /**
     * Returns the text of the key, formatted with the arguments when there are any. A
     * missing key gives the key itself, formatted the same way.
     */
    String getString(String key, Object[] args);

    /**
     * Returns true when there is a text for the key.
     */
    boolean containsKey(String key);

    /**
     * Returns the image at the path given, or at the path that the key names when it is a
     * key. The image is loaded from the class path of the context; null when there is none.
     */
    Icon getIcon(String keyOrPath, Object context);
}
