package com.ixleria.workspace.window.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.resource.api.RM;
import com.ixleria.workspace.action.api.ActionGroup;
import com.ixleria.workspace.action.api.ActionItem;
import com.ixleria.workspace.action.api.IActionItemManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * This class displays a dialog box with a set number of buttons in it. This is used
 * to give the workspace a consistent look to most dialogs and a single place to
 * make scope changes to them. The class handles the enumerating of button types, setting
 * of default button and such.
 */
public class OptionDialog {
    public static final String INFO_ICON = "OptionPane.informationIcon";
    public static final String WARN_ICON = "OptionPane.warningIcon";
    public static final String ERROR_ICON = "OptionPane.errorIcon";
    public static final String QUESTION_ICON = "OptionPane.questionIcon";

    public static final Option OK = Option.OK;
    public static final Option YES = Option.YES;
    public static final Option NO = Option.NO;
    public static final Option CANCEL = Option.CANCEL;
    public static final Option CLOSED = Option.CLOSED;

    public static final OptionGroup OK_GROUP = OptionGroup.OK_GROUP;
    public static final OptionGroup YES_GROUP = OptionGroup.YES_GROUP;
    public static final OptionGroup NO_GROUP = OptionGroup.NO_GROUP;
    public static final OptionGroup CANCEL_GROUP = OptionGroup.CANCEL_GROUP;
    public static final OptionGroup YES_NO_GROUP = OptionGroup.YES_NO_GROUP;
    public static final OptionGroup YES_NO_CANCEL_GROUP = OptionGroup.YES_NO_CANCEL_GROUP;
    public static final OptionGroup OK_CANCEL_GROUP = OptionGroup.OK_CANCEL_GROUP;

    /**
     * Shows an error dialog with the given message and a title. There are
     * variable arguments that, if present, will be substituted into the message
     * or title.
     *
     * @param msg
     *            a <code>String</code> key to a resource bundle message to
     *            display
     * @param title
     *            a <code>String</code> key to a resource bundle message to use
     *            for the title of the dialog
     * @param args
     *            the varible arguments to substitute into the msg and title if
     *            present
     */
    public static void error(String msg, String title, Object... args) {
        // Error dialogs offer only OK, which is also the default, so the result is discarded.
        OptionDialog.showOptionDialog(msg, title, ERROR_ICON, OK_GROUP, OK, args);
    }

    /**
     * Shows an informational dialog with the given message and a title. There
     * are variable arguments that, if present, will be substituted into the
     * message or title.
     *
     * @param msg
     *            a <code>String</code> key to a resource bundle message to
     *            display
     * @param title
     *            a <code>String</code> key to a resource bundle message to use
     *            for the title of the dialog
     * @param args
     *            the varible arguments to substitute into the msg and title if
     *            present
     */
    public static void info(String msg, String title, Object... args) {
        OptionDialog.showOptionDialog(msg, title, INFO_ICON, OK_GROUP, OK, args);
    }

    /**
     * Shows an warning dialog with the given message and a title. There are
     * variable arguments that, if present, will be substituted into the message
     * or title.
     *
     * @param msg
     *            a <code>String</code> key to a resource bundle message to
     *            display
     * @param title
     *            a <code>String</code> key to a resource bundle message to use
     *            for the title of the dialog
     * @param args
     *            the varible arguments to substitute into the msg and title if
     *            present
     */
    public static void warn(String msg, String title, Object... args) {
        OptionDialog.showOptionDialog(msg, title, WARN_ICON, OK_GROUP, OK, args);
    }

    /**
     * Shows a confirm dialog with yes and no buttons
     *
     * @param msg
     *            a <code>String</code> key to a resource bundle message to
     *            display
     * @param title
     *            a <code>String</code> key to a resource bundle message to use
     *            for the title of the dialog
     * @param args
     *            the varible arguments to substitute into the msg and title if
     *            present
     */
    public static Option confirmYesNo(String msg, String title, Object... args) {
        // No is the default, so pressing Enter before moving focus answers No rather than Yes.
        return OptionDialog.showOptionDialog(msg, title, QUESTION_ICON, YES_NO_GROUP, NO, args);
    }

    /**
     * This method displays a dialog box with a message and an option group
     * presented as buttons at the bottom.
     *
     * @param msg
     *            a <code>String</code> key to a resource bundle message to
     *            display
     * @param title
     *            a <code>String</code> key to a resource bundle message to use
     *            for the title of the dialog
     * @param iconId
     *            the resource id of the icon to show in the dialog
     * @param group
     *            the option group from which the option buttons should be
     *            showed
     * @param defaultOption
     *            the default option (must exist in the group)
     * @param args
     *            the varible arguments to substitute into the msg and title if
     *            present
     * @return the option selected by the user (or if he hits the 'X' to close
     *         return the close option)
     */
    public static Option showOptionDialog(Object msg, String title, String iconId, OptionGroup group, Option defaultOption, Object... args) {
        // arguments and setup
        String realTitle = RM.RM.getString(title, args);

        // do we have to create a text box?
        if (msg instanceof String) {
            // A String message is treated as a resource key and formatted with the same args as
            // the title. Any other object, such as a component, is passed to the option pane
            // unchanged.
            msg = RM.RM.getString((String) msg, args);

            // multi-line messages are shown in a read-only text area styled
            // like a label
            if (((String) msg).indexOf(System.getProperty("line.separator")) > 0) {
                // Only a separator found after index 0 triggers the text area, so a message that
                // has just a leading separator stays a plain string.
                JTextArea text = new JTextArea((String) msg);
                text.setEditable(false);
                text.setFont(UIManager.getFont("Label.font"));
                text.setSelectedTextColor(UIManager.getColor("Label.foreground"));
                text.setForeground(UIManager.getColor("Label.foreground"));
                // Selection colours match the label colours, so selecting text in the read-only
                // area shows no highlight.
                text.setSelectionColor(UIManager.getColor("Label.background"));
                text.setBackground(UIManager.getColor("Label.background"));
                msg = text;
            }
        }

        // get icon. purposely are using this somewhat customized show dialog so
        // we can place the default button
        // and icon and title. This method bypasses much of the title and default
        // adjustment that the option pane
        // does
        Icon icon = OptionDialog.findIcon(iconId);
        // The manager is found by its interface name and must be registered before any dialog is
        // shown.
        IActionItemManager manager = (IActionItemManager) Lookup.get("com.ixleria.workspace.action.api.IActionItemManager");
        JButton[] options = null;
        // When no action group is registered under the id, options stays null. The option pane
        // then shows its own button, and the result is null unless the window is closed.
        ActionGroup actionGroup = manager.getActionGroup(group.getActionGroupId());
        ActionItem defaultItem = null;
        JButton defaultButton = null;
        if (actionGroup != null) {
            // An explicit defaultOption takes precedence over the group's own default item.
            if (defaultOption != null) {
                defaultItem = manager.getActionItem(defaultOption.getActionItemId());
            }
            else if (actionGroup.getDefaultActionItem() != null) {
                defaultItem = manager.getActionItem(actionGroup.getDefaultActionItem());
            }
            // The buttons follow getOrderedItems(); the pressed one is mapped back below through
            // the item it was built from.
            options = new JButton[actionGroup.getActionItemIds().size()];
            Iterator iter = actionGroup.getOrderedItems();
            int i = 0;

            // create the actions for each of the buttons and set them on the
            // action; the focus listener ensure that no
            // matter which method of aquiring focus we use (tab etc) that we
            // always set the default button
            FocusListener focusListener = new FocusListener() {
                // A single listener is shared by all buttons. Whichever button gains focus, by Tab
                // or by mouse, becomes the root pane's default, so Enter always triggers the
                // focused button.
                public void focusGained(FocusEvent e) {
                    JButton button = (JButton) e.getSource();
                    button.setDefaultCapable(true);
                    button.getRootPane().setDefaultButton(button);
                }

                public void focusLost(FocusEvent e) {
                }
            };

            while (iter.hasNext()) {
                ActionItem actionItem = (ActionItem) iter.next();
                options[i] = new JButton(actionItem);
                options[i].addFocusListener(focusListener);
                // The option pane does not wire component options itself, so each button needs
                // this listener to set the value and end the dialog.
                options[i].addActionListener(new CustomDialogButtonActionListener());

                // This is an identity comparison, so the manager must return the same item
                // instance for the same id.
                if (actionItem == defaultItem) {
                    defaultButton = options[i];
                }

                // increment button position
                i++;
            }
        }

        // show the dialog
        Window focusWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        // With no focused window, the main frame is used as parent. This requires WM.WM to be set.
        if (focusWindow == null) {
            focusWindow = WM.WM.getMainFrame();
        }
        // A plain message shows only the icon passed in. The returned index is the position of the
        // pressed button in options, or CLOSED_OPTION (-1).
        int optionSelected = JOptionPane.showOptionDialog(focusWindow, msg,
                realTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                icon, options, defaultButton);

        // determine what button was pressed
        Option option = null;
        if (optionSelected == JOptionPane.CLOSED_OPTION) {
            option = OptionDialog.CLOSED;
        }
        else if (actionGroup != null && actionGroup.getActionItemIds() != null) {
            // The pressed button's action is its item. A key matching none of the four options
            // leaves the result null.
            String key = ((ActionItem) options[optionSelected].getAction()).getItemId();
            if (key == null) {
                option = OptionDialog.CLOSED;
            }
            else if (key.equals(OK.getActionItemId())) {
                option = OK;
            }
            else if (key.equals(YES.getActionItemId())) {
                option = YES;
            }
            else if (key.equals(NO.getActionItemId())) {
                option = NO;
            }
            else if (key.equals(CANCEL.getActionItemId())) {
                option = CANCEL;
            }
        }

        // May be null, as described above. Callers comparing the result should not assume a
        // non-null option.
        return option;
    }

    /**
     * Looks up an icon in the UI defaults, falling back to the resource manager.
     *
     * @param key
     *            the UI defaults key or resource key of the icon
     * @return the icon, or null if none was found
     */
    private static Icon findIcon(String key) {
        // The icon constants are Swing look-and-feel keys, so they resolve here first.
        Icon icon = UIManager.getIcon(key);

        // it might be just a resource key to the icon
        if (icon == null) {
            // Other keys are treated as resource keys, resolved in the context of WM.WM.
            icon = RM.RM.getIcon(key, WM.WM);
        }

        return icon;
    }

    /**
     * ActionListener for our custom buttons. Whenever a button is pressed in the
     * dialog, set the value to the button itself, then traverse up to the JOptionPane
     * and make sure its visibility is set to false.
     */
    static class CustomDialogButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Climbs from the button to the enclosing option pane. If the button is not inside a
            // JOptionPane, getParent eventually returns null and this throws NullPointerException.
            Container parent = ((Component) e.getSource()).getParent();
            while (!(parent instanceof JOptionPane)) {
                parent = parent.getParent();
            }
            ((JOptionPane) parent).setValue(e.getSource());
            while (!(parent instanceof JOptionPane)) {
                parent = parent.getParent();
            }
            // Hides the option pane component, after the value has been set.
            parent.setVisible(false);
        }
    }

}
