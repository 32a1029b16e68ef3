/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.beans.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Edits a value chosen from a list shown in a combo box. Choosing an entry ends the edit
 * (a property change is fired).
 */
public class ComboBoxPropertyEditor extends AbstractPropertyEditor {

	/** True while the combo is filled or set from code, when no change must be reported. */
	private boolean updating;
	private Object oldValue;

	public ComboBoxPropertyEditor() {
		final JComboBox combo = new JComboBox();
		// Arrow keys move in the list without choosing; Enter or a click chooses.
		combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!updating) {
					Object newValue = getValue();
					Object old = oldValue;
					oldValue = newValue;
					firePropertyChange(old, newValue);
				}
			}
		});
		editor = combo;
	}

	/**
	 * Sets the entries: Value objects (value stored, label shown) or plain objects.
	 */
	public void setAvailableValues(Object[] values) {
		updating = true;
		try {
			((JComboBox) editor).setModel(new DefaultComboBoxModel(values));
		} finally {
			updating = false;
		}
		oldValue = getValue();
	}

	public Object getValue() {
		Object selected = ((JComboBox) editor).getSelectedItem();
		return selected instanceof Value ? ((Value) selected).value : selected;
	}

	public void setValue(Object value) {
		JComboBox combo = (JComboBox) editor;
		updating = true;
		try {
			int index = -1;
			for (int i = 0; i < combo.getItemCount(); i++) {
				Object item = combo.getItemAt(i);
				Object itemValue = item instanceof Value ? ((Value) item).value : item;
				if (value == null ? itemValue == null : value.equals(itemValue)) {
					index = i;
					break;
				}
			}
			combo.setSelectedIndex(index);
		} finally {
			updating = false;
		}
		oldValue = value;
	}

	/**
	 * A combo entry: the value stored in the property and the label shown for it.
	 */
	public static class Value {
		private final Object value;
		private final Object visualValue;

		public Value(Object value, Object visualValue) {
			this.value = value;
			this.visualValue = visualValue;
		}

		public String toString() {
			return String.valueOf(visualValue != null ? visualValue : value);
		}
	}
}
