/*
 * Supplies the protocol version and the element, attribute, command and value names used to build
 * and read rci_request and rci_reply documents for several server targets, on top of the shared
 * tags and boolean helpers inherited from RciProtocol. Each name is a public static final String
 * literal, which makes it a compile-time constant that Java copies into every class that uses it;
 * after changing a value, recompile all callers or they keep the old text. The single instance is
 * created when the class is initialised and is returned by getInstance, which callers need because
 * getVersion is an instance method. No field changes after class initialisation, so no mutable
 * state is shared.
 */
package com.pelviza.config.core;

/**
 * Extends RciProtocol, so TRUE, ERROR_TAG, parseBoolean and the other inherited statics are
 * reachable through this class as well; parseBoolean("TRUE") is true, and parseBoolean(null) is
 * false because String.equalsIgnoreCase returns false for null.
 */
public final class RciServerProtocol extends RciProtocol {

  /**
   * Held as text, so "2.0" is written into a document exactly as given, with no number formatting
   * to alter it.
   */
  public static final String PROTOCOL_VERSION_VALUE = "2.0";

  /**
   * Implements the abstract RciProtocol.getVersion; because it needs an instance, call it as
   * RciServerProtocol.getInstance().getVersion(), which yields "2.0".
   */
  public String getVersion() { return PROTOCOL_VERSION_VALUE; }

  /* device_type_mgr target */

  public static final String  DEVICE_TYPE_MGR_TARGET            = "device_type_mgr";
  /**
   * The constants under each target comment carry that target's prefix (TM_, DM_, GM_, PM_, RM_,
   * EM_); XML names are case-sensitive, so each value must keep its exact spelling and case.
   */
  public static final String  TM_DEVICE_TYPE_ELEMENT            = "device_type";
  public static final String  TM_DT_NAME_ATTR                   = "name";
  public static final String  TM_GET_DEVICE_TYPES_CMD           = "get_device_types";
  public static final String  TM_GDT_TOTAL_ELEMENT              = "total_devices";
  public static final String  TM_GDT_FW_INFO_ELEMENT            = "firmware_info";
  public static final String  TM_GDT_FW_IE_PACK_ELEM            = "fw_pack";
  public static final String  TM_GDT_FW_IE_PE_TARGET_ATTR       = "target";
  public static final String  TM_GDT_FW_IE_PE_VERSION_ATTR      = "version";
  public static final String  TM_GDT_FW_IE_PE_DATE_INSTALLED_ELEM       = "date_installed";
  /**
   * "devices" is also the value of DM_GP_DEVICES_ELEMENT and DM_DC_DEVICES_ELEMENT, so the string
   * alone does not show which constant produced it.
   */
  public static final String  TM_GDT_FW_IE_PE_DEVICE_COUNT_ELEM         = "devices";
  public static final String  TM_GDT_FW_IE_PE_UPGRADE_PATH_ELEM         = "upgrade_path";
  public static final String  TM_GDT_FW_IE_PE_GROUP_QUALIFIER_ELEM      = "group_qualifier";
  public static final String  TM_CREATE_DEVICE_TYPES_CMD        = "create_device_types";
  public static final String  TM_DELETE_DEVICE_TYPES_CMD        = "delete_device_types";

  /* device_mgr target */

  public static final String  DEVICE_MGR_TARGET                 = "device_mgr";
  public static final String  DM_DEVICE_ELEMENT                 = "device";
  public static final String  DM_DE_ID_ATTR                     = "id";
  /**
   * "newid" has no underscore, unlike names such as dest_url or node_id; GM_GE_NEWNAME_ATTR
   * follows the same pattern with "newname".
   */
  public static final String  DM_DE_NEW_ID_ATTR                 = "newid";
  /**
   * Same "*" text as PM_PE_ALL_NAMES_VAL in the property_mgr group; the two are separate
   * constants, so changing one leaves the other as it is.
   */
  public static final String  DM_DE_ALL_IDS_VAL                 = "*";
  public static final String  DM_CREATE_DEVICES_CMD             = "create_devices";
  public static final String  DM_MODIFY_DEVICES_CMD             = "modify_devices";
  public static final String  DM_DELETE_DEVICES_CMD             = "delete_devices";
  public static final String  DM_GET_DEVICES_CMD                = "get_devices";
  public static final String  DM_GET_PROPERTIES_CMD             = "get_properties";
  public static final String  DM_GP_DEVICES_ELEMENT             = "devices";
  public static final String  DM_GP_PROPERTIES_ELEMENT          = "properties";
  public static final String  DM_DC_VERBOSE_ATTR                = "verbose";
  /**
   * Equal to DM_GP_DEVICES_ELEMENT; a change to one of these values does not carry over to the
   * other.
   */
  public static final String  DM_DC_DEVICES_ELEMENT             = "devices";
  public static final String  DM_DC_COMMANDS_ELEMENT            = "commands";
  public static final String  DM_DC_CE_AGGREGATE_ATTR           = "aggregate";
  public static final String  DM_DC_CE_SUCCESS_COUNT_ATTR       = "successes";
  public static final String  DM_DC_CE_FAILURE_COUNT_ATTR       = "failures";
  public static final String  DM_DC_DISCONNECT_ELEMENT          = "disconnect";
  public static final String  DM_DC_REDIRECT_ELEMENT            = "redirect";
  public static final String  DM_DC_CONNECT_ELEMENT             = "connect";
  public static final String  DM_DC_RE_DEST_URL_ATTR            = "dest_url";
  /**
   * Shares "dest_url" with DM_DC_RE_DEST_URL_ATTR, with one constant for attribute use and one for
   * element use, so each use can change independently.
   */
  public static final String  DM_DC_RE_DEST_URL_ELEM            = "dest_url";
  public static final String  DM_DC_LOAD_FW_ELEMENT             = "load_firmware";
  public static final String  DM_DC_LFE_IMAGE_ELEMENT           = "image";
  /**
   * Same "image" text as DM_DC_LFE_IMAGE_ELEMENT, split into an attribute constant and an element
   * constant in the same way as the dest_url pair.
   */
  public static final String  DM_DC_LFE_IMAGE_ATTR              = "image";
  public static final String  DM_DC_LFE_SIZE_ATTR               = "size";
  /**
   * Although the constant's name says CRC32, the attribute written or read is "checksum".
   */
  public static final String  DM_DC_LFE_CRC32_ATTR              = "checksum";

  /**
   * The command name is "do_commands", while DM_DC_COMMANDS_ELEMENT is "commands"; the two differ
   * only by the do_ prefix.
   */
  public static final String  DM_DO_COMMANDS_CMD                = "do_commands";

  public static final String  DM_ZIGBEE_NODE_ID_ATTR            = "node_id";

  /* group_mgr target */

  public static final String  GROUP_MGR_TARGET                  = "group_mgr";
  public static final String  GM_GROUP_ELEMENT                  = "group";
  public static final String  GM_GE_NAME_ATTR                   = "name";
  public static final String  GM_GE_NEWNAME_ATTR                = "newname";
  /**
   * "class" is also the value of PM_PE_CLASS_ATTR under property_mgr.
   */
  public static final String  GM_GE_CLASS_ATTR                  = "class";
  public static final String  GM_GE_DESCRIPTION_ATTR            = "description";
  public static final String  GM_GE_STRING_ELEMENT              = "string";
  public static final String  GM_CREATE_GROUPS_CMD              = "create_groups";
  public static final String  GM_MODIFY_GROUPS_CMD              = "modify_groups";
  public static final String  GM_DELETE_GROUPS_CMD              = "delete_groups";
  public static final String  GM_INSERT_ITEMS_CMD               = "insert_items";
  public static final String  GM_REMOVE_ITEMS_CMD               = "remove_items";
  public static final String  GM_GET_ITEMS_CMD                  = "get_items";
  public static final String  GM_GI_RECURSIVE_ATTR              = "recursive";

  /* property_mgr target */

  public static final String  PROPERTY_MGR_TARGET               = "property_mgr";
  public static final String  PM_PROPERTY_ELEMENT               = "property";
  public static final String  PM_PE_CLASS_ATTR                  = "class";
  /**
   * Only these three values for PM_PE_CLASS_ATTR are defined here: "server", "client" and
   * "custom".
   */
  public static final String  PM_PE_CLASS_SERVER_VAL            = "server";
  public static final String  PM_PE_CLASS_CLIENT_VAL            = "client";
  public static final String  PM_PE_CLASS_CUSTOM_VAL            = "custom";
  public static final String  PM_PE_NAME_ATTR                   = "name";
  public static final String  PM_PE_ALL_NAMES_VAL               = "*";
  public static final String  PM_PE_STRING_ELEMENT              = "string";
  /**
   * "string" is also the value of GM_GE_STRING_ELEMENT under group_mgr.
   */
  public static final String  PM_PE_INTEGER_ELEMENT             = "integer";

  /* report_mgr target */

  public static final String  REPORT_MGR_TARGET                 = "report_mgr";
  public static final String  RM_DEVICE_SESSION_ELEM            = "device_session";
  public static final String  RM_DS_EVT_ID_TAG_ATTR             = "evt_id_tag";
  /**
   * "id" is reused by RM_DS_SL_ID_ATTR, DM_DE_ID_ATTR and the inherited ERROR_CODE_ID_TAG.
   */
  public static final String  RM_DS_ID_ATTR                     = "id";
  public static final String  RM_DS_CLUSTER_ID_ATTR             = "cluster_id";
  public static final String  RM_DS_SERVER_ID_ATTR              = "server_id";
  /**
   * "offset" serves here as an attribute and in RM_GSS_OFFSET_ELEM and RM_GSL_OFFSET_ELEM as an
   * element, so the same text can appear in both roles.
   */
  public static final String  RM_DS_OFFSET_ATTR                 = "offset";
  public static final String  RM_DS_ODD_ELEM                    = "odd";
  public static final String  RM_DS_DT_CONNECT_ELEM             = "datetime_connect";
  public static final String  RM_DS_DT_DISCONNECT_ELEM          = "datetime_disconnect";
  public static final String  RM_DS_DURATION_ELEM               = "duration";
  public static final String  RM_DS_METHOD_ELEM                 = "method";
  public static final String  RM_DS_SOURCE_ELEM                 = "source";
  public static final String  RM_DS_SPEED_BPS_ELEM              = "speed_bps";
  public static final String  RM_DS_UL_BYTES_ELEM               = "upload_bytes";
  public static final String  RM_DS_DL_BYTES_ELEM               = "download_bytes";
  public static final String  RM_DS_RATE_BPS_ELEM               = "rate_bps";
  public static final String  RM_DS_CONN_NAME_ELEM              = "conn_name";
  public static final String  RM_DS_CONN_VERS_ELEM              = "conn_vers";
  public static final String  RM_DS_CONN_RX_ELEM                = "conn_rx";
  public static final String  RM_DS_CONN_TX_ELEM                = "conn_tx";
  public static final String  RM_DS_CONN_WAIT_ELEM              = "conn_wait";
  public static final String  RM_DS_PROT_NAME_ELEM              = "prot_name";
  public static final String  RM_DS_PROT_VERS_ELEM              = "prot_vers";
  public static final String  RM_DS_NET_ADDR_ELEM               = "net_addr";
  public static final String  RM_DS_NET_TYPE_ELEM               = "net_type";
  public static final String  RM_DS_VIA_ELEM                    = "via";
  public static final String  RM_DS_ERROR_COUNT_ELEM            = "error_count";
  public static final String  RM_DS_NUM_LOGS_ELEM               = "number_session_logs";
  public static final String  RM_DS_CONNECTED_ELEM              = "connected";
  public static final String  RM_DS_SESSION_ID_ELEM             = "session_id";
  public static final String  RM_DS_LAST_RX_TIME_ELEM           = "last_rx_time";
  public static final String  RM_DS_LAST_RX_TYPE_ELEM           = "last_rx_type";
  public static final String  RM_DS_LAST_TX_TIME_ELEM           = "last_tx_time";
  public static final String  RM_DS_LAST_TX_TYPE_ELEM           = "last_tx_type";
  public static final String  RM_DS_APPLICATION_ELEM            = "application";
  public static final String  RM_DS_SERVER_ELEM                 = "server";
  public static final String  RM_DS_PERSIST_MDH_ELEM            = "persistent_mdh";
  public static final String  RM_DS_SESSION_LOG_ELEM            = "session_log";
  public static final String  RM_DS_SL_ID_ATTR                  = "id";
  public static final String  RM_DS_SL_OFFSET_ATTR              = "offset";
  public static final String  RM_DS_SL_MESSAGE_ELEM             = "message";
  public static final String  RM_DS_SL_SEVERITY_ELEM            = "severity";
  public static final String  RM_DS_SL_CALLER_NAME_ELEM         = "caller_name";
  public static final String  RM_DS_SL_CALLER_INSTANCE_ELEM     = "caller_instance";
  public static final String  RM_DS_SL_CALLER_STRING_ELEM       = "caller_string";
  public static final String  RM_DS_SL_THREAD_ELEM              = "thread";
  public static final String  RM_DS_SL_DATETIME_ELEM            = "datetime";
  public static final String  RM_DS_SL_KEYWORDS_ELEM            = "keywords";
  public static final String  RM_GET_CONNECTION_CMD             = "get_connection";
  public static final String  RM_GET_SUMMARY_CMD                = "get_summary";
  public static final String  RM_GS_TIMESTAMP_ELEM              = "timestamp";
  public static final String  RM_GS_SCOPE_ELEM                  = "scope";
  public static final String  RM_GS_OFFERING_ELEM               = "offering";
  public static final String  RM_GS_DEVICE_TYPE_ELEM            = "device_type";
  public static final String  RM_GS_STATUS_ELEM                 = "status";
  public static final String  RM_GS_NUM_SESSIONS_ELEM           = "number_sessions";
  public static final String  RM_GS_SESSIONS_DUR_ELEM           = "sessions_duration";
  public static final String  RM_GS_LAST_CONN_ELEM              = "last_connection";
  public static final String  RM_GS_CONN_TYPE_SUM_ELEM          = "connection_type_summary";
  public static final String  RM_GS_CTS_MODEM_ELEM              = "modem_or_pbx";
  public static final String  RM_GS_CTS_ETHERNET_ELEM           = "ethernet";
  public static final String  RM_GS_CTS_WIRELESS_ELEM           = "wireless";
  public static final String  RM_GS_CTS_OTHER_ELEM              = "other";
  public static final String  RM_GS_CTS_TOTAL_ELEM              = "total";
  public static final String  RM_GS_USAGE_SUMMARY_ELEM          = "usage_summary";
  public static final String  RM_GS_US_UPLOAD_ELEM              = "upload";
  public static final String  RM_GS_US_DOWNLOAD_ELEM            = "download";
  public static final String  RM_GS_US_FIRST_USED_ELEM          = "first_used";
  public static final String  RM_GS_US_LAST_USED_ELEM           = "last_used";
  public static final String  RM_GS_US_TOTAL_TIME_ELEM          = "total_time";
  public static final String  RM_GS_TX_SUMMARY_ELEM             = "transfer_summary";
  public static final String  RM_GS_TS_ETH_MIN_ELEM             = "ethernet_min";
  public static final String  RM_GS_TS_ETH_MAX_ELEM             = "ethernet_max";
  public static final String  RM_GS_TS_DIALUP_MIN_ELEM          = "dialup_min";
  public static final String  RM_GS_TS_DIALUP_MAX_ELEM          = "dialup_max";
  public static final String  RM_GS_CONN_SPEED_ELEM             = "connection_speed";
  /**
   * The RM_GS_CS_* values repeat the RM_GS_TS_* strings ethernet_min, ethernet_max, dialup_min and
   * dialup_max, so a name alone does not tell which of the two groups it belongs to.
   */
  public static final String  RM_GS_CS_ETH_MIN_ELEM             = "ethernet_min";
  public static final String  RM_GS_CS_ETH_MAX_ELEM             = "ethernet_max";
  public static final String  RM_GS_CS_DIALUP_MIN_ELEM          = "dialup_min";
  public static final String  RM_GS_CS_DIALUP_MAX_ELEM          = "dialup_max";
  public static final String  RM_GET_SESSIONS_CMD               = "get_sessions";
  public static final String  RM_GSS_OFFSET_ELEM                = "offset";
  public static final String  RM_GSS_COUNT_ELEM                 = "count";
  public static final String  RM_GSS_IDS_ONLY_ELEM              = "ids_only";
  public static final String  RM_GSS_ALL_SESSIONS_ELEM          = "all_sessions";
  public static final String  RM_GET_SESSION_LOGS_CMD           = "get_session_logs";
  /**
   * The offset, count and ids_only values here match the RM_GSS_* ones exactly, so get_sessions
   * and get_session_logs use identical element names for these fields.
   */
  public static final String  RM_GSL_OFFSET_ELEM                = "offset";
  public static final String  RM_GSL_COUNT_ELEM                 = "count";
  public static final String  RM_GSL_IDS_ONLY_ELEM              = "ids_only";
  public static final String  RM_GSS_ALL_LOGS_ELEM              = "all_logs";

  /* error_mgr target */

  public static final String  ERROR_MGR_TARGET                  = "error_mgr";

  /**
   * Tag name "warning"; the matching "error" tag name is the inherited ERROR_TAG.
   */
  public static final String  EM_WARNING_ELEMENT               = "warning";

  /**
   * These error IDs are strings "0" to "8", unlike the int IDs 300 to 304 in RciProtocol, so
   * compare them with equals, for example "3".equals(id) for EM_EE_ID_FIELD_NOT_EXIST;
   * Integer.parseInt turns them into ints and throws NumberFormatException on non-numeric text.
   */
  public static final String  EM_EE_ID_NO_ERROR                        = "0";
  public static final String  EM_EE_ID_LOAD_FAILED_INVALID_XML         = "1";
  public static final String  EM_EE_ID_SAVE_FAILED_INVALID_REQUEST     = "2";
  public static final String  EM_EE_ID_FIELD_NOT_EXIST                 = "3";
  public static final String  EM_EE_ID_FIELD_READ_ONLY                 = "4";
  public static final String  EM_EE_ID_INVALID_VALUE                   = "5";
  public static final String  EM_EE_ID_USER_NOT_AUTHENTICATED          = "6";
  public static final String  EM_EE_ID_USER_SPACE_NOT_ASSIGNED         = "7";
  public static final String  EM_EE_ID_USER_SPACE_DOES_NOT_EXIST       = "8";

  /* singleton */

  private static final RciServerProtocol  INSTANCE  = new RciServerProtocol();

  /**
   * The constructor is private and the class is final, so no other code can create or subclass an
   * instance; INSTANCE is built once during class initialisation, and the JVM runs that step only
   * once even when several threads touch the class.
   */
  private RciServerProtocol()
  { }

  /** @return The single instance of this class. */
  public static RciServerProtocol getInstance()
  { return INSTANCE; }
}
