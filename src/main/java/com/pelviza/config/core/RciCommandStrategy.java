package com.pelviza.config.core;

/**
 * This interface represents a strategy for a server command.
 * 
 */
public interface RciCommandStrategy {

    /**
     * Returns the command of this strategy.
     */
    RciCommand getCommand();

    /**
     * Set a command.
     * 
     * @param command
     *            the command this strategy belongs to
     */
    void setCommand(RciCommand command);

    /**
     * Execute the strategy.
     * 
     * @param command
     *            to execute.
     */
    void execute(RciCommand command);
}
