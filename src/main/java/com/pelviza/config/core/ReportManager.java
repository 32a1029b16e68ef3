/*
 * Builds report-manager RCI requests for report summaries, the sessions of a device and the logs
 * of a session. Each request is wrapped in an RCIServerReportMgrCommand with a new
 * ClientReportStrategy and sent over the connection held by Connectware. The three request methods
 * follow one pattern and keep no state. Any exception from sending is swallowed, so callers get no
 * error signal.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;

/**
 * This class manages all of the Client-Server interaction for
 * Reporting Manager
 * 
 */
public final class ReportManager 
{
    /**
     * Constructor
     */
    public ReportManager() 
    {
        // Construction only runs initialize, which has an empty body here, and the manager holds
        // no fields.
        initialize();
    }
    
    /**
     * refresh has an empty body, so calling it sends no request.
     */
    public void refresh() {
    }
    
    private void refreshReportList() 
    {
        KvpNode content = ClientReportStrategy.makeDocGetSummaries();
        RCIServerReportMgrCommand mgrCommand = new RCIServerReportMgrCommand(content, new ClientReportStrategy());

        try {
            SystemLog.debug("Sending RCIServerDeviceMgrCommand.makeDocGetSummaries to Server...");
            // Any exception, whether from getting the connection or from the send, is caught and
            // dropped, so a failed refresh leaves nothing for the caller to see.
            Connectware.getConnectware().getConnection().sendCommand(mgrCommand);
        } catch (Exception e) {
            // Errors are ignored
        }
    }
    
    private void refreshSessionsList(Device device, DeviceSessionList sessions, boolean latest) 
    {
        // The device, session list and latest flag only shape the request document built by
        // makeDocGetSessions; this method adds nothing to them.
        KvpNode content = ClientReportStrategy.makeDocGetSessions(device, sessions, latest);
        RCIServerReportMgrCommand mgrCommand = new RCIServerReportMgrCommand(content, new ClientReportStrategy());

        try {
            SystemLog.debug("Sending RCIServerDeviceMgrCommand.makeDocGetSessions to Server...");
            Connectware.getConnectware().getConnection().sendCommand(mgrCommand);
        } catch (Exception e) {
            // Errors are ignored
        }
    }

    private void refreshSessionLogsList(DeviceSession session, ArrayList logs, boolean latest) 
    {
        KvpNode content = ClientReportStrategy.makeDocGetSessionLogs(session, logs, latest);
        RCIServerReportMgrCommand mgrCommand = new RCIServerReportMgrCommand(content, new ClientReportStrategy());

        try {
            SystemLog.debug("Sending RCIServerDeviceMgrCommand.makeDocGetSessionLogs to Server...");
            Connectware.getConnectware().getConnection().sendCommand(mgrCommand);
        } catch (Exception e) {
            // Errors are ignored
        }
    }
    
    protected void initialize() {
        
    }
}
