package com.pelviza.config.ui;

import java.awt.datatransfer.DataFlavor;

/**
 * The data flavors under which devices are dragged inside the program (from the device table
 * onto a group of the group tree): one Device, or a DeviceList.
 */
public class DeviceDataFlavors
{
	private static DataFlavor deviceFlavor;
	private static DataFlavor deviceListFlavor;

	/**
	 * @return The flavor of a dragged com.pelviza.config.core.Device.
	 */
	public static synchronized DataFlavor getDeviceFlavor()
	{
		// Each flavor is created once, on first request; synchronized so concurrent callers share
		// one instance.
		if (deviceFlavor == null)
			deviceFlavor = createFlavor("com.pelviza.config.core.Device");
		return deviceFlavor;
	}

	/**
	 * @return The flavor of a dragged com.pelviza.config.core.DeviceList.
	 */
	public static synchronized DataFlavor getDeviceListFlavor()
	{
		if (deviceListFlavor == null)
			deviceListFlavor = createFlavor("com.pelviza.config.core.DeviceList");
		return deviceListFlavor;
	}

	/* The objects stay in this program, so the flavor hands on the object itself. */
	private static DataFlavor createFlavor(String className)
	{
		try
		{
			// The class is resolved through this class's loader. If that fails the call throws
			// IllegalStateException and the field stays null, so every later call tries again.
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + className,
					null, DeviceDataFlavors.class.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}
}
