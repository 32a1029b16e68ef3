/*
 * Reads and writes an XML manifest that lists planned networks with their devices and, separately,
 * commissioned devices. loadManifest parses the file through populateManager, which passes each
 * network, device and radio element to its parse helper, and then remembers the file as the
 * default. saveManifest rebuilds a DOM tree from the two in-memory lists with convertToXML and
 * writes it out indented. The getters return both lists live, so callers edit them in place before
 * saving.
 */
package com.pelviza.zigbee.configuration.manifest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Manager for saving/loading manifest files.
 *
 */
public class ManifestManager {

	/**
	 * Factory method for creating a manifest object from a backing file.
	 * 
	 * @param manifestFile the manifest file to load and use in association with this manager
	 */
	public static ManifestManager loadManifest(File manifestFile) throws ManifestException {
		ManifestManager manager = new ManifestManager();
		// Parsing runs before the default file is set, so a failed load throws ManifestException
		// and no manager is returned.
		ManifestManager.populateManager(manager, manifestFile);
		manager.setDefaultFile(manifestFile);
		return manager;
	}
	
	/**
	 * Saves the manifest file this manager is currently using as the default file.
	 */
	public void saveManifest() throws ManifestException {
		// Needs a default file from loadManifest or setDefaultFile; otherwise the null default
		// makes FileOutputStream throw NullPointerException.
		this.saveManifest(this.defaultManifestFile);
	}

	/**
	 * Saves the manifest file in the specified file.
	 * 
	 * @param manifestFile the manifest file to save the manifest information to
	 */
	public void saveManifest(File manifestFile) throws ManifestException {
        try {
	        Document managerAsXML = ManifestManager.convertToXML(this);
	        
			TransformerFactory tFactory =
			TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
	
			// The braced key is an Apache-specific transformer property that sets four spaces per
			// indent level, and OutputKeys.INDENT switches indenting on.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			
			DOMSource source = new DOMSource(managerAsXML);
			// The target file is created or truncated before the transform writes the whole
			// document into it.
			FileOutputStream fos = new FileOutputStream(manifestFile);
			StreamResult result = new StreamResult(fos);
			transformer.transform(source, result);
			fos.close();
			
        } catch (ParserConfigurationException e) {
        	// Every failure is printed and rethrown as ManifestException with the cause's message,
        	// so callers handle a single exception type.
        	e.printStackTrace();
        	throw new ManifestException("Failed while saving manifest file (config error): " + e.getMessage());
        } catch (TransformerConfigurationException e) {
        	e.printStackTrace();
        	throw new ManifestException("Failed while saving manifest file (config error): " + e.getMessage());
        } catch (TransformerException e) {
        	e.printStackTrace();
        	throw new ManifestException("Failed while saving manifest file: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
        	throw new ManifestException("Failed while saving manifest file: " + e.getMessage());
		}
	}

	/**
	 * All networks that are either planned or imported. Contains all network elements under the &lt;plan&gt; section.
	 */
	private List<ManifestNetwork> plannedNetworks;
	
	/**
	 * All networks/devices that have been commissioned and are routers/end devices in other networks. Contains all 
	 * devices under the &lt;commissioning&gt; section.
	 */
	private List<ManifestDevice> commissionedDevices;
	
	/**
	 * Set by loadManifest or setDefaultFile and used by the no-argument saveManifest.
	 */
	private File defaultManifestFile;

	public ManifestManager() {
		this.plannedNetworks = new LinkedList<ManifestNetwork>();
		this.commissionedDevices = new LinkedList<ManifestDevice>();
	}

	public List<ManifestNetwork> getPlannedNetworks() {
		return plannedNetworks;
	}

	public List<ManifestDevice> getCommissionedDevices() {
		return commissionedDevices;
	}

	public File getDefaultFile() {
		return defaultManifestFile;
	}

	public void setDefaultFile(File defaultManifestFile) {
		this.defaultManifestFile = defaultManifestFile;
	}
	
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        ManifestManager manager2 = (ManifestManager)obj;
        // List equality compares element by element in order, so the same entries in a different
        // order count as different; devices compare by identifier and network ID.
        if (this.getPlannedNetworks().equals(manager2.getPlannedNetworks())
        		&& this.getCommissionedDevices().equals(manager2.getCommissionedDevices())) {
        	return true;
        } else {
        	return false;
        }
    }

	/**
	 * Converts a manifest manager into a valid manifest file XML document.
	 * 
	 * @param manifestManager the manifest manager to convert to XML
	 */
	private static Document convertToXML(ManifestManager manifestManager) throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document xmlManifest = builder.newDocument();
        
        // The manifest element is the root, and plan is added before commissioning; these are the
        // names populateManager looks for.
        Element mainManifestElement = xmlManifest.createElement("manifest");
        xmlManifest.appendChild(mainManifestElement);
        
        //  network plan
        Element networkPlanElement = xmlManifest.createElement("plan");
		for (ManifestNetwork network : manifestManager.getPlannedNetworks()) {
			Element networkElement = xmlManifest.createElement("network");
			// Network name and type go in attributes, while the description element comes first,
			// then network_settings, then one device element per device.
			networkElement.setAttribute("name", network.getNetworkIdentifier());
			networkElement.setAttribute("type", network.getNetworkType());
			Element networkSettingsElement = xmlManifest.createElement("network_settings");
			Element networkDescriptionElement = xmlManifest.createElement("description");
			Text network_desc = xmlManifest.createTextNode(network.getDescription());
			networkDescriptionElement.appendChild(network_desc);
			networkElement.appendChild(networkDescriptionElement);
			// Each setting key becomes an element name, so keys must be valid XML names or
			// createElement throws DOMException.
			for (String networkSettingKey : network.getNetworkSettings().keySet()) {
				Element networkSetting = xmlManifest.createElement(networkSettingKey);
				Text networkSettingValue = xmlManifest.createTextNode(network.getNetworkSettings().get(networkSettingKey));
				networkSetting.appendChild(networkSettingValue);
				networkSettingsElement.appendChild(networkSetting);
			}
			// The radio element sits inside network_settings after the plain settings, where
			// parseNetworkNode picks it out by name.
			Element radioSetting = xmlManifest.createElement("radio");
			radioSetting.setAttribute("adaptertype", network.getNetworkRadio().getAdapterType());
			for (String radioKey : network.getNetworkRadio().getAttributes().keySet()) {
				Element radioAttribute = xmlManifest.createElement(radioKey);
				Text radioValue = xmlManifest.createTextNode(network.getNetworkRadio().getAttributes().get(radioKey));
				radioAttribute.appendChild(radioValue);
				radioSetting.appendChild(radioAttribute);
			}
			networkSettingsElement.appendChild(radioSetting);
			networkElement.appendChild(networkSettingsElement);
			
			// Planned devices get no network attribute or timestamp, and on reload their owner
			// comes from the enclosing network's name.
			for (String deviceKey : network.getDevices().keySet()) {
				Element deviceElement = xmlManifest.createElement("device");
				deviceElement.setAttribute("identifier", deviceKey);
				deviceElement.setAttribute("type", network.getDevices().get(deviceKey).getDeviceType());
				Element deviceDescriptionElement = xmlManifest.createElement("description");
				Text device_desc = xmlManifest.createTextNode(network.getDevices().get(deviceKey).getDescription());
				deviceDescriptionElement.appendChild(device_desc);
				deviceElement.appendChild(deviceDescriptionElement);
				
				Element deviceRadioSettingElement = xmlManifest.createElement("radio");
				deviceRadioSettingElement.setAttribute("adaptertype", network.getDevices().get(deviceKey).getDeviceRadio().getAdapterType());
				for (String radioKey : network.getDevices().get(deviceKey).getDeviceRadio().getAttributes().keySet()) {
					Element radioAttribute = xmlManifest.createElement(radioKey);
					Text radioValue = xmlManifest.createTextNode(network.getDevices().get(deviceKey).getDeviceRadio().getAttributes().get(radioKey));
					radioAttribute.appendChild(radioValue);
					deviceRadioSettingElement.appendChild(radioAttribute);
				}
				deviceElement.appendChild(deviceRadioSettingElement);
				
				for (String note : network.getDevices().get(deviceKey).getNotes()) {
					Element noteElement = xmlManifest.createElement("note");
					Text noteValue = xmlManifest.createTextNode(note);
					noteElement.appendChild(noteValue);
					deviceElement.appendChild(noteElement);
				}
				
				networkElement.appendChild(deviceElement);
			}
			networkPlanElement.appendChild(networkElement);
		}
		mainManifestElement.appendChild(networkPlanElement);
		
        //  commissioned devices
        Element devicesElement = xmlManifest.createElement("commissioning");
		// Commissioned devices carry their owner in a network attribute and write a timestamp
		// before the description, radio and notes.
		for (ManifestDevice device : manifestManager.getCommissionedDevices()) {
			Element deviceElement = xmlManifest.createElement("device");
			deviceElement.setAttribute("identifier", device.getIdentifier());
			deviceElement.setAttribute("type", device.getDeviceType());
			deviceElement.setAttribute("network", device.getNetworkID());
			Element timestampElement = xmlManifest.createElement("timestamp");
			// An empty timestamp is written as an element with no text. On reload it reads back as
			// "", fails to parse, and parseDeviceNode prints its message and keeps the timestamp
			// empty.
			Text timeNode = xmlManifest.createTextNode(device.getTimestamp());
			timestampElement.appendChild(timeNode);
			deviceElement.appendChild(timestampElement);
			Element description = xmlManifest.createElement("description");
			Text descNode = xmlManifest.createTextNode(device.getDescription());
			description.appendChild(descNode);
			deviceElement.appendChild(description);

			
			Element deviceRadioSettingElement = xmlManifest.createElement("radio");
			deviceRadioSettingElement.setAttribute("adaptertype", device.getDeviceRadio().getAdapterType());
			for (String radioKey : device.getDeviceRadio().getAttributes().keySet()) {
				Element radioAttribute = xmlManifest.createElement(radioKey);
				Text radioValue = xmlManifest.createTextNode(device.getDeviceRadio().getAttributes().get(radioKey));
				radioAttribute.appendChild(radioValue);
				deviceRadioSettingElement.appendChild(radioAttribute);
			}
			deviceElement.appendChild(deviceRadioSettingElement);

			
			
			for (String note : device.getNotes()) {
				Element noteElement = xmlManifest.createElement("note");
				Text noteValue = xmlManifest.createTextNode(note);
				noteElement.appendChild(noteValue);
				deviceElement.appendChild(noteElement);
			}
			devicesElement.appendChild(deviceElement);			
		}
		mainManifestElement.appendChild(devicesElement);
		
		return xmlManifest;
	}

	/**
	 * Main loader of manifest file's information into manifest manager.
	 */
	private static void populateManager(ManifestManager manager, File manifestFile) throws ManifestException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// manifests carry no DTD; refusing one keeps external entities out
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document manifestDocument = builder.parse(manifestFile);
			// The document's first child is taken as the root, so the manifest element must come
			// first; a leading comment or processing instruction would be read in its place.
			Node manifestNode = manifestDocument.getFirstChild();
			NodeList manifestChildren = manifestNode.getChildNodes();
			// Children are matched by name ignoring case, and text nodes and unknown elements are
			// skipped; repeated plan or commissioning sections all add to the lists.
			for (int mc=0; mc < manifestChildren.getLength(); mc++) {
				Node manifestChild = manifestChildren.item(mc);
				if (manifestChild.getNodeName().equalsIgnoreCase("plan")) {
					NodeList planChildren = manifestChild.getChildNodes();
					for (int pc=0; pc < planChildren.getLength(); pc++) {
						Node networkIndexNode = planChildren.item(pc);
						if (networkIndexNode.getNodeName().equalsIgnoreCase("network")) {
							ManifestNetwork newNetwork = parseNetworkNode(networkIndexNode);
							manager.getPlannedNetworks().add(newNetwork);
						}
					}
				} else
				if (manifestChild.getNodeName().equalsIgnoreCase("commissioning")) {
					NodeList devicesNodes = manifestChild.getChildNodes();
					for (int dc=0; dc < devicesNodes.getLength(); dc++) {
						Node deviceNode = devicesNodes.item(dc);
						if (deviceNode.getNodeName().equalsIgnoreCase("device")) {
							// A missing network attribute gives "" as the owner rather than
							// failing.
							String netID = getAttribute(deviceNode, "network");
							ManifestDevice newCommissionedDevice = parseDeviceNode(deviceNode, netID);
							manager.getCommissionedDevices().add(newCommissionedDevice);
						}
					}
				}
			}
		} catch (ParserConfigurationException e) {
			// Parser and configuration errors share one message, and read errors get another.
			throw new ManifestException("Failed while parsing manifest");
		} catch (SAXException e) {
			throw new ManifestException("Failed while parsing manifest");
		} catch (IOException e) {
			throw new ManifestException("Failed reading manifest file");
		}
	}
	
	private static ManifestNetwork parseNetworkNode(Node networkNode) {
		// Missing name or type attributes become "" through getAttribute.
		String networkIdentifier = getAttribute(networkNode, "name");
		String networkType = getAttribute(networkNode, "type");
		ManifestNetwork newNetwork = new ManifestNetwork(networkIdentifier, networkType);
		
		NodeList networkChildren = networkNode.getChildNodes();
		for (int nc=0; nc < networkChildren.getLength(); nc++) {
			Node networkChild = networkChildren.item(nc);
			if (networkChild.getNodeName().equalsIgnoreCase("network_settings")) {
				NodeList networkSettings = networkChild.getChildNodes();
				for (int ns=0; ns < networkSettings.getLength(); ns++) {
					Node networkSetting = networkSettings.item(ns);
					// The radio check comes first so the radio element is not stored as a plain
					// setting; every other element child becomes a key whose value is its first
					// child's text, or "" when it has no children.
					if (networkSetting.getNodeName().equalsIgnoreCase("radio")) {
						ManifestRadio radio = parseRadioNode(networkSetting);
						newNetwork.setNetworkRadio(radio);
					} else if (networkSetting.getNodeType() == Node.ELEMENT_NODE) {
						String key = networkSetting.getNodeName();
						String val = "";
						if (networkSetting.hasChildNodes()) {
							val = networkSetting.getFirstChild().getNodeValue();
						}
						newNetwork.getNetworkSettings().put(key, val);
					}
				}
			} else if (networkChild.getNodeName().equalsIgnoreCase("device")){
				ManifestDevice device = parseDeviceNode(networkChild, newNetwork);
				// Devices are keyed by identifier, so a later device with the same identifier
				// replaces an earlier one.
				newNetwork.getDevices().put(device.getIdentifier(), device);
			} else if (networkChild.getNodeName().equalsIgnoreCase("description")){
				String desc = "";
				if (networkChild.hasChildNodes()) {
					desc = networkChild.getFirstChild().getNodeValue();
				}
				newNetwork.setDescription(desc);
			}
		}
		
		return newNetwork;
	}
	
	private static ManifestDevice parseDeviceNode(Node deviceNode, ManifestNetwork owner) {
		// The owner is the network's name, which is already set because the network is built
		// before its children are read.
		return parseDeviceNode(deviceNode, owner.getNetworkIdentifier());
	}
	
	private static ManifestDevice parseDeviceNode(Node deviceNode, String owner) {
		String deviceIdentifier = getAttribute(deviceNode, "identifier");
		String deviceType = getAttribute(deviceNode, "type");
		// Child settings are applied in document order: a repeated description or radio replaces
		// the earlier one, while each note is appended.
		ManifestDevice newDevice = new ManifestDevice(deviceIdentifier, deviceType, owner);
		
		NodeList deviceSettings = deviceNode.getChildNodes();
		for (int ds=0; ds < deviceSettings.getLength(); ds++) {
			Node deviceSetting = deviceSettings.item(ds);
			if (deviceSetting.getNodeName().equalsIgnoreCase("description")) {
				String desc = "";
				if (deviceSetting.hasChildNodes()) {
					desc = deviceSetting.getFirstChild().getNodeValue();
				}
				newDevice.setDescription(desc);
			} else if (deviceSetting.getNodeName().equalsIgnoreCase("radio")) {
				ManifestRadio radio = parseRadioNode(deviceSetting);
				newDevice.setDeviceRadio(radio);
			} else if (deviceSetting.getNodeName().equalsIgnoreCase("note")){
				String val = "";
				if (deviceSetting.hasChildNodes()) {
					val = deviceSetting.getFirstChild().getNodeValue();
				}
				newDevice.getNotes().add(val);
			} else if (deviceSetting.getNodeName().equalsIgnoreCase("timestamp")){
				String timestamp = "";
				if (deviceSetting.hasChildNodes()) {
					timestamp = deviceSetting.getFirstChild().getNodeValue();
				}
				// A timestamp that does not parse only prints a message and leaves the device's
				// empty default in place.
				try {
					newDevice.setTimestamp(timestamp);
				} catch (ParseException e) {
					System.out.println("Failure to parse timestamp");
				}
			}
		}
		
		return newDevice;
	}
	
	private static ManifestRadio parseRadioNode(Node radioNode) {
		String adapterType = getAttribute(radioNode, "adaptertype");
		ManifestRadio newRadio = new ManifestRadio(adapterType);

		NodeList radioChildren = radioNode.getChildNodes();
		for (int rc=0; rc < radioChildren.getLength(); rc++) {
			Node radioChild = radioChildren.item(rc);
			// Every element child becomes a radio attribute named by its tag, and whitespace text
			// between elements is skipped by the node-type check.
			if (radioChild.getNodeType() == Node.ELEMENT_NODE) {
				// then it is an attribute
				String key = radioChild.getNodeName();
				String val = "";
				if (radioChild.hasChildNodes()) {
					val = radioChild.getFirstChild().getNodeValue();
				}
				newRadio.getAttributes().put(key, val);
			}
		}
		
		return newRadio;
	}

	private static String getAttribute(Node node, String attrName) {
		String value;
		try {
			NamedNodeMap attributeAttrs = node.getAttributes();
			Node attr = attributeAttrs.getNamedItem(attrName);
			// A missing attribute makes getNamedItem return null, and a node without an attribute
			// map returns null as well; the resulting exception is caught and "" is returned.
			value = attr.getTextContent();
		} catch (Exception ex) {
			value = "";
		}
		return value;
	}
	
	/**
	 * Main method for testing/manual execution.
	 */
	public static void main(String[] args) throws ManifestException {
		// Without an argument it prints usage and exits with status 1.
		if (args.length == 0) {
			System.out.println("You must specify a manifest (xml) file!");
			System.out.println("    Example: java com.pelviza.manifest.ManifestManager mymanifest.xml");
			System.exit(1);
		}
		String fileName = args[0];
		String copyFileName = "CopyOf_" + fileName;
		ManifestManager manifestManager = ManifestManager.loadManifest(new File(fileName));
		// Round trip: load the file, save a copy, reload the copy and compare, which checks that
		// convertToXML and populateManager agree.
		manifestManager.saveManifest(new File(copyFileName));
		ManifestManager manifestManager2 = ManifestManager.loadManifest(new File(copyFileName));
		System.out.println("Loaded and saved/loaded manifest the same? " + manifestManager.equals(manifestManager2));

		System.out.println();

		System.out.println("manifestManager contents following");
		System.out.println("==================================");
		System.out.println(manifestManager);
	}

	@Override
	public String toString() {
		// Each network and device string is split into lines and indented one tab under its
		// section header.
		String value = "";
		value += "plan" + "\n";
		for (ManifestNetwork network : this.getPlannedNetworks()) {
			for (String line : network.toString().split("\n")) {
				value += "\t" + line + "\n";
			}
		}
		value += "commissioned devices" + "\n";
		for (ManifestDevice device : this.getCommissionedDevices()) {
			for (String line : device.toString().split("\n")) {
				value += "\t" + line + "\n";
			}
		}
		
		return value;
	}

}
