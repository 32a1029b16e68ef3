package com.pelviza.config.ui.planner;

/**
 * A list of constants that represent several values used in the ZigBee mesh plan.
 */
public class MeshConstants {


	// Network plan item constants.
	public static final String MESH_NETWORK_TYPE					= "mesh";
	
	// Node plan item constants.
	public static final String MESH_DEVICE_COORDINATOR_TYPE			= "coordinator";
	
	// Settings category constants.
	public static final String MESH_GENERAL_CATEGORY_ID				= "general";
	
	// Property settings name.
	public static final String DESCRIPTION_PROPERTY_NAME			= "__description__";
	/**
	 * The double-underscore names keep these internal keys apart from device setting names.
	 */
	public static final String NETWORK_NAME_PROPERTY_NAME			= "__network_name__";
	public static final String NODE_ID_PROPERTY_NAME				= "node_id";
	public static final String PAN_ID_PROPERTY_NAME					= "pan_id";
	/**
	 * 0xFFFF is outside the 0x0000 to 0x3FFF range, so "any PAN" cannot be confused with a real
	 * PAN ID.
	 */
	public static final long   ANY_PAN_ID							= 0xFFFFL;
	public static final long   MIN_PAN_ID							= 0x0000L;
	public static final long   MAX_PAN_ID							= 0x3FFFL;
	public static final long   DEFAULT_PAN_ID						= 0x234L;
	/**
	 * Four hex digits are enough for the 0x3FFF maximum.
	 */
	public static final int    MAX_PAN_ID_LENGTH					= 4;		// Hexadecimal digits.
	public static final int    MAX_NODE_ID_LENGTH					= 20;		// Characters.
	public static final String SCAN_CHANNELS_PROPERTY_NAME			= "scan_channels";
	/**
	 * Bitmask of channels. 0x1FFE clears bit 0 and every bit from 13 up.
	 */
	public static final long   ALL_SCAN_CHANNELS					= 0xFFFFL;
	public static final long   ALL_XBEE_PRO_SCAN_CHANNELS			= 0x1FFEL;
	public static final long   DEFAULT_SCAN_CHANNELS				= 0x1FFEL;
	public static final String ENCRYPTION_ENABLE_PROPERTY_NAME		= "encryption_enable";
	public static final String ENCRYPTION_KEY_PROPERTY_NAME			= "encryption_key";
}
