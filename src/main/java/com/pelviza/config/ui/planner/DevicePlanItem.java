package com.pelviza.config.ui.planner;

import com.pelviza.config.util.ConfigResource;

import javax.swing.Icon;

/**
 * Default implementation of a DevicePlanItem.
 */
public class DevicePlanItem extends DefaultNetworkPlanItem {

	
	/**
	 * Constructs a new instance of DevicePlanItem.
	 * 
	 * @param type
	 *            String representation of this item's type.
	 */
	public DevicePlanItem(String type) {
		super(type);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 *            Existing plan item.
	 */
	public DevicePlanItem(DevicePlanItem other) {
		super(other);
	}

	/**
	 * Override to set the default icon.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#getIcon()
	 */
	public Icon getIcon() {
		// Same lazy caching as the base class, with a device default icon.
		if (icon == null) {
			icon = ConfigResource.getImageRbIcon("DeviceImage16");
		}
		return icon;
	}
}
