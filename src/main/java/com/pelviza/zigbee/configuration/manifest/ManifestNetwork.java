/*
 * Holds one network from a manifest: an identifier, type and description, ordered maps of named
 * settings and devices, and one radio. The getters return the live maps, so callers fill settings
 * and devices through them. toString nests the radio and device text under the network heading.
 */
package com.pelviza.zigbee.configuration.manifest;

import java.util.LinkedHashMap;
import java.util.Map;

public class ManifestNetwork
{	
	private String networkID;
	private String networkType;
	private String description;
	
	private Map<String, String> networkSettings;
	private Map<String, ManifestDevice> devices;
	private ManifestRadio radio;
	
	public ManifestNetwork(String netID, String netType)
	{
		networkID = netID;
		networkType = netType;
		// LinkedHashMap keeps insertion order, so toString lists settings and devices in the order
		// they were added.
		networkSettings = new LinkedHashMap<String, String>();
		devices = new LinkedHashMap<String, ManifestDevice>();
		// A new network starts with a radio whose adapter type is the empty string and has no
		// attributes, until setNetworkRadio replaces it.
		radio = new ManifestRadio("");
		description = "";
	}
	
	public String getNetworkIdentifier()
	{
		return networkID;
	}
	
	public void setNetworkIdentifier(String id)
	{
		this.networkID = id;
	}
	
	public String getNetworkType()
	{
		return networkType;
	}
	
	public void setNetworkType(String type)
	{
		this.networkType = type;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String desc)
	{
		this.description = desc;
	}
	
	public Map<String, String> getNetworkSettings()
	{
		return networkSettings;
	}
	
	public Map<String, ManifestDevice> getDevices()
	{
		return devices;
	}
	
	public ManifestRadio getNetworkRadio()
	{
		return radio;
	}
	
	public void setNetworkRadio(ManifestRadio radio)
	{
		this.radio = radio;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		
		if (o == null || o.getClass() != getClass())
			return false;
		
		ManifestNetwork other = (ManifestNetwork)o;
		
		// Type and description are not compared, so networks that differ only there are equal.
		return (
				getNetworkIdentifier().equals(other.getNetworkIdentifier()) &&
				getNetworkSettings().equals(other.getNetworkSettings()) &&
				getDevices().equals(other.getDevices()) &&
				getNetworkRadio().equals(other.getNetworkRadio()));
	}
	
	@Override
	public int hashCode()
	{
		String id = getNetworkIdentifier();
		// Only the identifier is hashed; equal networks share an identifier, so this agrees with
		// equals.
		return (id == null) ? 0 : id.hashCode();
	}
	
	@Override
	public String toString()
	{
		String s = "";
		s += "Network (ID=" + getNetworkIdentifier() + ", Type=" + getNetworkType() + ")\n";
		s += "\tDescription=" + getDescription() + "\n";
		
		for (String key : getNetworkSettings().keySet())
		{
			String value = getNetworkSettings().get(key);
			s += "\t" + key + "=" + value + "\n";
		}
		
		// Splitting nested text on newlines gives each of its lines one more tab, e.g. a radio
		// attribute line already indented by one tab ends up with two.
		for (String line : getNetworkRadio().toString().split("\n"))
			s += "\t" + line + "\n";
		
		for (ManifestDevice dev : getDevices().values())
			for (String line : dev.toString().split("\n"))
				s += "\t" + line + "\n";
		
		return s;
	}
}
