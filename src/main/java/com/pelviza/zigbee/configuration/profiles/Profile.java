/*
 * Names a set of string settings; profiles sort by name and clone into a copy with its own
 * settings map.
 */
package com.pelviza.zigbee.configuration.profiles;

import java.util.HashMap;

public class Profile implements Comparable, Cloneable
{
	private String name;
	private HashMap<String,String> setting;
	public Profile(String name)
	{	
		setting = new HashMap<String,String>();
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public HashMap<String,String> getSettings()
	{
		return setting;
	}
	
	public HashMap<String, String> setSettings(HashMap<String, String> setting)
	{
		// Entries are copied into a fresh map, so later changes to the caller's map don't reach
		// this profile; the new map is returned.
		this.setting = new HashMap<String,String>();
		
		for (String key : setting.keySet()) {
			this.setting.put(key, setting.get(key));					
		}
		return this.setting;
	}
	
	@Override
	public Object clone()
	{
		Profile ret = new Profile(name);
		for (String key : setting.keySet())
		{
			ret.setting.put(key, setting.get(key));
		}
		return ret;
	}
	
	public int compareTo(Object o)
	{
		// The cast is unchecked, so comparing against a non-Profile throws ClassCastException.
		Profile p = (Profile)o;
		return this.name.compareTo(p.name);
	}
}
