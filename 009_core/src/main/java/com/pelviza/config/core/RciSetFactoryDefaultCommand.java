/*
 * Sends an RCI set_factory_default request built from a KvpNode and turns the reply into a
 * KvpNode. writeToStream wraps the node's XML in rci_request and set_factory_default elements,
 * adding action="revert" when setRevertOption(true) was called before writing. getResults reads
 * resultDocument, inherited from the base command, and requires rci_reply whose first element
 * child is set_factory_default. dump prints the selection node and the raw reply tree.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RciSetFactoryDefaultCommand extends RciAbstractCommand
{
	KvpNode newKvpNode;
	Collection errorList;
	/**
	 * Defaults to false, so no action attribute is sent unless set.
	 */
	boolean revertOption;

	public RciSetFactoryDefaultCommand(KvpNode kvp)
	{
		super("set_factory_default");
		newKvpNode = kvp;
	}

	public void setRevertOption(boolean val)
	{
		revertOption = val;
	}

	public void writeToStream(DataOutputStream output) throws IOException
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<rci_request version=\"1.1\">\n");
	    buffer.append("  <set_factory_default");
	    if (revertOption) {
	    	buffer.append(" action=\"revert\"");
	    }
	    buffer.append(">\n");
	    newKvpNode.toXml(buffer, "    ", false);
	    buffer.append("  </set_factory_default>\n");
	    buffer.append("</rci_request>\n");
	    System.out.println("Writing command to URL:");
	    System.out.println(buffer.toString());
	    // writeBytes keeps only the low eight bits of each char of the XML.
	    output.writeBytes(buffer.toString());
	}

	public KvpNode getResults() throws Exception
	{
		// A null resultDocument means no reply is held, and null is returned instead of throwing.
		if (resultDocument==null) {
			return null;
		}
		Node node = resultDocument.getFirstChild();
		String replyString = node.getNodeName();
		if (!replyString.equals("rci_reply")) {
			SystemLog.debug("Unexpected reply to RCI command. Reply string = "+replyString);
			throw new Exception("Unexpected RCI reply");
		}

		// Takes the first element child, skipping text nodes such as whitespace; with no element
		// child, replyString stays "rci_reply" and the check below throws.
		NodeList list = node.getChildNodes();
		for (int i=0; i<list.getLength(); ++i)
		{
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				node = n;
				replyString = node.getNodeName();
				break;
			}
		}

		if (!replyString.equals("set_factory_default")) {
			SystemLog.debug("Unexpected reply to RCI set_factory_default command. Reply string = "+replyString);
			throw new Exception("Unexpected RCI set_factory_default reply");
		}
		SystemLog.debug("Got set_factory_default response");

		KvpNode d = new KvpNode(node);
		return d;
	}

	public void dump(StringBuffer buffer, String prefix)
	{
		buffer.append("\n");
		buffer.append(prefix+"RCI set_factory_default command\n");
		buffer.append(prefix+"  Selection Criteria:\n");
		newKvpNode.dump(buffer, prefix+"    ");
		buffer.append(prefix+"  Result DOM Data: \n");
		dumpTree(resultDocument, buffer, prefix+"    ");
		buffer.append("\n");
	}

}
