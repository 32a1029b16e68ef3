/*
 * Empty serial advanced settings view; it shows only vertical glue, holds no settings, and every
 * change-tracking method is a no-op.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;

public class SerialAdvancedView extends ConfigViewImpl
{
	GridContentPanel content = new GridContentPanel(1);
	Device device;

	/**
	 * @throws Exception
	 */
	public SerialAdvancedView() throws Exception
	{
		content.addVGlue();
	}
	public String getName()
	{
		return "SerialAdvancedView";
	}
	public Component getViewContent()
	{
		return content;
	}
	public void setDevice(Device device) {
		// The device is kept only in this class's own field, without the superclass call or the
		// change listener the other views register.
		this.device = device;
		
	}

	public void activate()
	{
		SystemLog.debug("Activating SerialAdvancedView");
	}
	public void deactivate()
	{ }
	public boolean isChanged()
	{
		// Always false, so this view never contributes changes.
		return false;
	}
	public void getChanges(KvpCluster active, KvpCluster changes) {
		
	}

	public void commitChanges()
	{ }
	public void cancelChanges()
	{ }
}
