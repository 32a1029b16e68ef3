/*
 * Holds the current Zigbee node selection, network and group, and offers remove, discover,
 * discover-and-clear and properties actions on them. Callers set the nodes and network and then
 * call updateMenuState, which enables each action from the selection count and whether a network
 * is set. Remove and discover do not act directly: they build action command events and send them
 * through the DeviceManagementWindow instance. The actions are created once at construction, while
 * getMenu builds a new menu from them on each call.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEvent;
import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Handler for operations performed on one or more of the selected Zigbee nodes.
 */
public class ZigbeeNodeMenuHandler 
	extends AbstractMenuHandler
{
	protected ConfigAction discoverAction;
	protected ConfigAction discoverAndClearAction;
	protected ConfigAction nodePropertiesAction;
	protected ConfigAction nodeRemoveAction;
	protected ConfigAction[] configActionList;
	protected Component parent;

	Group currentGroup;
	/**
	 * Null until setZigbeeNode or setZigbeeNodes is called. setZigbeeNodes keeps the caller's list
	 * itself, while setZigbeeNode replaces it with a new one-element list.
	 */
	List<ZigbeeNode> zigbeeNodes;
	ZigbeeNetwork zigbeeNetwork;
	
	public ZigbeeNodeMenuHandler(Component parent)
	{
		this.parent = parent;
		initialize();
	}

	public JMenu getMenu()
	{
		JMenu zigbeeMenu = new JMenu(ConfigResource.getUiRbString("ZigbeeMenu"));
		String mnemonic = ConfigResource.getUiRbString("ZigbeeMnemonic");
		// A lookup result equal to the key is taken as meaning there is no mnemonic. Otherwise the
		// first character becomes the mnemonic.
		if (!(mnemonic.equals("ZigbeeMnemonic")))
			zigbeeMenu.setMnemonic(mnemonic.charAt(0));
		zigbeeMenu.add(nodeRemoveAction);
		zigbeeMenu.add(discoverAction);
		zigbeeMenu.add(discoverAndClearAction);
		zigbeeMenu.add(nodePropertiesAction);
		return zigbeeMenu;
	}
	
	public Action getDefaultAction()
	{
		return nodePropertiesAction;
	}
	
	public void updateMenuState()
	{
		// For example, two selected nodes enable remove but disable properties. Both discover
		// actions depend only on a network being set.
		int count = zigbeeNodes.size();
		nodeRemoveAction.setEnabled(count > 0);
		nodePropertiesAction.setEnabled(count == 1);
		discoverAction.setEnabled(zigbeeNetwork != null);
		discoverAndClearAction.setEnabled(zigbeeNetwork != null);
	}
	
	public ConfigAction[] getConfigActions()
	{
		return configActionList;
	}
	
	public List<ZigbeeNode> getZigbeeNodes()
	{
		return zigbeeNodes;
	}
	
	public void setZigbeeNode(ZigbeeNode node)
	{
		zigbeeNodes = new ArrayList<ZigbeeNode>();
		zigbeeNodes.add(node);
	}
	
	public void setZigbeeNodes(List<ZigbeeNode> nodes)
	{
		zigbeeNodes = nodes;
	}
	
	public ZigbeeNetwork getZigbeeNetwork()
	{
		return zigbeeNetwork;
	}

	public void setZigbeeNetwork(ZigbeeNetwork network)
	{
		zigbeeNetwork = network;
	}
	
	public void setGroup(Group group)
	{
		currentGroup = group;
	}
	
	public Group getGroup()
	{
		return currentGroup;
	}
	
	public Action getDiscoverAction()
	{
		return discoverAction;
	}
	
	public Action getDiscoverAndClearAction()
	{
		return discoverAndClearAction;
	}
	
	//
	// Action command handlers
	//

	/**
	 * Shows the properties dialog for the first selected Zigbee node.
	 */
	public void doNodeProperties()
	{
		// Reads only the first node, so it relies on a non-empty list and a set network.
		// updateMenuState enables this action only for exactly one node.
		ZigbeeNode node = zigbeeNodes.get(0);
		DeviceManagementWindow mw = DeviceManagementWindow.getInstance();
		ZigbeeNodePropertiesDialog dlg = new ZigbeeNodePropertiesDialog(mw, zigbeeNetwork.getGateway(), zigbeeNetwork, node);
		dlg.run();
	}

	/**
	 * Remove the currently selected Zigbee node(s).
	 */
	public void doNodeRemove()
	{
		// With no network or an empty selection this returns before any confirmation is shown.
		if (zigbeeNetwork == null || zigbeeNodes.size() == 0) return;
		
	    String title = ConfigResource.getUiRbString("RemoveZigbeeNodesMsgTitle");
	    String msg = ConfigResource.getUiRbString("RemoveZigbeeNodesMsg");
	    int resp = JOptionPane.showConfirmDialog(parent, msg, title,
	                                                		 JOptionPane.YES_NO_OPTION);
	    // Any answer other than Yes, including closing the dialog, cancels the removal.
	    if(resp != JOptionPane.YES_OPTION)
	        return;
	    
	    // The network and the whole selected list are packed into one event and sent as the
	    // "RemoveZigbeeNodes" command.
	    ActionCommandEvent evt = ActionCommandEventFactory.createRemoveZigbeeNodesEvent(zigbeeNetwork, zigbeeNodes);
	    ActionCommandInfo info = new ActionCommandInfo("RemoveZigbeeNodesActionMsg", evt);
	    DeviceManagementWindow.getInstance().sendCommand("RemoveZigbeeNodes", info);
	}
	
	public void doDiscover()
	{
		refresh(true, false);
	}
	
	public void doDiscoverAndClear()
	{
		refresh(true, true);
	}

	public void refresh(boolean discover, boolean clear)
	{
	    ActionCommandEvent evt = ActionCommandEventFactory.createDiscoverZigbeeNetworkEvent(zigbeeNetwork, discover, clear);
	    // Discovery and plain refresh share the "RefreshZigbeeNet" command and differ only in the
	    // message key and flags. doDiscoverAndClear arrives here as refresh(true, true).
	    String msg = discover ? "DiscoverZigbeeNetActionMsg": "RefreshZigbeeNetActionMsg";
	    ActionCommandInfo info = new ActionCommandInfo(msg, evt);
	    DeviceManagementWindow.getInstance().sendCommand("RefreshZigbeeNet", info);
	}
	
	/**
	 * Actual creation of all configAction objects.
	 */
	protected void initialize()
	{
		// If one ConfigAction constructor throws, the exception is printed, the actions after it
		// stay null and configActionList is never set.
		try {
			nodePropertiesAction = new ConfigAction("ZigbeeNodeProperties", this, "doNodeProperties");
			nodeRemoveAction = new ConfigAction("ZigbeeNodeRemove", this, "doNodeRemove");
			discoverAction = new ConfigAction("ZigbeeDiscover", this, "doDiscover");
			discoverAndClearAction = new ConfigAction("ZigbeeDiscoverAndClear",
														this, "doDiscoverAndClear");
			// This order matches the order in which getMenu adds the actions.
			configActionList = new ConfigAction[] {
					nodeRemoveAction, discoverAction,
					discoverAndClearAction, nodePropertiesAction
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void showError(String msgKey, String titleKey)
	{
		String msg = ConfigResource.getUiRbString(msgKey);
		String title = ConfigResource.getUiRbString(titleKey);
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}
}
