package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * The class <CODE>DeviceList</CODE> holds an array of <CODE>Device</CODE> objects. 
 * 
 * <p> 
 * <DT><DIV ALIGN="left"><B>Related To:</B></DIV></DT><br>
 * <DD><DIV ALIGN="left">{@link Device }</DIV></DD><br>
 * <DD><DIV ALIGN="left">{@link Connectware }</DIV></DD><br>
 * </DL>
 * </p>
 */
public class DeviceList extends ManagedEntityImpl implements ListModel
{
    /**
     * Holds an ArrayList of <CODE>Device</CODE> objects
     */
    private ArrayList<Device> deviceList;

    /**
     * Holds a HashMap of <CODE>Device</CODE> objects cross referenced
     * by their ID. 
     */
    private HashMap<String,Device> deviceMap;

    /**
     * Constructs a new empty <CODE>DeviceList</CODE>.
     */
    public DeviceList() 
    {
        this(10);
    }

    /**
     * Constructs a new empty <CODE>DeviceList</CODE> with an initial size. 
     * 
     * @param initialSize  The initial size of the list.
     */
    public DeviceList(int initialSize)
    {
        // Initialize the Entity
        initialize();

        // Initialize the list
        deviceList = new ArrayList<Device>(initialSize);

        // Initialize the ID lookup map
        deviceMap = new HashMap<String,Device>(initialSize);
    }

    /**
     * Returns an <CODE>Iterator</CODE> of the <CODE>Device</CODE> objects. 
     * 
     * @return The <CODE>Iterator</CODE> object for this object.
     */
    public Iterator<Device> iterator()
    {
        // The iterator walks the backing list directly, so removing through it leaves the ID map
        // holding the removed device; use remove(...) on this list instead.
        return deviceList.iterator();
    }

    /**
     * Returns the number of objects in this <CODE>DeviceList</CODE>. 
     * 
     * @return The number of objects in this list.
     */
    public int size()
    {
        return deviceList.size();
    }

    /**
     * Returns the object contained in this <CODE>DeviceList</CODE> from the 
     * specified location.
     * 
     * @param i  The location of the object to retrieve.
     * 
     * @return The List object from the specified location. 
     */
    public Device get(int i)
    {
        return (Device)deviceList.get(i);
    }

    /**
     * Adds the <CODE>Device</CODE> to the end of the list. 
     * 
     * @param device  The Device to add.
     */
    public void add(Device device)
    {
        // Unlike addAll, this does not check for an existing ID, so adding a second device with
        // the same ID puts both in the list while the map keeps only the later one.
        deviceList.add(device);
        // The map keys on getDeviceID(), so the ID must already be set when the device is added;
        // changing it afterwards leaves find() keyed on the old ID.
        deviceMap.put(device.getDeviceID(),device);
    }

    /**
     * Adds the objects contained in the <CODE>DeviceList</CODE> to the end of this list. 
     * 
     * @param dlist  The DeviceList object containing the Device objects to add.
     */
    public void addAll(DeviceList dlist)
    {
        Device device;
        // Passing this list as its own argument adds nothing, because every ID is already in the
        // map.
        for(int i=0; i < dlist.size(); i++)
        {
            device = dlist.get(i);
            // Devices whose ID is already present are skipped, so addAll never duplicates an ID;
            // the first device with a given ID wins.
            if(deviceMap.get(device.getDeviceID()) == null)
            {
                deviceList.add(device);
                deviceMap.put(device.getDeviceID(),device);
            }
        }
    }

    /**
     * Searches for the device in this array that has the specified ID. 
     * The search uses a HashMap keyed by device ID.
     * 
     * @param id  The ID of the device to search for.
     * 
     * @return The Device object or null if the device was not found.
     */
    public Device find(String id)
    {
        // Returns null for a null ID without consulting the map.
        if(id == null)
            return null;

        // Otherwise, search for the device.
        return deviceMap.get(id);
    }

    /**
     * Removes all the object in this <CODE>DeviceList</CODE>. 
     */
    public void clear()
    {
        deviceList.clear();
        deviceMap.clear();
    }

    /**
     * Returns true if this <CODE>DeviceList</CODE> contains the 
     * specified object.
     * 
     * @return True if the object is contained in this list, false otherwise.
     */
    public boolean contains(Device object)
    {
        // Membership is decided by device ID alone, so a different Device object with the same ID
        // counts as contained.
        if(deviceMap.get(object.getDeviceID()) != null)
            return true;
        
        return false;
    }

    /**
     * Removes the <CODE>Device</CODE> from the array. 
     * 
     * @param device  The object to remove.
     * 
     * @return <CODE>true</CODE> if the device was in the list, 
     *        <CODE>false</CODE> otherwise.
     */
    public boolean remove(Device device)
    {
        // Removing from the map by ID first means another device sharing that ID also disappears
        // from find(), even if only this object is taken out of the list.
        deviceMap.remove(device.getDeviceID());
        // The list removal uses the device's equals method, while the map removal above uses its
        // ID.
        return deviceList.remove(device);
    }

    /**
     * Removes the Device object from the specified location in the array. 
     * 
     * @param i  The location of the object to remove.
     * 
     * @return The object that has been removed.
     */
    public Device remove(int i)
    {
        // An index outside 0..size()-1 throws before the map is touched, so both structures stay
        // in step.
        Device result = deviceList.remove(i);
        if(result != null)
            deviceMap.remove(result.getDeviceID());

        return result;
    }

    /** 
     * Determines if the list is empty or not. 
     * 
     * @return True if the list is empty, false otherwise.
     */
    public boolean isEmpty()
    {
        return deviceList.isEmpty();
    }
    
    /**
     * Determines if the devices in the <CODE>DeviceList</CODE> are 
     * of the same device type. 
     * 
     * @return <CODE>true</CODE> if all devices are of the same device type,
     * <CODE>false</CODE> otherwise.
     */
    public boolean isSingleDeviceType()
    {
        // An empty list is reported as not a single type rather than vacuously true.
        if(isEmpty())
            return false;
        else
        {
        	// Every device must have a non-null device type; Objects.equals only tolerates a null
        	// type name, not a null type object.
        	String deviceType = deviceList.get(0).getDeviceType().getDeviceType();
        	
        	for(int i = 1; i < deviceList.size(); i++)
        	{
        		if(!Objects.equals(deviceType, deviceList.get(i).getDeviceType().getDeviceType()))
        			return false;
        	}
        	
        	return true;
        }
    }

    /**
     * Creates a list of devices with consecutive hexadecimal IDs, starting
     * at <CODE>deviceID</CODE>, each with the given type and restriction.
     */
    public static DeviceList createRange(String deviceID, DeviceType deviceType, int numberToAdd, int restriction )
    {
        // Devices are added through add(), so each generated ID is also indexed in the map.
        DeviceList results = new DeviceList();
        
        String idTemp = deviceID;
        int i, j;
        char c;
        
        // A numberToAdd of zero or less returns an empty list.
        for(i = 0; i < numberToAdd; i++)
        {
            Device device = new Device(idTemp, deviceType);
            
            // Set the restriction.
            device.setRestriction(restriction);
            
            results.add(device);
            
            // Add the next one.
            if(i != numberToAdd - 1)
            {
                // Increment the ID.
                for(j = idTemp.length()-1; j >= 0; j--)
                {
                    c = idTemp.charAt(j);
                    
                    // An 'F' rolls over to '0' and the carry moves one place left.
                    if(c == 'F')
                    {
                        if(j == idTemp.length()-1)
                            idTemp = idTemp.substring(0, j) + '0';                                
                        else
                            idTemp = idTemp.substring(0, j) +'0'+ idTemp.substring(j+1, idTemp.length());
                            
                        // If every character is 'F' the carry runs off the left end and the ID
                        // wraps to all zeros with the same length.
                        continue;
                    }
                    
                    // '9' jumps straight to 'A' because letters do not follow digits in character
                    // order; lower-case letters and other characters are just moved to the next
                    // character code.
                    if(c == '9')
                        c = (char) ('A');
                    else
                        c = (char) (c +1);
                    
                    if(j == idTemp.length()-1)
                        idTemp = idTemp.substring(0, j) +c;
                    else
                        idTemp = idTemp.substring(0, j) +c+ idTemp.substring(j+1, idTemp.length());
                    break;
                }
            }
        }
        
        return results;
    }

	/**
	 * Simulates a settings change event for each device in the list 
	 * and fires the event through the <CODE>DeviceManager</CODE>.
	 * 
	 */
	public void fireSettingsChanged() 
	{
        // Nothing is fired when no DeviceManager is available.
        DeviceManager manager = Connectware.getConnectware().getDeviceManager();
        if(manager == null)
            return;
        
        DeviceList devices = getDeviceList();
        DeviceChangeEvent event;
        Device device;
        
        // One event is fired per device, in list order.
        for(int i = 0; i < devices.size(); i++)
        {
            device = (Device)devices.get(i);
            event = new DeviceSettingsChangeEvent(device);
            manager.fireDeviceChanged(event);
        }        
		
	}    
	
	/**
	 * Simulates a device state change event for each device in the list and 
	 * fires the event through the <CODE>DeviceManager</CODE>.
	 * 
	 */
    public void fireDeviceStateChanged() 
    {
        DeviceManager manager = Connectware.getConnectware().getDeviceManager();
        if(manager == null)
            return;

        DeviceList devices = getDeviceList();
        DeviceChangeEvent event;
        Device device;
        
        for(int i = 0; i < devices.size(); i++)
        {
            device = (Device)devices.get(i);
            event = new DeviceStateChangeEvent(device);
            manager.fireDeviceChanged(event);
        }
    }

    /**
     * Fires a registry change event for each device in list order; does nothing when no
     * DeviceManager is available.
     */
    public void fireDeviceRegistryChanged()
    {
        DeviceManager manager = Connectware.getConnectware().getDeviceManager();
        if(manager == null)
            return;

        DeviceList devices = getDeviceList();
        DeviceChangeEvent event;
        Device device;
        
        for(int i = 0; i < devices.size(); i++)
        {
            device = (Device)devices.get(i);
            event = new DeviceRegistryChangeEvent(device);
            manager.fireDeviceChanged(event);
        }        
        
    }
    
    /**
     * Adds a <CODE>DeviceChangeListener</CODE> to each <CODE>Device</CODE> so that
     * the listener will be notified of <CODE>DeviceChangeEvents</CODE> for the device. 
     * 
     * @param listener  The DeviceChangeListener object to add.
     * 
     * @see DeviceChangeEvent
     */
    public void addListener(DeviceChangeListener listener)
    {
        // Add the listener to each device in the list
        for(int i = 0; i < this.deviceList.size(); i++)
            this.get(i).addListener(listener);
    }

    /**
     * Returns this same instance, not a copy, so changes made through the result affect this list.
     */
    public DeviceList getDeviceList()
    {
        return this;
    }
    
	/**
	 * ListModel listeners are not stored, so Swing views backed by this list are not told about
	 * adds or removes.
	 */
	public void addListDataListener(ListDataListener l) 
	{
		// Not implemented
		
	}
	public void removeListDataListener(ListDataListener l)
	{
		// Not implemented
		
	}
	public Object getElementAt(int index) 
	{
		// Same as get(index); out-of-range indexes throw.
		return get( index );
	}
	public int getSize()
	{
		return size();
	}

}
