package com.pelviza.config.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * class to create an generic document 
 *
 */
class GeneralDocument extends PlainDocument
{
	// the owning ConfigViewImpl 
	private final ConfigViewImpl owner;
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 * @throws BadLocationException 
	 */
	GeneralDocument(ConfigViewImpl owner) throws BadLocationException
	{
		super();
		this.owner = owner;
	}
	
	/**
	 * sends a beep for invalid characters
	 */
	public void sendBeep()
	{
		Toolkit.getDefaultToolkit().beep();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void insertString(int offset, String s, AttributeSet attributeset) 
	throws BadLocationException
	{
		// insertString is called when a character is inserted in the text field
		if (s == null)
		{
			return;
		}
		
		// reject any inserted text containing "<", ">" or "&"
		if  (s.matches("(?s).*[<>&].*"))
		{
			sendBeep();
			return;
		} 
		
		super.insertString(offset, new String(s), attributeset);
	}
}
