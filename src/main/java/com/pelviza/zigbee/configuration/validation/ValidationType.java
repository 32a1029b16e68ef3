/*
 * Kinds of setting validation; parse compares names ignoring case, so "range" gives RANGE and
 * unknown text gives null.
 */
package com.pelviza.zigbee.configuration.validation;

public enum ValidationType
{
    PATTERN, RANGE, ATOMIC;

    public static ValidationType parse( String val )
    {
        for( ValidationType t : values() )
        {
            if( t.toString().toLowerCase().equals( val.toLowerCase() ) )
                return t;
        }
        return null;
    }
}
