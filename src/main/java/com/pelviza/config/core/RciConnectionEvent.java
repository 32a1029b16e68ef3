package com.pelviza.config.core;

import java.util.EventObject;

/**
 * Event used for RCI connection events. The event provides the command that
 * originated the event.
 */
@SuppressWarnings("serial")
public class RciConnectionEvent extends EventObject {

    /** The command that originated the event. */
    RciCommand command;


    /**
     * Creates a new <tt>RciConnectionEvent</tt>.
     * 
     * @param source
     *            the source that has generated the event.
     * @param command
     *            the RCI command whose execution generated the event.
     * 
     * @throws IllegalArgumentException
     *             if <tt>source</tt> is <tt>null</tt>.
     */
    RciConnectionEvent(Object source, RciCommand command) {
        // EventObject throws IllegalArgumentException on a null source.
        super(source);
        this.command = command;
    }

    /**
     * Returns the RCI command whose execution generated this event.
     * 
     * @return The RCI command whose execution generated this event.
     */
    RciCommand getCommand() {
        // This may be null, because the constructor does not check the command.
        return command;
    }
}
