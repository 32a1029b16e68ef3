package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * The list keeps insertion order and the map finds devices by ID; both must be changed together.
 */
public class DeviceList extends ManagedEntityImpl implements ListModel {
	
	private ArrayList<Device> deviceList;
	private HashMap<String, Device> deviceMap;

	public DeviceList() {
		this(10);
	}
	
	public DeviceList(int capacity) {
		initialize();
		deviceList = new ArrayList<Device>(capacity);
		deviceMap = new HashMap<String, Device>(capacity);
	}

	public int size() {
		return deviceList.size();
	}

	public Iterator<Device> iterator() {
		return deviceList.iterator();
	}

	public Device get(int i) {
		return deviceList.get(i);
	}

	public void add(Device d) {
		deviceList.add(d);
		// A device whose ID is already present stays in the list, but the map now points to the
		// new one.
		deviceMap.put(d.getDeviceID(), d);
	}

	public void addAll(DeviceList dl) {
		for(int i = 0; i < dl.size(); i++) {
			Device c = dl.get(i);
			// addAll skips IDs already present, unlike add.
			if( deviceMap.get(c.getDeviceID()) == null ) {
				deviceList.add(c);
				deviceMap.put(c.getDeviceID(), c);
			}
		}
	}

	public Device find(String mac) {
		if( mac == null ) {
			return null;
		}
		
		Device connection = (Device) deviceMap.get(mac);
		return connection;
	}

	public void clear() {
		deviceList.clear();
		deviceMap.clear();
	}

	public boolean contains(Device c) {
		if( deviceMap.get(c.getDeviceID()) != null ) {
			return true;
		}
		return false;
	}

	public boolean remove(Device d) {
		deviceMap.remove(d.getDeviceID());
		// The map entry is removed by ID, even if it belongs to a different device object with the
		// same ID.
		return deviceList.remove(d);
	}
	
	public Device remove(int index) {
		Device device = deviceList.remove(index);
		if( device != null )
			deviceMap.remove(device.getDeviceID());
		return device;
	}
	
	public boolean isEmpty() {
		return deviceList.isEmpty();
	}
	
	/**
	 * Returns true if all devices in the list are the same type, regardless
	 * of the exact hardware.
	 * 
	 * @return
	 * 		true if all same type, false otherwise
	 */
	public boolean isSingleDeviceType() {
		if( isEmpty() )
			return false;
		
		// Types are compared by their text, so equal text held in different objects counts as
		// the same type.
		String deviceType = deviceList.get(0).getDeviceType().getDeviceType();
		for( int i=1; i < deviceList.size(); i++ )
			if( deviceType == null ? deviceList.get(i).getDeviceType().getDeviceType() != null : !deviceType.equals(deviceList.get(i).getDeviceType().getDeviceType()) )
				return false;
		return true;
	}
	
	/**
	 * Returns true if all devices in the list have same zigbee radio modem, false otherwise.
	 * 
	 * @return
	 *   true only if they all have the same xbee type, false otherwise
	 */
	public boolean isSingleRadioType() {
		if( isEmpty() )
			return false;
		
		ZigbeeDeviceType zigbeeType = deviceList.get(0).getZigbeeDeviceType();
		// A list whose first device has no radio type returns false.
		if( zigbeeType == ZigbeeDeviceType.NONE )
			return false;
		
		for( int i=1; i < deviceList.size(); i++ )
			if( zigbeeType != deviceList.get(i).getZigbeeDeviceType() )
				return false;
		return true;
	}
	
	/**
	 * Manually creates a device range by continuously incrementing the given
	 * device ID the specified length, and creating devices in a DeviceList.
	 * <p>
	 * No IP validation or etc. validation is made.
	 * 
	 * @param start
	 * 		a starting device ID
	 * @param type
	 * 		the type of device to create
	 * @param length
	 * 		the length of the range
	 * @param restriction
	 * 		the restriction set on each created device
	 * @return
	 * 		a DeviceList populated with devices created in this fashion
	 */
	public static DeviceList createRange(String start, DeviceType type, int length, int restriction) {
		DeviceList connections = new DeviceList();
		
		for( int i=0; i < length; i++ ) {
			Device device = new Device(start, type);
			device.setRestriction(restriction);
			connections.add(device);
			
			// Create the next ID, by going to the last non F character in the string.
			if( i != length - 1) {
				char nextChar = 0, thisChar = 0;
				for( int pos=start.length()-1; pos >= 0; --pos ) {
					thisChar = start.charAt(pos);
					// Only uppercase F carries over; lowercase digits step by character code, so
					// 'f' becomes 'g'.
					if( thisChar != 'F' ) {
						if( thisChar == '9' )
							nextChar = 'A';
						else
							nextChar = (char)(thisChar + 1);
						
						// When every character is F, all become 0 and the ID wraps around, for
						// example "FF" becoming "00".
						if( pos == start.length()-1 )
							start = start.substring(0, pos) + nextChar;
						else
							start = start.substring(0, pos) + nextChar + start.substring(pos+1, start.length());
						
						break;
					} else {
						if( pos == start.length()-1 )
							start = start.substring(0, pos) + '0';
						else
							start = start.substring(0, pos) + '0' + start.substring(pos+1, start.length());
					}
				}
			}
		}
		
		return connections;
	}

	public void fireSettingsChanged() {
		// With no device manager available, no events are fired.
		DeviceManager cm = Connectware.getConnectware().getDeviceManager();
		if( cm == null ) {
			return;
		}

		DeviceList connections = getDeviceList();
		for(int i = 0; i < connections.size(); i++) {
			Device c = (Device)connections.get(i);
			cm.fireDeviceChanged(new DeviceSettingsChangeEvent(c));
		}
	}

	public void fireDeviceStateChanged() {
		DeviceManager cm = Connectware.getConnectware().getDeviceManager();
		if( cm == null ) {
			return;
		}

		DeviceList connections = getDeviceList();
		for(int i = 0; i < connections.size(); i++) {
			Device c = (Device)connections.get(i);
			cm.fireDeviceChanged(new DeviceStateChangeEvent(c));
		}
	}

	public void fireDeviceRegistryChanged() {
		DeviceManager cm = Connectware.getConnectware().getDeviceManager();
		if( cm == null ) {
			return;
		}

		DeviceList connections = getDeviceList();
		for(int i = 0; i < connections.size(); i++) {
			Device c = (Device)connections.get(i);
			cm.fireDeviceChanged(new DeviceRegistryChangeEvent(c));
		}
	}
	
	public void addListener(DeviceChangeListener listener) {
		for(int i = 0; i < deviceList.size(); i++) {
			get(i).addListener(listener);
		}
	}

	public DeviceList getDeviceList() {
		return this;
	}
	
	/**
	 * The following methods are implemented so that the DeviceList
	 * can be used as a model in a Java JList GUI component.
	 */
	public Object getElementAt(int row) {
		return get(row);
	}
	public int getSize() {
		return size();
	}
	/**
	 * Listener registration does nothing, so a JList is not told about changes to this list.
	 */
	public void removeListDataListener(ListDataListener l) {
	}
	public void addListDataListener(ListDataListener l) {
	}
}
