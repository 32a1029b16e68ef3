package com.pelviza.config.ui;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Table cell editor for whole numbers within a range (the NAT tables' port and entry count
 * columns). The value handed back to the table model is an Integer; text that is no number or
 * lies outside [min, max] keeps the editor open.
 */
public class IntegerEditor extends DefaultCellEditor {

    private final int min;
    private final int max;

    /**
     * Both bounds are inclusive; with min 1 and max 65535, both 0 and 65536 are refused.
     */
    public IntegerEditor(int min, int max) {
        super(new JTextField());
        this.min = min;
        this.max = max;
        ((JTextField)getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        JTextField field = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // The cell value is shown through toString, and a null cell starts empty.
        field.setText(value != null ? value.toString() : "");
        return field;
    }

    /**
     * The edited text as an Integer, or null if it is no number within range.
     */
    public Object getCellEditorValue() {
        // Surrounding spaces are trimmed, so " 80 " is read as 80.
        String text = ((JTextField)getComponent()).getText().trim();
        try {
            int value = Integer.parseInt(text);
            if (value >= min && value <= max) {
                return Integer.valueOf(value);
            }
        } catch (NumberFormatException e) {
        }
        return null;
    }

    public boolean stopCellEditing() {
        if (getCellEditorValue() == null) {
            Toolkit.getDefaultToolkit().beep();
            // Returning false keeps the editor open and the model unchanged until the text is
            // valid or editing is cancelled.
            return false;
        }
        return super.stopCellEditing();
    }
}
