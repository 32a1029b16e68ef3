/*
 * Shows one tab per added device in a bottom tab strip above a message log, with a status bar and
 * progress bar underneath, and swaps each tab from a loading panel to a ConfigAppPanel once that
 * device's data is read. addDevice appends the device to deviceList and a ConfigLoadingPanel tab
 * in the same order, so a list index and a tab index name the same device. Selecting a tab, or a
 * tab's Reconnect action, leads to loadDeviceByID, which starts a ConfigLoadingThread for a tab
 * still showing its loading panel. That thread refreshes the device's trees off the event thread
 * and posts panel updates back, ending in finishLoadingDevice.
 */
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

public class WorkspacePanel extends CustomPanel implements StatusDisplay {
	
	/**
	 * Devices in the order their tabs were added; the tab listener and loadDeviceByID both treat
	 * tab index n as the device at index n.
	 */
	ArrayList deviceList;
	
	StatusPanel statusPanel = null;
	
	JProgressBar progressBar = null;

	private MessageLogPane messageArea;
	
	JTabbedPane tabPane;
	
	DeviceChangeListener registryChangeListener;
	
	public WorkspacePanel() throws Exception 
	{
		super("Workspace");
		deviceList = new ArrayList();
		
		setLayout(new BorderLayout());
		
		// The configured window color is applied only when there is no background image and the
		// inherited color is missing or fully transparent (alpha 0).
		if (backgroundImage == null && (
    			backgroundColor == null || 
    			backgroundColor.getAlpha() == 0))
		{
			setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
		}
	    
		tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
		tabPane.setBackground(new Color(0,0,0,0));
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, tabPane, getMessageAreaPanel());
		splitPane.setOpaque(false);
		// A negative location lets JSplitPane place the divider from its children's preferred
		// sizes; resize weight 1.0 gives all extra height to the tab pane, so the message log
		// keeps its size.
		splitPane.setDividerLocation(-1);
		splitPane.setResizeWeight(1.0);
		splitPane.setDividerSize(3);
		
		add(splitPane, BorderLayout.CENTER);
		add(getStatusPanel(), BorderLayout.SOUTH);
		
		setOpaque(true);
		setBackground(Color.WHITE);
		
		getStatusPanel().addTrayComponent(getProgressBar());
		
		// One listener instance, with an empty registry handler, is attached to every device
		// passed to addDevice.
		registryChangeListener = new DeviceChangeListenerImpl() {
            public void deviceRegistryChanged(DeviceRegistryChangeEvent event) {}
        };
		
		ChangeListener changeListener = new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent arg0) 
            {
                // Nothing to load before any device has been added.
                if (deviceList.size() == 0)
                {
                    return;
                }
                
                int componentIndex = tabPane.getSelectedIndex();
                if (componentIndex >= 0) 
                {
                	Busy.begin("Loading...");
                    
                	// A tab already holding a ConfigAppPanel is left alone; for any other
                	// component, the device at the same index is loaded.
                	if (!(tabPane.getComponentAt(componentIndex) instanceof ConfigAppPanel))
                	{
                		Device device = (Device)deviceList.get(componentIndex);
                		loadDevice(device);
                	}
                
                	Busy.end();
                }
                
            }
            
        };
        tabPane.addChangeListener(changeListener);
        
        Busy.registerGUIComponent(this);
		
	}

	public void addDevice(Device device)
    {
        // The device is appended before its tab is added: adding the first tab selects it and
        // fires the change listener, which then finds the device at index 0.
        deviceList.add(device);
        
        device.addListener(registryChangeListener);
        
        try
        {
            // add it to the tabbed list.  Put up the loading screen as well
            ConfigAction reconnectAction = new ConfigAction("Reconnect", this, "loadDeviceByID", device.getDeviceID());
            ConfigLoadingPanel configLoadingPanel = new ConfigLoadingPanel(device.getDeviceID(), reconnectAction);
            configLoadingPanel.setStatus("Initializing Device...Waiting"); //$NON-NLS-1$
            tabPane.add(device.getDeviceID().toUpperCase(), configLoadingPanel);
        }
        catch (Exception e)
        {
            SystemLog.debug("Unable to create ConfigLoadingPanel", e); //$NON-NLS-1$
        }
    }

    /**
     * Finds the device by ID and either starts a background load or, if its tab already holds a
     * loaded panel, rebuilds that panel directly. For deviceList [A, B] and B's ID the loop stops
     * at index 1; for an unknown ID it runs to 2, equal to the size, and nothing is loaded.
     */
    public void loadDeviceByID(String deviceID)
    {
    	Busy.begin("Loading...");
    	
    	Device loadDevice = null;
    	int indexTabToLoad = 0;
    	for (indexTabToLoad = 0; indexTabToLoad < deviceList.size(); indexTabToLoad++)
		{
			loadDevice = (Device)deviceList.get(indexTabToLoad);
			if (loadDevice.getDeviceID().equals(deviceID))
				break;
		}
    	
    	if (indexTabToLoad < deviceList.size())
		{
	    	if (loadDevice != null)
			{
		    	Component tabPaneComponent = tabPane.getComponentAt(indexTabToLoad);
		    	// Only a tab still showing its loading panel gets a ConfigLoadingThread, and that
		    	// panel is the one the thread updates.
		    	if (tabPaneComponent instanceof ConfigLoadingPanel)
		    	{
		    		ConfigLoadingPanel configLoadingPanel = (ConfigLoadingPanel)tabPaneComponent;
		            ConfigLoadingThread loadingThread = new ConfigLoadingThread(loadDevice, configLoadingPanel);
		            loadingThread.start();
		    	}
		    	else
		    	{
		    		// we're already loaded -- it's our current or previous panel
		    		finishLoadingDevice(loadDevice);
		    	}
			}
		}
		
		Busy.end();
    }
    
    protected void loadDevice(Device device)
    {
    	loadDeviceByID(device.getDeviceID());
    }
    
    /**
     * Replaces the device's tab with a new ConfigAppPanel, so calling it for an already loaded tab
     * builds a fresh panel.
     */
    protected void finishLoadingDevice(Device device)
    {
    	Busy.begin("Loading...");
    	
    	// We may get called without knowing the index.  Find it out here.
    	int currentIndex = 0;
    	for (currentIndex = 0; currentIndex < deviceList.size(); currentIndex++)
    	{
    		// Compared by identity: only the same Device object matches, not one with an equal ID.
    		if (deviceList.get(currentIndex) == device)
    			break;
    	}

    	if (currentIndex < deviceList.size())
    	{
    		tabPane.setComponentAt(currentIndex, new ConfigAppPanel(device, false));
    	}
    	Busy.end();
    }

	/**
	 * Created once; the log is refreshed, filtered to information severity and above, then cleared
	 * before first display.
	 */
	private MessageLogPane getMessageAreaPanel() throws Exception
    {
    	if (messageArea == null)
    	{
    		messageArea = new MessageLogPane();
    		messageArea.doRefreshLogAction();
    		messageArea.doSetMinimumSeverityInformationFilterAction();
    		messageArea.doClearLogAction();
    	}
    	return messageArea;
    }
    
    public StatusPanel getStatusPanel() throws Exception
    {
        if (statusPanel == null)
        {
            statusPanel = new StatusPanel();
        }
        return statusPanel;
    }
    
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
     * Relies on statusPanel existing, which the constructor ensures through getStatusPanel. Busy
     * shows the wait cursor and an indeterminate bar; idle resets the bar to 0. paintImmediately
     * repaints the bar at once instead of waiting for a queued repaint.
     */
    public void updateStatus(boolean busy, String info)
    {
        statusPanel.setStatusText(info);
        JProgressBar pb = getProgressBar();
        
        // Set display state for progress bar
        if (busy)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            pb.setIndeterminate(true);
            pb.paintImmediately(pb.getVisibleRect());
        }
        else
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            pb.setValue(0);
            pb.setIndeterminate(false);
            pb.paintImmediately(pb.getVisibleRect());
        }
    }
    
    public String getStatusText()
    {
        return statusPanel.getStatusText();
    }

    /**
     * Every panel change goes through invokeLater, and those runnables run in posting order, so
     * status messages appear in sequence and finishLoadingDevice runs only after both trees are
     * refreshed.
     */
    private class ConfigLoadingThread extends Thread
    {
        private Device device;
        private ConfigLoadingPanel panel;
        
        public ConfigLoadingThread(Device device, ConfigLoadingPanel panel)
        {
            this.device = device;
            this.panel = panel;
        }
        
        public void run()
        {
            try
            {
                // The panel and the tab are changed on the event thread; only the refreshes run here.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        panel.startLoading();
                        panel.setStatus("Initializing device...Updating device information..."); //$NON-NLS-1$
                    }
                });
                // The state tree is refreshed before the setting tree; a DeviceCommandException
                // from either skips the rest of the try block.
                device.getStateTree().refreshTree(false);
                SwingUtilities.invokeLater(new Runnable() { public void run() { panel.setStatus("Initializing device...Updating device settings..."); } }); //$NON-NLS-1$
                device.getSettingTree().refreshTree(false);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        panel.setStatus("Initializing device...Done"); //$NON-NLS-1$
                        panel.finishLoading(true);
                        finishLoadingDevice(device);
                    }
                });
            }
            catch (DeviceCommandException e)
            {
                // The loading panel stays in the tab on failure, so its Reconnect action can start
                // another attempt through loadDeviceByID.
                SwingUtilities.invokeLater(new Runnable() { public void run() { panel.setStatus("Initializing device...Device not connected or unavailable"); } }); //$NON-NLS-1$
                SystemLog.log("DeviceNotAvailable", new Serializable[] { device.getDeviceID() }, e); //$NON-NLS-1$
                SwingUtilities.invokeLater(new Runnable() { public void run() { panel.finishLoading(false); } });
            }
        }
    }
}
