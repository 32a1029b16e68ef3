/*
 * Builds a fixed table of default configuration values, grouped by category name, when the object
 * is constructed; each category is a Properties object keyed by setting name. Lookups read that
 * same table: getDefaultValue returns one value and getDefaultCategory returns a whole category.
 * This class fills the table only in the constructor and never changes it afterwards. The
 * "ConfigDeveloper" system property is checked once, during construction, and sets the
 * debug-related defaults.
 */
package com.pelviza.config.util;

import java.util.Hashtable;
import java.util.Properties;

public final class DefaultConfigSettings implements DefaultValueFinder {

// --- General settings
	
	public static final String GEN_CATEGORY = "GeneralSettings";
	/**
	 * These keys, and the others declared below, are setting names within a category; the category
	 * constants are the top-level keys of MasterTable.
	 */
	public static final String GEN_AUTO_REFRESH_STATE = "AutoRefreshState";
	public static final String GEN_AUTO_REFRESH_TIMEOUT = "AutoRefreshTimeout";

// --- Base window
	public static final String BASE_WINDOW_CATEGORY = "BaseWindow";

// --- Menubar panel
	public static final String MENUBAR_PANEL_CATEGORY = "MenuBarPanel";

// --- Device Manger
	public static final String FILTER_WINDOW_CATEGORY = "FilterWindow";
	public static final String DMW_CATEGORY = "DeviceManagementWindow";
	/**
	 * The same key name is also used under BASE_WINDOW_CATEGORY, because each category holds its
	 * own Properties.
	 */
	public static final String DMW_SIZE = "Size";
	public static final String DMW_LOCATION = "Location";
	public static final String DMW_HORIZ_PANE_HEIGHT = "HorizontalPaneHeight";
	public static final String DMW_GROUP_PANE_WIDTH = "GroupPaneWidth";
	public static final String DMW_VIEW_MSG_LOG = "ViewMsgLog";
	public static final String DMW_VIEW_FILTERS = "ViewFilters";
	public static final String DMW_VIEW_GROUPS = "ViewGroups";
	public static final String DMW_ZIGBEE_GROUP_DIVIDER_LOC = "ZigbeeGroupDividerLoc";
	public static final String DMW_ZIGBEE_GATEWAY_DIVIDER_LOC = "ZigbeeGWDividerLoc";
	public static final String DMW_CURRENT_VIEW = "CurrentView";
	
	/**
	 * Dotted names are plain, separate table keys, not nested lookups. The constructor adds no
	 * entries for the two GroupTree categories, so lookups on them return null.
	 */
	public static final String DMW_GROUPTREE_CATEGORY = "DeviceManagementWindow.GroupTree";
	public static final String DMW_DEVICETABLE_CATEGORY = "DeviceManagementWindow.DeviceTable";
	
	public static final String ZIGBEE_GROUPTREE_CATEGORY = "ZigbeeNetworkView.GroupTree";
	public static final String ZIGBEE_DEVICETABLE_CATEGORY = "ZigbeeNetworkView.DeviceTable";
	
	/**
	 * This is only a prefix: the stored keys are "Column0", "Column1" and so on, built by
	 * appending the column index.
	 */
	public static final String DEVICE_TABLE_COLUMN = "Column";
	

// --- Resource bundle names

	public static final String RESOURCE_BUNDLE_NAME =  "ResourceBundleName";

// --- Instance data
	
	private Hashtable<String, Properties> MasterTable;

// --- Constructor
	
	/**
	 * Constructor for class.
	 */
	public DefaultConfigSettings()
	{
		Properties ps = null;
		// Only the presence of the property counts, so -DConfigDeveloper=false still sets
		// developer to true.
		boolean developer = System.getProperty("ConfigDeveloper") != null;
		
		// Any error is caught and only printed. Categories added before the failure stay in the
		// table, and the later ones are missing.
		try
		{
			MasterTable = new Hashtable<String, Properties>();
			
		// --- Base settings entries
			
			ps = new Properties();
			ps.setProperty(GEN_AUTO_REFRESH_STATE, "false");
			ps.setProperty(GEN_AUTO_REFRESH_TIMEOUT, "600");
			MasterTable.put(GEN_CATEGORY, ps);
			
		// --- Device manager settings
			ps = new Properties();
			ps.setProperty(DMW_SIZE, "750,600");
			ps.setProperty(DMW_VIEW_GROUPS, "true");
			ps.setProperty(DMW_VIEW_FILTERS, "true");
			ps.setProperty(DMW_VIEW_MSG_LOG, "true");
			ps.setProperty(DMW_GROUP_PANE_WIDTH, "150");
			ps.setProperty(DMW_HORIZ_PANE_HEIGHT, "400");
			ps.setProperty(DMW_ZIGBEE_GROUP_DIVIDER_LOC, "150");
			ps.setProperty(DMW_ZIGBEE_GATEWAY_DIVIDER_LOC, "200");
			MasterTable.put(DMW_CATEGORY, ps);
			
			// --- Device table
			ps = new Properties();
			// Column0 through Column8 each hold four comma-separated numbers. Lookups return these
			// as strings and this class does not parse them.
			ps.setProperty(DEVICE_TABLE_COLUMN + "0", "0,280,1,0");
			ps.setProperty(DEVICE_TABLE_COLUMN + "1", "1,170,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "2", "5,80,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "3", "3,170,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "4", "7,110,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "5", "8,150,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "6", "10,150,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "7", "4,75,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "8", "2,80,0,-1");
			MasterTable.put(DMW_DEVICETABLE_CATEGORY, ps);
			
			// --- Zigbee device table
			ps = new Properties();
			// The Zigbee table has eight columns. It inserts "12,75,0,-1" at Column2, shifts the
			// following entries down by one, and has no equivalents of the device table's
			// "4,75,0,-1" and "2,80,0,-1".
			ps.setProperty(DEVICE_TABLE_COLUMN + "0", "0,280,1,0");
			ps.setProperty(DEVICE_TABLE_COLUMN + "1", "1,170,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "2", "12,75,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "3", "5,80,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "4", "3,170,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "5", "7,110,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "6", "8,150,0,-1");
			ps.setProperty(DEVICE_TABLE_COLUMN + "7", "10,150,0,-1");
			MasterTable.put(ZIGBEE_DEVICETABLE_CATEGORY, ps);
			
		// --- Base window
			
			ps = new Properties();
			ps.setProperty(DMW_SIZE, "750,600");
			// Several categories use literal key strings rather than the public constants, so
			// callers must use the same spelling.
			ps.setProperty("MenuBar", "true");
			ps.setProperty("NavigationWidth", "150");
			MasterTable.put(BASE_WINDOW_CATEGORY, ps);
		
		// --- Common dialog
			
			ps = new Properties();
			ps.setProperty("HeadingForeground", "255,255,255");
			ps.setProperty("HeadingBackground", "0,0,128");
			ps.setProperty("SubHeadingForeground", "255,255,255");
			ps.setProperty("SubHeadingBackground", "0,0,128");
			MasterTable.put("CommonDialog", ps);

		// --- Action dialog

			ps = new Properties();
			ps.setProperty("DevicePanelForeground", "0,0,0");
			ps.setProperty("DevicePanelBackground", "255,255,255");
			MasterTable.put("ActionDialog", ps);
			
		// --- Update Firmware
			
			ps = new Properties();
			ps.setProperty("Size", "550,450");
			MasterTable.put("UpdateFirmware", ps);

		// --- MenuBar Panel

			ps = new Properties();
			ps.setProperty("HeadingFont", "Dialog,16,1");
			MasterTable.put(MENUBAR_PANEL_CATEGORY, ps);

		// --- Message windows

			ps = new Properties();
			ps.setProperty("Size", "500,300");
			ps.setProperty("WindowLayout", "TOP_AND_BOTTOM");
			ps.setProperty("MinimumSeverity", "MSG_LEVEL_INFORMATION");
			MasterTable.put("MessageWindow", ps);
			
		// --- Filter windows

			ps = new Properties();
			ps.setProperty("Size", "500,300");
			MasterTable.put(FILTER_WINDOW_CATEGORY, ps);
			
		// --- System properties
			
			MasterTable.put("System", System.getProperties());
			
		// --- Properties server configuration

			ps = new Properties();
			ps.setProperty("ServicePort", "4449");
			MasterTable.put("ServiceServerOptions", ps);
			
		// --- Theme settings
			
			ps = new Properties();
			// The category exists but is empty. getDefaultCategory returns an empty, non-null
			// Properties, while getDefaultValue returns null for every key.
			MasterTable.put("ThemeSettings", ps);
			
		// --- Color setting
			
			ps = new Properties();
			
			ps.setProperty("NormalText", "0,0,0");
			ps.setProperty("Background", "255,255,255");
			ps.setProperty("FontFamily", "Monospaced");
			ps.setProperty("FontSize", "12");

			MasterTable.put("Colors", ps);
			
		// --- Log settings
			
			ps = new Properties();
			
			ps.setProperty("LogToFile", "true");
			ps.setProperty("ConfigLogFileName", "configlog.txt");
			// Debug logging defaults to "true" only when the ConfigDeveloper flag was present at
			// construction.
			ps.setProperty("LogDebugMsg", developer ? "true" : "false");

			MasterTable.put("LogSettings", ps);
			
		// --- Properties settings
			
			ps = new Properties();
			
			ps.setProperty("UseMenus", "false");
			
			MasterTable.put("PropertiesSettings", ps);
			
		// --- Debug settings
			
			ps = new Properties();		
			
			ps.setProperty("GeneralDebug", developer ? "true" : "false");
			
			MasterTable.put("DebugSettings", ps);
			
		}
		catch (Throwable t)
		{
			System.out.println("Failed loading the default ConfigSetting values. " +
					"Throwable: " + t);
		}
	}
	
// --- interface methods

	/**
	 *	Get the default value for a variable
	 * @param category
	 *	the category name
	 * @param key
	 *  the variable name
	 * @return
	 *  the value
	 */
	@Override
	public String getDefaultValue(
			String category,
			String key)
		throws	IllegalArgumentException
	{
		// A null category or key is rejected outright. An unknown category or key is not an error
		// and yields null instead.
		if (category == null || key == null)
		{
			throw new IllegalArgumentException("Category and Key are MANDATORY parameters");
		}

		String s = null;
		// For example, ("GeneralSettings", "AutoRefreshTimeout") gives "600", and ("FilterWindow",
		// "Size") gives "500,300". ("FilterWindow", "Location") gives null, because that category
		// has no such key.
		Properties ps = MasterTable.get(category);
		
		if (ps != null)
		{
			// For the "System" category, this reads the JVM system Properties object that was
			// stored at construction.
			s = ps.getProperty(key);
		}
		
		return s;
	}

	/**
	 *	Get the default category
	 * @param category
	 *	the category name
	 * @return
	 *  a Properties object containing all the default values for the category
	 */
	@Override
	public Properties getDefaultCategory(String category)
		throws	IllegalArgumentException
	{
		if (category == null)
		{
			throw new IllegalArgumentException("Category is a MANDATORY parameter");
		}
		
		// The stored Properties instance itself is returned, not a copy, so changes a caller makes
		// to it appear in later lookups. An unknown category returns null.
		return MasterTable.get(category);
	}

}
