package com.pelviza.config.core;

/**
 * One log entry of a device session, as read from report_mgr get_session_logs
 * (a <session_log id=".."> node whose children hold datetime, severity, caller_name, thread,
 * keywords and message).
 */
public class DeviceSessionLog {
    private DeviceSession session;
    /**
     * Stays null until setStateTree runs; until then every getField call returns an empty string.
     */
    private KvpNode stateTree;

    private String id;

    public DeviceSessionLog(DeviceSession session, String logId) {
        this.session = session;
        this.id = logId;
    }

    public String getId() {
        return id;
    }

    /**
     * @return The id of the session this log belongs to.
     */
    public String getSessionId() {
        // Reads through to the owning session on each call rather than keeping its own copy of the
        // id.
        return session.getId();
    }

    public void setStateTree(KvpNode state) {
        stateTree = state;
    }

    /**
     * @return The value of the named field of this log, or "" if it has none.
     */
    public String getField(String key) {
        if (stateTree == null) {
            return "";
        }
        KvpField field = stateTree.getField(key);
        // A missing key gives an empty string rather than null.
        if (field == null) {
            return "";
        }
        return field.getStringValue();
    }
}
