package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an RCI set_setting command.
 *
 */
public class RciSetSettingCommand extends RciAbstractCommand
{
	KvpCluster newKvpCluster;	// new configuration values
	Collection errorList;
	/**
	 * Defaults to true, so only modified values are sent unless the caller turns it off.
	 */
	boolean sendOnlyModified = true;
	
	/**
	 * Creates an RCI set_setting command.
	 * @param newKvpCluster The new values defined in a KvpCluster.
	 */
	public RciSetSettingCommand(KvpCluster newKvpCluster)
	{
		super("set_setting");	// The command name
		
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
     * Writes the request with writeBytes, which drops the high byte of each char, so values must
     * be single-byte text to go through unchanged.
     */
    public void writeToStream(DataOutputStream stream) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<rci_request version=\"1.0\">\n");
        sb.append("  <set_setting>\n");
        newKvpCluster.toXml(sb, "    ", sendOnlyModified);
        sb.append("  </set_setting>\n");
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
		
		// Assumes the document's first child is the reply root; a leading comment or processing
		// instruction would fail the name check.
		Node parentNode = resultDocument.getFirstChild();
		
		// Check that the top node is as expected
		String name = parentNode.getNodeName();
		if (!name.equals("rci_reply"))
		{
			SystemLog.debug("Unexpected reply to RCI command. Reply string = " + name);
			throw new Exception("Unexpected RCI reply");
		}
		
		SystemLog.debug("Got rci_reply command");
		
                // Moves to the first element child, skipping whitespace text; with no element
                // child, name is still "rci_reply" and the check below throws.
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
		if (!name.equals("set_setting"))
		{
			SystemLog.debug("Unexpected reply to RCI set_setting command. Reply string = " + name);
			throw new Exception("Unexpected RCI set_setting reply");
		}

		SystemLog.debug("Got set_setting response");
		
		// Parse the reply data into a KvpCluster 
		KvpCluster kvpCluster = new KvpCluster(parentNode);
		
		return kvpCluster;
	}

	/**
	 * Appends the request values and the raw reply DOM for debugging.
	 */
	public void dump(StringBuffer sb, String indent)
	{
		sb.append("\n");
		sb.append(indent+"RCI set_setting command\n");
		sb.append(indent+"  Selection Criteria:\n");
		newKvpCluster.dump(sb, indent+"    ");
		sb.append(indent+"  Result DOM Data: \n");
		RciAbstractCommand.dumpTree(resultDocument, sb, indent+"    ");
		sb.append("\n");
	}
}
