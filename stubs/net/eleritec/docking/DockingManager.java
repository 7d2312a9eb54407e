// Stands in for the net.eleritec.docking library, which cannot be had; holds only the members the callers use.
package net.eleritec.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Lets the user drag a dockable by its initiator and drop it on a DockingPort.
 */
public class DockingManager {
    private static final int DRAG_THRESHOLD = 5;
    private static final String[] REGIONS = { "NORTH", "SOUTH", "EAST", "WEST" };

    private static DockingPort replacedTarget = null;

    /**
     * Makes the dockable draggable by its initiator. An initiator registered again keeps its one
     * listener, which then moves the latest dockable.
     */
    public static void registerDockable(Dockable dockable) {
        Component initiator = dockable.getInitiator();
        if (initiator == null)
            return;
        MouseListener[] listeners = initiator.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof DragListener) {
                ((DragListener)listeners[i]).dockable = dockable;
                return;
            }
        }
        DragListener listener = new DragListener(dockable);
        initiator.addMouseListener(listener);
        initiator.addMouseMotionListener(listener);
    }

    /**
     * Records the port that replaced a port collapsed while undocking. A drop whose target was
     * collapsed away docks there instead.
     */
    public static void setReplacedDockingTarget(DockingPort port) {
        replacedTarget = port;
    }

    /**
     * Drops the dockable at a point of its initiator: finds the port under the point and its
     * region, undocks the component from its port and docks it on the target, then validates the
     * top-level container it was dropped in so the new arrangement shows at once. A drop on the
     * centre of the port that holds the component changes nothing.
     */
    static void drop(Dockable dockable, Point point) {
        Component initiator = dockable.getInitiator();
        JRootPane root = SwingUtilities.getRootPane(initiator);
        if (root == null)
            return;
        Container layered = root.getLayeredPane();
        Point p = SwingUtilities.convertPoint(initiator, point, layered);
        Component target = SwingUtilities.getDeepestComponentAt(layered, p.x, p.y);
        while (target != null && !(target instanceof DockingPort))
            target = target.getParent();
        if (target == null)
            return;
        String region = findRegion(target, SwingUtilities.convertPoint(layered, p, target));
        DockingPort port = (DockingPort)target;
        if (!port.allowsDocking(region))
            return;

        Component comp = dockable.getDockable();
        DockingPort source = (DockingPort)SwingUtilities.getAncestorOfClass(DockingPort.class, comp);
        if (source == port && "CENTER".equals(region))
            return;
        replacedTarget = null;
        if (source != null)
            source.undock(comp);
        // The undock may have collapsed the target out of the window.
        if (!SwingUtilities.isDescendingFrom(target, root))
            port = replacedTarget;
        if (port != null && port.dock(dockable, region)) {
            port.dockingComplete(region);
            root.getTopLevelAncestor().validate();
        }
    }

    /**
     * Returns the edge region whose outer quarter holds the point, the nearest edge in a corner,
     * else "CENTER".
     */
    static String findRegion(Component port, Point p) {
        int w = port.getWidth();
        int h = port.getHeight();
        int[] distances = { p.y, h - p.y, w - p.x, p.x };
        int[] sizes = { h, h, w, w };
        String region = "CENTER";
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < REGIONS.length; i++) {
            if (distances[i] * 4 < sizes[i] && distances[i] < best) {
                best = distances[i];
                region = REGIONS[i];
            }
        }
        return region;
    }

    /**
     * Drops its dockable when a press on the initiator is dragged a few pixels and released.
     */
    private static class DragListener extends MouseAdapter {
        Dockable dockable;
        private Point pressed = null;
        private boolean dragging = false;

        DragListener(Dockable dockable) {
            this.dockable = dockable;
        }

        public void mousePressed(MouseEvent e) {
            pressed = e.getPoint();
            dragging = false;
        }

        public void mouseDragged(MouseEvent e) {
            if (pressed != null && (Math.abs(e.getX() - pressed.x) > DRAG_THRESHOLD
                    || Math.abs(e.getY() - pressed.y) > DRAG_THRESHOLD))
                dragging = true;
        }

        public void mouseReleased(MouseEvent e) {
            boolean drop = dragging;
            pressed = null;
            dragging = false;
            if (drop)
                drop(dockable, e.getPoint());
        }
    }
}
