/*
 * Shows one device in tabs placed at the bottom: a properties panel, a Zigbee panel for Zigbee
 * devices only, and a connection panel. setDevice rebuilds the tabs but only creates the panels.
 * The device is handed to each panel lazily in stateChanged, the first time its tab is selected.
 * save delegates to the properties panel and turns a DeviceCommandException into false.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ZigbeeManager;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JTabbedPane;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the configurations and settings associated with
 * a Device. Device properties are
 * viewed/edited in tabbed Swing Components.
 */
public class DeviceView extends JTabbedPane implements ChangeListener
{
	
	// Variables.
	
	private Device device = null;
	/**
	 * Passed to both config panels as their owning dialog.
	 */
	private Dialog parent = null;
	private DeviceConfigPanel propertiesPanel;
	private DeviceConfigPanel connectionPanel;
	private ZigbeeDevicePanel zigbeePanel;
	
	// Constructors.
	
	/**
	 * Creates a DeviceView for the given parent window.
	 * 
	 * @param parent - the parent window.
	 */
	public DeviceView(Dialog parent) {
		super(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
		this.parent = parent;
		
		getModel().addChangeListener(this);
	}
	
	/**
	 * Sets the device for this DeviceView and rebuilds its tabs.
	 * 
	 * @param device the device to show.
	 * 
	 * @throws DeviceCommandException
	 */
	public void setDevice(Device device) throws DeviceCommandException {
		// Setting the same device again keeps the existing tabs and their loaded state; any other
		// device discards all tabs and rebuilds them.
		if (this.device == device) return;
		this.device = device;
		removeAll();

        // New panels start with no target, which marks them for loading in stateChanged. Adding
        // the first tab to the emptied pane selects it, so this panel is loaded at once; the
        // device must already be assigned above for that.
        propertiesPanel = new DeviceConfigPanel(parent, "ConfigDevice", (String)null);
        addTab(ConfigResource.getUiRbString("DevicePropsTabTitle"),
				ConfigResource.getImageRbIcon("PropertiesTabImage"),
				propertiesPanel);

		if (device.isZigbee())
		{
    	    zigbeePanel = new ZigbeeDevicePanel();
    		addTab(ConfigResource.getUiRbString("ZigbeeTabTitle"),
				   ConfigResource.getImageRbIcon("ZigbeeTabImage"),
				   zigbeePanel);
		}

        connectionPanel = new DeviceConfigPanel(parent, "ConnectionInfo", (String)null);
		addTab(ConfigResource.getUiRbString("ConnectionInfoTabTitle"),
	       	   ConfigResource.getImageRbIcon("ConnectionsTabImage"),
			   connectionPanel);

	}
	
	/**
	 * Only the properties panel is saved. A DeviceCommandException is printed and reported as
	 * false.
	 */
	public boolean save(boolean verifyOverwrite) {
		try {
			return propertiesPanel.save(verifyOverwrite);
		} catch(DeviceCommandException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	// ChangeListener Implementation
	
	public void stateChanged(ChangeEvent ev) {
		// Ignore events without a selected tab.
		SingleSelectionModel model = (SingleSelectionModel)ev.getSource();
		// After removeAll no tab is selected and the index is -1.
		int index = model.getSelectedIndex();
		if (index < 0) return;
		
		Component selected = getComponentAt(index);
		if ((selected == propertiesPanel) || (selected == connectionPanel) )
		{
			DeviceConfigPanel panel = (DeviceConfigPanel)selected;
			// A null target means the panel has not been loaded yet, so each panel is loaded once
			// per setDevice.
			if (panel.getTarget() == null && device != null)
			{
				try
				{
					panel.setTarget(device);
					panel.showHomeView();
				} 
				catch (Exception e) { e.printStackTrace(); }
			}
		} 
		else if (selected == zigbeePanel) 
		{
			if ((zigbeePanel.getZigbeeNetwork() == null) && (device != null))
			{
				Connectware connectware = Connectware.getConnectware();
				ZigbeeManager zigbeeManager = connectware.getZigbeeManager();
		    	// Reuses the manager's network for this device, or creates one, and then refreshes
		    	// the panel once.
		    	ZigbeeNetwork network = zigbeeManager.getZigbeeNetwork(device);
		    	if (network == null)
		    	{
		    		// network not found; create one.
		    		network = zigbeeManager.createZigbeeNetwork(device);
		    	}				
				zigbeePanel.setZigbeeNetwork(network);
				zigbeePanel.refresh(false);
			}
		}
	}

	public String getStatusText()
	{
		String status = "";
		// Filled in with the device ID and connection status; without a device the status is an
		// empty string.
		if (device != null) status = ConfigResource.getUiRbString("DeviceStatusMsg", new Object[]{device.getDeviceID(), device.getConnectionStatus()});
		return status;
	}
}
