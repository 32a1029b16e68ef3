package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class DeviceIDDocument
  extends CommonDocument
{

/**
 * Construct a document model for putting into a document property.
 */
  public DeviceIDDocument()
  {
    // 35 is the length of four 8-digit groups plus three '-' separators.
    super(35);
  }

/**
 * Insert portion of a string into the buffer.
 * 
 * @param offset offset in document model to insert string
 * @param str string to insert into document model
 * @exception BadLocationException
 */
  public void insertString(int offset, String str, AttributeSet attr)
                    throws BadLocationException
  {
    // if there is no string to insert
    if (str == null)
      return;

    String finalString = null;

    // Offset is at the beginning
    if (getLength() == 0)
    {
      // Not part of the original String (empty), just insert string
      finalString = str;
    }
    else if (offset == 0)
    {
      // Insert string at start of existing string
      finalString = str + getText(0, this.getLength());
    }
    else if (offset == this.getLength())
    {
      // Insert string at end of existing string
      finalString = getText(0, this.getLength()) + str;
    }
    else
    {
      // Must be inserting in middle
      finalString = getText(0, offset) + str + getText(offset, this.getLength() - offset);
    }

    // Do not add empty strings
    if (finalString.length() == 0)
      return;

    // The whole resulting text is checked, not just the inserted piece, so a paste that would
    // break the format is rejected.
    if (!finalString.matches("^[A-Fa-f0-9-]*$"))
    {
      sendBeep();
      return;
    }

    // A limit of -1 keeps trailing empty groups, so "ABC-" counts as two groups.
    String[] fields = finalString.split("[-]", -1);
    
    if (fields.length > 4)
    {
      sendBeep();
      return;
    }
    
    for (int i = 0; i < fields.length; i++)
    {
      // Empty groups are allowed, so partial input such as "--" can be typed.
      if (fields[i].length() != 0 && fields[i].length() > 8)
      {
        sendBeep();
        return;
      }
    }

    // New insertion String
    super.insertString(offset, new String(str), attr);
    return;
  }
}
