package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * The DeviceSessionLog entries of one device session.
 */
public class DeviceSessionLogList extends ArrayList {
}
