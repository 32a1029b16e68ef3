/*
 * Builds an in-memory table of fallback configuration values grouped by category name, with each
 * category held as a Properties map from key to string value. The constructor fills every category
 * up front; getDefaultValue and getDefaultCategory then only read that table. Sizes, colors and
 * column layouts are stored as comma-separated strings that callers parse. The "System" category
 * is the JVM's own system properties object, and the debug-related flags depend on whether the
 * ConfigDeveloper system property was set when the instance was created.
 */
package com.pelviza.config.util;

import java.util.Hashtable;
import java.util.Properties;

public final class DefaultConfigSettings implements DefaultValueFinder {

	// Constants for the DeviceManagementWindow
	public static final String BASE_WINDOW_CATEGORY						= "BaseWindow";
	public static final String MENUBAR_PANEL_CATEGORY					= "MenuBarPanel";
	public static final String FILTER_WINDOW_CATEGORY					= "FilterWindow";
	public static final String DMW_CATEGORY								= "DeviceManagementWindow";
	public static final String DMW_SIZE									= "Size";
	public static final String DMW_LOCATION								= "Location";
	public static final String DMW_HORIZ_PANE_HEIGHT					= "HorizontalPaneHeight";
	public static final String DMW_GROUP_PANE_WIDTH						= "GroupPaneWidth";
	public static final String DMW_VIEW_MSG_LOG							= "ViewMsgLog";
	public static final String DMW_VIEW_FILTERS							= "ViewFilters";
	public static final String DMW_VIEW_GROUPS							= "ViewGroups";
	public static final String DMW_ZIGBEE_GROUP_DIVIDER_LOC				= "ZigbeeGroupDividerLoc";
	public static final String DMW_ZIGBEE_GATEWAY_DIVIDER_LOC			= "ZigbeeGWDividerLoc";
	public static final String DMW_MAP_GROUP_DIVIDER_LOC				= "MapGroupDividerLoc";
	public static final String DMW_MAP_DIVIDER_LOC						= "MapDividerLoc";
	public static final String DMW_CURRENT_VIEW							= "CurrentView";	

	/**
	 * Sub-category names join a parent name and a component with a dot. Of these, only the three
	 * DeviceTable categories receive defaults below, so getDefaultValue returns null for every key
	 * in the others.
	 */
	public static final String DMW_GROUPTREE_CATEGORY					= "DeviceManagementWindow.GroupTree";
	public static final String DMW_DEVICETABLE_CATEGORY					= "DeviceManagementWindow.DeviceTable";
	public static final String DMW_DEVICEVIEW_CATEGORY					= "DeviceManagementWindow.DeviceView";
	public static final String DMW_LOCALMAPVIEW_CATEGORY				= "DeviceManagementWindow.LocalMapView";
	
	public static final String ZIGBEE_GROUPTREE_CATEGORY				= "ZigbeeNetworkView.GroupTree";
	public static final String ZIGBEE_DEVICETABLE_CATEGORY				= "ZigbeeNetworkView.DeviceTable";
	public static final String ZIGBEE_NODETABLE_CATEGORY				= "ZigbeeNetworkView.ZigbeeNodeTable";
	
	public static final String MAP_GROUPTREE_CATEGORY					= "MapNetworkView.GroupTree";
	public static final String MAP_DEVICETABLE_CATEGORY					= "MapNetworkView.DeviceTable";
	
	/**
	 * Concatenated with an index to form the keys "Column0", "Column1" and so on, each holding a
	 * four-part comma-separated value.
	 */
	public static final String DEVICE_TABLE_COLUMN						= "Column";
	
	public static final String RESOURCE_BUNDLE_NAME						= "ResourceBundleName";
	
	/**
	 * Maps each category name to its Properties. If filling fails partway, it holds only the
	 * categories inserted before the failure, and lookups return null for the rest.
	 */
	private Hashtable<String, Properties> MasterTable;
	
	public DefaultConfigSettings() {
		
		// Any value of ConfigDeveloper, even an empty one, raises this to 1, which makes the
		// LogDebugMsg and GeneralDebug defaults "true" instead of "false".
		int debugLevel = 0;
		String ConfigDevVal = System.getProperty("ConfigDeveloper");
		if (ConfigDevVal != null) {
			debugLevel = 1;
		}
		
		try {
			MasterTable = new Hashtable<String, Properties>();
			
			// Insert category defaults for the DeviceManagementWindow
			Properties cp1;

			cp1 = new Properties();
			// DMW_LOCATION and DMW_CURRENT_VIEW get no entry here, so getDefaultValue returns null
			// for them in this category.
			cp1.setProperty(DMW_SIZE, "750,600");
			cp1.setProperty(DMW_VIEW_GROUPS, "true");
			cp1.setProperty(DMW_VIEW_FILTERS, "true");
			cp1.setProperty(DMW_VIEW_MSG_LOG, "true");
			cp1.setProperty(DMW_GROUP_PANE_WIDTH, "150");
			cp1.setProperty(DMW_HORIZ_PANE_HEIGHT, "400");
			cp1.setProperty(DMW_ZIGBEE_GROUP_DIVIDER_LOC, "150");
			cp1.setProperty(DMW_ZIGBEE_GATEWAY_DIVIDER_LOC, "200");
			cp1.setProperty(DMW_MAP_GROUP_DIVIDER_LOC, "150");
			cp1.setProperty(DMW_MAP_DIVIDER_LOC, "150");
			MasterTable.put(DMW_CATEGORY, cp1);
			
			// Insert category defaults for the DeviceManagementWindow device table
			cp1 = new Properties();
			// "Column"+0 yields "Column0". This table has nine entries, Column0 to Column8, while
			// the Zigbee and Map tables below have eight, Column0 to Column7. Those two differ
			// from this table and from each other at Column2, whose first field is 12 or 13.
			cp1.setProperty(DEVICE_TABLE_COLUMN+0, "0,280,1,0");
			cp1.setProperty(DEVICE_TABLE_COLUMN+1, "1,170,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+2, "5,80,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+3, "3,170,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+4, "7,110,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+5, "8,150,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+6, "10,150,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+7, "4,75,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+8, "2,80,0,-1");
			MasterTable.put(DMW_DEVICETABLE_CATEGORY, cp1);

			// Insert category defaults for the ZigbeeNetworkView
			cp1 = new Properties();
			cp1.setProperty(DEVICE_TABLE_COLUMN+0, "0,280,1,0");
			cp1.setProperty(DEVICE_TABLE_COLUMN+1, "1,170,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+2, "12,75,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+3, "5,80,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+4, "3,170,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+5, "7,110,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+6, "8,150,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+7, "10,150,0,-1");
			MasterTable.put(ZIGBEE_DEVICETABLE_CATEGORY, cp1);			

			// Insert category defaults for the MapNetworkView
			cp1 = new Properties();
			cp1.setProperty(DEVICE_TABLE_COLUMN+0, "0,280,1,0");
			cp1.setProperty(DEVICE_TABLE_COLUMN+1, "1,170,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+2, "13,160,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+3, "5,80,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+4, "3,170,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+5, "7,110,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+6, "8,150,0,-1");
			cp1.setProperty(DEVICE_TABLE_COLUMN+7, "10,150,0,-1");
			MasterTable.put(MAP_DEVICETABLE_CATEGORY, cp1);
			
			// Insert default settings for the ConfigBaseWindow
            cp1 = new Properties();
 			// Reuses the key "Size" from DMW_SIZE. The same key name appears in several categories
 			// and is kept apart only by the category lookup.
 			cp1.setProperty(DMW_SIZE, "750,600");
 			cp1.setProperty("MenuBar", "true");
 			cp1.setProperty("NavigationWidth", "150");
 			MasterTable.put(BASE_WINDOW_CATEGORY, cp1);
 			
 			// Insert default settings for the ConfigCommonDialog
 			cp1 = new Properties();
 			// Each color is three comma-separated integers between 0 and 255.
 			cp1.setProperty("HeadingForeground", "255,255,255");
 			cp1.setProperty("HeadingBackground", "0,0,128");
 			cp1.setProperty("SubHeadingForeground", "255,255,255");
 			cp1.setProperty("SubHeadingBackground", "0,0,128");
 			MasterTable.put("CommonDialog", cp1);

 			cp1 = new Properties();
 			cp1.setProperty("DevicePanelForeground", "0,0,0");
 			cp1.setProperty("DevicePanelBackground", "255,255,255");
 			MasterTable.put("ActionDialog", cp1);
 			
 			cp1 = new Properties();
 			cp1.setProperty(DMW_SIZE, "550,450");
 			MasterTable.put("UpdateFirmware", cp1);

 			cp1 = new Properties();

 			cp1.setProperty("HeadingFont", "Dialog,16,1");
 			MasterTable.put(MENUBAR_PANEL_CATEGORY, cp1);


 			cp1 = new Properties();
 			cp1.setProperty(DMW_SIZE, "500,300");
 			cp1.setProperty("WindowLayout", "TOP_AND_BOTTOM");
 			cp1.setProperty("MinimumSeverity", "MSG_LEVEL_INFORMATION");
 			MasterTable.put("MessageWindow", cp1);
 			
 			cp1 = new Properties();
 			cp1.setProperty(DMW_SIZE, "500,300");
 			MasterTable.put(FILTER_WINDOW_CATEGORY, cp1);
			
			
 			// Insert default settings for the ConfigSystem category
 			//   This just forwards to the system defaults
 			MasterTable.put("System", System.getProperties());
 			
 			// Insert default settings for the ServiceServerOptions category
 			cp1 = new Properties();
 			cp1.setProperty("ServicePort", "4449");
 			MasterTable.put("ServiceServerOptions", cp1);
 			
 			// Insert default settings for the ThemeSettings category
 			cp1 = new Properties();
 			// Stored empty, so getDefaultCategory returns an empty map rather than null, while
 			// getDefaultValue returns null for any key.
 			MasterTable.put("ThemeSettings", cp1);			
 			
 			// Insert default settings for the ConfigColors category
 			cp1 = new Properties();
 			cp1.setProperty("NormalText", "0,0,0");
 			cp1.setProperty("Background", "255,255,255");
 			cp1.setProperty("FontFamily", "Monospaced");
 			cp1.setProperty("FontSize", "12");
 			MasterTable.put("Colors", cp1);			
 			
 			// Insert default settings for the ConfigLogSettings category
 			cp1 = new Properties();
 			cp1.setProperty("LogToFile", "true");
 			cp1.setProperty("ConfigLogFileName", "configlog.txt");
 			// Follows debugLevel, so the default is "true" only when ConfigDeveloper was set.
 			cp1.setProperty("LogDebugMsg", ((debugLevel!=0)?"true":"false"));
 			MasterTable.put("LogSettings", cp1);			
 			
 			// Insert default settings for the PropertiesSettings category
 			cp1 = new Properties();
 			cp1.setProperty("UseMenus", "false");
 			MasterTable.put("PropertiesSettings", cp1);			

 			
 			// Insert default settings for the DebugSettings category
 			cp1 = new Properties();
 			cp1.setProperty("GeneralDebug", ((debugLevel!=0)?"true":"false"));
 			MasterTable.put("DebugSettings", cp1);			

		} catch (Throwable t) {
			// Failures while filling the table are printed rather than thrown, leaving the
			// instance usable with whatever categories were already stored.
			System.out.println("Failed loading the default ConfigSetting values. Throwable: " + t);
		}
		
	}
	
	/**
	 * Returns null when either the category or the key is unknown. For example,
	 * ("DeviceManagementWindow", "Size") gives "750,600", while ("DeviceManagementWindow",
	 * "Location") gives null.
	 */
	public String getDefaultValue(String newName, String newKey)
	{
		if ((newName == null) || (newKey == null)) {
			throw new IllegalArgumentException("Category and Key are MANDATORY parameters");
		}
		String value = null;
		
		Properties cp = MasterTable.get(newName);
		if (cp != null) {
			value = cp.getProperty(newKey);
		}
		return value;
	}
	
	/**
	 * Returns the stored Properties object itself, so a caller that changes it alters the defaults
	 * seen by later lookups on this instance. Returns null for an unknown category.
	 */
	public Properties getDefaultCategory(String newName)
	{
		if (newName == null) {
			throw new IllegalArgumentException("Category is a MANDATORY parameter");
		}
		return MasterTable.get(newName);
	}

}
