/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.beans.editor.LongPropertyEditor;
import com.l2fprod.common.beans.editor.StringPropertyEditor;

import java.beans.PropertyEditor;

/**
 * Gives the property sheet an editor for a property, chosen by the property type. A null editor
 * leaves the property read-only.
 */
public class PropertyEditorRegistry {

	public PropertyEditor createPropertyEditor(Property property) {
		Class<?> type = property.getType();
		if (type == String.class) {
			return new StringPropertyEditor();
		}
		if (type == Long.class || type == long.class) {
			return new LongPropertyEditor();
		}
		// Unlike the l2fprod registry, which also has editors for types such as Integer and
		// Boolean, this stub gives null for them.
		return null;
	}
}
