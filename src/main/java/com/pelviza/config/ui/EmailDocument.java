/*
 * Admits an edit only when the whole resulting text is a valid e-mail entry: letters, digits,
 * underscore, dot, minus and @, plus commas in list mode, with at most one @ between commas. A
 * rejected edit beeps and leaves the text unchanged.
 */
package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * E-mail address input field. Accepts letters, digits, underscore, dot, minus
 * and at most one <code>@</code> per address; commas separate addresses when
 * lists are allowed.
 * 
 */
public class EmailDocument extends CommonDocument
{
	private boolean listAllowed = false;

	public EmailDocument()
	{
		setListAllowed(false);
	}

	public EmailDocument(boolean allowList)
	{
		setListAllowed(allowList);
	}

	public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException
	{
		if (text == null)
			return;

		// Builds the text as it would read after the insert, so the checks apply to the whole
		// content and not just the inserted part.
		String newText = null;
		if (getLength() == 0)
		{
			newText = text;
		} else if (offset == 0)
		{
			newText = text + getText(0, getLength());
		} else if (offset == getLength())
		{
			newText = getText(0, getLength()) + text;
		} else
		{
			newText = getText(0, offset) + text + getText(offset, getLength() - offset);
		}

		if (newText.length() == 0)
			return;

		String regex = listAllowed ? "^[a-zA-Z0-9_.@,-]*$" : "^[a-zA-Z0-9_.@-]*$";
		if (!newText.matches(regex))
		{
			sendBeep();
			return;
		}

		// The character class splits on whitespace, asterisk or comma, but the earlier check lets
		// only the comma through. Without list mode there is no comma, so the text is one address.
		// For example, "a@b,c@d" passes, while "a@b@c" beeps at the second @.
		String[] tks = newText.split("[\\s*,*]");
		for (int i = 0; i < tks.length; i++)
		{
			if (tks[i].length() <= 0)
				continue;
			int cnt = 0;
			for (int j = 0; j < tks[i].length(); j++)
			{
				if (tks[i].charAt(j) == '@')
					cnt++;

				if (cnt > 1)
				{
					sendBeep();
					return;
				}
			}
		}

		super.insertString(offset, new String(text), attr);
	}

	public void setListAllowed(boolean allow)
	{
		listAllowed = allow;
	}

	public boolean isListAllowed()
	{
		return listAllowed;
	}
}
