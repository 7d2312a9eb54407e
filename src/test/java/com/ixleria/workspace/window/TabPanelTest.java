/*
 * Builds WorkspaceTabPanel instances on the event thread, starts each one through the tabs helper
 * and finds the JTabbedPane inside it, so the checks can run against the real Swing tab pane. The
 * tests cover placement names, the hide-single-tabs and single-tab modes, tab icons and titles, a
 * tabbed pane UI chosen by a UIManager key, and the Ixleria UI's gradient flag and close mark. The
 * helpers placed, tabs and click are shared by all three tests, and tabs always calls startup
 * before it searches for the pane.
 */
package com.ixleria.workspace.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixleria.ui.components.JPanelTabContainerAdapter;
import com.ixleria.ui.components.JVerticalTabbedPaneTabContainerAdapter;
import com.ixleria.ui.util.UIUtils;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.window.api.WM;
import com.ixleria.workspace.window.api.WindowAdapter;
import com.ixleria.workspace.window.api.WorkspacePanel;
import com.ixleria.workspace.window.api.WorkspaceProgressBar;
import com.ixleria.workspace.window.api.WorkspaceTabPanel;
import com.ixleria.workspace.window.plaf.ixleria.IxleriaTabbedPaneUI;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.junit.Test;

/**
 * Tab panels, their placements, single tabs, tab icons, the tabbedPaneUI key and Ixleria tabs.
 */
public class TabPanelTest extends WorkspaceTestSupport {
    @Test
    public void placementsPickTheTabComponent() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                // Names and placements are paired by index; the mixed case of "Bottom" checks that
                // it still maps to BOTTOM.
                String[] names = {"top", "Bottom", "left", "right"};
                int[] placements = {JTabbedPane.TOP, JTabbedPane.BOTTOM, JTabbedPane.LEFT, JTabbedPane.RIGHT};
                for (int i = 0; i < names.length; i++) {
                    assertEquals(placements[i], placed(names[i]).getTabPlacement());
                }
                // The "vertical" placement yields the vertical tab container adapter rather than a
                // plain tab pane.
                assertTrue(placed("vertical") instanceof JVerticalTabbedPaneTabContainerAdapter);
                WorkspaceTabPanel plain = new WorkspaceTabPanel();
                // With hideSingleTabs set and only one panel added, the first child must be the
                // JPanel adapter, and no JTabbedPane may exist anywhere inside.
                plain.setHideSingleTabs(true);
                plain.add(new WorkspacePanel());
                assertTrue(plain.getComponent(0) instanceof JPanelTabContainerAdapter);
                assertNull(UIUtils.getChildOfClass(JTabbedPane.class, plain));
                // The progress bar keeps the orientation given to its constructor.
                assertEquals(JProgressBar.VERTICAL, new WorkspaceProgressBar(JProgressBar.VERTICAL).getOrientation());
                return null;
            }
        });
    }

    @Test
    public void singleTabAndTabIcons() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                WorkspaceTabPanel single = new WorkspaceTabPanel();
                // With multiple tabs disallowed, adding a second panel replaces the first: the
                // count stays 1 and index 0 holds last.
                single.setAllowMultipleTabs(false);
                WorkspacePanel first = new WorkspacePanel();
                WorkspacePanel last = new WorkspacePanel();
                last.setIcon("workspace.focusPanel.icon");
                last.setTabTitle("workspace.editor.tabTitle");
                single.add(first);
                // The title is null, so any tab title must come from the panel itself.
                single.addTab(null, last.getIcon(), last);
                assertEquals(1, single.getTabCount());
                assertSame(last, single.getComponentAt(0));
                // Tab icons are not shown unless asked for, so the single panel's tab has no icon.
                assertNull(tabs(single).getIconAt(0));
                WorkspaceTabPanel icons = new WorkspaceTabPanel();
                // With icons shown, the tab keeps the panel's own icon instance, and its title is
                // resolved from the panel's tab title key, giving "Editor" although addTab got
                // null.
                icons.setShowTabIcons(true);
                icons.addTab(null, last.getIcon(), last);
                assertTrue(last.getIcon() != null);
                assertSame(last.getIcon(), tabs(icons).getIconAt(0));
                assertEquals("Editor", tabs(icons).getTitleAt(0));
                return null;
            }
        });
    }

    @Test
    public void uiKeyAndIxleriaTabsWithCloseMarkAndGradient() throws Exception {
        // A one-element array lets the anonymous listener record the last closed panel.
        final Container[] closed = new Container[1];
        onEdt(new Callable() {
            public Object call() throws Exception {
                // Registers a class name under a key used only here; setTabbedPaneUI looks the key
                // up, and the pane's UI must be exactly BasicTabbedPaneUI.
                UIManager.put("TabPanelTest.tabbedPaneUI", BasicTabbedPaneUI.class.getName());
                WorkspaceTabPanel keyed = new WorkspaceTabPanel();
                keyed.setTabbedPaneUI("TabPanelTest.tabbedPaneUI");
                assertEquals(BasicTabbedPaneUI.class, tabs(keyed).getUI().getClass());

                WM.WM.addWindowListener(new WindowAdapter() {
                    public void panelHasBeenClosed(Container panel) {
                        closed[0] = panel;
                    }
                });
                WorkspaceTabPanel ixleria = new WorkspaceTabPanel();
                // A plain panel with close buttons and gradient set gets the Ixleria UI, which the
                // cast on the UI relies on.
                ixleria.setShowTabCloseButton(true);
                ixleria.setUseGradient(true);
                WorkspacePanel second = new WorkspacePanel();
                ixleria.add(new WorkspacePanel());
                ixleria.add(second);
                JTabbedPane pane = tabs(ixleria);
                // Gives the pane a nonzero size before tab bounds and the close mark are read.
                pane.setSize(400, 200);
                IxleriaTabbedPaneUI ui = (IxleriaTabbedPaneUI)pane.getUI();
                // Reads the UI's private useGradient field by reflection to prove setUseGradient
                // reached the UI.
                Field gradient = IxleriaTabbedPaneUI.class.getDeclaredField("useGradient");
                gradient.setAccessible(true);
                assertEquals(Boolean.TRUE, gradient.get(ui));
                // Asks the UI for the close mark rectangle of tab 1, the second panel.
                Method rect = IxleriaTabbedPaneUI.class.getDeclaredMethod("getCloseButtonRect", new Class[] {int.class});
                rect.setAccessible(true);
                Rectangle mark = (Rectangle)rect.invoke(ui, new Object[] {Integer.valueOf(1)});
                Rectangle tab = pane.getBoundsAt(1);
                // Clicks 3 pixels inside the tab's left edge at half its height, on the tab but
                // off the mark, so nothing may close.
                click(pane, tab.x + 3, tab.y + tab.height / 2);
                assertNull(closed[0]);
                // A click at the centre of the mark closes the second panel, reports it to the
                // listener and leaves one tab.
                click(pane, mark.x + mark.width / 2, mark.y + mark.height / 2);
                assertSame(second, closed[0]);
                assertEquals(1, ixleria.getTabCount());
                // Disposing the tab panel closes the panel of each tab.
                WM.WM.disposePanel(ixleria);
                assertEquals(0, ixleria.getTabCount());
                // The listener must have been called again during disposal, so closed[0] no longer
                // holds second.
                assertTrue(closed[0] != second);
                // A tab panel never used shuts down too.
                WM.WM.disposePanel(new WorkspaceTabPanel());
                return null;
            }
        });
    }

    /**
     * Returns the started tab pane of a fresh panel set to the given placement name.
     */
    static JTabbedPane placed(String placement) {
        WorkspaceTabPanel panel = new WorkspaceTabPanel();
        panel.setTabPlacement(placement);
        return tabs(panel);
    }

    /**
     * Starts the panel, then returns the first JTabbedPane found inside it, or null when there is
     * none, as the hide-single-tabs check relies on.
     */
    static JTabbedPane tabs(WorkspaceTabPanel panel) {
        panel.startup();
        return (JTabbedPane)UIUtils.getChildOfClass(JTabbedPane.class, panel);
    }

    /**
     * Sends a single left-button MOUSE_CLICKED at x, y in the pane's coordinates; dispatchEvent
     * delivers it at once instead of through the event queue.
     */
    static void click(JTabbedPane pane, int x, int y) {
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
