package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * The DeviceSession entries of one device, as read from report_mgr get_sessions.
 */
public class DeviceSessionList extends ArrayList {
}
