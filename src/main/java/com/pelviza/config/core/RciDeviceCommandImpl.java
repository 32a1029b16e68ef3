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
     * @param tag
     *            the tag
     * @param version
     *            the version
     */
    public RciDeviceCommandImpl(String tag, String version) {
        // The cast picks the KvpNode overload, since a bare null would match both it and the Node
        // overload.
        this(tag, version, (KvpNode) null);
    }

    /**
     * Constructor for RciDeviceCommandImpl.
     * 
     * @param tag
     *            the tag
     * @param version
     *            the version
     * @param node
     *            the node
     */
    public RciDeviceCommandImpl(String tag, String version, KvpNode node) {
        // Every device command uses the shared RciDeviceProtocol singleton.
        super(tag, version, node, RciDeviceProtocol.getInstance());
    }

    /**
     * Constructor for RciDeviceCommandImpl.
     * 
     * @param tag
     *            the tag
     * @param version
     *            the version
     * @param rootnode
     *            the rootnode
     */
    public RciDeviceCommandImpl(String tag, String version, Node rootnode) {
        super(tag, version, rootnode, RciDeviceProtocol.getInstance());
    }

    /**
     * @see com.pelviza.config.core.RciCommand#doCommand()
     */
    public void doCommand() {
        // Only server handles this. Device just ignores.
        return;
    }
}
