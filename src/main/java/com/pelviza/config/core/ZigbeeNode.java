package com.pelviza.config.core;

import com.pelviza.config.util.ConfigResource;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Holds information for a given Zigbee Node
 */
public class ZigbeeNode implements LabelProvider{
	/**
	 * Resolved once when the class loads and shared by all nodes, so a later change of resource
	 * locale is not picked up by these role labels.
	 */
	private static String coordinatorText = ConfigResource.getUiRbString("ZigbeeCoordinator");
	private static String routerText = ConfigResource.getUiRbString("ZigbeeRouter");
	private static String endNodeText = ConfigResource.getUiRbString("ZigbeeEndNode");

	/**
	 * Resolved per instance when the node is built, unlike the static role labels above.
	 */
	private final String STATUS_OK =  ConfigResource.getUiRbString("ZigbeeNodeStatusOK");
	private final String STATUS_NOT_FOUND =  ConfigResource.getUiRbString("ZigbeeNodeStatusNotFound");
	/**
	 * Constructor to build a node from its network information
	 */
	public ZigbeeNode(ZigbeeNetwork owningNetwork, String nodeID, String netAddr, String extAddr, String type, String deviceType, String parentAddr, String mfg_id, String profile_id, boolean found){
		this.nodeID = nodeID;
		this.netAddr = netAddr;
		this.extAddr = extAddr;
		this.type = type;
		this.deviceType = deviceType;
		this.parentAddr = parentAddr;
		this.mfg_id = mfg_id;
		this.profile_id = profile_id;
		this.owningNetwork = owningNetwork;
		this.found = found;

		// When a ZigbeeNode is created, we fill the ZigbeeNode with its
		// setting and state information.
		this.settingTree = new ZigbeeSettingTree(this);
		this.stateTree = new ZigbeeStateTree(this);
	}

	public void setNodeID(String nodeID){
		this.nodeID = nodeID;
	}

	public String getMfg_id() {
		return mfg_id;
	}

	public String getProfile_id() {
		return profile_id;
	}

	public boolean getFound() {
		return found;
	}

	/**
	 * Gets the Node ID associated with this network node
	 */
	public String getNodeID(){
		return nodeID;
	}

	/**
	 * Gets the Network Address associated with this network node
	 */
	public String getNetworkAddress(){
		return netAddr;
	}

	/**
	 * Gets the Extended Address associated with this network node
	 */
	public String getExtendedAddress(){
		return extAddr;
	}

	/**
	 * Gets the Type associated with this network node
	 */
	public String getNodeType(){
		return type;
	}

	/**
	 * Gets the Device Type associated with this network node
	 */
	public String getDeviceType(){
		return deviceType;
	}

	/**
	 * Gets the network address of the parent node for router and end nodes
	 */
	public String getParentNetworkAddress(){
		return parentAddr;
	}

	public ZigbeeNetwork getOwningNetwork() {
		return owningNetwork;
	}

	public void setOwningNetwork(ZigbeeNetwork owningNetwork) {
		this.owningNetwork = owningNetwork;
	}

	public ZigbeeSettingTree getSettingTree() {
		return settingTree;
	}

	public void setSettingTree(ZigbeeSettingTree settingTree) {
		this.settingTree = settingTree;
	}

	public ZigbeeStateTree getStateTree() {
		return stateTree;
	}

	public void setStateTree(ZigbeeStateTree stateTree) {
		this.stateTree = stateTree;
	}

	public boolean isGateway() {
		// A node with no owning network is never the gateway; with a network, the match is a
		// case-insensitive comparison of extended addresses.
		if (this.owningNetwork != null) {
			String zigbeeGatewayAddress = this.owningNetwork.getGateway().getZigbeeGatewayAddress();
			// Throws if extAddr is null, since the comparison is made on this node's address.
			return this.extAddr.equalsIgnoreCase(zigbeeGatewayAddress);
		}
		return false;
	}
	//==================================================================
	// FIELDS
	//==================================================================
	String nodeID = "";
	String netAddr = "";
	String extAddr = "";
	String type = "";
	String deviceType = "";
	String parentAddr = "";
	String mfg_id = "";
	String profile_id = "";
	ZigbeeNetwork owningNetwork;
	ZigbeeSettingTree settingTree;
	ZigbeeStateTree stateTree;
	boolean found;

	@Override
	public String toString() {
		// Falls back to the extended address when the node ID is empty or only whitespace, so the
		// label is never blank for a node that has an extended address.
		String text = new String(getNodeID());
		if (text.trim().length() == 0)
			text = getExtendedAddress();
		return text;
	}

	@Override
	public String getText() {
		return toString();
	}

	@Override
	public Icon getIcon() {
		// Never null from the registry; unknown or short device types map to the fallback type and
		// its end-node icon.
		return ZigbeeTypeRegistry.getInstance().getZigbeeTypeInfo(deviceType).getIcon();
	}

	/* Returns the color associated with the ZigbeeNode */
	public Color getColor(){
		// A node that was not found is shown red whatever its type; otherwise "0" is green, "1" is
		// yellow and any other value is cyan.
		if (!getFound()) {
			return Color.RED;
		}
		// Any green (#0) node is a coordinator
		if (getNodeType().equals("0"))
			return Color.GREEN;
		else if (getNodeType().equals("1"))
			return Color.YELLOW;
		return Color.CYAN;
	}

	/* Returns the ZigBee node type associated with the ZigbeeNode */
	public String getRole() {
		String nodeType = getNodeType();
		// Any type other than "0" or "1", including an empty string, is reported as an end node.
		if (nodeType.equalsIgnoreCase("0"))
			return coordinatorText;
		else if (nodeType.equalsIgnoreCase("1"))
			return routerText;
		else
			return endNodeText;
	}

	public String getAdapterName() {
		String devType = getDeviceType();
		// The registry's getAdapterName calls length() on its argument, so a null device type is
		// turned into "" first.
		devType = devType == null ? "" : devType;
		
		return ZigbeeTypeRegistry.getInstance().getAdapterName(devType);
	}

	public String getStatus() {
		return getFound() ? STATUS_OK : STATUS_NOT_FOUND;
	}
	
	@Override
	public String getToolTipText() {
		// Builds HTML for a Swing tooltip; the node ID line is left out when the ID is empty,
		// while the other lines always appear.
		StringBuilder txt = new StringBuilder("<html>");
		txt.append("<b>");
		txt.append(getText());
		txt.append("</b> ");
		txt.append("<br><b>");
		txt.append(ConfigResource.getUiRbString("ZigbeeDeviceType"));
		txt.append("</b> ");
		txt.append(getAdapterName());
		if (getNodeID().length() > 0) {
			txt.append("<br><b>");
			txt.append(ConfigResource.getUiRbString("ZigbeeNodeID"));
			txt.append("</b> ");
			txt.append(getNodeID());
		}
		txt.append("<br><b>");
		txt.append(ConfigResource.getUiRbString("ZigbeeExtAddress"));
		txt.append("</b> ");
		txt.append(getExtendedAddress());
		txt.append("<br><b>");
		txt.append(ConfigResource.getUiRbString("ZigbeeNodeType"));
		txt.append("</b> ");
		txt.append(getRole());
		txt.append("<br><b>");
		txt.append(ConfigResource.getUiRbString("ZigbeeStatus"));
		txt.append("</b> ");
		txt.append(getStatus());
		txt.append("</html>");

		return txt.toString();
	}
}
