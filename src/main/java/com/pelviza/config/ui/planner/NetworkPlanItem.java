package com.pelviza.config.ui.planner;

import com.l2fprod.common.propertysheet.Property;

import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/** 
 * Implementation of <code>NetworkPlanItem</code> interface represents a network plan item
 * to be used with the Network Planner application.
 * 
 * <p>Each network plan item has an icon and a type that is considered to classify 
 * the item and separate it from others.</p>
 * 
 */
public interface NetworkPlanItem {

	/**
	 * Returns the item's icon.
	 * 
	 * @return The item's icon.
	 * 
	 * @see #setIcon(Icon)
	 */
	public Icon getIcon();

	/**
	 * Sets the item's icon.
	 * 
	 * @param icon The item's icon.
	 * 
	 * @see #getIcon()
	 */
	public void setIcon(Icon icon);

	/**
	 * Returns the item's name.
	 * 
	 * @return Item's name.
	 * 
	 * @see #setName(String)
	 */
	public String getName();

	/**
	 * Sets the item's name.
	 * 
	 * @param name Item's name.
	 * 
	 * @see #getName()
	 * @see #setSetting(String, Object)
	 */
	public void setName(String name);

	/**
	 * Returns the item's description.
	 * 
	 * @return Item's description.
	 * 
	 * @see #setDescription(String)
	 */
	public String getDescription();
	
	/**
	 * Sets a description for the item.
	 * 
	 * @param description Item's description.
	 * 
	 * @see #getDescription()
	 * @see #setSetting(String, Object)
	 */
	public void setDescription(String description);
	
	/**
	 * Returns the item type.
	 * 
	 * @return Item type.
	 */
	public String getType();

	/**
	 * Sets the network plan to which this item is associated.
	 * 
	 * @param plan The network plan to set for this item, or null.
	 * 
	 * @see #getPlan()
	 */
	public void setPlan(NetworkPlan plan);
	
	/**
	 * Returns the network plan to which this item is associated.
	 * 
	 * @return The network plan or null if none is associated to this item.
	 * 
	 * @see #setPlan(NetworkPlan)
	 */
	public NetworkPlan getPlan();

	/**
	 * Returns the value of a given setting, or null if the requested
	 * setting does not exist.
	 * 
	 * @param name Setting name.
	 * 
	 * @return The setting value.
	 */
	public Object getSetting(String name);

	/**
	 * Sets the value of a setting, creating it if does not exist.
	 * 
	 * @param name Setting name.
	 * @param value Setting value. If null, this setting value will be set to null.
	 * 
	 * @see #getSetting(String)
	 */
	public void setSetting(String name, Object value);

	/**
	 * Returns all settings for this object.
	 * 
	 * @param settings Map to fill with the managed settings.
	 * 
	 * @see #setSettings(Map)
	 */
	public void getSettings(Map<String, Object> settings);
	
	/**
	 * Sets the given map as the new values for the managed settings.
	 * 
	 * @param settings Map with the new values of the managed settings.
	 * 
	 * @see #getSettings(Map)
	 */
	public void setSettings(Map<String, Object> settings);

	/**
	 * Returns the names of all managed settings.
	 * 
	 * @return All the names of managed settings.
	 */
	public Set<String> getSettingNames();
	
	/**
	 * Resets all settings to the default values.
	 */
	public void resetSettings();
	
	/**
	 * Returns all properties of this item.
	 * 
	 * @return The item's properties.
	 */
	public Property[] getProperties();
	
}
