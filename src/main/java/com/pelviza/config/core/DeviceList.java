package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * Contains a list of devices.
 */
@SuppressWarnings("serial")
public class DeviceList extends ManagedEntityImpl implements ListModel {
  
  /*
   * Member Data
   */
  
  private ArrayList<Device> deviceList;
  /**
   * Keyed by device ID with one entry per ID. The list may hold several objects with the same ID,
   * and the map keeps only the last one added.
   */
  private HashMap<String, Device> deviceMap;

  
  /*
   * Member Methods
   */
  
  // public
  
  /**
   * Creates an empty device list.
   */
  public DeviceList() {
    // The default initial capacity is 10 for both the list and the map.
    this(10);
  }
  
  
  /**
   * Creates an empty device list.
   */
  public DeviceList(int capacity) {
    initialize();
    deviceList = new ArrayList<Device>(capacity);
    deviceMap = new HashMap<String, Device>(capacity);
  }
  
  
  /**
   * Gets the number of items in the device list.
   *
   * @return The numer of devices in the list.
   */
  public int size() {
    return deviceList.size();
  }
  
  
  /**
   * Gets an iterator for the devices in the list.
   *
   * @return The iterator.
   */
  public Iterator iterator() {
    return deviceList.iterator();
  }
  
  
  /**
   * Gets the device at the given index.
   *
   * @param index The device index (0..n-1).
   *
   * @return The device at the index.
   */
  public Device get(int index) {
    return deviceList.get(index);
  }

  
  /**
   * Adds the given device to the list.
   * 
   * <p>Note that multiple Device objects with the same ID can be in the
   * device list.</p>
   *
   * @param device The device to add.
  */
  public void add(Device device) {
    deviceList.add(device);
    // put() replaces any earlier device with the same ID in the map while the list keeps both, so
    // find() returns the most recently added object.
    deviceMap.put(device.getDeviceID(), device);
  }
  
  
  /**
   * Adds all devices from the given list to the list, if not already added.
   *
   * @param list The list to add.
   */
  public void addAll(DeviceList list) {
    for (int i = 0; i < list.size(); i++) {
    	Device device = list.get(i);
    	// Skips IDs already present. Because the map is updated inside the loop, a repeated ID
    	// within the given list is added only once.
    	if (deviceMap.get(device.getDeviceID()) == null) {
    		deviceList.add(device);
    		deviceMap.put(device.getDeviceID(), device);
    	}
    }
  }
  
  
  /**
   * Finds a device in the list with the given id.
   *
   * @param deviceId The device ID.
   *
   * @return Device The device, or null if a device with that ID could not be found.
   */
  public Device find(String deviceId) {
    if (deviceId == null)
    	return null;
    
    return deviceMap.get(deviceId);
  }

  
  /**
   * Clears the list of items.
   */
  public void clear() {
    deviceList.clear();
    deviceMap.clear();
  }
  
  
  /**
   * Determines if the list contains a device with the same ID as the given device.
   *
   * <p>Note that multiple Device objects with the same ID can be in the
   * device list.</p>
   *
   * @param device The device.
   *
   * @return True if the list contains the device, false otherwise.
   */
  public boolean contains(Device device) {
  	// Matches by device ID only, not by object identity.
  	if (deviceMap.get(device.getDeviceID()) != null)
  		return true;
  	
    return false;
  }
  
  
  /**
   * Removes the device from the list.
   * 
   * <p>Note that multiple Device objects with the same ID can be in the
   * device list.</p>
   *
   * @param device The device to remove.
   *
   * @return True if the device was successfully removed, false if not found.
   */
  public boolean remove(Device device) {
  	// The map entry for the ID is dropped even if another object with that ID stays in the list.
  	// List removal uses equals() on the object.
  	deviceMap.remove(device.getDeviceID());
    return deviceList.remove(device);
  }

  
  /**
   * Removes the device at the given index.
   *
   * @param index The device index (0..n-1).
   *
   * @return The removed device.
   */
  public Device remove(int index) {
  	// ArrayList.remove throws on an out-of-range index. The null check only covers a null element
  	// stored in the list.
  	Device deviceRemoved = deviceList.remove(index);
  	if (deviceRemoved != null)
      deviceMap.remove(deviceRemoved.getDeviceID());
  	
    return deviceRemoved;
  }
  
  
  /**
   * Determines if the list is empty.
   *
   * @return True if the list is empty, false otherwise.
   */
  public boolean isEmpty() {
	  return deviceList.isEmpty();
  }
  
  
  /**
   * Determines if this list of devices contains only a single type of device.
   * 
   * @return True if this list of devices contains only a single type of device, false otherwise or empty.
   */
  public boolean isSingleDeviceType() {
  	// An empty list counts as not a single type.
  	if (isEmpty())
  		return false;
  	
  	String devType = deviceList.get(0).getDeviceType().getDeviceType();
  	
  	// Loop through the rest of the devices checking for different types.
  	for (int i = 1; i < deviceList.size(); i++) {
  		String otherType = deviceList.get(i).getDeviceType().getDeviceType();
  		if (devType != otherType && (devType == null || !devType.equals(otherType)))
  			return false;
  	}
  	
  	return true;
  }
  
  
  /**
   * Returns true if all devices in the list have same zigbee radio modem, false otherwise.
   * 
   * @return
   *   true only if they all have the same xbee type, false otherwise
   */
  public boolean isSingleRadioType() {
  	if (isEmpty())
  		return false;
  	
  	ZigbeeDeviceType zigbeeType = deviceList.get(0).getZigbeeDeviceType();
  	// A list whose first device has no radio type returns false.
  	if (zigbeeType == ZigbeeDeviceType.NONE)
  		return false;
  	
  	for (int i = 1; i < deviceList.size(); i++) {
  		if (zigbeeType != deviceList.get(i).getZigbeeDeviceType())
  			return false;
  	}
  	
  	return true;
  }
  
  
  /**
   * Creates a range of devices with IDs incrementing from a starting ID.
   *
   * @param startDeviceId The starting device ID, e.g. "00000000-00000000-00000000-00000000"
   * @param deviceType The device type.
   * @param count The number of devices to create.
   * @param restriction Device restriction.
   *
   * @return DeviceList The device list.
   */
  public static DeviceList createRange(String startDeviceId, DeviceType deviceType, int count, int restriction) {
    // Increments the ID as an uppercase hex string from the rightmost character, with carry. For
    // example "0009" gives "000A", and "00FF" gives "0100". An all-'F' string wraps to all '0'.
    DeviceList list = new DeviceList();
    for (int i = 0; i < count; i++) {
      Device device = new Device(startDeviceId, deviceType);
      device.setRestriction(restriction);
      list.add(device);

      // for all but last device, calc next id
      if (i != count - 1) {
        char nextChar;
        char c;
        for (int k = startDeviceId.length() - 1;  k >= 0;  k--) {
          c = startDeviceId.charAt(k);
          // 'F' rolls over to '0', and the loop continues left to carry into the next character.
          if (c == 'F') {
            if (k == startDeviceId.length() - 1)
              startDeviceId = startDeviceId.substring(0, k) + '0';
            else
              startDeviceId = startDeviceId.substring(0, k) + '0' + startDeviceId.substring(k+1, startDeviceId.length());
          } else {
            // '9' jumps to 'A' to stay within hex digits. Other characters advance by one char
            // code.
            if (c == '9')
              nextChar = 'A';
            else
              nextChar = (char) (c + 1);
            
            if (k == startDeviceId.length() - 1)
              startDeviceId = startDeviceId.substring(0, k) + nextChar;
            else
              startDeviceId = startDeviceId.substring(0, k) + nextChar + startDeviceId.substring(k+1, startDeviceId.length());
              
            // Nothing carries past this digit, so the increment stops here.
            break;
          }
        
        }
      }
    }
    
    return list;
  }
  
  
  /**
   * Fires a settings changed event for all the devices.
   */
  public void fireSettingsChanged() {
    // With no device manager, nothing is fired.
    DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    if (deviceManager == null)
      return;
    
    // loop through all devices in list and fire settings changed events
    DeviceList devices = getDeviceList();
    for (int i = 0; i < devices.size(); i++) {
      Device device = devices.get(i);
      deviceManager.fireDeviceChanged(new DeviceSettingsChangeEvent(device));
    }
  }

  
  /**
   * Fires a state changed event for all the devices.
   */
  public void fireDeviceStateChanged() {
    DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    if (deviceManager == null)
      return;
    
    DeviceList devices = getDeviceList();
    for (int i = 0; i < devices.size(); i++) {
      Device device = devices.get(i);
      deviceManager.fireDeviceChanged(new DeviceStateChangeEvent(device));
    }
  }
  
  
  /**
   * Fires a registry changed event for all the devices.
   */
  public void fireDeviceRegistryChanged() {
    DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    if (deviceManager == null)
    	return;
    
    DeviceList devices = getDeviceList();
    for (int i = 0; i < devices.size(); i++) {
      Device device = devices.get(i);
      deviceManager.fireDeviceChanged(new DeviceRegistryChangeEvent(device));
    }
  }
  
  
  /**
   * Adds a change listener to all the devices.
   * 
   * @param listener The device change listener to add.
   */
  public void addListener(DeviceChangeListener listener) {
    // Only devices in the list at this moment get the listener. Devices added later do not.
    for (int i = 0;  i < deviceList.size(); i++) {
      get(i).addListener(listener);
    }
  }
  

  public DeviceList getDeviceList()
  {
    return this;
  }
  
  
  /*
   * ListModel Implementation
   */
  
  // public
  public Object getElementAt(int index) { return get(index); }
  public int getSize() { return size(); }
  /**
   * Listeners are not stored, so Swing views are never notified of changes to this model.
   */
  public void addListDataListener(ListDataListener l) { }
  public void removeListDataListener(ListDataListener l) { }

}
