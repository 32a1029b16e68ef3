/*
 * Builds DeviceRegistry feature sets in three ways. One is a single shared registry with a fixed
 * list of features. Another is a fresh registry whose features are chosen by prefix tests on a
 * device type name. The last is a fresh registry read from the field children of a KVP group node.
 * Each path only calls addFeature on a new or cached registry and returns it.
 */
package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Factory for creating DeviceRegistry objects. Call the <b>createRegistry</b>
 * method as illustrated below.
 *<pre>
 *
 *     // get the default registry
 *     DeviceRegistry default_registry = DeviceRegistryFactory.createRegistry();
 *
 * </pre>
 */
public class DeviceRegistryFactory
{
    /**
     * Cache for the no-argument createRegistry. It stays null until the first call, and after that
     * the same instance goes to every caller, so a change one caller makes is seen by all.
     */
    private static DeviceRegistry default_registry = null;

    /**
     * Get the default DeviceRegistry object. It is created on the first call
     * and shared afterwards.
     *
     */
    public static DeviceRegistry createRegistry()
    {
        // Features are added only when the instance is first built, so later calls return the same
        // object without adding anything again.
        if (default_registry == null) {
            default_registry = new DeviceRegistry();

            // all devices support these features
            default_registry.addFeature("ethernet", "on");
            default_registry.addFeature("dhcp", "on");
            default_registry.addFeature("ssl", "on");
            default_registry.addFeature("realport", "on");
            default_registry.addFeature("telnet", "on");
            default_registry.addFeature("rsh", "on");
            default_registry.addFeature("rlogin", "on");

            // expect all devices to have the following
            default_registry.addFeature("alarm_count", "32");
            default_registry.addFeature("serial_ports", "1");
            default_registry.addFeature("udp_serial", "on");
            default_registry.addFeature("udp_serial_count", "64");
        }
        return default_registry;
    }

    /**
     * Returns a new registry on each call, never the cached default. The type name is lowercased
     * once and tested with startsWith, so case is ignored and anything after a prefix is ignored.
     * The checks are independent, so one type can collect several features. serial_ports,
     * alarm_count and connectware are set for every type.
     */
    public static DeviceRegistry createRegistry(DeviceType device_type)
    {
        DeviceRegistry device_registry = new DeviceRegistry();

        String type = device_type.getDeviceType().toLowerCase();

        if (type.startsWith("digi connect rg") ||
            type.startsWith("digi connect wan") ||
            type.startsWith("digi connect vpn") ||
            type.startsWith("connectport wan") ||
            type.startsWith("connectport x"))
        {
            device_registry.addFeature("cellular", "on");
        }

        // Exactly one serial_ports value is added: 2 for the two em prefixes and 1 for every other
        // type, including unrecognised names.
        if (type.startsWith("digi connect em") ||
            type.startsWith("digi connect wi-em"))
        {
            device_registry.addFeature("serial_ports", "2");
        } else {
            device_registry.addFeature("serial_ports", "1");
        }

        if (type.startsWith("digi connect em") ||
            type.startsWith("digi connect me") ||
            type.startsWith("digi connect wi-em") ||
            type.startsWith("digi connect wi-me")) {

            device_registry.addFeature("gpio", "on");
        }

        // gpio_pins is set only for the four prefixes that got gpio above, 9 for em and 5 for me.
        // Any other type has neither key.
        if (type.startsWith("digi connect em") ||
            type.startsWith("digi connect wi-em"))
        {
            device_registry.addFeature("gpio_pins", "9");
        } else if (type.startsWith("digi connect me") ||
                   type.startsWith("digi connect wi-me"))
        {
            device_registry.addFeature("gpio_pins", "5");
        }

        // expect all devices to have these features
        device_registry.addFeature("alarm_count", "32");

        device_registry.addFeature("connectware", "on");

        if (type.startsWith("digi connect em") ||
            type.startsWith("digi connect me") ||
            type.startsWith("digi connect sp") ||
            type.startsWith("digi connect wi-em") ||
            type.startsWith("digi connect wi-me") ||
            type.startsWith("digi connect wi-sp"))
        {
            device_registry.addFeature("user", "on");
        }

        if (type.startsWith("connectport display") ||
            type.startsWith("connectport x"))
        {
            device_registry.addFeature("camera", "on");
        }

        // The short d prefix here also matches names that start with the display prefix tested for
        // camera, so those types get python and file_system_rci as well.
        if (type.startsWith("connectport d") ||
            type.startsWith("connectport wan") ||
            type.startsWith("connectport x") ||
            type.startsWith("connect wan"))
        {
            device_registry.addFeature("python", "on");
        }

        if (type.startsWith("connectport d") ||
            type.startsWith("connectport t") ||
            type.startsWith("connectport wan") ||
            type.startsWith("connectport x") ||
            type.startsWith("connect wan"))
        {
            device_registry.addFeature("file_system_rci", "on");
        }

        return device_registry;
    }

    /**
     *  Create a DeviceRegistry object from a group of DeviceRegistry features
     * contained in a KVP node. This node must be a group node where the
     * children are DeviceRegistry features.
     *
     */
    public static DeviceRegistry createRegistry(KvpNode group)
    {
        // A null node yields null rather than an empty registry.
        if (group == null || !(group instanceof KvpNode))
            return null;

        DeviceRegistry registry = new DeviceRegistry();
        Iterator children = (new ArrayList(group.getAllGroups())).iterator();
        while (children.hasNext()) {
            KvpNode child = (KvpNode)children.next();
            // Only KvpField children become features, keyed by the child's name. A field whose
            // string value is null or empty is left out, so the result can be an empty registry.
            if (child instanceof KvpField) {
                String feature = child.getName();
                String value = child.getStringValue();
                if (value != null && value.length() != 0) {
                    registry.addFeature(feature, value);
                }
            }
        }
        return registry;
    }
}
