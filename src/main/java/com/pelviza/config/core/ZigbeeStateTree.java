package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * Zigbee State tree
 *
 */
public class ZigbeeStateTree extends TreeRoot {

	/**
	 * The constructor. Sets the tree root
	 * 
	 * @param owningInstance - the Zigbee node which owns the tree.
	 * 
	 */
	public ZigbeeStateTree(ZigbeeNode owningInstance) {
		super(owningInstance);
	}

	/**
	 * @see com.pelviza.config.core.TreeRoot#setTree(com.pelviza.config.core.KvpNode)
	 */
	public void setTree(KvpNode state) throws DeviceValidationException,
			DeviceCommandException {
		super.setTree(state);
		// the device_registry requires special handling.
		// if it is present in state but different, it means the device
		// registry is out of sync. In that case we need to remove the
		// device_registry tree and re-create it
		KvpNode dr = getRoot().getChild("device_registry");
		KvpNode newDr = state.getChild("device_registry");
		// A registry that is new, or differs from the stored one, is dropped first so the merge
		// rebuilds it whole instead of layering onto stale entries; if the new state has no
		// registry, the stored one is kept.
		if ((dr == null && newDr != null)
				|| (dr != null && newDr != null && !dr.equals(newDr))) {
			// we need to reset the tree
			if (dr != null)
				getRoot().removeChild("device_registry");
		}
		// The registry check must come before this merge, since afterwards the stored registry
		// would already hold the new values.
		getRoot().merge(state, false);

		// changes within the registry do not count as tree changes
		KvpNode registry = getRoot().getChild("device_registry");
		ZigbeeNode node = (ZigbeeNode) getOwningInstance();
		// Clearing the registry's flags before the hasChanged check stops a registry-only update
		// from firing a node event.
		if (registry != null)
			registry.resetChanged();

		if (getRoot().hasChanged()) {
			Connectware con = Connectware.getConnectware();
			ZigbeeManager manager = con.getZigbeeManager();
			ZigbeeEvent event = new ZigbeeEvent(node.getOwningNetwork(), node);
			manager.fireNodeChanged(event);
			getRoot().resetChanged();
		}

	}

	/**
	 * Refreshes the tree by querying the state of the owning node
	 * 
	 * @param app
	 *            - do app or system query
	 */
	public void refreshTree(boolean app) throws DeviceCommandException {
		// An empty query node is passed; the overload ignores it.
		refreshTree(new KvpNode(), app);
	}

	/**
	 * Refreshes the tree by querying the state of the owning node
	 * 
	 * @param query
	 *            - the query node (not used)
	 * @param app
	 *            - do app or system query
	 */
	public void refreshTree(KvpNode query, boolean app)
			throws DeviceCommandException {
		boolean fireModified = false;
		ZigbeeManager manager = Connectware.getConnectware()
				.getZigbeeManager();
		ZigbeeNode zigbeeNode = (ZigbeeNode) getOwningInstance();
		KvpNode state = manager.queryState(zigbeeNode.getOwningNetwork(),
				zigbeeNode, app);
		if (getRoot() == null)
			setRoot(new KvpNode());
		// An empty tree before the merge, or an empty query result, forces an event even with no
		// merge change.
		if (getRoot().getAllGroups().size() == 0
				|| state.getAllGroups().size() == 0) {
			fireModified = true;
		}
		// the device_registry requires special handling.
		// if the one in the tree is different than the one in the state,
		// it means the device registry is out of sync. In that case we
		// need to remove, and add back everything.
		KvpNode dr = getRoot().getChild("device_registry");
		KvpNode newDr = state.getChild("device_registry");
		// Same registry rule as setTree: a new or differing registry replaces the stored one
		// whole.
		if ((dr == null && newDr != null)
				|| (dr != null && newDr != null && !dr.equals(newDr))) {
			// we need to reset the tree
			if (dr != null)
				getRoot().removeChild("device_registry");
		}
		getRoot().merge(state);

		// changes within the registry do not count as tree changes
		KvpNode registry = getRoot().getChild("device_registry");

		// Registry changes are cleared before the check so they alone never fire an event.
		if (registry != null)
			registry.resetChanged();

		if (fireModified || getRoot().hasChanged()) {
			manager.fireNodeChanged(new ZigbeeEvent(zigbeeNode
					.getOwningNetwork(), zigbeeNode));
			getRoot().resetChanged();
		}
	}

	/**
	 * Sets the state in the state node to the device
	 * 
	 * @param node
	 *            - the node to set
	 * @throws DeviceValidationException
	 * @throws DeviceCommandException
	 */
	public void setData(KvpNode node)
			throws com.pelviza.config.core.DeviceValidationException,
			com.pelviza.config.core.DeviceCommandException {

		// Nothing is sent to the device unless some field is flagged as changed.
		if (!node.hasChanged()) {
			SystemLog
					.debug("ZigbeeStateTree.setState - no changed fields...ignoring request");
			return;
		}
		ZigbeeManager manager = Connectware.getConnectware()
				.getZigbeeManager();
		ZigbeeNode zigbeeNode = (ZigbeeNode) getOwningInstance();
		manager.setState(zigbeeNode.getOwningNetwork(), zigbeeNode, node);
	}

}
