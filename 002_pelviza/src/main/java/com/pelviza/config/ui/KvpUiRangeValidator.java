package com.pelviza.config.ui;

import com.pelviza.config.core.ValidationError;

/**
 * Validator to validate that a field value is within a range.
 * 
 *
 */
public class KvpUiRangeValidator implements KvpUiValidator {
    /**
     * Defaults cover 0 to 65535 inclusive, but the constructor always overwrites both bounds.
     */
    int min=0;
    int max=65535;
    ValidationError error;

    /**
     * Construct a range validator.
     * 
     * @param min the minimum value in range.
     * @param max the maximum value in range.
     * @param error the error generated when the value is out of range.
     */
    public KvpUiRangeValidator( int min, int max, ValidationError error ) {
        this.min = min;
        this.max = max;
        this.error = error;
    }
    

    public ValidationError validate( KvpUiComponent field ) throws Exception {

        try {
            // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so "0x10" is
            // checked as 16 and "010" as 8.
            int val = Integer.decode(field.getFieldValue()).intValue();
            
            // Both bounds are inclusive: with min 1 and max 10, values 1 and 10 pass and 0 and 11
            // fail.
            if( val < min || val > max ) {
                return error;
            }
        } catch( Exception ex ) {
            return error;
        }
        
        // A null result means the value is valid.
        return null;
    }
}
