package com.pelviza.config.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

/**
 * The Interface for RCI command structures. An <i>RciCommand</i> contains a command name, command
 * parameters, zero or more attributes, and command results (either valid data or an error).
 * It is responsible for translating itself into XML and writing itself to a stream for transmission,
 * and reading itself from a stream to parse a response from the server.
 * 
 *
 */

public interface RciCommand
{	
	/**
	 * Gets the name of this command (e.g. "set_setting")
	 */
	public String getName();
	
	/**
	 * Gets the XML tag of this command when it is translated into XML
	 */
	public String getTag();

	/**
	 * Gets the parameters that will be translated into XML and sent to the recipient
	 */
	public KvpNode getParameters();
	
	/**
	 * Gets the RCI Protocol version that will be used with this command (e.g. "1.1")
	 */
	public String getVersion();
	
	/**
	 * Gets the result of this command, if it has been executed, null otherwise
	 */
	public RciCommandResult getResult();
	
	/**
	 * Reset the result to "blank"
	 */
	public void clearResult();
	
	/**
	 * Add an attribute that will be added to the command tag when it is converted to XML 
	 * (for a command, the "<i>tag</i>" would replace the name, for example <i>&lt;set_setting my_attr="my_value"&gt;</i>)
	 */
	public void addAttribute(String attribute, String value);
	
	/**
	 * Add a set of attributes to this command; each entry in the HashMap will be
	 * added as a separate attribute
	 */
	public void addAttributes(HashMap attributes);
	
	/**
	 * Clear attributes set on this command.
	 */
	public void clearAttributes();
	
	
	/**
	 * @return The attributes that will be added to the command tag
	 */
	public HashMap getAttributes();
	
	/**
	 * Adds an error to the command's result. This is done in the event the com.pelviza.config encounters errors
	 * preparing the command structure for transmission (para_err). In most cases an error would only be
	 * added to a command object AFTER the {@link #doCommand()} function has been called.
	 *
	 */
	public void addError(RciCommandError error);
	
	/**
	 * Adds a processing error to the command. This is distinct from an error sent back by the server
	 * in that it was generated locally rather than decoded from an XML response.
	 * @param text The description of the error
	 */
	public void addProcessingError(String text);
	
	/**
	 * Adds a processing error to the command. This is distinct from an error sent back by the server
	 * in that it was generated locally rather than decoded from an XML response.
	 * @param t Causes the full stack trace to be included in the error description
	 */
	public void addProcessingError(Exception t);
	
	/**
	 * Determine whether the command's result contains any errors
	 */
	public boolean hasErrors();
	
	/**
	 * Determines if there were any local processing errors while doing this command (as distinct
	 * from an error returned by the device)
	 * 
	 */
	public boolean hasLocalErrors();
	
	
	/**
	 * Gets the command errors in the result (if any)
	 */
	public Collection getErrors();
	

	/**
	 * Gets the local processing errors for this command (if any)
	 */
	public Collection getLocalErrors();

	/**
	 * Executes this RCI command on the target device (this command is usually overridden by 
	 * the more specific subclasses of RciCommand). <i>doCommand()</i> should <b>never</b>
	 * throw an exception. It should instead populate the command's result data structure with
	 * the results returned by the device, or records a set of probing errors using 
	 * {@link #addProcessingError(String)} or {@link #addProcessingError(Exception)}.
	 */
	public void doCommand();


	/**
	 * Sets a filter that toXml passes to the parameter tree when writing children.
	 */
	public void setXmlFilter(KvpNodeFilter filter);
	
	/**
	 * The argument is not used by the implementation in RciCommandImpl, which simply returns the
	 * stored filter.
	 */
	public KvpNodeFilter getXmlFilter(KvpNodeFilter filter);

	/**
	 * Translates this command into XML
	 */
	public void toXml(StringBuilder sb, String indent);
	
	/**
	 * Returns an unnamed root node that wraps a node named by the tag, holding attributes,
	 * parameters and result data.
	 */
	public KvpNode toNode();

	
	/**
	 * Generates an XML representation of the command's results (if there are any)
	 */
	public void resultToXml(StringBuilder sb, String indent);
	
	/**
	 * Writes this command to the data stream as XML. First the XML header should be written,
	 * for example 
	 * <pre>
	 * &lt;rci_request version="1.1"&gt;
     *   ...command data...
	 * &lt;/rci_request&gt;
	 * </pre>
	 * and the command data & parameters should come between the tags. The stream should 
	 * <b>not</b> be flushed after writing
	 * @param os The output stream
	 */
	public void writeToStream(DataOutputStream os) throws IOException;
	
	/**
	 * Using the existing XML parser, read the server response from the data stream,
	 * parse it and generate the results structure; you may create an
	 * {@link RciCommandResult} object, but the created result should be returned from
	 * {@link #getResult()} for any subsequent queries. If the XML is at any point invalid,
	 * it should be ignored (you may optionally log a processing error).
	 * @param is Input stream
	 */
	public void readResult(InputStream is);
	
}
