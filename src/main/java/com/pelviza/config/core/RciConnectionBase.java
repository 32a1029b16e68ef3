package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for RCI connections.
 */
public abstract class RciConnectionBase implements RciConnection {

    /** List of command listeners. */
    List<RciConnectionListener> listeners;

    /**
     * @see com.pelviza.config.core.RciConnection#addRciConnectionListener(com.pelviza.config.core.RciConnectionListener)
     */
    public void addRciConnectionListener(RciConnectionListener listener) {
        // The list is created on first use, so connections with no listeners never allocate one.
        if (listeners == null) listeners = new ArrayList<RciConnectionListener>();
        listeners.add(listener);
    }

    /**
     * @see com.pelviza.config.core.RciConnection#removeRciConnectionListener(com.pelviza.config.core.RciConnectionListener)
     */
    public void removeRciConnectionListener(RciConnectionListener listener) {
        if (listeners != null) {
            // Removing a listener that was never added has no effect.
            listeners.remove(listener);
        }
    }

    /**
     * Fires command started event.
     * 
     * @param command
     *            the command that has started.
     */
    protected void fireCommandStarted(RciCommand command) {
        if (listeners != null) {
            for (RciConnectionListener listener : listeners) {
                // Each listener gets its own event object, all with this connection as the source.
                listener.rciCommandStarted(new RciConnectionEvent(this, command));
            }
        }
    }

    /**
     * Fires command ended event.
     * 
     * @param command
     *            the command that has ended.
     */
    protected void fireCommandEnded(RciCommand command) {
        if (listeners != null) {
            for (RciConnectionListener listener : listeners) {
                // Listeners are told in the order they were added; an exception from one stops the
                // rest.
                listener.rciCommandEnded(new RciConnectionEvent(this, command));
            }
        }
    }
}
