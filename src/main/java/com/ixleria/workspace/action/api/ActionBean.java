package com.ixleria.workspace.action.api;

import com.ixleria.beans.IConfigurable;
import com.ixleria.beans.IExpression;
import com.ixleria.beans.IOrderable;
import com.ixleria.core.application.api.AM;
import com.ixleria.core.command.api.ICommandManager;
import com.ixleria.core.directory.Lookup;
import com.ixleria.core.plugin.api.ConfigurableExpression;
import com.ixleria.core.plugin.api.DefaultConfigurable;
import com.ixleria.core.resource.api.IResourceManager;
import com.ixleria.naming.IContextProvider;
import com.ixleria.naming.IContextual;
import com.ixleria.util.OSUtils;
import com.ixleria.util.StringUtils;
import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base action whose text, description, icons, mnemonic and accelerator are resolved through the resource manager,
 * either from explicitly set keys or from keys derived from the {@link #id}.
 * Visibility, enablement and selection can be driven by expressions.
 */
public abstract class ActionBean extends AbstractAction implements IConfigurable, IContextual, IOrderable {
	
	// Key suffixes relative the id of this ActionBean
	public static final String TEXT = ".text";
	/**
	 * Each suffix is appended to the id, so id "file.save" looks up "file.save.text",
	 * "file.save.icon" and so on.
	 */
	public static final String DESCRIPTION = ".description";
	public static final String ICON = ".icon";
	public static final String SELECTED_ICON = ".icon.selected";
	public static final String PRESSED_ICON = ".icon.pressed";
	public static final String ROLLOVER_ICON = ".icon.rollover";
	public static final String DISABLED_ICON = ".icon.disabled";
	public static final String MNEMONIC = ".mnemonic";
	public static final String ACCELERATOR = ".accelerator";
	
    protected IExpression enabledExpression         = null;
    protected IExpression visibleExpression         = null;
    protected IExpression selectedExpression        = null;

    /**
     * The id of this ActionBean
     */
    protected String id                             = null;
    
    /**
     * The component action associated to this action via the map in the Component's ActionMap
     */
    protected String componentAction                = null;

	protected String textKey                        = null;
    protected String text                           = null;

	protected String descriptionKey                 = null;
    protected String description                    = null;
    
	protected String mnemonicKey                    = null;
	protected Character mnemonic                    = null;
	
	protected String acceleratorKey                 = null;
	protected KeyStroke accelerator                 = null;

    /**
     * Current visible state
     */
    public boolean   visible                        = true;
    /**
     * Current enabled state
     */
    public boolean   enabled                        = true;
    /**
     * Current selected state.
     */
    public boolean   selected                       = false;
    
    protected String iconKey                        = null;
    protected Icon icon                             = null;
    
    protected String selectedIconKey                = null;
    protected Icon selectedIcon                     = null;
    
    protected String pressedIconKey                 = null;
    protected Icon pressedIcon                      = null;
    
    protected String rolloverIconKey                = null;
    protected Icon rolloverIcon                     = null;
    
    protected String disabledIconKey                = null;
    protected Icon disabledIcon                     = null;
    
    protected boolean seperatorBefore               = false;
    protected boolean seperatorAfter                = false;

	protected String placeBefore                    = null;
	protected String placeAfter                     = null;
    protected List   placeBeforeList                = null;
    protected List   placeAfterList                 = null;

    protected IContextProvider contextProvider      = null;
	protected ICommandManager cm          	        = null;
    protected IActionItemManager aim                = null;
    protected IResourceManager rm                   = null;

    protected DefaultConfigurable configurableSupport = null;
    protected PropertyChangeListener expressionPropertyChangeListener = null;
    
    /**
     * Log for this ActionBean
     */
    protected Log log                               = LogFactory.getLog(this.getClass().getName());

    public ActionBean() {
        // Services are looked up once here. checkResourceManager and checkCommandManager repeat
        // the lookup only when the stored reference is null.
        cm = (ICommandManager) Lookup.get("com.ixleria.core.command.api.ICommandManager");
        aim = (IActionItemManager) Lookup.get("com.ixleria.workspace.action.api.IActionItemManager");
        rm = (IResourceManager) Lookup.get("com.ixleria.core.resource.api.IResourceManager");
        // Any change reported by an expression re-evaluates visible, enabled and selected.
        expressionPropertyChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateProperties();
			} 
        };
    }

	/**
	 * OVERRIDDEN
	 * Maps the standard Swing keys onto the properties of this bean, other keys go to {@link #setProperty(String, Object)}
	 * @see javax.swing.Action#putValue(java.lang.String, java.lang.Object)
	 */
	public void putValue(String key, Object value) {
		Object lastValue = null;
		if (SMALL_ICON.equals(key)) {
			lastValue = getIcon();
			// An Icon passed in is stored directly. Any other value is turned into a string and
			// used as a resource key.
			if (value instanceof Icon) {
				this.icon = (Icon) value;
			} else {
				setIcon(value + "");
			}
			value = getIcon();
		} else if (NAME.equals(key)) {
			lastValue = getName();
			setText((String) value);
			value = getText();
		} else if (SHORT_DESCRIPTION.equals(key)) {
			lastValue = getDescription();
			setDescription((String) value);
			value = getDescription();
		} else if (LONG_DESCRIPTION.equals(key)) {
			lastValue = getDescription();
			setDescription((String) value);
			value = getDescription();
		} else if (MNEMONIC_KEY.equals(key)) {
			lastValue = getMnemonic();
			// An Integer is a key code, as getValue gives it, so 70 gives 'F'. Otherwise only the first
			// character of the value's string form is kept, so "File" gives 'F', and an empty value
			// clears the mnemonic.
			if (value instanceof Integer) {
				setMnemonic(new Character((char) ((Integer) value).intValue()));
			} else {
				String text = value + "";
				setMnemonic(text.length() > 0 ? new Character(text.charAt(0)) : null);
			}
			value = getMnemonic();
		} else if (ACCELERATOR_KEY.equals(key)) {
			lastValue = getAccelerator();
			// A KeyStroke is stored directly. Anything else is used as a resource key for
			// getAccelerator.
			if (value instanceof KeyStroke) {
				this.accelerator = (KeyStroke) value;
			} else {
				setAccelerator(value + "");
			}
			value = getAccelerator();
		} else {
			lastValue = getProperty(key);
			setProperty(key, value);
		}
		// The resolved value is fired, not the raw argument, so listeners see the same object that
		// getValue would return.
		firePropertyChange(key, lastValue, value);
    }
    
	/**
	 * OVERRIDDEN
	 * Maps the standard Swing keys onto the properties of this bean, other keys go to {@link #getProperty(String)}
	 * @see javax.swing.Action#getValue(java.lang.String)
	 */
	public Object getValue(String key) {
		if (SMALL_ICON.equals(key)) {
			return getIcon();
		} else if (NAME.equals(key)) {
			return getText();
		} else if (SHORT_DESCRIPTION.equals(key)) {
			return getDescription();
		} else if (LONG_DESCRIPTION.equals(key)) {
			return getDescription();
		} else if (MNEMONIC_KEY.equals(key)) {
			Character mnemonic = getMnemonic();
			// Swing expects the mnemonic as an Integer key code, so 'F' is returned as 70.
			return mnemonic != null? new Integer(mnemonic.charValue()) : null;
		} else if (ACCELERATOR_KEY.equals(key)) {
			return getAccelerator();
		} else {
			return getProperty(key);
		}
    }
    
    /**
     * OVERRIDDEN
     * Forward to {@link #keySet()}
     * 
     * @return An array of all keys whose values have been defined.
     * @see javax.swing.AbstractAction#getKeys()
     */
    public Object[] getKeys() {
		// Only keys stored through setProperty are listed. Standard Swing keys such as NAME are
		// served by getValue but are not returned here.
		return keySet().toArray();
    }
    
    /**
     * Updates the bound properties {@link #isEnabled()}, {@link #isVisible()} and {@link #isSelected()}.
     */
	public void updateProperties() {
		if (log.isTraceEnabled()) {
			log.trace("updateProperties() [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}
    	// Each setter stores and fires only when the evaluated value differs from the stored one.
    	setVisible(isVisible());
    	setEnabled(isEnabled());
    	setSelected(isSelected());
    }

    /**
     * Updates the bound properties {@link #isEnabled()}, {@link #isVisible()} and {@link #isSelected()} with context.
     * @param context The context to evaluate against, this bean if <code>null</code>
     */
	public void updateProperties(Object context) {
		if (context == null) {
			context = this;
		}
		if (log.isTraceEnabled()) {
			log.trace("updateProperties() [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}
    	setVisible(isVisible(context)); 
    	setEnabled(isEnabled(context));
    	setSelected(isSelected(context));
    }

    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public void setProperty(String key, Object property) {
        // The support object is created lazily. Until the first property or listener call,
        // firePropertyChange does nothing.
        if (configurableSupport == null) {
            configurableSupport = new DefaultConfigurable(this);
        }
        configurableSupport.setProperty(key,property);
    }

    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public Map getProperties() {
        if (configurableSupport == null) {
            configurableSupport = new DefaultConfigurable(this);
        }
        return configurableSupport.getProperties();
    }
    
    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public void setProperties(Map properties) {
        if (configurableSupport == null) {
            configurableSupport = new DefaultConfigurable(this);
        }
        configurableSupport.setProperties(properties);
    }
    
    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public Object getProperty(String key) {
        if (configurableSupport == null) {
            configurableSupport = new DefaultConfigurable(this);
        }
        return configurableSupport.getProperty(key);
    }
    
    /**
     * @return The keys of all the properties attached to this action via {@link #setProperty(String, Object)}
     */
    public Set keySet() {
        if (configurableSupport == null) {
            configurableSupport = new DefaultConfigurable(this);
        }
		return configurableSupport.keySet();
    }
    
    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (configurableSupport == null) {
			configurableSupport = new DefaultConfigurable(this);
		} else {
			// Removing the listener first keeps it from being registered twice when it is added
			// again.
			removePropertyChangeListener(listener);
		}

		if (log.isTraceEnabled()) {
			log.trace("addPropertyChangeListener(" + listener + ") [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			log.trace("  - before:["+configurableSupport.getPropertyChangeListeners().length+"] - " + Arrays.asList(configurableSupport.getPropertyChangeListeners())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		configurableSupport.addPropertyChangeListener(listener);
		if (log.isTraceEnabled()) {
			log.trace("  - after:["+configurableSupport.getPropertyChangeListeners().length+"] - " + Arrays.asList(configurableSupport.getPropertyChangeListeners())); //$NON-NLS-1$ //$NON-NLS-2$
		}
    }

    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (configurableSupport != null) {
    		if (log.isTraceEnabled()) {
    			log.trace("removePropertyChangeListener(" + listener + ") [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$
    			log.trace("  - before:["+configurableSupport.getPropertyChangeListeners().length+"] - " + Arrays.asList(configurableSupport.getPropertyChangeListeners())); //$NON-NLS-1$ //$NON-NLS-2$
    		}
    		configurableSupport.removePropertyChangeListener(listener);
    		if (log.isTraceEnabled()) {
    			log.trace("  - after:["+configurableSupport.getPropertyChangeListeners().length+"] - " + Arrays.asList(configurableSupport.getPropertyChangeListeners())); //$NON-NLS-1$ //$NON-NLS-2$
    		}
        }
    }

    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public void firePropertyChange(String key, Object oldValue, Object newValue) {
        if (configurableSupport != null) {
    		// Events are dropped until configurableSupport exists, and also while the action item
    		// manager reports autoArrange() as false.
    		if (aim.autoArrange()) {
    			configurableSupport.firePropertyChange(key, oldValue, newValue);
    		}
    	}
    }

    /**
     * Convenience property support so that ActionBean can also act as a user managed only Configurable.
     */
    public void firePropertyChange(PropertyChangeEvent e) {
    	if (configurableSupport != null) {
    		if (aim.autoArrange()) {
    			configurableSupport.firePropertyChange(e);
    		}
    	}
    }
    
    /**
     * Get custom components, i.e. custom controls to be inserted into the widget for this action.
     * This method can be overridden to return custom or preexisting components.
     * 
     * @param context The Component for which the menu items are to be built
     * @return A List of Components or <code>null</code> for default component handling
     */
    public List getCustomComponents(final Component context) {
    	// Returning null keeps the default widget for this action.
    	return null;
    }

    /**
     * Return the id of this action item
     */
    public String getName() {
		// Returns the id, not the displayed text; getText gives the label.
		return id;
	}

    /**
     * Takes a resource key, not the display text. The same holds for setDescription,
     * setAccelerator and the icon setters.
     */
    public void setText(String text) {
		this.textKey = text;
    }
    
    public String getText() {
		checkResourceManager();
        if (text == null) {
            if (textKey == null) {
                // Text derived from the id is not cached, so each call goes to the resource
                // manager. Only text from an explicit textKey is kept in the text field.
                if (rm.containsKey(id + TEXT)) {
                    return rm.getString(id + TEXT, new Object[0]);
                } else {
                    // With no resource at all, the id itself serves as the label.
                    return id;
                }
            } else {
                // Once cached, this text is returned as is, and a later setText that changes
                // textKey has no effect here.
                text = rm.getString(textKey, new Object[0]);
            }
        }
		return text;
	}

    public void setDescription(String description) {
    	this.descriptionKey = description;
    }

    public String getDescription() {
        checkResourceManager();
        if (description == null) {
            if (descriptionKey == null) {
                if (rm.containsKey(id + DESCRIPTION)) {
                    return rm.getString(id + DESCRIPTION, new Object[0]);
                } else {
                    // When there is no description resource this returns null, unlike getText,
                    // which falls back to the id.
                    return null;
                }
            } else {
                description = rm.getString(descriptionKey, new Object[0]);
            }
        }
		return description;
	}

    public void setAccelerator(String accelerator) {
        this.acceleratorKey = accelerator;
    }

    public KeyStroke getAccelerator() {
    	if (accelerator == null) {
    		checkResourceManager();
    		if (acceleratorKey != null) {
    			String accelerator = rm.getString(acceleratorKey, new Object[0]);
    			// On Mac OS X every "ctrl" becomes "meta", so "ctrl S" is parsed as a Command-S
    			// keystroke.
    			if (accelerator != null && OSUtils.isMacOSX()) {
    				accelerator = StringUtils.replaceAll(accelerator, "ctrl", "meta");
    			}
    			// KeyStroke.getKeyStroke returns null for a null or unparsable string. The
    			// accelerator then stays null and the lookup runs again on the next call.
    			this.accelerator = KeyStroke.getKeyStroke(accelerator);
    		} else if (rm.containsKey(id + ACCELERATOR)) {
    			// For the derived key the lookup is done twice: the entry under id +
    			// ".accelerator" names another key, and that key's value is the keystroke text. An
    			// explicit acceleratorKey is resolved only once.
    			String accelerator = rm.getString(rm.getString(id + ACCELERATOR, new Object[0]), new Object[0]);
    			if (accelerator != null && OSUtils.isMacOSX()) {
    				accelerator = StringUtils.replaceAll(accelerator, "ctrl", "meta");
    			}
    			this.accelerator = KeyStroke.getKeyStroke(accelerator);
    		}
    	}
    	return accelerator;
    }

	/**
	 * Unlike setText, this stores the character itself rather than a resource key.
	 */
	public void setMnemonic(Character mnemonic) {
		this.mnemonic = mnemonic;
	}

	public Character getMnemonic() {
		checkResourceManager();
        if (mnemonic == null) {
            if (mnemonicKey != null) {
                mnemonic = new Character(rm.getString(mnemonicKey, new Object[0]).charAt(0));
            } else if (rm.containsKey(id + MNEMONIC)) {
            	// This local shadows the field, hence the this.mnemonic below.
            	String mnemonic = rm.getString(id + MNEMONIC, new Object[0]);
            	// An empty resource value leaves the mnemonic null, and the lookup repeats on
            	// every call.
            	if (mnemonic.length()>0) {
            		this.mnemonic = new Character(mnemonic.charAt(0));
            	}
            }
        }
		return mnemonic;
	}

    public void setSeperatorAfter(boolean seperatorAfter) {
        this.seperatorAfter = seperatorAfter;
    }

    public boolean isSeperatorBefore() {
        return seperatorBefore;
    }

    public void setSeperatorBefore(boolean seperatorBefore) {
        this.seperatorBefore = seperatorBefore;
    }

    public boolean isSeperatorAfter() {
        return seperatorAfter;
    }
    
    public void setDisabledIcon(String icon) {
        this.disabledIconKey = icon;
    }

    public Icon getDisabledIcon() {
        if (disabledIcon == null) {
    		checkResourceManager();
            if (disabledIconKey != null) {
                // Both branches treat the resource value as an icon path and cache the loaded Icon
                // in disabledIcon.
                disabledIcon = rm.getIcon(rm.getString(disabledIconKey, new Object[0]),this);
            } else if (rm.containsKey(id + DISABLED_ICON)) {
                disabledIcon = rm.getIcon(rm.getString(id + DISABLED_ICON, new Object[0]),this);
            }
        }
        
        return disabledIcon;
    }

    public void setIcon(String icon) {
        this.iconKey = icon;
    }
	
    /**
     * Directly set ActionBean.icon to the given icon.
     * @param icon
     */
    public void setIconImage(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        if (icon == null) {
    		checkResourceManager();
            if (iconKey != null) {
                // The resource value is an icon path that the resource manager turns into an Icon,
                // and the result is cached in the icon field.
                icon = rm.getIcon(rm.getString(iconKey, new Object[0]),this);
            } else if (rm.containsKey(id + ICON)) {
                icon = rm.getIcon(rm.getString(id + ICON, new Object[0]),this);
            }
        }
        
        return icon;
    }
    

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIconKey = selectedIcon;
    }

    public void setPressedIcon(String icon) {
        this.pressedIconKey = icon;
    }

    public Icon getPressedIcon() {
        if (pressedIcon == null) {
    		checkResourceManager();
            if (pressedIconKey != null) {
                pressedIcon = rm.getIcon(rm.getString(pressedIconKey, new Object[0]),this);
            } else if (rm.containsKey(id + PRESSED_ICON)) {
                pressedIcon = rm.getIcon(rm.getString(id + PRESSED_ICON, new Object[0]),this);
            }
        }
        
        return pressedIcon;
    }

    public void setRolloverIcon(String icon) {
        this.rolloverIconKey = icon;
    }

    public Icon getRolloverIcon() {
        if (rolloverIcon == null) {
    		checkResourceManager();
            if (rolloverIconKey != null) {
                rolloverIcon = rm.getIcon(rm.getString(rolloverIconKey, new Object[0]),this);
            } else if (rm.containsKey(id + ROLLOVER_ICON)) {
                rolloverIcon = rm.getIcon(rm.getString(id + ROLLOVER_ICON, new Object[0]),this);
            }
        }
        
        return rolloverIcon;
    }
    
    public Icon getSelectedIcon() {
        if (selectedIcon == null) {
    		checkResourceManager();
            if (selectedIconKey != null) {
                selectedIcon = rm.getIcon(rm.getString(selectedIconKey, new Object[0]),this);
            } else if (rm.containsKey(id + SELECTED_ICON)) {
                selectedIcon = rm.getIcon(rm.getString(id + SELECTED_ICON, new Object[0]),this);
            }
        }
        
        return selectedIcon;
    }    
    
    public IExpression getEnabledExpression() {
        return enabledExpression;
    }

    public void setEnabledExpression(IExpression enabledExpression) {
        // The expression gets the context provider that is current at this moment, and
        // setContextProvider updates it later.
        if (enabledExpression != null && enabledExpression instanceof IContextual) {
            ((IContextual) enabledExpression).setContextProvider(getContextProvider());
        }
		// Registering the shared listener makes any change reported by the expression re-run
		// updateProperties.
		if (enabledExpression != null && enabledExpression instanceof ConfigurableExpression) {
            ((ConfigurableExpression) enabledExpression).addPropertyChangeListener(expressionPropertyChangeListener);
		}
        
        this.enabledExpression = enabledExpression;
    }
    
	/**
     * OVERRIDDEN
     * <p>
     * Forward to {@link #isEnabled(Object)}
     * </p>
	 */
	public boolean isEnabled() {
        return isEnabled(this);
    }

    public boolean isEnabled(Object context) {
    	// nothing is evaluated once the application has exited
    	if (AM.AM.exited()) {
    		return false;
    	}
        // The expression takes precedence over the stored flag that setEnabled writes.
        if (enabledExpression != null) {
            try {
                // A failing expression sets the stored flag to false, telling the listeners, and
                // returns it, so the action shows as disabled. The expression is still evaluated
                // again on the next call.
                return enabledExpression.evaluate(context);
            } catch (Exception e) {
                setEnabled(false);
            }
        }
        return enabled;
    }
    
    /**
     * OVERRIDDEN
     * 
     * @see javax.swing.AbstractAction#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        // Events fire only on an actual change, and they go through configurableSupport rather
        // than AbstractAction's own listener support.
        boolean old = this.enabled;
        if (old != enabled) {
    		if (log.isTraceEnabled()) {
    			log.trace("setEnabled(" + enabled + ") [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	    	if (configurableSupport != null && configurableSupport.getPropertyChangeListeners() != null) {
    	    		log.trace("  - notifying " + configurableSupport.getPropertyChangeListeners().length + " listeners"); //$NON-NLS-1$ //$NON-NLS-2$
    	    	}
    		}
        	this.enabled = enabled;
            firePropertyChange("enabled", Boolean.valueOf(old), Boolean.valueOf(enabled));
        }
    }

    public IExpression getSelectedExpression() {
        return selectedExpression;
    }

    public void setSelectedExpression(IExpression selectedExpression) {
        if (selectedExpression != null && selectedExpression instanceof IContextual) {
            ((IContextual) selectedExpression).setContextProvider(getContextProvider());
        }
        if (selectedExpression != null && selectedExpression instanceof ConfigurableExpression) {
            ((ConfigurableExpression) selectedExpression).addPropertyChangeListener(expressionPropertyChangeListener);
        }
    
        this.selectedExpression = selectedExpression;
    }

    /**
     * Forward to {@link #isSelected(Object)}
	 */
    public boolean isSelected() {
        return isSelected(this);
    }

	public boolean isSelected(Object context) {
    	// nothing is evaluated once the application has exited
    	if (AM.AM.exited()) {
    		return false;
    	}
        if (selectedExpression != null) {
            // Unlike in isEnabled, exceptions from this expression reach the caller.
            return selectedExpression.evaluate(context);
        }
        return selected;
    }  
    
    public void setSelected(boolean selected) {
        boolean old = this.selected;
        if (old != selected) {
    		if (log.isTraceEnabled()) {
    			log.trace("setSelected(" + selected + ") [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	    	if (configurableSupport != null && configurableSupport.getPropertyChangeListeners() != null) {
    	    		log.trace("  - notifying " + configurableSupport.getPropertyChangeListeners().length + " listeners"); //$NON-NLS-1$ //$NON-NLS-2$
    	    	}
    		}
        	this.selected = selected;
            firePropertyChange("selected", Boolean.valueOf(old), Boolean.valueOf(selected));
            // When a selected icon exists, a SMALL_ICON change that swaps the two icons is fired
            // so that bound buttons show the matching image.
            if (this.selected && getSelectedIcon() != null) {
            	firePropertyChange(SMALL_ICON, getIcon(), getSelectedIcon());
            }
            if (!this.selected && getSelectedIcon() != null) {
            	firePropertyChange(SMALL_ICON, getSelectedIcon(), getIcon());
            }
        }
    }    

    public IExpression getVisibleExpression() {
        return visibleExpression;
    }
    
    public void setVisibleExpression(IExpression visibleExpression) {
        if (visibleExpression != null && visibleExpression instanceof IContextual) {
            ((IContextual) visibleExpression).setContextProvider(getContextProvider());
        }
        if (visibleExpression != null && visibleExpression instanceof ConfigurableExpression) {
            ((ConfigurableExpression) visibleExpression).addPropertyChangeListener(expressionPropertyChangeListener);
        }
    
    	this.visibleExpression = visibleExpression;
    }
    
    /**
     * Forward to {@link #isVisible(Object)}
	 */
	public boolean isVisible() {
        return isVisible(this);
    }

	public boolean isVisible(Object context) {
    	// nothing is evaluated once the application has exited
    	if (AM.AM.exited()) {
    		return false;
    	}
        if (visibleExpression != null) {
            return visibleExpression.evaluate(context);
        }
		// With a component action and a JComponent as last relevant focus owner, visibility follows
		// whether that owner's ActionMap has the key. Otherwise the stored flag applies.
		if (componentAction != null) {
			Object focusOwner = BasicFocusUtils.getLastRelevantFocusOwner();
			if (focusOwner instanceof JComponent) {
				return ((JComponent) focusOwner).getActionMap().get(componentAction) != null;
			}
		}
		return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        if (old != visible) {
    		if (log.isTraceEnabled()) {
    			log.trace("setVisible(" + visible + ") [" + id + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	    	if (configurableSupport != null && configurableSupport.getPropertyChangeListeners() != null) {
    	    		log.trace("  - notifying " + configurableSupport.getPropertyChangeListeners().length + " listeners"); //$NON-NLS-1$ //$NON-NLS-2$
    	    	}
    		}
        	this.visible = visible;
            firePropertyChange("visible", Boolean.valueOf(old), Boolean.valueOf(visible));
        }
    }
    
    public String getPlaceBefore() {
    	return placeBefore;
    }

    public String getPlaceAfter() {
    	return placeAfter;
    }

    public List getPlaceBeforeList() {
    	return placeBeforeList;
    }

    public List getPlaceAfterList() {
    	return placeAfterList;
    }
    
    /**
   	 * Return the id for this action as per {@link IOrderable}
     */
    public String getOrderKey() {
        return id;
    }

    public void setPlaceAfter(String placeAfter) {
        if (placeAfter != null) {
            // The string is split on commas without trimming, so "a, b" yields "a" and " b". A
            // null argument keeps the previous string and list.
            this.placeAfter = placeAfter;
            this.placeAfterList = Arrays.asList(placeAfter.split(","));
        }
    }
    
    public void setPlaceBefore(String placeBefore) {
        if (placeBefore != null) {
			// Same splitting rule as setPlaceAfter. A null argument keeps the previous string and list.
			this.placeBefore = placeBefore;
			placeBeforeList = Arrays.asList(placeBefore.split(","));
        }
    }

    public IContextProvider getContextProvider() {
        return contextProvider;
    }

    public void setContextProvider(IContextProvider contextProvider) {
        this.contextProvider = contextProvider;
        // Expressions set earlier receive the new provider, so the order of setContextProvider and
        // the expression setters does not matter.
        if (visibleExpression != null && visibleExpression instanceof IContextual) {
            ((IContextual) visibleExpression).setContextProvider(getContextProvider());
        }
        if (enabledExpression != null && enabledExpression instanceof IContextual) {
            ((IContextual) enabledExpression).setContextProvider(getContextProvider());
        }
        if (selectedExpression != null && selectedExpression instanceof IContextual) {
            ((IContextual) selectedExpression).setContextProvider(getContextProvider());
        }
    }
    
    protected ActionItem getActionItem(String id) {
    	return aim.getActionItem(id);
    }
    
    protected ActionGroup getActionGroup(String id) {
    	return aim.getActionGroup(id);
    }
    
    protected ActionLocation getActionLocation(String id) {
    	return aim.getActionLocation(id);
    }
	    
	protected void checkResourceManager() {
		if (this.rm == null) {
			this.rm = (IResourceManager) Lookup.get("com.ixleria.core.resource.api.IResourceManager");
		}
	}
	
	protected void checkCommandManager() {
		if (this.cm == null) {
			this.cm = (ICommandManager) Lookup.get("com.ixleria.core.command.api.ICommandManager");
		}
	}
	
	protected void checkActionItemManager() {
		// Unlike the other checks, this always replaces aim with a fresh lookup.
		this.aim = (IActionItemManager) Lookup.get("com.ixleria.workspace.action.api.IActionItemManager");
	}
	
	/**
	 * @return The id of this {@link ActionBean}
	 */
	public String toString() {
		return getOrderKey();
	}

	/**
	 * @return The key in the focused component's ActionMap this action responds to
	 */
	public String getComponentAction() {
		return componentAction;
	}

	protected JComponent currentComponent = null;
	protected PropertyChangeListener focusedListener = null;

	/**
	 * Tracks the focus owner so this action is only enabled while the focused component
	 * offers the component action, is enabled and, for text components, editable.
	 */
    public void setComponentAction(String componentAction) {
		// The action stays disabled until a focus change finds a suitable component.
		setEnabled(false);
		this.componentAction = componentAction;
    	// At most one focus listener is registered per bean at a time.
    	if (this.componentAction != null && focusedListener == null) {
    		this.focusedListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					Object newFocusOwner = evt.getNewValue();
					// Visible follows the new owner too, as isVisible reads it.
					setVisible(isVisible());
		    		currentComponent = null;
					// A focus owner that is not a JComponent, including no owner at all, clears
					// currentComponent but leaves the enabled state as it was.
					if (newFocusOwner instanceof JComponent) {
						JComponent jcomponent = (JComponent) newFocusOwner;
						// The field is read at event time, so a later setComponentAction changes
						// what this listener checks without registering a new one.
						if (jcomponent.getActionMap().get(ActionBean.this.componentAction) == null) {
							setEnabled(false);
							return;
						} else if (jcomponent instanceof JTextComponent && !((JTextComponent) jcomponent).isEditable()) {
							setEnabled(false);
							return;
						} else if (!jcomponent.isEnabled()) {
							setEnabled(false);
							return;
						} else {
				    		// currentComponent is set only when the owner has the action, is
				    		// enabled and, for text components, is editable.
				    		currentComponent = jcomponent;
							setEnabled(true);
						}
					}
				};
    		};
    		BasicFocusUtils.addRelevantFocusChangeListener(focusedListener);
    	}
    	if (this.componentAction == null && focusedListener != null) {
    		BasicFocusUtils.removeRelevantFocusChangeListener(focusedListener);
    		focusedListener = null;
    	}
	}
}
