/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.swing.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer showing a value as the text convertToString gives for it; subclasses
 * override convertToString to format values.
 */
public class DefaultCellRenderer extends DefaultTableCellRenderer {

	protected void setValue(Object value) {
		setText(convertToString(value));
	}

	protected String convertToString(Object value) {
		return value == null ? null : value.toString();
	}
}
