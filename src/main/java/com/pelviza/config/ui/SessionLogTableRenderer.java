package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the session log table: rows are striped like the device table.
 */
class SessionLogTableRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// The colors are reset on every call because this single renderer instance is shared by
		// all cells.
		setForeground(Color.black);
		setBackground(Color.white);

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Selected rows keep the selection colors the superclass just set. Other rows alternate:
		// even rows white, odd rows pale yellow.
		if (!isSelected)
			setBackground((row % 2 == 0) ? Color.white : new Color(255, 255, 235));

		return this;
	}
}
