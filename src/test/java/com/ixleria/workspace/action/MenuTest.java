/*
 * Tests that the frame's menu bar, its menus and popup menus are built from the action item
 * manager's items and groups, and are rebuilt as items and groups are added or changed. The tests
 * register items and groups through aim() and then read the resulting Swing components. The static
 * helpers turn a container's children into a "|"-joined text string, or find a menu, menu item or
 * component by text or class. Recorder's static context is shared state: a command writes it and
 * the popup test reads it back. The Orderable cases call OrderUtils.order directly with before and
 * after lists built from letters.
 */
package com.ixleria.workspace.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.beans.IOrderable;
import com.ixleria.core.command.annotations.CommandId;
import com.ixleria.core.command.api.CM;
import com.ixleria.core.directory.Lookup;
import com.ixleria.core.mpc.annotations.InputNames;
import com.ixleria.util.OrderUtils;
import com.ixleria.workspace.Main;
import com.ixleria.workspace.WorkspaceTestSupport;
import com.ixleria.workspace.action.api.ActionGroup;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.action.api.ActionItemMenu;
import com.ixleria.workspace.action.api.ActionItemMenuBar;
import com.ixleria.workspace.action.api.ActionItemPopupMenu;
import com.ixleria.workspace.action.api.IActionItemManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Menus and popup menus built from the action model, in the order asked.
 */
public class MenuTest extends WorkspaceTestSupport {

    static IActionItemManager aim() {
        // Each call fetches whatever is registered under IActionItemManager.OID and casts it, so a
        // lookup that returns another type fails with ClassCastException.
        return (IActionItemManager)Lookup.get(IActionItemManager.OID);
    }

    /** A new item of that group, not yet added. */
    static ActionItem item(String id, String groupId) {
        ActionItem item = new ActionItem();
        item.setItemId(id);
        // The group id decides where the item appears. For example, "workspace.window" puts it in
        // the Window menu in the first test.
        item.addActionGroup(groupId);
        return item;
    }

    /** The texts of the container's children, "-" for a separator, joined by "|". */
    static String texts(Container container) {
        // Any child that is not a JSeparator is cast to AbstractButton, so a container holding any
        // other kind of child throws ClassCastException. An empty container gives "".
        StringBuffer texts = new StringBuffer();
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            // For example, the Window menu's popup gives "Editor|Navigator|-|Hide Layout|Open
            // Layout".
            texts.append(i > 0 ? "|" : "").append(c instanceof JSeparator ? "-" : ((AbstractButton)c).getText());
        }
        return texts.toString();
    }

    static JMenu menu(JFrame frame, String text) {
        // The frame must have a menu bar; a null bar throws NullPointerException.
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            // Text must match exactly, and the first matching menu wins. With no match, the method
            // returns null.
            if (text.equals(bar.getMenu(i).getText())) {
                return bar.getMenu(i);
            }
        }
        return null;
    }

    static JMenuItem menuItem(JFrame frame, String menuText, String text) {
        // The menu must exist, because menu returns null and getMenuComponents on it would throw.
        // Separators fail the JMenuItem check and are skipped.
        Component[] items = menu(frame, menuText).getMenuComponents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem && text.equals(((JMenuItem)items[i]).getText())) {
                return (JMenuItem)items[i];
            }
        }
        return null;
    }

    /** The first component of that class inside the root, depth first. */
    static Component find(Container root, Class type) {
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component c = root.getComponent(i);
            // A child of the wanted type is returned before its own children are searched;
            // otherwise the search descends into it. The order is pre-order and depth first.
            Component found = type.isInstance(c) ? c : (c instanceof Container ? find((Container)c, type) : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void menuBarIsBuiltFromTheActionModelAndFollowsIt() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                // The bar is read inside the onEdt callable, like every Swing access in these
                // tests.
                JMenuBar bar = frame.getJMenuBar();
                assertTrue(bar instanceof ActionItemMenuBar);
                assertEquals("File|Edit|Window|Help", texts(bar));
                int[] mnemonics = {KeyEvent.VK_F, KeyEvent.VK_E, KeyEvent.VK_W, KeyEvent.VK_H};
                for (int i = 0; i < mnemonics.length; i++) {
                    assertEquals(mnemonics[i], bar.getMenu(i).getMnemonic());
                }
                assertEquals(KeyStroke.getKeyStroke("ctrl Q"), menuItem(frame, "File", "Exit").getAccelerator());
                JMenu window = menu(frame, "Window");
                // The first Window menu is kept, so that after the rebuild the old and new menu
                // objects can be compared.
                JMenu replaced = window;
                assertEquals("Editor|Navigator|-|Hide Layout|Open Layout", texts(window.getPopupMenu()));
                assertTrue(window.getMenuComponent(0) instanceof JCheckBoxMenuItem);
                assertTrue(window.getMenuComponent(1) instanceof JCheckBoxMenuItem);

                // Items added without text show their id as their text, as the expected strings
                // below show.
                ActionItem radio = item("menuTest.added", "workspace.window");
                radio.setRadio(true);
                aim().addActionItem(radio);
                // Both sub items are added before their group exists. They still appear once the
                // group is added, so the order of registration does not matter.
                aim().addActionItem(item("menuTest.subItem", "menuTest.sub"));
                aim().addActionItem(item("menuTest.subItem2", "menuTest.sub"));
                ActionGroup sub = new ActionGroup();
                sub.setGroupId("menuTest.sub");
                // With noPopup false and workspace.window as parent, the group shows as a nested
                // ActionItemMenu, not as items inlined into Window.
                sub.setNoPopup(false);
                sub.addParentActionGroup("workspace.window");
                aim().addActionGroup(sub);
                // The menu is looked up again, because adding the group rebuilt the bar's Window
                // menu.
                window = menu(frame, "Window");
                assertEquals("Editor|Navigator|-|Hide Layout|Open Layout|menuTest.added|menuTest.sub",
                    texts(window.getPopupMenu()));
                // Index 6 is the submenu: the five earlier children take 0 to 4 and the radio item
                // takes 5.
                assertEquals("menuTest.subItem|menuTest.subItem2", texts(((ActionItemMenu)window.getMenuComponent(6)).getPopupMenu()));
                // A radio item, which flips itself on a click, shows its item's state again.
                JMenuItem added = (JMenuItem)window.getMenuComponent(5);
                added.doClick();
                // Swing's click toggles the radio item on. The item's own unselected state is then
                // shown again, so isSelected is false.
                assertFalse(added.isSelected());
                // The menu a rebuild replaced no longer follows its group.
                aim().getActionGroup("workspace.window").setVisible(false);
                // Only the current menu hides with its group. The menu from before the rebuild
                // stays visible.
                assertTrue(replaced != window && replaced.isVisible() && !window.isVisible());
                return null;
            }
        });
    }

    /** A command that keeps the context it was run with. */
    public static class Recorder {
        /**
         * The field is static and shared across tests, so the popup test clears it just before the
         * click it checks.
         */
        static Object context = null;

        /**
         * The popup test checks that clicking an item bound to this command id passes the popup's
         * user object in as this parameter.
         */
        @CommandId(id = "menuTest.record")
        @InputNames(names = {"context"})
        public void record(Object context) {
            Recorder.context = context;
        }
    }

    @Test
    public void popupMenuIsBuiltAtEachShowingAndHandsOnItsUserObject() throws Exception {
        // The popup is built from the group named Main.FOCUS_ID and returned, so the second
        // callable can inspect the same object.
        final ActionItemPopupMenu popup = (ActionItemPopupMenu)onEdt(new Callable() {
            public Object call() {
                ActionItemPopupMenu popup = new ActionItemPopupMenu(Main.FOCUS_ID);
                popup.setUserObject("the selection");
                popup.show(frame.getContentPane(), 10, 10);
                assertEquals("Editor|Navigator", texts(popup));
                popup.setVisible(false);
                // Shown again before the hiding's queued teardown has run.
                popup.show(frame.getContentPane(), 10, 10);
                return popup;
            }
        });
        flush();
        onEdt(new Callable() {
            public Object call() {
                assertEquals("Editor|Navigator", texts(popup));
                popup.setVisible(false);
                // The command and item are added after the popup was created. Their showing up on
                // the next show proves the contents are rebuilt at each showing.
                CM.CM.addCommands(new Recorder());
                ActionItem record = item("menuTest.record", "workspace.focusPanels");
                record.setCommandId("menuTest.record");
                aim().addActionItem(record);
                popup.show(frame.getContentPane(), 10, 10);
                assertEquals("Editor|Navigator|menuTest.record", texts(popup));
                // Clearing the field first means the assertion below can only pass if this click
                // set it.
                Recorder.context = null;
                ((AbstractButton)popup.getComponent(2)).doClick();
                assertEquals("the selection", Recorder.context);
                return null;
            }
        });
    }

    @Test
    public void placeBeforeAndAfterOrderItemsAndGroups() throws Exception {
        onEdt(new Callable() {
            public Object call() {
                ActionItem first = item("menuTest.first", "workspace.file");
                // "menuTest.first" is placed before Exit, so it comes ahead of the menu's only
                // earlier item.
                first.setPlaceBefore("workspace.exit");
                aim().addActionItem(first);
                ActionItem late = item("menuTest.late", "workspace.file");
                // The target "menuTest.later" is added only on the next line, yet "menuTest.late"
                // still ends up after it.
                late.setPlaceAfter("menuTest.later");
                aim().addActionItem(late);
                aim().addActionItem(item("menuTest.later", "workspace.file"));
                aim().addActionItem(item("menuTest.grouped", "menuTest.group"));
                ActionGroup group = new ActionGroup();
                group.setGroupId("menuTest.group");
                // A group located on the menu bar becomes a top-level menu. Placing it before
                // workspace.help puts it between Window and Help.
                group.addActionLocation(Main.MENU_BAR_ID);
                group.setPlaceBefore("workspace.help");
                aim().addActionGroup(group);
                assertEquals("File|Edit|Window|menuTest.group|Help", texts(frame.getJMenuBar()));
                assertEquals("menuTest.first|Exit|menuTest.later|menuTest.late", texts(menu(frame, "File").getPopupMenu()));
                aim().addActionItem(item("menuTest.afterItem", "menuTest.after"));
                ActionGroup after = new ActionGroup();
                after.setGroupId("menuTest.after");
                after.addActionLocation(Main.MENU_BAR_ID);
                // Placing the group after workspace.file puts it second on the bar, ahead of Edit.
                after.setPlaceAfter("workspace.file");
                aim().addActionGroup(after);
                assertEquals("File|menuTest.after|Edit|Window|menuTest.group|Help", texts(frame.getJMenuBar()));
                return null;
            }
        });
        flush();
        // The rebuilt bar is laid out again, so its new menu can be clicked.
        assertTrue(menu(frame, "menuTest.after").getWidth() > 0);
    }

    /** An orderable named by a letter, placed before and after the letters given. */
    static class Orderable implements IOrderable {
        String key;
        List before;
        List after;

        /**
         * Each letter of before and after becomes one key in the list, so "ba" means before b and
         * before a.
         */
        Orderable(String key, String before, String after) {
            this.key = key;
            this.before = Arrays.asList(before.split(""));
            this.after = Arrays.asList(after.split(""));
        }

        public String getOrderKey() {
            return key;
        }

        public List getPlaceBeforeList() {
            return before;
        }

        public List getPlaceAfterList() {
            return after;
        }
    }

    /** Orders the orderables and gives their keys in the new order. */
    static String order(Orderable[] orderables) {
        // The array is copied into an ArrayList because Arrays.asList gives a fixed-size list, and
        // the result's order is read back as a key string.
        List ordered = OrderUtils.order(new ArrayList(Arrays.asList(orderables)));
        StringBuffer keys = new StringBuffer();
        for (int i = 0; i < ordered.size(); i++) {
            keys.append(((Orderable)ordered.get(i)).key);
        }
        return keys.toString();
    }

    @Test
    public void orderUtilsFollowsBeforeAndAfter() {
        assertEquals("abc", order(new Orderable[] {new Orderable("a", "", ""), new Orderable("b", "", ""), new Orderable("c", "", "")}));
        // With no rules, the input order stays. "c" before "b" moves c to just ahead of b, giving
        // acb.
        assertEquals("acb", order(new Orderable[] {new Orderable("a", "", ""), new Orderable("b", "", ""), new Orderable("c", "b", "")}));
        assertEquals("dabc", order(new Orderable[] {new Orderable("a", "", ""), new Orderable("b", "", ""), new Orderable("c", "", ""), new Orderable("d", "a", "")}));
        // "a" after "c" moves a to just behind c, giving bca.
        assertEquals("bca", order(new Orderable[] {new Orderable("a", "", "c"), new Orderable("b", "", ""), new Orderable("c", "", "")}));
        // "b" is both before "a" and after "c", so c b a is the only order that satisfies both.
        assertEquals("cba", order(new Orderable[] {new Orderable("a", "", ""), new Orderable("b", "a", "c"), new Orderable("c", "", "")}));
        // "a" before "c" moves a next to c, giving bac rather than leaving a at the front.
        assertEquals("bac", order(new Orderable[] {new Orderable("a", "c", ""), new Orderable("b", "", ""), new Orderable("c", "", "")}));
        assertEquals("acb", order(new Orderable[] {new Orderable("a", "", ""), new Orderable("b", "", ""), new Orderable("c", "", "a")}));
        // Keys that name no orderable, z and y here, are ignored and the input order stays.
        assertEquals("ab", order(new Orderable[] {new Orderable("a", "z", ""), new Orderable("b", "", "y")}));
        // a before b and b before a contradict each other, and the input order ab is expected.
        assertEquals("ab", order(new Orderable[] {new Orderable("a", "b", ""), new Orderable("b", "a", "")}));
    }
}
