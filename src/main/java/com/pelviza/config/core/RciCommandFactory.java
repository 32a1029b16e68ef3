package com.pelviza.config.core;

import com.pelviza.config.util.XmlHelper;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * On receiving an RCI tunnel request, the client creates the specific
 * RCI command object based on the tag name, before command execution.
 *
 */
public class RciCommandFactory
{
    /**
     * Creates the RciCommand object based on the argument node.
     *
     * @param rciRequestNode DOM node of the rci_request document received
     *      from the connectware server.
     * @return RciCommand object requested
     * @throws java.io.IOException
     */
    public static RciCommand create(Node rciRequestNode) throws IOException
    {
        // Returns null when the request has no element child, and for a version 2.0 group_mgr
        // request.
        RciCommand rciCommand = null;

        // the last element child is the command node
        Node commandNode = null;

        NodeList nl = rciRequestNode.getChildNodes();
        for (int i=0; i < nl.getLength(); i++)
        {
            Node aNode = nl.item(i);
            if (aNode.getNodeType() == Node.ELEMENT_NODE)
            {
                // Keeps overwriting, so the last element child wins and any earlier elements are
                // ignored.
                commandNode = aNode;
            }
        } // for

        if (commandNode == null)
        {
            return rciCommand;
        }

        // Create command object based on the node name
        String rciCommandName = commandNode.getNodeName();

        // determine the protocol version of the rci command
        // if not specified, it is assumed to be RCI 1.1
        Node versionNode = rciRequestNode.getAttributes().getNamedItem("version");    //$NON-NLS-1$
        String rciVersion = (versionNode == null) ? null : versionNode.getNodeValue();
        // A missing or empty version attribute is treated as "1.1".
        if (null == rciVersion || 0 >= rciVersion.length())
        {
            rciVersion = "1.1";
        }

        if (rciVersion.equals("1.1"))
        {
            if (rciCommandName.equals("query_setting"))
            {
                rciCommand = new RCIDeviceQuerySettingCommand(commandNode);
            }
            else if (rciCommandName.equals("set_setting"))
            {
                rciCommand = new RCIDeviceSetSettingCommand(commandNode);
            }
            else if (rciCommandName.equals("query_state"))
            {
                rciCommand = new RCIDeviceQueryStateCommand(commandNode);
            }
            else if (rciCommandName.equals("set_state"))
            {
                rciCommand = new RCIDeviceSetStateCommand(commandNode);
            }
            else if (rciCommandName.equals("reboot"))
            {
                rciCommand = new RCIDeviceRebootCommand(commandNode);
            }
            else if (rciCommandName.equals("set_factory_default"))
            {
                rciCommand = new RCIDeviceSetFactoryDefaultCommand(commandNode);
            }
            else if (rciCommandName.equals("rci_backup"))
            {
                rciCommand = new RCIDeviceBackupCommand(commandNode);
            }
            else
            {
                // Unknown command names produce an RciUnknownCommand rather than null or an
                // exception.
                rciCommand = new RciUnknownCommand(commandNode);
            }
        } // rci v1
        else if (rciVersion.equals("2.0"))
        {
            if (rciCommandName.equals("device_mgr"))
            {
                rciCommand = new RCIServerDeviceMgrCommand(commandNode, new ClientDeviceStrategy());
            }
            else if (rciCommandName.equals("group_mgr"))
            {
                // no implementation for group_mgr
            }
            else
            {
                rciCommand = new RciUnknownCommand(commandNode);
            }
        } // rci v2
        else
        {
            // Any version other than "1.1" or "2.0" produces an RciUnknownCommand.
            rciCommand = new RciUnknownCommand(commandNode);    // unsupported rci version
        }

        return rciCommand;
    }

    /**
     * Builds the DOM tree from the full XML document string, and returns
     * the appropriate RCI Command.
     *
     * @param xmlDocString full XML document as string
     * @return RciCommand object requested
     * @throws Exception when XML document is invalid
     */
    public static RciCommand create(String xmlDocString) throws Exception
    {
        RciCommand rciCommand = null;

        // Create DOM from xmlData for processing the command
        Node rootNode = XmlHelper.parseDocument(xmlDocString).getFirstChild();
        // getFirstChild() returns the first child of any type, so a comment or processing
        // instruction before the root element leads to the exception below.
        String tag = rootNode.getNodeName();
        if (tag.equals("rci_request"))
        {
            // RCI 1 and 2 tunnel commands
            rciCommand = create(rootNode);
        }
        else if (tag.equals("rci_backup"))
        {
            // RCI 1 backup command
            rciCommand = new RCIDeviceBackupCommand(rootNode);
        }
        else
        {
            // Problem -- unexpected RCI header
            throw (new Exception("Unrecognized RCI document header. Root tag = " + tag));
        }

        return rciCommand;
    }
}
