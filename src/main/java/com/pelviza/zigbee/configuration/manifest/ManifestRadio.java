/*
 * Stores a radio adapter type and a map of named attributes, with a copy constructor and equality
 * based on the attributes.
 */
package com.pelviza.zigbee.configuration.manifest;

import java.util.HashMap;
import java.util.Map;

public class ManifestRadio
{	
	private String adapterType;
	
	private Map<String, String> attributes;
	
	public ManifestRadio(String type)
	{
		this.adapterType = type;
		attributes = new HashMap<String, String>();
	}
	
	public ManifestRadio(ManifestRadio r)
	{
		this(r.getAdapterType());
		// Each attribute entry goes into the new radio's own map, so later puts on either radio
		// leave the other unchanged.
		getAttributes().putAll(r.getAttributes());
	}
	
	public Map<String, String> getAttributes()
	{
		return attributes;
	}
	
	public String getAdapterType()
	{
		return adapterType;
	}
	
	public void setAdapterType(String type)
	{
		this.adapterType = type;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		
		if (o == null || o.getClass() != getClass())
			return false;
		
		ManifestRadio other = (ManifestRadio)o;
		// Adapter type is ignored, so radios with identical attributes are equal; hashCode hashes
		// the same map to match.
		return getAttributes().equals(other.getAttributes());
	}
	
	@Override
	public int hashCode()
	{
		return getAttributes().hashCode();
	}
	
	@Override
	public String toString()
	{
		String s = "";
		s += "Radio Settings (AdapterType=" + getAdapterType() + ")\n";
		
		// HashMap iteration order is unspecified, so attribute lines may print in any order.
		for (String key : getAttributes().keySet())
			s += "\t" + key + "=" + getAttributes().get(key) + "\n";
		
		return s;
	}
}
