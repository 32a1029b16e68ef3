package com.pelviza.config.ui;

import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Customizes the default table renderer.
 */
class ZigbeeDeviceTableRenderer extends DefaultTableCellRenderer {

	/**
	 *	Constructor.
	 */
	public ZigbeeDeviceTableRenderer() {
		super();
	}

	/**
	 * Returns the component to render the specified cell.
	 *
	 * @param table The table
	 * @param value The cell value
	 * @param isSelected True if the cell is selected
	 * @param hasFocus True if the cell has the focus
	 * @param rowIndex The row index
	 * @param colIndex The column index
	 * @return The customized JLabel
	 */
	public Component getTableCellRendererComponent(JTable table, 
		Object value, boolean isSelected, boolean hasFocus, 
		int rowIndex, int colIndex) {
		setForeground(Color.black);
		setBackground(Color.white);
		// Colors and font are reset on every call because the renderer instance is reused across
		// cells.
		setFont(new Font(getFont().getFamily(), Font.PLAIN, 12));
		
		super.getTableCellRendererComponent(table, value, isSelected, 
			hasFocus, rowIndex, colIndex);

		ZigbeeDeviceTable zTable = (ZigbeeDeviceTable) table;
		ZigbeeDeviceTableModel zddtm = zTable.getZigbeeDeviceTableModel();
		TableSorter sortedTableModel = (TableSorter) zTable.getModel();
		// Assumes every displayed row maps to a node; a null here would throw at getFound.
		ZigbeeNode node = zddtm.getNode(sortedTableModel.modelIndex(rowIndex));
		
		// Unselected rows alternate white and a pale yellow.
		if (!isSelected)
			setBackground(rowIndex % 2 == 0 ? Color.white :
				new Color(255, 255, 235));
		
		// Nodes not found are drawn in bold dark red, on top of the striping.
		if (!node.getFound()) {
			Font fcf = getFont();
			setFont(new Font(fcf.getFamily(), Font.BOLD, fcf.getSize()));
			setForeground(new Color(192, 0, 0));
		}
	
		// Display the status icon.
		if (colIndex == 0)
			setIcon(node.getIcon());
		
		return this;
	}

}
