package com.pelviza.config.ui.planner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is the table renderer of a plan. It interacts with
 * the {@link com.pelviza.config.ui.planner.NetworkPlan} class (this is the
 * plan).
 */
class NetworkPlanTableRenderer extends DefaultTableCellRenderer
{

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Colors are reset on each call because this single renderer instance is reused for every
		// cell.
		setForeground(Color.black);
		setBackground(Color.white);
		
		setFont(new Font(getFont().getFamily(), Font.PLAIN, 12));
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		NetworkPlanTableModel model = (NetworkPlanTableModel)table.getModel();
		
		NetworkPlanItem item = model.getPlanItemAt(row);
		if (column == NetworkPlanTableModel.COLUMN_TYPE && item != null) {
			Icon icon = item.getIcon();
			setIcon(icon);
			if (item instanceof MeshNodePlanItem)
				setBorder(BorderFactory.createEmptyBorder(0, icon.getIconWidth() * 2, 0, 0));
		} else {
			setIcon(null);
		}
		
		if (!isSelected) {
			// If the row is not even we change the color of the item.
			setBackground(row%2 == 0 ? Color.white : new Color(255, 255, 235));
		}
		
		return this;
	}
}
