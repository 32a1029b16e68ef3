package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class RciCommandResultImpl.
 */
public class RciCommandResultImpl implements RciCommandResult {

    /** The error list. */
    ArrayList topLevelErrorList;

    /** The result data container. */
    KvpNode resultData;

    /** The command. */
    RciCommandImpl command;

    /** Flag that tells whether we should write only changed results. */
    boolean writeOnlyChangedResults = false;

    /**
     * Constructor for RciCommandResultImpl.
     * 
     * @param command
     *            the command
     */
    public RciCommandResultImpl(RciCommandImpl command) {
        // The default result starts with an empty, non-null data container, so methods that
        // dereference resultData without a check work on it.
        this(command, new KvpNode());
    }

    /**
     * Constructor for RciCommandResultImpl.
     * 
     * @param command
     *            the command
     * @param results
     *            the results
     */
    public RciCommandResultImpl(RciCommandImpl command, KvpNode results) {
        // Capacity 1 because a result usually carries no more than one top-level error.
        topLevelErrorList = new ArrayList(1);
        this.command = command;
        this.resultData = results;
    }

    /**
     * Constructor for RciCommandResultImpl.
     * 
     * @param command
     *            - command
     * @param error
     *            - error
     */
    public RciCommandResultImpl(RciCommandImpl command, Exception error) {
        this(command);
        addProcessingError(error);
    }

    /**
     * Creates a Result from an Error
     * 
     * @param command
     *            - command
     * @param error
     *            - error
     */
    public RciCommandResultImpl(RciCommandImpl command, RciCommandError error) {
        this(command);
        addError(error);
    }

    /**
     * Creates an RciCommandResultImpl which parses the reply doc for this
     * command
     * 
     * @param command
     *            - command
     * @param replydoc
     *            - replydoc
     */
    public RciCommandResultImpl(RciCommandImpl command, Node replydoc) {
        this(command);
        // Errors found while reading the reply headers are added to this result before the
        // command's own data is parsed.
        Node command_xml = parseCommandReplyHeaders(command.getTag(), replydoc);
        // With a wrong root tag or no matching child, the data container stays empty and only
        // errors remain.
        if (command_xml != null) {
            resultData.parseChildren(command_xml);
        }
    }

    /**
     * Compares this result with another.
     * 
     * @param o
     *            the other result
     * @return true, if the other result is equal to this.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RciCommandResultImpl)) return false;

        RciCommandResultImpl result = (RciCommandResultImpl) o;
        // Commands are compared only by class, so two results from different instances of the same
        // command type can be equal.
        if (!command.getClass().equals(result.command.getClass())) return false;
        if (!resultData.equals(result.resultData)) return false;

        return topLevelErrorList.equals(result.topLevelErrorList);
    }

    /**
     * @see com.pelviza.config.core.RciCommandResult#clear()
     */
    public void clear() {
        // resultData can be null after setResultData(null), unlike topLevelErrorList, which is
        // always set.
        if (resultData != null) {
            resultData.clear();
        }
        topLevelErrorList.clear();
        writeOnlyChangedResults = false;
    }

    /**
     * Gets the results container
     * 
     * @return the result data container for this result
     */
    public KvpNode getResultData() {
        return resultData;
    }

    /**
     * Sets the results container
     * 
     * @param values
     *            the result data container for this result
     */
    public void setResultData(KvpNode values) {
        resultData = values;
    }

    /**
     * Checks if a result has errors.
     * 
     * @return true, if errors exist.
     */
    public boolean hasErrors() {
        // This dereferences resultData without a null check, so a result whose data was set to
        // null throws here.
        return !topLevelErrorList.isEmpty() || resultData.hasErrors();
    }

    /**
     * This function returns whether this result has local errors. Local errors
     * are the ones that are not part of the result data.
     * 
     * @return true, if there are local errors, false otherwise.
     */
    public boolean hasLocalErrors() {
        return !topLevelErrorList.isEmpty();
    }

    /**
     * @see com.pelviza.config.core.RciCommandResult#getErrors()
     */
    public Collection getErrors() {
        // Copies the list so that adding the data errors does not change the top-level list.
        ArrayList result = (ArrayList) topLevelErrorList.clone();
        result.addAll(resultData.getErrors());
        return result;
    }

    /**
     * @see com.pelviza.config.core.RciCommandResult#getLocalErrors()
     */
    public Collection getLocalErrors() {
        // Returns the live list, so changes by the caller change this result.
        return topLevelErrorList;
    }

    /**
     * Adds an error.
     * 
     * @param error
     *            the error
     */
    public void addError(RciCommandError error) {
        topLevelErrorList.add(error);
    }

    /**
     * Adds a processing error.
     * 
     * @param errmsg
     *            - errmsg
     */
    void addProcessingError(String errmsg) {
        // Processing errors have an empty first argument, id 300 and severity ERROR.
        addError(new RciCommandError("", RciProtocol.SERVER_PROCESSING_ERROR_ID,
                RciProtocol.ERROR, errmsg));
    }

    /**
     * Adds a processing error.
     * 
     * @param error
     *            - the error
     */
    void addProcessingError(Exception error) {
        // A null exception message is passed on unchanged.
        addProcessingError(error.getMessage());
    }

    /**
     * Returns the error conditions converted to a KVP Node
     * 
     * @return kvpnode
     */
    public KvpNode getErrorData() {
        KvpNode root = new KvpNode();
        for (Iterator it = topLevelErrorList.iterator(); it.hasNext();) {
            RciCommandError error = (RciCommandError) it.next();
            root.addChild(error.toNode());
        }
        return root;
    }

    /**
     * Sets the flag that tells whether we should write only changed results.
     * 
     * @param b
     *            the new flag
     */
    public void setWriteOnlyChangedResults(boolean b) {
        writeOnlyChangedResults = b;
    }

    /**
     * Converts the command itself or the error conditions to RCI replydoc XML
     * 
     * @param buffer
     *            - buffer
     * @param indent
     *            - indent
     */
    public void toXml(StringBuilder buffer, String indent) {
        // command is used here without a null check, even though the command tag lines below check
        // it.
        buffer.append(indent + '<' + RciProtocol.REPLY_DOC + " version=\""
                + command.getVersion() + "\">\n");
        // When top-level errors exist, only they are written and the command element and its data
        // are left out.
        if (topLevelErrorList.size() > 0) {
            for (Iterator it = topLevelErrorList.iterator(); it.hasNext();) {
                RciCommandError error = (RciCommandError) it.next();
                error.toXml(buffer, indent + "  ");
            }
        } else {
            // <response_command>
            if (command != null) {
                buffer.append(indent + "  <" + command.getTag() + ">\n");
            }
            // elements
            if (resultData != null) {
                // Data is indented two levels, one deeper than the command tag, so it nests inside
                // it.
                this.resultData.childrenToXml(buffer, indent + "    ", writeOnlyChangedResults);
            }
            // </response_command>
            if (command != null) {
                buffer.append(indent + "  </" + command.getTag() + ">\n");
            }
        }
        buffer.append(indent + "</" + RciProtocol.REPLY_DOC + ">\n");
    }

    /**
     * Parses command response headers from a replydoc and adds error structures
     * to the result. Returns the Node for this command, or null if none exists
     * 
     * @param command_tag
     *            - command_tag
     * @param rootnode
     *            - rootnode
     * @return Node
     */
    Node parseCommandReplyHeaders(String command_tag, Node rootnode) {
        Node command_xml = null;

        String tag = rootnode.getNodeName();
        // Any root other than rci_reply is logged, recorded as a processing error, and yields no
        // command node.
        if (!tag.equals(RciProtocol.REPLY_DOC)) {
            String errmsg = "RciParsingError: Expected rci_reply msg but got " + tag;
            SystemLog.debug(errmsg);
            addProcessingError(errmsg);
            return null;
        }

        // search for the command result in all the children of the reply doc
        NodeList nl = rootnode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);

            // Text, comment and other non-element children, such as whitespace between tags, are
            // skipped.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            // If the command tag appears more than once, the last match wins.
            if (node.getNodeName().equals(command_tag)) {
                command_xml = node;
            } else {
                // Allow error conditions present at the reply doc level
                // (outside of the command response) to still be supported
                addError(new RciCommandError("", node));
            }
        }

        return command_xml;
    }

    /**
     * Returns the XML reply document. Equivalent of calling
     * {@link #toXml(StringBuilder, String)} with an empty indent.
     * 
     * @return XML string.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        toXml(buf, "");
        return buf.toString();
    }
}
