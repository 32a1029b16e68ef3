package com.pelviza.config.ui.planner.properties;

import com.l2fprod.common.propertysheet.DefaultProperty;

import java.beans.PropertyEditor;

import javax.swing.table.TableCellRenderer;

/**
 * Extend the DefaultProperty class, to enable the
 * association of a Property Editor and a Property 
 * Renderer to any given property of the object.
 *
 */
public class ExtendedProperty extends DefaultProperty {
	/**
	 * Null means the registry falls back to its type-based editor.
	 */
	PropertyEditor editor = null;

	/**
	 * Null means the registry falls back to its type-based renderer.
	 */
	TableCellRenderer renderer = null;
	
	/**
	 * Set the property editor associated with this property.
	 * @param e Property editor to use as editor for property.
	 */
	public void setEditor(PropertyEditor e) {
		editor = e;
	}
	
	/**
	 * Retrieve the property editor associated with this property.
	 * @return PropertyEditor used to edit this property
	 * or null.
	 */
	public PropertyEditor getEditor() {
		return editor;
	}
	
	/**
	 * Set a custom renderer for this property.
	 * @param r Renderer to use to display this property.
	 */
	public void setRenderer(TableCellRenderer r) {
		renderer = r;
	}
	
	/**
	 * Retrieve the table cell renderer used to display this 
	 * property.
	 * @return the renderer used to display this property or
	 * null.
	 */
	public TableCellRenderer getRenderer() {
		return renderer;
	}
}
