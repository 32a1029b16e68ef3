package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides a client reporting strategy for usage in RCIServerReportMgrCommands.
 */
public final class ClientReportStrategy extends BaseClientCommandStrategy
{
	/**
	 * Does nothing; results are read from the command object by the caller.
	 */
	public synchronized void execute(RciCommand rciCommand)
	{
	}

	/**
	 * Builds a <get_connection> request that matches every device, by passing a null list so the
	 * wildcard id "*" is used.
	 */
	public static KvpNode makeDocGetConnections()
	{
		return makeDocGetConnection((DeviceList)null);
	}
	
	/**
	 * Wraps the single device in a one-element list; a null device is added as an element rather
	 * than taken as the wildcard, so it fails on getDeviceID.
	 */
	public static KvpNode makeDocGetConnection(Device device)
	{
		DeviceList deviceList = new DeviceList(1);
		deviceList.add(device);
		return makeDocGetConnection(deviceList);
	}
	
	/**
	 * A null list asks for all devices through one <device id="*"/> child; an empty list yields a
	 * <get_connection> with no device children. The result is an unnamed root holding
	 * <get_connection>.
	 */
	public static KvpNode makeDocGetConnection(DeviceList deviceList)
	{
		KvpNode subDoc = null;
		KvpNode rootDoc = new KvpNode();
		
		subDoc = new KvpNode(); // top level element
		subDoc.setName("get_connection");
		if (deviceList == null)
		{
			// wildcard
			KvpNode device = new KvpNode();
			device.setName("device");
			device.setAttribute("id", "*");
			subDoc.addChild(device);
		}
		else
		{
			// Add all the devices in the list.
			for (int i=0; i < deviceList.size(); i++)
			{
				Device device = deviceList.get(i);
				KvpNode child = new KvpNode();
				child.setName("device");
				child.setAttribute("id", device.getDeviceID());
				subDoc.addChild(child);
			}
		}

		rootDoc.addChild(subDoc);
		return rootDoc;
		
	}
	
	
	/**
	 * Same as makeDocGetConnections, but for <get_summary>: a null list selects the "*" wildcard.
	 */
	public static KvpNode makeDocGetSummaries()
	{
		return makeDocGetSummary((DeviceList)null);
	}
	
	public static KvpNode makeDocGetSummary(Device device)
	{
		DeviceList deviceList = new DeviceList(1);
		deviceList.add(device);
		return makeDocGetSummary(deviceList);		
	}
	
	/**
	 * Same layout as makeDocGetConnection under a <get_summary> element; a null list means all
	 * devices and an empty list means none.
	 */
	public static KvpNode makeDocGetSummary(DeviceList deviceList)
	{
		KvpNode subDoc = null;
		KvpNode rootDoc = new KvpNode();
		
		subDoc = new KvpNode(); // top level element
		subDoc.setName("get_summary");
		if (null == deviceList)
		{
			// Wildcard
			KvpNode device = new KvpNode();
			device.setName("device");
			device.setAttribute("id", "*");
			subDoc.addChild(device);
		}
		else
		{
			// Add all the devices in the list.
			for (int i=0; i < deviceList.size(); i++)
			{
				Device device = deviceList.get(i);
				KvpNode child = new KvpNode();
				child.setName("device");
				child.setAttribute("id", device.getDeviceID());
				subDoc.addChild(child);
			}
		}

		rootDoc.addChild(subDoc);
		return rootDoc;
	}
	
	
	/**
	 * Builds <get_sessions> with exactly one <device> child for the given device. A null session
	 * list requests <all_sessions/>; otherwise one <device_session> per entry, identified by id,
	 * cluster_id and server_id. When idsOnly is set, <ids_only/> is added before the session
	 * children.
	 */
	public static KvpNode makeDocGetSessions(
		Device device, 
		DeviceSessionList deviceSessionList,
		boolean idsOnly)
	{
		KvpNode subDoc = null;
		
		// <ccp1:get_sessions>
		// <device id=\"xxxxxxxx-xxxxxxxx-xxxxxxFF-FF123456\">
		// <all_sessions/>
		// </device>
		// </ccp1:get_sessions>
		
		// create a single <device> element under <get_sessions>
		KvpNode deviceElem = null;
		deviceElem = new KvpNode();
		deviceElem.setName("device");
		deviceElem.setAttribute("id", device.getDeviceID());
		if (idsOnly)
		{
			KvpNode idsOnlyNode = new KvpNode();
			idsOnlyNode.setName("ids_only");
			deviceElem.addChild(idsOnlyNode);
		}

		// Handle the session list for this device.
		// If it's null, that means we want them all.
		// Otherwise, we'll add each individual session.
		if (null == deviceSessionList)
		{
			// Wildcard
			KvpNode allSessionsNode = new KvpNode();
			allSessionsNode.setName("all_sessions");
			deviceElem.addChild(allSessionsNode);
		}
		else
		{
			for(
					Iterator iter = deviceSessionList.iterator(); 
					iter.hasNext() ; 
					)
			{
				// The list is iterated raw, so any element that is not a DeviceSession fails here
				// with a ClassCastException.
				DeviceSession devSession = (DeviceSession)iter.next();
				KvpNode sessionElem = new KvpNode();
				sessionElem.setName("device_session");
				
				sessionElem.setAttribute("id",
						devSession.getId());
				sessionElem.setAttribute("cluster_id", 
						devSession.getClusterId());
				sessionElem.setAttribute("server_id",
						devSession.getServerId());
				deviceElem.addChild(sessionElem);
			}
		}
		
		// next we make the <get_sessions> node and add the device
		// to it
		KvpNode getSessionsElem = new KvpNode();
		getSessionsElem.setName("get_sessions");
		getSessionsElem.addChild(deviceElem);

		// finally, we add get_sessions to an unnamed root node
		subDoc = new KvpNode(); // top level element
		subDoc.addChild(getSessionsElem);

		return subDoc;
		
	}
	
	
	 /**
	  * Builds <get_session_logs> with one <device_session> carrying evt_id_tag, cluster_id and
	  * server_id. A null id list requests <all_logs/>; otherwise one <session_log id=...> per
	  * entry. Entries must be Strings.
	  */
	 public static KvpNode makeDocGetSessionLogs(
		DeviceSession deviceSession,
		ArrayList sessionLogIds,
		boolean idsOnly)
	{
		KvpNode subDoc = null;
		
		// <ccp1:get_session_logs>
		// <device_session
		// evt_id_tag="xxx"
		// cluster_id="xxxxxxxx-xxxxxxxx-xxxxxxFF-FF123456"
		// server_id="device_mgmt_agent_session">
		// <all_logs/>
		// </device_session>
		// </ccp1:get_session_logs>
		
		// create a single <device_session>
		// element under <get_session_logs>
		KvpNode deviceSessionElem = null;
		deviceSessionElem = new KvpNode(); 
		deviceSessionElem.setName("device_session");
		deviceSessionElem.setAttribute(
				"evt_id_tag", 
				deviceSession.getEvtIdTag());
		deviceSessionElem.setAttribute(
				"cluster_id",
				deviceSession.getClusterId());
		deviceSessionElem.setAttribute(
				"server_id",
				deviceSession.getServerId());
		if (idsOnly)
		{
			KvpNode idsOnlyNode = new KvpNode();
			idsOnlyNode.setName("ids_only");
			deviceSessionElem.addChild(idsOnlyNode);
		}

		// Handle the session log list for this device.
		// If it's null, that means we want them all.
		// Otherwise, we'll add each individual session
		// log.
		if (null == sessionLogIds)
		{
			KvpNode allLogsNode = new KvpNode();
			allLogsNode.setName("all_logs");
			deviceSessionElem.addChild(allLogsNode);
		}
		else
		{
			for(
					Iterator iter = sessionLogIds.iterator(); 
					iter.hasNext() ; 
					)
			{
				String sessionLogId = (String)iter.next();
				KvpNode sessionLogElem = new KvpNode();
				sessionLogElem.setName("session_log");
				
				sessionLogElem.setAttribute("id",sessionLogId);
				deviceSessionElem.addChild(sessionLogElem);
			}
		}
		
		// next we make the <get_session_logs> node and add 
		// the device to it
		KvpNode getSessionLogsElem = new KvpNode();
		getSessionLogsElem.setName("get_session_logs");
		getSessionLogsElem.addChild(deviceSessionElem);

		// finally, we add getSessionLogsElem to an unnamed root node
		subDoc = new KvpNode(); // top level element
		subDoc.addChild(getSessionLogsElem);

		return subDoc;
		
	}
}
