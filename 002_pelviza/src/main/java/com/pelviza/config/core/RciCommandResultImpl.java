package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the reply data of one RCI command together with top-level errors parsed from the reply or
 * added locally.
 */
public class RciCommandResultImpl
    implements RciCommandResult
{
    /**
     * The RCI command that generated this result.
     */
    RciCommandImpl command;

    /**
     * The data returned by the RCI command.
     */
    KvpNode resultData;

    /**
     * Setting to control whether we write all result entries or just the
     * results have been changed or altered from the cache.
     */
    boolean writeOnlyChangedResults = false;

    /// Top-level list of errors executing the RCI command.
    ArrayList topLevelErrorList;

    /**
     * @category Comparison
     */
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof RciCommandResultImpl))
            return false;
        
        RciCommandResultImpl other = (RciCommandResultImpl)o;

        // Commands are compared only by class, not by their contents.
        return (command.getClass().equals(other.command.getClass()) &&
                resultData.equals(other.resultData) &&
                topLevelErrorList.equals(other.topLevelErrorList));
    }
    
    /**
     * @category Construction
     */
    
    /**
     * Instantiates a new <b>RciCommandResultImpl</b> object with
     * the given <b>RciCommandImpl</b>, and empty
     * {@link KvpNode}
     * 
     * @param command
     *            The RCI command associated with this result.
     */
    public RciCommandResultImpl(RciCommandImpl command)
    {
        // Result data is never null after construction through this chain, unless set to null
        // later by setResultData.
        this(command, new KvpNode());
    }
    
    /**
     * Instantiates a new <b>RciCommandResultImpl</b> object with
     * the given <b>RciCommandImpl</b>, and the given
     * {@link KvpNode}.
     * 
     * @param command
     *            The RCI command associated with this result.
     * @param resultData
     *            The parsed data used as the result of the RCI command.
     */
    public RciCommandResultImpl(RciCommandImpl command, KvpNode resultData)
    {
        this.topLevelErrorList = new ArrayList(1);
        this.command = command;
        this.resultData = resultData;
    }

    /**
     * Instantiates a new <b>RciCommandResultImpl</b> object with the
     * given <b>RciCommandImpl</b> and the given exception.
     *
     * @param command
     *            The RCI command associated with this result..
     * @param exception
     *            The exception associated with this result.
     */
    public RciCommandResultImpl(RciCommandImpl command, Exception exception)
    {
        this(command);
        addProcessingError(exception);
    }
    
    /**
     * Instantiates a new <b>RciCommandResultImpl</b> object with the
     * given <b>RciCommandImpl</b> and the given error.
     *
     * @param command
     *            The RCI command associated with this result.
     * @param error
     *            The error associated with this result.
     */
    public RciCommandResultImpl(RciCommandImpl command, RciCommandError error)
    {
        this(command);
        addError(error);
    }
    
    /**
     * Instantiates a new <b>RciCommandResultImpl</b> object with the
     * given <b>RciCommandImpl</b> and the given {@link Node} from which the
     * data will be parsed.
     *
     * @param command
     *            The RCI command associated with this result.
     * @param resultNode
     *            The {@link Node} containing the data to parse
     *            into a {@link KvpNode} which serves as the result data.
     */
    public RciCommandResultImpl(RciCommandImpl command, Node resultNode)
    {
        this(command);

        // Grab our key/values node
        Node keyValuesNode = parseCommandReplyHeaders(command.getTag(), resultNode);
        // With a missing command tag or a wrong root element, resultData stays empty and the
        // problem is kept as an error.
        if (keyValuesNode != null)
            resultData.parseChildren(keyValuesNode);
    }

    /**
     * @see RciCommandResult#clear()
     */
    public void clear()
    {
        if (resultData != null)
            resultData.clear();
        topLevelErrorList.clear();
        writeOnlyChangedResults = false;
    }
    
    /**
     * Retrieves the data returned by the RCI command.
     */
    public KvpNode getResultData()
    {
        return resultData;
    }

    /**
     * Sets the data returned by the RCI command.
     */
    public void setResultData(KvpNode resultData)
    {
        this.resultData = resultData;
    }

    /**
     * @see RciCommandResult#hasErrors()
     */
    public boolean hasErrors()
    {
        // Counts both top-level errors and errors inside the result data; a null resultData
        // throws.
        return !topLevelErrorList.isEmpty() || resultData.hasErrors();
    }
    
    /**
     * @see RciCommandResult#hasLocalErrors()
     */
    public boolean hasLocalErrors()
    {
        return !topLevelErrorList.isEmpty();
    }
    
    /**
     * @see RciCommandResult#getErrors()
     */
    public Collection getErrors()
    {
        // A copy is returned so adding the data errors does not change the top-level list.
        ArrayList result = (ArrayList)topLevelErrorList.clone();
        result.addAll(resultData.getErrors());
        return result;
    }
    
    /**
     * @see RciCommandResult#getLocalErrors()
     */
    public Collection getLocalErrors()
    {
        // The live list is returned, so callers can change it.
        return topLevelErrorList;
    }
    
    /**
     * @see RciCommandResult#addError(RciCommandError)
     */
    public void addError(RciCommandError error)
    {
        topLevelErrorList.add(error);
    }

    /**
     * Adds a processing error with the given message. This method will add
     * a processing error (error code 300) to the list of errors in this
     * result.
     */
    void addProcessingError(String message)
    {
        // Code 300 marks locally detected processing errors, as opposed to 301 for unparsable
        // device errors.
        addError(new RciCommandError("", 300, RciCommandError.ERROR, message));
    }

    /**
     * Adds a processing error with the given exception. This method will add
     * a processing error (error code 300) to the list of errors in this
     * result.
     */
    void addProcessingError(Exception exc)
    {
        // An exception with no message gives an error with a null description.
        addProcessingError(exc.getMessage());
    }

    /**
     * Creates a node holding the top-level errors as children.
     */
    public KvpNode getErrorData()
    {
        KvpNode errorData = new KvpNode();
        for (Iterator it = topLevelErrorList.iterator(); it.hasNext(); )
        {
            RciCommandError error = (RciCommandError)it.next();
            errorData.addChild(error.toNode());
        }
        return errorData;
    }

    /**
     * Sets the writeOnlyChangedResults flag, which indicates if only the
     * results with modified values should be written when creating the
     * XML of this result.
     * 
     * @param writeOnlyChangedResults
     *            If true, prevents unchanged results from being written.
     */
    public void setWriteOnlyChangedResults(boolean writeOnlyChangedResults)
    {
        this.writeOnlyChangedResults = writeOnlyChangedResults;
    }

    /**
     * @see RciCommandResult#toXml(StringBuilder, String)
     */
    public void toXml(StringBuilder xml, String indent)
    {
        xml.append(indent).append("<").append("rci_reply").append(" version=\"");
        xml.append(command.getVersion()).append("\">\n");

        // When any top-level error exists, only errors are written and the result data is left
        // out.
        if (topLevelErrorList.size() > 0)
        {
            for (Iterator it = topLevelErrorList.iterator(); it.hasNext(); )
                ((RciCommandError)it.next()).toXml(xml, indent + "  ");
        }
        else
        {
            if (command != null)
            {
                xml.append(indent).append("  <").append(command.getTag());
                xml.append(">\n");
            }

            // Write the data
            if (resultData != null)
                resultData.toXml(xml, indent + "    ", writeOnlyChangedResults);

            if (command != null)
            {
                xml.append(indent).append("  </").append(command.getTag());
                xml.append(">\n");
            }
        }

        xml.append(indent).append("</").append("rci_reply").append(">\n");
    }

    /**
     * @category XML Parse Helpers
     */
    
    /**
     * Parses the <code>&lt;rci_reply...&gt;</code> portion of the response 
     * looking for desired command tag and any errors that may have occurred
     * while processing the commands.
     *
     * @param commandTag
     *            Tag of the RCI command for which to parse the reply.
     * @param replyNode
     *            The {@link Node} containing the rci_reply response which, 
     *            if sucessful, holds the tagged XML holding the data we want 
     *            to parse.
     *
     * @return The parsed reply {@link Node}.
     */
    Node parseCommandReplyHeaders(String commandTag, Node replyNode)
    {
        Node commandNode = null;

        // Verify we are using an rci_reply.
        String replyName = replyNode.getNodeName();
        // Any root other than rci_reply is recorded as error 300 and no data is parsed.
        if (!replyName.equals("rci_reply"))
        {
            String message   = "RciParsingError: Expected rci_reply msg but got " + replyName;
            SystemLog.debug(message);
            addProcessingError(message);
            return null;
        }

        // See if we have a command node, remember it if we do
        NodeList nodeList = replyNode.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node replyChild = nodeList.item(i);
            if (replyChild.getNodeType() != Node.ELEMENT_NODE)
                // since we aren't dealing with a KvpNode, ignore the CDATA nodes
                continue;
            // If the command tag appears more than once, the last one is used.
            if (replyChild.getNodeName().equals(commandTag))
                commandNode = replyChild;
            else
                // Must be error
                addError(new RciCommandError("", replyChild));
        }

        return commandNode;
    }

    /**
     * Returns a string that dumps this object in an XML-like format.
     * It is provided for convenience and should be used only for testing
     * and debugging.
     *
     * @return String representation for this object.
     */
    public String toString()
    {
        StringBuilder xml = new StringBuilder();
        toXml(xml, "");
        return xml.toString();
    }
}
