/*
 * Four callbacks around opening and closing a panel; the two "will be" callbacks declare
 * VetoException.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.core.application.api.VetoException;

import java.awt.Container;

public interface IWindowListener {
  void panelWillBeOpened(Container panel) throws VetoException;
  void panelHasBeenOpened(Container panel);
  void panelWillBeClosed(Container panel) throws VetoException;
  void panelHasBeenClosed(Container panel);
}
