package com.ixleria.workspace.window.api;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;

/**
 * Descriptor holding frame attributes as plain values. Nothing in this class applies them to a
 * frame. A null field means the attribute was never set.
 */
public class WorkspaceWindowType extends WorkspaceType
{
    
    /** background
     */
    protected Color background = null;
    
    /** enabled
     */
    boolean enabled = true;
    
    /** extendState
     */
    int extendedState = Frame.NORMAL;
    
    /** font
     */
    Font font = null;
    
    /** foreground
     */
    Color foreground = null;
    
    /** icon image
     */
    Image iconImage = null;
    
    /** name
     */
    String name = null;
    
    /** resizeable
     */
    boolean resizeable = true;
    
    /** size
     */
    Dimension size = null;
    
    /** title for the window.
     */
    String title = null;
    
    /**
     * Simple Ctor.
     */
    public WorkspaceWindowType()
    {
       // getInstance builds a WorkspaceWindow unless typeClass is changed afterwards.
       typeClass=WorkspaceWindow.class.getName();
    }

    /**
     * @return Returns the background.
     */
    public Color getBackground()
    {
        return background;
    }

    /**
     * @return Returns the enabled.
     */
    public boolean isEnabled()
    {
        // enabled and resizeable start as true. All object-valued attributes start as null.
        return enabled;
    }

    /**
     * @return Returns the extendedState.
     */
    public int getExtendedState()
    {
        // Starts at Frame.NORMAL, a window that is neither maximized nor iconified.
        return extendedState;
    }

    /**
     * @return Returns the font.
     */
    public Font getFont()
    {
        return font;
    }

    /**
     * @return Returns the foreground.
     */
    public Color getForeground()
    {
        return foreground;
    }

    /**
     * @return Returns the iconImage.
     */
    public Image getIconImage()
    {
        return iconImage;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return Returns the resizeable.
     */
    public boolean isResizeable()
    {
        return resizeable;
    }

    /**
     * @return Returns the size.
     */
    public Dimension getSize()
    {
        return size;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @param background The background to set.
     */
    public void setBackground(Color background)
    {
        this.background = background;
    }

    /**
     * @param enabled The enabled to set.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * @param extendedState The extendedState to set.
     */
    public void setExtendedState(int extendedState)
    {
        this.extendedState = extendedState;
    }

    /**
     * @param font The font to set.
     */
    public void setFont(Font font)
    {
        this.font = font;
    }

    /**
     * @param foreground The foreground to set.
     */
    public void setForeground(Color foreground)
    {
        this.foreground = foreground;
    }

    /**
     * @param iconImage The iconImage to set.
     */
    public void setIconImage(Image iconImage)
    {
        this.iconImage = iconImage;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @param resizeable The resizeable to set.
     */
    public void setResizeable(boolean resizeable)
    {
        this.resizeable = resizeable;
    }

    /**
     * @param size The size to set.
     */
    public void setSize(Dimension size)
    {
        this.size = size;
    }

    /**
     * @param title The title to set.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
}
