/*
 * Main workspace window whose content pane routes everything added to it: a WorkspaceLayout
 * replaces the current layout in place, or becomes the centered content when none exists yet; a
 * WorkspacePanel goes into the current layout; anything else is added normally. The open and close
 * methods delegate to that pane, resolving ids through WM.WM.getPanel. Hiding a visible frame is
 * run as a background command that asks the application manager whether exit may proceed, then
 * either hides, disposes and exits, or keeps the frame shown.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.core.application.api.IApplicationManager;
import com.ixleria.core.application.impl.ApplicationManagerImpl;
import com.ixleria.core.command.api.BackgroundCommand;
import com.ixleria.core.command.api.CM;
import com.ixleria.core.directory.Lookup;
import com.ixleria.ui.util.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class MainFrame extends WorkspaceWindow {

	//~ Instance variables -----------------------------------------------------
	
	protected MainFrameContentPane contentPane = null;
	
	//~ Constructors -----------------------------------------------------------
	
	public MainFrame() {
		contentPane = new MainFrameContentPane(this);
		setContentPane(contentPane);

		// With HIDE_ON_CLOSE the title-bar close calls setVisible(false), so closing the window
		// goes through the exit check below.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		getGlassPane().addKeyListener(new KeyAdapter() {
				});

		// Even empty listeners make the glass pane take mouse events itself while it is shown, so
		// clicks don't reach components beneath it.
		getGlassPane().addMouseListener(new MouseAdapter() {
				});
	}

	//~ Methods ----------------------------------------------------------------

	public boolean startup() {
		if (super.startup()) {
			setBackground(getContentPane().getBackground());
			
			return true;
		}
		
		return false;
	}

	
	public boolean shutdown() {
		return super.shutdown();
	}

	
	public void setVisible(boolean b) {
    // Only a visible-to-hidden change triggers the check; showing the frame, or hiding one already
    // hidden, goes straight to the superclass.
    if ( !b && isVisible() ) {
			CM.CM.executeLater(new BackgroundCommand() {
				                   boolean            exitAllowed = false;
				            
				                   IApplicationManager applicationManager =
				                     (IApplicationManager)Lookup.get("com.ixleria.core.application.api.IApplicationManager");
				            
				                   public Object doWork() {
					                   // A result of -1 refuses exit and any other value allows
					                   // it; the cast means the manager found must be an
					                   // ApplicationManagerImpl.
					                   exitAllowed = ((ApplicationManagerImpl)applicationManager).fireApplicationWillBeExited() != -1;
					
					                   return null;
					                 }
				            
				                   public void done() {
					                   if (exitAllowed) {
						                   // Calling the superclass directly bypasses this
						                   // override, so hiding here does not start a second exit
						                   // check.
						                   MainFrame.super.setVisible(false);
						                   WM.WM.disposeWindow(MainFrame.this);
						                   applicationManager.exit();
					                   } else {
						                   MainFrame.super.setVisible(true);
					                   }
				                   }
				            
			                   },
			                   null);
		} else {
			super.setVisible(b);
		}
	}
 
	
	/**
	 * Depth-first, preorder search: each child is tested against componentClass before its own
	 * children are searched, and the first match wins. Example: a JPanel holding a WorkspaceLayout
	 * is tested first, fails, then is searched, returning the layout.
	 */
	protected Component findComponentInstance(Container parent, Class componentClass) {
		int nCount = parent.getComponentCount();
    
		for (int i = 0; i < nCount; i++) {
			if (componentClass.isAssignableFrom(parent.getComponent(i).getClass()) == true) {
				return parent.getComponent(i);
			}
			if (parent.getComponent(i) instanceof Container){
				Component ret = findComponentInstance((Container)parent.getComponent(i), componentClass);
				if (ret != null){
					return ret;
				}
			}
		}
    
		return null;
	}
	
	
  public Container openWorkspaceLayout(String layoutId) {
    return (Container)contentPane.add(WM.WM.getPanel(layoutId));
  }
  
  
  public Container getCurrentWorkspaceLayout() {
    return contentPane.getCurrentLayout();
  }
  
  
  public Component openWorkspacePanel(String panelId) {
    return contentPane.add(WM.WM.getPanel(panelId));
  }

  
  public Component openWorkspacePanel(Component panel) {
    return (Container)contentPane.add(panel);
  }
  
  
  public void closeWorkspacePanel(Container panel) {
    contentPane.remove(panel);
  }
  
  
  public void closeWorkspacePanel(String panelId) {
    contentPane.remove(WM.WM.getPanel(panelId));
  }

	
	//~ Inner Classes ----------------------------------------------------------

	class MainFrameContentPane extends JPanel {

		protected IWindowManager windowManager = getWindowManager();
	
		protected MainFrame mainFrame = null;
		
		//~ Constructors -------------------------------------------------------
	
		public MainFrameContentPane(MainFrame mainFrame) {
			super(true);
			this.mainFrame = mainFrame;
		}
	

		//~ Methods ------------------------------------------------------------
	
		protected void addImpl(Component component, Object constraints, int index) {
			if (component instanceof WorkspaceLayout) {
        doOpenWorkspaceLayout((WorkspaceLayout)component);
			} else if ((component instanceof WorkspacePanel) && (getCurrentLayout() != null)) {
        doOpenWorkspacePanel((WorkspacePanel)component);
      } else {
        try {
          super.addImpl(component, constraints, index);
        } catch (Exception ex) {
          // ignored
        }
      }
		}
		
		
	    protected Component findComponentInstance(Container parent, Class componentClass) {
	        int nCount = parent.getComponentCount();
	    
			for (int i = 0; i < nCount; i++) {
				if (componentClass.isAssignableFrom(parent.getComponent(i).getClass()) == true) {
					return parent.getComponent(i);
				}
				if (parent.getComponent(i) instanceof Container){
					Component ret = findComponentInstance((Container)parent.getComponent(i), componentClass);
					if (ret != null){
						return ret;
					}
				}
			}
	    
			return null;
		}

	    public WorkspaceLayout getCurrentLayout() {
	      return (WorkspaceLayout)UIUtils.getChildOfClass(WorkspaceLayout.class, getRootPane());
	    }
		
		public Container doOpenWorkspaceLayout(String layoutId) {
			return doOpenWorkspaceLayout(windowManager.getPanel(layoutId));
		}
    
    
    public Container doOpenWorkspaceLayout(Container panel) {
      // Reopening the current layout returns it unchanged, with nothing removed or re-added.
      if(getCurrentLayout() == panel){
    	  return panel;
      }
      
			if (panel != null) {
				WorkspaceLayout layout = (WorkspaceLayout)findComponentInstance(this, WorkspaceLayout.class);
			    // The old layout's panels are captured before the swap so they can be moved into
			    // the new one afterwards.
			    List panels = (layout != null) ? layout.getPanels() : null;
				if (layout != null) {
					Container parent = layout.getParent();
					int nCount = parent.getComponentCount();
					boolean added = false;
    
					// replace the old layout with the new one
					for (int i = 0; i < nCount; i++) {
					  // Reinserting at the old index keeps the new layout in the same slot of the
					  // parent's layout manager.
					  if (parent.getComponent(i) == layout) {
					    parent.remove(i);
					    parent.add(panel, i);
					    parent.doLayout();		    
					    added = true;
					    break;
					  }
					}
					if ( !added) {
					  parent.add(panel);
					}
	    		layout.setVisible(false);
	    		// Detaches each saved panel from this pane; they are re-added further down.
	    		for(int k = 0; panels != null && k < panels.size(); k++){
	    			this.remove((Component)panels.get(k));
	    		}
				} else {
					// First layout: only the pane's first child survives, kept at NORTH, and the
					// new panel goes to CENTER inside a WrapperWorkspacePanel; constId is 1 after
					// a kept child, otherwise 0.
					Component cmp = null;
					int constId = 0;
					if(this.getComponentCount() > 0){
						cmp = this.getComponent(0);
					}
					this.removeAll();
					this.setLayout(new BorderLayout());
					if(cmp != null){
						// super.addImpl skips this class's routing, so neither component is
						// treated as a layout or panel.
						super.addImpl(cmp, BorderLayout.NORTH, constId);
						constId++;
					}
					WrapperWorkspacePanel wrapper = new WrapperWorkspacePanel();
					wrapper.add(panel);
					super.addImpl(wrapper, BorderLayout.CENTER, constId);
					constId ++;
					this.validate();
					this.doLayout();
					this.repaint();
				}
	    	// Going through add sends each saved panel through addImpl, which places
	    	// WorkspacePanels in whatever layout is now current.
	    	for(int k = 0; panels != null && k < panels.size(); k++){
	    		this.add((Component)panels.get(k));
	    	}
        if ( !panel.isVisible()) {
          panel.setVisible(true);
        }
        this.repaint();
			} else {
				System.out.println("Could not get layout");
			}
        
      return panel;
    }
	  
    
    /**
     * Also removes the component from the current layout, since panels opened through
     * doOpenWorkspacePanel live there rather than directly in this pane.
     */
    public void remove(Component comp) {
      if (this.getCurrentLayout() != null) {
          this.getCurrentLayout().remove(comp);
      }
      super.remove(comp);
    }

    
		protected Component doOpenWorkspacePanel(String panelId) {
			return doOpenWorkspacePanel(getWindowManager().getPanel(panelId));
		}

    
		protected Component doOpenWorkspacePanel(Component panel) {
			if (panel != null) {
        WorkspaceLayout layout = getCurrentLayout();
        if (layout != null) {
          layout.add(panel);
          return panel;
        } else {
          // With no layout, the frame's defaultLayout property is opened instead; this panel is
          // not added and null is returned.
          doOpenWorkspaceLayout((String)mainFrame.getProperty("defaultLayout"));
        }
			}
      
			return null;
		}

		protected IWindowManager getWindowManager() {
			return (IWindowManager)Lookup.get(IWindowManager.OID);
		}
	}
  
}
