package com.pelviza.config.core;

import java.util.Collection;

/**
 * The RCI Command <i>results</i> interface is used to indicate the results of executing
 * the command. This structure includes the command result data (typically in the form of
 * an XML-like structure) and any errors that were generated during the execution process.
 * 
 * As with the {@link RciCommand} interface, the responsibility for reading and writing
 * itself from XML is left up to the implementing class.
 * 
 *
 */
public interface RciCommandResult 
{

	/**
	 * Generates an XML version of the result (or some human-readable approximation thereof).
	 * Note that this text may not be the XML response. A common implementation might be to 
	 * call {@link RciCommand#toXml(StringBuilder, String)} followed by the results 
	 */
	public void toXml(StringBuilder sb, String indent);
	
	/**
	 * Determine whether the command had any errors
	 */
	public boolean hasErrors();
	
	/**
	 * Determine whether the command had any local errors 
	 */
	public boolean hasLocalErrors();
	
	/**
	 * Get the set of generated command errors
	 */
	public Collection getErrors();
	
	/**
	 * Get the set of generated local processing errors
	 */
	public Collection getLocalErrors();
	
	/**
	 * Adds a command error to the result
	 */
	public void addError(RciCommandError err);
	
	/**
	 * Clears any results and/or errors
	 */
	public void clear();
}
