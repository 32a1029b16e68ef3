package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Main device management and configuration logic.
 */
public final class DeviceManager {

  /*
   * Member Data
   */

  // master list of devices
  private DeviceList deviceList;

  // device listeners
  private transient HashSet deviceListeners;


  /*
   * Member Methods
   */

  // public
  
  /**
   * Creates the device manager.
   */
  public DeviceManager() {
    initialize();
  }

  
  /**
   * Refreshes the settings of all the devices.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void refresh() throws DeviceCommandException {
    refresh(true);
  }

  
  /**
   * Refreshes the device list.
   *
   * @param refreshDevicesOnly If true, fetches all devices and then refreshes
   * the settings of every device in the list.  Otherwise, only fetches the
   * list of devices.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void refresh(boolean refreshDevicesOnly) throws DeviceCommandException {
  	// The true path fetches the device list and then refreshes every device's settings in batches.
  	// The other path issues only the list request.
  	if (refreshDevicesOnly) {
  		refreshDeviceList(null, false);
  		refreshDevice(deviceList);
  	} else {
  		refreshDeviceList(null, refreshDevicesOnly);
  	}
  }


  /**
   * Refreshes the settings of the device specified.
   *
   * @param device The device to refresh.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void refreshDevice(Device device) throws DeviceCommandException {
    DeviceList devices = new DeviceList();
    devices.add(device);
    refreshDevice(devices);
  }

  
  /**
   * Refreshes the settings of the devices specified.
   *
   * @param devices The device list.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void refreshDevice(DeviceList devices) throws DeviceCommandException {
  	// Settings are requested in batches of at most 1000 devices. For example, 2500 devices take
  	// three requests: 1000, 1000 and 500. The yield between batches lets other threads run.
  	final int fastRefreshDeviceMaxCount = 1000; 
    
  	DeviceList subList = new DeviceList();
    for (int i = 0;  i < devices.size(); i++) {
    	subList.add(devices.get(i));
      
      if (subList.size() == fastRefreshDeviceMaxCount) {
      	refreshDeviceList(subList, true);
        Thread.yield();
        subList.clear();
      }
    }
    
    // Sends the final partial batch. An empty input sends nothing.
    if (subList.size() > 0) {
    	refreshDeviceList(subList, true);
    }
  }

  
  /**
   * A null or empty devices argument requests every device and replaces the master list. Otherwise
   * only the given devices' properties are requested and merged.
   */
  private void refreshDeviceList(DeviceList devices, boolean refreshDevicesOnly) throws DeviceCommandException {
    DeviceList list = null;
    RCIServerDeviceMgrCommand command = null;
    try {
      KvpNode docNode = null;
      if ((devices == null) || (devices.size() == 0)) {
        if (refreshDevicesOnly) {
        	docNode = ClientDeviceStrategy.makeDocGetAllDevicesAndProperties();
        } else
          docNode = ClientDeviceStrategy.makeDocGetDevices();
      } else {
        docNode = ClientDeviceStrategy.makeDocGetProperties(devices);
      }
      command = new RCIServerDeviceMgrCommand(docNode, (new ClientDeviceStrategy()));
      
      SystemLog.debug("DeviceManager.refreshDeviceList - sending refresh command");
      Connectware.getConnectware().getConnection().sendCommand(command);
      if (command.hasErrors())
        throw new DeviceCommandException(command, null);
      
      list = ClientDeviceStrategy.getDeviceList(command, refreshDevicesOnly);
      if (list == null)
        throw new Exception("Invalid or missing RCI reply");
    } catch (DeviceCommandException dce) {
    	// Rethrown as is so it is not wrapped a second time by the generic handler below.
    	throw dce;
    } catch (Exception e) {
      SystemLog.debug("DeviceManager.refreshDeviceList - error refreshing device settings", e);
      // command is still null if building the request document failed.
      throw new DeviceCommandException(command, e);
    }
    
    DeviceList rList = new DeviceList();
    for (int i = 0;  i < list.size(); i++) {
      Device newDevice = list.get(i);
    	// Existing Device objects are kept and updated in place, so references held elsewhere stay
    	// current. They are updated only from complete replies.
    	Device oldDevice = deviceList.find(newDevice.getDeviceID());
    	if (oldDevice == null) {
    		// On a full refresh, devices missing from the reply are dropped, because rList
    		// replaces the master list.
    		if (devices == null) {
  	      rList.add(newDevice);
    		} else {
    			// On a partial refresh, devices not yet known are appended to the master list.
    			deviceList.add(newDevice);
    		}
    	} else {
        if (newDevice.isComplete())
        	oldDevice.update(newDevice);
        
        if (devices == null) {
  	      rList.add(oldDevice);
        }
    	}
    }
    
    if (devices == null) {
      deviceList = rList;
    }
    
    // A full refresh fires deviceAdded with an event built from a null list. A partial refresh
    // fires deviceChanged with the requested list.
    if (devices == null) {
      fireDeviceAdded(new DeviceEvent(devices)); 
    } else { 
      fireDeviceChanged(new DeviceEvent(devices));
    }
  }

  
  /**
   * Gets the list of all devices managed by the system.
   *
   * @return The list of devices.
   */
  public DeviceList getDeviceList() {
    return deviceList;
  }

  
  /**
   * Adds the specified device.
   *
   * <p>
   * Note - The device ID of all devices to add must be initialized before calling this method.
   * </p>
   *
   * @param device The device to add.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void addDevice(Device device) throws DeviceCommandException {
    DeviceList devices = new DeviceList();
    devices.add(device);
    addDevice(devices);
  }

  
  /**
   * Adds the specified list of devices.
   *
   * <p>
   * Note - The device ID of all devices to add must be initialized before calling this method.
   * </p>
   *
   * @param devices The device list.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void addDevice(DeviceList devices) throws DeviceCommandException {
    RCIServerDeviceMgrCommand command = null;
    DeviceList list = null;
    
    try {
      // make and send the XML notification message
      KvpNode docNode = ClientDeviceStrategy.makeDocCreateDevices(devices);
      command = new RCIServerDeviceMgrCommand(docNode, (new ClientDeviceStrategy()));
      SystemLog.debug("Sending RCIServerDeviceMgrCommand.makeDocCreateDevices to Server...");
      Connectware.getConnectware().getConnection().sendCommand(command);
      // Partial success is allowed. Devices the reply reports as added are stored and announced
      // before any command errors are thrown.
      list = ClientDeviceStrategy.getAddedDeviceList(command, true);

      // check results of command
      if ((list == null) || (list.size() == 0)) {
        // An empty result with no reported errors is still rejected unless the reply contains a
        // create_devices/device node.
        if (command.hasErrors())
          throw new DeviceCommandException(command, null);
        
        SystemLog.debug("DeviceManager.addDevice - getting RCIServerDeviceMgrCommand results");
        KvpNode rootNode = command.getResultData();
        if (rootNode == null)
          throw new Exception("Invalid or missing RCI reply");
        KvpNode deviceMgrNode = rootNode.getChild("create_devices");
        if (deviceMgrNode == null)
          throw new Exception("Invalid or missing RCI reply");
        if (deviceMgrNode.getChild("device") == null)
          throw new Exception("Invalid or missing RCI reply");
      }
    } catch (DeviceCommandException dce) {
    	throw dce;
    } catch (Exception e) {
      SystemLog.debug("DeviceManager.addDevice - error adding devices", e);
      throw new DeviceCommandException(command, e);
    }
    // if successfully added the devices
    for (int i = 0; i < list.size(); i++) {
    	Device device = list.get(i);
      deviceList.add(device); // add devices into master group
    }
    
    fireDeviceAdded(new DeviceEvent(list));
    
    // This is thrown after the master list and listeners are updated, so successful additions are
    // kept.
    if (command.hasErrors())
      throw new DeviceCommandException(command, null); // still need to notify user of errors
  }
  
  
  /**
   * Saves the device settings to the specified device.
   *
   * @param device The device.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void saveDevice(Device device) throws DeviceCommandException {
    DeviceList devices = new DeviceList();
    devices.add(device);
    saveDevice(devices);
  }

  
  /**
   * Saves all settings to all the devices in the list.
   *
   * @param devices The device list.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void saveDevice(DeviceList devices) throws DeviceCommandException {
    RCIServerDeviceMgrCommand command = null;
    try {
      // make and send the XML notification message
      KvpNode docNode = ClientDeviceStrategy.makeDocModifyDevices(devices);
      command = new RCIServerDeviceMgrCommand(docNode, (new ClientDeviceStrategy()));
      SystemLog.debug("Sending RCIServerDeviceMgrCommand.makeDocModifyDevices to Server...");
      Connectware.getConnectware().getConnection().sendCommand(command);
      
      // check results of command
      if (command.hasErrors())
        throw new DeviceCommandException(command, null);
      
      SystemLog.debug("DeviceManager.saveDevice - getting RCIServerDeviceMgrCommand results");
      KvpNode rootNode = command.getResultData();
      if (rootNode == null)
        throw new Exception("Invalid or missing RCI reply");
      KvpNode deviceMgrNode = rootNode.getChild("modify_devices");
      if (deviceMgrNode == null)
        throw new Exception("Invalid or missing RCI reply");
      if (deviceMgrNode.getChild("device") == null)
        throw new Exception("Invalid or missing RCI reply");
    } catch (DeviceCommandException dce) {
    	throw dce;
	  } catch (Exception ex) {
      SystemLog.debug("DeviceManager.saveDevice - error saving device settings", ex);
      throw new DeviceCommandException(command, ex); 
    }
    
    // The event carries the caller's list, not the master list entries.
    fireDeviceChanged(new DeviceEvent(devices));
  }

  
  /**
   * Removes the specified device.
   *
   * @param device The device to remove.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void removeDevice(Device device) throws DeviceCommandException {
    DeviceList devices = new DeviceList();
    devices.add(device);
    removeDevice(devices);
  }

  
  /**
   * Removes the specified list of devices.
   *
   * @param devices The device list.
   *
   * @throws DeviceCommandException If there is an error with the request.
   */
  public void removeDevice(DeviceList devices) throws DeviceCommandException {
    RCIServerDeviceMgrCommand command = null;
   
    try {
      // make and send the XML notification message
      KvpNode docNode = ClientDeviceStrategy.makeDocDeleteDevices(devices);
      command = new RCIServerDeviceMgrCommand(docNode, (new ClientDeviceStrategy()));
      SystemLog.debug("Sending RCIServerDeviceMgrCommand.makeDocRemoveDevices to Server...");
      Connectware.getConnectware().getConnection().sendCommand(command);
      
      // check results of command
      if (command.hasErrors())
        throw new DeviceCommandException(command, null);
      
      SystemLog.debug("DeviceManager.removeDevice - getting RCIServerDeviceMgrCommand results");
      KvpNode rootNode = command.getResultData();
      if (rootNode == null)
        throw new Exception("Invalid or missing RCI reply");
      KvpNode deviceMgrNode = rootNode.getChild("delete_devices");
      if (deviceMgrNode == null)
        throw new Exception("Invalid or missing RCI reply");
      if (deviceMgrNode.getChild("device") == null)
        throw new Exception("Invalid or missing RCI reply");
    } catch (DeviceCommandException dce) {
    	throw dce;
    } catch (Exception ex) {
      SystemLog.debug("DeviceManager.removeDevice - error removing device settings", ex);
      throw new DeviceCommandException(command, ex); 
    }
    
    // if successfully removed the devices then remove from all static groups
    GroupList groupList = Connectware.getConnectware().getGroupManager().getGroupList();
    // Local removal happens only after the server confirms. Each device is also removed from every
    // static group.
    for (int i = 0; i < devices.size(); i++) {
      deviceList.remove(devices.get(i)); // remove device from master list
      // remove the device from any groups it was part of
      for (int j = 0; j < groupList.size(); j++) {
        Group group = (Group) groupList.get(j);
        if (group instanceof StaticGroup) {
          ((StaticGroup) group).removeDevice(devices.get(i), true);
        }
      }
    }
    
    fireDeviceRemoved(new DeviceEvent(devices));
  }
  

  /**
   * Adds a DeviceEvent listeners.
   *
   * @param listener The device listener to add.
   */
  public synchronized void addListener(DeviceListener listener) {
    // A HashSet, so adding the same listener twice registers it once.
    deviceListeners.add(listener);
  }

  
  /**
   * Removes a DeviceEvent listener.
   *
   * @param listener The device listener to remove.
   */
  public synchronized void removeListener(DeviceListener listener) {
    deviceListeners.remove(listener);
  }


  /**
   * Fires the deviceAdded event to all listeners.
   *
   * @param event The event to fire.
   */
  public synchronized void fireDeviceAdded(DeviceEvent event) {
    DeviceListener l;
    // Listeners run while this manager's lock is held. A callback that adds or removes a listener
    // on the same thread alters the set during iteration.
    for (Iterator i = deviceListeners.iterator(); i.hasNext(); ) {
      l = (DeviceListener) i.next();
      l.deviceAdded(event);
    }
  }


  /**
   * Fires the deviceRemoved event to all listeners.
   *
   * @param event The event to fire.
   */
  public synchronized void fireDeviceRemoved(DeviceEvent event) {
    DeviceListener l;
    for (Iterator i = deviceListeners.iterator(); i.hasNext(); ) {
      l = (DeviceListener) i.next();
      l.deviceRemoved(event);
    }
  }


  /**
   * Fires the deviceChanged event to all listeners.
   *
   * @param event The event to fire.
   */
  public synchronized void fireDeviceChanged(DeviceEvent event) {
    DeviceListener l;
    for (Iterator i = deviceListeners.iterator(); i.hasNext(); ) {
      l = (DeviceListener) i.next();
      l.deviceChanged(event);

      // Change events also go to the matching specific callback, always after deviceChanged().
      // Only the first matching kind is dispatched.
      if (event instanceof DeviceChangeEvent) {
        DeviceChangeEvent changeEvent = (DeviceChangeEvent) event;
        if (changeEvent.isSettingsChange())
          l.deviceSettingsChanged((DeviceSettingsChangeEvent)event);
        else if (changeEvent.isStateChange())
          l.deviceStateChanged((DeviceStateChangeEvent)event);
        else if (changeEvent.isRegistryChange())
          l.deviceRegistryChanged((DeviceRegistryChangeEvent)event);
      }
    }
  }
 
  
  // protected
  protected void initialize() {
    // Starts with an empty master list and no listeners.
    deviceList = new DeviceList();
    deviceListeners = new HashSet();
  }

}
