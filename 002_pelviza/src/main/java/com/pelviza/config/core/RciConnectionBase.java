package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class that is the superclass of classes representing
 * a connection to a Digi Device that can process RCI commands.
 * 
 * This class manages registered listeners for the connection and
 * sends command started and ended events to them.
 */
public abstract class RciConnectionBase
    implements RciConnection
{
    /**
     * Created on first add, so null means no listener was ever added.
     */
    List<RciConnectionListener> listeners;

    /**
     * @see RciConnection#addRciConnectionListener(RciConnectionListener)
     */
    public void addRciConnectionListener(RciConnectionListener listener)
    {
        if (listeners == null)
            listeners = new ArrayList<RciConnectionListener>();
        listeners.add(listener);
    }

    /**
     * @see RciConnection#removeRciConnectionListener(RciConnectionListener)
     */
    public void removeRciConnectionListener(RciConnectionListener listener)
    {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Fire a command started event to our listeners.
     * 
     * @param command
     *            The command being started.
     */
    protected void fireCommandStarted(RciCommand command)
    {
        if (listeners != null)
        {
            // A new event is built for each listener. Adding or removing listeners during the loop
            // throws ConcurrentModificationException.
            for (RciConnectionListener listener: listeners)
                listener.rciCommandStarted(new RciConnectionEvent(this, command));
        }
    }

    /**
     * Fire a command ended event to our listeners.
     * 
     * @param command
     *            The command that ended.
     */
    protected void fireCommandEnded(RciCommand command)
    {
        if (listeners != null)
        {
            for (RciConnectionListener listener: listeners)
                listener.rciCommandEnded(new RciConnectionEvent(this, command));
        }
    }
}
