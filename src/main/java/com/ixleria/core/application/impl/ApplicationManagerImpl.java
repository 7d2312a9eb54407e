package com.ixleria.core.application.impl;

import com.ixleria.core.application.api.IApplicationListener;
import com.ixleria.core.application.api.IApplicationManager;
import com.ixleria.core.application.api.VetoException;

import java.awt.Window;
import java.util.List;
import java.util.Vector;

/**
 * The application manager. Exiting disposes every window still displayable, so the program
 * ends once nothing else keeps it running.
 */
public class ApplicationManagerImpl implements IApplicationManager {
    protected List listeners = new Vector();

    protected boolean exited = false;

    public ApplicationManagerImpl() {
    }

    /**
     * Asks every listener whether the application may end.
     *
     * @return -1 as soon as one listener refuses, else the number of listeners asked.
     */
    public int fireApplicationWillBeExited() {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            try {
                ((IApplicationListener) all[i]).applicationWillBeExited();
            } catch (VetoException e) {
                return -1;
            }
        }
        return all.length;
    }

    /**
     * Marks the application exited and disposes every window still displayable.
     */
    public void exit() {
        this.exited = true;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i].isDisplayable()) {
                windows[i].dispose();
            }
        }
    }

    /**
     * Returns true once exit() has been called.
     */
    public boolean exited() {
        return this.exited;
    }

    public void addApplicationListener(IApplicationListener listener) {
        listeners.add(listener);
    }

    public void removeApplicationListener(IApplicationListener listener) {
        listeners.remove(listener);
    }
}
