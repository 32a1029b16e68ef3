/*
 * Supplies built-in fallback settings for the configuration system. The constructor fills one
 * table that maps each category name to a Properties object of key/value strings, and the two
 * lookup methods only read that table. ConfigSettings registers an instance as a
 * DefaultValueFinder and asks it for a value once the loaded profile and any fallback category
 * have no entry.
 */
package com.pelviza.config.util;

import java.util.Hashtable;
import java.util.Properties;

/**
 * <code>DefaultConfigSettings</code> is used to get the default
 * value of the parameter <code>key</code> in the category
 * <code>category</code>.
 */
public final class DefaultConfigSettings implements DefaultValueFinder
{
	public static final String RESOURCE_BUNDLE_NAME = "ResourceBundleName";

	/**
	 * Maps each category name to its Properties object and is written only by the constructor, so
	 * after construction the set of categories stays fixed.
	 */
	private Hashtable MasterTable;

	public DefaultConfigSettings(){
		// True when the ConfigDeveloper system property is set to any value, even an empty one; it
		// switches the LogDebugMsg and GeneralDebug defaults below from "false" to "true".
		boolean bAmIDeveloper = (System.getProperty("ConfigDeveloper")!=null);

		try{						
			MasterTable = new Hashtable();

			// The System category holds the object returned by System.getProperties(), so its
			// lookups read JVM system properties rather than a fixed default.
			MasterTable.put("System",System.getProperties());

			//
			// General Config Settings
			//
			Properties General = new Properties();
			General.setProperty("AppletMode","false");
			MasterTable.put("General",General);

			//
			// Service server settings
			//
			Properties ServerOptions = new Properties();
			ServerOptions.setProperty("ServicePort","4449");
			MasterTable.put("ServiceServerOptions",ServerOptions);

			//  
			// Colors settings
			//
			Properties Colors = new Properties();
			Colors.setProperty("NormalText","0,0,0");
			Colors.setProperty("Background","255,255,255");
			Colors.setProperty("FontFamily","Monospaced");
			Colors.setProperty("FontSize","12");
			MasterTable.put("Colors",Colors);

			// 
			// Window settings default values  
			// 	 	
			Properties WindowSettings = new Properties();
			WindowSettings.setProperty("ToolBars", "true");
			WindowSettings.setProperty("FrameLocX", "20");
			WindowSettings.setProperty("FrameLocY", "20");
			WindowSettings.setProperty("FrameWidth", "1000");
			WindowSettings.setProperty("FrameHeight", "700");
			WindowSettings.setProperty("BorderAreaWidth", "250");
			WindowSettings.setProperty("BorderAreaHeight", "250");
			WindowSettings.setProperty("ContentAreaWidth", "800");
			WindowSettings.setProperty("ContentAreaHeight", "600");
			WindowSettings.setProperty("NavigationAreaWidth", "200");
			WindowSettings.setProperty("NavigationAreaHeight", "600");
			WindowSettings.setProperty("MessageAreaWidth", "1000");
			WindowSettings.setProperty("MessageAreaHeight", "80");
			WindowSettings.setProperty("MessageAreaPriorMessageFilter", "true");
			WindowSettings.setProperty("MessageAreaMinimumSeverityFilter", "0");
			WindowSettings.setProperty("AppPanelBackgroundColor", "255,255,255,255");
			WindowSettings.setProperty("DefaultPanelOpaque", "true");
			// Colors are comma-separated red,green,blue with an optional fourth alpha value;
			// getColorProfileProperty passes this 0 alpha to the Color constructor, so this panel
			// color is fully transparent, while 255 is opaque.
			WindowSettings.setProperty("DefaultPanelBackgroundColor", "255,255,255,0");	// 255,255,255 corresponds to the Color.white
			WindowSettings.setProperty("HeadingBarBackgroundColor", "197,214,252,255"); 
			MasterTable.put("WindowSettings", WindowSettings);
			

			Properties LogSettings = new Properties();
			LogSettings.setProperty("LogToFile","true");
			LogSettings.setProperty("ConfigLogFileName","configlog.txt");
			LogSettings.setProperty("LogDebugMsg",bAmIDeveloper?"true":"false");
			MasterTable.put("LogSettings",LogSettings);

			Properties PropertiesSettings = new Properties();
			PropertiesSettings.setProperty("UseMenus","false");
			MasterTable.put("PropertiesSettings",PropertiesSettings);


			Properties DebugSettings = new Properties();
			DebugSettings.setProperty("GeneralDebug",bAmIDeveloper?"true":"false");
			MasterTable.put("DebugSettings",DebugSettings);

		} catch (Throwable t) {
			// A failure here keeps only the categories already put into MasterTable, and lookups
			// of the rest then return null.
			System.out.println("Failed loading the default ConfigSetting values. Throwable: " + t);
		}
	}

	/**
	 * Find the default value for category <code>category</code> 
	 * keyed by <code>key</code>.
	 * 
	 * @param category The default category.
	 * @param key The identifier of the default value.
	 * @return The default value.
	 */
	public String getDefaultValue(String category, String key) {

		if ( (category == null) || (key == null) ) {
			throw new IllegalArgumentException("Category and Key are MANDATORY parameters");
		}

		String retVal = null;
		// An unknown category gives null props and a missing key gives null from getProperty, so
		// both cases return null; for example ("Colors", "FontSize") returns "12" and ("Colors",
		// "Bold") returns null.
		Properties props = (Properties)MasterTable.get(category);
		if (props != null) {
			retVal = props.getProperty(key);
		}

		return retVal;
	}

	/**
	 * Find the default value category <code>category</code> 
	 * 
	 * @param category The default category.
	 * @return The default category <code>category</code>.
	 */
	public Properties getDefaultCategory(String category) {

		if (category == null) {
			throw new IllegalArgumentException("Category is a MANDATORY parameter");
		}
		
		Properties retProps = null;
		// Returns the stored Properties object itself, so changes a caller makes to it alter what
		// getDefaultValue later returns for that category.
		retProps = (Properties)MasterTable.get(category);					

		return retProps;
	}
}
