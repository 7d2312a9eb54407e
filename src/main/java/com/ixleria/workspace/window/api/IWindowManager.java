/*
 * Extends the window commands with a registry of window, panel and dialog types and instances,
 * looked up or disposed by id or by object, plus listener registration and notification for panel
 * open and close. Implementations are found through Lookup under OID, as DefaultDialogController
 * and MainFrame's content pane do. Only constants and signatures live here, so return values such
 * as the fire methods' int are defined by implementations.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.core.module.api.IConfigurableModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

public interface IWindowManager extends IWindowCommands, IConfigurableModule {
  
  /**
   * setMessage in DefaultDialogController also passes the object found under this key as the
   * second argument when loading icons.
   */
  public static final String OID = "com.ixleria.workspace.window.api.IWindowManager";
	  
  /**
   * Socket ids for contributing tags, listeners, windows, panels and dialogs; each is a plain
   * string key built from this interface's name.
   */
  public static final String ADD_WORKSPACE_TAG_SOCKET_ID =
    "com.ixleria.workspace.window.api.IWindowManager.addWorkspaceTag";

  public static final String ADD_WINDOW_LISTENER_SOCKET_ID =
    "com.ixleria.workspace.window.api.IWindowManager.addWindowListener";
  
  public static final String ADD_WORKSPACE_WINDOW_SOCKET_ID =
    "com.ixleria.workspace.window.api.IWindowManager.addWorkspaceWindow";
  
  public static final String ADD_WORKSPACE_PANEL_SOCKET_ID =
    "com.ixleria.workspace.window.api.IWindowManager.addWorkspacePanel";
  
  public static final String ADD_WORKSPACE_DIALOG_SOCKET_ID =
    "com.ixleria.workspace.window.api.IWindowManager.addWorkspaceDialog";
  
  
	public static final String COMPONENT_OID_KEY = "com.ixleria.workspace.window.component.oid";
	  
  public static final String LOOK_AND_FEEL = "IWindowManager.lookAndFeel";
  
  public static final String DEFAULT_WINDOW_TYPE_ID = "com.ixleria.designer.MainFrame";
  
  public static final String MAIN_WINDOW_TYPE_ID_KEY = "com.ixleria.workspace.window.api.IWindowManager.MainWindowTypeId";

  public static final String OPEN_ACTION_MAPPING_NAME = "open";
  
  public static final String CLOSE_ACTION_MAPPING_NAME = "close";
  
  public static final String LAST_FILE_CHOOSER_DIRECTORY_KEY = "com.ixleria.workspace.window.api.IWindowManager.lastFileChooserDirectory";
  
  public void suspendGuiInput();
  
  public void resumeGuiInput();
  
  public void addWindowListener(IWindowListener listener);
  
  public void removeWindowListener(IWindowListener listener);
  
  /**
   * Each fire method matches the IWindowListener callback of the same stem and takes the same
   * Container.
   */
  public int firePanelWillBeOpened(Container panel);
  
  public int firePanelHasBeenOpened(Container panel);
  
  public int firePanelWillBeClosed(Container panel);
  
  public int firePanelHasBeenClosed(Container panel);
  
  //logic
  public JFrame getMainFrame();
  
  public JFrame findMainFrame();
  
  //MVC stuff
  public Component render(String id, String typeId, Object data);
  
  public Object[] renderComps(String id, String typeId, Object data, Map props);
  
  //type
  public void addWindowType(WorkspaceWindowType type);
  
  public WorkspaceWindowType getWindowType(String id);
  
  public void removeWindowType(WorkspaceWindowType type);

  //instance
  public Window getWindow(String name);
  
  public Window getWindow(String typeId, String name);
  
  public Window findWindow(String name);

  public void disposeWindow(String name);
  
  public void disposeWindow(Window window);

  
  //type
  public void addPanelType(WorkspacePanelType type);
  
  public WorkspacePanelType getPanelType(String id);
  
  public void removePanelType(WorkspacePanelType type);

  //instance
  public void addPanel(String id, Container panel);
  
  public Container findPanel(String id);
  
  /**
   * MainFrame's content pane resolves layout and panel ids through this one-argument form; a null
   * result makes it print a message or return null.
   */
  public Container getPanel(String id);
  
  public Container getPanel(String typeId, String name);
  
  public void disposePanel(String name);
  
  public void disposePanel(Container panel);
  
  
  //type
  public void addDialogType(WorkspaceDialogType type);
  
  public WorkspaceDialogType getDialogType(String id);
  
  public void removeDialogType(WorkspaceDialogType type);

  //--- instance
  public void addDialog(String id, Dialog dialog);
  
  public Dialog findDialog(String id);
  
  public Dialog getDialog(String id);
  
  public Dialog getDialog(String typeId, String name);
  
  public Dialog getDialog(String typeId, String name, Object[] params);
  
  public void disposeDialog(String name);

  public void disposeDialog(JDialog dialog);

}
