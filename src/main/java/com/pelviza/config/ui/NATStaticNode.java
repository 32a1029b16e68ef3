/*
 * Holds one entry made of a destination address, net mask, gateway address, interface name, metric
 * and enabled flag, each cached as a typed value and backed by a KvpField from the configuration
 * tree. The constructor reads the fields once and fills in defaults for missing or empty text.
 * Each value setter updates both the cache and its backing field. reset writes defaults only to
 * the backing fields, so the cached values stay as they were until a new node is built from those
 * fields. The setXxxField methods swap the backing field without reloading the cache.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;

/**
 * <p>Instances of this class represent the model for the device's NAT Static rules.</p>
 */
public class NATStaticNode {

	private String     destAddr;
	private String     netMask;
	private String     gateWayAddr;
	private Boolean    enabled;
	private String     ifName;
	private Integer     metric;

	private int        index;

	KvpField    destAddrField;
	KvpField    enabledField;
	KvpField    netMaskField;
	KvpField    gateWayAddrField;
	KvpField    ifNameField;
	KvpField    metricField;

	/**
	 * Defaults to true; in this class it is only read and written through isDisplay and
	 * setDisplay.
	 */
	boolean display = true;

	/**
	 * <p>Default constructor.</p>
	 */
	public NATStaticNode() {
	}

	/**
	 * <p>Creates an instance of NATStaticNode with the specified parameters</p>
	 *
	 * @param index - Index of the instance.
	 * @param destAddrField - Destination address tree field.
	 * @param enabledField - Enabled state tree field.
	 * @param netMaskField - Network mask tree field.
	 * @param gateWayAddrField - Gateway address tree field.
	 * @param ifNameField - Interface name tree field.
	 * @param metricField - Metric tree field.
	 */
	public NATStaticNode(int index, KvpField destAddrField, KvpField enabledField, KvpField netMaskField, KvpField gateWayAddrField, KvpField ifNameField, KvpField metricField) {
		this.ifNameField = ifNameField;
		this.destAddrField = destAddrField;
		this.enabledField = enabledField;

		this.netMaskField = netMaskField;
		this.gateWayAddrField = gateWayAddrField;
		this.ifNameField = ifNameField;
		this.metricField = metricField;

		this.index = index;
		// enabledField is used without a null check, so it must be non-null; the other fields may
		// be null and then get defaults.
		this.enabled = RciProtocol.parseOnOff(this.enabledField.getStringValue());

		// Its result is replaced by the later ifName check, which leaves an empty string rather
		// than null for a missing name.
		if (this.ifNameField != null && this.ifNameField.getStringValue() != null && this.ifNameField.getStringValue().length() > 0)
			this.ifName = this.ifNameField.getStringValue();
		else
			this.ifName = null;

		if (this.destAddrField != null && this.destAddrField.getStringValue() != null && this.destAddrField.getStringValue().length() > 0)
			this.destAddr = this.destAddrField.getStringValue();
		else
			this.destAddr = "0.0.0.0"; // Default value

		if (this.netMaskField != null && this.netMaskField.getStringValue() != null && this.netMaskField.getStringValue().length() > 0)
			this.netMask = this.netMaskField.getStringValue();
		else
			this.netMask = "0.0.0.0"; // Default value

		if (this.gateWayAddrField != null && this.gateWayAddrField.getStringValue() != null && this.gateWayAddrField.getStringValue().length() > 0)
			this.gateWayAddr = this.gateWayAddrField.getStringValue();
		else
			this.gateWayAddr = "0.0.0.0"; // Default value

		if (this.ifNameField != null && this.ifNameField.getStringValue() != null && this.ifNameField.getStringValue().length() > 0)
			this.ifName = this.ifNameField.getStringValue();
		else
			this.ifName = ""; // Default value

		// Integer.valueOf throws NumberFormatException on non-numeric metric text; missing or
		// empty text gives 0.
		if (this.metricField != null && this.metricField.getStringValue() != null && this.metricField.getStringValue().length() > 0)
			this.metric = Integer.valueOf(this.metricField.getStringValue());
		else
			this.metric = 0; // Default value
	}
	
	/**
	 * <p>Resets all field values to their defaults.</p>
	 */
	public void reset() {
		// Null fields are skipped, and cached values such as enabled and destAddr are left
		// unchanged.
		if (enabledField != null) enabledField.setStringValue("off");
		if (destAddrField != null) destAddrField.setStringValue("0.0.0.0");
		if (gateWayAddrField != null) gateWayAddrField.setStringValue("0.0.0.0");
		if (ifNameField != null) ifNameField.setStringValue("");
		if (metricField != null) metricField.setStringValue("0");
		if (netMaskField != null) netMaskField.setStringValue("0.0.0.0");
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
		// The backing field must be set; the flag is written back as text through
		// RciProtocol.onOffString.
		this.enabledField.setStringValue(RciProtocol.onOffString(this.enabled));
	}

	public String getIfName() {
		return ifName;
	}

	public void setIfName(String ifName) {
		this.ifName = ifName;
		this.ifNameField.setStringValue(this.ifName);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
		this.destAddrField.setStringValue(this.destAddr);
	}

	public KvpField getDestAddrField() {
		return destAddrField;
	}

	public void setDestAddrField(KvpField destAddrField) {
		// Replaces only the backing field; getDestAddr still returns the value read at
		// construction or last set.
		this.destAddrField = destAddrField;
	}

	public KvpField getEnabledField() {
		return enabledField;
	}

	public void setEnabledField(KvpField enabledField) {
		this.enabledField = enabledField;
	}

	public String getGateWayAddr() {
		return gateWayAddr;
	}

	public void setGateWayAddr(String gateWayAddr) {
		this.gateWayAddr = gateWayAddr;
		this.gateWayAddrField.setStringValue(this.gateWayAddr);
	}

	public KvpField getGateWayAddrField() {
		return gateWayAddrField;
	}

	public void setGateWayAddrField(KvpField gateWayAddrField) {
		this.gateWayAddrField = gateWayAddrField;
	}

	public KvpField getIfNameField() {
		return ifNameField;
	}

	public void setIfNameField(KvpField ifNameField) {
		this.ifNameField = ifNameField;
	}

	public Integer getMetric() {
		return metric;
	}

	public void setMetric(Integer metric) {
		this.metric = metric;
		// Both metric and metricField must be non-null, since toString and setStringValue are
		// called on them.
		this.metricField.setStringValue(this.metric.toString());
	}

	public KvpField getMetricField() {
		return metricField;
	}

	public void setMetricField(KvpField metricField) {
		this.metricField = metricField;
	}

	public String getNetMask() {
		return netMask;
	}

	public void setNetMask(String netMask) {
		this.netMask = netMask;
		this.netMaskField.setStringValue(this.netMask);
	}

	public KvpField getNetMaskField() {
		return netMaskField;
	}

	public void setNetMaskField(KvpField netMaskField) {
		this.netMaskField = netMaskField;
	}

	/**
	 * Returns the same cached value as isEnabled.
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}
}
