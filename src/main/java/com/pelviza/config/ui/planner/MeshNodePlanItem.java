package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.config.util.ConfigResource;
import com.l2fprod.common.propertysheet.Property;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Mesh node plan item in charge of defining a node and its properties.
 */
public class MeshNodePlanItem extends MeshPlanItemBase {
	
	/**
	 * Constructs a new instance of MeshNodePlanItem based on the given 
	 * node type.
	 *  
	 * @param nodeType
	 *            String representation of the node type of this item.
	 * @param adapterType
	 *            String representation of the adapter type.
	 */
	public MeshNodePlanItem(String nodeType, String adapterType) {
		super(nodeType, adapterType);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 *            Existing plan item.
	 */
	public MeshNodePlanItem(MeshNodePlanItem other) {
		super(other);
	}

	/**
	 * Override to set the default icon.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#getIcon()
	 */
	public Icon getIcon() {
		if (icon == null) {
			icon = ZigbeeTypeRegistry.getInstance().getZigbeeTypeInfo(adapterType).getIcon();
		}
		return icon;
	}

	/**
	 * Override so <code>setName()</code> modifies the
	 * <code>NODE_ID_PROPERTY_NAME</code> setting.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#setName(java.lang.String)
	 */
	public void setName(String name) {
		// The node name is the node_id setting, so renaming a node changes that device setting.
		setSetting(MeshConstants.NODE_ID_PROPERTY_NAME, name);
	}

	/**
	 * Override so <code>getName()</code> returns the
	 * <code>NODE_ID_PROPERTY_NAME</code> setting.
	 * 
	 * @see com.pelviza.config.ui.planner.DefaultNetworkPlanItem#getName()
	 */
	public String getName() {
		// Throws ClassCastException if node_id holds a non-String value.
		String name = (String)getSetting(MeshConstants.NODE_ID_PROPERTY_NAME);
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
		// Create node type property. This property is not stored as setting.
		list.add(new NodeTypeProperty(catName));
		
		// Add other settings.
		getSettingsProperties(list);
		
		return list.toArray(new Property[list.size()]);
	}
}
