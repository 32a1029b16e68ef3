/*
 * Draws each list entry as a ZigbeeTypeInfo icon with its name, reusing this single label for
 * every cell.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeInfo;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *  Renderer for node types in the mesh property table.
 */
class MeshNodeTypeRenderer extends JLabel implements ListCellRenderer {

	public MeshNodeTypeRenderer() {
		// An opaque label paints its own background, which the selection colors need.
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// Each value must be a ZigbeeTypeInfo, because the cast fails for any other type.
		ZigbeeTypeInfo typeInfo = (ZigbeeTypeInfo)value;
		setIcon(typeInfo.getIcon());
		setText(typeInfo.getName());
		
		return this;
	}
}
