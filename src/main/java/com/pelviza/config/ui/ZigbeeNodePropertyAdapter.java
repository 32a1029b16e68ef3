package com.pelviza.config.ui;

import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

public enum ZigbeeNodePropertyAdapter
{
	/**
	 * The display names are looked up once, when this enum class loads, so a later change of
	 * locale does not reach the headers.
	 */
	NODE_ID(String.class, 200, ConfigResource.getUiRbString("ZigbeeTblNodeIdColumn")) {
		// Every constant supplies its own getValue, giving each table column a single accessor.
		Object getValue(ZigbeeNode zigbeeNode) {
    		return zigbeeNode.getNodeID();
    	}
	},
	NODE_TYPE(String.class, 200, ConfigResource.getUiRbString("ZigbeeTblDeviceTypeColumn")) {
		Object getValue(ZigbeeNode zigbeeNode) {
    		return zigbeeNode.getAdapterName();
    	}
	},
	/**
	 * Default widths are in pixels; the address, role, parent and status columns are narrower than
	 * the rest.
	 */
	NODE_IP_ADDR(String.class, 125, ConfigResource.getUiRbString("ZigbeeTblNetAddrColumn")) {
		Object getValue(ZigbeeNode zigbeeNode) {
    		return zigbeeNode.getNetworkAddress();
    	}
	},
	NODE_PHY_ADDR(String.class, 200, ConfigResource.getUiRbString("ZigbeeTblExtAddrColumn")) {
		Object getValue(ZigbeeNode zigbeeNode) {
    		return zigbeeNode.getExtendedAddress();
    	}
	},	
	NODE_ROLE(String.class, 125, ConfigResource.getUiRbString("ZigbeeTblTypeColumn")) {
		Object getValue(ZigbeeNode zigbeeNode) {
    		return zigbeeNode.getRole();
    	}	
	},
	NODE_PARENT(String.class, 100, ConfigResource.getUiRbString("ZigbeeTblParentColumn")) {
		Object getValue(ZigbeeNode zigbeeNode) {
    		return zigbeeNode.getParentNetworkAddress();
    	}
	},
	NODE_STATUS(String.class, 100, ConfigResource.getUiRbString("ZigbeeTblStatusColumn")) {
		Object getValue(ZigbeeNode zigbeeNode) {
    		return zigbeeNode.getStatus();
    	}
	};

	
	// Variables.
	private final Class clazz;
	private final int defaultWidth;
	private final String displayName;
	
	/**
	 * The constructor for this property enumeration.
	 * 
	 * @param clazz			the property class.
	 * @param defaultWidth	the column width.
	 * @param displayName	the column text.
	 */
	ZigbeeNodePropertyAdapter(Class clazz, int defaultWidth, String displayName)
	{
		this.clazz = clazz;
		this.defaultWidth = defaultWidth;
		this.displayName = displayName;
	}
	
	/**
	 * Returns the class associated with this property.
	 * 
	 * @return	the class associated with this property. 
	 */
	public Class getPropertyClass()
	{
		return clazz;
	}
	
	/**
	 * Returns the default width of this property's column.
	 * 
	 * @return	the default column width.
	 */
	public int getDefaultWidth()
	{
		return defaultWidth;
	}
	
	/**
	 * Returns the column name associated with this property.
	 * 
	 * @return	the column name associated with this property.
	 */
	public String getDisplayName()
	{
		return displayName;
	}
	
    /**
     * Returns the cell value of this column for the given node; the declaration order of the
     * constants gives the column order.
     */
    abstract Object getValue(ZigbeeNode zigbeeNode);
}
