/*
 * A setting whose input is checked against a regular expression looked up by pattern name in
 * Patterns, and whose raw bytes are produced according to that same pattern name rather than a
 * descriptor. The superclass is built with no descriptor, so the description passed in is the one
 * kept.
 */
package com.pelviza.zigbee.configuration.settings;

import com.pelviza.zigbee.configuration.validation.Patterns;
import com.pelviza.zigbee.configuration.validation.ValidationType;

import java.util.logging.Logger;

public class PatternSetting extends Setting
{
    private static Logger logger = Logger.getLogger( PatternSetting.class.getName() );
    String pattern;

    public PatternSetting( String name, String command, String desc, String pattern )
    {
        super( name, command, desc, null );
        this.pattern = pattern;
    }

    public ValidationType type()
    {
        return ValidationType.PATTERN;
    }

    @Override
    public boolean validates( Object input )
    {
        input = input.toString();
        // String.matches requires the whole input to match the expression registered under this
        // pattern name.
        String regex = Patterns.getExpression( pattern );
        return ( ( String ) input ).matches( regex );
    }

    public String getPattern()
    {
        return pattern;
    }

    @Override
    public byte[] getRawValue( String input )
    {
        byte[] output = null;
        // hex2 parses base 16 into one byte, so "1F" gives 0x1F; hex4 gives two bytes high first,
        // so "1A2B" gives 0x1A, 0x2B; "string" uses the platform default charset; any other
        // pattern logs a warning and returns null.
        if( getPattern().equals( "string" ) )
        {
            output = input.getBytes();
        }
        else if( getPattern().equals( "hex2" ) )
        {
            output = new byte[1];
            output[0] = ( byte ) Integer.parseInt( input, 16 );
        }
        else if( getPattern().equals( "hex4" ) )
        {
            output = new byte[2];
            int data = Integer.parseInt( input, 16 );
            output[0] = ( byte ) ( data >> 8 );
            output[1] = ( byte ) data;
        }
        else
        {
        	//unknown type.
        	logger.warning( "Unsupported pattern format: \"" + pattern + "\"" );
        }
        return output;
    }
}
