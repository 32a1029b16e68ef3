package com.pelviza.config.ui.planner;

import com.pelviza.config.ui.planner.properties.ExtendedProperty;

/**
 * Internal property of a mesh node/network, backed by a plan item setting.
 */
class InternalMeshProperty extends ExtendedProperty {

	/**
	 * Build an mesh internal property.
	 * 
	 * @param name
	 *            - the property name (setting name)
	 * @param type
	 *            - the property class type
	 * @param category
	 *            - the property category
	 * @param displayName
	 *            - the user visual representation of the property
	 * @param description
	 *            - the tooltip description
	 */
	public InternalMeshProperty(String name, Class<?> type, String category, String displayName, String description) {
		// Mesh property whose value is read from and written to the plan item setting of the same
		// name.
		super();
		setName(name);
		setType(type);
		setCategory(category);
		setDisplayName(displayName);
		setShortDescription(description);
	}

	/**
	 * Set the node object setting attached to the property that corresponds to the property name.
	 * Override from ExtendedProperty.
	 * 
	 * @see com.pelviza.config.ui.planner.properties.ExtendedProperty#readFromObject(java.lang.Object)
	 */
	public void readFromObject(Object object) {
		// The object must be a NetworkPlanItem, otherwise a ClassCastException is thrown. A
		// missing setting leaves the current value as it is.
		Object setting = ((NetworkPlanItem) object).getSetting(getName());
		if (setting != null) {
			initializeValue(setting);
		}
	}

	/**
	 * Write the node object setting with this property value.
	 * Override from ExtendedProperty.
	 * 
	 * @see com.pelviza.config.ui.planner.properties.ExtendedProperty#writeToObject(java.lang.Object)
	 */
	public void writeToObject(Object object) {
		((NetworkPlanItem) object).setSetting(getName(), getValue());
	}
}
