/*
 * Drives drag and drop on the navigator's tree without a mouse. drag selects the source node and
 * asks the tree's NodeTransferHandler for its transferable. It then sends dragEnter and drop
 * events at the centre of the target's row straight to the tree's DropTarget. All of it runs on
 * the event thread, checking a valid move, the selection after it, and that a node cannot go into
 * its own subtree or onto itself.
 */
package com.ixleria.ui.tree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WorkspaceTree;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.concurrent.Callable;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * A node dragged in the navigator's WorkspaceTree moves under the node it is dropped on.
 */
public class DragDropTreeTest extends WorkspaceTestSupport {

    @Test
    public void droppedNodeMovesUnderTheTargetButNotIntoItself() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                WorkspaceTree tree = (WorkspaceTree)UIUtils.getChildOfClass(WorkspaceTree.class, WM.WM.findPanel(Main.NAVIGATOR_ID));
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
                // The first two children of the root serve as dragged node and target, so the
                // navigator tree must have at least two top-level nodes.
                DefaultMutableTreeNode colors = (DefaultMutableTreeNode)root.getChildAt(0);
                DefaultMutableTreeNode sports = (DefaultMutableTreeNode)root.getChildAt(1);
                assertTrue(tree.getDragEnabled());
                assertTrue(drag(tree, colors, sports));
                assertSame(sports, colors.getParent());
                // The moved node is expected as the last child of its new parent and as the new
                // selection.
                assertSame(colors, sports.getLastChild());
                assertSame(colors, tree.getSelectionPath().getLastPathComponent());
                // colors is now a child of sports, so dropping sports on colors would put a node
                // inside its own subtree; the move must be refused.
                assertFalse(drag(tree, sports, colors));
                assertFalse(tree.moveNode(sports, sports));
                assertSame(root, sports.getParent());
                return null;
            }
        });
    }

    /** Drags node from the tree and drops it on the row of target; true when it moved. */
    static boolean drag(JDragDropTree tree, DefaultMutableTreeNode node, DefaultMutableTreeNode target) {
        tree.setSelectionPath(new TreePath(node.getPath()));
        ((JDragDropTree.NodeTransferHandler)tree.getTransferHandler()).createTransferable(tree);
        // Expanding the parent path makes the target's row viewable, so getPathBounds returns a
        // rectangle rather than null.
        tree.expandPath(new TreePath(target.getPath()).getParentPath());
        Rectangle row = tree.getPathBounds(new TreePath(target.getPath()));
        DropTarget dropTarget = tree.getDropTarget();
        // The centre of the row: a row at x=20, y=36, 80 wide and 18 high gives the point (60,
        // 45).
        Point p = new Point(row.x + row.width / 2, row.y + row.height / 2);
        dropTarget.dragEnter(new DropTargetDragEvent(dropTarget.getDropTargetContext(), p, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
        dropTarget.drop(new DropTargetDropEvent(dropTarget.getDropTargetContext(), p, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
        // Success is read from the model: true only when the node's parent is now the target.
        return node.getParent() == target;
    }
}
