package com.ixleria.workspace.window.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.DefaultConfigurable;
import com.ixleria.core.resource.api.IResourceManager;
import com.ixleria.io.StreamLocator;
import com.ixleria.io.StreamUtils;
import com.ixleria.naming.IContextProvider;
import com.ixleria.util.IconUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/** Viewer for a workspace object.
 */
public class WorkspaceWindow extends JFrame 
    implements IWorkspaceComponent
{        
    //RB_NLS - None
    /** property: Place holder for size of the window in the event that it is 
     * saved and restored.
     */
    public static final String SIZE = "WorkspaceWindow.size";

    //RB_NLS - None
    /** property: Place holder for bounds of the window in the event that it is 
     * saved and restored.
     */
    public static final String BOUNDS = "WorkspaceWindow.bounds";
    
    //RB_NLS - None
    /** property: Suffix of the resource key that is to be used as the window's 
     * title when no explicit title is specified.  The final key will be the 
     * value of the component's typeid plus this constant (e.g. 
     * "myKey.window.title").
     */
    public static final String TITLE = ".title";
    
    /** property: Suffix of the resource key that is to be used as the window's 
     * icon when no explicit icon key is specified.  The final key will be the 
     * value of the component's typeid plus this constant (e.g. 
     * "myKey.window.icon").
     */
    public static final String ICON = ".icon";
    
    /** OID for the window which may or may not be shared with the typeId.
     */
    protected String oid = null;
    
    /** Definition file the represents the configuration information for the 
     * window.
     */
    protected String definitionFile = null;
    
    /** Value of the class id that describes the object.  This can be an 
     * internal class reference or an external reference.
     */
    protected String typeId = null;
    
    /** Name of the class that is used as the instance of this component.
     */
    protected String className = null;
    
    /** Collection of stereotypes to expose for this workspace window.
     */
    protected List stereotypes = null;
    
    /** Reference to the context provider that describes the workspace window.
     */
    protected IContextProvider contextProvider = null;
    
    /** Localized title of the window, cached once resolved from the title key.
     */
    protected String title = null;

    /** Key to a resource localized value that represents the window's title.
     */
    protected String titleKey = null;

    /** Icon for the window.
     */
    protected Icon icon = null;
    
    /** Key to the resource string that contains the location of the icon.
     */
    protected String iconKey = null;

    /** Mechanism to introduce method call for configurable management.
     */
    protected DefaultConfigurable configurableSupport = new DefaultConfigurable(this);

    /** Localized resource bundle instance.
     */
    protected IResourceManager rm = null;
    
    /** Window manager instance.
     */
    protected IWindowManager wm = null;
    
    /**
     * Closing the frame calls the overridden dispose(), so it goes through the window manager. rm
     * is fetched here, and checkResourceManager fetches it again later if it is still null.
     */
    public WorkspaceWindow()
    {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        rm = (IResourceManager)Lookup.get("com.ixleria.core.resource.api.IResourceManager");
        wm = (IWindowManager)Lookup.get("com.ixleria.workspace.window.api" +
            ".IWindowManager");
    }
    
        /** 
         * @see javax.swing.JFrame#dispose()
         */
    public void dispose()
    {
                    // Hides first and then asks the window manager to dispose the window by
                    // getOid(). This override never calls super.dispose(); the frame's own dispose
                    // runs only in shutdown().
                    setVisible(false);
                    
        // go ahead and pop out.
        ((IWindowManager)Lookup.get("com.ixleria.workspace.window.api" + 
            ".IWindowManager")).disposeWindow(getOid());
            }
            
    /** @see javax.swing.JFrame#setVisible(boolean)
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }
        
    /**
     * @return Returns the className.
     */
    public String getClassName()
    {
        return className;
        }

    /**
     * @return Returns the definitionFile.
     */
    public String getDefinitionFile()
    {
        return definitionFile;
    }

    /**
     * @return Returns the oid.
     */
    public String getOid()
    {
        // if there was no oid, then return the class id.
        if( oid == null )
        {
            // Falls back to typeId, so windows with the same typeId and no oid share one
            // identifier with the window manager.
            return typeId;
        }
        else
        {
            return oid;
        }
    }

    /**
     * @return Returns the stereotypes.
     */
    public List getStereotypes()
    {
        return stereotypes;
    }

    /**
     * @return Returns the typeId.
     */
    public String getTypeId()
    {
        return typeId;
    }

    /**
     * @param className The className to set.
     */
    public void setClassName(String className)
    {
        this.className = className;
    }

    /**
     * @param definitionFile The definitionFile to set.
     */
    public void setDefinitionFile(String definitionFile)
    {
        this.definitionFile = definitionFile;
    }

    /**
     * @param oid The oid to set.
     */
    public void setOid(String oid)
    {
        this.oid = oid;
    }

    /**
     * @param stereotypes The stereotypes to set.
     */
    public void setStereotypes(List stereotypes)
    {
        this.stereotypes = stereotypes;
    }

    /**
     * @param typeId The typeId to set.
        */
    public void setTypeId(String typeId)
    {
        this.typeId = typeId;
    }
    
    /** Identifier for the resource string you want to fetch an icon from.
     * 
     * @param iconKey Key to the resource string that will represent the 
     * location of the icon.
     */
    public void setIcon(String iconKey)
    {
        // Clearing the cache makes getIcon resolve the new key. The cast requires the resolved
        // icon to be an ImageIcon; any other Icon type throws ClassCastException.
        this.iconKey = iconKey;
        icon = null;
        if( getIcon() != null )
        {
            setIconImage(((ImageIcon)getIcon()).getImage());
        }
    }
    
        /** Fetches the icon associated with the workspace window.
         * @return Icon associated with this workspace window.
         */
    public Icon getIcon()
    {
            // A found icon is cached, but a null result is looked up again on every call.
            if( icon == null )
            {
                checkResourceManager();
                    
            // if iconKey is null, set it using typeid.
            if( iconKey == null )
            {
                // The derived key is stored in iconKey, so a later typeId change does not affect
                // it. For example, typeId "myKey.window" gives "myKey.window.icon", and a null
                // typeId gives "null.icon".
                iconKey = typeId + ICON;
            }
            
            // fetch the icon through the resource manager.
            icon = rm.getIcon(rm.getString(iconKey, new Object[0]), this);
            
            // if that failed, go to the the stream mechanism to look for it.
            if( icon == null )
            {
                // The resource string is treated as a stream location resolved against the context
                // path. Any exception, including one from a null context provider, leaves icon
                // null.
                try
                {
                    // try to get image using the content provider.
                    icon = IconUtils.getImageIcon(StreamUtils.read2Array(
                        StreamLocator.findStream(rm.getString(iconKey, new Object[0]),
                        getContextProvider().getContextPath())));
                }
                catch( Exception e )
                {
                    // we were unable to load the image, nothing to do.
                }
            }
        }
        
        return icon;
        }

    /** Set the title resource.
     * 
     * @param titleKey Key for the resource string that contains the title of 
     * the window.
     */
    public void setTitle(String titleKey)
    {
        // Unlike JFrame, the argument is a resource key and not the text shown. Clearing title
        // forces getTitle to resolve the key again.
        this.titleKey = titleKey;
        title = null;
        
        super.setTitle(getTitle());
    }
    
    /**
     * @see javax.swing.JFrame#getTitle()
     */
    public String getTitle()
    {
        // With a key, the localized title is cached in title. Without a key, the typeId-based
        // lookup runs on every call and is never cached.
        checkResourceManager();
            
        // if there was no title specified, check the resource string.
        if( title == null )
        {
            // if there was no key specified, use the type id as the key.
            if( titleKey == null )
            {
                // if the key was not found, just use what we have.
                if( rm.containsKey(typeId + TITLE) )
                {
                    // For example, typeId "myKey.window" looks up "myKey.window.title".
                    return rm.getString(typeId + TITLE, new Object[0]);
                }
                else
                {
                    // The raw typeId is shown as the title when no resource exists, and it can be
                    // null.
                    return typeId;
                }
            }        
            else
            {
                // cache the localized title.
                title = rm.getString(titleKey, new Object[0]);
            }
        }
        
        // return the title.
        return title;
    }

    /** Sets the value of a property or configuration value.
     * 
     * @param key
     * @param value       
     */
    public void setProperty(String key, Object value)
    {
        configurableSupport.setProperty(key, value);
    }

    /** Gets all properties stored in the configurable.
     * 
     * @return Returns the properties.
     */
    public Map getProperties()
    {
        return configurableSupport.getProperties();
    }

    /**
     * @param map The properties to set.
     */
    public void setProperties(Map map)
    {
        configurableSupport.setProperties(map);
    }

    /**
     * @param key
     * @return Returns the property from the map.
     */
    public Object getProperty(String key)
    {
        return configurableSupport.getProperty(key);
    }
    
    /** Get the set of keys configured into the configurable.
     * 
     * @return Returns a set of values which are string.
     */
    public Set keySet()
    {
        return configurableSupport.keySet();
    }

    /**
     * @see com.ixleria.core.plugin.api.IConfigurable#saveProperties()
     */
    public void saveProperties()
    {
        configurableSupport.saveProperties();
    }

    /**
     * @see com.ixleria.core.plugin.api.IConfigurable#restoreProperties()
     */
    public void restoreProperties()
    {
        configurableSupport.restoreProperties();
    }

    /**
     * @param listener Property change listener to register.
     * @see com.ixleria.core.plugin.api.IConfigurable#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        configurableSupport.addPropertyChangeListener(listener);
    }
    
        /** @see com.ixleria.core.lifecycle.api.ILifecyclePart#init()
     */
    public boolean init()
    {
        
        // always run.
        return true;
    }

    /**
     * @see com.ixleria.core.lifecycle.api.ILifecyclePart#startup()
     */
    public boolean startup()
    {  
        // restore the persisted properties.
        restoreProperties();
        
        // capture our bounds from our persistent storage.
        Object bounds = getProperty(BOUNDS);
        
        // if there was a bounds property.
        if( bounds != null && bounds instanceof Rectangle )
        {  
            // Bounds saved by a previous shutdown() take precedence over the default placement.
            setBounds((Rectangle)bounds);
        }
        else
        {
            // fetch the screen dimensions.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // On a 1920x1080 screen this gives a frame at (20, 20) of size 1880x1020: a 20 px
            // margin on the left, right and top, and 40 px at the bottom.
            setBounds(20, 20, screenSize.width - 40, screenSize.height - 60);
        }
        
        if( getIcon() != null )
        {
            setIconImage(((ImageIcon)getIcon()).getImage());
        }
            
        // super.setTitle is needed because this class's setTitle treats its argument as a key.
        super.setTitle(getTitle());
        
        // always true.
        return true;
    }
    
        /** @see com.ixleria.core.lifecycle.api.ILifecyclePart#shutdown()
     */
    public boolean shutdown()
    {  
        // save the bounds in our properties.
        setProperty(BOUNDS, getBounds());
        
        // call into the configurable support.
        saveProperties();
        
        // hide ourselves and dispose.
        super.setVisible(false);
        // Bounds must be set before saveProperties() or they are not persisted. super.dispose() is
        // used so that the window manager's disposeWindow is not called from here.
        super.dispose();
        
        // always true.
        return true;
    }
    
    /** @see com.ixleria.naming.IContextual#getContextProvider()
     */
    public IContextProvider getContextProvider()
    {
        return contextProvider;
    }
    
    /** @see com.ixleria.naming.IContextual#setContextProvider(com.ixleria.naming.IContextProvider)
     */
    public void setContextProvider(IContextProvider contextProvider)
    {
        this.contextProvider = contextProvider;
    }
    
    /** Verifies that we have an instance of the resource manager.
     */
    protected void checkResourceManager()
    {
        // if there is no resource manager, look one up.
        if( rm == null )
        {
            // Looked up lazily because the constructor's lookup may have returned null.
            rm = (IResourceManager)Lookup.get("com.ixleria.core.resource.api" +
                ".IResourceManager");
        }
    }   
}
