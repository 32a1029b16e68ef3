package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A document that only takes hexadecimal characters, optionally prefixed
 * by 0x; used as a form for setting up text fields.
 *
 */
public class HexDocument extends CommonDocument {

	/**
	 * Creates a document without a character limit.
	 */
	public HexDocument() {
		// A maxChars of -1 is passed to CommonDocument to mean no limit.
		this(-1);
	}
	
	/**
	 * @param maxChars Maximum number of characters.
	 */
	public HexDocument(int maxChars) {
		super(maxChars);
	}

    /**
     * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    @Override
    public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException {

        if (str == null) {
            return;
        }
        
        String newValue;
        int length = getLength();
        
        // The check runs against the full text as it would be after the insert, not just the
        // inserted part. For example, inserting "x" at offset 1 of "0F" gives "0xF" and is
        // accepted, while inserting at offset 2 gives "0Fx" and is rejected.
        if (length == 0) {
            newValue = str;
        } else {
            if (offset == 0) {
                newValue = str + getText(0, length);
            } else if (offset == length) {
            	newValue = getText(0, length) + str;
            } else {
            	newValue = getText(0, offset) + str + getText(offset, length-offset);
            }
        }
        
        // An empty string inserted into an empty document is ignored without a beep.
        if (newValue.length() == 0)
        	return;

        if (!newValue.matches("^(0[xX])?[a-fA-F0-9]*$")) {
        	sendBeep();
        	return;
        }
        
        super.insertString(offset, new String(str), a);

    }

    @Override
    protected void initialize() {
    	// Not implemented.
    }
}
