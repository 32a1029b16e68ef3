/*
 * A Swing document that accepts an insertion only when the whole resulting text contains just
 * ASCII letters, digits, dot, underscore and hyphen; any other insertion is dropped with a beep.
 */
package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document for filtering invalid hostname characters.
 */
public class NetworkHostnameDocument extends CommonDocument {

    public NetworkHostnameDocument() {
        this(-1);
    }

    public NetworkHostnameDocument(int maxLength) {
        super(maxLength);
        initialize();
    }

    public void insertString(int offset, String str, AttributeSet as)
            throws BadLocationException {
        if (str == null) {
            return;
        }

        // construct then verify the string
        String finalStr = null;
        // The text that would result is built by splicing str in at offset. For example, "abc"
        // with "x" inserted at offset 1 gives "a" + "x" + "bc" = "axbc".
        if(getLength() == 0) {
            finalStr = str;
        }
        else if(offset == 0) {
            finalStr = str + getText(0, getLength());
        }
        else if(offset == getLength()-1) {
            finalStr = getText(0, getLength()) + str;
        }
        else {
            finalStr = getText(0, offset) + str + getText(offset, getLength()-offset);
        }

        // nothing to insert
        if (finalStr.length() == 0) {
            return;
        }

        // The whole prospective text is tested, not just str, so a valid piece is still refused if
        // the result as a whole does not match.
        if(!finalStr.matches("^[a-zA-Z0-9._-]*$")) {
            sendBeep();
            return;
        }

        // Only the new piece is passed up to be inserted at offset; the spliced string was used
        // only for the check.
        super.insertString(offset, new String(str), as);
        return;
    }
}
