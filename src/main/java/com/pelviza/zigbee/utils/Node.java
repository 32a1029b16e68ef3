package com.pelviza.zigbee.utils;

/**
 * One device of the network, with its addresses and identifier held as strings.
 */
public class Node{
	public enum Type{
		COORDINATOR,
		ROUTER,
		END_NODE;
	}
	private Type type;
	public String extAddress;
	public String netAddress;
	public String parentAddress;
	public String nodeID;
	
	public Node(int type, String extAddress, String netAddress, String parentAddress, String nodeID){
		this.extAddress = extAddress;
		this.netAddress = netAddress;
		this.parentAddress = parentAddress;
		this.nodeID = nodeID;
		
		// Type codes 0, 1 and 2 map to coordinator, router and end node; any other code leaves the
		// type null.
		switch(type){
			case 0:
				this.type = Type.COORDINATOR;
				break;
			case 1:
				this.type = Type.ROUTER;
				break;
			case 2:
				this.type = Type.END_NODE;
				break;
			default:
				break;
		}
	}
	/**
	 * Empty strings rather than null, so equals can compare a node whose fields were never set;
	 * the type stays null until setType.
	 */
	public Node(){
		type = null;
		extAddress = "";
		netAddress = "";
		parentAddress = "";
		nodeID = "";
	}
	/**
	 * @return the extAddress
	 */
	public String getExtAddress() {
		return extAddress;
	}
	/**
	 * @param extAddress the extAddress to set
	 */
	public void setExtAddress(String extAddress) {
		this.extAddress = extAddress;
	}
	/**
	 * @return the netAddress
	 */
	public String getNetAddress() {
		return netAddress;
	}
	/**
	 * @param netAddress the netAddress to set
	 */
	public void setNetAddress(String netAddress) {
		this.netAddress = netAddress;
	}
	/**
	 * @return the nodeID
	 */
	public String getNodeID() {
		return nodeID;
	}
	/**
	 * @param nodeID the nodeID to set
	 */
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
	/**
	 * @return the parentAddress
	 */
	public String getParentAddress() {
		return parentAddress;
	}
	/**
	 * @param parentAddress the parentAddress to set
	 */
	public void setParentAddress(String parentAddress) {
		this.parentAddress = parentAddress;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(Type type) {
		this.type = type;
	}
	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof Node)){
			return false;
		}
		Node n = (Node) obj;
		
		// The strings are compared with equals on this node's fields, so they must not be null;
		// the type is an enum and compared by identity.
		if(this.type == n.type && this.extAddress.equals(n.extAddress)
				&& this.netAddress.equals(n.netAddress) && this.parentAddress.equals(n.parentAddress)
				&& this.nodeID.equals(n.nodeID)){
			return true;
		}
		return false;
	}
	@Override
	public String toString(){
		return "NodeID: " + nodeID +
		"\nType: " + type + 
		"\nExtAddress: " + extAddress + 
		"\nNetAddress: " + netAddress + 
		"\nParentAddress: " + parentAddress + "\n";
	}
}
