/*
 * Base controller for a Swing dialog with OK, Cancel and a message label; subclasses must assign
 * dialog, ok, cancel and message before bindView, which registers this object as the dialog's
 * window and key listener and starts with OK disabled. Property changes and Enter call checkState,
 * a hook subclasses override to report validity through setCanProceed, which sets the message icon
 * and OK's enabled state. handleOk runs onOk through ThreadManager.invokeLater with both buttons
 * disabled and, on a true result, sets the model's "ok" property and closes the dialog.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.resource.api.IResourceManager;
import com.ixleria.core.threads.FutureRunnable;
import com.ixleria.core.threads.ThreadManager;
import com.ixleria.ui.bindings.Model;
import com.ixleria.ui.bindings.UI;
import com.ixleria.ui.bindings.UIBindings;
import com.ixleria.ui.util.UIUtils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class DefaultDialogController {

	//~ Instance variables -----------------------------------------------------

	protected boolean  modal = true;

	protected JDialog  dialog = null;

	protected JButton  ok = null;

	protected JButton  cancel = null;

	protected JLabel   message = null;
	
	protected JLabel   title = null;

	protected UI       ui = null;

	protected Model    model = null;
	
	protected boolean foldersOnly = true;
	
	protected boolean selectFiles = true;
	
	protected boolean selectFolders = true;
	
	//~ Methods ----------------------------------------------------------------

	public void bindModel(UI ui) {
		this.ui = ui;
		model = ui.getModel();
	}
  
	public void bindView(UI ui) {
		this.ui = ui;
		
		UIBindings.bindListener(dialog, this, WindowListener.class);
		UIBindings.bindListener(dialog, this, KeyListener.class);

		dialog.setModal(modal);
		// Window-close clicks are left to windowClosing, which goes through close so the dialog is
		// both hidden and handed to WM.WM.disposeDialog.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		ok.setEnabled(false);
		dialog.pack();
	}

  
	public void show() {
		UIUtils.center(dialog);
		dialog.setVisible(true);
	}

  
	protected void close() {
		dialog.setVisible(false);
		WM.WM.disposeDialog(dialog);
	}


	public boolean onOk() {
		return true;
	}


	public void propertyChange(PropertyChangeEvent e) throws PropertyVetoException {
		checkState0();
	}

  
	/**
	 * Checks run only while the dialog is visible, so property changes fired before show or after
	 * close leave the buttons alone.
	 */
	protected void checkState0() {
		if ((dialog != null) && dialog.isVisible()){
			checkState();
		}
	}

  
	protected void checkState() {
	}
  
	
	/**
	 * Reuses the label's current text, changing only its icon and OK's state.
	 */
	protected void setCanProceed(boolean canProceed) {
		setCanProceed(canProceed, message.getText());
	}

	
	protected void setCanProceed(boolean canProceed, String msg) {
		if (canProceed) {
			ok.getRootPane().setDefaultButton(ok);
			info(msg);
		} else {
			warn(msg);
		}
		
		ok.setEnabled(canProceed);
	}


	/**
	 * Leaving busy re-enables Cancel but not OK; OK stays disabled until setCanProceed or
	 * handleOk's done step changes it.
	 */
	protected void setBusy(boolean isBusy) {
		if (isBusy) {
			ok.setEnabled(false);
			cancel.setEnabled(false);
			dialog.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			cancel.setEnabled(true);
			dialog.getRootPane().setCursor(Cursor.getDefaultCursor());
		}
	}
  
	
	protected void warn(String msg) {
		setMessage(msg, "icons/warning_16x16.gif");
	}


	protected void error(String msg) {
	}
  
	
	protected void info(String msg) {
		setMessage(msg, "icons/empty_16x16.gif");
	}

  
	/**
	 * A null message shows as empty text; if the icon lookup throws, the trace is printed and
	 * neither icon nor text changes.
	 */
	protected void setMessage(String msg, String iconPath) {
		if (msg == null) {
			msg = "";
		}

		try {
			Icon icon = ((IResourceManager)Lookup.get("com.ixleria.core.resource.api.IResourceManager")).getIcon(iconPath, Lookup.get(IWindowManager.OID));
			message.setIcon(icon);
			message.setText(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
  
	
	protected void setDialogTitle(String text) {
		dialog.setTitle(text);
	}
	
	
	protected void setTitle(String text) {
		title.setText(text);
	}

	
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Revalidates before reading OK's state so Enter acts on current input; the Enter
			// event is consumed whether or not OK runs.
			checkState0();
			if (ok.isEnabled()) {
				handleOk(null);
			}

			e.consume();
		}
	}

  
	public void windowClosing(WindowEvent e) {
		close();
	}

  
	public void handleCancel(ActionEvent e) {
		close();
	}
  
	
	public void handleOk(ActionEvent ev) {
		setBusy(true);
		ThreadManager.invokeLater(new FutureRunnable() {
		          public Object doWork() {
		            return Boolean.valueOf(DefaultDialogController.this.onOk());
		          }


		          public void done() {
		            // res starts false, so if get throws the refused path runs: busy off, Cancel
		            // on, OK off. The true path needs model to have been bound by bindModel.
		            boolean res = false;

		            try {
		              res = ((Boolean)get()).booleanValue();
		            } catch (Exception e) {
		              e.printStackTrace();
		            }

		            if (res == false) {
		              setBusy(false);
		              cancel.setEnabled(true);
		              ok.setEnabled(false);
		            } else {
		              model.setProperty("ok", true);
		              close();
		            }
		          }
		        });
	}
}
