/*
 * Describes one mesh device type: its display name, adapter id code, firmware code, coordinator
 * flag and an icon resource key that is turned into an icon through ConfigResource on the first
 * getIcon call.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.ConfigResource;

import javax.swing.Icon;

/**
 * Holds information for a given ZigbeeTypeInfo
 */
public class ZigbeeTypeInfo {
	public String name;
	public String aid;
	public String fid;
	public boolean coordinator;
	private String iconResource;
	private Icon icon = null;

	public ZigbeeTypeInfo(String name, String aid, String fid, String iconResource, boolean coordinator) {
		this.name = name;
		this.aid = aid;
		this.fid = fid;
		this.iconResource = iconResource;
		this.coordinator = coordinator;
	}

	public String getName() {
		return name;
	}

	public String getAdapterType() {
		return aid;
	}

	public String getFirmware() {
		return fid;
	}
	
	public boolean isCoordinator() {
		return coordinator;
	}

	/**
	 * The loaded icon is cached. If the resource lookup gives null, the lookup runs again on the
	 * next call.
	 */
	public Icon getIcon() {
		if (icon == null)
			icon = ConfigResource.getImageRbIcon(iconResource);
		
		return icon;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
