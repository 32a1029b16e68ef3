package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Base class for device requests
 * 
 */
public abstract class RciDeviceCommandImpl extends RciCommandImpl {

    /**
     * Constructor for RciDeviceCommandImpl.
     * 
     * @param commandName
     *            the command name
     * @param commandTag
     *            the command tag
     */
    public RciDeviceCommandImpl(String commandName, String commandTag) {
        // The cast picks the KvpNode overload, since a bare null would match both it and the Node
        // overload.
        this(commandName, commandTag, (KvpNode) null);
    }

    /**
     * Constructor for RciDeviceCommandImpl.
     * 
     * @param commandName
     *            the command name
     * @param commandTag
     *            the command tag
     * @param node
     *            the node
     */
    public RciDeviceCommandImpl(String commandName, String commandTag, KvpNode node) {
        // Every device command uses the shared RciDeviceProtocol singleton.
        super(commandName, commandTag, node, RciDeviceProtocol.getInstance());
    }

    /**
     * Constructor for RciDeviceCommandImpl.
     * 
     * @param commandName
     *            the command name
     * @param commandTag
     *            the command tag
     * @param rootnode
     *            the rootnode
     */
    public RciDeviceCommandImpl(String commandName, String commandTag, Node rootnode) {
        super(commandName, commandTag, rootnode, RciDeviceProtocol.getInstance());
    }

    /**
     * @see com.pelviza.config.core.RciCommand#doCommand()
     */
    public void doCommand() {
        // Only server handles this. Device just ignores.
        return;
    }
}
