package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Represents an RCI set_factory_default command.
 *
 */
public class RciSetFactoryDefaultCommand extends RciAbstractCommand
{
	KvpCluster newKvpCluster;	// new configuration values
	Collection errorList;
	
	/**
	 * Creates an RCI set_factory_default command.
	 * @param newKvpCluster The new values defined in a KvpCluster.
	 */
	public RciSetFactoryDefaultCommand(KvpCluster newKvpCluster)
	{
		super("set_factory_default");	// The command name
		
		this.newKvpCluster = newKvpCluster;
	}
	
    /**
     * Builds the whole request in memory and writes it with writeBytes, which keeps only the low
     * byte of each char, so non-Latin-1 text in values is not sent intact.
     */
    public void writeToStream(DataOutputStream stream) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<rci_request version=\"1.0\">\n");
        sb.append("  <set_factory_default>\n");
        // Passes false, so all values in the cluster are sent, not just the modified ones.
        newKvpCluster.toXml(sb, "    ", false);
        sb.append("  </set_factory_default>\n");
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
		
		// Takes the first child of the document as-is; if that is not the rci_reply element, the
		// name check below throws.
		Node parentNode = resultDocument.getFirstChild();
		
		// Check that the top node is as expected
		String name = parentNode.getNodeName();
		if (!name.equals("rci_reply"))
		{
			SystemLog.debug("Unexpected reply to RCI command. Reply string = " + name);
			throw new Exception("Unexpected RCI reply");
		}
		
		NodeList nodes = parentNode.getChildNodes();
                // Skips whitespace text nodes and takes the first element child; if there is none,
                // name stays "rci_reply" and the check below throws.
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
		if (!name.equals("set_factory_default"))
		{
			SystemLog.debug("Unexpected reply to RCI set_factory_default command. Reply string = " + name);
			throw new Exception("Unexpected RCI set_factory_default reply");
		}

		SystemLog.debug("Got set_factory_default response");
		
		// Parse the reply data into a KvpCluster 
		KvpCluster kvpCluster = new KvpCluster(parentNode);
		
		return kvpCluster;
	}

	/**
	 * Appends a readable view of the request values and the raw reply tree; the reply tree is from
	 * resultDocument, which may be null before execution.
	 */
	public void dump(StringBuffer sb, String indent)
	{
		sb.append("\n");
		sb.append(indent+"RCI set_factory_default command\n");
		sb.append(indent+"  Selection Criteria:\n");
		newKvpCluster.dump(sb, indent+"    ");
		sb.append(indent+"  Result DOM Data: \n");
		RciAbstractCommand.dumpTree(resultDocument, sb, indent+"    ");
		sb.append("\n");
	}
}
