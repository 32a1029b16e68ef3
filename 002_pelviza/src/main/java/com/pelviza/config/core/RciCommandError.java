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
 * This encapsulates/parses the error data for an RCI command.
 *
 * <p>Once parsed from the &lt;error&gt; XML, the following data can be retrieved:</p>
 * <ul>
 *    <li>RCI context (e.g. <i>do_commands</i>).</li>
 *    <li>Error ID(s).</li>
 *    <li>Severity.</li>
 *    <li>Error description(s).</li>
 *    <li>Error hint(s).</li>
 * </ul>
 *
 * @see RciCommandResult
 */
public class RciCommandError
{
    /**
     * Warning - For RCI command attribute or a parameter.
     */
    public static final int WARNING  = 0;
    
    /**
     * Error - For RCI command attribute or a parameter.
     */
    public static final int ERROR    = 1;
    
    /// The context of the RCI command.
    String context;
    
    /// The error code.
    int errorCode;

    /// The error severity.
    int severity;

    /// The error description.
    String description;

    /// The error hints. There could be multiple hints for one context.
    ArrayList hintList;

    /// True if the error code was explicitly set via the RCI error XML.
    boolean explicitErrorCode = false;

    /// True if the severity was explicitly set via the RCI error XML.
    boolean explicitSeverity = false;

    /**
     * @category Comparison
     */
    
    public boolean equals(Object o)
    {
        RciCommandError e;
        
        // Returns false for null as well, since instanceof is false for null; only instances of
        // this class or a subclass are compared.
        if (!(o instanceof RciCommandError))
            return false;
        
        e = (RciCommandError)o;
        
        // Only a null context on this side is guarded; if both are null, the equals call below
        // still runs on null.
        if (context == null && e.context != null)
            return false;
        if (hintList == null && e.hintList != null)
            return false;
        
        // The explicit-flag fields take no part here, so an error built by the constructor and one
        // parsed from XML with the same values are equal.
        return (context.equals(e.context) &&
                errorCode == e.errorCode &&
                severity == e.severity &&
                description.equals(e.description) &&
                hintList.equals(e.hintList));
    }
    
    /**
     * @category Construction
     */
    
    public RciCommandError copy()
    {
        // The four-argument constructor always sets both explicit flags to true, so they are
        // overwritten next with this instance's values.
        RciCommandError e = new RciCommandError(context, errorCode,
                                                severity, description);
        e.explicitErrorCode = explicitErrorCode;
        e.explicitSeverity  = explicitSeverity;
        // The clone is shallow: a new list holding the same hint strings, so adding a hint to the
        // copy leaves this one unchanged.
        if (hintList != null)
            e.hintList = (ArrayList)hintList.clone();
        return e;
    }
    
    /**
     * Instantiates a new <b>RciCommandError</b> with the provided parameters.
     *
     * @param context
     *            Context of the RCI command that caused this error.
     * @param errorCode
     *            Error code.
     * @param severity
     *            Error severity.
     * @param description
     *            Error description.
     */
    public RciCommandError(String context, int errorCode, int severity,
            String description)
    {
        // Errors built here are treated as explicit, so toXml and toNode always write both id and
        // severity.
        this.context     = context;
        this.errorCode   = errorCode;
        this.explicitErrorCode = true;
        this.description = description;
        this.severity    = severity;
        this.explicitSeverity  = true;
        // Starts with an empty hint list, so addHint, toString and toXml never meet a null list on
        // this path.
        this.hintList    = new ArrayList(3);
    }

    /**
     * Instantiates a new <b>RciCommandError</b> with the given context and
     * {@link Node} from which the error data will be retrieved.
     *
     * @param context
     *            Context of the RCI command that caused this error.
     * @param node
     *            The {@link Node} containing the error data.
     */
    public RciCommandError(String context, Node node)
    {
        this.context = context;
        // The explicit flags stay false unless parsing reads a valid id or severity attribute.
        parseCommandErrors(node);
    }
    
    /**
     * @category Error Parse
     */
    
    /**
     * Parses the errors from the node received after an RCI command
     * has been executed.
     *
     * @param node
     *            Reply XML from the RCI.
     */
    public void parseCommandErrors(Node node)
    {
        // Defaults that are kept when no attribute or element supplies a value: no code, ERROR
        // severity, empty description.
        errorCode   = 0;
        severity    = ERROR;
        description = "";
        // Hints from an earlier parse are discarded, so calling this again does not accumulate
        // hints.
        hintList    = new ArrayList(3);

        // Parse the attributes first.
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null)
        {
            // Parse id= attribute
            Node attr = attributes.getNamedItem("id");
            if (attr != null)
            {
                try {
                    // A value that is not a number is logged and skipped, leaving errorCode at 0
                    // and explicitErrorCode false.
                    errorCode = Integer.parseInt(attr.getNodeValue());
                    explicitErrorCode = true;
                }
                catch (Exception ex)
                {
                    SystemLog.log(ex);
                }
            }
            
            // Parse severity= attribute
            attr = attributes.getNamedItem("severity");
            if (attr != null)
            {
                try {
                    // Same rule as id: a value that is not a number leaves severity at ERROR.
                    severity = Integer.parseInt(attributes.getNamedItem("severity").getNodeValue());
                    explicitSeverity = true;
                }
                catch (Exception ex)
                {
                    SystemLog.log(ex);
                }
            }
        }

        // Parse the elements (<desc> and <hint>)
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Text, comment and whitespace nodes between elements are skipped; only <desc> and
            // <hint> elements count.
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (child.getNodeName().equals("desc"))
            {
                // If several <desc> elements appear, the last one wins.
                description = getElementNodeText(child);
                continue;
            }
            
            if (child.getNodeName().equals("hint"))
            {
                hintList.add(getElementNodeText(child));
                continue;
            }
        }

        // If cannot parse anything from error XML, create an error
        // by using the error XML text as the error message.
        if (errorCode == 0)
        {
            // A missing or unparsable id, or an id of 0, is replaced by code 301, and the
            // description becomes a dump of the whole error node. Any <desc> text parsed above is
            // discarded.
            errorCode = 301;
            StringBuilder sb = new StringBuilder();
            XmlHelper.dumpTree(node, sb, "");
            description = sb.toString();
        }
    }

    /**
     * @category XML Parse Helpers
     */
    
    /**
     * Retrieves the text of the first child text node for the given element
     * node.
     *
     * @param node
     *            The {@link Node} used to retrieve the text from.
     *
     * @return The text of the first child text node for the given element node.
     */
    private String getElementNodeText(Node node)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Only the first text child is returned, so text split by a CDATA section or a child
            // element is cut short.
            if (child.getNodeType() == Node.TEXT_NODE)
                return child.getNodeValue();
        }
        // An element with no text child gives an empty string rather than null.
        return "";
    }

    /**
     * Adds a hint to be displayed to the user to help with fixing this error.
     * For example, the hint could be to let the user know that the device
     * does not support an RCI command that the client is trying to perform.
     *
     * @param hint
     *            The hint displayed to the user.
     */
    public void addHint(String hint)
    {
        hintList.add(hint);
    }
    
    /**
     * @category Accessors
     */
    
    /**
     * Retrieves the context of the RCI command that caused this error.
     *
     * @return The context of the RCI command that caused this error.
     */
    public String getContext()     { return context; }
    
    /**
     * Retrieves the error code.
     *
     * <p>Error ID returned from the RCI command.</p>
     *
     * @return The error code.
     */
    public int getErrorCode()  { return errorCode; }
    
    /**
     * Retrieves the error severity.
     *
     * @return Error severity, see {@link #getErrorCode()}
     */
    public int getSeverity()   { return severity; }
    
    /**
     * Retrieves the error description.
     *
     * <p>The Digi device usually includes a human readable description of the 
     * problem with the error.</p>
     *
     * @return The error description.
     */
    public String getDescription()   { return description; }
    
    /**
     * Retrieves a collection of hints describing workarounds to the problem. 
     *
     * <p>The Digi device usually includes a human readable suggestion that
     * describes how to retry the RCI operation.</p>
     *
     * @return A collection of hints describing workarounds to the problem.
     * 
     */
    public Collection getHints()
    {
        return hintList;
    }

    /**
     * Returns a string representation of the error information.
     *
     * @return String representation of the error data.
     */
    public String toString()
    {
        // Example: context "query_setting", code 1, description "bad" with hints "a" and "b" gives
        // "query_setting_1:bad(a, b)".
        String result = context + "_" + errorCode + ":" + description;

        if (hintList.size() > 0)
        {
            result += "(";
            for (Iterator it = hintList.iterator(); it.hasNext(); )
            {
                String hint = (String)it.next();
                result += hint;
                if (it.hasNext())
                    result += ", ";
            }
            result += ")";
        }
        return result;
    }
    
    /**
     * @category XML
     */
    
    /**
     * Creates the XML representation of this RCI command error.
     *
     * @param xml
     *            Buffer to which the XML output is appended.
     * @param indent
     *            Prefix used at the beginning of each line of the output.
     */
    public void toXml(StringBuilder xml, String indent)
    {
        String cmd = "";
        
        xml.append(indent).append(cmd);
        xml.append("<").append("error");
        // An id that came from neither the constructor nor a successful parse is left out, so
        // reparsing the output would give code 301 again.
        if (explicitErrorCode)
            xml.append(" ").append("id").append("=\"").
                append(errorCode).append("\"");
        else
            xml.append("");
        if (explicitSeverity)
            xml.append(" ").append("severity").append("=\"").
                append(severity).append("\"");
        else
            xml.append("");
        xml.append(">\n");

        for (int i = 0; i < hintList.size(); i++)
        {
            xml.append(indent).append(cmd).append("  <");
            xml.append("hint").append(">");
            // Hint and description text is XML escaped before it is appended.
            xml.append(KvpField.encodeXml(String.valueOf(hintList.get(i))));
            xml.append("</").append("hint").append(">\n");
        }

        // An empty or null description writes no <desc> element.
        if (description != null && description.length() > 0)
        {
            xml.append(indent).append(cmd).append("  <");
            xml.append("desc").append(">");
            xml.append(KvpField.encodeXml(description));
            xml.append("</").append("desc").append(">\n");
        }
        
        xml.append(indent).append(cmd);
        xml.append("</").append("error").append(">\n");
    }

    /**
     * Creates the {@link KvpNode} representation of this RCI command error.
     *
     * @return The {@link KvpNode} representation of this RCI command error.
     */
    public KvpNode toNode()
    {
        KvpNode error = new KvpNode("error");
        if (explicitErrorCode)
            error.setAttribute("id", new Integer(errorCode).toString());
        if (explicitSeverity)
            error.setAttribute("severity", new Integer(severity).toString());
        for (int i = 0; i < hintList.size(); i++)
            error.addChild(new KvpNode("hint", (String)hintList.get(i), 1));
        if (description != null && description.length() > 0)
            error.addChild(new KvpNode("desc", description, 1));
        return error;
    }
}
