package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.util.ConfigResource;

/**
 * The background thread used to perform management functions.
 */
public class ManagementThread extends Thread 
{
	/**
	 * Root constructor.
	 */
	public ManagementThread()
	{
		super();
		// Minimum priority keeps the polling from competing with the user interface.
		setPriority(Thread.MIN_PRIORITY);
	}
	
	/**
	 * Seconds between refresh cycles; zero or less loops with no pause.
	 */
	private int timeout = 60;
	private int singleTimeout = 0;
	private boolean state = false;
	private boolean refreshPending = false;

	/**
	 * Sets a new state for this management thread.
	 * 
	 * @param state True to start or continue the thread refreshes, false 
	 * to pause the thread.
	 */
	public void setState(boolean state)
	{
		this.state = state;
		// Interrupting wakes the thread from any sleep so the new state takes effect at once.
		interrupt();
	}
	
	/**
	 * Returns the polling interval in seconds.
	 * 
	 * @return The polling interval in seconds.
	 */
	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Sets the polling interval in seconds.
	 * 
	 * @param to The polling interval in seconds.
	 */
	public void setTimeout(int to)
	{
		this.timeout = to;
	}
	
	/**
	 * Refreshes all collections immediately.
	 */
	public void refresh()
	{
		refreshPending = true;
		interrupt();
	}

	/**
	 * Tells the management thread to refresh data after the given time.
	 * 
	 * @param millis The time to wait in milliseconds.
	 */
	public void refresh(int millis)
	{
		refreshPending = true;
		// The delay is applied only once, on the next cycle, then reset to zero.
		singleTimeout = millis;
		interrupt();
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run()
	{
		DeviceManagementWindow win = DeviceManagementWindow.getInstance();
		while ( true )
		{
			String serverHost = Connectware.getConnectware().getConnection().getUrl().getHost();
			// While paused with nothing pending, the thread naps about a minute at a time and
			// rechecks; setState or refresh interrupt the nap.
			if ( state==false && refreshPending==false )
			{
				try
				{
					sleep(0xffff);
				}
				catch ( Exception e )
				{
				}
				continue;
			}

			// Single timeout
			if ( singleTimeout>0 )
			{
				try
				{
					sleep(singleTimeout);
				} catch ( Exception e )
				{
				}
				singleTimeout = 0;
			}

			try
			{
				// Device Types
				win.setStatusText(ConfigResource.getUiRbString("RefreshDeviceMsg"));
				Connectware.getConnectware().getDeviceTypeManager().refresh();
				yield();
				  
				win.setStatusText(ConfigResource.getUiRbString("RefreshDeviceMsg"));
				// Devices are refreshed first without details, after groups with details, so the
				// cheaper list shows sooner.
				Connectware.getConnectware().getDeviceManager().refresh(false);
				yield();
				
				// Managed groups
				win.setStatusText(ConfigResource.getUiRbString("RefreshGroupMsg"));
				Connectware.getConnectware().getGroupManager().refresh();
				yield();

				// Device Details and File System Collections
				win.setStatusText(ConfigResource.getUiRbString("RefreshDevicePropMsg"));
				Connectware.getConnectware().getDeviceManager().refresh(true);
				yield();
				
				win.setStatusText("Server Status: Connected" + " (" + serverHost + ")");
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				win.setStatusText("Server Status: Disconnected" + " (" + serverHost + ")");
			}
			// Cleared even when the refresh failed, so a failed manual refresh is not retried
			// until the next timed cycle.
			refreshPending = false;

			if ( timeout>0 )
			{
				try
				{
					sleep(1000*timeout);
				}
				catch ( Exception e )
				{
				}
			}
		}
	}
	
}
