package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.HashSet;
import java.util.Iterator;

/**
 * This class aggregates the listeners of a device and relays
 * device change events to them.  The <code>fireDeviceChange</code>
 * method is used to deliver an indication that a given
 * device has changed.
 *
 */
public class DeviceChangeSupport
{

    /** The associated device. */
    private Device device;

    /** The set of listeners. */
    private HashSet listeners;

    /**
     * Constructs a new DeviceChangeSupport object.
     *
     * @param device  Device instance to which this support
     *                object is associated.
     */
    public DeviceChangeSupport(Device device)
    {
        this.device = device;
		// A set, so adding the same listener twice registers it once. Delivery order is
		// unspecified.
		listeners = new HashSet();
    }

    /**
     * Adds a listener to the set of listeners.
     *
     * @param listener The listener to be added.
     */
    public synchronized void addListener(DeviceChangeListener listener)
    {
		listeners.add(listener);
    }

    /**
     * Removes a listener from the set of listeners.
     *
     * @param listener The listener to be removed.
     */
    public synchronized void removeListener(DeviceChangeListener listener)
    {
		listeners.remove(listener);
    }

    /**
     * Fires a device change event.
     *
     * @param change Event to fire.
     */
    public synchronized void fireDeviceChange(DeviceChangeEvent change)
    {
		// Every listener first gets deviceChanged, then at most one specific callback, chosen by
		// the event kind in the order settings, state, registry. The cast relies on the event's
		// flag matching its class.
		for (Iterator iter = new HashSet(listeners).iterator(); iter.hasNext(); ) 
		{
		    DeviceChangeListener listener = (DeviceChangeListener) iter.next();
		    try
		    {
		        listener.deviceChanged(change);
		        if (change.isSettingsChange())
		        {
		            listener.deviceSettingsChanged((DeviceSettingsChangeEvent)change);
		        }
		        else if (change.isStateChange())
		        {
		            listener.deviceStateChanged((DeviceStateChangeEvent)change);
		        }
		        else if (change.isRegistryChange())
		        {
		        	listener.deviceRegistryChanged((DeviceRegistryChangeEvent)change);
		        }
		    }
			catch (RuntimeException e)
			{
			    SystemLog.log(e);
			}
		    catch (DeviceCommandException e)
		    {
		        SystemLog.log(e);
		    }
		}
    }
}
