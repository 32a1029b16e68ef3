package com.pelviza.config.ui;

import java.awt.datatransfer.DataFlavor;

/**
 * Defines common data flavors for use in drag'n'drop operations.
 */
public class CommonDataFlavors {

    /** A data flavor representing a device. */
    private static DataFlavor deviceFlavor;

    /** A data flavor representing a list of devices. */
    private static DataFlavor deviceListFlavor;

    /** A data flavor representing a group tree. */
    private static DataFlavor groupTreeFlavor;


    /**
     * Gets a data flavor for transferring a Device.
     * 
     * @return a device data flavor
     */
    public static DataFlavor getDeviceFlavor() {
        // Each flavor is built lazily on first use; if building fails, the exception is swallowed
        // and null is returned, and the next call tries again.
        try {
            if (deviceFlavor == null) {
                // Loading by name keeps this class from referencing Device directly; a missing
                // class leaves the flavor null.
                Class c = Class.forName("com.pelviza.config.core.Device");
                deviceFlavor = new DataFlavor(c, "Device");
            }
        } catch (Exception e) {
        }

        return deviceFlavor;
    }


    /**
     * Gets a data flavor for transferring a DeviceList.
     * 
     * @return a device list data flavor
     */
    public static DataFlavor getDeviceListFlavor() {
        try {
            if (deviceListFlavor == null) {
                Class c = Class.forName("com.pelviza.config.core.DeviceList");
                deviceListFlavor = new DataFlavor(c, "DeviceList");
            }
        } catch (Exception e) {
        }

        return deviceListFlavor;
    }


    /**
     * Gets a data flavor for transferring a group tree.
     * 
     * @return the group data flavor
     */
    public static DataFlavor getGroupTreeFlavor() {
        try {
            // Object.class gives a flavor that only the "GroupTree" name tells apart from other
            // Object flavors.
            if (groupTreeFlavor == null)
                groupTreeFlavor = new DataFlavor(Object.class, "GroupTree");
        } catch (Exception e) {
        }

        return groupTreeFlavor;
    }
}
