package com.pelviza.config.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document that accepts only a whole-number text not above the maximum; the constructor with only
 * a maximum disallows negatives.
 */
public class LongDocument extends CommonDocument 
{
	private long maximumValue = Long.MAX_VALUE;
	private boolean negativeAllowed = true;

	public LongDocument(long maximum)
	{
		super();
		// Set data.
		setMaximumValue(maximum);
		setNegativeAllowed(false);
	}

	public LongDocument(long maximum, boolean negativeAllowed)
	{
		super();
		// Set data.
		setMaximumValue(maximum);
		setNegativeAllowed(negativeAllowed);
	}

	public long getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(long maximumValue) {
		this.maximumValue = maximumValue;
	}

	public boolean isNegativeAllowed() {
		return negativeAllowed;
	}

	public void setNegativeAllowed(boolean negativeAllowed) {
		this.negativeAllowed = negativeAllowed;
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
			// The text is checked as it would read after the insert, not just the inserted piece.
			if (offset == 0)
				newString = str + getText(0, getLength());
			else if (offset == getLength())
				newString = getText(0, getLength()) + str;
			else
				newString = getText(0, offset) + str + getText(offset, getLength() - offset);
		}

		// Only reachable when both the document and str are empty.
		if (newString.length() == 0) {
			// Remove action, leave.
			return;
		}
		
		// Create the regular expression based on the current negative number flag.
		if (isNegativeAllowed())
			testPattern = Pattern.compile("^[-]?[0-9]*$");
		else
			testPattern = Pattern.compile("^[0-9]*$");
		
		// Create the matcher.
		Matcher testMatcher = testPattern.matcher(newString);

		// Check if the string matches with the status of the negative number flag.
		if (!testMatcher.find())
		{
			sendBeep();
			return;
		}

		// Now check the number.
		try {
			long value = Long.parseLong(newString);
			// Only the upper bound is checked, so with negatives allowed any negative value
			// passes.
			if (value > maximumValue) {
				sendBeep();
				return;
			}
		} catch (NumberFormatException nfe) {
			// A lone minus sign is accepted; digits too long to fit in a long are not.
			if (!newString.equals("-")) {
				sendBeep();
				return;
			}
		}

		// It matches, proceed.
		super.insertString(offset, new String(str), attr);
	}
}
