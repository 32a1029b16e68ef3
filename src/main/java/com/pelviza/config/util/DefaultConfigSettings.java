package com.pelviza.config.util;

import java.util.Hashtable;
import java.util.Properties;

/* The DefaultSettings class contains the Default values for all
 * ConfigSetting variable settings.   If the user wishes 
 * to provide a default value for a seting, they should 
 * generally add it to the <code> MasterTable </code> in
 * the following format:
 * 
 * <table >
 * <caption> Default Settings ConfigSettings Parameters</caption>
 *	<thead><tr><th><code>Master Category key</code>     <th colspan=2><code>Properties</code>
 * 	<thead><tr><th> (String)                       <th>subCategory (String) <th>(Properties)
 * </table>
 * 
 * <table border=1 >
 * <caption> Example Setting Information</caption>
 * <colgroup span=1 width="10%" >
 * <colgroup span=3 width="30%" >
 *	<thead><tr><th>Key (String)                      
 *		<th colspan=3><code>Properties</code>
 *	<thead><tr><th> "SettingsCategory"
 * 		<th>subCategory (String)	
 *			<th>Setting (property value)      
 *				<th>Default (property value)        
 *	<tr><td rowspan=3>"ExampleCategory"
 *		<td>subCategory1			<td>Setting1	<td>Default1
 *	<tr>	<td><i>"..."</i>		<td><i>"..."	<td><i>"..."
        ...
 * </table>
* *
 * @see ConfigSettings.getDefaultValue() 
 * @see ConfigSettings.getDefaultCategory() 
 */
public final class DefaultConfigSettings implements DefaultValueFinder {
	public static final String GEN_CATEGORY="GeneralSettings";
	public static final String GEN_AUTO_REFRESH_STATE="AutoRefreshState";
	public static final String GEN_AUTO_REFRESH_TIMEOUT="AutoRefreshTimeout";

	public static final String BASE_WINDOW_CATEGORY="BaseWindow";

	public static final String MENUBAR_PANEL_CATEGORY="MenuBarPanel";
	public static final String FILTER_WINDOW_CATEGORY="FilterWindow";

	public static final String DMW_CATEGORY="DeviceManagementWindow";
	public static final String DMW_SIZE="Size";
	public static final String DMW_LOCATION="Location";
	public static final String DMW_HORIZ_PANE_HEIGHT="HorizontalPaneHeight";
	public static final String DMW_GROUP_PANE_WIDTH="GroupPaneWidth";
	public static final String DMW_VIEW_MSG_LOG="ViewMsgLog";
	public static final String DMW_VIEW_FILTERS="ViewFilters";
	public static final String DMW_VIEW_GROUPS="ViewGroups";
	public static final String DMW_ZIGBEE_GROUP_DIVIDER_LOC="ZigbeeGroupDividerLoc";
	public static final String DMW_ZIGBEE_GATEWAY_DIVIDER_LOC="ZigbeeGWDividerLoc"; 
	public static final String DMW_MAP_GROUP_DIVIDER_LOC="MapGroupDividerLoc"; 
	public static final String DMW_MAP_DIVIDER_LOC="MapDividerLoc";
	public static final String DMW_CURRENT_VIEW="CurrentView";
	
	public static final String DMW_GROUPTREE_CATEGORY="DeviceManagementWindow.GroupTree";
	public static final String DMW_DEVICETABLE_CATEGORY="DeviceManagementWindow.DeviceTable";
	public static final String ZIGBEE_GROUPTREE_CATEGORY="ZigbeeNetworkView.GroupTree";
	public static final String ZIGBEE_DEVICETABLE_CATEGORY="ZigbeeNetworkView.DeviceTable";
	public static final String MAP_GROUPTREE_CATEGORY="MapNetworkView.GroupTree";
	public static final String MAP_DEVICETABLE_CATEGORY="MapNetworkView.DeviceTable";
	
	public static final String DEVICE_TABLE_COLUMN="Column";
	public static final String RESOURCE_BUNDLE_NAME="ResourceBundleName";
	
	/**
	 * Maps a category name to its default Properties. It stays null if the constructor fails
	 * before it is assigned, and the getters would then throw NullPointerException.
	 */
	private Hashtable<String, Properties> MasterTable;
	
	/** Builds the table of default settings.
	 */
	public DefaultConfigSettings() {
		/** For developers only!
		 */
		boolean isDeveloper = (System.getProperty("ConfigDeveloper") != null);
		
		/** Don't assume that everything went fine!
		 */
		try {			
			/** GeneralSettings
			 */
			MasterTable = new Hashtable<String, Properties>();
			Properties catSettings = new Properties();
				catSettings.setProperty(GEN_AUTO_REFRESH_STATE, "false");
				catSettings.setProperty(GEN_AUTO_REFRESH_TIMEOUT, "600");
			MasterTable.put(GEN_CATEGORY, catSettings);
	
			/** Master Device Window  View Settings
			 */
			catSettings = new Properties();
				catSettings.setProperty(DMW_SIZE, "750,600");
				catSettings.setProperty(DMW_VIEW_GROUPS, "true");
				catSettings.setProperty(DMW_VIEW_FILTERS, "true");
				catSettings.setProperty(DMW_VIEW_MSG_LOG, "true");
				catSettings.setProperty(DMW_GROUP_PANE_WIDTH, "150");
				catSettings.setProperty(DMW_HORIZ_PANE_HEIGHT, "400");
				catSettings.setProperty(DMW_ZIGBEE_GROUP_DIVIDER_LOC, "150");
				catSettings.setProperty(DMW_ZIGBEE_GATEWAY_DIVIDER_LOC, "200");
				catSettings.setProperty(DMW_MAP_GROUP_DIVIDER_LOC, "150");
				catSettings.setProperty(DMW_MAP_DIVIDER_LOC, "150");
			MasterTable.put(DMW_CATEGORY, catSettings);
			
			/** Master Device Window Device Table View Settings
			 */
			catSettings = new Properties();
				// Keys are "Column0" to "Column8": string concatenation appends the index to
				// DEVICE_TABLE_COLUMN. Each value is a comma-separated list of four integers.
				catSettings.setProperty(DEVICE_TABLE_COLUMN+0, "0,280,1,0");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+1, "1,170,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+2, "5,80,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+3, "3,170,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+4, "7,110,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+5, "8,150,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+6, "10,150,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+7, "4,75,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+8, "2,80,0,-1");
			MasterTable.put(DMW_DEVICETABLE_CATEGORY, catSettings);
			
			/** Zigbee Network View Device Table Settings
			 */
			catSettings = new Properties();
				catSettings.setProperty(DEVICE_TABLE_COLUMN+0, "0,280,1,0");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+1, "1,170,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+2, "12,75,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+3, "5,80,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+4, "3,170,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+5, "7,110,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+6, "8,150,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+7, "10,150,0,-1");
			MasterTable.put(ZIGBEE_DEVICETABLE_CATEGORY, catSettings);
			
			/** Map Network View Device Table Settings
			 */
			catSettings = new Properties();
				catSettings.setProperty(DEVICE_TABLE_COLUMN+0, "0,280,1,0");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+1, "1,170,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+2, "13,160,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+3, "5,80,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+4, "3,170,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+5, "7,110,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+6, "8,150,0,-1");
				catSettings.setProperty(DEVICE_TABLE_COLUMN+7, "10,150,0,-1");
			MasterTable.put(MAP_DEVICETABLE_CATEGORY, catSettings);
			
	
			/** Base Window  View Settings
			 */
			catSettings = new Properties();
				// Reuses the DMW_SIZE key, which is "Size", for the base window.
				catSettings.setProperty(DMW_SIZE, "750,600");
				catSettings.setProperty("MenuBar", "true");
				catSettings.setProperty("NavigationWidth", "150");
			MasterTable.put(BASE_WINDOW_CATEGORY, catSettings);
			
			catSettings = new Properties();
				catSettings.setProperty("HeadingForeground", "255,255,255");
				catSettings.setProperty("HeadingBackground", "0,0,128");
				catSettings.setProperty("SubHeadingForeground", "255,255,255");
				catSettings.setProperty("SubHeadingBackground", "0,0,128");
			MasterTable.put("CommonDialog", catSettings);
	
			catSettings = new Properties();
				catSettings.setProperty("DevicePanelForeground", "0,0,0");
				catSettings.setProperty("DevicePanelBackground", "255,255,255");
			MasterTable.put("ActionDialog", catSettings);
	
			catSettings = new Properties();
				catSettings.setProperty("Size", "550,450");
			MasterTable.put("UpdateFirmware", catSettings);
			
			catSettings = new Properties();
				catSettings.setProperty("HeadingFont", "Dialog,16,1");
			MasterTable.put(MENUBAR_PANEL_CATEGORY, catSettings);
			
			catSettings = new Properties();
				catSettings.setProperty("Size", "500,300");
				catSettings.setProperty("WindowLayout", "TOP_AND_BOTTOM");
				catSettings.setProperty("MinimumSeverity", "MSG_LEVEL_INFORMATION");
			MasterTable.put("MessageWindow", catSettings);
			
			catSettings = new Properties();
				catSettings.setProperty("Size", "500,300");
			MasterTable.put(FILTER_WINDOW_CATEGORY, catSettings);
			
			// This is the live system Properties object, not a copy, so these "defaults" reflect
			// later System.setProperty calls.
			catSettings = System.getProperties();
			MasterTable.put("System", catSettings);
			
			catSettings = new Properties();
				catSettings.setProperty("ServicePort", "4449");
			MasterTable.put("ServiceServerOptions", catSettings);
			
			// An empty category still exists, so getDefaultCategory returns an empty Properties
			// here rather than null.
			catSettings = new Properties();
			MasterTable.put("ThemeSettings", catSettings);
			
			catSettings = new Properties();
				catSettings.setProperty("NormalText", "0,0,0");
				catSettings.setProperty("Background", "255,255,255");
				catSettings.setProperty("FontFamily", "Monospaced");
				catSettings.setProperty("FontSize", "12");
			MasterTable.put("Colors", catSettings);
			
			/** These settings tell us where to log the errors of Config.
			 */
			catSettings = new Properties();
				// Keys come from SystemLogCtlr so the logger reads the same names. Debug logging
				// defaults on only for developers.
				catSettings.setProperty(SystemLogCtlr.LOG_TO_FILE_KEY, "true");
				catSettings.setProperty(SystemLogCtlr.CONFIG_LOG_FILE_NAME_KEY, "configlog.txt");
				catSettings.setProperty(SystemLogCtlr.LOG_DEBUG_MSG_KEY, isDeveloper?"true":"false");
			MasterTable.put("LogSettings", catSettings);
			
			catSettings = new Properties();
				catSettings.setProperty("UseMenus", "false");
			MasterTable.put("PropertiesSettings", catSettings);
			
			
			catSettings = new Properties();
				catSettings.setProperty("GeneralDebug", isDeveloper?"true":"false");
			MasterTable.put("DebugSettings", catSettings);

			/** Window settings of the configuration programs (frame, navigation, message area and
			 * panel colours), read under "WindowSettings".
			 */
			catSettings = new Properties();
				catSettings.setProperty("ToolBars", "true");
				catSettings.setProperty("FrameLocX", "20");
				catSettings.setProperty("FrameLocY", "20");
				catSettings.setProperty("FrameWidth", "1000");
				catSettings.setProperty("FrameHeight", "700");
				catSettings.setProperty("BorderAreaWidth", "250");
				catSettings.setProperty("BorderAreaHeight", "250");
				catSettings.setProperty("ContentAreaWidth", "800");
				catSettings.setProperty("ContentAreaHeight", "600");
				catSettings.setProperty("NavigationAreaWidth", "200");
				catSettings.setProperty("NavigationAreaHeight", "600");
				catSettings.setProperty("MessageAreaWidth", "1000");
				catSettings.setProperty("MessageAreaHeight", "80");
				catSettings.setProperty("MessageAreaPriorMessageFilter", "true");
				catSettings.setProperty("MessageAreaMinimumSeverityFilter", "0");
				catSettings.setProperty("AppPanelBackgroundColor", "255,255,255,255");
				catSettings.setProperty("DefaultPanelOpaque", "true");
				catSettings.setProperty("DefaultPanelBackgroundColor", "255,255,255,0");	// 255,255,255 corresponds to the Color.white
				catSettings.setProperty("HeadingBarBackgroundColor", "197,214,252,255"); 
			MasterTable.put("WindowSettings", catSettings);
	
		} catch (Throwable t) {		
			System.out.println("Failed loading the default ConfigSetting values. Throwable: " + t);
		}
	}
	
 /**	Finds the default value associated with a key/settingCategory Pair
 * @param settingCategory - used to find the appropriate properties object
 * @param settingKey - the "key" (or property name) within the category
 * @return String - the default value associated with the key, 
 * 	null (if don't exist)
 */
public String getDefaultValue(String settingCategory, String settingKey) {
	// Unknown categories and unknown keys both yield null rather than an exception.
	if ((settingCategory == null) || (settingKey== null)) 
		throw new IllegalArgumentException("Category and Key are MANDATORY parameters");
	
	String ret = null;
	/** get the properties object associated with the category
	 */ 
	
	Properties catSettings = MasterTable.get(settingCategory);
    if ( catSettings != null) {
    	ret = catSettings.getProperty(settingKey);
    }
	return ret;  
}

/**	Finds the entire Category (as a properties object) to speed up access
 * to a particular category of Property
 * @param settingCategory - used to find the appropriate properties object
 * @return Properties - the default settings of the category, 
 * 	null (if don't exist)
 */
public Properties getDefaultCategory(String settingCategory) {
	if (settingCategory == null) 
		throw new IllegalArgumentException("Category is a MANDATORY parameter");
	
	// Returns the stored object itself, so changes by the caller alter the defaults for everyone.
	return MasterTable.get(settingCategory);
}



}
