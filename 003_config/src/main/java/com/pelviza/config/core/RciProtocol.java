/*
 * Holds the tag names, attribute values and severity codes used to build and read RCI request and
 * reply XML. It also offers helpers that turn booleans into the protocol's on/off and
 * asserted/unasserted strings and back.
 */
package com.pelviza.config.core;

/** Utility class defining RCI protocol constants and static methods. */
public class RciProtocol {

  // protocol version
  public static final String PROTOCOL_VERSION_TAG = "1.1";
  public static final String INDEX_TAG = "index";

  // commands
  public static final String REQUEST_TAG = "rci_request";
  public static final String REPLY_TAG = "rci_reply";
  public static final String QUERY_SETTING_TAG = "query_setting";
  public static final String SET_SETTING_TAG = "set_setting";
  public static final String QUERY_STATE_TAG = "query_state";
  public static final String SET_STATE_TAG = "set_state";
  public static final String REBOOT_TAG = "reboot";
  public static final String SET_FACTORY_DEFAULT_TAG = "set_factory_default";
  public static final String BACKUP_TAG = "rci_backup";

  // error handling
  public static final String ERROR_TAG = "error";
  public static final String ERROR_CODE_TAG = "id";
  public static final String SEVERITY_TAG = "severity";
  public static final String FIELD_TAG = "field";
  public static final String DESCRIPTION_TAG = "desc";
  /**
   * These severity codes are 0 and 1, unlike the 2 and 3 used by ValidationError.
   */
  public static final int WARNING = 0;
  public static final int ERROR = 1;

  // common attribute values
  public static final String TRUE = "on";
  
  public static final String FALSE = "off";

  public static final String ASSERTED = "asserted";
  
  public static final String UNASSERTED = "unasserted";

  public static boolean booleanValue(String boolStr) {
    // Case is ignored, so "ON" gives true; null, "off" and any other text give false.
    return TRUE.equalsIgnoreCase(boolStr);
  }

  public static String toString(boolean aBool) {
    return (aBool) ? TRUE : FALSE;
  }

  public static String assertedString(boolean aVal) {
    return (aVal) ? ASSERTED : UNASSERTED;
  }
}
