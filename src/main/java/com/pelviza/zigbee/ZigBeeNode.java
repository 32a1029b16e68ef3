/*
 * Holds one discovered radio node as a map of byte-array attributes keyed by short codes, plus a
 * node role. The constructor fills the MY, SH, SL, NI and MP entries, and the named getters read
 * those entries back. The generic attribute methods can read or overwrite any key, including those
 * five. Equality depends only on the serial number rebuilt from SH and SL.
 */
package com.pelviza.zigbee;

import com.pelviza.zigbee.utils.Utilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ZigBeeNode {
	
	public enum NodeType {
		
		COORDINATOR,
		ROUTER,
		END_NODE;
		
	}

	/**
	 * Keys are the short codes used below, and values are stored as passed, so callers share the
	 * arrays.
	 */
	private Map<String, byte[]> attributes;
	
	private NodeType type;
	
	/**
	 * New nodes are formed from the data they are found with: address, serial number, node ID, parent address, node type, profile ID, mfg ID
	 */
	public ZigBeeNode(byte[] networkAddress, byte[] serialNumber, byte[] nodeID, byte[] parentAddress, byte[] type, byte[] profileID, byte[] manufacturerID) {
		this.attributes = new HashMap<String, byte[]>();
		// The serial number must have at least eight bytes: bytes 0-3 become SH and bytes 4-7
		// become SL, and a shorter array throws ArrayIndexOutOfBoundsException.
		byte[] serialNumberHigh = new byte[]{serialNumber[0], serialNumber[1], serialNumber[2], serialNumber[3]};
		byte[] serialNumberLow = new byte[]{serialNumber[4], serialNumber[5], serialNumber[6], serialNumber[7]};
		
		this.attributes.put("MY", networkAddress);
		this.attributes.put("SH", serialNumberHigh);
		this.attributes.put("SL", serialNumberLow);
		this.attributes.put("NI", nodeID);
		this.attributes.put("MP", parentAddress);
		
		// Only the first byte of type is read: 0x00, 0x01 and 0x02 pick the role, and any other
		// value leaves type null until setType is called.
		switch(type[0]) {
		case 0x00:
			this.type = NodeType.COORDINATOR;
			break;
		case 0x01:
			this.type = NodeType.ROUTER;
			break;
		case 0x02:
			this.type = NodeType.END_NODE;
			break;
		default:
			break;
		}
	}

	public byte[] getNetworkAddress() {
		return attributes.get("MY");
	}

	public byte[] getSerialNumber() {
		// Rebuilds the serial from SH then SL, so replacing either entry through setAttribute
		// changes both this result and equals.
		return Utilities.concatenate(attributes.get("SH"), attributes.get("SL"));
	}

	public byte[] getNodeID() {
		return attributes.get("NI");
	}

	public byte[] getParentAddress() {
		return attributes.get("MP");
	}
	
	public boolean hasAttribute(String attribute) {
		return attributes.containsKey(attribute);
	}
	
	public byte[] getAttribute(String attribute) {
		return attributes.get(attribute);
	}
	
	public void setAttribute(String attribute, byte[] value) {
		this.attributes.put(attribute, value);
	}
	
	public NodeType getType() {
		return type;
	}

	public void setType(NodeType type) {
		this.type = type;
	}

	public String toString() {
		String str = "Device: TYPE: " + this.getType();
		// HashMap iteration has no fixed key order, so the attribute lines may appear in any
		// order.
		for(String key : this.attributes.keySet()) {
			str += "\n\t" + key + ": " + Utilities.getFormattedString(this.attributes.get(key), ":");
		}
		return str;
	}

	/**
	 * Returns the live map, so changes made through it alter this node.
	 */
	public Map<String, byte[]> getAttributes() {
		return this.attributes;		
	}
	
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        ZigBeeNode node2 = (ZigBeeNode)obj;
        return Arrays.equals(this.getSerialNumber(), node2.getSerialNumber());
    }

}
