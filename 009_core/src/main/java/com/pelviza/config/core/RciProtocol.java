package com.pelviza.config.core;

/**
 * Class that contains a list of RCI protocol keywords and methods to manipulate them.
 */
public class RciProtocol {
  public static final String PROTOCOL_VERSION_TAG = "1.1";
  public static final String INDEX_TAG = "index";

  public static final String REQUEST_TAG = "rci_request";
  public static final String REPLY_TAG = "rci_reply";

  public static final String QUERY_SETTING_TAG = "query_setting";
  public static final String SET_SETTING_TAG = "set_setting";

  public static final String QUERY_STATE_TAG = "query_state";
  public static final String SET_STATE_TAG = "set_state";

  public static final String REBOOT_TAG = "reboot";
  public static final String SET_FACTORY_DEFAULT_TAG = "set_factory_default";
  /**
   * A literal attribute fragment, not a tag name, inserted as is into the factory default element.
   */
  public static final String SET_FACTORY_DEFAULT_REVERT_TAG = "action=\"revert\"";

  public static final String BACKUP_TAG = "rci_backup";

  public static final String ERROR_TAG = "error";
  public static final String ERROR_CODE_TAG = "id";
  public static final String SEVERITY_TAG = "severity";
  public static final String FIELD_TAG = "field";
  public static final String DESCRIPTION_TAG = "desc";

  /**
   * Severity codes found in error replies.
   */
  public static final int WARNING = 0;
  public static final int ERROR = 1;

  public static final String TRUE = "on";
  public static final String FALSE = "off";
  public static final String ASSERTED = "asserted";
  public static final String UNASSERTED = "unasserted";
  
  /** Returns true if the specified string is "on" (ignoring case). */
  public static boolean booleanValue(String str) {
	  // Any value other than on, including null, is false, since equalsIgnoreCase returns false
	  // for null.
	  return TRUE.equalsIgnoreCase(str);
  }
  
  /**
   * Returns the string "off" or "on" base on the value of the boolean flag.
   */
  public static String toString(boolean flag) {
    return flag ? TRUE : FALSE;
  }

  /**
   * Returns the string "asserted" or "unasserted" base on the value of the boolean flag.
   */
  public static String assertedString(boolean flag) {
    return flag ? ASSERTED : UNASSERTED;
  }
}
