package com.pelviza.config.core;

/**
 * This class represents a digi rci command exception
 * and is generally thrown from device settings I/O methods.
 */
public class DeviceCommandException extends Exception {
    //data
    RciCommand rciCommand;
    /**
     * The underlying cause; null when the command itself reported errors rather than throwing.
     */
    Exception commandException;

    /**
     * Constructor
     */
    public DeviceCommandException(RciCommand command, Exception exception) {
        // No message or cause is given to Exception; read getCommand and getCommandException
        // instead.
        super();
        rciCommand = command;
        commandException = exception;
    }

    // Accessors
    public RciCommand getCommand() {
        return rciCommand;
    }

    public Exception getCommandException() { return commandException; }
}
