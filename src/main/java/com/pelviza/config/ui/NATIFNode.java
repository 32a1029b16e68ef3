package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;

import java.util.List;

/**
 * <p>Instances of this class represent the model for an interface instance and its NAT PAT rules.</p>
 *
 * @see NatPatNode
 */
public class NATIFNode {

	private String   name;

	private Boolean  enabled;
	private String   ifName;
	private Integer  maxEntries;

	private int      index;

	List<NatPatNode> patNodes;

	KvpField         ifNameField;
	KvpField         ifEnabled;
	KvpField         ifMaxEntries;


	/**
	 * <p>Default constructor.</p>
	 */
	public NATIFNode() {
	}

	/**
	 * <p>Creates an instance of NATIFNode with the specified parameters</p>
	 *
	 * @param index - Index of the instance.
	 * @param ifNameField - Interface name tree field.
	 * @param ifEnabled - Enabled state tree field.
	 * @param ifMaxEntries - Maximum entries tree field.
	 */
	public NATIFNode(int index, KvpField ifNameField, KvpField ifEnabled, KvpField ifMaxEntries) {
		this.ifNameField = ifNameField;
		this.ifEnabled = ifEnabled;
		this.ifMaxEntries = ifMaxEntries;
		this.index = index;
		// The enabled field is read without a null check, so it is required, unlike the name and
		// max-entries fields.
		this.enabled = RciProtocol.parseOnOff(this.ifEnabled.getStringValue());
		if (this.ifNameField != null && this.ifNameField.getStringValue() != null && this.ifNameField.getStringValue().length() > 0)
			this.ifName = this.ifNameField.getStringValue();
		else
			this.ifName = null;
		// An absent or empty max entries value defaults to 256. A non-numeric value throws
		// NumberFormatException from the constructor.
		if (this.ifMaxEntries != null && this.ifMaxEntries.getStringValue() != null && this.ifMaxEntries.getStringValue().length() > 0)
			this.maxEntries = Integer.valueOf(this.ifMaxEntries.getStringValue());
		else
			this.maxEntries = 256; // Default value
	}

	public List<NatPatNode> getPatNodes() {
		return patNodes;
	}

	public void setPatNodes(List<NatPatNode> patNodes) {
		this.patNodes = patNodes;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
		// Setters write through to the backing tree field, so a node made with the default
		// constructor throws when a setter is used.
		this.ifEnabled.setStringValue(RciProtocol.onOffString(this.enabled));
	}

	public String getIfName() {
		return ifName;
	}

	public void setIfName(String ifName) {
		this.ifName = ifName;
		this.ifNameField.setStringValue(this.ifName);
	}

	public String getName() {
		// Display names are 1-based: index 0 shows as "Instance 1".
		return "Instance " + (index+1);
	}

	public void setName(String name) {
		// The stored name is never read; getName derives the name from the index.
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Integer getMaxEntries() {
		return maxEntries;
	}

	public void setMaxEntries(Integer maxEntries) {
		this.maxEntries = maxEntries;
		this.ifMaxEntries.setStringValue(this.maxEntries.toString());
	}
	
	public KvpField getIfEnabledField() {
		return ifEnabled;
	}


}
