/*
 * Checks that a component's field value parses as an integer within an inclusive range, and
 * returns the supplied error otherwise.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ValidationError;

public class KvpUiRangeValidator implements KvpUiValidator
{
    int min = 0x0000;
    int max = 0xffff;
    
    ValidationError error;
    
    public KvpUiRangeValidator(int min, int max, ValidationError error)
    {
        this.min = min;
        this.max = max;
        this.error = error;
    }
    
    public ValidationError validate(KvpUiComponent source) throws Exception
    {
        try
        {        
            // Integer.decode also reads 0x hex, so 0x10 counts as 16; unparsable text yields the
            // error.
            int num = Integer.decode(source.getFieldValue()).intValue();
            if (num >= min && num <= max)
                return null;
            return error;
        }
        catch (Exception e)
        {
            return error;
        }
    }

}
