/*
 * Describes one device entry of a manifest: identifier, owning network ID, type, description,
 * timestamp text, radio settings and free-text notes. The timestamp is kept as a string but is
 * only accepted when it parses with the shared date pattern. The copy constructor builds a
 * separate radio and notes list from another device. Equality uses only the identifier and network
 * ID.
 */
package com.pelviza.zigbee.configuration.manifest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ManifestDevice {

	/**
	 * One formatter serves every instance, both to render Date values and to check incoming
	 * strings.
	 */
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("MMM d, yyyy HH:mm:ss Z");
	
	private String identifier;
	private String networkID;
	private String deviceType;
	private String description;
	private String timestamp;
	private List<String> notes;
	
	private ManifestRadio radio;
	
	public ManifestDevice(String identifier, String deviceType, String networkID) {
		this.identifier = identifier;
		this.networkID = networkID;
		this.deviceType = deviceType;
		// Description and timestamp start as empty strings and the radio starts with an empty
		// adapter type, so toString and the XML writer get values rather than null for these.
		this.description = "";
		this.timestamp = "";
		this.radio = new ManifestRadio("");
		this.notes = new LinkedList<String>();
	}
	
	public ManifestDevice(String identifier, String deviceType) {
		this(identifier, null, deviceType);
	}
	
	public ManifestDevice(ManifestDevice device) {
		this(device.getIdentifier(), device.getDeviceType(), device.getNetworkID());
		this.setDescription(device.getDescription());
		// The empty default is skipped because parsing "" throws ParseException; any other value
		// came through setTimestamp and so has already parsed once.
		if (!device.getTimestamp().equals("")) {
			try {
				this.setTimestamp(device.getTimestamp());
			} catch (ParseException e) {
				// this shouldn't happen...
				e.printStackTrace();
			}
		}
		// A fresh radio and the separate notes list are filled, so the copy can be edited without
		// touching the source device.
		this.setDeviceRadio(new ManifestRadio(device.getDeviceRadio()));
		this.notes.addAll(device.getNotes());
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getNetworkID() {
		return networkID;
	}

	public void setNetworkID(String networkID) {
		this.networkID = networkID;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = DATE_FORMATTER.format(timestamp);
	}
	
	public void setTimestamp(String timestamp) throws ParseException {
		// Parsing serves only as validation: the parsed Date is discarded and the text is stored
		// as given, and on failure the old value stays.
		DATE_FORMATTER.parse(timestamp);
		this.timestamp = timestamp;
	}

	public ManifestRadio getDeviceRadio() {
		return radio;
	}

	public void setDeviceRadio(ManifestRadio radio) {
		this.radio = radio;
	}

	public List<String> getNotes() {
		return notes;
	}
	
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        ManifestDevice device2 = (ManifestDevice)obj;
        // Description, type, timestamp, radio and notes play no part, so two devices with the same
        // identifier and network ID are equal.
        if (this.getIdentifier().equals(device2.getIdentifier())
        		&& this.getNetworkID().equals(device2.getNetworkID())) {
        	return true;
        } else {
        	return false;
        }
    }

	public String toString() {
		String value = "Device (ID=" + this.getIdentifier() + ", Type=" + this.getDeviceType() + ", Owner="+ this.getNetworkID() +")" + "\n";
		value += "\tDescription=" + this.getDescription() + "\n";
		value += "\tTimestamp=" + this.getTimestamp() + "\n";
		// Each radio line is indented one tab under the device header.
		for (String line : this.getDeviceRadio().toString().split("\n")) {
			value += "\t" + line + "\n";
		}
		for (String note : this.getNotes()) {
			value += "\tNote=" + note + "\n";
		}
		return value;
	}
	
}
