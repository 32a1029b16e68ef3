/*
 * Base for commands whose result arrives as an XML stream: readResult reads the whole stream as
 * text, logs it and parses it into a DOM document that subclasses read, leaving the document null
 * on any failure. By default a command reports no errors, and two static helpers write a node, or
 * a whole subtree, as indented text for debugging.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class RciAbstractCommand extends RciDeviceCommandImpl
{
	String commandName;
	Document resultDocument;


	public RciAbstractCommand(String commandName)
	{
		super(commandName, commandName);
		this.commandName = commandName;
	}


	public void readResult(InputStream inputStream)
	{
		try
		{
			// Lines are joined without separators, so line breaks inside text content are lost;
			// the platform default charset decodes the stream and also re-encodes the text for the
			// parser.
			StringBuffer sb = new StringBuffer();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;

			while ((line = bufferedReader.readLine()) != null)
				sb.append(line);

			ByteArrayInputStream byteArrInputStream = new ByteArrayInputStream(sb.toString().getBytes());
			SystemLog.debug("RCI Result stream:\n" + sb.toString());

			// Generate XML Document tree
			SystemLog.debug("Parsing RCI Result stream");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			resultDocument = factory.newDocumentBuilder().parse(byteArrInputStream);
			SystemLog.debug("  Stream successfully parsed!");
		} catch ( Exception e ) {
			SystemLog.debug("  Error parsing RCI " + commandName + " results: ", e);
			resultDocument = null;
		}
	}


	public boolean hasErrors()
	{
		return false;
	}


	public Collection getErrors()
	{
		// Returns null, not an empty collection, so callers must check before iterating.
		return null;
	}


	public static void dumpNode(Node node, StringBuilder target, String indent)
	{
		target.append(indent + "Node Name = " + node.getNodeName() + 
											", Type = " + node.getNodeType() +
											", Value = '" + node.getNodeValue() + "'\n");
	}


	/**
	 * Writes depth-first, each level indented two spaces more than its parent; text and other
	 * non-element nodes are included.
	 */
	public static void dumpTree(Node parentNode, StringBuilder target, String indent)
	{
		dumpNode(parentNode, target, indent);

		NodeList nodeList = parentNode.getChildNodes();
		String nextIndent = indent + "  ";

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node thisNode = nodeList.item(i);
			dumpTree(thisNode, target, nextIndent);
		}
	} 

}
