package com.ixleria.workspace.window.api;

import com.ixleria.ui.tree.JDragDropTree;

/** Root class for application trees.
 */
public class WorkspaceTree extends JDragDropTree
{
}
