package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceChangeListener;
import com.pelviza.config.core.DeviceChangeListenerImpl;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistryChangeEvent;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.StatusDisplay;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WorkspacePanel extends CustomPanel implements StatusDisplay
{
	/**
	 * Holds devices in the same order as the tabs, so a device's list index is its tab index;
	 * addDevice keeps both in step.
	 */
	ArrayList deviceList;
	StatusPanel statusPanel = null;
	JProgressBar progressBar = null;

	// View the log messages.
	private MessageLogPane messageArea;
	JTabbedPane tabPane;

	DeviceChangeListener registryChangeListener;

	public WorkspacePanel() throws Exception
	{
		super("Workspace");
		deviceList = new ArrayList();

        setLayout(new BorderLayout());

        if( backgroundImage == null &&
        		( backgroundColor == null ||
        		  backgroundColor.getAlpha() == 0 ) )
        {
        	setBackground(ConfigSettings.getColor("WindowSettings",
        													"BackgroundColor"));
        }

        // Create the tabbed pane console that holds the devices
        tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
        // Fully transparent so the workspace background shows through behind the tabs.
        tabPane.setBackground(new Color(0,0,0,0));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
        					tabPane, getMessageAreaPanel());
        split.setOpaque(false);
        // A negative location lets the split pane use the children's preferred sizes; resize
        // weight 1.0 then gives all extra height to the tabs and none to the message log.
        split.setDividerLocation(-1);
        split.setResizeWeight(1.0);
        split.setDividerSize(3);
        add(split,BorderLayout.CENTER);

        // create and add the status bar panel
        add(getStatusPanel(),BorderLayout.SOUTH);
        setOpaque(true);
        setBackground(Color.white);

        // Add the progress bar to the Status Panel
        getStatusPanel().addTrayComponent(getProgressBar());

        // setup the devices registry change listener (registry changes are ignored)
        registryChangeListener = new DeviceChangeListenerImpl()
        {
            public void deviceRegistryChanged(DeviceRegistryChangeEvent event)
            {
            }
        };

        ChangeListener tabListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Selection events can fire while tabs exist but the device list is still empty;
				// indexing it then would throw.
				if(deviceList.size() == 0)
				{
					return;
				}
				int idx = tabPane.getSelectedIndex();
				if(idx >= 0)
				{
					// Begin busy cursor
					Busy.begin("Loading...");

					// If it's already loaded don't load it again
					if(!(tabPane.getComponentAt(idx) instanceof ConfigAppPanel))
					{
						// Load the tab
						Device dev = (Device)deviceList.get(idx);
						loadDevice(dev);
					}
					// End busy cursor, if another tab is being loaded it will
					// be set back to busy
					Busy.end();
				}
			}

		};
		// setup tab listener
		tabPane.addChangeListener(tabListener);
        Busy.registerGUIComponent(this);
	}

	public void addDevice(Device dev)
	{
		deviceList.add(dev);
		dev.addListener(registryChangeListener);

		// If the loading panel can't be built, the device stays in the list but gets no tab, so
		// later list indexes no longer match tab indexes.
		try
		{

	        // The Reconnect action calls loadDeviceByID with this device's ID, so a failed load
	        // can be retried from its tab.
	        ConfigAction ca	=	new ConfigAction( "Reconnect",
										              this,
										              "loadDeviceByID",
										              dev.getDeviceID());

			ConfigLoadingPanel clp = new ConfigLoadingPanel(dev.getDeviceID(), ca);
			clp.setStatus("Initializing Device...Waiting");
			tabPane.add(dev.getDeviceID().toUpperCase(), clp);
		}
		catch(Exception ex)
		{
			SystemLog.debug("Unable to create ConfigLoadingPanel", ex);
		}
	}

	public void loadDeviceByID(String devID)
	{
		// Begin busy cursor
		Busy.begin("Loading...");

		int idx = 0;
		Device dev = null;
		// Linear search by ID; on a miss idx ends equal to the list size, which the check below
		// treats as not found.
		for(idx = 0; idx < deviceList.size(); idx++)
		{
			dev = (Device)deviceList.get(idx);
			if(dev.getDeviceID().equals(devID))
			{
				break;
			}
		}

		// Tab idx is assumed to belong to the device at list index idx.
		if((idx < deviceList.size()) && (dev != null))
		{
			// Make sure it's a ConfigLoadingPanel
			Component panel = tabPane.getComponentAt(idx);
			if(panel instanceof ConfigLoadingPanel)
			{
				ConfigLoadingPanel clp = (ConfigLoadingPanel)panel;
				// Device trees are refreshed on a separate thread so the UI stays responsive while
				// the loading panel shows progress.
				ConfigLoadingThread clt = new ConfigLoadingThread(dev, clp);
				clt.start();
			}
			else
			{
				// This means it's loaded properly
				finishLoadingDevice(dev);
			}
		}
		// End busy cursor
		Busy.end();
	}

	protected void loadDevice(Device dev)
	{
		loadDeviceByID(dev.getDeviceID());
	}

	protected void finishLoadingDevice(Device dev)
	{
		// Begin busy cursor
		Busy.begin("Loading...");

		int idx = 0;
		// Matches by reference, not by ID, so only the exact instance held in the list is found.
		for(idx = 0; idx < deviceList.size(); idx++)
		{
			Device listedDevice = (Device)deviceList.get(idx);
			if(listedDevice == dev)
			{
				break;
			}
		}

		if(idx < deviceList.size())
		{
			// Replaces the loading placeholder, which marks the tab as loaded for the tab
			// listener.
			tabPane.setComponentAt(idx, new ConfigAppPanel(dev, false));
		}
		// End busy cursor
		Busy.end();
	}

	/*
	 * Create a message area panel to hold the actual message area
	 */
	private MessageLogPane getMessageAreaPanel() throws Exception
	{
		if (messageArea == null)
		{
			// Refreshes the log, filters it to information severity and above, then clears the
			// existing entries, so the pane starts empty.
			messageArea = new MessageLogPane();
			messageArea.doRefreshLogAction();
			messageArea.doSetMinimumSeverityInformationFilterAction();
			messageArea.doClearLogAction();
		}

		return messageArea;
	}

    /**
     * @return Returns the status panel.
     */
    public StatusPanel getStatusPanel() throws Exception
    {
        if (statusPanel == null)
        {
            statusPanel = new StatusPanel();
        }

        return statusPanel;
    }

    /**
     * @return Returns the progress bar.
     */
    public JProgressBar getProgressBar()
    {
        if (progressBar == null)
        {
            progressBar = new JProgressBar();
            progressBar.setValue(0);
        }

        return progressBar;
    }

	/**
	 * @param status life status to be displayed to user on application's status field
	 */
	public void updateStatus(boolean busy, String status)
	{
		// Assumes getStatusPanel has already been called, which the constructor does; otherwise
		// statusPanel is null here.
		statusPanel.setStatusText(status);
		JProgressBar statusArea;

		statusArea = getProgressBar();
		if (busy)
		{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// progress bar
			statusArea.setIndeterminate(true);
			// Paints at once rather than queuing a repaint, so the change shows even while the
			// caller keeps the event thread busy.
			statusArea.paintImmediately(statusArea.getVisibleRect());
		}
		else
		{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// progress bar
			statusArea.setValue(0);
			statusArea.setIndeterminate(false);
			statusArea.paintImmediately(statusArea.getVisibleRect());
		}
	}

	/**
	 * @return the status text
	 */
	public String getStatusText()
	{
		return statusPanel.getStatusText();
	}

	private class ConfigLoadingThread extends Thread
	{
		//The device that will be loaded
		private Device device;
		// The ConfigLoadingPanel that is shown while loading
		private ConfigLoadingPanel panel;

		public ConfigLoadingThread(Device aDevice, ConfigLoadingPanel aPanel)
		{
			device = aDevice;
			panel = aPanel;
		}

		public void run()
		{
			try
			{
				// The panel and the tab are changed on the event thread; only the refreshes run here.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						panel.startLoading();
						// refresh the state tree
						panel.setStatus("Initializing device...Updating device information...");
					}
				});
				// State is refreshed before settings; the status text follows the same order.
				device.getStateTree().refreshTree(false);

				// refresh the setting tree
				SwingUtilities.invokeLater(new Runnable() { public void run() { panel.setStatus("Initializing device...Updating device settings..."); } });
				device.getSettingTree().refreshTree(false);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						panel.setStatus("Initializing device...Done");
						panel.finishLoading(true);
						finishLoadingDevice(device);
					}
				});
			}
			catch(DeviceCommandException dce)
			{
				// Only DeviceCommandException is caught; any other exception ends the thread with
				// the panel still showing it is loading.
				SwingUtilities.invokeLater(new Runnable() { public void run() { panel.setStatus("Initializing device...Device not connected or unavailable"); } });
				// Log the error
				SystemLog.log("DeviceNotAvailable", new Serializable[]{device.getDeviceID()}, dce);
				SwingUtilities.invokeLater(new Runnable() { public void run() { panel.finishLoading(false); } });
			}
		}
	}
}
