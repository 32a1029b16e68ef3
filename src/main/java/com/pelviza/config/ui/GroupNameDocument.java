package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Configuration <i>GroupName</i> document.
 * <p>
 * Class that provides an text field document for the user to enter a
 * group name in. Only alphanumeric characters and the characters
 * '.', '_', '-' and ' ' are allowed.
 * 
 */
@SuppressWarnings("serial")
class GroupNameDocument extends CommonDocument
{
	// Constants
	private static final int MAXIMUM_LENGTH = 64;
	
	// Constructor

	/**
	 * Default <i>GroupName</i> document contructor.
	 */
	public GroupNameDocument()
	{
		// Length limit of 64 is enforced by the base document; this class adds the character
		// check.
		super(MAXIMUM_LENGTH);
	}
	
	/**
	 * Overrides the inherited <code>insertString</code> method by
	 * validating the character content before attempting to insert a string.
	 * <p>
	 * This method builds the text that would result from inserting the
	 * <i>str</i> parameter at the <i>offset</i> and checks that every
	 * character in it is allowed. If the string is null or the validation
	 * fails, the string will not be inserted into this document.
	 * 
	 * @param offset
	 * 		the offset (position) to where the string is inserted.
	 * @param str
	 * 		the string to be inserted.
	 * @param attributes
	 * 		the string attributes.
	 * 
	 * @throws BadLocationException
	 * 		if the offset position is invalid.
	 * 
	 * @see javax.swing.text.PlainDocument#insertString
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attributes)
	throws BadLocationException
	{
		// Parameter does not allow null values
		if (str == null) return;

		// Build the text the document would contain after the insertion
		String newString = null;
		// The whole resulting text is checked, so one disallowed character rejects the entire
		// paste, not just that character.
		if (getLength() == 0)
			newString = str;
		else
		{
			if (offset == 0)
				// Insert before
				newString = str + getText(0, getLength());
			else if (offset == getLength() - 1)
				// Insert after
				newString = getText(0, getLength()) + str;
			else
				// Insert in-between
				newString = getText(0, offset) + str + getText(offset, getLength() - offset);
		}
		
		// Validate the new match the pattern ^[a-zA-Z0-9_. -]*$
		// Allowed strings must:
		//  - Be a character in range a-z, A-Z or 0-9
		//  - Be characters: '_', '.', '-' or ' '
		if (!newString.matches("^[a-zA-Z0-9_. -]*$"))
		{
			// A rejected insertion leaves the document unchanged and only signals with a beep.
			sendBeep();
			return;
		}
		
		super.insertString(offset, new String(str), attributes);
	}
}
