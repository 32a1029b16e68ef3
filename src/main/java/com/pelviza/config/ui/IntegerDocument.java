package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document filter for numeric text fields. Each insert is checked against the whole text it would
 * produce, so a rejected keystroke or paste leaves the field unchanged.
 */
public class IntegerDocument extends CommonDocument
{
    private int maximumValue = Integer.MAX_VALUE;
    private boolean negativeAllowed = true;
    
    /**
     * Without the flag, negatives are disallowed, although the field default allows them.
     */
    public IntegerDocument(int max)
    {
        setMaximumValue(max);
        setNegativeAllowed(false);
    }
    
    public IntegerDocument(int max, boolean negativeAllowed)
    {
        setMaximumValue(max);
        setNegativeAllowed(negativeAllowed);
    }
    
    public int getMaximumValue()
    {
        return maximumValue;
    }
    
    public void setMaximumValue(int maximumValue)
    {
        this.maximumValue = maximumValue;
    }
    
    public boolean isNegativeAllowed()
    {
        return negativeAllowed;
    }
    
    public void setNegativeAllowed(boolean negativeAllowed)
    {
        this.negativeAllowed = negativeAllowed;
    }
    
    public void insertString(int offs, String str, AttributeSet a) 
        throws BadLocationException 
    {
        if (str == null) return;
        
        // Get the new text update
        String newTxt = null;
        // Builds the text as it would look after the insert so the pattern and the maximum apply
        // to the whole value, not only to the inserted piece.
        if (getLength() == 0)
        {
            newTxt = str;
        }
        else if (offs == 0) // string is being inserted at the beginning
        {
            newTxt = str + getText(0,getLength());
        } 
        else if (offs == getLength()) // string is being appended to the end
        {
            newTxt = getText(0,getLength()) + str;
        }
        else
        {
            newTxt = getText(0,offs) + str + getText(offs,getLength()-offs);
        }
        
        // an empty result needs no update.  otherwise the new text must match
        // the integer regex; if not, don't update the display and make a beep.
        if (newTxt.length() == 0) return;
        // The pattern allows at most one leading minus and digits only, so pasted text containing
        // spaces or letters is rejected whole.
        if (!newTxt.matches(negativeAllowed ? "^[-]?[0-9]*$" : "^[0-9]*$"))
        {
            sendBeep();
            return;
        }
        
        // try converting the string to an integer - if it exceeds the max 
        // allowable value, then don't
        try
        {
            int value = Integer.parseInt(newTxt);
            // Only an upper bound is applied; with negatives allowed, any negative value passes.
            if (value > maximumValue)
            {
                sendBeep();
                return;
            }
        }
        catch (NumberFormatException e)
        {
            // A lone "-" is accepted; digits too long to fit in an int are not.
            if (!newTxt.equals("-"))
            {
                sendBeep();
                return;
            }
        }
        super.insertString(offs, new String(str), a);
    }
}
