package com.ixleria.workspace.window.api;

import com.ixleria.core.directory.Lookup;
import com.ixleria.core.resource.api.RM;
import com.ixleria.workspace.action.api.ActionItemToolBar;
import com.ixleria.workspace.window.plaf.basic.BasicFocusUtils;
import com.ixleria.workspace.window.plaf.ixleria.IxleriaCompressedRolloverToolBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class is used to provide the pane provided above a WorkspacePanel. 
 * This is typically the component that is used by the Workspace window
 * managers to represent the panel with a rollover title.
 */
public class WorkspacePanelTitlePane extends WorkspacePanel {

    private Color activeTitleGradient;

    private Color inactiveTitleGradient;

    protected Color selectedTitleColor;

    protected Color selectedTextColor;

    protected Color notSelectedTitleColor;

    protected Color notSelectedTextColor;

    protected PropertyChangeListener focusedPanelListener;

    protected Component iconPlaceHolder = null;
    
    protected boolean currentlyActive = false;

    protected boolean currentlySelected = false;

    protected Component panelComp = null;

    protected FocusListener focusListener = null; 
    
    /**
     * Default Constructor
     */
    public WorkspacePanelTitlePane() {
        setupUI();
    }

    /**
     * Construct a new title pane for the given component.
     */
    public WorkspacePanelTitlePane(Component comp) {
        // setupUI installs the BoxLayout, so it has to run before setComponent adds children.
        setupUI();
        setComponent(comp);
    }

    /**
     * Startup
     */
    public boolean startup() {
        // The window focus listener is registered only when the superclass startup succeeds.
        if (super.startup()) {
            addFocusListener();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shutdown
     */
    public boolean shutdown() {
        // The listener is deregistered only when the superclass agrees to shut down.
        if (super.shutdown()) {
            if (focusedPanelListener != null) {
                BasicFocusUtils.removeWindowFocusListener(focusedPanelListener);
                // So a later startup registers it again.
                focusedPanelListener = null;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set up the UI properties
     */
    protected void setupUI() {
        installDefaults();
        // Focus given to the title is handed on to the panel, so the title does not keep it while
        // a panel is set.
        this.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                if (panelComp != null) {
                    BasicFocusUtils.findFocus(panelComp);
                }
            }
            public void focusLost(FocusEvent e) {
            }
        });
        setEnabled(true);
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only an unselected panel is refocused on a click, so clicking the title of the
                // selected panel leaves focus where it is.
                if (panelComp != null && !BasicFocusUtils.isPanelSelected(WorkspacePanelTitlePane.this)) {
                    BasicFocusUtils.findFocus(panelComp);
                }
            }
        });
        // Children go left to right: a 5 pixel gap, an optional icon slot, glue and then the
        // toolbar. The glue pushes the toolbar to the right edge.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    /**
     * Set the active panel.
     */
    public void setComponent(Component comp) {
        // Replaces every child, the icon slot too. A null component leaves the pane empty and
        // keeps the previous title and icons.
        this.panelComp = comp;
        removeAll();
        iconPlaceHolder = null;
        if (this.panelComp != null) {
            add(Box.createRigidArea(new Dimension(5, 1)));
            ActionItemToolBar toolBar = null;
            if (comp instanceof WorkspacePanel) {
                WorkspacePanel panel = (WorkspacePanel) comp;
                // set up the toolbar
                toolBar = new ActionItemToolBar(panel.getTypeId() + ".toolbar");
                // grab the title and icon and keep them
                this.title = panel.getTitle();
                this.icon = panel.getIcon();
                this.rolloverIcon = panel.getRolloverIcon();
            } else {
                // For a component that is not a WorkspacePanel, only the title is updated, and
                // icon and rolloverIcon keep their earlier values.
                this.title = comp.getName();
                toolBar = new ActionItemToolBar();
            }
            if ((icon != null) || (rolloverIcon != null)) {
                // This 18x18 slot only reserves space. paintTitle draws the icon at the slot's
                // position and starts the text after it.
                iconPlaceHolder = Box.createRigidArea(new Dimension(18, 18));
                add(iconPlaceHolder);
            }
            toolBar.setUI(new IxleriaCompressedRolloverToolBarUI());
            // add the tools
            Icon closeIcon = RM.RM.getIcon("com.ixleria.workspace.action.api.WorkspacePanelWithToolBar.closeButton", Lookup.get("com.ixleria.workspace.action.api.IActionItemManager"));
            JButton button = new JButton(closeIcon);
            button.addActionListener(new CloseButtonActionListener(comp));
            toolBar.add(button);
            toolBar.setFloatable(false);
            add(Box.createGlue());
            add(toolBar, BorderLayout.EAST);
            setFocusable(true);
        }
        validate();
    }    

    /**
     * Install the defaults for the title pane.
     */
    protected void installDefaults() {
        // All colours come from UIManager InternalFrame keys so the pane follows the look and
        // feel. A missing key leaves the colour null.
        selectedTitleColor = UIManager.getColor("InternalFrame.activeTitleBackground");
        selectedTextColor = UIManager.getColor("InternalFrame.activeTitleForeground");
        notSelectedTitleColor = UIManager.getColor("InternalFrame.inactiveTitleBackground");
        notSelectedTextColor = UIManager.getColor("InternalFrame.inactiveTitleForeground");
        setFont(UIManager.getFont("InternalFrame.titleFont"));

        activeTitleGradient = UIManager.getColor("InternalFrame.activeTitleGradient");
        inactiveTitleGradient = UIManager.getColor("InternalFrame.inactiveTitleGradient");

        UIManager.getColor("InternalFrame.activeBorderColor");
        setBorder(UIManager.getBorder("WorkspacePanelTitlePane.border"));    
    }

    /**
     * Add a focus listener for when this component is basically active; usually when its top level frame is
     * active.
     */
    public void addFocusListener() {
        // At most one window focus listener is registered. Any window focus change triggers a
        // repaint so the active or inactive colours follow the frame.
        if (focusedPanelListener == null) {
            focusedPanelListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    repaint();
                }  
            };
            BasicFocusUtils.addWindowFocusListener(focusedPanelListener);
        }
    }

    /**
     * Paint the pane.
     */
    public void paintComponent(Graphics g) {

        // make sure we have the listener
        if (focusedPanelListener == null) {
            // Registers lazily in case painting happens before startup.
            addFocusListener();
        }

        // grab while it is active
        currentlyActive = BasicFocusUtils.isFrameActive(this);
        // grab the selected state
        currentlySelected = BasicFocusUtils.isPanelSelected(this);
        // bail if we do not have a panel
        currentlySelected = currentlySelected && panelComp != null;
        // paint background
        paintTitleBackground(g);
        // paint the title painned
        paintTitle(g);
        // border color
        g.setColor(UIManager.getColor("TabbedPane.shadow"));
    }

    /**
     * paintTitle Paint the title of the panel.  This basically keeps the text clear of the
     * toolbar so it does not paint over it.  You can override this method to style the text.
     * 
     * @param g
     */
    protected void paintTitle(Graphics g) {
        // Icon choice: the active and selected state prefers rolloverIcon, the inactive and
        // selected state prefers icon, and otherwise icon falls back to rolloverIcon. Unselected
        // text is always black.
        Icon currentIcon = this.icon;
        if (currentIcon == null) {
            currentIcon = rolloverIcon;
        }
        // Now paint the title
        if (this.title != null) {
            Font currentFont = g.getFont();
            // The title font is applied for this paint only. The caller's font is restored at the
            // end.
            g.setFont(UIManager.getFont("InternalFrame.titleFont"));
            // if it is currently selected - note this should be a method... - maybe a property
            if (currentlyActive) {
                if (this.currentlySelected) {
                    g.setColor(selectedTextColor);
                    if (rolloverIcon != null) {
                        currentIcon = rolloverIcon;
                    }
                } else {
                    g.setColor(Color.black);
                }
            } else {
                if (currentlySelected) {
                    g.setColor(notSelectedTextColor);
                    if (icon != null) {
                        currentIcon = icon;
                    }
                } else {
                    g.setColor(Color.black);
                }                
            }            

            FontMetrics fontMetrics = g.getFontMetrics();
            // Baseline that centres the glyphs vertically. For example, ascent 12, leading 0 and
            // descent 3 give yOffset 9, and a height of 20 puts the baseline at (20 + 9) / 2 = 14.
            int yOffset = fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent();
            int yOffsetMiddle = (this.getHeight() + yOffset) / 2;
            Rectangle titleRect = new Rectangle(0, 0, 0, 0);
            if (titleRect.x == 0) {
                // The last child is the toolbar, which the text must stay clear of.
                titleRect.x = (getComponentCount() > 0) ? getComponent(getComponentCount() - 1).getX()
                    : this.getWidth() - this.getInsets().right;
            }
            int currentLeftBound = 6;
            if (iconPlaceHolder != null) {
                // The text starts 4 pixels past the icon slot, or at 6 pixels when there is no
                // slot.
                currentLeftBound = iconPlaceHolder.getX() + iconPlaceHolder.getWidth() + 4;
                g.drawImage(((ImageIcon) currentIcon).getImage(), iconPlaceHolder.getX(), iconPlaceHolder.getY() + 1, this);
            }
            // Available width is the right bound minus the left bound minus a 3 pixel gap. For
            // example, a right bound of 198 and a left bound of 27 leave 168 pixels for the text.
            String clippedTitle = getTitle(this.title, fontMetrics, titleRect.x - currentLeftBound - 3);
            g.drawString(clippedTitle, 
                         currentLeftBound,
                         yOffsetMiddle);
            g.setFont(currentFont);
        }
    }

    /**
     * Process the full text, and possibly clip it to keep the text from rendering over the
     * toolbar.
     * 
     * @param fullTitle
     * @param fm
     * @param availableWidth
     * @return
     */
    protected String getTitle(String fullTitle, FontMetrics fm, int availableWidth) {
        // Returns "" for a null or empty title and the full title when it fits. Otherwise it
        // counts the width of "..." first and then adds characters until one overflows, leaving
        // that character out. For example, with 50 pixels available, "..." 9 wide and characters 8
        // wide: five characters reach 49 and the sixth reaches 57, so the result is five
        // characters plus "...". If "..." alone overflows, the result is just "...".
        String title = "";
        if (fullTitle != null && !fullTitle.equals("")) {
            int titleWidth = SwingUtilities.computeStringWidth(fm, fullTitle);
            String clipString = "...";
            if (titleWidth > availableWidth) {
                int totalWidth = SwingUtilities.computeStringWidth(fm, clipString);
                int nChars;
                for (nChars = 0; nChars < fullTitle.length(); nChars++) {
                    totalWidth += fm.charWidth(fullTitle.charAt(nChars));
                    if (totalWidth > availableWidth) {
                        break;
                    }
                }
                title = fullTitle.substring(0, nChars) + clipString;
            } else {
                title = fullTitle;
            }
        }
        return title;
    }

    /**
     * Paint the background.
     * 
     * @param g
     */
    protected void paintTitleBackground(Graphics g) {
        // The gradient is drawn only when the pane is selected and the Graphics is a Graphics2D.
        // It runs from the title colour at x = 0 to the gradient colour at 75% of the width and is
        // solid beyond that. For example, a width of 200 ends the gradient at 150.
        if (g instanceof Graphics2D && this.currentlySelected) {
            Graphics2D g2 = (Graphics2D) g;
            // save the orig paint
            Paint oldPaint = g2.getPaint();
            // Fill the background
            int width = getWidth();
            if (this.currentlyActive) {
                g2.setPaint(new GradientPaint(0, 0, selectedTitleColor, (int) (width * .75), 0, activeTitleGradient));
            } else {
                g2.setPaint(new GradientPaint(0, 0, notSelectedTitleColor, (int) (width * .75), 0, inactiveTitleGradient));
            }
            g2.fillRect(0, 0, getWidth(), getHeight());
            // reset the paint
            g2.setPaint(oldPaint);
        } else {
            super.paintComponent(g);
        }

    }

    /**
     * Allow the request focus to propogate to the content pane if there is one.
     */
    public void requestFocus() {
        // Focus requests go to the panel. Without a panel the call does nothing.
        if (panelComp != null) {
            panelComp.requestFocus();
        }
    }

    /**
     * Allow the request focus to propogate to the WorkspacePanelContainer if there is one.
     */
    public boolean requestFocusInWindow() {
        if (panelComp != null) {
            // Returns the result of findFocus, or false when there is no panel.
            return BasicFocusUtils.findFocus(panelComp);
        }
        return false;
    }

}
