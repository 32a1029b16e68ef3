/*
 * Maps device type identifiers to display names and settings info for mesh coordinators and nodes,
 * using two fixed tables held by one lazily created instance. Each lookup compares the stored aid
 * by exact, case-sensitive string equality and returns the first match. Misses fall back to one of
 * three static entries built when the class loads, which calls ConfigResource for their names.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.config.util.ConfigResource;

import javax.swing.Icon;

public class MeshManager 
{
	
	public static final String UNKNOWN_COORDINATOR_AID = "0xFFFF";
	public static final String UNKNOWN_NODE_AID = "0xFFFE";
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MeshManager self = null;
	private static Icon meshIcon = null;
	
	private static MeshTypeInfo otherMeshCoordinatorType = new MeshTypeInfo(
			ConfigResource.getUiRbString("GenericMeshCoordinatorType"), 
			UNKNOWN_COORDINATOR_AID, "0x0000", "MeshNetworkImage16", true);
	private static MeshTypeInfo otherMeshNodeType = new MeshTypeInfo(
			ConfigResource.getUiRbString("OtherMeshNodeType"), 
			UNKNOWN_NODE_AID, "0x0000", "MeshNodeImage", false);
	private static MeshTypeInfo unknownMeshType = new MeshTypeInfo(
			ConfigResource.getUiRbString("MeshUnknownNodeType"), 
			"0x0000", "0x0000", "MeshNodeImage", false);
	
	/**
	 * The fallback coordinator entry sits in this table, so a lookup for UNKNOWN_COORDINATOR_AID
	 * finds it like any other coordinator.
	 */
	private MeshTypeInfo coordinators[] = new MeshTypeInfo[] {
			new MeshTypeInfo("Digi ConnectPort X8", "0x0001", "0x0000", "MeshNetworkImage16", true),
			new MeshTypeInfo("Digi ConnectPort X4", "0x0002", "0x0000", "MeshNetworkImage16", true),
			new MeshTypeInfo("Digi ConnectPort X2", "0x0003", "0x0000", "MeshNetworkImage16", true),
			otherMeshCoordinatorType
	};
	
	private MeshTypeInfo nodes[] = new MeshTypeInfo[] {
			new MeshTypeInfo("RS-232 Adapter", "0x0005", null, "MeshNodeImage", false),
			new MeshTypeInfo("RS-485 Adapter", "0x0006", null, "MeshNodeImage", false),
			new MeshTypeInfo("Sensor Adapter", "0x0007", null, "MeshNodeImage", false),
			new MeshTypeInfo("Wall Router", "0x0008", null, "MeshNodeImage", false),
			new MeshTypeInfo("RS-232PH Adapter (Power Harvester)", "0x0009", null, "MeshNodeImage", false),
			new MeshTypeInfo("Digital I/O Adapter", "0x000A", null, "MeshNodeImage", false),
			new MeshTypeInfo("Analog I/O Adapter", "0x000B", null, "MeshNodeImage", false),
			otherMeshNodeType
	};

	/**
	 * Gets the singleton instance
	 * 
	 * @return The singleton {@link MeshManager} instance
	 */
	public static MeshManager getInstance() 
	{
		if (self == null)
			self = new MeshManager();
		return self;
	}
	
	/**
	 * Returns the internal array itself, so changing an element changes the results of every later
	 * lookup.
	 */
	public MeshTypeInfo[] getCoordinators() 
	{
		return coordinators;
	}
	
	public MeshTypeInfo[] getNodeTypes() 
	{
		return nodes;
	}
	
	public String getAdapterName(final String productId) 
	{
		// Only the last two characters are kept: "0x000B" gives "0x000B" and matches the analog
		// adapter, but "0x000b" gives "0x000b" and matches nothing. A null id, or one shorter than
		// two characters, throws.
		String aid = "0x00" + productId.substring(productId.length() - 2);
		
		for(int i = 0; i < coordinators.length; i++) 
		{
			if (coordinators[i].aid.equals(aid))
				return coordinators[i].name;
		}
		
		for(int i = 0; i < nodes.length; i++) 
		{
			if (nodes[i].aid.equals(aid))
				return nodes[i].name;
		}
		
		// No table holds this entry, and its aid is "0x0000".
		return unknownMeshType.name;
	}
	
	/**
	 * Unlike getAdapterName, the aid is not rebuilt here. A null aid never matches, so it reaches
	 * the unknown entry.
	 */
	public MeshSettingsInfo getSettingsInfo(final String aid) 
	{
		for(int i = 0; i < coordinators.length; i++) 
		{
			if (coordinators[i].aid.equals(aid))
				return coordinators[i].getMeshSettingsInfo();
		}
		
		for(int i = 0; i < nodes.length; i++) 
		{
			if (nodes[i].aid.equals(aid))
				return nodes[i].getMeshSettingsInfo();
		}
		
		return unknownMeshType.getMeshSettingsInfo();
	}
	
	public String getCoordinatorType(final String aid) 
	{
		for(int i = 0; i < coordinators.length; i++) 
		{
			if (coordinators[i].aid.equals(aid))
				return coordinators[i].name;
		}
		// A miss returns the same name as the table's own last entry.
		return otherMeshCoordinatorType.name;
	}

	public String getNodeType(final String aid) 
	{
		for(int i = 0; i < nodes.length; i++) 
		{
			if (nodes[i].aid.equals(aid))
				return nodes[i].name;
		}
		return otherMeshNodeType.name;
	}
	
	/**
	 * Searches only the table chosen by the flag. On a miss it returns that table's generic entry,
	 * never the unknown type.
	 */
	public MeshSettingsInfo getSettingsInfoByProductType(final String aid, final boolean coordinator) 
	{
		if (coordinator) 
		{
			for(int i = 0; i < coordinators.length; i++) 
			{
				if (coordinators[i].aid.equals(aid))
					return coordinators[i].getMeshSettingsInfo();
			}
			return otherMeshCoordinatorType.getMeshSettingsInfo();
		} 
		else 
		{
			for(int i = 0; i < nodes.length; i++) 
			{
				if (nodes[i].aid.equals(aid))
					return nodes[i].getMeshSettingsInfo();
			}
			return otherMeshNodeType.getMeshSettingsInfo();
		}
	}
	
	/**
	 * Private constructor to prevent instantiation of this singleton
	 */
	private MeshManager() 
	{
		
	}
}
