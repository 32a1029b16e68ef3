package com.pelviza.config.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * FloatDocument
 */
public class FloatDocument extends CommonDocument
{	
    private float maximumValue = 2.1474836E09F;
    private boolean negativeAllowed = true;
    
    /**
     * Constructor
     * 
     * @param maximumValue The maximum allowed value.
     */
    public FloatDocument(float maximumValue)
    {
        super();
        setMaximumValue(maximumValue);
        // This constructor allows no negative values.
        setNegativeAllowed(false);
    }
    
    /**
     * Constructor
     * 
     * @param maximumValue The maximum allowed value.
     * @param negativeAllowed {@code true} to allow negative values, {@code false} to not allow them.
     */
    public FloatDocument(float maximumValue, boolean negativeAllowed)
    {
        super();
        setMaximumValue(maximumValue);
        setNegativeAllowed(negativeAllowed);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    @Override
    public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException
    {
    	if (string == null)
    	{
			return;
    	}
    	String newValue = null;
    	
    	// Get String that exists with the string the user tried to enter
    	if ( getLength() == 0 )
    	{
    		newValue = string; // Nothing in the field
    	} else
    	{
	    	if ( offset == 0 )
	        {
	    		newValue = string + getText(0, getLength()); // First character
	        } else if ( offset == getLength() )
	        {
	        	newValue = getText(0, getLength()) + string; // Last character
	        } else
	        {
	        	// The text is rebuilt as it would look after the insert, so the checks below judge
	        	// the whole result and not just the typed characters.
	        	newValue = getText(0,offset) + string + getText(offset,getLength() - offset);
	        }
    	}
    	
    	// An empty insert into an empty field changes nothing, so it is dropped.
    	if ( newValue.length() == 0 )
    	{
    		return;
    	}
    	
    	// Check to see that the final string is a valid float
    	String regex;
    	if ( this.negativeAllowed )
    	{
    		// Partial entries such as "12." or a lone "-" are accepted, so such a value can be
    		// typed one character at a time.
    		regex = "[-\\+]?[0-9]*\\.?[0-9]*";
    	} else
    	{
    		regex = "[\\+]?[0-9]*\\.?[0-9]*";
    	}
		if ( !newValue.matches(regex))
		{
			sendBeep();
			return;
		}
    	
		// Only allow values that are less than or equal to the maximum value
    	try
    	{
    		// A partial entry such as "-" or "." matches the pattern but does not parse; a failure
    		// there lets the insert go through.
    		float value = Float.parseFloat(newValue);
    		// Only the upper bound is checked; with negatives allowed, any negative value passes.
    		if ( value > this.maximumValue )
    		{
    			sendBeep();
				return;
    		}
    	} catch (NumberFormatException nfe)
    	{
    		// continue
    	}
    	
    	super.insertString( offset, new String( string ), attributes );
    }

	/**
	 * @return the maximumValue
	 */
	public float getMaximumValue()
	{
		return this.maximumValue;
	}

	/**
	 * @param maximumValue the maximumValue to set
	 */
	public void setMaximumValue(float maximumValue)
	{
		this.maximumValue = maximumValue;
	}

	/**
	 * @return the negativeAllowed
	 */
	public boolean isNegativeAllowed()
	{
		return this.negativeAllowed;
	}

	/**
	 * @param negativeAllowed the negativeAllowed to set
	 */
	public void setNegativeAllowed(boolean negativeAllowed)
	{
		this.negativeAllowed = negativeAllowed;
	}
}
