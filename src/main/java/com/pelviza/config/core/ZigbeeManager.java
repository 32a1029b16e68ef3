/*
 * Keeps one ZigbeeNetwork per gateway and runs Zigbee operations on that gateway by building
 * nested RCI commands and sending them through the Connectware connection. Each operation wraps a
 * Zigbee device command in a "zigbee" device do_command, wraps that in a server do_command aimed
 * at the gateway's device list, and wraps that again in a device manager command. The reply is
 * then walked along do_commands, device and do_command to the element the operation asked for.
 * Discovery replaces the network's node list and fires nodeAdded. Removal edits the list and fires
 * nodeRemoved only after the gateway reply passes its error checks. Failures other than
 * DeviceCommandException are logged and rethrown wrapped in one.
 */
package com.pelviza.config.core;

import com.pelviza.config.io.DeviceFileImpl;
import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class ZigbeeManager {

	// variables and instance methods ---------------------------------------------------

	HashMap<String, ZigbeeNetwork> networks;
	ArrayList<ZigbeeListener> listeners;

	public ZigbeeManager() {
		networks = new HashMap<String, ZigbeeNetwork>();
		listeners = new ArrayList<ZigbeeListener>();
	}

	/**
	 * Looks up the cache only and never creates a network. Returns null for a null gateway or for
	 * a gateway that has not been passed to createZigbeeNetwork yet.
	 */
	public ZigbeeNetwork getZigbeeNetwork(Device gateway) {
		ZigbeeNetwork zigNet = null;
		if (gateway != null)
			zigNet = networks.get(gateway.getDeviceID());
		return zigNet;
	}

	/**
	 * Same lookup by raw device ID, for callers that hold the ID but not the Device.
	 */
	public ZigbeeNetwork getZigbeeNetwork(String gatewayDeviceId) {
		ZigbeeNetwork zigNet = null;
		if (gatewayDeviceId != null)
			zigNet = networks.get(gatewayDeviceId);
		return zigNet;
	}

	/**
	 * Get-or-create. Repeated calls with gateways sharing a device ID return the first instance,
	 * which keeps the first Device as its gateway. A null gateway throws IllegalArgumentException
	 * rather than caching under a null key.
	 */
	public ZigbeeNetwork createZigbeeNetwork(Device gateway) {
		if (gateway == null)
			throw new IllegalArgumentException();
		ZigbeeNetwork zigNet = getZigbeeNetwork(gateway);
		if (zigNet == null) {
			zigNet = new ZigbeeNetwork(gateway);
			networks.put(gateway.getDeviceID(), zigNet);
		}
		return zigNet;
	}

	/**
	 * getLatest becomes the device do_command's get-latest option and clear becomes the discover
	 * command's clear option. A null network returns quietly without sending anything or firing an
	 * event.
	 */
	public void discover(ZigbeeNetwork zigbeeNetwork, boolean getLatest, boolean clear) throws DeviceCommandException {
		if (zigbeeNetwork == null)
			return;

		// create RCI discover command
		RCIServerDeviceMgrCommand cmd = createDiscoverRCICommand(zigbeeNetwork, getLatest, clear);

		SystemLog.debug("ZigbeeManager.discover - sending zigbee discover");
		try {
			Connectware cw = Connectware.getConnectware();
			// send the zigbee discover command to the gateway
			cw.getConnection().sendCommand(cmd);
			// check for top level errors
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);
			// getNodeList returns null only when the discover element is missing, which is treated
			// as a failure. An empty list counts as success: for a reply with no children,
			// setNodes empties the network and listeners get an event with an empty node list.
			ArrayList<ZigbeeNode> nodes = getNodeList(cmd, zigbeeNetwork);
			if (nodes == null)
				throw new Exception("Invalid or missing RCI reply");
			// Replaces the contents of the network's existing list in place, so a list obtained
			// earlier through getNodes now shows the new nodes.
			zigbeeNetwork.setNodes(nodes);
		} catch (DeviceCommandException e) {
			// Caught before the generic Exception handler so an error already built from the
			// command is passed on as is, not wrapped a second time.
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ZigbeeManager.discover - error doing discover", e);
			// Keeps the command in the exception so callers can still inspect its reply or errors.
			throw new DeviceCommandException(cmd, e);
		}
		// notify all listeners
		fireNodeAdded(new ZigbeeEvent(zigbeeNetwork, zigbeeNetwork.getNodes()));
	}

	/**
	 * Only gateways present in the given list are evicted; devices without a cached network are
	 * skipped. A later createZigbeeNetwork for an evicted gateway builds a fresh network with an
	 * empty node list.
	 */
	public void flushNetworkCache(DeviceList list) {
		if (networks != null) {
			for (int i = 0; i < list.size(); i++) {
				Device d = list.get(i);
				if (networks.containsKey(d.getDeviceID()))
					networks.remove(d.getDeviceID());
			}
		}
	}

	/**
	 * Returns the query_setting element of the reply for the node, addressed by its extended
	 * address, or null when either argument is null. useGatewayCache is passed on as the
	 * get-latest option of the device do_command.
	 */
	public KvpNode querySettings(ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode,
			boolean useGatewayCache) throws DeviceCommandException {
		if (zigbeeNetwork == null || zigbeeNode == null)
			return null;

		// create RCI query settings command
		RCIServerDeviceMgrCommand cmd = createZigbeeQuerySettingsRCICommand(zigbeeNetwork,
				zigbeeNode, useGatewayCache);

		SystemLog.debug("ZigbeeManager.queryAllSettings - sending zigbee query");
		try {
			Connectware cw = Connectware.getConnectware();
			// send the zigbee query settings command to the gateway
			cw.getConnection().sendCommand(cmd);
			// check for top level errors
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);
			return getReturnedSettings(cmd, zigbeeNode, useGatewayCache);
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ZigbeeManager.queryAllSettings - error doing queryAllSettings", e);
			throw new DeviceCommandException(cmd, e);
		}
	}

	/**
	 * Walks do_commands, then device, then do_command, then query_setting. Any missing level
	 * raises a plain Exception, which the catch below turns into a DeviceCommandException. The
	 * returned element is a part of the command's result tree and is not copied.
	 */
	private KvpNode getReturnedSettings(RCIServerDeviceMgrCommand cmd, ZigbeeNode zigbeeNode,
			boolean useGatewayCache) throws DeviceCommandException {

		KvpNode result = null;

		try {
			KvpNode resultNode = cmd.getResultData();
			// look for error messages
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);

			KvpNode doCommandResult = resultNode.getChild("do_commands");
			if (doCommandResult == null)
				throw new Exception("Invalid or missing RCI: do_commands");

			KvpNode deviceCommandNode = doCommandResult.getChild("device");
			if (deviceCommandNode == null)
				throw new Exception("Invalid or missing RCI: device");

			KvpNode resultQueryNode = deviceCommandNode.getChild("do_command");
			if (resultQueryNode == null)
				throw new Exception("Invalid or missing RCI: do_command");

			KvpNode querySettingNode = resultQueryNode.getChild("query_setting");
			if (querySettingNode == null)
				throw new Exception("Invalid or missing RCI: query_setting");

			result = querySettingNode;
		} catch (Exception e) {
			SystemLog.debug("Action.querySettings - error refreshing device settings", e);
			throw new DeviceCommandException(cmd, e);
		}
		return result;
	}

	/**
	 * Sends the given settings element to one node. Validation errors in the reply are checked
	 * before top-level command errors, so a reply carrying both raises DeviceValidationException.
	 * No local state changes and no event is fired.
	 */
	public void setSettings(ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode, KvpNode settings)
			throws DeviceCommandException {
		if (zigbeeNetwork == null || zigbeeNode == null)
			return;

		// create RCI set settings command
		RCIServerDeviceMgrCommand cmd = createZigbeeSetSettingsRCICommand(settings, zigbeeNetwork,
				zigbeeNode);

		SystemLog.debug("ZigbeeManager.setSettings - sending zigbee set settings");
		try {
			Connectware cw = Connectware.getConnectware();
			// send the zigbee setSettings command to the gateway
			cw.getConnection().sendCommand(cmd);

			KvpNode resultNode = cmd.getResultData();
			// check for validation errors
			if (resultNode.hasErrors())
				throw new DeviceValidationException(resultNode);
			// check for top level errors
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ZigbeeManager.setSettings - error doing setSettings", e);
			throw new DeviceCommandException(cmd, e);
		}
	}

	/**
	 * Same flow as querySettings but returns the query_state element. getLatest is passed on as
	 * the get-latest option of the device do_command.
	 */
	public KvpNode queryState(ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode,
			boolean getLatest) throws DeviceCommandException {
		if (zigbeeNetwork == null || zigbeeNode == null)
			return null;

		// create RCI query state command
		RCIServerDeviceMgrCommand cmd = createZigbeeQueryStateRCICommand(zigbeeNetwork, zigbeeNode,
				getLatest);

		SystemLog.debug("ZigbeeManager.queryState - sending zigbee query");
		try {
			Connectware cw = Connectware.getConnectware();
			// send the zigbee query state command to the gateway
			cw.getConnection().sendCommand(cmd);
			// check for top level errors
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);
			return getReturnedState(cmd, zigbeeNode, getLatest);
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ZigbeeManager.queryState - error doing queryState", e);
			throw new DeviceCommandException(cmd, e);
		}
	}

	/**
	 * Same four-level walk as getReturnedSettings, ending at query_state instead of query_setting.
	 */
	private KvpNode getReturnedState(RCIServerDeviceMgrCommand cmd, ZigbeeNode zigbeeNode,
			boolean getLatest) throws DeviceCommandException {

		KvpNode result = null;

		try {
			KvpNode resultNode = cmd.getResultData();
			// look for error messages
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);

			KvpNode doCommandsNode = resultNode.getChild("do_commands");
			if (doCommandsNode == null)
				throw new Exception("Invalid or missing RCI: do_commands");

			KvpNode deviceCommandNode = doCommandsNode.getChild("device");
			if (deviceCommandNode == null)
				throw new Exception("Invalid or missing RCI: device");

			KvpNode resultQueryNode = deviceCommandNode.getChild("do_command");
			if (resultQueryNode == null)
				throw new Exception("Invalid or missing RCI: do_command");

			KvpNode queryStateNode = resultQueryNode.getChild("query_state");
			if (queryStateNode == null)
				throw new Exception("Invalid or missing RCI: query_state");

			result = queryStateNode;
		} catch (Exception e) {
			SystemLog.debug("Action.queryState - error refreshing device state", e);
			throw new DeviceCommandException(cmd, e);
		}
		return result;
	}

	/**
	 * Mirrors setSettings with a set-state command. Validation errors are checked first, then
	 * command errors, and nothing is cached or announced.
	 */
	public void setState(ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode, KvpNode state)
			throws DeviceCommandException {
		if (zigbeeNetwork == null || zigbeeNode == null)
			return;

		RCIServerDeviceMgrCommand cmd = createZigbeeSetStateRCICommand(state, zigbeeNetwork,
				zigbeeNode);

		SystemLog.debug("ZigbeeManager.setSettings - sending zigbee set state");
		try {
			Connectware cw = Connectware.getConnectware();
			// send the zigbee setState command to the gateway
			cw.getConnection().sendCommand(cmd);

			KvpNode resultNode = cmd.getResultData();
			// check for validation errors
			if (resultNode.hasErrors())
				throw new DeviceValidationException(resultNode);
			// check for errors
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ZigbeeManager.setState - error doing setState", e);
			throw new DeviceCommandException(cmd, e);
		}
	}

	/**
	 * Shared by both random builders below, so their output differs from call to call.
	 */
	private static Random r = new Random();

	/**
	 * Builds a discover element shaped like a gateway reply: one coordinator, one to three routers
	 * and one to twenty end nodes. Each end node's parent is a router net address; with two
	 * routers, NODE1 gets "0003" (RTR3) and NODE2 gets "0002" (RTR2).
	 */
	private KvpNode createRandomZig() {
		KvpNode discoverNode = new RCIDeviceDiscoverCommand().toNode();

		int gatewayCount = 1;

		// create gateway node
		discoverNode.addChild(createZigDevNode("COORD" + r.nextInt(4), "0001",
				"0000000000000001", "0001", "DIGI", "profile"));

		int networkCount = r.nextInt(3) + 1;

		// create routers nodes
		for (int i = 1; i < networkCount + 1; i++) {
			// Router i gets net address "000" + (i + 1), so one to three routers take "0002" to
			// "0004".
			discoverNode.addChild(createZigDevNode("RTR" + (i + 1),
					"000" + (i + 1), "000000000000000" + (i + 2), "0001", "DIGI",
					"profile"));
		}

		int deviceCount = r.nextInt(20) + 1;

		// create end nodes
		for (int i = 1; i <= deviceCount; i++) {
			// End-node IDs start after the routers. With three routers and twenty nodes the
			// largest is 24, so every ID has at most two digits.
			int devId = i + 1 + networkCount;
			// Pads by digit count so each net address has four characters and each IEEE address
			// has sixteen. For example, devId 7 gives "0007" and devId 12 gives "0012".
			String netAddr = devId < 10 ? "000" + devId : "00" + devId;
			String ieeeAddr = devId < 10 ? "000000000000000" + devId : "00000000000000" + devId;
			discoverNode.addChild(createZigDevNode("NODE" + i, netAddr, ieeeAddr,
					"000" + ((i % networkCount) + 2), "DIGI", "profile"));
		}

		return discoverNode;
	}

	/**
	 * Builds a "device" element with one string-valued child per argument, added in argument
	 * order. Its first three children are node_id, net_addr and ieee_addr.
	 */
	private KvpNode createZigDevNode(String id, String netAddr, String ieeeAddr, String parentAddr,
			String mfgId, String profileId) {

		KvpNode n = new KvpNode();
		n.setName("device");

		KvpNode subNode = new KvpNode();
		subNode.setName("node_id");
		subNode.setStringValue(id);
		n.addChild(subNode);

		subNode = new KvpNode();
		subNode.setName("net_addr");
		subNode.setStringValue(netAddr);
		n.addChild(subNode);

		subNode = new KvpNode();
		subNode.setName("ieee_addr");
		subNode.setStringValue(ieeeAddr);
		n.addChild(subNode);

		subNode = new KvpNode();
		subNode.setName("ieee_addr");
		subNode.setStringValue(parentAddr);
		n.addChild(subNode);

		subNode = new KvpNode();
		subNode.setName("ieee_addr");
		subNode.setStringValue(mfgId);
		n.addChild(subNode);

		subNode = new KvpNode();
		subNode.setName("ieee_addr");
		subNode.setStringValue(profileId);
		n.addChild(subNode);

		return n;
	}

	/**
	 * Fires nodeChanged for the given node to each listener on the calling thread. No command is
	 * sent and the reply flags are not read here.
	 */
	public void queryNodeInfo(ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode, boolean getLatest) throws DeviceCommandException {
		fireNodeChanged(new ZigbeeEvent(zigbeeNetwork, zigbeeNode));
	}

	/**
	 * Wraps the single node in a one-element list so removal has one code path.
	 */
	public void removeNode(ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode) throws DeviceCommandException {
		ArrayList<ZigbeeNode> list = new ArrayList<ZigbeeNode>(1);
		list.add(zigbeeNode);
		removeNodes(zigbeeNetwork, list);
	}

	/**
	 * Sends one remove-node command per node, addressed by extended address, inside a single
	 * zigbee do_command. If the send or either error check fails, the exception leaves the local
	 * network and the listeners untouched.
	 */
	public void removeNodes(ZigbeeNetwork zigbeeNetwork, List<ZigbeeNode> zigbeeNodeList) throws DeviceCommandException {
		// create RCI remove nodes command
		RCIServerDeviceMgrCommand cmd = createZigbeeRemoveRCICommand(
				zigbeeNetwork, zigbeeNodeList);

		SystemLog.debug("ZigbeeManager.removeNodes - removing Zigbee nodes");
		try {
			Connectware cw = Connectware.getConnectware();
			// send the zigbee remove command to the gateway
			cw.getConnection().sendCommand(cmd);

			KvpNode resultNode = cmd.getResultData();
			// check for validation errors
			if (resultNode.hasErrors())
				throw new DeviceValidationException(resultNode);
			// check for errors
			if (cmd.hasErrors())
				throw new DeviceCommandException(cmd, null);
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ZigbeeManager.removeNodes - error doing removeNodes", e);
			throw new DeviceCommandException(cmd, e);
		}

		// if remove succeeded, then remove from the ZigbeeNetwork and
		// notify any listeners that the nodes were removed from the network.

		zigbeeNetwork.removeNodes(zigbeeNodeList);
		fireNodeRemoved(new ZigbeeEvent(zigbeeNetwork, zigbeeNodeList));
	}

	// Event Listener Management ---------------------------------------------------------

	public synchronized void addListener(ZigbeeListener l) {
		// An ArrayList allows duplicates, so a listener added twice is notified twice.
		listeners.add(l);
	}

	/**
	 * Removes only the first matching registration.
	 */
	public synchronized void removeListener(ZigbeeListener l) {
		listeners.remove(l);
	}

	/**
	 * Calls each listener in registration order on the caller's thread. An exception from one
	 * listener skips the rest and reaches the caller of discover.
	 */
	protected void fireNodeAdded(ZigbeeEvent event) {
		for (ZigbeeListener l : listeners)
			l.nodeAdded(event);
	}

	protected void fireNodeRemoved(ZigbeeEvent event) {
		for (ZigbeeListener l : listeners)
			l.nodeRemoved(event);
	}

	protected void fireNodeChanged(ZigbeeEvent event) {
		for (ZigbeeListener l : listeners)
			l.nodeChanged(event);
	}

	/**
	 * Turns a discover reply into nodes with three outcomes: an empty list for an absent,
	 * childless or error-carrying reply; null when the discover element is missing; otherwise one
	 * node per device child.
	 */
	private ArrayList<ZigbeeNode> getNodeList(RCIServerDeviceMgrCommand cmd,
			ZigbeeNetwork zigNet) {
		ArrayList<ZigbeeNode> nodeList = new ArrayList<ZigbeeNode>();
		KvpNode resultNode = cmd.getResultData();
		// This early return happens before the path walk, so an error reply yields an empty list
		// rather than null.
		if (resultNode == null || resultNode.getChildCount() == 0 || resultNode.hasErrors())
			return nodeList;
		// find 'do_commands'
		KvpNode doCommandResult = null;
		if (resultNode != null)
			doCommandResult = resultNode.getChild("do_commands");
		// find 'device'
		KvpNode deviceResult = null;
		if (doCommandResult != null)
			deviceResult = doCommandResult.getChild("device");
		// find 'do_command'
		KvpNode zigResult = null;
		if (deviceResult != null)
			zigResult = deviceResult.getChild("do_command");
		// find 'discover'
		KvpNode discoverResult = null;
		if (zigResult != null)
			discoverResult = zigResult.getChild("discover");
		// fail if discover was not found
		if (discoverResult == null)
			return null;
		// get discover child nodes
		ArrayList<KvpNode> discoverResultChildNodes = new ArrayList<KvpNode>();
		// getChildren fills the supplied list rather than returning one.
		discoverResult.getChildren(discoverResultChildNodes);
		int discoverChildCount = discoverResultChildNodes.size();
		for (int i = 0; i < discoverChildCount; i++) {
			KvpNode node = discoverResultChildNodes.get(i);
			if (node == null)
				continue;
			// Only device children become nodes; other children of discover are ignored.
			if (node.getName().equals("device")) {
				// get device node info
				String nodeID = "";
				String netAddr = "";
				String ieeeAddr = "";
				String type = "";
				String description = "";
				String parentAddr = "";
				String manufacturerID = "";
				String profileID = "";
				// A device counts as found unless it carries a found attribute.
				// Boolean.parseBoolean is true only for "true" in any letter case, so "yes" or "1"
				// mark the node not found.
				boolean found = true;
				String foundAttr = node.getAttribute("found");
				if (foundAttr != null)
					found = Boolean.parseBoolean(foundAttr);
				ArrayList<KvpNode> nodeChildNodes = new ArrayList<KvpNode>();
				node.getChildren(nodeChildNodes);
				int nodeChildCount = nodeChildNodes.size();
				for (int childIndex = 0; childIndex < nodeChildCount; childIndex++) {
					KvpNode child = nodeChildNodes.get(childIndex);
					if (child == null)
						continue;
					String name = child.getName();
					// Skipping empty names guarantees that the charAt(0) in the switch has a
					// character to read.
					if (name == null || name.length() == 0)
						continue;

					// child names are told apart by their first one or two characters
					switch(name.charAt(0))
					{
						// Only leading characters are compared, so any name starting with "ne"
						// fills netAddr. When two children share a prefix, the later one
						// overwrites the earlier value.
						case 'n':
							// net_addr or node_id
							if (name.charAt(1) == 'e')
								netAddr = child.getStringValue();
							else if (name.charAt(1) == 'o')
								nodeID = child.getStringValue();
							break;

						// Matches on the first character alone: any child name starting with 'e'
						// lands here. Names beginning with letters that have no case, such as 'i',
						// are ignored.
						case 'e':
							// extended address
							ieeeAddr = child.getStringValue();
							break;
						
						case 'd':
							// description
							description = child.getStringValue();
							break;
							
						case 't':
							// type
							type = child.getStringValue();
							break;
							
						// The second character separates parent_addr ('a') from profile_id ('r').
						// A 'p' name with another second letter sets neither.
						case 'p':
							// parent_addr or profile_id
							if (name.charAt(1) == 'a')
								parentAddr = child.getStringValue();	
							else if (name.charAt(1) == 'r')
								profileID = child.getStringValue();
							break;
							
						case 'm':
							// manufacturer_id 
							manufacturerID = child.getStringValue();
							break;
					}
				}
				// now save node info
				ZigbeeNode zigNode = new ZigbeeNode(zigNet, nodeID, netAddr, ieeeAddr,
						type, description, parentAddr, manufacturerID, profileID, found);
				// Fields with no matching child stay as empty strings rather than null.
				nodeList.add(zigNode);
			}
		}
		return nodeList;
	}

	/**
	 * Builds the same coordinator, router and end-node layout as createRandomZig, but as
	 * ZigbeeNode objects stored straight into the network through setNodes, with no command or
	 * event.
	 */
	@SuppressWarnings("unused")
	private void createRandomNodes(ZigbeeNetwork zigNet) {

		ArrayList<ZigbeeNode> nodeList = new ArrayList<ZigbeeNode>();

		// create gateway node
		ZigbeeNode gatewayNode = new ZigbeeNode(zigNet, "COORD" + r.nextInt(4),
				"0001", "0000000000000001", "coordinator", "", "0001", "DIGI",
				"profile", true);
		nodeList.add(gatewayNode);

		int networkCount = r.nextInt(3) + 1;

		// create routers nodes
		for (int i = 1; i < networkCount + 1; i++) {
			ZigbeeNode n = new ZigbeeNode(zigNet, "RTR" + (i + 1), "000"
					+ (i + 1), "000000000000000" + (i + 2), "router", "",
					"0001", "DIGI", "profile", true);
			nodeList.add(n);
		}

		int deviceCount = r.nextInt(20) + 1;

		// create end nodes
		for (int i = 1; i <= deviceCount; i++) {
			int devId = i + 1 + networkCount;
			// Every fourth end node is marked not found: for example, i = 4 and i = 8 give false,
			// and i = 1, 2 and 3 give true.
			boolean devDiscovered = ((i % 4) != 0);
			String netAddr = devId < 10 ? "000" + devId : "00" + devId;
			String ieeeAddr = devId < 10 ? "000000000000000" + devId
					: "00000000000000" + devId;
			ZigbeeNode n = new ZigbeeNode(zigNet, "NODE" + i, netAddr, ieeeAddr,
					"end node", "", "000" + ((i % networkCount) + 2), "DIGI",
					"profile", devDiscovered);
			nodeList.add(n);
		}

		zigNet.setNodes(nodeList);

		try {
			// Pauses between 1 and 10 ms. An interruption or any other exception during the sleep
			// is swallowed.
			Thread.sleep(r.nextInt(10) + 1);
		} catch (Exception e) {
		}
	}

	/**
	 * clear goes on the innermost discover command, while getLatest goes on the zigbee device
	 * do_command around it. The server command targets the gateway's own device list.
	 */
	private RCIServerDeviceMgrCommand createDiscoverRCICommand(ZigbeeNetwork zigbeeNetwork,
			boolean getLatest, boolean clear) {
		RCIDeviceDiscoverCommand zigCmd1 = new RCIDeviceDiscoverCommand();
		zigCmd1.setClearOption(clear);
		RCIDeviceDoCommand doCmd = new RCIDeviceDoCommand("zigbee", zigCmd1);
		doCmd.setGetLatestOption(getLatest);
		RCIServerDoCommand doServerCmd = new RCIServerDoCommand(
				zigbeeNetwork.getGateway().getDeviceList(), doCmd);
		return new RCIServerDeviceMgrCommand(
				doServerCmd, new ClientDeviceStrategy());
	}

	private RCIServerDeviceMgrCommand createZigbeeQuerySettingsRCICommand(ZigbeeNetwork zigbeeNetwork,
			ZigbeeNode zigbeeNode, boolean useGatewayCache) {
		// first create the device <do-command> ...
		RCIDeviceZigbeeQuerySettingCommand rciCmd = new RCIDeviceZigbeeQuerySettingCommand(
				zigbeeNode.getExtendedAddress());
		// Holds the single query command. The device do_command accepts a list as well as a single
		// command.
		ArrayList list = new ArrayList(3);
		list.add(rciCmd);
		// second create the <do-command> for the device...
		RCIDeviceDoCommand doCmd = new RCIDeviceDoCommand("zigbee", list);
		// The useGatewayCache flag is what sets the get-latest option here.
		doCmd.setGetLatestOption(useGatewayCache);
		// finally create the server <do-command> for the gateway...
		RCIServerDoCommand doServerCmd = new RCIServerDoCommand(
				zigbeeNetwork.getGateway().getDeviceList(), doCmd);
		return new RCIServerDeviceMgrCommand(
				doServerCmd, new ClientDeviceStrategy());
	}

	/**
	 * Unlike the query builders, no get-latest option is set on this do_command.
	 */
	private RCIServerDeviceMgrCommand createZigbeeSetSettingsRCICommand(KvpNode settings,
			ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode) {
		// first create the device <do-command> ...
		RCIDeviceZigbeeSetSettingCommand rciCmd = new RCIDeviceZigbeeSetSettingCommand(
				settings, zigbeeNode.getExtendedAddress());
		ArrayList list = new ArrayList(3);
		list.add(rciCmd);
		// second create the <do-command> for the device...
		RCIDeviceDoCommand doCmd = new RCIDeviceDoCommand("zigbee", list);
		// finally create the server <do-command> for the gateway...
		RCIServerDoCommand doServerCmd = new RCIServerDoCommand(
				zigbeeNetwork.getGateway().getDeviceList(), doCmd);
		return new RCIServerDeviceMgrCommand(
				doServerCmd, new ClientDeviceStrategy());
	}

	private RCIServerDeviceMgrCommand createZigbeeSetStateRCICommand(KvpNode state,
			ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode) {
		// first create the device <do-command> ...
		RCIDeviceZigbeeSetStateCommand rciCmd = new RCIDeviceZigbeeSetStateCommand(
				state, zigbeeNode.getExtendedAddress());
		ArrayList list = new ArrayList(3);
		list.add(rciCmd);
		// second create the <do-command> for the device...
		RCIDeviceDoCommand doCmd = new RCIDeviceDoCommand("zigbee", list);
		// finally create the server <do-command> for the gateway...
		RCIServerDoCommand doServerCmd = new RCIServerDoCommand(
				zigbeeNetwork.getGateway().getDeviceList(), doCmd);
		return new RCIServerDeviceMgrCommand(
				doServerCmd, new ClientDeviceStrategy());
	}

	/**
	 * Same three-layer nesting as the settings query, with a query-state command and getLatest as
	 * the get-latest option.
	 */
	private RCIServerDeviceMgrCommand createZigbeeQueryStateRCICommand(ZigbeeNetwork zigbeeNetwork,
			ZigbeeNode zigbeeNode, boolean getLatest) {
		// first create the device <do-command> ...
		RCIDeviceZigbeeQueryStateCommand rciCmd = new RCIDeviceZigbeeQueryStateCommand(
				zigbeeNode.getExtendedAddress());
		ArrayList list = new ArrayList(3);
		list.add(rciCmd);
		// second create the <do-command> for the device...
		RCIDeviceDoCommand doCmd = new RCIDeviceDoCommand("zigbee", list);
		doCmd.setGetLatestOption(getLatest);
		// finally create the server <do-command> for the gateway...
		RCIServerDoCommand doServerCmd = new RCIServerDoCommand(
				zigbeeNetwork.getGateway().getDeviceList(), doCmd);
		return new RCIServerDeviceMgrCommand(
				doServerCmd, new ClientDeviceStrategy());
	}

	/**
	 * Bundles state, setting and descriptor queries into one zigbee do_command. Unlike the other
	 * builders, it addresses the node by its node ID instead of its extended address.
	 */
	@SuppressWarnings("unused")
	private RCIServerDeviceMgrCommand createZigbeeQueryRCICommand(
			ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode, boolean getLatest) {

		RCIDeviceZigbeeQueryStateCommand c1 = new RCIDeviceZigbeeQueryStateCommand(
				zigbeeNode.getNodeID());
		RCIDeviceZigbeeQuerySettingCommand c2 = new RCIDeviceZigbeeQuerySettingCommand(
				zigbeeNode.getNodeID());
		RCIDeviceGetDescriptorCommand c3 = new RCIDeviceGetDescriptorCommand(
				zigbeeNode.getNodeID());
		// first create the device <do-command> ...
		ArrayList list = new ArrayList(3);
		list.add(c1);
		list.add(c2);
		list.add(c3);
		// second create the <do-command> for the device...
		RCIDeviceDoCommand doCmd = new RCIDeviceDoCommand("zigbee", list);
		doCmd.setGetLatestOption(getLatest);
		// finally create the server <do-command> for the gateway...
		RCIServerDoCommand doServerCmd = new RCIServerDoCommand(
				zigbeeNetwork.getGateway().getDeviceList(), doCmd);
		return new RCIServerDeviceMgrCommand(
				doServerCmd, new ClientDeviceStrategy());
	}

	/**
	 * Commands follow the order of the input list. An empty list produces a zigbee do_command with
	 * no inner commands.
	 */
	private RCIServerDeviceMgrCommand createZigbeeRemoveRCICommand(ZigbeeNetwork zigbeeNetwork,
			List<ZigbeeNode> zigbeeNodeList) {
		// create the list of <remove_node/> device commands
		ArrayList commands = new ArrayList();
		for (ZigbeeNode node : zigbeeNodeList)
			commands.add(new RCIDeviceZigbeeRemoveNodeCommand(node.getExtendedAddress()));
		// create the 'zigbee' device <do_command> RCI commmand...
		RCIDeviceDoCommand deviceDoCommand = new RCIDeviceDoCommand("zigbee", commands);
		// create the server <do-command> for the gateway...
		RCIServerDoCommand serverDoCommand = new RCIServerDoCommand(
				zigbeeNetwork.getGateway().getDeviceList(), deviceDoCommand);
		// create the device manager command
		RCIServerDeviceMgrCommand mgrCmd = new RCIServerDeviceMgrCommand(
				serverDoCommand, new ClientDeviceStrategy());
		// all done
		return mgrCmd;
	}

	/**
	 * Targets the device list of any managed entity rather than a cached network. It fires no
	 * event and changes no local network.
	 */
	public void updateGatewayRadio(ManagedEntity entity, String file) throws DeviceCommandException {
		RCIServerDeviceMgrCommand mgrCmd = createUpdateGatewayRadioRCICommand(entity, file);

		try {
			// send the firmware update command to the gateway
			Connectware.getConnectware().getConnection().sendCommand(mgrCmd);
			processUpdateGatewayRadioReply(mgrCmd);
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ZigbeeManager.updateGatewayRadio - exception updating gateway radio", e);
			throw new DeviceCommandException(mgrCmd, e);
		}
	}

	private RCIServerDeviceMgrCommand createUpdateGatewayRadioRCICommand(ManagedEntity entity, String file) {
		// create the  'update_gateway_radio' RCI command
		RCIDeviceUpdateGatewayRadioCommand cmd = new RCIDeviceUpdateGatewayRadioCommand();
		cmd.addAttribute("file", DeviceFileImpl.toDosLikePath(file));
		// create a zigbee device RCI command wrapper
		RCIDeviceDoCommand dc = new RCIDeviceDoCommand("zigbee", cmd);
		// Wrap the device command in a server <do-commandCmd> command
		DeviceList list = entity.getDeviceList();
		// The entity's DeviceList is unwrapped with getDeviceList before it is passed to the
		// server command.
		RCIServerDoCommand doServerCmd = new RCIServerDoCommand(list.getDeviceList(), dc);
		// create a device manager command
		return new RCIServerDeviceMgrCommand(doServerCmd, new ClientDeviceStrategy());
	}

	/**
	 * Checks only the command-level error flag. Any other content of the reply is not read.
	 */
	private void processUpdateGatewayRadioReply(RCIServerDeviceMgrCommand mgrCmd)
			throws DeviceCommandException {
		if (mgrCmd.hasErrors())
			throw new DeviceCommandException(mgrCmd, null);
	}
}
