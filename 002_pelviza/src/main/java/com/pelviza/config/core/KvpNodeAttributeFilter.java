/*
 * Decides whether a KvpNode passes by comparing one of its attributes, visible or hidden, with a
 * fixed value; the include flag sets which outcome a match gives. Settings come from the
 * constructors or the setters and are read on each evaluate call.
 */
package com.pelviza.config.core;

public class KvpNodeAttributeFilter implements KvpNodeFilter {
	private String attribute;
	private String value;
	private boolean include = true;
	private boolean hidden = false;
	
	public KvpNodeAttributeFilter() {
		
	}
	
	public KvpNodeAttributeFilter(String attribute, String value) {
		this.attribute = attribute;
		this.value = value;
	}
	
	public KvpNodeAttributeFilter(String attribute, String value, boolean include, boolean hidden) {
		this.attribute = attribute;
		this.value = value;
		this.include = include;
		this.hidden = hidden;
	}
	
	/**
	 * A match returns the inverse of include, and any other value returns include. With
	 * include=true, a node whose attribute equals value gives false and every other node gives
	 * true. The value field must be non-null here because equals is called on it.
	 */
	public boolean evaluate(KvpNode node) {
		String nodeAttr = null;
		
		if (hidden)
			nodeAttr = node.getHiddenAttribute(attribute);
		else
			nodeAttr = node.getAttribute(attribute);
		
		if (value.equals(nodeAttr))
			return !include;
		
		return include;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttributeValue(String value) {
		this.value = value;
	}

	public String getAttributeValue() {
		return value;
	}
	
	public void setInclude(boolean include) {
		this.include = include;
	}
	
	public boolean getInclude() {
		return include;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean getHidden() {
		return hidden;
	}

}
