/*
 * Holds changed settings as a table of section names, each mapping to a table of property names
 * and string values, and answers lookups against it; a property or section counts as changed when
 * it has an entry there.
 */
package com.pelviza.config.util;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ModifiedSettings
{
	// A hashtable of unique sections from the add file
	// Each hashtable in the sections table is known as a section
	private Hashtable sections = new Hashtable();
	
public ModifiedSettings()
{
}

public boolean getBooleanProperty(String sectionName, String property)
{
	String value = getProperty( sectionName, property );
	
	// A missing value gives null, which Boolean.valueOf turns into false; only "true", in any
	// case, gives true.
	return Boolean.valueOf( value ).booleanValue();
}

public Color getColorProperty(String sectionName, String property)
{
	// Red is the fallback: "0,128,255" gives Color(0,128,255), while "0,128" or a part outside 0
	// to 255 throws, is caught, and leaves red.
	Color retval = Color.red;
	String value = getProperty( sectionName, property );
	StringTokenizer st=null;
	int red=255, green=0, blue=0;
	
	if ( value != null)
	{
		st = new StringTokenizer( value, ",", false ); 
		try
		{
			red = Integer.parseInt( st.nextToken() );
			green= Integer.parseInt( st.nextToken() );
			blue= Integer.parseInt( st.nextToken() );
			retval = new Color( red, green, blue );
		}
		catch (Exception e)
		{
		}
	}
	return retval;
}

public String getProperty(String sectionName, String property)
{
	String propValue = null;
	// An unknown section yields null just as an unknown property does.
	Hashtable section = (Hashtable)sections.get(sectionName);
	if ( section != null )
		propValue = (String)section.get(property);

	
	return propValue;
}

public Hashtable getSections()
{
	// Returns the table itself, so entries placed in it are seen by every getter.
	return sections;
}


public boolean hasPropertyChanged(String sectionName, String property)
{
	boolean retval=false;
	String value = getProperty( sectionName, property );
	
	if ( value != null )
		retval=true;

	return retval;
}

public boolean hasSectionChanged( String sectionName )
{
	boolean retval=false;
	Hashtable sect = (Hashtable)sections.get(sectionName);
	
	if ( sect != null && sect.size() > 0 )
		retval=true;

	return retval;
}

}
