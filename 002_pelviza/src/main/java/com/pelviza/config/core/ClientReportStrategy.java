package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds report requests for connections, summaries, sessions and session logs.
 *
 */
public final class ClientReportStrategy extends BaseClientCommandStrategy {
	/**
	 * Intentionally empty; this strategy only builds request documents through its static methods.
	 */
	public synchronized void execute( RciCommand command ) { 
	}

	/**
	 * Builds a get connections request for <b>all</b> devices.
	 * 
	 * @return a get connection request.
	 */
	public static KvpNode makeDocGetConnections()
	{
		// A null list stands for every device and is sent as a single device node with id "*".
		return makeDocGetConnection( (DeviceList)null );
	}
	
	/**
	 * Builds a get connections request for the specified
	 * device.
	 * 
	 * @param device the Device to get the connection for.
	 * @return a get connection request.
	 */
	public static KvpNode makeDocGetConnection( Device device )
	{
		DeviceList devices = new DeviceList( 1 );
		// The single device is wrapped in a one-element list; a null device fails later when its
		// ID is read.
		devices.add( device );
		return makeDocGetConnection( devices );
	}
	
	/**
	 * Builds a get connections request for the specified
	 * devices.
	 * 
	 * @param devices the list of Devices to get the connections for.
	 * @return a get connection request.
	 */
	public static KvpNode makeDocGetConnection( DeviceList devices ) {
		
	    KvpNode get_connection = new KvpNode();
	    get_connection.setName( "get_connection" );

		// if the list is null, ask for all connection info
		if ( devices == null ) {
	       KvpNode device = new KvpNode();
	       device.setName( "device" );
	       device.setAttribute( "id", "*" );
	       get_connection.addChild( device );
		}
		else {
			// An empty, non-null list produces get_connection with no device children, unlike
			// null, which asks for all.
			for (int i=0; i<devices.size(); i++) {
				Device dev = devices.get( i );	
				KvpNode device = new KvpNode();
				device.setName( "device" );
				device.setAttribute( "id", dev.getDeviceID() );
			    get_connection.addChild( device );
			}
		}

	    KvpNode rci = new KvpNode();
	    rci.addChild( get_connection );
	    return rci;
    }
	
	/**
	 * Builds a get summary request for <b>all</b> devices.
	 * 
	 * @return a get summary request.
	 */
	public static KvpNode makeDocGetSummaries()
	{
		// A null list stands for every device and is sent as id "*".
		return makeDocGetSummary( (DeviceList)null );
	}
	
	/**
	 * Builds a get summary request for the specified
	 * device.
	 * 
	 * @param device the Device to get the summary for.
	 * @return a get summary request.
	 */
	public static KvpNode makeDocGetSummary( Device device )
	{
		DeviceList devices = new DeviceList( 1 );
		devices.add( device );
		return makeDocGetSummary( devices );
	}

	/**
	 * Builds a get summary request for the specified
	 * devices.
	 * 
	 * @param devices the list of Devices to get the summaries for.
	 * @return a get summary request.
	 */
	public static KvpNode makeDocGetSummary( DeviceList devices ) {
	    KvpNode get_summary = new KvpNode();
	    get_summary.setName( "get_summary" );

		// if the list is null, ask for all summary info
		if ( null == devices ) {
	       KvpNode device = new KvpNode();
	       device.setName( "device" );
	       device.setAttribute( "id", "*" );
	       get_summary.addChild( device );
		}
		else {
			// An empty, non-null list produces no device nodes, while null requests all of them.
			for (int i=0; i<devices.size(); i++) {
				Device dev = devices.get( i );	
				KvpNode device = new KvpNode();
				device.setName( "device" );
				device.setAttribute( "id", dev.getDeviceID() );
			    get_summary.addChild( device );
			}
		}

	    KvpNode rci = new KvpNode();
	    rci.addChild( get_summary );
	    return rci;
    }
	
	
	/**
	 * Builds a 'get_sessions' command.
	 *
	 * @param device the device to get sessions from.
	 * @param deviceSessions a list of sessions or null for all sessions.
	 * @param idsOnly return only session IDs.
	 * @return a 'get_sessions' command.
	 */
	public static KvpNode makeDocGetSessions( Device device, DeviceSessionList deviceSessions, boolean idsOnly ) {
		KvpNode root, getSession, deviceSessionNode, session;

		session = new KvpNode();
		session.setName( "device" );
	    // The device argument must be non-null because its ID is read straight away.
	    session.setAttribute( "id", device.getDeviceID() );

	 	// The ids_only marker is an empty child element; when idsOnly is false it is left out
	 	// entirely.
	 	if ( idsOnly ) {
			KvpNode idNode = new KvpNode();
			idNode.setName( "ids_only" );
			session.addChild( idNode );
		}
		
		// Null asks for every session through an all_sessions marker, while an empty list asks for
		// none.
		if ( null == deviceSessions ) {
			deviceSessionNode = new KvpNode();
			deviceSessionNode.setName( "all_sessions" );
			session.addChild( deviceSessionNode );
		}
		else {

			Iterator<DeviceSession> iter = deviceSessions.iterator();
			while ( iter.hasNext() ) {
				DeviceSession ds = (DeviceSession)iter.next();
				
				deviceSessionNode = new KvpNode();
				deviceSessionNode.setName( "device_session" );
			    // Each session is named by id, cluster_id and server_id together.
			    deviceSessionNode.setAttribute( "id", ds.getId() );
				deviceSessionNode.setAttribute( "cluster_id", ds.getClusterId() );
				deviceSessionNode.setAttribute( "server_id", ds.getServerId() );

				session.addChild( deviceSessionNode );
			}
		}
	    getSession = new KvpNode();
	    getSession.setName( "get_sessions" );
	    getSession.addChild( session );
		
	    root = new KvpNode();
	    root.addChild( getSession );
		return root;	
	}
	

	/**
	 * Builds a 'get_session_logs' command.
	 *
	 * @param sess the session to get logs from.
	 * @param logIds a list of log IDs or null for all logs.
	 * @param idsOnly return only log IDs. 
	 * @return a 'get_session_logs' command.
	 */
	public static KvpNode makeDocGetSessionLogs( DeviceSession sess, ArrayList logIds, boolean idsOnly ) {
		KvpNode root, getLogs, session, sessionLog;

		session = new KvpNode();
		session.setName( "device_session" );
	    // Sessions are named here by evt_id_tag instead of the id used in get_sessions.
	    session.setAttribute( "evt_id_tag", sess.getEvtIdTag() );
	    
	    session.setAttribute( "cluster_id", sess.getClusterId() );
	    session.setAttribute( "server_id", sess.getServerId() );
	    
	 	if ( idsOnly ) {
			KvpNode cmdNode = new KvpNode();
			cmdNode.setName( "ids_only" );
			session.addChild( cmdNode );
		}
		
		// Null asks for every log through an all_logs marker, while an empty list requests none.
		if ( null == logIds ) {
			sessionLog = new KvpNode();
			sessionLog.setName( "all_logs" );
			session.addChild( sessionLog );
		}
		else {
			// Every element of logIds must be a String, or the iterator throws ClassCastException.
			for (final Iterator<String> i = logIds.iterator(); i.hasNext(); ) {
				final String logId = i.next();
				sessionLog = new KvpNode();
				sessionLog.setName( "session_log" );
				sessionLog.setAttribute( "id", logId );
				session.addChild( sessionLog );
			}
		}
	    getLogs = new KvpNode();
	    getLogs.setName( "get_session_logs" );
	    getLogs.addChild( session );
		
	    root = new KvpNode();
	    root.addChild( getLogs );
		return root;	
	}

}
