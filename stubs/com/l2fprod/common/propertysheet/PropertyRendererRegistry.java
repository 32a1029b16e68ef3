/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import javax.swing.table.TableCellRenderer;

/**
 * Gives the property sheet the renderer that shows a property value.
 */
public class PropertyRendererRegistry {

	public TableCellRenderer createTableCellRenderer(Property property) {
		// Every property gets the default renderer here; l2fprod picks the renderer by property
		// type.
		return new DefaultCellRenderer();
	}
}
