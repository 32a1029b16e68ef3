/*
 * Builds a read-only summary of one ZigBee node. At the top, a gateway panel shows the gateway's
 * address, channel and PAN ID. Below it, a key-value table lists the node's fields. Both
 * constructors run the base view first and then setupLayout, which creates the table that
 * refreshView later fills. The gateway labels are set only once, while refreshView rebuilds the
 * table content from the node each time it runs. validateChanges reports no errors, since nothing
 * here can be edited.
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
import javax.swing.JPanel;

public class ZigbeeSummaryView extends ZigbeeConfigView {

	protected CustomPanel mainPanel;
	protected GridContentPanel gatewayPanel;
	protected KvpTable table;

	public ZigbeeSummaryView(Device dev, ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode) throws Exception {
		super(dev, zigbeeNetwork, zigbeeNode, false);
		// Must run after super, because setupLayout reads the content panel and network from the
		// base view, and refreshView needs the table it creates.
		setupLayout();
	}

	/**
	 * Construct a new ZigbeeSummaryView.
	 * 
	 * @param dev
	 *            - the configurable device
	 * @param zigbeeNetwork
	 *            - the ZigBee network
	 * @param zigbeeNode
	 *            - the ZigBee node
	 * @param autoCreateModel
	 *            - passed on to the base view
	 * @throws Exception
	 *             - if the base view cannot be constructed
	 */
	public ZigbeeSummaryView(Device dev, ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode, boolean autoCreateModel)
			throws Exception {
		super(dev, zigbeeNetwork, zigbeeNode, autoCreateModel);
		setupLayout();
	}

	@Override
	public String getName() {
		// ZigbeeNodeView appends "Title" to this string to look up the tab caption, so renaming it
		// changes the resource key.
		return "ZigbeeSummaryView";
	}

	/**
	 * The view has no editable fields, so the error collection is left unchanged.
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ZigbeeConfigView#refreshView()
	 */
	@Override
	public void refreshView() throws DeviceCommandException {
		
		// add ZigbeeNode info
		KvpNode zigbeeNodeKvp = new KvpNode();
		// Groups the node's fixed fields under one "zigbee_node" entry below an unnamed root,
		// which is the form merge receives.
		KvpNode parent = new KvpNode("zigbee_node", "", 1);
		zigbeeNodeKvp.addChild(parent);
		parent.addChild(new KvpNode("ext_addr", getZigbeeNode().getExtendedAddress(), 1));
		parent.addChild(new KvpNode("net_addr", getZigbeeNode().getNetworkAddress(), 1));
		parent.addChild(new KvpNode("node_id", getZigbeeNode().getNodeID(), 1));
		parent.addChild(new KvpNode("parent_addr", getZigbeeNode().getParentNetworkAddress(), 1));
		parent.addChild(new KvpNode("type", getZigbeeNode().getNodeType(), 1));
		parent.addChild(new KvpNode("profile_id", getZigbeeNode().getProfile_id(), 1));
		parent.addChild(new KvpNode("mfg_id", getZigbeeNode().getMfg_id(), 1));
		
		// The fixed node fields are merged first; the node's own state tree is merged afterwards,
		// and only when it reports data.
		viewStateTree.merge(zigbeeNodeKvp, true);

		if(getZigbeeNode().getStateTree().hasData()) {
			viewStateTree.merge(getZigbeeNode().getStateTree().getTree(), true);
		}
		
		// Reloads the table from the merged tree; validate and repaint make the panel lay out and
		// draw the new rows.
		table.setKvpNode(viewStateTree);

		mainPanel.validate();
		mainPanel.repaint();
	}

	private void setupLayout() {
		JPanel viewContent = getContentPanel();
		viewContent.setLayout(new BorderLayout());
		mainPanel = new CustomPanel(getName());
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		// Device level
		Device gateway = getZigbeeNetwork().getGateway();
		gatewayPanel = new GridContentPanel(1);
		// These gateway values are read only during setup; refreshView does not update them.
		gatewayPanel.addJLabel("ZigbeeGatewayAddr", "ZigbeeGatewayAddrDesc").setText(gateway.getZigbeeGatewayAddress());
		gatewayPanel.addJLabel("ZigbeeGatewayChannel", "ZigbeeGatewayChannelDesc").setText(
				gateway.getZigbeeChannel());
		gatewayPanel.addJLabel("ZigbeeGatewayPanID", "ZigbeeGatewayPanIDDesc").setText(gateway.getZigbeePanID());
		gatewayPanel.addBlankLine();
		gatewayPanel.addBlankLine();
		
		// Node level
		table = new KvpTable();

		// populate top-level tables
		mainPanel.add(gatewayPanel, BorderLayout.NORTH);
		// The table sits in the center, so it takes all the space left below the gateway panel.
		mainPanel.add(table, BorderLayout.CENTER);

		viewContent.add(mainPanel, BorderLayout.CENTER);
	}
}
