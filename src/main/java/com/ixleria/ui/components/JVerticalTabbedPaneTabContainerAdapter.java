package com.ixleria.ui.components;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * A JTabbedPaneTabContainerAdapter with the tabs on the left and each title written from top to
 * bottom. The title and icon of a tab are painted by a VerticalTitleIcon that is the tab's icon,
 * the tab's own title stays empty.
 */
public class JVerticalTabbedPaneTabContainerAdapter extends JTabbedPaneTabContainerAdapter {

    public JVerticalTabbedPaneTabContainerAdapter() {
        super(LEFT);
    }

    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab("", new VerticalTitleIcon(title, icon), component, tip, index);
    }

    public void setTitleAt(int index, String title) {
        super.setIconAt(index, new VerticalTitleIcon(title, ((VerticalTitleIcon) getIconAt(index)).icon));
    }

    public void setIconAt(int index, Icon icon) {
        super.setIconAt(index, new VerticalTitleIcon(((VerticalTitleIcon) getIconAt(index)).title, icon));
    }

    /**
     * Paints the tab's icon, if any, and below it the title turned 90 degrees clockwise, in the
     * tabbed pane's font.
     */
    protected class VerticalTitleIcon implements Icon {
        protected String title;
        protected Icon icon;

        public VerticalTitleIcon(String title, Icon icon) {
            this.title = (title == null) ? "" : title;
            this.icon = icon;
        }

        protected int getIconSpace() {
            return (icon == null) ? 0 : icon.getIconHeight() + 4;
        }

        public int getIconWidth() {
            FontMetrics fm = getFontMetrics(getFont());
            return Math.max(fm.getHeight(), (icon == null) ? 0 : icon.getIconWidth());
        }

        public int getIconHeight() {
            return getIconSpace() + getFontMetrics(getFont()).stringWidth(title);
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (icon != null) {
                icon.paintIcon(c, g, x + (getIconWidth() - icon.getIconWidth()) / 2, y);
            }
            Graphics2D g2 = (Graphics2D) g.create();
            FontMetrics fm = getFontMetrics(getFont());
            g2.setFont(getFont());
            g2.setColor(c.getForeground());
            // after the turn the baseline runs down the screen and the letters face right
            g2.translate(x + (getIconWidth() - fm.getHeight()) / 2, y + getIconSpace());
            g2.rotate(Math.PI / 2);
            g2.drawString(title, 0, -fm.getDescent());
            g2.dispose();
        }
    }
}
