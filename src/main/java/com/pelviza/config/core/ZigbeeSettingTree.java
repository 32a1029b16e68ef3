package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * This class represents a Zigbee settings tree
 */
public class ZigbeeSettingTree extends TreeRoot {

	/**
	 * The constructor. Sets the tree root
	 * 
	 * @param owningInstance - the Zigbee node that owns the tree.
	 */
	public ZigbeeSettingTree(ZigbeeNode owningInstance) {
		super(owningInstance);
	}

	/**
	 * @see com.pelviza.config.core.TreeRoot#setTree(com.pelviza.config.core.KvpNode)
	 */
	public void setTree(KvpNode node) throws DeviceValidationException,
			DeviceCommandException {
		// The base call runs before the merge, so getRoot() is set when the merge runs; changes
		// are merged with the second argument false, unlike the one-argument merge used by
		// refreshTree.
		super.setTree(node);
		// update the fields
		getRoot().merge(node, false);

		// see if owning node node_id or network PAN changed
		ZigbeeNode zigbeeNode = (ZigbeeNode) getOwningInstance();
		// node_id and, for a gateway, pan_id are copied from the incoming node, not from the
		// merged root, so only values present in this update are applied.
		updateNodeAttributes(zigbeeNode, node);

		// The event fires only when the merge marked something changed, and the flag is cleared
		// after firing so the next update starts clean.
		if (getRoot().hasChanged()) {
			Connectware con = Connectware.getConnectware();
			ZigbeeManager manager = con.getZigbeeManager();
			ZigbeeEvent event = new ZigbeeEvent(zigbeeNode.getOwningNetwork(),
					zigbeeNode);
			manager.fireNodeChanged(event);
			getRoot().resetChanged();
		}

	}

	/**
	 * Refreshes the tree by querying the settings of the owning node
	 * 
	 * @param app
	 *            - do app or system query
	 */
	public void refreshTree(boolean app) throws DeviceCommandException {
		boolean fireModified = false;
		ZigbeeManager manager = Connectware.getConnectware()
				.getZigbeeManager();
		ZigbeeNode zigbeeNode = (ZigbeeNode) getOwningInstance();
		KvpNode settings = manager.querySettings(zigbeeNode.getOwningNetwork(),
				zigbeeNode, app);
		if (getRoot() == null)
			setRoot(new KvpNode());
		// An empty tree before the merge, or an empty query result, forces an event even when the
		// merge reports no change, so listeners hear about a first load or a cleared node.
		if (getRoot().getAllGroups().size() == 0
				|| settings.getAllGroups().size() == 0) {
			fireModified = true;
		}
		// Merging before updateNodeAttributes keeps the tree and the node's node_id in step within
		// one refresh.
		getRoot().merge(settings);
		// node ID might have changed
		updateNodeAttributes(zigbeeNode, settings);
		if (fireModified || getRoot().hasChanged()) {
			manager.fireNodeChanged(new ZigbeeEvent(zigbeeNode
					.getOwningNetwork(), zigbeeNode));
			getRoot().resetChanged();
		}
	}

	/**
	 * Sets the tree from the specified parse tree
	 * 
	 * @param tree
	 *            - the Parse tree from which to set
	 */
	public void importSettings(KvpNode tree)
			throws DeviceValidationException, DeviceCommandException {
		setTree(tree);
	}

	/**
	 * Returns a deep copy of the settings tree
	 * 
	 * @return KvpNode - return a deep copy of the settings tree
	 */
	public KvpNode exportSettings() throws DeviceCommandException {
		return getCopy();
	}

	/**
	 * Sets the settings in the settings node to the device
	 * 
	 * @param node
	 *            - the node to set
	 * @throws DeviceValidationException
	 * @throws DeviceCommandException
	 */
	public void setData(KvpNode node)
			throws com.pelviza.config.core.DeviceValidationException,
			com.pelviza.config.core.DeviceCommandException {

		// Nothing is sent to the device unless some field in the node is flagged as changed.
		if (!node.hasChanged()) {
			SystemLog
					.debug("SettingTree.setSettings - no changed fields...ignoring request");
			return;
		}
		ZigbeeManager manager = Connectware.getConnectware().getZigbeeManager();
		ZigbeeNode zigbeeNode = (ZigbeeNode) getOwningInstance();
		manager.setSettings(zigbeeNode.getOwningNetwork(), zigbeeNode, node);
	}

	/**
	 * reads a settings node node_id and PAN to see if either has changed. If
	 * so, change the node and network to match
	 * 
	 * @param node
	 *            - the node whose node_id (and network PAN, if gateway) is updated
	 * @param settings
	 *            - the settings tree which holds node_id and PAN
	 */
	private void updateNodeAttributes(ZigbeeNode node, KvpNode settings) {
		// see if owning node node_id or network PAN changed
		KvpNode nodeIDNode = settings.getChild(new String[] { "radio",
				"node_id" }, new int[] { 1, 1 });
		// A missing radio/node_id entry leaves the node's ID untouched.
		if (nodeIDNode != null)
			node.setNodeID(nodeIDNode.getStringValue());
		// Only a gateway's settings carry the network PAN, so pan_id is read only for a gateway.
		if (node.isGateway()) {
			KvpNode panIDNode = settings.getChild(new String[] { "radio",
					"pan_id" }, new int[] { 1, 1 });
			if (panIDNode != null)
				node.getOwningNetwork().setPanID(panIDNode.getStringValue());
		}

	}

}
