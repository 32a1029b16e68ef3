package com.pelviza.config.core;

/**
 * This class contains all XML RCI tags for Digi device RCI commands.
 */
public final class RciDeviceProtocol extends RciProtocol
{
    /// RCI protocol version for device commands.
    public static final String PROTOCOL_VERSION_VALUE     = "1.1";
    
    /// RCI command tag actions.
    public static final String COMMAND_ACTION_TAG         = "action";
    
    /// RCI command tag options.
    public static final String COMMAND_OPTION_TAG         = "option";
    
    /// Tag for querying Digi device settings.
    public static final String QUERY_SETTING_TAG          = "query_setting";
    
    /// RCI command options for query_settings
    public static final String QUERY_GET_LATEST_TAG        = "get_latest";
    
    /// Tag for setting Digi device settings.
    public static final String SET_SETTING_TAG            = "set_setting";
    
    /// Tag for querying Digi device states.
    public static final String QUERY_STATE_TAG            = "query_state";
    
    /// Tag for setting Digi device states.
    public static final String SET_STATE_TAG              = "set_state";
    
    /// Tag for rebooting Digi devices.
    public static final String REBOOT_TAG                 = "reboot";
    
    /// Tag for setting factory default on Digi devices.
    public static final String SET_FACTORY_DEFAULT_TAG    = "set_factory_default";
    
    /// Tag for the revert option of SET_FACTORY_DEFAULT_TAG.
    public static final String SET_FACTORY_DEFAULT_REVERT_TAG = "revert";

    /// Tag for backing up configurations on Digi devices.
    public static final String BACKUP_TAG                 = "rci_backup";
    
    /// Tag for restoring backups to Digi devices.
    public static final String RESTORE_TAG                = "rci_restore";
    
    /// Tag for discovering Digi devices.
    public static final String DISCOVER_TAG               = "discover";
    
    /// Tag for getting descriptors of Digi devices.
    public static final String GET_DESCRIPTOR_TAG         = "get_descriptor";
    
    /// Tag for setting address option in RCI command.
    public static final String ADDR_TAG                   = "addr";
    
    /// Tag that specifies this is a RCI command sent over the ZigBee network.
    public static final String ZIGBEE_TAG                 = "zigbee";
    
    /** 
     * Tag specifies that we are querying the network settings of a remote ZigBee 
     * device.
     */
    public static final String ZIGBEE_QUERY_SETTING_TAG   = "query_setting";
    
    /** 
     * Tag specifies that we are querying the network state of a remote ZigBee 
     * device.
     */
    public static final String ZIGBEE_QUERY_STATE_TAG     = "query_state";
    
    /// Tag specifies that we are setting one of the ZigBee descriptors
    public static final String ZIGBEE_SET_DESCRIPTOR_TAG     = "set_descriptor";
    
    /// Tag specifies that we are setting a remote ZigBee device descriptor.
    public static final String ZIGBEE_DESCRIPTION_TAG     = "description";
    
    /// Tag for removing ZigBee nodes.
    public static final String ZIGBEE_REMOVE_NODE_TAG     = "remove_node";
    
    /// Tag specifies that we are issuing a ZigBee commands
    public static final String DZ_DO_COMMANDS_CMD         = "do_command";
    
    /// Tag specifies the target for a do command
    public static final String DZ_DO_TARGET               = "target";
    
    /// Tag option to remove ZigBee nodes.
    public static final String CLEAR_OPTION                = "clear";
    
    /// Tag for updating firmware on remote device's gateway radio.
    public static final String UPDATE_GATEWAY_RADIO_TAG  = "fw_update";

    /// Tag for issuing a file system command.
    public static final String FILE_SYSTEM_TAG = "file_system";
    
    /// Range of ZigBee descriptor.
    public enum ZigbeeDescriptors {
        /**
         * Constant names are lower case so that name() gives the tag text directly.
         */
        simple,
        node,
        power,
        complex,
        user;
    }

    /// Tag for containing options to a file system command.
    public static final String FS_OPTIONS_TAG = "options";

    /// Tag for issuing a get file operation.
    public static final String FS_GET_FILE_TAG = "get_file";

    /// Tag for issuing a put file operation.
    public static final String FS_PUT_FILE_TAG = "put_file";

    /// Tag for issuing a directory listing operation.
    public static final String FS_LIST_TAG = "ls";

    /// Tag for issuing a remove file operation.
    public static final String FS_REMOVE_TAG = "rm";

    /**
     * The singleton RciDeviceProtocol instance.
     */
    private static final RciDeviceProtocol INSTANCE = new RciDeviceProtocol();

    /**
     * Implement to provide the RCI version for this protocol.
     *
     * @return The RCI protocol version.
     */
    public String getVersion()
    {
        // Written into the version attribute of rci_request and rci_reply.
        return PROTOCOL_VERSION_VALUE;
    }

    /**
     * Private RciDeviceProtocol Constructor.
     */
    private RciDeviceProtocol()
    {
    }

    /**
     * Return the only instance of RciDeviceProtocol.
     *
     * @return The only instance of RciDeviceProtocol.
     */
    public static RciDeviceProtocol getInstance()
    {
        // Created once when the class loads; every device command shares this instance.
        return RciDeviceProtocol.INSTANCE;
    }
}
