package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.config.util.ConfigResource;
import com.l2fprod.common.propertysheet.Property;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Mesh network plan item in charge of defining a network and its properties.
 */
public class MeshNetworkPlanItem extends MeshPlanItemBase {

	/**
	 * Constructs a new instance of MeshNetworkPlanItem based on the given 
	 * network type.
	 *  
	 * @param networkType
	 *            String representation of the network type of this item.
	 * @param adapterType
	 *            String representation of the adapter type.
	 */
	public MeshNetworkPlanItem(String networkType, String adapterType) {
		// The type shown is a formatted string built from networkType, not the raw value.
		super(ConfigResource.getUiRbString("MeshNetworkTypeFmt", new String[] { networkType }), adapterType);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 *            Existing plan item.
	 */
	public MeshNetworkPlanItem(MeshNetworkPlanItem other) {
		super(other);
	}

	/**
	 * Override to set the default icon.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#getIcon()
	 */
	public Icon getIcon() {
		if (icon == null) {
			// A type missing from the registry gives a NullPointerException here.
			icon = ZigbeeTypeRegistry.getInstance().getZigbeeTypeInfo(adapterType).getIcon();
		}
		return icon;
	}

	/**
	 * Override so <code>setName()</code> modifies the
	 * <code>NETWORK_NAME_PROPERTY_NAME</code> setting.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#setName(java.lang.String)
	 */
	public void setName(String name) {
		// The name lives only in settings, so setting it notifies the plan and is carried over by
		// the copy constructor.
		setSetting(MeshConstants.NETWORK_NAME_PROPERTY_NAME, name);
	}

	/**
	 * Override so <code>getName()</code> returns the
	 * <code>NETWORK_NAME_PROPERTY_NAME</code> setting.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#getName()
	 */
	public String getName() {
		// Throws ClassCastException if this setting holds a non-String value.
		String name = (String) getSetting(MeshConstants.NETWORK_NAME_PROPERTY_NAME);
		return name != null ? name : "";
	}

	/**
	 * Override to return the corresponding properties.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#getProperties()
	 */
	public Property[] getProperties() {
		ArrayList<Property> list = new ArrayList<Property>();
		
		// Get the category name.
		String catName = null;
		// getSettingsInfo must not return null. A missing category falls back to the
		// resource-bundle name.
		SettingsCategory category = ZigbeeTypeRegistry.getInstance().getSettingsInfo(adapterType)
				.getCategoryById(MeshConstants.MESH_GENERAL_CATEGORY_ID);
		if (category != null) {
			catName = category.getName();
		} else {
			catName = ConfigResource.getUiRbString("MeshGeneralPropertyCategory");
		}
		// Create network type property. This property is not stored in the settings.
		list.add(new NetworkTypeProperty(catName));
		
		// Create network name property. Since we overrode setName() and getName() to modify and retrieve
		// the name from the settings, we cannot add the name as settings.
		list.add(createInternalStringProperty(MeshConstants.NETWORK_NAME_PROPERTY_NAME,
				catName, 256, "MeshNetworkNamePropertyName", "MeshNetworkNamePropertyDesc"));
		
		// Add other settings.
		getSettingsProperties(list);
		
		// The type property comes first, then the name, then the adapter settings.
		return list.toArray(new Property[list.size()]);
	}
}
