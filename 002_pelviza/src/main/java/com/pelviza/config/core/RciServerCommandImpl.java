package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Provides a common implementation for RCI Server commands which have
 * attached instances of a strategy for command execution.
 */
public abstract class RciServerCommandImpl extends RciCommandImpl {

    /*** The strategy used to execute this command */
    RciCommandStrategy strategy = null;

    /**
     * Basic Constructor Creates a new RCI Command of the specified named type.
     *
     * @param name
     *            The name of the DOM Element representing the RCI command.
     * @param description
     *            The (longer) description of the RCI command.
     * @param proto
     *            The RCI procol handler for this command.
     */
    public RciServerCommandImpl(String name, String description, RciProtocol proto) {
        super(name, description, proto);
    }

    /**
     * Creates a new RCI Command of the specified named type and version for the
     * Server. The Strategy specified is for the execution of the command. The
     * passed-in KVPNode object is used for this commands' parameters.
     *
     * @param name
     *            The name of the DOM Element representing the RCI command.
     * @param description
     *            The (longer) description of the RCI command.
     * @param node
     *            A KVPNode representing this command's parameters.
     * @param procStrategy
     *            The strategy used to execute this command.
     */
    public RciServerCommandImpl(String name, String description, KvpNode node, RciCommandStrategy procStrategy) {
        // Commands built with a strategy always use the server protocol singleton.
        super(name, description, node, RciServerProtocol.getInstance());
        this.strategy = procStrategy;
    }

    /**
     * Creates a new RCI Command of the specified named type and version for the
     * Server. The Strategy specified is for the execution of the command. The
     * command parameters are passed in using the setParameters() method.
     *
     * @param name
     *            The name of the DOM Element representing the RCI command.
     * @param description
     *            The (longer) description of the RCI command.
     * @param procStrategy
     *            The strategy used to execute this command.
     */
    public RciServerCommandImpl(String name, String description, RciCommandStrategy procStrategy) {
        super(name, description, RciServerProtocol.getInstance());
        this.strategy = procStrategy;
    }

    /**
     * Creates a new RCI Command of the specified named type and version for the
     * Server. The Strategy specified is for the execution of the command. The
     * passed-in DOM Node is used for this commands' parameters.
     *
     * @param name
     *            The name of the DOM Element representing the RCI command.
     * @param description
     *            The (longer) description of the RCI command.
     * @param node
     *            A DOM Node representing this command's parameters.
     * @param procStrategy
     *            The strategy used to execute this command.
     */
    public RciServerCommandImpl(String name, String description, Node node, RciCommandStrategy procStrategy) {
        super(name, description, node, RciServerProtocol.getInstance());
        this.strategy = procStrategy;
    }
    
    /**
     * Executes the <code>RciCommandStrategy</code> for the command.
     */
    @Override
    public void doCommand() {
        // With no strategy set, executing the command does nothing.
        if (null != this.strategy) {
            this.strategy.execute(this);
        }
        
    }

    /**
     * Get the execution strategy.
     * 
     * @return the instance of the RCI command strategy.
     */
    public RciCommandStrategy getStrategy() {
        return this.strategy;
    }

    /**
     * Change the execution strategy for this command.
     * 
     * @param strategy
     *            The RCI command strategy to set.
     */
    public void setStrategy(RciCommandStrategy strategy) {
        this.strategy = strategy;
        // The strategy is given a back reference to this command; a null argument throws here
        // after the field is already cleared.
        this.strategy.setCommand( this );
    }

}
