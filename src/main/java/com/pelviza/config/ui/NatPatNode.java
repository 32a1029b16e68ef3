/*
 * Holds one NAT port forwarding entry as two copies of each value: a KvpField carrying the config
 * text, and a typed Java value that the table reads. The full constructor parses the fields'
 * strings into the typed values and keeps the defaults for any field passed as null. Each setter
 * updates the typed value and writes its string form back to the field. reset writes default texts
 * into the fields, and a display flag is kept alongside.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;

/**
 * Wrapper around the config fields of a NAT port forwarding entry, used for
 * editing them in the NatPatTable.
 */
public class NatPatNode {
    /**
     * Position given by the creator; this class only stores and returns it.
     */
    private int index;
    private KvpField enabledField;
    private KvpField protocolField;
    private KvpField portCountField;
    private KvpField externalPortField;
    private KvpField internalPortField;
    private KvpField internalIPAddressField;

    private Boolean enabled;
    private String protocol;
    private Integer portCount;
    private Integer externalPort;
    private Integer internalPort;
    private String internalIPAddress;
    
    /**
     * Visibility flag, true by default; this class only stores and returns it.
     */
    boolean display = true;

    public NatPatNode() {
        // Define the default values
        enabled = false;
        protocol = "tcp";
        portCount = 1;
        externalPort = 0x00;
        internalPort = 0x00;
        internalIPAddress = "0.0.0.0";
    }

    public NatPatNode(
        int index,
        KvpField enabledField,
        KvpField protocolField,
        KvpField portCountField,
        KvpField externalPortField,
        KvpField internalPortField,
        KvpField internalIPAddressField) {

        // Calling this() first means any field passed as null leaves its default in place instead
        // of a null value.
        this();

        this.index = index;
        this.enabledField = enabledField;
        this.protocolField = protocolField;
        this.portCountField = portCountField;
        this.externalPortField = externalPortField;
        this.internalPortField = internalPortField;
        this.internalIPAddressField = internalIPAddressField;

        // Init values based on config fields
        if (this.enabledField != null) {
            // Converted through RciProtocol.parseOnOff, the counterpart of the onOffString call
            // used by setEnabled.
            this.enabled = RciProtocol.parseOnOff(this.enabledField.getStringValue());
        }

        if (this.protocolField != null) {
            this.protocol = this.protocolField.getStringValue();
        }

        if (this.portCountField != null) {
            // Integer.valueOf throws NumberFormatException unless the field text is a decimal
            // integer, so text such as "80a" in any of the three numeric fields stops
            // construction.
            this.portCount = Integer.valueOf(this.portCountField.getStringValue());
        }

        if (this.externalPortField != null) {
            this.externalPort = Integer.valueOf(this.externalPortField.getStringValue());
        }
        
        if (this.internalPortField != null) {
            this.internalPort = Integer.valueOf(this.internalPortField.getStringValue());
        }

        if (this.internalIPAddressField != null) {
            this.internalIPAddress = this.internalIPAddressField.getStringValue();
        }
    }

    /**
     * Writes the default texts into whichever fields exist, while the typed values read by the
     * getters keep their current contents. The tables call this on nodes they have just removed.
     */
    public void reset() {
        if (this.enabledField != null) {
            this.enabledField.setStringValue("off");
        }

        if (this.protocolField != null) {
            this.protocolField.setStringValue("tcp");
        }

        if (this.portCountField != null) {
            this.portCountField.setStringValue("1");
        }

        if (this.externalPortField != null) {
            this.externalPortField.setStringValue("0");
        }
        
        if (this.internalPortField != null) {
            this.internalPortField.setStringValue("0");
        }

        if (this.internalIPAddressField != null) {
            this.internalIPAddressField.setStringValue("0.0.0.0");
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * Each setter writes through to its backing field, so it can only be used on a node built with
     * that field. For example, setPortCount(5) stores 5 and writes "5" to the port count field.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        this.enabledField.setStringValue(RciProtocol.onOffString(this.enabled));
    }

    public Integer getExternalPort() {
        return externalPort;
    }

    public void setExternalPort(Integer externalPort) {
        this.externalPort = externalPort;
        this.externalPortField.setStringValue(this.externalPort.toString());
    }

    public String getInternalIPAddress() {
        return internalIPAddress;
    }

    public void setInternalIPAddress(String internalIPAddress) {
        this.internalIPAddress = internalIPAddress;
        this.internalIPAddressField.setStringValue(this.internalIPAddress.toString());
    }
    
    public Integer getInternalPort() {
        return internalPort;
    }

    public void setInternalPort(Integer internalPort) {
        this.internalPort = internalPort;
        this.internalPortField.setStringValue(this.internalPort.toString());
    }

    public Integer getPortCount() {
        return portCount;
    }

    public void setPortCount(Integer portCount) {
        this.portCount = portCount;
        this.portCountField.setStringValue(this.portCount.toString());
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
        this.protocolField.setStringValue(this.protocol.toString());
    }

    public KvpField getEnabledField() {
        return enabledField;
    }

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}
    
    
}
