/*
 * Resolves mesh device type strings to ZigbeeTypeInfo entries through a single registry instance
 * that is created on first use. The registry holds a coordinator table and a node table, each
 * ending with a generic catch-all entry. Device-type lookups reduce the string to a four-digit aid
 * code and search coordinators before nodes, falling back to an unknown type. Aid lookups compare
 * the whole string instead.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.planner.MeshSettingsInfo;
import com.pelviza.config.util.ConfigResource;

public class ZigbeeTypeRegistry {

	/**
	 * Catch-all aid codes for the generic coordinator and node entries that end each table.
	 */
	public static final String UNKNOWN_COORDINATOR_AID = "0xFFFF";
	public static final String UNKNOWN_NODE_AID = "0xFFFE";

	// static data
	private static ZigbeeTypeRegistry self = null;
	private static ZigbeeTypeInfo otherMeshCoordinatorType = new ZigbeeTypeInfo(
			ConfigResource.getUiRbString("GenericMeshCoordinatorType"), 
			UNKNOWN_COORDINATOR_AID, 
			"0x0000", 
			"ZigbeeCoordinatorImage16", 
			true);
	private static ZigbeeTypeInfo otherMeshNodeType = new ZigbeeTypeInfo(
			ConfigResource.getUiRbString("OtherMeshNodeType"), 
			UNKNOWN_NODE_AID, 
			"0x0000", 
			"ZigbeeEndNodeImage16", 
			false);
	/**
	 * Fallback for unmatched device types. No table entry uses its aid "0x0000", so a device type
	 * ending in "00" also resolves here.
	 */
	private static ZigbeeTypeInfo unknownMeshType = new ZigbeeTypeInfo(
			ConfigResource.getUiRbString("MeshUnknownNodeType"), 
			"0x0000", 
			"0x0000", 
			"ZigbeeEndNodeImage16", 
			false);

	/**
	 * Both tables are searched in order and the first aid match wins, so an entry placed earlier
	 * shadows a later one with the same aid.
	 */
	private ZigbeeTypeInfo[] coordinators = {
			new ZigbeeTypeInfo("Digi ConnectPort X8", "0x0001", "0x0000", "ZigbeeCoordinatorImage16", true),
			new ZigbeeTypeInfo("Digi ConnectPort X4", "0x0002", "0x0000", "ZigbeeCoordinatorImage16", true),
			new ZigbeeTypeInfo("Digi ConnectPort X2", "0x0003", "0x0000", "ZigbeeCoordinatorImage16", true),
			otherMeshCoordinatorType
	};

	private ZigbeeTypeInfo[] nodes = {
			new ZigbeeTypeInfo("RS-232 Adapter", "0x0005", null, "ZigbeeEndNodeImage16", false),
			new ZigbeeTypeInfo("RS-485 Adapter", "0x0006", null, "ZigbeeEndNodeImage16", false),
			new ZigbeeTypeInfo("Sensor Adapter", "0x0007", null, "ZigbeeEndNodeImage16", false),
			new ZigbeeTypeInfo("Wall Router", "0x0008", null, "ZigbeeRouterImage16", false),
			new ZigbeeTypeInfo("RS-232PH Adapter (Power Harvester)", "0x0009", null, "ZigbeeEndNodeImage16", false),
			new ZigbeeTypeInfo("Digital I/O Adapter", "0x000A", null, "ZigbeeEndNodeImage16", false),
			new ZigbeeTypeInfo("Analog I/O Adapter", "0x000B", null, "ZigbeeEndNodeImage16", false),
			otherMeshNodeType
	};

	public static ZigbeeTypeRegistry getInstance() {
		if (self == null)
			self = new ZigbeeTypeRegistry();

		return self;
	}

	/**
	 * Returns the internal array itself, so changes made through it affect every later lookup.
	 */
	public ZigbeeTypeInfo[] getCoordinators() {
		return coordinators;
	}
	
	public ZigbeeTypeInfo[] getNodeTypes(){
		return nodes;
	}
	
	/**
	 * Only the last two characters are kept, behind "0x00". For example "0x030008" becomes
	 * "0x0008", which matches Wall Router. The match is case-sensitive, so "0a" gives "0x000a" and
	 * misses "0x000A".
	 */
	public ZigbeeTypeInfo getZigbeeTypeInfo(String deviceType) {
		deviceType = deviceType == null ? "" : deviceType;
		// Too short to hold a type code
		if (deviceType.length() < 2)
			return unknownMeshType;
		String aid = "0x00" + deviceType.substring(deviceType.length() - 2);
		
		// Search coordinators
		for (int i = 0; i < coordinators.length; i++)
			if (coordinators[i].aid.equals(aid))
				return coordinators[i];

		// Search nodes
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].aid.equals(aid))
				return nodes[i];

		return unknownMeshType;
	}
	
	
	/**
	 * Same reduction and search order as getZigbeeTypeInfo, returning only the name, but without a
	 * null guard. ZigbeeNode.getAdapterName swaps null for an empty string before calling.
	 */
	public String getAdapterName(String deviceType) {
		// Too short to hold a type code
		if (deviceType.length() < 2)
			return unknownMeshType.name;
		String aid = "0x00" + deviceType.substring(deviceType.length() - 2);
		
		// Search coordinators
		for (int i = 0; i < coordinators.length; i++)
			if (coordinators[i].aid.equals(aid))
				return coordinators[i].name;

		// Search nodes
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].aid.equals(aid))
				return nodes[i].name;

		return unknownMeshType.name;
	}
	
	/**
	 * Compares the full aid as given, with no suffix reduction, then wraps the matched entry
	 * through MeshSettingsInfo.
	 */
	public MeshSettingsInfo getSettingsInfo(String aid) {
		// Search coordinators
		for (int i = 0; i < coordinators.length; i++)
			if (coordinators[i].aid.equals(aid))
				return MeshSettingsInfo.getMeshSettingsInfo(coordinators[i]);

		// Search nodes
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].aid.equals(aid))
				return MeshSettingsInfo.getMeshSettingsInfo(nodes[i]);

		return MeshSettingsInfo.getMeshSettingsInfo(unknownMeshType);
	}
	
	/**
	 * Unknown aids fall back to the generic coordinator name here, not to the unknown type.
	 */
	public String getCoordinatorType(String aid) {
		for (int i = 0; i < coordinators.length; i++)
			if (coordinators[i].aid.equals(aid))
				return coordinators[i].name;

		return otherMeshCoordinatorType.name;
	}

	public String getNodeType(String aid) {
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].aid.equals(aid))
				return nodes[i].name;

		return otherMeshNodeType.name;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the registry.
	 */
	private ZigbeeTypeRegistry() {
	}
}
