package com.ixleria.ui.tree;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree whose nodes can be dragged onto another node, which moves them under that node. The
 * tree's model must be a DefaultTreeModel of DefaultMutableTreeNodes.
 */
public class JDragDropTree extends JTree {
    /**
     * The node being dragged out of this tree, null when no drag is under way.
     */
    protected DefaultMutableTreeNode draggedNode = null;

    public JDragDropTree() {
        super();
        // drag support cannot be turned on without a screen
        if (!GraphicsEnvironment.isHeadless()) {
            setDragEnabled(true);
        }
        setDropMode(DropMode.ON);
        setTransferHandler(new NodeTransferHandler());
    }

    /**
     * Moves node under target, as its last child, through the tree's model. Refused (false) when
     * target is node itself or one of its descendants.
     */
    protected boolean moveNode(DefaultMutableTreeNode node, DefaultMutableTreeNode target) {
        if ((node == null) || (target == null) || node.isNodeDescendant(target)
            || !(getModel() instanceof DefaultTreeModel)) {
            return false;
        }
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.removeNodeFromParent(node);
        model.insertNodeInto(node, target, target.getChildCount());
        setSelectionPath(new TreePath(node.getPath()));
        return true;
    }

    /**
     * Moves the dragged node onto the node it is dropped on.
     */
    class NodeTransferHandler extends TransferHandler {
        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        protected Transferable createTransferable(JComponent c) {
            TreePath path = getSelectionPath();
            if ((path == null) || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
                return null;
            }
            draggedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            return new StringSelection(String.valueOf(draggedNode));
        }

        protected void exportDone(JComponent source, Transferable data, int action) {
            draggedNode = null;
        }

        public boolean canImport(TransferSupport support) {
            DefaultMutableTreeNode target = getDropTarget(support);
            return (draggedNode != null) && (target != null) && !draggedNode.isNodeDescendant(target);
        }

        public boolean importData(TransferSupport support) {
            return canImport(support) && moveNode(draggedNode, getDropTarget(support));
        }

        protected DefaultMutableTreeNode getDropTarget(TransferSupport support) {
            if (!support.isDrop()) {
                return null;
            }
            TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
            if ((path == null) || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
                return null;
            }
            return (DefaultMutableTreeNode) path.getLastPathComponent();
        }
    }
}
