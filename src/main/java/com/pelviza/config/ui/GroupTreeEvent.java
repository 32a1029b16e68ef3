package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;

/**
 * Tells GroupTreeItemListeners that devices were dropped onto a group of the group tree.
 */
public class GroupTreeEvent
{
	private Group group;
	private DeviceList deviceList;
	/**
	 * The constructor leaves this null, and only setGroupTree fills it in.
	 */
	private GroupTree groupTree;

	/**
	 * @param group      The group the devices were dropped on.
	 * @param deviceList The dropped devices.
	 */
	public GroupTreeEvent(Group group, DeviceList deviceList)
	{
		// The references are stored as given, and either may be null.
		// GroupTreePanel.groupItemAdded checks both before sending anything.
		this.group = group;
		this.deviceList = deviceList;
	}

	public Group getGroup()
	{
		return group;
	}

	public DeviceList getDeviceList()
	{
		return deviceList;
	}

	/**
	 * Set by GroupTreeSupport to the tree the devices were dropped on.
	 */
	public void setGroupTree(GroupTree groupTree)
	{
		this.groupTree = groupTree;
	}
}
