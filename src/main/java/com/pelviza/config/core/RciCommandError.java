package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.XmlHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An <i>RciCommandError</i> is used to indicate an error that occurred while either
 * generating and sending an RCI command OR during the execution of the command on the
 * target device. An <i>RciCommandError</i> contains the context in which the error
 * occurred, the error id, a short description and any hints provided by the device
 * to among possible resolutions.
 * 
 *
 */
public class RciCommandError 
{
	
	/**
	 * Severity values; parseCommandErrors defaults to ERROR when the server gives no severity.
	 */
	public static final int WARNING = 0;
	public static final int ERROR = 1;
		
	String context;
	int errorCode;
	int severity;
	String description;
	ArrayList hintList;
	/**
	 * These record whether id and severity were given, so that toXml and toNode write those
	 * attributes only when they were.
	 */
	boolean explicitErrorCode = false;
	boolean explicitSeverity = false;
	
	// PUBLIC METHODS ----------------------------------------------------------------
	
	public boolean equals(Object o)
	{
		if (!(o instanceof RciCommandError))
			return false;
		RciCommandError other = (RciCommandError)o;
		// Only a null context on this side is checked; if the other context is null and this one
		// is not, equals is called with null.
		if (context == null && other.context != null)
			return false;
		if (hintList == null && other.hintList != null)
			return false;
		if (context.equals(other.context) && errorCode == other.errorCode && 
			severity == other.severity && description.equals(other.description) &&
			hintList.equals(other.hintList))
			return true;
		return false;
	}
	
	public RciCommandError copy()
	{
		// The four-argument constructor marks both values explicit, so the flags are copied
		// afterwards to keep the source state.
		RciCommandError copy = new RciCommandError(context, errorCode, severity, description);
		copy.explicitErrorCode = this.explicitErrorCode;
		copy.explicitSeverity = this.explicitSeverity;
		if (this.hintList != null)
			copy.hintList = (ArrayList)this.hintList.clone();
		return copy;
	}
	
	/**
	 * Creates a new RCI command error
	 * @param context The full path (in tag/attribute format) to the object which caused the error
	 */
	public RciCommandError(String context, int errorCode, int severity, String description)
	{
		this.context = context;
		this.errorCode = errorCode;
		explicitErrorCode = true;
		this.description = description;
		this.severity = severity;
		explicitSeverity = true;
		// The error starts with no hints; addHint appends to this list.
		hintList = new ArrayList(3);
	}

	/**
	 * Creates a new RCI command error by decoding the <i>error</i> node
	 * @param context The full path (in tag/attribute format) to the object which caused the error
	 * @param errorNode The full XML DOM <i>para_err</i> node from the API response structure
	 */
	public RciCommandError(String context, Node errorNode)
	{
		this.context = context;
		parseCommandErrors(errorNode);
	}
	
	/**
	 * Parses an error response by an RCI server (the <i>error</i> node)
	 */
	public void parseCommandErrors(Node errorRoot)
	{
		// Zero marks a missing or unparsable id; the code after the loop replaces it.
		this.errorCode = 0; // 0 means no id was given
		this.severity = ERROR;
		description = new String("");
		hintList = new ArrayList(3);
		NamedNodeMap nm = errorRoot.getAttributes();
		if (nm != null)
		{
			Node n = nm.getNamedItem("id"); 
			if (n != null)
			{
				try
				{	
					// A non-numeric id is logged and ignored, leaving errorCode at 0.
					errorCode = Integer.parseInt(n.getNodeValue()); 
					explicitErrorCode = true;
				}
				catch(Exception e){SystemLog.log(e);}
			}
			if (nm.getNamedItem("severity") != null)
			{
				try
				{	
					// A non-numeric severity is logged, and severity stays ERROR.
					severity = Integer.parseInt(nm.getNamedItem("severity").getNodeValue());
					explicitSeverity = true;
				}
				catch(Exception e)
				{SystemLog.log(e);}
			}
		}
		NodeList nl = errorRoot.getChildNodes();
		for (int i=0; i<nl.getLength(); i++)
		{
			Node temp = nl.item(i); 
			if (temp.getNodeType()==Node.ELEMENT_NODE)
			{
				if (temp.getNodeName().equals("desc"))
				{
					// If several desc elements appear, the last one wins.
					description = getElementNodeText(temp);
				}
				else if (temp.getNodeName().equals("hint"))
				{
					hintList.add(getElementNodeText(temp));
				}
			}
		}
		// if there was no "id" for reported error, assume catch-all error
		if (errorCode == 0)
		{
			// Errors without an id get code 301, and the whole error node dump replaces any desc
			// text.
			errorCode = 301;
			StringBuilder err = new StringBuilder();
			XmlHelper.dumpTree(errorRoot, err, "");
			description = err.toString();
		}
	}
	
	/**
	 * Adds a hint to the error data
	 */
	public void addHint(String hint)
	{
		hintList.add(hint);
	}
	
	/**
	 * Gets the context in which the error occured using the path (tag/attribute) format. 
	 * For example, the context "discovery~interfaces~interface@eth($)~enable" translates as
	 * the "enable" setting of "interface" number $ within the "discovery" group.
	 */
	public String getContext()
	{
		return context;
	}
	
	/**
	 * Gets the error id within the context (e.g. 11)
	 */
	public int getErrorCode()
	{
		return errorCode;
	}
	
	/**
	 * Gets the severity.
	 */
	public int getSeverity()
	{
		return severity;
	}
	
	/**
	 * Gets the human-readable description of the error
	 */
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * @return A collection of zero or more String hints
	 */
	public Collection getHints()
	{
		return hintList;
	}
	
	/**
	 * Generates a human-readable error description. This string includes the full context,
	 * error id, description and hints and has no particular formatting. 
	 */
	public String toString()
	{
		// Example: context "a~b", code 11, description "bad", hints x and y give "a~b_11:bad(x,
		// y)".
		String error = context+"_"+errorCode+":"+description;
		if (hintList.size()>0) 
		{
			error += "(";
			Iterator e = hintList.iterator();
			while (e.hasNext())
			{
				error = error + ((String)e.next());
				if (e.hasNext()) error = error + ", ";
			}
			error = error + ")";
		}
		return error;
	}
	
	/**
	 * Generates an XML representation of the error. 
	 */
	public void toXml(StringBuilder xml, String indent)
	{
		String indentStr = "";
		
		// Hints and descriptions are XML escaped; the attribute values are numbers.
		xml.append(indent+indentStr+"<"+"error"+(explicitErrorCode?" id=\""+errorCode+"\"":"")+
					(explicitSeverity?" severity=\""+severity+"\"":"")+">\n");
		for (int i=0;i<hintList.size();i++)
		{
			xml.append(indent+indentStr+"  <"+"hint"+">"+KvpField.encodeXml(String.valueOf(hintList.get(i)))+"</"+"hint"+">\n");
		}
		// An empty description is left out, so the output has no desc element.
		if (description!=null && description.length()>0)
			xml.append(indent+indentStr+"  <"+"desc"+">"+KvpField.encodeXml(description)+"</"+"desc"+">\n");
		xml.append(indent+indentStr+"</"+"error"+">\n");
	}
	
	/**
	 * Generates an XML Node representation of the error (the node being the tag <i>error</i>). 
	 */
	public KvpNode toNode()
	{
		KvpNode cmdError = new KvpNode("error");
		if (explicitErrorCode)
			cmdError.setAttribute("id", new Integer(errorCode).toString());
		if (explicitSeverity)
			cmdError.setAttribute("severity", new Integer(severity).toString());
		for (int i=0;i<hintList.size();i++)
		{
			cmdError.addChild(new KvpNode("hint", (String)hintList.get(i), 1));
		}
		if (description!=null && description.length()>0)
		{
			cmdError.addChild(new KvpNode("desc", description, 1));
		}
		return cmdError;
	}
	
	private String getElementNodeText(Node node)
	{
		// get text node underneath elements
		NodeList inner = node.getChildNodes();
		// Only the first text node is returned, so text split across nodes is cut off; an element
		// with no text yields "".
		Node text;
		for (int i=0; i<inner.getLength(); i++)
		{
			text = inner.item(i);
			if (text.getNodeType() == Node.TEXT_NODE)
			{
				return text.getNodeValue();
			}
		}
		return "";
	}

}
