package com.pelviza.config.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The <code>CommonDocument</code> component is a document
 * model that allows to specify a maximum length for a document.
 * Any inserted content that makes a document to exceed the 
 * maximum length will not be accepted and the document content
 * will not change.
 */
public class CommonDocument extends PlainDocument
{
	// Variables
	private int maximumLength;

    /**
     * Creates an empty <code>CommonDocument</code> with no maximum length.
     */
    public CommonDocument()
    {
	    // -1 means no limit.
	    this(-1);
    }

    /**
     * Creates an empty <code>CommonDocument</code> with the specified
     * maximum length.
     * 
     * @param maxLength The maximum length of the document.
     */
    public CommonDocument(int maxLength)
    {
    	initialize();
    	setMaximumLength(maxLength);
    }
 
    /**
     * Returns the actual maximum length of the document. A negative value means
     * there is no maximum defined for the document length.
     * 
     * @return the maximum length of the document, if defined.
     * 
     * @see #setMaximumLength(int)
     */
    public int getMaximumLength(){
    	return maximumLength;
    }
    
    /**
     * Sets the given value as the new maximum length of the document. A negative
     * value disables the definition of the maximum length of the document.
     * <p>
     * Any new inserted contend that makes the document to exceed the maximum
     * length will not be inserted and a sound notification will be emitted.
     * 
     * @param length The maximum length of the document, or negative if no maximum 
     *               is defined.
     *  
     * @see #getMaximumLength()
     */
    public void setMaximumLength(int length)
    {
    	maximumLength = length;
    }
    
    /**
     * Emits a standard system notification sound to the default
     * listening device.
     */
    public void sendBeep()
    {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Overwrites the default implementation in order to control the
     * maximum document length. Any new inserted contend that makes the
     * document to exceed the maximum length will not be inserted and
     * a sound notification will be emitted.
     * 
     * @see java.lang.String
     * 
     * @see javax.swing.text.PlainDocument#insertString(int, String, AttributeSet)
     */
    public void insertString (int offset, String str, AttributeSet attr) throws BadLocationException
    {
        if (str == null)
        	return;
        
        // Check if there is a maximum String length defined.
        int actualMaximumLength = getMaximumLength();
        // Only a strictly positive limit is enforced, so 0 behaves like negative and means
        // unlimited rather than always empty.
        if (actualMaximumLength > 0)
        {
            String fullText = null;
            // The text after the insert is rebuilt only to measure it; for the length check, each
            // branch gives the current length plus str's length.
            if (getLength() == 0)
        	{
            	fullText = str;
        	}
        	else if (offset == 0)
        	{
         		fullText = str + getText(0, getLength());
        	}
        	else if (offset == (getLength() - 1))
        	{
         		fullText = getText(0, getLength()) + str;
        	}
        	else
         	{
        		fullText = getText(0, offset) + str + getText(offset, getLength()-offset);
         	}
        	// An insert that would overflow is dropped whole rather than cut down, e.g. with limit
        	// 5 and "abc" present, pasting "def" is rejected.
        	if (fullText.length() > actualMaximumLength)
        	{
       			sendBeep();
       			return;
        	}
     	}

        // A null str was already ignored above, so nothing is inserted and no beep sounds.
        super.insertString (offset, new String(str), attr);
    }
    
    /**
     * Initializes the attributes of this component. 
     * Should always be called by the component constructor.
     */
    protected void initialize()
    {
    	maximumLength = -1;
    }
}
