/*
 * Builds a set_descriptor request for one Zigbee node, with addr on the command tag; the
 * parameters are one element named by the descriptor type, wrapping a description element that
 * holds the new text.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Updates the name and location descriptors of a Zigbee device.
 */
public class RCIDeviceZigbeeSetDescriptorCommand extends RciDeviceCommandImpl
{

	public RCIDeviceZigbeeSetDescriptorCommand(String addr, RciDeviceProtocol.ZigbeeDescriptors descriptorType, String description)
	{
		super("set_descriptor", "set_descriptor");
		addAttribute("addr", addr);
		KvpNode descType = new KvpNode();
		descType.setName(descriptorType.toString());
		KvpNode desc = new KvpNode();
		desc.setName("description");
		desc.setStringValue(description);
		descType.addChild(desc);
		setParameters(descType);
	}
	
	public RCIDeviceZigbeeSetDescriptorCommand(Node command)
	{
		super("set_descriptor","set_descriptor",command);
	}
	

}
