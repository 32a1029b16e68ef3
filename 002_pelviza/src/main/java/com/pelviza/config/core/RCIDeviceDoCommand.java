package com.pelviza.config.core;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Implementation of the  "Do Command command" (do_command).
 * See RCI documentation for more information.
 * The target attribute of the command needs to be set with the target.
 */
public final class RCIDeviceDoCommand extends RciDeviceCommandImpl {

  /**
   * Constructor.
   * 
   * @param targetAddress Identify the address of the end device to run the
   *        command on.
   * @param commands the subcommands to run on the target
   * 
   * <b>Pre-condition</b>: The targetAddress and commands are valids.
   * <b>Post-condition:</b> The command instance correctly formed.
   */
  public RCIDeviceDoCommand(String targetAddress, List<RciCommand> commands) {
    // The subcommands are wrapped under one new KvpNode, and that wrapper becomes the parameters,
    // so each subcommand ends up one level below it.
    super("do_command", "do_command");
    // The target attribute names the end device the subcommands run on.
    addAttribute("target", targetAddress);
    KvpNode command = new KvpNode();
    // Order is kept: subcommands appear in list order. An empty list yields an empty wrapper node,
    // and a null list throws NullPointerException.
    for (int i = 0; i < commands.size(); i++)
      command.addChild(getCommandNode((RciCommand)commands.get(i)));
    setParameters(command);
 }

  /**
   * Constructor.
   * 
   * @param targetAddress Identify the address of the end device to run the
   *        command on.
   * @param subcommand the Network Manager Schema command (without RCI Schema 
   *        and command elements added)
   * 
   * <b>Pre-condition</b>: The targetAddress and subcommand are valids.
   * <b>Post-condition:</b> The command instance correctly formed.
   */
  public RCIDeviceDoCommand(String targetAddress, RciCommand subcommand) {
    super("do_command", "do_command");
    addAttribute("target", targetAddress);
    // A single subcommand becomes the parameters directly, with no wrapper node as in the list
    // constructor.
    setParameters(getCommandNode(subcommand));
  }
  
  /**
   * Constructor.

   * @param xmlConfigurationCommand the Network Manager Schema command (without RCI Schema 
   *        and command elements added)
   * 
   * <b>Pre-condition</b>: The command node is valid.
   * <b>Post-condition:</b> The command instance correctly formed.
   */
  public RCIDeviceDoCommand(KvpNode xmlConfigurationCommand) {
    super("do_command", "do_command", xmlConfigurationCommand);
  }

  /**
   * Constructor.
   * 
   * @param nodeConfiguration XML document from which construct the command.
   * 
   * <b>Pre-condition</b>: The configuration node is valid.
   * <b>Post-condition:</b> The command instance correctly formed.
   */
  public RCIDeviceDoCommand(Node nodeConfiguration) {
    super("do_command", "do_command",nodeConfiguration);
  }

  /**
   * Builds a node from the tag, attributes and parameters of a subcommand.
   *
   * @param subcommand the command to convert
   */
  private KvpNode getCommandNode(RciCommand subcommand) {
    // Copies only the tag, the attributes and the parameters; the version and results of the
    // subcommand are not carried over.
    KvpNode subcommandNode = new KvpNode();
    subcommandNode.setName(subcommand.getTag());
    Iterator attributes = subcommand.getAttributes().entrySet().iterator();
    while (attributes.hasNext()) {
      Map.Entry attribute = (Map.Entry)attributes.next();
      // Keys and values are cast to String, so a non-String entry in the attribute map throws
      // ClassCastException.
      subcommandNode.setAttribute((String)attribute.getKey(),(String)attribute.getValue());
    }
    // A command without parameters becomes an element that holds attributes only.
    if (null != subcommand.getParameters())
      subcommandNode.addChild(subcommand.getParameters());
    return subcommandNode;
  }
  // TODO add a collection of the recently executed commands (its results)
  
  public void setGetLatestOption(boolean getLatestSettings) {
    // true sets action="get_latest"; false removes it.
    if (getLatestSettings) {
      addAttribute("action", "get_latest");
    } else {
      removeAttribute("action");
    }
  }

  public boolean hasGetLatestOption() {
    String option = (String)commandAttributes.get("action");
    return ((option != null) && (option.equals("get_latest"))) ;
  }

}
