/*
 * Builds a reboot request and reads the device's reply, overriding readResult so the reply is
 * parsed from a stream as XML.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.XmlHelper;

import java.io.InputStream;

import org.w3c.dom.Node;

public class RCIDeviceRebootCommand extends RciDeviceCommandImpl
{
	
	public RCIDeviceRebootCommand()
	{
		super("reboot", "reboot");
	}
	
	/**
	 * @param textualXmlResponse
	 *            The parsed device response for this command.
	 */
	public RCIDeviceRebootCommand(Node textualXmlResponse)
	{
		super("reboot", "reboot",
				textualXmlResponse);
	}
	

	 @Override
	 public void readResult(InputStream input) {

         Node node;
         try {
             // Only the document's first child goes to createResult; a parse or result failure is
             // logged at debug level and leaves result as it was.
             node = XmlHelper.parseDocument(input).getFirstChild();
             result = createResult(node);
         } catch (Exception e) {
             SystemLog.debug("", e);
         }
     }
	
	
}
