/*
 * Holds one error or warning from a command result: a context string, a numeric code, a severity
 * (WARNING 0 or ERROR 1), a description and the names of the fields involved. It is built either
 * from explicit values or from a DOM error element whose id and severity attributes and desc and
 * field children fill those values, and toString renders it as context_code:description(field,
 * field).
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RciCommandError
{
	public static final int WARNING = 0;
	public static final int ERROR = 1;

	String context;
	int errorCode;
	int severity;
	String description;
	ArrayList involvedKvpFieldList;


	public RciCommandError(String context, int errorCode, int severity, String description)
	{
		this.context = context;
		this.errorCode = errorCode;
		this.severity = severity;
		this.description = description;
		involvedKvpFieldList = new ArrayList(3);
	}


	/**
	 * Starts from code 0, severity ERROR and an empty description; an id or severity that does not
	 * parse as an integer is logged and the default is kept.
	 */
	public RciCommandError(String context, Node resultNode)
	{
		this.context = context;
		errorCode = 0;
		severity = ERROR;
		description = "";
		involvedKvpFieldList = new ArrayList(3);

		NamedNodeMap namedNodeMap = resultNode.getAttributes();

		if (namedNodeMap != null)
		{
			Node idNode = namedNodeMap.getNamedItem("id");
			if (idNode != null)
			{
				try
				{
					errorCode = Integer.parseInt(idNode.getNodeValue());
				}
				catch (Exception e)
				{
					SystemLog.log(e);
				}
			}

			Node severityNode = namedNodeMap.getNamedItem("severity");
			if (severityNode != null)
			{
				try
				{
					severity = Integer.parseInt(severityNode.getNodeValue());
				}
				catch (Exception e)
				{
					SystemLog.log(e);
				}
			}
		}
		
		NodeList nodeList = resultNode.getChildNodes();

		// A later desc element replaces an earlier one; each field element adds one name, in
		// document order.
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node childNode = nodeList.item(i);

			if (childNode.getNodeType() == Node.ELEMENT_NODE)
			{
				if (childNode.getNodeName().equals("desc"))
				{
					description = getElementNodeText(childNode);
				}
				else if (childNode.getNodeName().equals("field"))
				{
					String fieldName = getElementNodeText(childNode);
					involvedKvpFieldList.add(fieldName);
				}
			}
		}
	}


	public void addInvolvedFieldName(String fieldName)
	{
		involvedKvpFieldList.add(fieldName);
	}


	public String getContext()
	{
		return context;
	}


	public int getErrorCode()
	{
		return errorCode;
	}


	public int getSeverity()
	{
		return severity;
	}


	public String getDescription()
	{
		return description;
	}


	/**
	 * Returns the internal list itself, so changes made through it show up in this error.
	 */
	public Collection getInvolvedFieldNames()
	{
		return involvedKvpFieldList;
	}


	public String toString()
	{
		String errorString = "";

		// Example: context "set", code 12, description "bad" and fields a and b give
		// "set_12:bad(a, b)".
		errorString += context + "_" + errorCode + ":" + description;

		if (involvedKvpFieldList.size() > 0)
		{
			errorString += "(";

			for (Iterator iterator = involvedKvpFieldList.iterator(); iterator.hasNext();)
			{
				String fieldName = (String)iterator.next();
				errorString += fieldName;
				if (iterator.hasNext())
					errorString += ", ";
			}

			errorString += ")";
		}

		return errorString;
	}


	/**
	 * Returns the value of the first text child, or "" when there is none; any later text nodes
	 * are ignored.
	 */
	private String getElementNodeText(Node elementNode)
	{
		NodeList nodeList = elementNode.getChildNodes();
		String textValue = "";

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node childNode = nodeList.item(i);

			if (childNode.getNodeType() == Node.TEXT_NODE)
			{
				textValue = childNode.getNodeValue();
				return textValue;
			}
		}

		return textValue;
	}
}
