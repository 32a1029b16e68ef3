/*
 * Keeps the set of listeners for one kind of device change and calls each of them when a change is
 * fired. Adding, removing and firing share one lock. The set ignores a duplicate listener and has
 * no fixed call order. A RuntimeException from one listener is logged, and the remaining listeners
 * are still called.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;
import com.pelviza.config.util.SystemLog;

import java.util.HashSet;
import java.util.Iterator;

public class KvpGroupChangeSupport {
    private Device device;
    private HashSet listeners;

    public KvpGroupChangeSupport(Device theDevice) {
        SplashScreenPanel.currentScreen().updateProgress();
        device = theDevice;
        listeners = new HashSet();
    }

    public synchronized void addListener(KvpGroupChangeListener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(KvpGroupChangeListener l) {
        listeners.remove(l);
    }

    public synchronized void fireKvpGroupChange(KvpGroupChangeEvent event) {
        Iterator listenerIterator = listeners.iterator();
        KvpGroupChangeListener listener;

        while (listenerIterator.hasNext()) {
            listener = (KvpGroupChangeListener) listenerIterator.next();
            try {
                // The listener runs while this object's lock is held.
                listener.kvpGroupChange(event);
            }
            catch (RuntimeException e) {
                SystemLog.log(e);
            }
        }
    }
}
