package com.ixleria.workspace.window.api;

import com.ixleria.core.command.annotations.CommandId;
import com.ixleria.core.mpc.annotations.InputNames;

import java.awt.Window;

import javax.swing.JPanel;

public interface IWindowCommands {

	  public static final String OPEN_PANEL      = "window.openPanel";
	  
	  public static final String FOCUS_PANEL     = "window.focusPanel";

	  /**
	   * Within this package closePanel is called with a null id and the panel instance.
	   */
	  public static final String CLOSE_PANEL     = "window.closePanel";

	  public static final String TOGGLE_PANEL    = "window.togglePanel";
	  
	  public static final String OPEN_LAYOUT    = "window.openLayout";

	  public static final String HIDE_LAYOUT    = "window.hideLayout";

	  public static final String CLOSE_WINDOW    = "window.closeWindow";

	  public static final String LAUNCH_BROWSER  = "window.launchBrowser";
	  
	  /**
	   * Open a workspace panel.

	   * @param panelId name of the a workspace panel
	   * @param panel instance of the a workspace panel
	   */
	  @CommandId(
	    id = IWindowCommands.OPEN_PANEL
	  )
	  @InputNames(
	    names = {"panelId", "panel"}
	  )
	  public void openPanel(String panelId, JPanel panel);

	  /**
	   * Close a workspace panel.

	   * @param panelId name of the a workspace panel type
	   * @param panel instance of the a workspace panel
	   */
	  @CommandId(
	    id = IWindowCommands.CLOSE_PANEL
	  )
	  @InputNames(
	    names={"panelId", "panel"}
	  )
	  public void closePanel(String panelId, JPanel panel);
	  
	  /**
	   * Toggle a workspace panel.

	   * @param panelId name of the a workspace panel type
	   * @param panel instance of the a workspace panel
	   */
	  @CommandId(
	    id = IWindowCommands.TOGGLE_PANEL
	  )
	  @InputNames(
	    names={"panelId", "panel"}
	  )
	  public void togglePanel(String panelId, JPanel panel);
	  
	  /**
	   * Focus a workspace panel.

	   * @param panelId name of the a workspace panel type
	   * @param panel instance of the a workspace panel
	   */
	  @CommandId(
	    id = IWindowCommands.FOCUS_PANEL
	  )
	  @InputNames(
	    names={"panelId", "panel"}
	  )
	  public void focusPanel(String panelId, JPanel panel);

	  /**
	   * Close a workspace window by it's id or instance.
	   * @param windowId id of the window type to be closed
	   * @param window instance of the window to be closed
	   */
	  @CommandId(
	    id = IWindowCommands.CLOSE_WINDOW
	  )
	  @InputNames(
	    names = {"windowId", "window"}
	  )
	  public void closeWindow(String windowId, Window window);

	  
	  /**
	   * Launch a workspace browser 
	   * @param url address to open
	   */
	  @CommandId(
	    id = IWindowCommands.LAUNCH_BROWSER
	  )
	  @InputNames(
	    names={"url"}
	  )
	  public void launchBrowser(String url);


	  /**
	   * Method to open workspacelayout in MainFrame
	   * @param layoutId id of the layout
	   * @param layout instance of the layout
	   */
	  @CommandId(
	    id = IWindowCommands.OPEN_LAYOUT
	  )
	  @InputNames(
	    names={"layoutId","layout"}
	  )
	  public void openLayout(String layoutId,WorkspaceLayout layout);
	  
	  @CommandId(
	    id = IWindowCommands.HIDE_LAYOUT
	  )
	  public void hideLayout();

	}
