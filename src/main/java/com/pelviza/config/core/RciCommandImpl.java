package com.pelviza.config.core;

import com.pelviza.config.util.XmlHelper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the base class for the different types of RCI commands.
 * Besides encapsulating the common properties for all commands, it
 * provides two key methods that every RCI command needs to implement:
 *
 * <ol>
 *    <li>An XML creation method, which creates (in the format expected by
 *         the connection) the XML representation of the request to send to
 *         the device.</li>
 *    <li>An output parser, which takes the response XML from the connection
 *         and parses this XML to pull out all the returned data.</li>
 * </ol>
 */
public abstract class RciCommandImpl
    implements RciCommand
{
    /// The name of the command.
    String commandName;
    
    /// Request XML formatting name.
    String commandTag;
    
    /// Request XML formatting attributes.
    HashMap commandAttributes;

    /// Parameters of the command.
    KvpNode commandParameters;

    /**
     * The expected result of the command.
     */
    RciCommandResultImpl result;

    /**
     * Whether to filter the command XML using a filter. When null, no 
     * filter is used.
     */
    KvpNodeFilter xmlFilter;

    /**
     * Setting to control whether we write all parameters or just the
     * parameters that have been changed or altered from the cache.
     */
    boolean writeOnlyChangedParameters = false;

    /// The protocol being used.
    RciProtocol protocol;

    /**
     * @category Comparison
     */
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        // The null test is already covered by instanceof; subclasses of different types can
        // compare equal.
        if (o == null || !(o instanceof RciCommandImpl))
            return false;
            
        RciCommandImpl other = (RciCommandImpl)o;
        
        // Only name, tag, attributes, parameters and result are compared; protocol, filter and
        // write flag are ignored. Null commandParameters compare equal only to null.
        return (commandName.equals(other.commandName) &&
                commandTag.equals(other.commandTag) &&
                commandAttributes.equals(other.commandAttributes) &&
                (commandParameters == null ? other.commandParameters == null
                                           : commandParameters.equals(other.commandParameters)) &&
                result.equals(other.result));
    }
    
    /**
     * @category Construction
     */

    /**
     * Instantiates a new <b>RciCommandImpl</b> with no
     * {@link KvpNode} that serves as the command parameters.
     *
     * @param commandName
     *              Name of the RCI command.
     * @param commandTag
     *              RCI command's request XML string tag.
     * @param protocol
     *              RCI protocol used by the command.
     */
    public RciCommandImpl(String commandName, String commandTag, RciProtocol protocol)
    {
        this.commandName = commandName;
        this.commandTag  = commandTag;
        this.commandAttributes = new HashMap(1);
        this.protocol = protocol;
        // createResult is overridable, so a subclass override runs before the subclass's own
        // fields are set.
        this.result = createResult();
    }
    
    /**
     * Instantiates a new <b>RciCommandImpl</b> with
     * the given {@link KvpNode} that serves as the command parameters.  
     *
     * @param commandName
     *            Name of the RCI command.
     * @param commandTag
     *            RCI command's request XML string tag.
     * @param commandParameters
     *            Parameters for the RCI command.
     */
    public RciCommandImpl(String commandName, String commandTag,
                          KvpNode commandParameters, RciProtocol protocol)
    {
        this.commandName = commandName;
        this.commandTag  = commandTag;
        this.commandAttributes = new HashMap(1);
        this.commandParameters = commandParameters;
        this.protocol = protocol;
        this.result = createResult();
        
        // Attributes of the parameter node are copied into the request attributes so they appear
        // on the command tag.
        Set set = commandParameters != null ? commandParameters.getAttributes() : null;
        if (set != null)
        {
            for (Iterator iterator = set.iterator(); iterator.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                commandAttributes.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Instantiates a new <b>RciCommandImpl</b> with the
     * given {@link Node} that serves as the command parameters.  
     *
     * @param commandName
     *            Name of the RCI command.
     * @param commandTag
     *            RCI command's request XML string tag.
     * @param commandNode
     *            The {@link Node} containing the data to parse into a
     *            {@link KvpNode} which servers as the command parameters.
     */
    public RciCommandImpl(String commandName, String commandTag,
                          Node commandNode, RciProtocol protocol)
    {
        // Starts from an empty parameter node so the parsed children can be merged into it below.
        this(commandName, commandTag, new KvpNode(), protocol);
        
        KvpNode parsed = new KvpNode(commandNode);
        Set set = parsed.getAttributes(); 
        if (set != null)
        {
            for (Iterator iterator = set.iterator(); iterator.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                commandAttributes.put(entry.getKey(), entry.getValue());
            }
        }

        // The parsed node's attributes were copied above; its children become the command
        // parameters.
        commandParameters.mergeChildrenFrom(parsed, true);
    }
    
    /**
     * Sets the command parameters. Some command parameters are not known
     * at the time of creation, such as when creating a "setting" command, 
     * the settings are known only by later.
     *
     * @param commandParameters
     *            The {@link KvpNode} which serves as the command parameters.
     */
    public void setParameters(KvpNode commandParameters)
    {
        // Attributes are added to the existing map, never cleared first, so attributes from
        // earlier parameters remain.
        this.commandParameters = commandParameters;
        
        Set set = commandParameters != null ? commandParameters.getAttributes() : null;
        if (set != null)
        {
            for (Iterator iterator = set.iterator(); iterator.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                commandAttributes.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * @category Accessors
     */

    /**
     * @see RciCommand#getName()
     */
    public String getName()
    {
        return commandName;
    }

    /**
     * @see RciCommand#getTag()
     */
    public String getTag()
    {
        return commandTag;
    }

    /**
     * @see RciCommand#getParameters()
     */
    public KvpNode getParameters()
    {
        return commandParameters;
    }

    /**
     * @see RciCommand#getVersion()
     */
    public String getVersion()
    {
        return protocol.getVersion();
    }

    /**
     * @see RciCommand#getResult()
     */
    public RciCommandResult getResult()
    {
        return result;
    }
    
    /**
     * @see RciCommand#clearResult()
     */
    public void clearResult()
    {
        // Clears the current result in place; the result object itself is kept.
        if (result != null)
            result.clear();
    }
    
    /**
     * Retrieves the data of the command result.
     */
    public KvpNode getResultData()
    {
        return result.getResultData();
    }

    /**
     * Sets the data of the command result.
     */
    public void setResultData(KvpNode resultData)
    {
        result.setResultData(resultData);
    }

    /**
     * Creates a new result parsed from the given reply node.
     */
    public RciCommandResultImpl createResult(Node resultNode)
    {
        // Replaces the stored result, so any errors added to the earlier result are lost.
        result = new RciCommandResultImpl(this, resultNode);
        return result;
    }

    /**
     * Creates a new empty result.
     */
    public RciCommandResultImpl createResult()
    {
        result = new RciCommandResultImpl(this);
        return result;
    }
    
    /**
     * @see RciCommand#addAttribute(String, String)
     */
    public void addAttribute(String key, String value)
    {
        commandAttributes.put(key, value);
    }
    
    /**
     * @see RciCommand#addAttributes(HashMap)
     */
    public void addAttributes(HashMap attributes)
    {
        this.commandAttributes.putAll(attributes);
    }
    
    /**
     * Removes the request attribute with the given key.
     */
    public void removeAttribute(String key)
    {
        commandAttributes.remove(key);
    }
    
    /**
     * @see RciCommand#clearAttributes()
     */
    public void clearAttributes()
    {
        commandAttributes.clear();
    }
    
    /**
     * @see RciCommand#getAttributes()
     */
    public HashMap getAttributes()
    {
        return commandAttributes;
    }
    
    /**
     * @category Error Handling
     */
    
    /**
     * @see RciCommand#addError(RciCommandError)
     */
    public void addError(RciCommandError error)
    {
        // Errors added here go to the current result; a later readResult or createResult replaces
        // it.
        result.addError(error);
    }

    /**
     * @see RciCommand#addProcessingError(String)
     */
    public void addProcessingError(String message)
    {
        result.addProcessingError(message);
    }

    /**
     * @see RciCommand#addProcessingError(Exception)
     */
    public void addProcessingError(Exception e)
    {
        result.addProcessingError(e);
    }

    /**
     * @see RciCommand#hasErrors()
     */
    public boolean hasErrors()
    {
        return result.hasErrors();
    }

    /**
     * @see RciCommand#hasLocalErrors()
     */
    public boolean hasLocalErrors()
    {
        return result.hasLocalErrors();
    }

    /**
     * @see RciCommand#getErrors()
     */
    public Collection getErrors()
    {
        return result.getErrors();
    }

    /**
     * @see RciCommand#getLocalErrors()
     */
    public Collection getLocalErrors()
    {
        return result.getLocalErrors();
    }
    
    /**
     * @category Configuration
     */
    
    /**
     * Sets whether only changed parameters are written to the request XML.
     */
    public void setWriteOnlyChangedParameters(boolean writeOnlyChangedParameters)
    {
        this.writeOnlyChangedParameters = writeOnlyChangedParameters;
    }

    /**
     * @see RciCommand#setGetLatestOption(boolean)
     */
    public void setGetLatestOption(boolean flag)
    {
        // This does nothing in the base class. Overriding commands may
        // choose to support it or not.
    }

    /**
     * @see com.pelviza.config.core.RciCommand#hasGetLatestOption()
     */
    public boolean hasGetLatestOption()
    {
        return false;
    }

    /**
     * @see RciCommand#setXmlFilter(KvpNodeFilter)
     */
    public void setXmlFilter(KvpNodeFilter xmlFilter)
    {
        this.xmlFilter = xmlFilter;
    }

    /**
     * @see RciCommand#getXmlFilter(KvpNodeFilter)
     */
    public KvpNodeFilter getXmlFilter(KvpNodeFilter filter)
    {
        // The argument is ignored; the stored filter is returned.
        return this.xmlFilter;
    }
    
    /**
     * @category Output XML Handling
     */
    
    /**
     * @see RciCommand#toXml(StringBuilder, String)
     */
    public void toXml(StringBuilder buffer, String indent)
    {
        // Write our request command
        buffer.append(indent).append("<").append("rci_request").append(" version=\"").append(protocol.getVersion()).append("\">\n");

        // Attributes come from a HashMap, so their order in the output is not fixed.
        buffer.append(indent).append("  <").append(commandTag);

        // Write out our request command attributes
        for (Iterator it = commandAttributes.entrySet().iterator() ; it.hasNext(); )
        {
            Entry attr = (Entry)it.next();
            // Attribute values are XML-escaped as they are written.
            buffer.append(" ").append(attr.getKey()).append("=\"").append(KvpField.encodeXml(String.valueOf(attr.getValue()))).append("\"");
        }
        buffer.append(">\n");

        // Write out our request command parameters
        if (commandParameters != null)
            commandParameters.childrenToXml(buffer, indent + "    ", writeOnlyChangedParameters, xmlFilter);

        buffer.append(indent).append("  </").append(commandTag).append(">\n");
        buffer.append(indent).append("</").append("rci_request").append(">\n");
    }
    
    /**
     * @see RciCommand#resultToXml(StringBuilder, String)
     */
    public void resultToXml(StringBuilder buffer, String indent)
    {
        getResult().toXml(buffer, indent);
    }

    /**
     * @see RciCommand#writeToStream(DataOutputStream)
     */
    public void writeToStream(DataOutputStream outputStream) throws IOException
    {
        StringBuilder xml = new StringBuilder();
        toXml(xml, "");
        // writeBytes keeps only the low eight bits of each char, so characters beyond ISO-8859-1
        // are mangled.
        outputStream.writeBytes(xml.toString());
    }
    
    /**
     * @category Response XML Handling
     */
    
    /**
     * @see RciCommand#readResult(InputStream)
     */
    public void readResult(InputStream inputStream)
    {
        try {
            // Create our result based on the node
            Document xmlDoc = XmlHelper.parseDocument(inputStream);
            // The first child of the document is taken as the reply; a leading comment or
            // processing instruction would be taken instead.
            result = createResult(xmlDoc.getFirstChild());
        }
        catch (Exception ex)
        {
            // On a parse failure the previous result is kept and the exception is added to it as
            // error 300.
            result.addProcessingError(ex);
        }
    }
    
    /**
     * @category Other
     */
    
    /**
     * Returns a string representation of the contents of this command,
     * both the request and reply XML.
     *
     * @return String representation of the contents of this command, both the
     * request and reply XML.
     *
     * @see #dump(StringBuilder, String)
     */
    public String toString()
    {
        StringBuilder text = new StringBuilder();
        dump(text, "");
        return text.toString();
    }

    /**
     * Appends the request and reply XML of this command to the given buffer.
     */
    public void dump(StringBuilder text, String indent)
    {
        text.append("\n");
        text.append(indent + "RCI " + commandName + " command\n");
        text.append(indent + "  Request XML:\n");
        toXml(text, indent + "     ");
        text.append(indent + "  Reply XML:\n");
        resultToXml(text, indent + "     ");
        text.append("\n");
    }

    /**
     * Creates the {@link KvpNode} representation of this RCI command.
     *
     * @return The {@link KvpNode} representation of this RCI command.
     *
     * @see KvpNode
     */
    public KvpNode toNode()
    {
        KvpNode command = new KvpNode();
        command.setName(getTag());
        for (Iterator iterator = getAttributes().entrySet().iterator(); iterator.hasNext(); )
        {
            Entry attr = (Entry) iterator.next();
            command.setAttribute((String)attr.getKey(), (String)attr.getValue());
        }
        // Parameters and result data are both added under the command node; either may be null.
        command.addChild(getParameters());
        command.addChild(getResultData());
        
        // The command is wrapped in an unnamed parent node, matching createParentCommand.
        KvpNode parent = new KvpNode();
        parent.addChild(command);
        return parent;
    }

    /**
     * @category Statics
     */
    
    /**
     * Create the parent wrapper for an RCI command with the specified
     * tag and optional command parameters.
     *
     * @param tag
     *            RCI command's request XML tag.
     * @param parameters
     *            Parameters for the RCI command.
     *
     * @return The parent wrapper for an RCI command with the specified
     * tag and optional parameters.
     */
    protected static KvpNode createParentCommand(String tag, KvpNode parameters)
    {
        KvpNode parentNode = new KvpNode();
        KvpNode commandNode = new KvpNode(tag);
        // With null parameters the command node has no children.
        if (parameters != null)
            commandNode.mergeChildrenFrom(parameters, true);
        parentNode.addChild(commandNode);
        
        return parentNode;
    }

    /**
     * Create the parent wrapper for an RCI command with the specified
     * tag and optional command parameters.
     *
     * @param tag
     *            RCI command's request XML tag.
     * @param parameters
     *            {@link Node} containing the data to parse into a
     *            {@link KvpNode} which servers as the parameters for the RCI
     *            command.
     *
     * @return The parent wrapper for an RCI command with the specified
     * tag and optional parameters.
     */
    protected static KvpNode createParentCommand(String tag, Node parameters)
    {
        return createParentCommand(tag, new KvpNode(parameters));
    }
}
