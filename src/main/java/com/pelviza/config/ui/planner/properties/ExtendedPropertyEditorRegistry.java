package com.pelviza.config.ui.planner.properties;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorRegistry;

import java.beans.PropertyEditor;

/**
 * Extends the PropertyEditorRegistry to enable associating an 
 * editor with a specific property.
 */
public class ExtendedPropertyEditorRegistry extends PropertyEditorRegistry {

	/**
	 * Create a property editor for the property.
	 * 
	 * @param prop
	 *            the property to create the editor for
	 */
	public PropertyEditor createPropertyEditor(Property prop) {
		PropertyEditor editor = null;
		// A per-property editor wins over the type-based lookup; plain properties always use the
		// superclass.
		if (prop instanceof ExtendedProperty) {
			editor = ((ExtendedProperty)prop).getEditor();
		}
		if (editor == null) {
			// Also reached when an ExtendedProperty has no editor set.
			editor = super.createPropertyEditor(prop);
		}
		return editor;
	}
}
