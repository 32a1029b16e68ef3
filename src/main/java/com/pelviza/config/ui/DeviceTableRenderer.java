/*
 * Paints device cells. Each call resets colors and font, lets the default renderer apply selection
 * colors, then stripes unselected rows and marks the row's device as restricted (dark red, bold)
 * or incomplete (light gray).
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.util.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer used to display device information in various mark-ups: grayed
 * if devices are still being loaded, red and bold if they are restricted, etc.
 * 
 */
class DeviceTableRenderer extends DefaultTableCellRenderer {

	public DeviceTableRenderer() {
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// One renderer instance serves every cell, so the colors and font left by the previous
		// cell must be reset first.
		setForeground(Color.black);
		setBackground(Color.white);
		setFont(new Font(getFont().getFamily(), Font.PLAIN, 12));

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		DeviceTable dt = (DeviceTable) table;
		DeviceTableModel dataModel = dt.getDeviceTableModel();
		TableSorter sorter = (TableSorter) dt.getModel();

		// row is a view row. The sorter maps it to the model row that holds the device.
		int modelIdx = sorter.modelIndex(row);

		Device device = dataModel.getDevice(modelIdx);

		if (!isSelected)
			setBackground((row % 2 == 0) ? Color.white : new Color(255, 255, 235));

		if (device == null)
			return this;

		if (device.getRestriction() == Device.RESTRICTED) {
			setForeground(new Color(192, 0, 0));
			Font font = getFont();
			setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
		}

		// Checked after restriction, so an incomplete restricted device shows gray text that is
		// still bold.
		if (!device.isComplete())
			setForeground(new Color(220, 220, 220));

		return this;
	}
}
