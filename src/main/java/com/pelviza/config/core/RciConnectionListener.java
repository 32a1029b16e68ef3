package com.pelviza.config.core;

import java.util.EventListener;

/**
 * Interface for listeners that want to be notified of the RCI command start and
 * end.
 */
public interface RciConnectionListener extends EventListener {

    /**
     * Indicates the given RCI command has just started its execution.
     * <p>
     * Receivers of this method should take no lengthy actions until the command
     * execution ends (no sleeps, etc.).
     * 
     * @param event
     *            The RCI event with information about the command execution.
     */
    void rciCommandStarted(RciConnectionEvent event);

    /**
     * Indicates the given RCI command has just finished its execution.
     * 
     * @param event
     *            The RCI event with information about the command execution.
     */
    void rciCommandEnded(RciConnectionEvent event);
}
