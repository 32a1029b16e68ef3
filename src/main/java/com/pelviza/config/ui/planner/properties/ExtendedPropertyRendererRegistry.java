package com.pelviza.config.ui.planner.properties;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyRendererRegistry;

import javax.swing.table.TableCellRenderer;

/**
 * This class extends the PropertyRendererRegistry to enable
 * using a different custom table cell renderer for a 
 * specific property.
 */
public class ExtendedPropertyRendererRegistry extends PropertyRendererRegistry {

	/**
	 * Create a TableCellRenderer for the property.
	 * 
	 * @param prop
	 *            the property to create the renderer for
	 */
	public TableCellRenderer createTableCellRenderer(Property prop) {
		TableCellRenderer renderer = null;
		// A per-property renderer wins over the type-based lookup; plain properties always use the
		// superclass.
		if (prop instanceof ExtendedProperty) {
			renderer = ((ExtendedProperty)prop).getRenderer();
		}
		if (renderer == null) {
			// Also reached when an ExtendedProperty has no renderer set.
			renderer = super.createTableCellRenderer(prop);
		}
		return renderer;
	}
}
