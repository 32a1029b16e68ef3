package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Base class for server requests
 * 
 */
public abstract class RciServerCommandImpl extends RciCommandImpl {

    /**
     * Constructor for RciServerCommandImpl.
     * 
     * @param commandName
     *            the command name
     * @param commandTag
     *            the command tag
     */
    public RciServerCommandImpl(String commandName, String commandTag, RciProtocol protocol) {
        // Unlike the other constructors, this takes the protocol from the caller and leaves
        // strategy null.
        super(commandName, commandTag, protocol);
    }

    /**
     * Constructor for RciServerCommandImpl.
     * 
     * @param commandName
     *            the command name
     * @param commandTag
     *            the command tag
     * @param node
     *            the node
     */
    public RciServerCommandImpl(String commandName, String commandTag, KvpNode node,
            RciCommandStrategy strategy) {
        // setStrategy is not called here, so the strategy is not given this command.
        super(commandName, commandTag, node, RciServerProtocol.getInstance());
        this.strategy = strategy;
    }

    /**
     * Constructor for RciServerCommandImpl.
     * 
     * @param commandName
     *            the command name
     * @param commandTag
     *            the command tag
     */
    public RciServerCommandImpl(String commandName, String commandTag, RciCommandStrategy strategy) {
        super(commandName, commandTag, RciServerProtocol.getInstance());
        this.strategy = strategy;
    }

    /**
     * Constructor for RciServerCommandImpl.
     * 
     * @param commandName
     *            the command name
     * @param commandTag
     *            the command tag
     * @param rootnode
     *            the rootnode
     */
    public RciServerCommandImpl(String commandName, String commandTag, Node rootnode,
            RciCommandStrategy strategy) {
        super(commandName, commandTag, rootnode, RciServerProtocol.getInstance());
        this.strategy = strategy;
    }

    /**
     * @see com.pelviza.config.core.RciCommand#doCommand()
     */
    public void doCommand() {
        // Without a strategy, doCommand does nothing.
        if (null != strategy) {
            // Delegate the execution to the strategy.
            strategy.execute(this);
        }
    }

    RciCommandStrategy strategy;

    public RciCommandStrategy getStrategy() {
        return strategy;
    }

    /**
     * A null strategy throws NullPointerException here, after the field has already been set to
     * null.
     */
    public void setStrategy(RciCommandStrategy strategy) {
        this.strategy = strategy;
        // Links the strategy back to this command, which the constructors do not do.
        this.strategy.setCommand(this);
    }
}
