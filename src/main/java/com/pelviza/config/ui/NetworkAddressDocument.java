package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * <p>The <code>NetworkAddressDocument</code> class is used specifically for text
 * fields that display IP addresses.  This is needed because the user will
 * always press the '.' button when typing IP addresses.</p>
 * 
 * 
 */

public class NetworkAddressDocument extends CommonDocument
{

	/**
	 * Constructor.
	 */
	public NetworkAddressDocument() {
		// The 15-character limit fits the longest dotted quad, such as 255.255.255.255.
		super(15);
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		// do not accept this command if the String is null
		if (str == null) {
			return;
		}
		// string to analyze to see if it is correct
		String textToAnalyze = null;
		
		// String should be the current text + the new text
		if (this.getLength() == 0) {
			// If the document is empty, the text to analyze must be only
			// the input string
			textToAnalyze = str;
		} else {
			// String must be the concatenation of all texts in the document
			// and the input string
			if (offs == 0) {
				// The cursor is in the beginning of the text, so the
				// final case is the concatenation of the input string and
				// the text of the document with beginning index 0 and
				// length equal to the document length
				textToAnalyze = str + this.getText(0, this.getLength());
			} else if (offs == this.getLength()) {
				// The cursor is in the end of the text, so the
				// final case is the concatenation of the text of the document
				// with beginning index 0 and length equal to the document
				// length and the input string
				textToAnalyze = this.getText(0, this.getLength()) + str;
			} else {
				// The cursor is in any other position, so concatenate first
				// the text of the document with beginning index 0 and
				// length equal to the cursor position, next concatenate the
				// input string and finally concatenate the text of the
				// document with beginning index equal to the cursor
				// position and length equal to
				// document length - cursor position
				textToAnalyze = this.getText(0, offs) + str
						+ this.getText(offs, this.getLength() - offs);
			}
		}

		// The check runs on the text the field would hold after the insert, not just on the
		// inserted piece, so a partial address such as "192.16" passes.
		if (textToAnalyze.length() == 0) {
			return;
		} else if (!textToAnalyze.matches("^[0-9.]*$")) {
			// If string contains characters other than [0-9] and '.', send
			// beep
			sendBeep();
			return;
		} else {
			// textToAnalyze can only have blocks with length <= 3 (max number =
			// 255). We split the string in blocks
			String[] split = textToAnalyze.split("[.]", -1);
			if (split.length > 4) {
				// Strings with more than 3 '.' are incorrect
				sendBeep();
				return;
			} else {
				for (int i = 0; i < split.length; ++i) {
					// Empty pieces are allowed so that partial input such as "10.." can be typed;
					// the length check runs first, which keeps parseInt within int range.
					if (split[i].length() != 0 &&
							(split[i].length() > 3 || Integer.parseInt(split[i]) > 255)) {
						// If a block has more than 3 chars or exceeds 255, the
						// string is incorrect and we send beep
						sendBeep();
						return;
					}
				}
			}
		}

		// If str is accepted, call super method
		super.insertString(offs, new String(str), a);
	}
}
