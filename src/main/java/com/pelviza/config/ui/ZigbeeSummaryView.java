/*
 * Shows a summary of one Zigbee node: gateway address, channel and PAN ID labels at the top, and a
 * key/value table filling the rest. Construction lays out the panels and reads the gateway values
 * once. Each refreshView builds a "zigbee_node" tree from seven node getters, merges it and any
 * node state data into viewStateTree, and gives that tree to the table. No input fields are bound,
 * so validateChanges adds no errors.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Concrete implementation of <code>ZigbeeConfigView</code>
 */
public class ZigbeeSummaryView extends ZigbeeConfigView
{
	/**
	 * All three are created in setupLayout, so refreshView depends on construction having
	 * completed.
	 */
	protected CustomPanel mainPanel;
	protected GridContentPanel gatewayPanel;
	protected KvpTable table;
	
	//=========================================================================
	// Constructors
	//=========================================================================
	/**
	 * Constructs a <code>ZigbeeSummaryView</code> with the specified
	 * device, network and node
	 * 
	 * @param device The device
	 * @param network The network
	 * @param node The node
	 */
	public ZigbeeSummaryView(Device device, ZigbeeNetwork network, ZigbeeNode node) throws Exception
	{
		// Passes false as the base flag that the second constructor takes as readOnly.
		super(device, network, node, false);
		
		setupLayout();
	}
	
	/**
	 * Constructs a <code>ZigbeeSummaryView</code> with the specified
	 * device, network, node and editable flag
	 * 
	 * @param device The device
	 * @param network The network
	 * @param node The node
	 * @param readOnly Indicates whether this view is editable or not.
	 */
	public ZigbeeSummaryView(Device device, ZigbeeNetwork network, ZigbeeNode node, boolean readOnly) throws Exception
	{
		super(device, network, node, readOnly);
		
		setupLayout();
	}
	
	//=========================================================================
	// Methods
	//=========================================================================
	public String getName()
	{
		return "ZigbeeSummaryView";
	}

	@Override
	public void validateChanges(Collection<ValidationError> errors)
	{		
	}

	@Override
	public void refreshView() throws DeviceCommandException
	{
		// A fresh root is built on each refresh, holding "zigbee_node" with ext_addr, net_addr,
		// node_id, parent_addr, type, profile_id and mfg_id, each at index 1.
		KvpNode root = new KvpNode();
		KvpNode zigbeeNode = new KvpNode("zigbee_node", "", 1);
		root.addChild(zigbeeNode);
		
		zigbeeNode.addChild(
			new KvpNode("ext_addr", 
							getZigbeeNode().getExtendedAddress(), 1));
		zigbeeNode.addChild(
			new KvpNode("net_addr", 
							getZigbeeNode().getNetworkAddress(), 1));
		zigbeeNode.addChild(
			new KvpNode("node_id", 
							getZigbeeNode().getNodeID(), 1));
		zigbeeNode.addChild(
			new KvpNode("parent_addr", 
							getZigbeeNode().getParentNetworkAddress(), 1));
		zigbeeNode.addChild(
			new KvpNode("type", 
							getZigbeeNode().getNodeType(), 1));
		zigbeeNode.addChild(
			new KvpNode("profile_id", 
							getZigbeeNode().getProfile_id(), 1));
		zigbeeNode.addChild(
			new KvpNode("mfg_id", 
							getZigbeeNode().getMfg_id(), 1));
		this.viewStateTree.merge(root, true);
		
		// State data is merged only when the node reports some. Otherwise the table shows only the
		// seven identity fields merged above.
		if (getZigbeeNode().getStateTree().hasData())
			this.viewStateTree.merge(getZigbeeNode().getStateTree().getTree(), true);
		
		// The table shows the whole merged viewStateTree, not just the root built above.
		table.setKvpNode(viewStateTree);
			
		mainPanel.validate();
		mainPanel.repaint();
	}
	
	//=========================================================================
	// Internal methods
	//=========================================================================
	private void setupLayout()
	{
		JPanel panelContentPanel = getContentPanel();
		panelContentPanel.setLayout(new BorderLayout());

		mainPanel = new CustomPanel(getName());
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		// Gateway labels are filled once here and are not updated by refreshView.
		Device gateway = getZigbeeNetwork().getGateway();
		
		gatewayPanel = new GridContentPanel(1);
		JLabel label = gatewayPanel.addJLabel("ZigbeeGatewayAddr", "ZigbeeGatewayAddrDesc");
		label.setText(gateway.getZigbeeGatewayAddress());
		
		label = gatewayPanel.addJLabel("ZigbeeGatewayChannel", "ZigbeeGatewayChannelDesc");
		label.setText(gateway.getZigbeeChannel());

		label = gatewayPanel.addJLabel("ZigbeeGatewayPanID", "ZigbeeGatewayPanIDDesc");
		label.setText(gateway.getZigbeePanID());

		gatewayPanel.addBlankLine();
		gatewayPanel.addBlankLine();
		
		table = new KvpTable();

		mainPanel.add(gatewayPanel, BorderLayout.NORTH); 	
		mainPanel.add(table, BorderLayout.CENTER);
		
		panelContentPanel.add(mainPanel, BorderLayout.CENTER);
	}
}
