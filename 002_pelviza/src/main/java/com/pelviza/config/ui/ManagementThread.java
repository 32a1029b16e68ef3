/*
 * Background loop that reloads device types, devices, groups, local maps and device properties
 * through Connectware and reports each step in the DeviceManagementWindow status line. It idles
 * while neither periodic mode (setState(true)) nor a pending refresh is set; both setters
 * interrupt the thread so a running sleep ends early and the flags are re-checked.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.util.ConfigResource;

public class ManagementThread extends Thread
{
  /**
   * Pause after each refresh in seconds: 60 becomes sleep(60000); zero or less starts the next
   * refresh immediately while state stays true.
   */
  private int timeout = 60;
  /**
   * One-shot delay in milliseconds before the next refresh, set by refresh(int) and reset to zero
   * once waited.
   */
  private int singleTimeout = 0;
        
  private boolean state = false;
  private boolean refreshPending = false;
  
  public ManagementThread()
  {
    setPriority(Thread.MIN_PRIORITY);
  }
  
  public void setState(boolean state)
  {
    this.state = state;
    interrupt();
  }
   
  public int getTimeout()
  {
    return timeout;
  }
  
  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }
  
  public void refresh()
  {
    refreshPending = true;
    interrupt();
  }   

  public void refresh(int singleTimeout)
  {
    refreshPending = true;
    this.singleTimeout = singleTimeout;
    interrupt();
  }   

  public void run()
  {
      DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
      
      while (true)
      {
        String host = Connectware.getConnectware().getConnection().getUrl().getHost();	  

        // Check refresh state
        if( !state && !refreshPending)
        {
          try
          {
            // Idle until setState or refresh interrupts; the exception is swallowed and continue
            // re-checks the flags.
            sleep(65535L);
          }
          catch (Exception e)
          {
          }
          continue;
        }
        
        // Perform data refresh
        if (singleTimeout > 0)
        {
          try
          {
            sleep(singleTimeout);
          }
          catch (Exception e)
          {
          }
         
          singleTimeout = 0;
        }
        try
        {
          dmw.setStatusText(ConfigResource.getUiRbString("RefreshDeviceMsg"));
          Connectware.getConnectware().getDeviceTypeManager().refresh();
          Thread.yield();
          dmw.setStatusText(ConfigResource.getUiRbString("RefreshDeviceMsg"));
          Connectware.getConnectware().getDeviceManager().refresh(false);
          Thread.yield();
          dmw.setStatusText(ConfigResource.getUiRbString("RefreshGroupMsg"));
          Connectware.getConnectware().getGroupManager().refresh();
          Thread.yield();
          dmw.setStatusText(ConfigResource.getUiRbString("RefreshLocalMapMsg"));
          Connectware.getConnectware().getLocalMapManager().refresh(false);
          Thread.yield();
          dmw.setStatusText(ConfigResource.getUiRbString("RefreshDevicePropMsg"));
          Connectware.getConnectware().getDeviceManager().refresh(true);
          Thread.yield();
          dmw.setStatusText("Server Status: Connected ("+host+")");
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          
          dmw.setStatusText("Server Status: Disconnected ("+host+")");
        }
        // Cleared only after the full sequence, so a refresh() arriving mid-sequence is absorbed,
        // though its interrupt still makes the next sleep end at once.
        refreshPending = false;
        
        if (timeout > 0)
        {
          try
          {
            sleep(1000 * timeout);
          }
          catch (Exception e)
          {
          }
        }
      }
  }
}
