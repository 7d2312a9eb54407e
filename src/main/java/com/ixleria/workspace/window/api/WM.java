package com.ixleria.workspace.window.api;

/**
 * This class contains a single static reference to the Window Manager used by the
 * application.
 */
public class WM {
    /**
     * Null until assigned. OptionDialog reads it for the parent frame and icons.
     */
    public static IWindowManager WM = null;
}
