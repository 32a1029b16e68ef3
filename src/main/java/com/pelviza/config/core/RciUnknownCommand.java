package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Represents a command unknown to this library.
 * It's like a blank check to do something.
 */
public class RciUnknownCommand extends RciDeviceCommandImpl {
    String commandTag;
    
    /**
     * Construct an RCI command from an XML node.
     *
     * @param node
     *  The DOM node to parse to generate the command.
     */
    public RciUnknownCommand(Node node)
    {
        // The node name is passed both as the command name and as the tag, so an unknown command
        // keeps whatever element name it arrived with. The commandTag field is never assigned in
        // this class and stays null.
        super(node.getNodeName(), node.getNodeName(), node);
    }

}
