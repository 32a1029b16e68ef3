/*
 * Draws every NAT static table cell as centered, plain 12-point black text. Unselected rows
 * alternate between white and pale yellow. The enabled column shows localized enabled or
 * not-enabled text instead of a boolean, and a null interface name shows the not-selected text.
 */
package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * NAT Static Nodes Table Renderer Class.
 */
@SuppressWarnings("serial")
class NatStaticTableRenderer extends DefaultTableCellRenderer {

	public NatStaticTableRenderer() {}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The same component paints every cell, so the colours and font are reset each time to
		// drop the previous cell's settings.
		setForeground(Color.black);
		setBackground(Color.white);
		setFont(new Font(getFont().getFamily(), Font.PLAIN, 12));
		// The superclass applies the selection colours and value text, and the striping afterwards
		// overrides the background only on unselected rows; for example, row 3 gets the pale
		// yellow.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected)  
			setBackground(row % 2 == 0 ? Color.white : new Color(255, 255, 235));

		TableModel model = table.getModel();
		setHorizontalAlignment(SwingConstants.CENTER);
		switch (column){
			case NatStaticTableModel.NatStaticEnabledColumn:
				// Reads the raw Boolean from the model, because the superclass has already set
				// text from the value.
				if ((Boolean)model.getValueAt(row, column))
					setText(NatStaticTableModel.ENABLED);
				else
					setText(NatStaticTableModel.NOT_ENABLED);
				break;
			case NatStaticTableModel.NatStaticInterfaceColumn:
				String ifname = (String)model.getValueAt(row, column);
				if(ifname != null)
					setText(ifname);
				else 
					setText(NatStaticTableModel.NOT_SELECTED);
				break;
		}
		return this;
	}
}
