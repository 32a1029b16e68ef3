/*
 * Builds zigbee RCI commands, sends each through RciHandler.rciRequest, and turns the replies into
 * a boolean, a Gateway, a PAN string or a list of Node objects. The two DOM-parsing methods walk
 * fixed nesting levels below the root element and map child element names onto setters. When
 * parsing fails they log the exception and return whatever they had built, but I/O errors from the
 * request itself still reach the caller. main prints the settings of the gateway named by system
 * properties.
 */
package com.pelviza.zigbee.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RciRequest {
	
	private static Logger logger = Logger.getLogger(RciRequest.class.getName());
	
	public static void main(String []args) throws IOException{
		Gateway myGateway = query_settingOnGateway(RciHandler.gatewayHost(), System.getProperty("RciUserName", "root"), System.getProperty("RciPassword", "<password>"));
		System.out.println(myGateway);
	}

	/**
	 * The address is placed into the addr attribute as given, without XML escaping.
	 */
	public static boolean query_stateOnGateway(String ipAddress,String user, String password, String address) throws MalformedURLException,
			IOException {
		
		String request = "<rci_request version=\"1.0\"><do_command target=\"zigbee\"><query_state addr=\"" + 
						 address + "\"></query_state></do_command></rci_request>";
		String reply;
		
		reply = RciHandler.rciRequest(ipAddress, user, password, request);

		// A plain substring test: any reply containing "error" or "invalid" anywhere, even inside
		// a value, gives false, as does an empty reply.
		if (!reply.equals("") && !reply.contains("error") && !reply.contains("invalid")) {
			return true;
		}
		return false;
	}

	public static Gateway query_settingOnGateway(String ipAddress,String user, String password) throws IOException{
		
		String request = "<rci_request version=\"1.0\"><do_command target=\"zigbee\"><query_setting/></do_command></rci_request>";
		String reply;
		
		reply = RciHandler.rciRequest(ipAddress, user, password, request);
		// The whole raw reply is logged at warning level before parsing.
		logger.warning(reply);
		
		Gateway gateway = new Gateway();	
		try {
		    // getBytes uses the platform default charset, so the parser sees the reply in that
		    // encoding.
		    InputSource inputSource = new InputSource(new ByteArrayInputStream(reply.getBytes()));
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // do not resolve external entities from the reply
		    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    Document document = builder.parse(inputSource);
		    
		    // Expects the rci_reply element to be the document's first child.
		    org.w3c.dom.Node rci_reply = document.getFirstChild();
		    NodeList do_command_list =  rci_reply.getChildNodes();
		    // Levels walked are rci_reply, do_command, query_setting, radio, then the setting
		    // elements. Whitespace text nodes are visited too, but they have no children and are
		    // named "#text", so they match nothing.
		    for(int a = 0; a < do_command_list.getLength(); a++){
		    	org.w3c.dom.Node do_command = do_command_list.item(a);
			    NodeList query_setting_list = do_command.getChildNodes();
			    for(int b = 0; b < query_setting_list.getLength(); b++){
			    	org.w3c.dom.Node query_setting = query_setting_list.item(b);
				    NodeList radio_list = query_setting.getChildNodes();
				    for(int c = 0; c < radio_list.getLength(); c++){
				    	org.w3c.dom.Node radio = radio_list.item(c);
					    NodeList radio_attr_list = radio.getChildNodes();
					    for(int d = 0; d < radio_attr_list.getLength(); d++){
					    	org.w3c.dom.Node radio_attr = radio_attr_list.item(d);
					    	// If a setting name appears more than once, the later value overwrites
					    	// the earlier one.
					    	String attr = radio_attr.getNodeName();
					    	//get values of attributes
					    	
					    	if(attr.equals("pan_id")){
					    		gateway.setPanID(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("broadcast_hops")){
					    		gateway.setBroadcastHops(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("scan_channels")){
					    		gateway.setScanChannels(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("scan_duration")){
					    		gateway.setScanDuration(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("join_time")){
					    		gateway.setJoinTime(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("node_id")){
					    		gateway.setNodeID(radio_attr.getTextContent());
					    	}
					    	else	if(attr.equals("discover_timeout")){
					    		gateway.setDiscoverTimeout(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("aggregation")){
					    		gateway.setAggregation(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("power_level")){
					    		gateway.setPowerLevel(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("power_mode")){
					    		gateway.setPowerMode(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("sleep_period")){
					    		gateway.setSleepPeriod(radio_attr.getTextContent());
					    	}
					    	else if(attr.equals("device_type")){
					    		gateway.setDeviceType(radio_attr.getTextContent());
					    	}
					    }
				    }
			    }
		    }
		    // Success path; the return below is reached only after a logged exception, with
		    // unmatched fields still "" from the Gateway constructor.
		    return gateway;
		}
		catch (ParserConfigurationException e) {
			logger.warning("ParserConfigurationException: " + e.getMessage());
		}
		catch (SAXException e) {
			logger.warning("SAXException: " + e.getMessage());			
		}
		catch (IOException e) {
			logger.warning("IOException: " + e.getMessage());
		}
		return gateway;
	}
	// Reads the PAN id straight from the reply text, without XML parsing
	public static String getGatewayPan(String ipAddress,String user, String password)throws IOException{
		// Returns "" when the reply has no "<pan_id>" or no closing tag after it.
		String request = "<rci_request version=\"1.0\"><do_command target=\"zigbee\"><query_setting></query_setting></do_command></rci_request>";
		String reply, subStr = "";
		
		reply = RciHandler.rciRequest(ipAddress, user, password, request);
		
		if(reply.contains("<pan_id>")){
			// Adding 8 skips the "<pan_id>" tag itself. For "<pan_id> 0x1A2B </pan_id>" the text
			// is trimmed to "0x1A2B", and the prefix check then yields "1A2B"; "0X" is stripped
			// too because of the lower-casing.
			int index = reply.indexOf("<pan_id>") + 8;
			int end = reply.indexOf("</pan_id>", index);
			if(end >= 0){
				subStr = reply.substring(index, end).trim();
				if(subStr.toLowerCase().startsWith("0x")){
					subStr = subStr.substring(2);
				}
			}
		}
		
		return subStr;
	}

	/**
	 * Sends a discover command and returns one Node per device element found three levels below
	 * the root. On a parse error the list holds the nodes added so far.
	 */
	public static LinkedList<Node> discoverOnGateway(String ipAddress,String usr, String pswd)throws MalformedURLException, IOException{
		
		String request = "<rci_request version=\"1.0\"><do_command target=\"zigbee\"><discover/></do_command></rci_request>";
		String reply;

		reply = RciHandler.rciRequest(ipAddress, usr, pswd, request);
		LinkedList<Node> discoveredNodes = new LinkedList<Node>();
		
		// Reassigned for each device element, so every list entry is a distinct Node.
		Node newNode = null;
		
		try {
		    InputSource inputSource = new InputSource(new ByteArrayInputStream(reply.getBytes()));
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // do not resolve external entities from the reply
		    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    Document document = builder.parse(inputSource);
		    
		    org.w3c.dom.Node rci_reply = document.getFirstChild();
		    NodeList do_command_list =  rci_reply.getChildNodes();
		    for(int a = 0; a < do_command_list.getLength(); a++){
		    	org.w3c.dom.Node do_command = do_command_list.item(a);
			    NodeList discover_list = do_command.getChildNodes();
			    for(int b = 0; b < discover_list.getLength(); b++){
			    	org.w3c.dom.Node discover = discover_list.item(b);
				    NodeList device_list = discover.getChildNodes();
				    for(int c = 0; c < device_list.getLength(); c++){
				    	org.w3c.dom.Node device = device_list.item(c);
				    	// Skips the whitespace text between device elements, which would otherwise
				    	// add empty Node entries.
				    	if(device.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE){
				    		continue;
				    	}
					    NodeList device_attr_list = device.getChildNodes();
					    newNode = new Node();
					    for(int d = 0; d < device_attr_list.getLength(); d++){
					    	org.w3c.dom.Node device_attr = device_attr_list.item(d);
					    	String attr = device_attr.getNodeName();
					    	// get value of specific attributes
							if(attr.equals("type")){
								String value = device_attr.getTextContent();
								// "0" maps to coordinator and "1" to router; every other value
								// maps to end node. A device without a type element keeps the null
								// type from Node().
								if("0".equals(value)){
									newNode.setType(Node.Type.COORDINATOR);
								} else if("1".equals(value)){
									newNode.setType(Node.Type.ROUTER);
								} else{
									newNode.setType(Node.Type.END_NODE);
								}
							}else if(attr.equals("ext_addr")){
								
								// Drops every "!" and upper-cases the rest, so "ab:cd!" becomes
								// "AB:CD".
								newNode.setExtAddress(device_attr.getTextContent().replace("!", "").toUpperCase());
							}else if(attr.equals("net_addr")){
								newNode.setNetAddress(device_attr.getTextContent());
							}else if(attr.equals("parent_addr")){
								newNode.setParentAddress(device_attr.getTextContent());
							}else if(attr.equals("node_id")){
								newNode.setNodeID(device_attr.getTextContent());
							}
					    }
					    // Added even when none of its children matched, leaving its strings "" and
					    // its type null.
					    discoveredNodes.add(newNode);
				    }
			    }
		    }
		    return discoveredNodes;
		}catch (ParserConfigurationException e) {
			logger.warning("ParserConfigurationException: " + e.getMessage());
		}catch (SAXException e) {
			logger.warning("SAXException: " + e.getMessage());			
		}catch (IOException e) {
			logger.warning("IOException: " + e.getMessage());
		}		
		// Reached only after a logged exception, returning the nodes parsed before the failure.
		return discoveredNodes;
	}
}
