package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceList;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The devices dragged from the device table. Under either device flavor it hands on the
 * DeviceList itself; the drop target (GroupTree) accepts a Device or a DeviceList.
 */
class DeviceTransferable implements Transferable
{
	/**
	 * The same list object is returned for every request, so the drop target receives this
	 * instance itself.
	 */
	private DeviceList deviceList;

	public DeviceTransferable(DeviceList deviceList)
	{
		this.deviceList = deviceList;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// The list flavor comes first, so a target that takes the first supported flavor receives
		// it as a DeviceList.
		return new DataFlavor[] { DeviceDataFlavors.getDeviceListFlavor(), DeviceDataFlavors.getDeviceFlavor() };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return DeviceDataFlavors.getDeviceListFlavor().equals(flavor)
			|| DeviceDataFlavors.getDeviceFlavor().equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return deviceList;
	}
}
