/*
 * Draws cells of the NAT instance table as centered labels in a plain 12-point font with
 * alternating row shading. For the enabled and interface-name columns it replaces the raw value
 * with resource texts read back from the table's model.
 */
package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Render the device's NAT instance list table.
 */
class NatIFTableRenderer extends DefaultTableCellRenderer {
	
    public NatIFTableRenderer() {
        super();
    }

    /**
     * @see javax.swing.table.TableCellRenderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Colors are reset before the superclass call because this one label is reused for every
        // cell; the superclass then applies its selection colors.
        setForeground(Color.black);
        setBackground(Color.white);
        setFont(new Font(getFont().getFamily(), Font.PLAIN, 12));

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if(!isSelected) {
            // Unselected even rows stay white and odd rows get a pale yellow, so row 0 is white
            // and row 1 is tinted; selected rows keep the superclass colors.
            setBackground((row % 2 == 0) ? Color.white : new Color(255,255,235));
        }

        TableModel model = table.getModel();
        
        setHorizontalAlignment(JLabel.CENTER);


        switch (column) {
            case NatIFTableModel.NatIFEnabledColumn:
            	// Unboxing needs a non-null Boolean in that cell; true shows ENABLED and false
            	// shows NOT_ENABLED.
            	boolean enable = (Boolean)model.getValueAt(row, NatIFTableModel.NatIFEnabledColumn);
            	if (enable) setText(NatIFTableModel.ENABLED);
            	else setText(NatIFTableModel.NOT_ENABLED);
                break;
            case NatIFTableModel.NatIFNameColumn:
            	String ifName = (String)model.getValueAt(row, NatIFTableModel.NatIFNameColumn);
            	// A null interface name is shown as NOT_SELECTED rather than as an empty cell.
            	if (ifName != null) setText(ifName);
            	else setText(NatIFTableModel.NOT_SELECTED);
            	break;
            default:
                break;
        }
        return this;
    }
}
