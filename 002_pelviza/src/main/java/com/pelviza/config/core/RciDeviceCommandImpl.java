package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * This is the abstract base class for commands that apply to a device.
 * These command will be sent through a protocol specific to a device.
 */
public abstract class RciDeviceCommandImpl extends RciCommandImpl
{
    /**
     * @category Construction
     */
    
    /**
     * Instantiates a new <b>RciDeviceCommandImpl</b> with no
     * {@link KvpNode} that serves as the command parameters.
     *
     * @param commandName
     *              Name of the RCI command.
     * @param commandTag
     *              RCI command's request XML string tag.
     */
    public RciDeviceCommandImpl(String commandName, String commandTag)
    {
        // The cast picks the KvpNode constructor over the Node one for the null argument.
        this(commandName, commandTag, (KvpNode)null);
    }
    
    /**
     * Instantiates a new <b>RciDeviceCommandImpl</b> with
     * the given {@link KvpNode} that serves as the command parameters.  
     *
     * @param commandName
     *            Name of the RCI command.
     * @param commandTag
     *            RCI command's request XML string tag.
     * @param commandParameters
     *            Parameters for the RCI command.
     */
    public RciDeviceCommandImpl(String commandName, String commandTag,
            KvpNode commandParameters)
    {
        // Device commands always use the single shared device protocol, so their version is always
        // "1.1".
        super(commandName, commandTag, commandParameters, RciDeviceProtocol.getInstance());
    }

    /**
     * Instantiates a new <b>RciDeviceCommandImpl</b> with the
     * given {@link Node} that serves as the command parameters.  
     *
     * @param commandName
     *            Name of the RCI command.
     * @param commandTag
     *            RCI command's request XML string tag.
     * @param commandNode
     *            The {@link Node} containing the data to parse into a
     *            {@link KvpNode} which servers as the command parameters.
     */
    public RciDeviceCommandImpl(String commandName, String commandTag,
                                Node commandNode)
    {
        super(commandName, commandTag, commandNode, RciDeviceProtocol.getInstance());
    }
    
    /**
     * @category Execution
     */
    
    /**
     * Does nothing for device commands.
     */
    public void doCommand()
    {
    }    
}
