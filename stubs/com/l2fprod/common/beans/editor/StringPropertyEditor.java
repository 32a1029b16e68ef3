/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.beans.editor;

import com.l2fprod.common.swing.LookAndFeelTweaks;

import javax.swing.JTextField;

/**
 * Edits a String in a text field.
 */
public class StringPropertyEditor extends AbstractPropertyEditor {

	public StringPropertyEditor() {
		editor = new JTextField();
		((JTextField) editor).setBorder(LookAndFeelTweaks.EMPTY_BORDER);
	}

	public Object getValue() {
		return ((JTextField) editor).getText();
	}

	public void setValue(Object value) {
		((JTextField) editor).setText(value == null ? "" : value.toString());
	}
}
