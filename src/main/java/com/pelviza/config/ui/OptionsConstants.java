package com.pelviza.config.ui;

import java.util.prefs.Preferences;

/**
 * Class to hold constant options for use within the MC application.
 */
public final class OptionsConstants
{
    /** The node in the users preferences to hold options. */
    public static final String USER_PREFERENCES_NODE = "com.pelviza.management-console";

    /** Key in user preferences for the device id format setting. */
    public static final String DEVICE_ID_FORMAT_KEY = "DeviceIdFormat";

    /** Key in user preferences for the auto refresh state setting. */
    public static final String AUTO_REFRESH_STATE_KEY = "AutoRefreshState";

    /** Key in user preferences for the auto refresh timeout setting. */
    public static final String AUTO_REFRESH_TIMEOUT_KEY = "AutoRefreshTimeout";

    /** Default setting for the Device Id Format. Segments three and four.*/
    public static final int DEVICE_ID_FORMAT_DEFAULT = 16;

    /** Default Auto Refresh state. */
    public static final boolean AUTO_REFRESH_STATE_DEFAULT = false;

    /** Default Auto Refresh timeout (seconds). */
    public static final int AUTO_REFRESH_TIMEOUT_DEFAULT = 600;

    /**
     * Get the users preferences node for the Management Console.
     *
     * @return The user preferences for the Management Console.
     */
    public static Preferences getUserPreferences()
    {
        // The node path is relative to the per-user root, so each OS user keeps separate options.
        return Preferences.userRoot().node(USER_PREFERENCES_NODE);
    }

}
