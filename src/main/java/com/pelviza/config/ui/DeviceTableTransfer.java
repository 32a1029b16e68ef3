/*
 * Lets devices be dragged out of a DeviceTable as a copy or a move by packing the table's current
 * selection into a DeviceTransferable. Returning null for other components or for an empty
 * selection means no transfer starts.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceList;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class DeviceTableTransfer extends TransferHandler {

	public DeviceTableTransfer() {
	}

	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	protected Transferable createTransferable(JComponent comp) {
		if (!(comp instanceof DeviceTable))
			return null;

		DeviceTable dt = (DeviceTable) comp;
		DeviceList deviceList = dt.getSelectedDeviceList();

		if (deviceList.size() == 0)
			return null;

		return new DeviceTransferable(deviceList);
	}
}
