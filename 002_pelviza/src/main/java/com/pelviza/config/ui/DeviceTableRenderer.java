/*
 * Draws device table cells with a device icon in the first column, striped backgrounds on
 * unselected rows, and a colour and weight taken from the device behind each row.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DeviceTableRenderer extends DefaultTableCellRenderer
{
	// Variables
	Icon deviceIcon = ConfigResource.getImageRbIcon("DeviceImage16");

	// Constructors.

	/**
	 * Constructor.
	 */
	public DeviceTableRenderer() {
		super();
	}

	// DefaultTableCellRenderer implementation.

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) 
	{
		setForeground(Color.black);
		setBackground(Color.white);
		// Colours and font are reset before every cell because one renderer draws all cells, and
		// bold or grey from a previous row would otherwise carry over.
		setFont(new Font(getFont().getFamily(), Font.PLAIN, 12));
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);

		DeviceTable dt = (DeviceTable)table;
		// The view row is mapped through the TableSorter to its model row, so the device matches
		// the sorted row on screen.
		Device d = dt.getDeviceTableModel().getDevice(((TableSorter)dt.getModel()).modelIndex(rowIndex));

		if(vColIndex==0) setIcon(deviceIcon);
		else setIcon(null);

		if (!isSelected)
		{
			// Even rows are white and odd rows pale yellow; for example, row 3 gets the
			// 255,255,235 background.
			if(rowIndex%2 == 0) setBackground(Color.white);
			else setBackground(new Color(255, 255, 235));
		}

		if (d == null) return this;

		// Restricted devices are shown in bold dark red.
		if (d.getRestriction() == 1) {
			setForeground(new Color(192, 0, 0));
			Font f = getFont();
			setFont(new Font(f.getFamily(), Font.BOLD, f.getSize()));
		}
		
		// This is applied after the restriction check, so an incomplete restricted device turns
		// light grey but stays bold.
		if (!d.isComplete()) setForeground(new Color(220, 220, 220));

		return this;
	}
}
