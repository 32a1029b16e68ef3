package com.pelviza.config.core;

/**
 * A kind of device known to the management server (device_type_mgr get_device_types), named by
 * its type name, e.g. "Serial Server 1P". DeviceTypeManager keeps one instance per name and
 * updates it in place on each refresh, so devices keep pointing at the same object.
 */
public class DeviceType
{
    /** The device type name. */
    private String deviceType;

    /**
     * A device type not yet known; its name is empty.
     */
    public DeviceType()
    {
        this("");
    }

    /**
     * @param deviceType The device type name.
     */
    public DeviceType(String deviceType)
    {
        // A null name becomes an empty string, so the name is never null and the name matching in
        // DeviceTypeManager does not throw.
        this.deviceType = (deviceType == null) ? "" : deviceType;
    }

    /**
     * @return The device type name.
     */
    public String getDeviceType()
    {
        return deviceType;
    }

    /**
     * Takes over the values of a freshly read device type of the same name.
     *
     * @param newDeviceType The device type read from the server.
     */
    public void update(DeviceType newDeviceType)
    {
        // A null argument leaves this object unchanged. Only the values are copied; the instance
        // itself stays the one devices hold.
        if (newDeviceType != null)
        {
            this.deviceType = newDeviceType.getDeviceType();
        }
    }

    /**
     * The name, as shown in the device type lists of the dialogs.
     */
    public String toString()
    {
        return deviceType;
    }
}
