/*
 * Keeps the set of DeviceChangeListener objects for one Device and sends each event to every
 * registered listener. Add, remove and fire all synchronize on this instance, the HashSet ignores
 * a listener registered twice, and the order of delivery is not defined.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;
import com.pelviza.config.util.SystemLog;

import java.util.HashSet;
import java.util.Iterator;

public class DeviceChangeSupport {

    private Device device;
    private HashSet listeners;

    public DeviceChangeSupport(Device device) {
        SplashScreenPanel.currentScreen().updateProgress();
        this.device = device;
        listeners = new HashSet();
    }

    public synchronized void addListener(DeviceChangeListener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(DeviceChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Fires a device changed event to all the registered listeners.
     *
     * @param e The DeviceChangeEvent object.
     */
    public synchronized void fireDeviceChange(DeviceChangeEvent e) {
        DeviceChangeListener l;
        // Loops over a copy so a listener that adds or removes listeners during its callback
        // cannot break the loop with a ConcurrentModificationException.
        Iterator i = ((HashSet)listeners.clone()).iterator();

        // Notify the listeners.
        while (i.hasNext()) {
            l = (DeviceChangeListener)i.next();
            try {
                // If one listener throws a RuntimeException, it is logged and the remaining
                // listeners are still notified.
                l.deviceChanged(e);
            }
            catch (RuntimeException re) {
                SystemLog.log(re);
            }
        }

    }

} // End of class DeviceChangeSupport class
