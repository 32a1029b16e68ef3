/*
 * Draws port forwarding cells as centered labels in a plain 12-point font, white on even
 * unselected rows and pale yellow on odd ones. Unlike NatIFTableRenderer, it keeps the text the
 * superclass sets from the value.
 */
package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class NatPatTableRenderer extends DefaultTableCellRenderer {
	
    public NatPatTableRenderer() {
        super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Colors are reset first because the same label serves every cell.
        setForeground(Color.black);
        setBackground(Color.white);
        setFont(new Font(getFont().getFamily(), Font.PLAIN, 12));

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if(!isSelected) {
            setBackground((row % 2 == 0) ? Color.white : new Color(255,255,235));
        }

        setHorizontalAlignment(JLabel.CENTER);

        return this;
    }
}
