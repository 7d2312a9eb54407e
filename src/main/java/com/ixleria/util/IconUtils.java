package com.ixleria.util;

import javax.swing.ImageIcon;

/**
 * Icon helpers.
 */
public class IconUtils {
    /**
     * Returns the image held in the bytes (GIF, JPEG or PNG) as an icon.
     */
    public static ImageIcon getImageIcon(byte[] bytes) {
        return new ImageIcon(bytes);
    }
}
