/*
 * Combines the identifiable, configurable, contextual and lifecycle interfaces into one type,
 * adding no members.
 */
package com.ixleria.workspace.window.api;

import com.ixleria.beans.IConfigurable;
import com.ixleria.beans.IIdentifiable;
import com.ixleria.beans.ILifecycle;
import com.ixleria.naming.IContextual;

public interface IWorkspaceComponent extends IIdentifiable, IConfigurable, IContextual, ILifecycle {
}
