package com.pelviza.config.core;

/**
 * Represents the RCI device protocol
 */
public final class RciDeviceProtocol extends RciProtocol {

    /** Version value. */
    public static final String PROTOCOL_VERSION_VALUE = "1.1";

    /** tags. */
    public static final String COMMAND_ACTION_TAG = "action";

    /** The Constant QUERY_SETTING_TAG. */
    public static final String QUERY_SETTING_TAG = "query_setting";

    /** The Constant QUERY_GET_LATEST_TAG. */
    public static final String QUERY_GET_LATEST_TAG = "get_latest";

    /** The Constant SET_SETTING_TAG. */
    public static final String SET_SETTING_TAG = "set_setting";

    /** The Constant QUERY_STATE_TAG. */
    public static final String QUERY_STATE_TAG = "query_state";

    /** The Constant SET_STATE_TAG. */
    public static final String SET_STATE_TAG = "set_state";

    /** The Constant REBOOT_TAG. */
    public static final String REBOOT_TAG = "reboot";

    /** The Constant SET_FACTORY_DEFAULT_TAG. */
    public static final String SET_FACTORY_DEFAULT_TAG = "set_factory_default";

    /**
     * Tag used with set_factory_default.
     */
    public static final String SET_FACTORY_DEFAULT_REVERT_TAG = "revert";

    /** The Constant BACKUP_TAG. */
    public static final String BACKUP_TAG = "rci_backup";

    /** The Constant RESTORE_TAG. */
    public static final String RESTORE_TAG = "rci_restore";

    /**
     * Tag names for discovery, descriptor requests and addresses.
     */
    public static final String DISCOVER_TAG = "discover";

    public static final String GET_DESCRIPTOR_TAG = "get_descriptor";

    public static final String ADDR_TAG = "addr";

    /** The Constant ZIGBEE_TAG. */
    public static final String ZIGBEE_TAG = "zigbee";

    /**
     * These share their values with QUERY_SETTING_TAG and QUERY_STATE_TAG and are used in the
     * zigbee context.
     */
    public static final String ZIGBEE_QUERY_SETTING_TAG = "query_setting";

    public static final String ZIGBEE_QUERY_STATE_TAG = "query_state";

    /**
     * Tags for zigbee descriptor writes, their description, and node removal.
     */
    public static final String ZIGBEE_SET_DESCRIPTOR_TAG = "set_descriptor";

    public static final String ZIGBEE_DESCRIPTION_TAG = "description";

    public static final String ZIGBEE_REMOVE_NODE_TAG = "remove_node";

    /** Do Zigbee <*_command> tag and <target> */
    public static final String DZ_DO_COMMANDS_CMD = "do_command";

    /**
     * Tag for the target inside a do_command element.
     */
    public static final String DZ_DO_TARGET = "target";

    /** Zigbee descriptor types. */
    public enum ZigbeeDescriptors {
        /**
         * The lower-case constant names match their names as used in the protocol.
         */
        simple, node, power, complex, user
    }

    /** Singleton instance of this class. */
    private static final RciDeviceProtocol INSTANCE = new RciDeviceProtocol();

    /**
     * Returns the version of the RCI protocol.
     * 
     * @return the version of the RCI protocol.
     */
    public String getVersion() {
        // Version comes from the protocol constant, not from any one command.
        return PROTOCOL_VERSION_VALUE;
    }

    /**
     * Instantiates a new rci device protocol.
     */
    private RciDeviceProtocol() {
    }

    /**
     * Returns the instance of this class.
     * 
     * @return instance of the <tt>RciDeviceProtocol</tt>.
     */
    public static RciDeviceProtocol getInstance() {
        // Built eagerly once when the class loads; the private constructor keeps it the only
        // instance.
        return INSTANCE;
    }
}
