/*
 * A JButton that never takes focus and binds itself to a Swing Action with its own code. setAction
 * detaches the old action, copies the new action's properties onto the button, registers the
 * action as an action listener if it is not already one, and attaches a property listener. That
 * listener mirrors later changes to the action's name, tooltip, enabled state, icon, mnemonic and
 * command onto the button. It holds the button only through a weak reference. Once the button is
 * collected, the listener removes itself on its next event, or when any listener's setTarget
 * drains the shared reference queue.
 */
package com.ixleria.workspace.action.api;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

public class ActionItemButton extends JButton
{
	/**
	 * Current event action for this button.
	 */
	protected Action action = null;
	
	/**
	 * The listener attached to the current action; it is replaced each time the action changes.
	 */
	protected PropertyChangeListener actionPropertyChangeListener = null;
	
	@Override
	public boolean isFocusable()
	{
		// Both focus queries return false, so the button cannot receive focus by click or
		// traversal.
		return false;
	}

	@Override
	public boolean isFocusTraversable()
	{
		return false;
	}
	
	/**
	 * Set the event action for this button.
	 *
	 * @param action the event action to set as this button's 
	 *		  default action
	 */
	@Override
	public void setAction(Action action)
	{
		Action oldAction = this.action;
	   
		// Setting an action equal to the current one does nothing. With no current action the body
		// always runs, even when null is set again.
		if ((this.action == null) || (!this.action.equals(action)))
		{
			this.action = action;
			
			if (oldAction != null)
			{
				// The old action is detached before the new one is configured, so it no longer
				// hears clicks or updates the button.
				removeActionListener(oldAction);
				oldAction.removePropertyChangeListener(actionPropertyChangeListener);
				actionPropertyChangeListener = null;
			}
			
			configurePropertiesFromAction(this.action);
			
			if (this.action != null)
			{
				// Without this check, an action already registered would be added twice and run
				// twice per click.
				if (!hasActionListener(ActionListener.class, this.action))
				{
					addActionListener(this.action);
				}
				actionPropertyChangeListener = createActionPropertyChangeListener(this.action);
				this.action.addPropertyChangeListener(actionPropertyChangeListener);
			}
			firePropertyChange("action", oldAction, this.action);
			revalidate();
			repaint();
		}
	}
	
	/**
	 * listenerList keeps a flat array of type and listener pairs, so the scan steps by two from
	 * the end. For example, [ActionListener.class, a, ActionListener.class, b] has length 4, so
	 * the pairs at 2 and 0 are checked, both by identity.
	 */
	private boolean hasActionListener(Class t, ActionListener al)
	{
		boolean hasListener = false;

		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Scan the type/listener pairs last to first for the given
		// listener registered under the given type
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == t && listeners[i+1] == al)
			{
				hasListener = true;
			}
		}
		
		return hasListener;
	}
	
	@Override
	protected PropertyChangeListener createActionPropertyChangeListener(Action a)
	{
		// Replaces the listener AbstractButton would create with the weak-reference one below.
		return new ActionPropertyChangeListener(this, a);
	}
	
    static class ActionPropertyChangeListener implements PropertyChangeListener
    {
        /**
         * Shared by every listener of this class and created on first use.
         */
        private static ReferenceQueue queue;
        private WeakReference targetRef;
        private Action action;

        ActionPropertyChangeListener(JComponent b, Action a)
        {
            setTarget(b);
            this.action = a;
        }

        public void propertyChange(PropertyChangeEvent e)
        {
        	String prop = e.getPropertyName();
        	AbstractButton target = (AbstractButton) getTarget();
            // The button has been collected, so the listener removes itself from the action that
            // sent the event.
            if (target == null)
            {
                ((Action)e.getSource()).removePropertyChangeListener(this);

            }
            else if (e.getPropertyName().equals(Action.NAME))
            {
            	Boolean hide = (Boolean) target.getClientProperty("hideActionText");
            	// A hideActionText client property of true stops name changes from setting the
            	// text; null or FALSE lets them through.
            	if (hide == null || hide == Boolean.FALSE)
            	{
                    String text = (String) e.getNewValue();
                    target.setText(text);
    				target.repaint(); 		
            	}
            }
            else if (e.getPropertyName().equals(Action.SHORT_DESCRIPTION))
            {
                String text = (String) e.getNewValue();
                target.setToolTipText(text);
            }
            else if (prop.equals("enabled"))
            {
                // The parent is invalidated as well as the button, so a container's layout can
                // respond to the change.
                Boolean enabledState = (Boolean) e.getNewValue();
                target.setEnabled(enabledState.booleanValue());
                if (target.getParent() != null)
                {
                	target.getParent().invalidate();
                }
				target.repaint();
            }
            else if (e.getPropertyName().equals(Action.SMALL_ICON))
            {
                Icon icon = (Icon) e.getNewValue();
                target.setIcon(icon);
				target.invalidate();
				target.repaint();	
            }
            else if (e.getPropertyName().equals(Action.MNEMONIC_KEY))
            {
                Integer key = (Integer) e.getNewValue();
                // The new value is unboxed, so a null mnemonic would throw here.
                target.setMnemonic(key.intValue());
				target.invalidate();
				target.repaint();
            }
            else if (e.getPropertyName().equals(Action.ACTION_COMMAND_KEY))
            {
                target.setActionCommand((String) e.getNewValue());
            }
        }

        /**
         * Before it stores the new weak reference, this drains the queue and detaches every
         * listener whose button has been collected.
         */
        public void setTarget(JComponent c)
        {
            if (queue == null)
            {
                queue = new ReferenceQueue();
            }
            OwnedWeakReference wr;
            while ((wr = (OwnedWeakReference) queue.poll()) != null)
            {
                ActionPropertyChangeListener us = (ActionPropertyChangeListener) wr
                        .getOwner();
                Action action = us.getAction();
                if (action != null)
                {
                    action.removePropertyChangeListener(us);
                }
            }
            // The reference carries this listener as owner, so a queued reference leads back to
            // the listener that must be detached.
            targetRef = new OwnedWeakReference(c, queue, this);
        }

        public JComponent getTarget()
        {
            return (JComponent) targetRef.get();
        }
        
        public Action getAction()
        {
        	return action;
        }

        private static class OwnedWeakReference extends WeakReference
        {
            private Object owner;

            OwnedWeakReference(Object target, ReferenceQueue queue, Object owner)
            {
                super(target, queue);
                this.owner = owner;
            }

            public Object getOwner()
            {
                return owner;
            }
        }
    }
}
