package com.pelviza.config.ui.planner;

import com.pelviza.config.util.ConfigResource;
import com.l2fprod.common.propertysheet.Property;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * Default implementation of a NetworkPlanItem.
 */
public class DefaultNetworkPlanItem implements NetworkPlanItem {

	/**
	 * Shared zero-length array, so items with no properties do not allocate a new one.
	 */
	public static final Property[] EMPTY_PROPERTIES = new Property[0];

	protected Icon icon = null;
	protected String name;
	protected String description;
	protected String type;
	protected NetworkPlan plan;
	/**
	 * Insertion order is not kept. Setting values may be null.
	 */
	protected HashMap<String, Object> settings = new HashMap<String, Object>();

	/**
	 * Constructs a new instance of DefaultNetworkPlanItem.
	 * 
	 * @param type
	 *            String representation of this item's type.
	 */
	public DefaultNetworkPlanItem(String type) {
		this.type = type;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 *            Existing plan item.
	 */
	public DefaultNetworkPlanItem(NetworkPlanItem other) {
		// These go through the setters, so subclass overrides apply. For example, mesh items store
		// the name as a setting.
		setName(other.getName());
		setDescription(other.getDescription());
		setType(other.getType());
		for (String name : other.getSettingNames()) {
			setSetting(name, other.getSetting(name));
		}
		// The plan is set last, so copying the settings does not notify the plan of changes.
		setPlan(other.getPlan());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getIcon()
	 */
	public Icon getIcon() {
		// The icon is loaded lazily and cached. setIcon(null) brings back the default.
		if (icon == null) {
			icon = ConfigResource.getImageRbIcon("UnknownPlanItemImage");
		}
		return icon;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelviza.config.ui.planner.NetworkPlanItem#setIcon(javax.swing.Icon)
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getName()
	 */
	public String getName() {
		// The getters never return null. Unset text reads as "".
		return name != null ? name : "";
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getDescription()
	 */
	public String getDescription() {
		return description != null ? description : "";
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getType()
	 */
	public String getType() {
		return type != null ? type : "";
	}

	/**
	 * Sets the item's type to the new one.
	 * 
	 * @param type
	 *            The new item's type.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelviza.config.ui.planner.NetworkPlanItem#setPlan(com.pelviza.config.ui
	 * .planner.NetworkPlan)
	 */
	public void setPlan(NetworkPlan plan) {
		this.plan = plan;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getPlan()
	 */
	public NetworkPlan getPlan() {
		return plan;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getSetting(java.lang.String)
	 */
	public Object getSetting(String name) {
		return settings.get(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#setSetting(java.lang.String,
	 * java.lang.Object)
	 */
	public void setSetting(String name, Object value) {
		// Every single change notifies the owning plan, when there is one.
		settings.put(name, value);
		if (plan != null) {
			plan.itemChanged(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getSettings(java.util.Map)
	 */
	public void getSettings(Map<String, Object> settingsMap) {
		// Copies into the caller's map. Existing keys in that map are overwritten.
		settingsMap.putAll(settings);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#setSettings(java.util.Map)
	 */
	public void setSettings(Map<String, Object> settingsMap) {
		// Merges with the current settings instead of replacing them, and sends no plan
		// notification.
		settings.putAll(settingsMap);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getSettingNames()
	 */
	public Set<String> getSettingNames() {
		// This is a live view of the keys. Removing a key here also removes the setting.
		return settings.keySet();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#resetSettings()
	 */
	public void resetSettings() {
		settings.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem#getProperties()
	 */
	public Property[] getProperties() {
		return EMPTY_PROPERTIES;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Falls back to the type when the name is empty, for example to "coordinator".
		String s = getName();
		if (s.length() == 0) {
			s = getType();
		}
		return s;
	}
}
