package com.pelviza.config.core;

import com.pelviza.config.util.XmlHelper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * The default implementation of an RCI command structure. This implements a parent-child
 * relationship, where every command contains a parent <i>command</i> (the command name, e.g. "set_setting")
 * and the tag that precedes the command parameters
 * For simple commands (such as query_setting), the parent command name/tag is the same, for
 * other commands, the command tag is a subcommand of the command name (e.g. <i>do~command</i> ("do_command"))
 * 
 *
 */
public abstract class RciCommandImpl implements RciCommand
{
	String commandName;
	String commandTag;
	HashMap commandAttributes;
	KvpNode commandParameters;
	KvpNodeFilter xmlFilter;
	/**
	 * When true, only changed parameters are written; the Set*Command subclasses set this through
	 * setSendOnlyModified.
	 */
	boolean writeOnlyChangedParameters = false;
	RciProtocol protocol;
	RciCommandResultImpl result;
	
	public boolean equals(Object o)
	{
		if (o==null || !(o instanceof RciCommandImpl))
			return false;
		RciCommandImpl other = (RciCommandImpl)o;
		// Throws if the other command has a null name, tag or result, and a null on this side
		// throws too; null parameters match only null parameters.
		if (commandName.equals(other.commandName) && commandTag.equals(other.commandTag)
				&& commandAttributes.equals(other.commandAttributes)
				&& (commandParameters == null ? other.commandParameters == null : commandParameters.equals(other.commandParameters)) 
				&& result.equals(other.result))
			return true;
		return false;
	}
	
	public RciCommandImpl(String name, String tag, RciProtocol protocol)
	{
		this.commandName = name;
		this.commandTag = tag;
		commandAttributes = new HashMap(1);
		this.protocol = protocol;
		// A result is created at construction, so the methods that call through to result do not
		// see null.
		result = createResult();
	}
	
	public RciCommandImpl(String name, String tag, KvpNode parameters, RciProtocol protocol)
	{
		this.commandName = name;
		this.commandTag = tag;
		commandAttributes = new HashMap(1);
		this.commandParameters = parameters;
		this.protocol = protocol;
		result = createResult();
		// Attributes on the parameter root become tag attributes; later addAttribute calls with
		// the same key overwrite them.
		Set attributes = parameters != null ? parameters.getAttributes() : null;
		if (attributes != null)
		{
			for (Map.Entry e : (Set<Map.Entry>)attributes)
			{
				commandAttributes.put(e.getKey(), e.getValue());
			}
		}
	}
	
	public RciCommandImpl(String name, String tag, Node parameters, RciProtocol protocol)
	{
		// Starts from an empty parameter tree; the children of the DOM node are merged into it,
		// and its attributes go onto the command.
		this(name, tag, new KvpNode(), protocol);
		KvpNode filtered = new KvpNode(parameters);
		Set attributes = filtered.getAttributes();
		if (attributes != null)
		{
			for (Map.Entry e : (Set<Map.Entry>)attributes)
			{
				commandAttributes.put(e.getKey(), e.getValue());
			}
		}
		commandParameters.mergeChildrenFrom(filtered, true);
	}
	
	public void setParameters(KvpNode commandParameters)
	{
		// Existing attributes are kept; those of the new root are added over them, and null clears
		// only the parameters.
		this.commandParameters = commandParameters;
		Set attributes = commandParameters != null ? commandParameters.getAttributes() : null;
		if (attributes != null)
		{
			for (Map.Entry e : (Set<Map.Entry>)attributes)
			{
				commandAttributes.put(e.getKey(), e.getValue());
			}	
		}
	}
	
	public String getName()
	{
		return commandName;
	}
	
	public String getTag()
	{
		return commandTag;
	}
	
	public KvpNode getParameters()
	{
		return commandParameters;
	}
	
	public String getVersion()
	{
		// Throws if the command was built without a protocol.
		return protocol.getVersion();
	}
	
	public RciCommandResult getResult()
	{
		return result;
	}
	
	public void clearResult()
	{
		if (result != null)
			result.clear();
	}
	
	public KvpNode getResultData()
	{
		return result.getResultData();
	}
	
	public void setResultData(KvpNode serverResponse)
	{
		result.setResultData(serverResponse);
	}
	
	public RciCommandResultImpl createResult(Node r)
	{
		result = new RciCommandResultImpl(this, r);
		return result;
	}
	
	public RciCommandResultImpl createResult()
	{	
		result = new RciCommandResultImpl(this);
		return result;
	}
	

	public void addAttribute(String attribute, String value)
	{
		commandAttributes.put(attribute, value);
	}

	public void addAttributes(HashMap attributes)
	{
		commandAttributes.putAll(attributes);
	}
	
	public void removeAttribute(String attrName)
	{
		commandAttributes.remove(attrName);
	}

	public void clearAttributes()
	{
		commandAttributes.clear();
	}

	public HashMap getAttributes()
	{
		return commandAttributes;
	}

	/**
	 * Adds an error to the command's result. 
	 * @param err
	 */
	public void addError(RciCommandError err)
	{
		result.addError(err);
	}
	
	/**
	 * Adds a processing error to the command. This is distinct from an error sent back by the server
	 * in that generated locally rather than decoded from an XML response.
	 * @param errorString The description of the error
	 */
	public void addProcessingError(String errorString)
	{
		result.addProcessingError(errorString);
	}

	/**
	 * Adds a processing error to the command. This is distinct from an error sent back by the server
	 * in that generated locally rather than decoded from an XML response.
	 * @param t Causes the full stack trace to be included in the error description
	 */
	public void addProcessingError(Exception t)
	{
		result.addProcessingError(t);
	}
	
	public boolean hasErrors()
	{
		return result.hasErrors();
	}
	
	public boolean hasLocalErrors()
	{
		return result.hasLocalErrors();
	}
	
	public Collection getErrors()
	{
		return result.getErrors();
	}
	
	public Collection getLocalErrors()
	{
		return result.getLocalErrors();
	}

	public void setWriteOnlyChangedParameters(boolean flag)
	{
		writeOnlyChangedParameters = flag;
	}

	public void setXmlFilter(KvpNodeFilter filter)
	{
		xmlFilter = filter;
	}
	
	public KvpNodeFilter getXmlFilter(KvpNodeFilter filter)
	{
		return xmlFilter;
	}
	
	public void toXml(StringBuilder xml, String indent) 
	{
		// Example: tag set_setting with attribute a="1" gives rci_request, then set_setting a="1",
		// parameters indented by four spaces, and the closing tags.
		xml.append(indent+"<"+"rci_request"+" version=\""+protocol.getVersion()+"\">\n");
		xml.append(indent+"  <"+commandTag);
		for (Map.Entry e : (Set<Map.Entry>)commandAttributes.entrySet())
		{
			// Attribute order follows HashMap iteration and is not fixed.
			xml.append(" "+e.getKey()+"=\""+e.getValue()+"\"");
		}
		xml.append(">\n");
		if (commandParameters != null)
			commandParameters.childrenToXml(xml, indent+"    ", writeOnlyChangedParameters, xmlFilter);
		xml.append(indent+"  </"+commandTag+">\n");
		xml.append(indent+"</"+"rci_request"+">\n");
	}
	
	public void resultToXml(StringBuilder xml, String indent)
	{
		getResult().toXml(xml, indent);
	}
	
	public void writeToStream(DataOutputStream os) throws IOException
	{
		StringBuilder cmdOutput = new StringBuilder();
		toXml(cmdOutput,"");
		// writeBytes keeps only the low byte of each char, so non-Latin-1 text is altered; the
		// stream is not flushed.
		os.writeBytes(cmdOutput.toString());
	}
	

	public void readResult(InputStream is)
	{
		try 
		{
			// A parsed response replaces the result object, dropping errors held by the old one.
			result = createResult(XmlHelper.parseDocument(is).getFirstChild());
		} catch (Exception e) {
			// On parse failure the error is added to the existing result, which keeps any earlier
			// data.
			result.addProcessingError(e); 
		}
	}
	
	public String toString() 
	{
		StringBuilder sb = new StringBuilder();
		dump(sb,"");
		return sb.toString();
	}
	
	
	public void dump(StringBuilder dumpTo, String indent)
	{
		dumpTo.append("\n");
		dumpTo.append(indent+"RCI "+commandName+" command\n");
		
		dumpTo.append(indent+"  Request XML:\n");
		toXml(dumpTo, indent+"     ");
		
		dumpTo.append(indent+"  Reply XML:\n");
		resultToXml(dumpTo, indent+"     ");
		
		dumpTo.append("\n");
	}

	public KvpNode toNode() 
	{
		KvpNode commandNode = new KvpNode();
		commandNode.setName(getTag());
		for (Map.Entry e : (Set<Map.Entry>)getAttributes().entrySet())
		{
			commandNode.setAttribute((String)e.getKey(), (String)e.getValue());
		}
		// getParameters or getResultData may be null; what a null child does here depends on
		// KvpNode.
		commandNode.addChild(getParameters());
		commandNode.addChild(getResultData());
		// wrap the command node in an unnamed root node
		KvpNode root = new KvpNode();
		root.addChild(commandNode);
		return root;
	}
	
	/**
	 * Creates a "parent" command.
	 * @param name The name of the parent command.
	 * @param parent Node whose children are merged into the parent command.
	 * @return Parent command node.
	 */
	protected static KvpNode createParentCommand(String name, KvpNode parent)
	{
		KvpNode command = new KvpNode();
		// Example: name "do_command" with parent children p and q gives unnamed root, then
		// do_command, then p and q.
		KvpNode subCommand = new KvpNode(name);
		
		if (parent != null)
			subCommand.mergeChildrenFrom(parent, true);
		
		command.addChild(subCommand);
		
		return command;
	}
	
	/**
	 * Creates a "parent" command.
	 * @param name The name of the parent command.
	 * @param parent Node whose children are merged into the parent command.
	 * @return Parent command node.
	 */
	protected static KvpNode createParentCommand(String name, Node parent)
	{
		// The DOM node is first converted to a KvpNode and then merged as children.
		return createParentCommand(name, new KvpNode(parent));
	}

}
