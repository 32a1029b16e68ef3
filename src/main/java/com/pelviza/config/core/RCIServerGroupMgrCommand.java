package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * The group_mgr command allows the user to manage groups. You can use the command
 * to perform the following:
 * <ul><li>Start a Live Status stream for the group</li><li>Stop a Live Status stream for the group</li>
 * <li>Change the report profile for a group</li><li>Change a configuration setting</li>
 * <li>Retrieve information on the status of devices in a group</li></ul>
 *
 */
public class RCIServerGroupMgrCommand extends RciServerCommandImpl
{
	
	/**
	 * Use this command to invoke operations related to the devices in a group.
	 * @param commandParameters The command parameters.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerGroupMgrCommand(KvpNode commandParameters, RciCommandStrategy strategy)
	{
		// Attributes on commandParameters are copied onto the group_mgr tag.
		super("group_mgr", "group_mgr", commandParameters, strategy);
	}


	/**
	 * Use this command to invoke operations related to the devices in a group.
	 * @param command The command node to execute.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerGroupMgrCommand(Node command, RciCommandStrategy strategy)
	{
		super("group_mgr", "group_mgr", command, strategy);
	}
}
