package com.pelviza.config.core;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Device command that wraps other commands in a <code>do_command</code> request.
 */
public final class RCIDeviceDoCommand extends RciDeviceCommandImpl
{

	
	/**
	 * 
	 * @param addressToDo
	 *            The address of the target device.
	 * @param commandsToDo
	 *            A <code>Collection</code> of the <code>RciCommand</code>
	 *            objects to perform in this <code>do_command</code> request.
	 */
	public RCIDeviceDoCommand(String addressToDo, List<RciCommand> commandsToDo)
	{
		// Each command is wrapped in one child node under a shared parent, in list order.
		super("do_command",
				"do_command");
		this.addAttribute("target", addressToDo);
		// Ok, now add the commands that we have in the param...
		KvpNode temp = new KvpNode();
		// An empty list still sends a parameters node with no children.
		for (int i = 0; i < commandsToDo.size(); ++i)
		{
			temp.addChild(this.getCommandNode(commandsToDo.get(i)));
		}
		this.setParameters(temp);
	}
	

	/**
	 * 
	 * @param addressToDo
	 *            The address of the target device.
	 * @param commandToDo
	 *            The <code>RciCommand</code> object to perform in this
	 *            <code>do_command</code> request.
	 */
	public RCIDeviceDoCommand(String addressToDo, RciCommand commandToDo) {
		// For a single command, the command node itself becomes the parameters, with no extra
		// wrapper.
		super("do_command", "do_command");
		this.addAttribute("target", addressToDo);
		// Ok, now add the command that we have in the param...
		this.setParameters(this.getCommandNode(commandToDo));
	}

	/**
	 * 
	 * @param textualXmlResponse
	 *            A preparsed <code>KvpNode</code> tree representation of a
	 *            device command response that begins with the
	 *            <code>do_command</code> tags.
	 */
	public RCIDeviceDoCommand(KvpNode textualXmlResponse)
	{
		super("do_command",
				"do_command", textualXmlResponse);
	}
	
	/**
	 * 
	 * @param textualXmlResponse
	 *            A preparsed <code>Node</code> tree representation of a
	 *            device query response that begins with the
	 *            <code>do_command</code> tags.
	 */
	public RCIDeviceDoCommand(Node textualXmlResponse)
	{
		super("do_command",
				"do_command", textualXmlResponse);
	}

	/**
	 * 
	 * @param command
	 *            The <code>RciCommand</code> object to convert into a
	 *            <code>KvpNode</code> object.
	 * @return a <code>KvpNode</code> representation of the
	 *         <code>RciCommand</code>
	 */
	private KvpNode getCommandNode(RciCommand command) {
		final KvpNode result;
		result = new KvpNode();
		// Copies the tag, all attributes and any parameter tree; other parts of the command are
		// not carried over.
		result.setName(command.getTag());
		// the attributes
		Iterator<Map.Entry<String, String>> itr = command.getAttributes()
				.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (itr.hasNext()) {
			entry = itr.next();
			result.setAttribute(entry.getKey(), entry.getValue());
		}
		// and the parameters should they be
		if (null != command.getParameters()) {
			// The command's parameter tree is attached as the node's child, without a copy.
			result.addChild(command.getParameters());
		}
		return result;
	}
	
	/**
	 * Instruct the device to get the latest available result for the device
	 * query.
	 * 
	 * @param opt
	 *            The flag to instruct the devices to use the latest result.
	 */
	public void setGetLatestOption(boolean opt) {
		if (opt) {
			this.addAttribute("action",
					"get_latest");
		} else {
			this.removeAttribute("action");
		}
	}

	/**
	 * Get whether the flag has been set to get the latest result for the device
	 * query.
	 * 
	 * @return if the flag has been set to get the latest result for the device
	 *         query.
	 */
	public boolean hasGetLatestOption() {

		// Only the exact value "get_latest" counts as set.
		String val = (String) this.commandAttributes
				.get("action");
		return val != null && val.equals("get_latest");
	}
}
