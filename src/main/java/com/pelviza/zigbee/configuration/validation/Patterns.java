/*
 * Maps pattern names to regular expressions read once, at class initialization, from patterns.xml
 * in the working directory, for PatternSetting to look up by name.
 */
package com.pelviza.zigbee.configuration.validation;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import nanoxml.XMLElement;

public class Patterns
{
	private static Logger logger = Logger.getLogger( Patterns.class.getName() );

    private static HashMap<String, String> descriptions = new HashMap<String, String>();

    private static HashMap<String, String> expressions = new HashMap<String, String>();

    static
    {
        load( new File( "patterns.xml" ) );
    }

    private static void load( File input )
    {
        try
        {
			XMLElement element = new XMLElement();
			FileReader reader = new FileReader( "patterns.xml" );
			element.parseFromReader(reader);

            // Each child element of the root is one pattern: its tag name is the key and its
            // expression attribute the regex, with an empty string stored as its description.
            for( Object j : element.getChildren() )
            {
            	XMLElement child = ( XMLElement ) j;

				String regex = child.getAttribute("expression").toString();

				String name = child.getName();
	            String description = "";

	            for( Object c : child.getChildren() )
	            {
	            	XMLElement element1 = ( XMLElement ) c;
	            }

	            expressions.put( name, regex );
	            descriptions.put( name, description );
            }
        }
        catch( Exception e )
        {
            // A parse failure is logged and leaves only the patterns read before it.
            logger.log( Level.WARNING, "Problem loading pattern data.", e );
        }
    }

    public static String getExpression( String name )
    {
        // Unknown names give null.
        return expressions.get( name );
    }
}
