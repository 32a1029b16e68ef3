package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an RCI set_state command.
 *
 */
public class RciSetStateCommand extends RciAbstractCommand
{
	KvpCluster newKvpCluster;	// new configuration values
	Collection errorList;
	/**
	 * True by default, so only changed values are sent unless setSendOnlyModified(false) is
	 * called.
	 */
	boolean sendOnlyModified = true;
	
	/**
	 * Creates an RCI set_state command.
	 * @param newKvpCluster The new values defined in a KvpCluster.
	 */
	public RciSetStateCommand(KvpCluster newKvpCluster)
	{
		super("set_state");	// The command name
		
		this.newKvpCluster = newKvpCluster;
	}
	
	/** 
	 * Flag to set whether or not to send only the modified values.
	 * 
	 * @param sendOnlyModified	'True' to send only the modified values, 'false' otherwise.
	 */
	public void setSendOnlyModified(boolean sendOnlyModified)
	{
		this.sendOnlyModified = sendOnlyModified;
	}
	
    /**
     * Writes the XML via writeBytes, keeping only the low byte of each char.
     */
    public void writeToStream(DataOutputStream stream) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<rci_request version=\"1.0\">\n");
        sb.append("  <set_state>\n");
        newKvpCluster.toXml(sb, "    ", sendOnlyModified);
        sb.append("  </set_state>\n");
        sb.append("</rci_request>\n");
        System.out.println("Writing command to URL:");
        System.out.println(sb.toString());
        stream.writeBytes(sb.toString());
    }
    
	
	/**
	 * Returns the results of the RCI operation.
	 * @return The resulting KVP cluster if excuted successfully, null otherwise.
	 * @throws Exception If there is a communications problem, or if the RCI reply is not in the expected format.
	 */
	public KvpCluster getResults() throws Exception
	{
		if (resultDocument == null)
			return null;
		
		// The reply root must be the document's first child, or the check below throws.
		Node parentNode = resultDocument.getFirstChild();
		
		// Check that the top node is as expected
		String name = parentNode.getNodeName();
		if (!name.equals("rci_reply"))
		{
			SystemLog.debug("Unexpected reply to RCI command. Reply string = " + name);
			throw new Exception("Unexpected RCI reply");
		}
		
		SystemLog.debug("Got rci_reply command");
		
                // Descends to the first element child, ignoring text nodes; if there is none, name
                // remains "rci_reply" and the set_state check throws.
                NodeList nodes = parentNode.getChildNodes();
                for(int i = 0; i < nodes.getLength(); i++) 
                {
                    Node node = nodes.item(i);
                    
                    if(node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        parentNode = node;
                        name = parentNode.getNodeName();
                        break;
                    }
                }
		// Check that the next node is as expected
		if (!name.equals("set_state"))
		{
			SystemLog.debug("Unexpected reply to RCI set_state command. Reply string = " + name);
			throw new Exception("Unexpected RCI set_state reply");
		}

		SystemLog.debug("Got set_state response");
		
		// Parse the reply data into a KvpCluster 
		KvpCluster kvpCluster = new KvpCluster(parentNode);
		
		return kvpCluster;
	}

	/**
	 * Appends the request values and the reply DOM tree for debugging.
	 */
	public void dump(StringBuffer sb, String indent)
	{
		sb.append("\n");
		sb.append(indent+"RCI set_state command\n");
		sb.append(indent+"  Selection Criteria:\n");
		newKvpCluster.dump(sb, indent+"    ");
		sb.append(indent+"  Result DOM Data: \n");
		RciAbstractCommand.dumpTree(resultDocument, sb, indent+"    ");
		sb.append("\n");
	}
}
