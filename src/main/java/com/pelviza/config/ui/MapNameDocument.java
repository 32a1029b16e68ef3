package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document for map names: at most 64 characters, limited to letters, digits, underscore, dot,
 * space and hyphen.
 */
class MapNameDocument extends CommonDocument
{
  //==========================================================
  // Class Members
  //==========================================================
  private static final int MAXIMUM_LENGTH = 64;
  
  //==========================================================
  // Methods
  //==========================================================
  public MapNameDocument() 
  {
    super(MAXIMUM_LENGTH);
  }
  
  public void insertString(int offset, String str, 
      AttributeSet attributes) throws BadLocationException 
  {
    if(str == null) 
    {
      return;
    }

    String newValue = null;
    /* Ensure that the new text is valid. */
    if(getLength() == 0)
    {
      newValue = str;
    }
    else if(offset == 0)
    {
      newValue = str + getText(0, getLength());
    }
    else if(offset == getLength() - 1)
    {
      newValue = getText(0, getLength()) + str;
    }
    else
    {
      newValue = getText(0, offset) + str +
        getText(offset, getLength() - offset);
    }
  
    // The pattern matches an empty string, so an insert that leaves the field empty also passes.
    if(!newValue.matches("^[a-zA-Z0-9_. -]*$"))
    {
      // The value entered is not a valid map name, beep and return
      sendBeep();
      return;
    }
       
    /* If we get here, everything's OK. */
    super.insertString(offset, new String(str), attributes);
    
  }

}
