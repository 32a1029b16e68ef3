package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.ui.HexDocument;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * This class extends the AbstractPropertyEditor class to
 * provide a property editor for long integers that will 
 * be displayed in hexadecimal format.
 *
 */
public class HexNumberPropertyEditor extends AbstractPropertyEditor {

	/**
	 * Returned when the text cannot be parsed, so a bad edit keeps the previous value.
	 */
	Object lastGoodValue;
	
	/**
	 * Class constructor, also defines the maximum number 
	 * of hexadecimal characters to accept.
	 * @param len The maximum number of hexadecimal
	 *  characters to accept.
	 */
    public HexNumberPropertyEditor(int len) {
        editor = new JTextField();
        ((JTextField)editor).setDocument(new HexDocument(len));
        ((JTextField)editor).setBorder(LookAndFeelTweaks.EMPTY_BORDER);
    }

    /**
     * Overridden to update lastGoodValue.
     */
    public Object getValue() {
        try {
			// Parses the text as base 16, so "1a" gives 26. Empty text throws and keeps
			// lastGoodValue.
			lastGoodValue = Long.valueOf(((JTextComponent) editor).getText(),16);  
		} catch (Exception e) {
            // On failure only feedback is given, and the old value is still returned.
            UIManager.getLookAndFeel().provideErrorFeedback(editor);			
		}
		return lastGoodValue;
    }

    /**
     * Overridden to update last good value and display the number 
     * in hexadecimal format.
     */
    public void setValue(Object value) {
		long ln = 0;
		if (value instanceof Number) {
        	ln = ((Number)value).longValue();
		} else {
			// A non-number is treated as 0 and also stored as the last good value.
			value = new Long(0);
		}
		// Negative values show as two's complement, so -1 gives sixteen f's.
		String val = Long.toHexString(ln);
        ((JTextComponent) editor).setText(val);
        lastGoodValue = value;
    }
}
