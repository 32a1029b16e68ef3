package com.pelviza.zigbee.configuration.serial;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import nanoxml.XMLElement;

/**
 * Process-wide string settings read from settings.xml, with keys from the constants below.
 */
public class ProgramSettings
{
	public static final String SERIAL_PORT = "SERIAL_PORT";
	public static final String BAUD_RATE = "BAUD_RATE";
	public static final String DATA_BITS = "DATA_BITS";
	public static final String PARITY_BITS = "PARITY_BITS";
	public static final String STOP_BITS = "STOP_BITS";
	public static final String SHOW_HELP_ON_STARTUP = "SHOW_HELP_ON_STARTUP";
	public static final String BUILD_VERSION = "BUILD_VERSION";
	public static final String BUILD_DATE = "BUILD_DATE";
	public static final String BUILD_TIME = "BUILD_TIME";

	private static String filename = "settings.xml";
	
	private static Logger logger = Logger.getLogger(ProgramSettings.class.getName());
	private static HashMap<String, String> settings;
	private static File data;
	
	static
	{
		settings = new LinkedHashMap<String, String>();
		
		// A missing or bad file only logs a warning and leaves the map empty, so getSetting
		// returns null.
		loadSettings(new File(filename));
	}
	
	@SuppressWarnings("unchecked")
	public static void loadSettings(File input)
	{
		XMLElement element = new XMLElement();
		data = input;

		try
		{
			FileReader reader = new FileReader(input);
			element.parseFromReader(reader);
			for (Object j : element.getChildren())
			{
				XMLElement settingElement = (XMLElement) j;
				String name = (String) settingElement.getAttribute("name");
				
				String value = (String) settingElement.getAttribute("value");
				// Names are upper-cased on load but not in setSetting, so a lower-case
				// key set at runtime can no longer be found by the same key after a reload. A
				// setting without a name or value attribute throws and ends the load.
				settings.put(name.toUpperCase(), value.toString());
			}
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "Problem loading configuration data.", e);
		}	
	}
	
	public static String getSetting(String name)
	{
		return settings.get(name);
	}
	
	public static void setSetting(String name, String value)
	{
		settings.put(name, value);
		// Every call rewrites the whole file, with prettified output.
		saveChanges(true);
	}
	
	public static boolean hasSetting(String name)
	{
		return settings.containsKey(name);
	}

	private static synchronized void saveChanges(boolean prettify)
	{
		try
		{
			XMLElement xml = new XMLElement();
			xml.setName("settings");
			for (String name : settings.keySet())
			{
				XMLElement settingElement = new XMLElement();
				settingElement.setName("setting");
				settingElement.setAttribute("name", name);
				settingElement.setAttribute("value", settings.get(name));
				xml.addChild(settingElement);
			}
			
			File file = new File(filename);
			// Writes to the fixed file name, not to the file passed to loadSettings.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			String data = xml.toString();
			
			if (prettify)
			{
				// this function 'pretties up' the file by looking for characters like '<' and '>'.

				String betterData = "";
				// Uses the same indentation pass as ProfileManager: '<' adds a tab level, '>' ends
				// the line, and closing markers take a level back.
				int indent = 0;
				char last = 0;
				char ca[] = data.toCharArray();
				for (int i=0; i<ca.length; i++)
				{
					betterData += ca[i];
					char c = ca[i];
					
					if (c == '<')
						indent++;
					
					if (c == '>')
					{
						betterData += "\n";
						
						// if last was '/', then we are closing the current tag - decr. indent
						if (last == '/')
							indent--;

						// peek forward and see if we have a closing tag - indent
						if (i < ca.length-2)
						{
							if (ca[i+1] == '<' && ca[i+2] == '/')
								indent--;
						}
						
						for (int j=0; j<indent; j++)
							betterData += '\t';
					}
					
					// start of a closing tag '</' - move the marker back...
					if (c == '/' && last == '<')
						indent--;
					
					last = c;
				}
				
				writer.write(betterData);
			}
			else
				xml.write(writer);
			
			writer.flush();
			writer.close();
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "Problem saving configuration data.", e);
		}
	}
}
