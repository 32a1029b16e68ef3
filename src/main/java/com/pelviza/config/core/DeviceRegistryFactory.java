/*
 * Builds DeviceRegistry feature sets in three ways: a default registry created once and shared, a
 * registry derived from prefixes of a device type's lower-cased name, and a registry copied from
 * the non-empty fields of a key-value tree. Values are stored as strings, so a flag reads as
 * enabled only when it is "on", and getCount parses counts when they are read.
 */
package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.List;

public class DeviceRegistryFactory {

    /**
     * Cached default registry, null until the first no-argument call builds it.
     */
    static private DeviceRegistry default_registry = null;

    /**
     * Returns the same instance on every call, so a feature one caller adds to it is seen by all
     * later callers.
     */
    static public DeviceRegistry createRegistry() {
        
        if( default_registry == null ) {
            // Minimum set of default features, created once and shared.
            default_registry = new DeviceRegistry();

            // Flags use "on" so isEnabled accepts them, while ALARM_COUNT, SERIAL_PORTS and
            // UDP_SERIAL_COUNT hold numbers for getCount; for example, getSerialPortCount returns
            // 1.
            default_registry.addFeature(DeviceRegistry.ETHERNET, "on");
            default_registry.addFeature(DeviceRegistry.DHCP, "on");
            default_registry.addFeature(DeviceRegistry.SSL, "on");            
            default_registry.addFeature(DeviceRegistry.REALPORT, "on");
            default_registry.addFeature(DeviceRegistry.TELNET, "on");
            default_registry.addFeature(DeviceRegistry.RSH, "on");
            default_registry.addFeature(DeviceRegistry.RLOGIN, "on");
            default_registry.addFeature(DeviceRegistry.ALARM_COUNT, "32");            
            default_registry.addFeature(DeviceRegistry.SERIAL_PORTS, "1");
            default_registry.addFeature(DeviceRegistry.UDP_SERIAL, "on");
            default_registry.addFeature(DeviceRegistry.UDP_SERIAL_COUNT, "64");
        } 

        return default_registry;
    }
    
    /**
     * Starts empty, so any feature not added below, such as ETHERNET or DHCP, reads as disabled,
     * and any count not added reads as -1.
     */
    static public DeviceRegistry createRegistry(DeviceType type) {
        // Derives the feature set from the device type name.
        
        DeviceRegistry registry = new DeviceRegistry();

        // Lower-casing makes every prefix test case-insensitive; type and its type name must be
        // non-null, or this throws NullPointerException.
        String devtype = type.getDeviceType().toLowerCase();
        
        // Several prefixes turn CELLULAR on, and a name matching more than one just puts the same
        // value under the same key again.
        if( devtype.startsWith("digi connect rg") ) {
            registry.addFeature(DeviceRegistry.CELLULAR, "on");            
        }
        
        if( devtype.startsWith("digi connect wan") ) {
            registry.addFeature(DeviceRegistry.CELLULAR, "on");            
        }
        
        if( devtype.startsWith("digi connect vpn") ) {
            registry.addFeature(DeviceRegistry.CELLULAR, "on");            
        }

        if( devtype.startsWith("connectport wan")) {
            registry.addFeature(DeviceRegistry.CELLULAR, "on");            
        }
        
        if( devtype.startsWith("connectport x") ) {
            registry.addFeature(DeviceRegistry.CELLULAR, "on");            
        }
        
        /*
         *  EM models have two serial ports, all others one.
         */
        if( devtype.startsWith("digi connect em") || devtype.startsWith("digi connect wi-em")) {
            registry.addFeature(DeviceRegistry.SERIAL_PORTS, "2");
        } else {
            registry.addFeature(DeviceRegistry.SERIAL_PORTS, "1");
        }
        
        if( devtype.startsWith("digi connect em") ||
            devtype.startsWith("digi connect me") ||
            devtype.startsWith("digi connect wi-em") ||
            devtype.startsWith("digi connect wi-me") ){
            registry.addFeature(DeviceRegistry.GPIO, "on");            
        }
        
        // Pin counts follow the prefixes that turned GPIO on: 9 for the first pair, 5 for the
        // second; other types leave GPIO_PINS unset, so getGPIOPinCount returns -1.
        if( devtype.startsWith("digi connect em") || devtype.startsWith("digi connect wi-em") ) {
            registry.addFeature(DeviceRegistry.GPIO_PINS, "9");            
        } else if( devtype.startsWith("digi connect me") || devtype.startsWith("digi connect wi-me") ) {
            registry.addFeature(DeviceRegistry.GPIO_PINS, "5");            
        }
        
        registry.addFeature(DeviceRegistry.ALARM_COUNT, "32");            
        
        registry.addFeature(DeviceRegistry.CONNECTWARE, "on");
        
        // Check for users membership
        if( devtype.startsWith("digi connect em") ||
                devtype.startsWith("digi connect me") ||
                devtype.startsWith("digi connect sp") ||
                devtype.startsWith("digi connect wi-em") ||
                devtype.startsWith("digi connect wi-me") ||
                devtype.startsWith("digi connect wi-sp")) {
            registry.addFeature(DeviceRegistry.USER, "on");
        }

        // Check for camera support
        if( devtype.startsWith("connectport display") ||
            devtype.startsWith("connectport x")) {
            registry.addFeature(DeviceRegistry.CAMERA, "on");
        }

        
        return registry;
    }
  
    /**
     * Returns null for a null treeRoot; otherwise each field child from getAllGroups becomes a
     * feature keyed by its name.
     */
    static public DeviceRegistry createRegistry(KvpNode treeRoot) {
        if (treeRoot != null && treeRoot instanceof KvpNode ) {
            DeviceRegistry registry = new DeviceRegistry();
            
            List<KvpNode> group_children = new  ArrayList<KvpNode> (treeRoot.getAllGroups() );
            
            for( KvpNode child : group_children ) {
                // Only fields with a non-empty value become features
                if( child instanceof KvpField) {
                    String key = child.getName();
                    String value = child.getStringValue();
                    // Null or empty values are skipped, so they read as missing (false, or -1 from
                    // getCount) rather than as text getCount cannot parse; two fields with the
                    // same name keep the later value.
                    if( value != null && value.length() != 0 )
                        registry.addFeature(key, value);
                    
                }
            }
        
            return registry;
        }
        
        return null;
    }
  
        


}
