/*
 * Shows an ActionGroup in a toolbar as two buttons: an apply button bound to the group as its
 * Action, and a pull-down button that opens an ActionItemPopupMenu built from the location whose
 * id is the group id. The buttons and the popup are made lazily on the first getCustomComponents
 * call from a JToolBar and then reused. Calls to setEnabled on the group are passed on to both
 * buttons.
 */
package com.ixleria.workspace.action.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.resource.api.IResourceManager;
import com.ixleria.workspace.action.impl.ConfigurationUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * An ActionGroup that is shown in a toolbar as an apply button and
 * a pull-down button opening an ActionItemPopupMenu.
 */
public class ActionItemToolbarPopupMenu extends ActionGroup {

	///////////
	//FIELDS///
	///////////
	
	protected JPopupMenu popup  = null;
	protected JButton applyButton = null;
	protected JButton pullDownButton = null;
	protected List components = null;
	
	/*(non-Javadoc)
	 * @see com.ixleria.workspace.action.api.ActionItem#setEnabled(boolean)
	 */
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		if (applyButton != null){
			applyButton.setEnabled(newValue);
		}
		if (pullDownButton != null){
			pullDownButton.setEnabled(newValue);
		}	
	}

	/*(non-Javadoc)
	 * @see com.ixleria.workspace.action.api.ActionItem#getCustomComponents(java.awt.Component)
	 */
	public List getCustomComponents(Component container){
		// Only toolbars get components; any other container gets null. Every later call returns
		// the same list holding the same two buttons.
		if (container instanceof JToolBar){
			if (components == null){
				createComponent();
				components = new ArrayList();
				components.add(applyButton);
				components.add(pullDownButton);
			}
			return components;
		}
		return null;	
	}

	protected void createComponent(){
		popup = createPopupMenu();
		applyButton = createApplyButton();
		// Both buttons start as enabled as this group is, then follow setEnabled on it.
		applyButton.setEnabled(isEnabled());
		
		pullDownButton = createPullDownButton();		
		pullDownButton.setEnabled(isEnabled());
		ActionListener listener = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// show the popup just below the apply button
				Point point = new Point(0, 0);
				// The coordinates are in the apply button's parent. With bounds x=40, y=2,
				// height=22, the popup opens at (40, 24), just under the button's left edge.
				point.x = applyButton.getBounds().x;
				point.y = applyButton.getBounds().y + applyButton.getBounds().height;
				popup.show(applyButton.getParent(), point.x, point.y);	
			}	
		};
		pullDownButton.addActionListener(listener);	
	}

	protected JPopupMenu createPopupMenu(){
		return new ActionItemPopupMenu(getGroupId());
	}
	
	protected JButton createApplyButton(){
		JButton button = new ActionItemButton();
		button.setAction(this);
		ConfigurationUtils.configureBasicButtonProperties(button,this);
		// The text is cleared after the basic properties are applied, so the button shows only its
		// icon.
		button.setText(null);
		button.setRolloverEnabled(true);
		button.setFocusable(false);	
		button.setEnabled(false);
		return button;
	}
	
	
	protected JButton createPullDownButton(){
		JButton button = new ActionItemButton();

		IResourceManager rm = (IResourceManager) Lookup.get("com.ixleria.core.resource.api.IResourceManager");
		Icon icon = rm.getIcon(ActionItemToolbarPopupMenu.class.getName() + ".downArrow", Lookup.get("com.ixleria.workspace.window.api.IWindowManager"));
		// Without a downArrow icon from the resource manager, the button falls back to the text
		// "+".
		if (icon != null){
			button.setIcon(icon);
		}else{
			button.setText("+");
		}
		
		button.setRolloverEnabled(true);
		button.setFocusable(false);
		button.setEnabled(false);
		return button;
	}

		
}
