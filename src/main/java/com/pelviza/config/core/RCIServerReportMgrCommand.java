package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * The report_mgr command allows the user to view and modify processing settings for device-report messages
 * received by the server. When a device uploads a hardware report, alert, or report message, the XML
 * data is processed by the server according to the information specified in the message and the XSL
 * transforms associated with the report. The command also allows the user to set the nice value for the stored report
 * files.
 *
 */
public final class RCIServerReportMgrCommand extends RciServerCommandImpl
{

	/**
	 * Creates an instance of {@link RCIServerReportMgrCommand}.
	 * 
	 * @param commandParameters The command parameters.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerReportMgrCommand(KvpNode commandParameters, RciCommandStrategy strategy)
	{
		// Attributes on commandParameters are copied onto the report_mgr tag.
		super("report_mgr", "report_mgr", commandParameters, strategy);
	}
	

	/**
	 * Creates an instance of {@link RCIServerReportMgrCommand}.
	 * 
	 * @param command The command node to execute.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerReportMgrCommand(Node command, RciCommandStrategy strategy)
	{
		super("report_mgr", "report_mgr", command, strategy);
	}
}
