package com.pelviza.config.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

/**
 * The RCI commands are of two types: requests and results.
 * Requests and results contain all the attributes for the RCI commands and all the
 * basic information held by requests and results: tag, id, target and group.
 * The interface to access these information will be together.
 */
public interface RciCommand {
  /**
   * getName
   * Returns the name of the command.
   * For example, for the request:
   * <rci_request> <do_command target="Display Name"/></rci_request>
   * <CENTER><TABLE BGCOLOR="ffffff"><TR><TD NOWRAP></TD></TR></TABLE></CENTER>
   * <br>The names of the command is:
   * <br>do_command
   *
   * @return the name of the command
   *
   */
  public String getName();

  /**
   * getTag
   * Returns the tag of the command.
   * For example, for the request:
   * <CENTER><TABLE BGCOLOR="ffffff"><TR><TD NOWRAP>
   * <br><rci_request>
   * <br> <do_command target="Display Name"/>
   * <br></rci_request>
   * </TR></TD></TABLE></CENTER>
   * <br>The tag of the command is:
   * <br>do_command
   *
   * @return the tag of the command
   *
   */
  public String getTag();

  /**
   * getParameters
   * Returns a node that is the corresponding Network Manager XMLConfigurationSchema for the command.
   * This parameter is a K.V.P. (KvpNode).
   * The K.V.P. corresponding to the parameters of the request or the
   * result, excluding the command tag.
   * For example, for the request:
   * <br><do_command target="Display Name"> # K.V.P.
   * <br> <wan id="1">
   * <br>  <state>enabled</state>
   * <br> </wan >
   * <br> <wan id="2"/>
   * <br></do_command>
   *
   * @return the parameters of the command as a XML node
   *
   */
  public KvpNode getParameters();

  /**
   * getVersion
   * Returns the version of the command.
   * Read from the XML B.N.F. command version.
   *
   * @return the version of the command
   *
   */
  public String getVersion();

  /**
   * getResult
   * Returns the result object of the command.
   * If there is not result it creates and assigns one.
   *
   * @return a result object
   *
   */
  public RciCommandResult getResult();

  /**
   * clearResult
   * Deletes the result object of the command.
   *
   */
  public void clearResult();

  /**
   * addAttribute
   * Adds an attributes to the command attributes.
   *
   * @param attributeName   the name of the attribute
   * @param attribute       attribute you want to gain access to
   *
   */
  public void addAttribute(String attributeName, String attribute);

  /**
   * addAttributes
   * Adds all the given parameters to the attributes hashtable of the command.
   * @param possibleAttributes attributes key-value pairs
   * The target node, the id and the group are the reserved attributes group.
   *
   */
  public void addAttributes(HashMap possibleAttributes);

  /**
   * clearAttributes
   * Deletes all the attributes from the command.
   *
   */
  public void clearAttributes();

  /**
   * getAttributes
   * Returns all the attributes of the command.
   *
   * @return all the attributes of the command as a hashtable
   *
   */
  public HashMap getAttributes();

  /**
   * addError
   * Add an error to the collection of errors.
   * Normally called during post processing analysis.
   *
   */
  public void addError(RciCommandError error);

  /**
   * addProcessingError
   * Helper method.
   * Add an error to the collection of errors.
   * Creates a new error with processing error color and text.
   * Normally called during post processing analysis.
   *
   */
  public void addProcessingError(String error);

  /**
   * @param exception
   */
  public void addProcessingError(Exception exception);

  /**
   * hasErrors
   * Returns true if the command has errors, false otherwise.
   *
   * @return true if the command has errors, false otherwise
   *
   */
  public boolean hasLocalErrors();
  /**
   * hasLocalErrors covers only this command's own errors, while hasErrors is the broader check;
   * ManagedEntityImpl decides success or failure by hasErrors alone.
   */
  public boolean hasErrors();

  /**
   * getErrors
   * Returns the collection of errors.
   *
   * @return a collection of errors.
   *
   */
  public Collection getLocalErrors();
  /**
   * getLocalErrors and getErrors differ in the same way as hasLocalErrors and hasErrors.
   */
  public Collection getErrors();

// Special use methods
	/**
	 * doCommand
	 * Executes the command.
	 */
	public void doCommand();

  /**
   * setXmlFilter
   */
  public void setXmlFilter(KvpNodeFilter xmlFilter);

  /**
   * getXmlFilter
   */
  public KvpNodeFilter getXmlFilter(KvpNodeFilter filter);

  /**
   * Build the XML of the command into the buffer.
   * 
   * @param xml the buffer to append the XML to
   * @param indent the indentation to use
   * 
   */
  public void toXml(StringBuilder xml,String indent);
  /**
   * Build the node of the command.
   * Used to build custom nodes for custom commands
   * 
   * @return the command as a node (xml tree).
   * 
   */
  public KvpNode toNode();

  /**
   * Build the XML of the command result into the buffer.
   * 
   * @param xml the buffer to append the XML to
   * @param indent the indentation to use
   * 
   */
  public void resultToXml(StringBuilder xml,String indent);

  // TODO define if these are needed
  public void writeToStream(DataOutputStream out) throws IOException;
  /**
   * Results are read from a raw stream, and this method declares no IOException, unlike
   * writeToStream.
   */
  public void readResult(InputStream in);

  /**
   * In the commands here, true sets action="get_latest" and false removes the action attribute
   * altogether.
   */
  public void setGetLatestOption(boolean getLatest);

  /**
   * In the commands here, this is true only when the action attribute equals "get_latest" exactly.
   */
  public boolean hasGetLatestOption();
}
