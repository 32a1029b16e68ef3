package com.pelviza.config.core;

/**
 * Storage class for the RCI protocol used by the server
 * which this class is serving.  Basically this is the
 * protocol required for talking to the fully compliant
 * devices.
 */
public final class RciServerProtocol extends RciProtocol {
    
    
    /** RCI specification version */
    public static final String PROTOCOL_VERSION_VALUE = "2.0";
    
    
    // Device Type Manager constants
    
    /** Device Type manager protocol target */
    public static final String DEVICE_TYPE_MGR_TARGET = "device_type_mgr";
    
    
    /**
     * Containing element
     */
    public static final String TM_DEVICE_TYPE_ELEMENT = "device_type";
    /** Required: name of device type record */
    public static final String TM_DT_NAME_ATTR = "name_attr";
    
    // get_device_types
    /** get_device_types command */
    public static final String TM_GET_DEVICE_TYPES_CMD = "get_device_types";
    
    // get_device_types response
    /** Total number of devices, in all device types */
    public static final String TM_GDT_TOTAL_ELEMENT = "total_devices";
    /** Containing element for firmware summary info */
    public static final String TM_GDT_FW_INFO_ELEMENT = "firmware_info";
    /** Containing element */
    public static final String TM_GDT_FW_IE_PACK_ELEM = "fw_pack";
    /** Device type's target name */
    public static final String TM_GDT_FW_IE_PE_TARGET_ATTR = "target";
    /** Firmware version */
    public static final String TM_GDT_FW_IE_PE_VERSION_ATTR = "version";
    /** Date firmware was installed */
    public static final String TM_GDT_FW_IE_PE_DATE_INSTALLED_ELEM = "date_installed";
    /** Number of devices with this firmware version */
    public static final String TM_GDT_FW_IE_PE_DEVICE_COUNT_ELEM = "devices";
    /** Propose upgrade to this version */
    public static final String TM_GDT_FW_IE_PE_UPGRADE_PATH_ELEM = "upgrade_path";
    /** Group qualifier for matching existing devices */
    public static final String TM_GDT_FW_IE_PE_GROUP_QUALIFIER_ELEM = "group_qualifier";
    
    
    // create_device_types
    /** create_device_types command */
    public static final String TM_CREATE_DEVICE_TYPES_CMD = "create_device_types";
    
    
    // delete_device_types
    /** delete_device_types command */
    public static final String TM_DELETE_DEVICE_TYPES_CMD = "delete_device_types";
    
    
    // Device Manager constants
    
    /** Device Manager protocol target */
    public static final String DEVICE_MGR_TARGET = "device_mgr";
    
    // Most commands act on a subset of devices, as do many other device commands.
    /** Device subset element */
    public static final String DM_DEVICE_ELEMENT = "device";
    /** Required: the original ID of the device */
    public static final String DM_DE_ID_ATTR = "id";
    /** Optional: a device's new ID for this command */
    public static final String DM_DE_NEW_ID_ATTR = "newid";
    /** Special ID value for acting on all devices */
    public static final String DM_DE_ALL_IDS_VAL = "*";
    
    // create_devices
    /** create_devices command */
    public static final String DM_CREATE_DEVICES_CMD = "create_devices";
    
    // modify_devices
    /** modify_devices command */
    public static final String DM_MODIFY_DEVICES_CMD = "modify_devices";
    
    // delete_devices
    /** delete_devices command */
    public static final String DM_DELETE_DEVICES_CMD = "delete_devices";
    
    // get_devices
    /** get_devices command */
    public static final String DM_GET_DEVICES_CMD = "get_devices";
    
    // get_properties
    /** get_properties command */
    public static final String DM_GET_PROPERTIES_CMD = "get_properties";
    /** Containing element of all devices */
    public static final String DM_GP_DEVICES_ELEMENT = "devices";
    /** Containing element */
    public static final String DM_GP_PROPERTIES_ELEMENT = "properties";
    
    // do_commands
    /** do_commands command */
    public static final String DM_DO_COMMANDS_CMD = "do_commands";
    /** Optional: control detail of command result reporting */
    public static final String DM_DC_VERBOSE_ATTR = "verbose";
    /** Target subset element, contains device(s) on which the commands will be run */
    public static final String DM_DC_DEVICES_ELEMENT = "devices";
    /** Command subset element, contains command(s) to be run */
    public static final String DM_DC_COMMANDS_ELEMENT = "commands";
    /** Aggregate command results with numeric summaries */
    public static final String DM_DC_CE_AGGREGATE_ATTR = "aggregate";
    /** success count */
    public static final String DM_DC_CE_SUCCESS_COUNT_ATTR = "successes";
    /** error count */
    public static final String DM_DC_CE_FAILURE_COUNT_ATTR = "failures";
    /** disconnect command element */
    public static final String DM_DC_DISCONNECT_ELEMENT = "disconnect";
    /** redirect command element */
    public static final String DM_DC_REDIRECT_ELEMENT = "redirect";
    /** connect command element */
    public static final String DM_DC_CONNECT_ELEMENT = "connect";
    /** Optional: destination URL */
    public static final String DM_DC_RE_DEST_URL_ATTR = "dest_url";
    /** Required: destination URL */
    public static final String DM_DC_RE_DEST_URL_ELEM = "dest_url";
    /** load_firmware command */
    public static final String DM_DC_LOAD_FW_ELEMENT = "load_firmware";
    /** Required: image data */
    public static final String DM_DC_LFE_IMAGE_ELEMENT = "image";
    /** Attr: if set, base64 encoded image contained within element, else path to local file */
    public static final String DM_DC_LFE_IMAGE_ATTR = "image";
    /** Attr: image size in KB */
    public static final String DM_DC_LFE_SIZE_ATTR = "size";
    /** Attr: 32-bit image validation checksum */
    public static final String DM_DC_LFE_CRC32_ATTR = "checksum";
    
    /** Attribute for ID of ZigBee node to target on command. */
    public static final String DM_ZIGBEE_NODE_ID_ATTR = "node_id";
    
    
    // Group Manager constants
    
    /** Group Manager protocol target */
    public static final String GROUP_MGR_TARGET = "group_mgr";

    /** containing element */
    public static final String GM_GROUP_ELEMENT = "group";
    /** Required: Group name */
    public static final String GM_GE_NAME_ATTR = "name_attr";
    /** Optional: change group name */
    public static final String GM_GE_NEWNAME_ATTR = "newname";
    /** Optional: group class */
    public static final String GM_GE_CLASS_ATTR = "class";
    /** Optional: group description */
    public static final String GM_GE_DESCRIPTION_ATTR = "description";
    /** Required: Group item value for identification, should be a resolvable name */
    public static final String GM_GE_STRING_ELEMENT = "string";

    /** create_groups command */
    public static final String GM_CREATE_GROUPS_CMD = "create_groups";
    /** modify_groups command */
    public static final String GM_MODIFY_GROUPS_CMD = "modify_groups";
    /** delete_groups command */
    public static final String GM_DELETE_GROUPS_CMD = "delete_groups";
    /** insert_items command */
    public static final String GM_INSERT_ITEMS_CMD = "insert_items";
    /** remove_items command */
    public static final String GM_REMOVE_ITEMS_CMD = "remove_items";
    /** get_items command */
    public static final String GM_GET_ITEMS_CMD = "get_items";
    /** Optional: resolve group membership recursively */
    public static final String GM_GI_RECURSIVE_ATTR = "recursive";

    
    // Property Manager constants
    
    /** Property Manager protocol target */
    public static final String PROPERTY_MGR_TARGET = "property_mgr";
    
    
    /**
     * Containing element
     */
    public static final String PM_PROPERTY_ELEMENT = "property";
    
    /**
     * Required: property class.  The class determines what the property
     * represents to the server and what the server will do with it.
     * This is always a string value, one of:<br>
     *   {@code server} - properties used by customers of a specific server implementation<br>
     *   {@code client} - properties used by client tools<br>
     *   {@code custom} - properties used by user/developer extensions
     */
    public static final String PM_PE_CLASS_ATTR = "class";
    
    /** Predefined property classes */
    public static final String PM_PE_CLASS_SERVER_VAL = "server";
    
    /** Predefined property classes */
    public static final String PM_PE_CLASS_CLIENT_VAL = "client";
    
    /** Predefined property classes */
    public static final String PM_PE_CLASS_CUSTOM_VAL = "custom";
    
    /**
     * Required: property name.  The name determines what the property
     * represents and is unique within a class.  This is always a string.
     */
    public static final String PM_PE_NAME_ATTR = "name_attr";
    
    /** Special identifier value which allows all property names */
    public static final String PM_PE_ALL_NAMES_VAL = "*";
    
    // string-typed property value
    /**
     * The containing element for a string-typed property value, the text
     * of which is the string itself.  The property value must be sanitized
     * for certain characters based on how it is contained within the
     * RCI requests and responses.
     */
    public static final String PM_PE_STRING_ELEMENT = "string";
    
    // integer-typed property value
    /**
     * The containing element for an integer-typed property value, the text
     * of which is the integer itself.  A property value can only be an
     * integer.
     */
    public static final String PM_PE_INTEGER_ELEMENT = "integer";
    
    // Report Manager constants
    
    /** Report Manager protocol target */
    public static final String REPORT_MGR_TARGET = "report_mgr";
    
    /** device_session */
    public static final String RM_DEVICE_SESSION_ELEM = "device_session";
    /** Optional: user defined tagging attribute */
    public static final String RM_DS_EVT_ID_TAG_ATTR = "evt_id_tag";
    /** Optional: given to identify session */
    public static final String RM_DS_ID_ATTR = "id";
    /** Optional: If != 0, then an ONIC cluster */
    public static final String RM_DS_CLUSTER_ID_ATTR = "cluster_id";
    /** Optional: If != 0, then a session on a cluster server, else on head */
    public static final String RM_DS_SERVER_ID_ATTR = "server_id";
    /** Optional: how many session_log elements remain for this session */
    public static final String RM_DS_OFFSET_ATTR = "offset";
    /** Odometers gathered through session and communicated between sessions */
    public static final String RM_DS_ODD_ELEM = "odd";
    /** Optional: Datetime of session start */
    public static final String RM_DS_DT_CONNECT_ELEM = "datetime_connect";
    /** Optional: Datetime of session end */
    public static final String RM_DS_DT_DISCONNECT_ELEM = "datetime_disconnect";
    /** Optional: Duration of session */
    public static final String RM_DS_DURATION_ELEM = "duration";
    /** Optional: ethernet, serial, modem, bluetooth, zigbee or pbx */
    public static final String RM_DS_METHOD_ELEM = "method";
    /** Optional: IP or MAC address of host which executed the session */
    public static final String RM_DS_SOURCE_ELEM = "source";
    /** Optional: Connection speed in bps */
    public static final String RM_DS_SPEED_BPS_ELEM = "speed_bps";
    /** Optional: Uploaded bytes, used by dial-up devices */
    public static final String RM_DS_UL_BYTES_ELEM = "upload_bytes";
    /** Optional: Downloaded bytes, used by dial-up devices */
    public static final String RM_DS_DL_BYTES_ELEM = "download_bytes";
    /** Optional: Average connection rate in bps, used by dial-up devices */
    public static final String RM_DS_RATE_BPS_ELEM = "rate_bps";
    /** Optional: The connectware name of the host */
    public static final String RM_DS_CONN_NAME_ELEM = "conn_name";
    /** Optional: The connectware version of the host */
    public static final String RM_DS_CONN_VERS_ELEM = "conn_vers";
    /** Optional: The received data size from the host */
    public static final String RM_DS_CONN_RX_ELEM = "conn_rx";
    /** Optional: The transmitted data size to the host */
    public static final String RM_DS_CONN_TX_ELEM = "conn_tx";
    /** Optional: The time waited for host connection */
    public static final String RM_DS_CONN_WAIT_ELEM = "conn_wait";
    /** Optional: Application's protocol name */
    public static final String RM_DS_PROT_NAME_ELEM = "prot_name";
    /** Optional: Application's protocol version */
    public static final String RM_DS_PROT_VERS_ELEM = "prot_vers";
    /** Optional: Last cellular network IP address of device */
    public static final String RM_DS_NET_ADDR_ELEM = "net_addr";
    /** Optional: Last network's type of the device (cellular, ethernet, etc) */
    public static final String RM_DS_NET_TYPE_ELEM = "net_type";
    /** Optional: The sort of connection this is acted on: is it via cloud, local, p2p or internal modem. */
    public static final String RM_DS_VIA_ELEM = "via";
    /** Optional: the error count encountered during transport of this session */
    public static final String RM_DS_ERROR_COUNT_ELEM = "error_count";
    /** If caller wants how many logs exist for this session, base 10 numeric integer, will always be present (even if zero) */
    public static final String RM_DS_NUM_LOGS_ELEM = "number_session_logs";
    /** Whether device is connected to its target */
    public static final String RM_DS_CONNECTED_ELEM = "connected";
    /** Session ID: if device is not connected to its target (otherwise 0) */
    public static final String RM_DS_SESSION_ID_ELEM = "session_id";
    /** Last RX time: number of seconds since last data from target */
    public static final String RM_DS_LAST_RX_TIME_ELEM = "last_rx_time";
    /** Last RX type */
    public static final String RM_DS_LAST_RX_TYPE_ELEM = "last_rx_type";
    /** Last TX time: number of seconds since last data to target */
    public static final String RM_DS_LAST_TX_TIME_ELEM = "last_tx_time";
    /** Last TX type */
    public static final String RM_DS_LAST_TX_TYPE_ELEM = "last_tx_type";
    /** RX/TX type is for application data */
    public static final String RM_DS_APPLICATION_ELEM = "application";
    /** RX/TX type is for connection data */
    public static final String RM_DS_SERVER_ELEM = "server";
    /** Optional: MDH persistent storage state */
    public static final String RM_DS_PERSIST_MDH_ELEM = "persistent_mdh";
    /** session_log */
    public static final String RM_DS_SESSION_LOG_ELEM = "session_log";
    /** sl cmd ret id */
    public static final String RM_DS_SL_ID_ATTR = "id";
    /** sl cmd ret offset */
    public static final String RM_DS_SL_OFFSET_ATTR = "offset";
    /** sl cmd ret message */
    public static final String RM_DS_SL_MESSAGE_ELEM = "message";
    /** sl cmd ret severity */
    public static final String RM_DS_SL_SEVERITY_ELEM = "severity";
    /** sl cmd ret caller_name */
    public static final String RM_DS_SL_CALLER_NAME_ELEM = "caller_name";
    /** sl cmd ret caller_instance */
    public static final String RM_DS_SL_CALLER_INSTANCE_ELEM = "caller_instance";
    /** sl cmd ret caller_string */
    public static final String RM_DS_SL_CALLER_STRING_ELEM = "caller_string";
    /** sl cmd ret thread */
    public static final String RM_DS_SL_THREAD_ELEM = "thread";
    /** sl cmd ret datetime */
    public static final String RM_DS_SL_DATETIME_ELEM = "datetime";
    /** sl cmd ret keywords */
    public static final String RM_DS_SL_KEYWORDS_ELEM = "keywords";
    
    /** get_connection command */
    public static final String RM_GET_CONNECTION_CMD = "get_connection";
    
    /** get_summary command */
    public static final String RM_GET_SUMMARY_CMD = "get_summary";
    /** Optional: date range to include (YYYY-MM-DD HH:MM:SS-YYYY-MM-DD HH:MM:SS format) */
    public static final String RM_GS_TIMESTAMP_ELEM = "timestamp";
    /** Required: Scope of the summary request, the target subset */
    public static final String RM_GS_SCOPE_ELEM = "scope";
    /** Optional: offering summary: none or zero offering code */
    public static final String RM_GS_OFFERING_ELEM = "offering";
    /** Optional: device type summary: none or zero device OUI & Product Type */
    public static final String RM_GS_DEVICE_TYPE_ELEM = "device_type";
    /** Optional: device status summary: none or zero status */
    public static final String RM_GS_STATUS_ELEM = "status";
    /** Optional: number of sessions */
    public static final String RM_GS_NUM_SESSIONS_ELEM = "number_sessions";
    /** Optional: average duration of sessions */
    public static final String RM_GS_SESSIONS_DUR_ELEM = "sessions_duration";
    /** Optional: connection time of most recent session */
    public static final String RM_GS_LAST_CONN_ELEM = "last_connection";
    /** Optional: connection type summary */
    public static final String RM_GS_CONN_TYPE_SUM_ELEM = "connection_type_summary";
    /** Optional: Modem connection count */
    public static final String RM_GS_CTS_MODEM_ELEM = "modem_or_pbx";
    /** Optional: ethernet connection count */
    public static final String RM_GS_CTS_ETHERNET_ELEM = "ethernet";
    /** Optional: wireless connection count */
    public static final String RM_GS_CTS_WIRELESS_ELEM = "wireless";
    /** Optional: unknown connection count */
    public static final String RM_GS_CTS_OTHER_ELEM = "other";
    /** Optional: total connection count */
    public static final String RM_GS_CTS_TOTAL_ELEM = "total";
    /** Optional: usage summary */
    public static final String RM_GS_USAGE_SUMMARY_ELEM = "usage_summary";
    /** Optional: total upload traffic */
    public static final String RM_GS_US_UPLOAD_ELEM = "upload";
    /** Optional: total download traffic */
    public static final String RM_GS_US_DOWNLOAD_ELEM = "download";
    /** Optional: first ever connection, based on targets of details stored in history */
    public static final String RM_GS_US_FIRST_USED_ELEM = "first_used";
    /** Optional: last connection */
    public static final String RM_GS_US_LAST_USED_ELEM = "last_used";
    /** Optional: total active time of the device (summary of all detail durations) */
    public static final String RM_GS_US_TOTAL_TIME_ELEM = "total_time";
    /** Optional: transfer speed summary */
    public static final String RM_GS_TX_SUMMARY_ELEM = "transfer_summary";
    /** Optional: ethernet minimum */
    public static final String RM_GS_TS_ETH_MIN_ELEM = "ethernet_min";
    /** Optional: ethernet maximum */
    public static final String RM_GS_TS_ETH_MAX_ELEM = "ethernet_max";
    /** Optional: dialup minimum */
    public static final String RM_GS_TS_DIALUP_MIN_ELEM = "dialup_min";
    /** Optional: dialup maximum */
    public static final String RM_GS_TS_DIALUP_MAX_ELEM = "dialup_max";
    /** Optional: connection speed summary */
    public static final String RM_GS_CONN_SPEED_ELEM = "connection_speed";
    /** Optional: ethernet minimum */
    public static final String RM_GS_CS_ETH_MIN_ELEM = "ethernet_min";
    /** Optional: ethernet maximum */
    public static final String RM_GS_CS_ETH_MAX_ELEM = "ethernet_max";
    /** Optional: dialup minimum */
    public static final String RM_GS_CS_DIALUP_MIN_ELEM = "dialup_min";
    /** Optional: dialup maximum */
    public static final String RM_GS_CS_DIALUP_MAX_ELEM = "dialup_max";
    
    /** get_sessions command */
    public static final String RM_GET_SESSIONS_CMD = "get_sessions";
    /** Optional: first session within the target subset to be included */
    public static final String RM_GSS_OFFSET_ELEM = "offset";
    /** Optional: number of sessions included */
    public static final String RM_GSS_COUNT_ELEM = "count";
    /** Optional: Control whether only session ids will be returned in the command result */
    public static final String RM_GSS_IDS_ONLY_ELEM = "ids_only";
    /** Optional: summary information for all sessions included will be provided in the command result */
    public static final String RM_GSS_ALL_SESSIONS_ELEM = "all_sessions";
    
    /** get_session_logs command */
    public static final String RM_GET_SESSION_LOGS_CMD = "get_session_logs";
    /** Optional: Offset of first log within the subset to be included */
    public static final String RM_GSL_OFFSET_ELEM = "offset";
    /** Optional: number of logs to be included */
    public static final String RM_GSL_COUNT_ELEM = "count";
    /** Optional: Control whether only log ids will be returned in the command result */
    public static final String RM_GSL_IDS_ONLY_ELEM = "ids_only";
    /** Optional: session log information for all logs within the subset will be provided in the command result */
    public static final String RM_GSS_ALL_LOGS_ELEM = "all_logs";
    
    
    // Error Manager constants
    
    /** Error Manager protocol target */
    public static final String ERROR_MGR_TARGET = "error_mgr";
    
    // Containing element for warning
    /** "warning" */
    public static final String EM_WARNING_ELEMENT = "warning";

    // Containing element for Error
    // These are the possible Errors.
    /** no error */
    public static final String EM_EE_ID_NO_ERROR = "0";
    /** load failed: invalid XML */
    public static final String EM_EE_ID_LOAD_FAILED_INVALID_XML = "1";
    /** save failed: invalid request */
    public static final String EM_EE_ID_SAVE_FAILED_INVALID_REQUEST = "2";
    /** Field does not exist */
    public static final String EM_EE_ID_FIELD_NOT_EXIST = "3";
    /** Field is read only */
    public static final String EM_EE_ID_FIELD_READ_ONLY = "4";
    /** Invalid value */
    public static final String EM_EE_ID_INVALID_VALUE = "5";
    /** User not authenticated */
    public static final String EM_EE_ID_USER_NOT_AUTHENTICATED = "6";
    /** User space not assigned */
    public static final String EM_EE_ID_USER_SPACE_NOT_ASSIGNED = "7";
    /** User space does not exist */
    public static final String EM_EE_ID_USER_SPACE_DOES_NOT_EXIST = "8";
    
    
    // Singleton instance reference
    private static final RciServerProtocol INSTANCE = new RciServerProtocol();
    
    
    /** Returns the specific RCI protocol version this object represents */
    @Override
    public String getVersion()
    {
        return PROTOCOL_VERSION_VALUE;
    }

    
    /** Constructs a new and empty server protocol */
    private RciServerProtocol()
    {
    }
    
    
    /**
     * Returns the server protocol.
     * 
     * @return the server protocol
     */
    public static RciServerProtocol getInstance()
    {
        // The instance is created eagerly during class initialization and the constructor is
        // private, so every caller shares this one object and no second instance can be built from
        // outside the class. Because the object carries no state of its own, sharing it between
        // threads needs no locking here.
        return INSTANCE;
    }
    
}
