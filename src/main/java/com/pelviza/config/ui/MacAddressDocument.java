package com.pelviza.config.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document limited to 17 characters, the length of six two-digit hex groups with five colons, e.g.
 * 00:1A:2B:3C:4D:5E.
 */
public class MacAddressDocument extends CommonDocument
{
	public MacAddressDocument()
	{
		super(17);
	}
	
	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException 
	{
		// Leave if no string.
		if (str == null) {
			return;
		}

		// Prepare test for regular expressions on the string.
		String newString = null;
		Pattern testPattern = null;
		
		// Get the whole new string.
		if (getLength() == 0)
			newString = str;
		else {
			if (offset == 0)
				newString = str + getText(0, getLength());
			else if (offset == getLength())
				newString = getText(0, getLength()) + str;
			else
				newString = getText(0, offset) + str + getText(offset, getLength() - offset);
		}

		if (newString.length() == 0) {
			// Remove action, leave.
			return;
		}
		
		// Create the regular expression for hexadecimal digits and colons.
		testPattern = Pattern.compile("^[A-Fa-f0-9:]*$");
		
		// Create the matcher.
		Matcher testMatcher = testPattern.matcher(newString);

		// Check if the string contains only allowed characters.
		if (!testMatcher.find())
		{
			sendBeep();
			return;
		}

		// Now check the MAC address.
		if (newString.split(":", -1).length > 6) {
			sendBeep();
			return;
		}
		for (int i = 0; i < newString.split(":", -1).length; i++) {
			String part = newString.split(":", -1)[i];
			// Each colon-separated group may hold up to two hex digits; empty groups are allowed
			// while typing.
			if (part.length() != 0 && part.length() > 2) {
				sendBeep();
				return;
			}
		}

		// It matches, proceed.
		super.insertString(offset, new String(str), attr);
	}
}
