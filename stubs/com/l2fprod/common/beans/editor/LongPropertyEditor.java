/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.beans.editor;

import com.l2fprod.common.swing.LookAndFeelTweaks;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

/**
 * Edits a Long as decimal text. Text that is no number gives error feedback and the last good
 * value.
 */
public class LongPropertyEditor extends AbstractPropertyEditor {

	private Object lastGoodValue;

	public LongPropertyEditor() {
		JFormattedTextField field = new JFormattedTextField();
		// The text is parsed here, not by a formatter, so leaving the field keeps what was typed.
		field.setFocusLostBehavior(JFormattedTextField.PERSIST);
		field.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		editor = field;
	}

	public Object getValue() {
		try {
			lastGoodValue = Long.valueOf(((JFormattedTextField) editor).getText().trim());
		} catch (NumberFormatException e) {
			UIManager.getLookAndFeel().provideErrorFeedback(editor);
		}
		return lastGoodValue;
	}

	public void setValue(Object value) {
		lastGoodValue = value;
		((JFormattedTextField) editor).setText(value == null ? "" : value.toString());
	}
}
