/*
 * Holds a named local map for a device group: an optional background image and a list of
 * LocalMapNode positions. populateMap fills the list from the group's devices and from the ZigBee
 * nodes of ZigBee devices, skipping any device or node that already has a map node. toXml writes
 * the name, group path, image and nodes. The static load reads description, image and child "node"
 * elements back into an existing instance and then marks it loaded. merge and the copy constructor
 * copy the nodes one by one, so the two maps do not share LocalMapNode objects.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.XmlHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocalMap implements LabelProvider {

	/**
	 * Shared icon returned by getIcon for every local map.
	 */
	public static final Icon ICON = 
			ConfigResource.getImageRbIcon("LocalMapImage16");

	//
	// XML constants
	//
	public static final String LOCAL_MAP_ELEMENT 	= "localmap";
	public static final String NAME_ATTR 			= "name";
	public static final String DESCRIPTION_ATTR 	= "description";
	public static final String GROUP_ATTR 			= "group";
	public static final String IMAGE_ATTR 			= "image";
	
	private String name = "";
	private String description = "";
	/**
	 * Stays null after the no-argument constructor; populateMap and equals call methods on it, so
	 * it must be set before they run.
	 */
	private Group group = null;
	/**
	 * After setImage reads a file, this holds only the file name and not the full path.
	 */
	private String image = "";

	private ImageIcon imageIcon = null;
	private ArrayList<LocalMapNode> nodes = new ArrayList<LocalMapNode>();
	
	/**
	 * Set by load and by the full constructor, and copied by merge and the copy constructor.
	 */
	private boolean loaded = false;
	
	public LocalMap() {
		super();
	}
	
	public LocalMap(String name, String description, 
			Group group, String image) {
		super();
		this.name		= name;
		this.description	= description;
		this.group		= group;
		setImage(image);
		loaded = true;
	}
	
	/**
	 * Copies each node and the icon image into new objects, but keeps a reference to the same
	 * Group.
	 */
	public LocalMap(LocalMap localMap) {
		this.name = localMap.name;
		this.description = localMap.description;
		this.group = localMap.group;
		this.image = localMap.image;
		if(localMap.imageIcon!=null)
			this.imageIcon = new ImageIcon(localMap.imageIcon.getImage());
		this.loaded = localMap.loaded;
		Iterator<LocalMapNode> nodeIte = localMap.getNodes().iterator();
		while(nodeIte.hasNext()) {
			LocalMapNode node = nodeIte.next();
			this.nodes.add(new LocalMapNode(node));
		}
	}
	
	
    
    /**
     * Adds one node for each group device and each node of a ZigBee device's network that has no
     * map node yet. With erase set, all existing nodes are removed first. Returns true when nodes
     * were erased or any node was added.
     */
    public boolean populateMap    (boolean erase) {
    	boolean modified = false;
    	if(	erase && nodes.size()>0) {
    		removeAllNodes();
    		modified = true;
    	}
		// New nodes form one column at x=20 that starts at y=20 and steps by height. A step of 20
		// gives y values 20, 40, 60; a step of 40, used when both text and icon are shown, gives
		// 20, 60, 100.
		int x = 20;
		int y = 20;
		int height = 20;
		if(LocalMapNode.isShowText() && LocalMapNode.isShowIcon())
			height = 40;
		Iterator<Device> devIte = group.getDeviceList().iterator();
		while(devIte.hasNext()) {
			Device device = devIte.next();
			if(findNode(device) == null) {
				LocalMapNode node = new LocalMapNode(device, x , y);
				y+=height;
				nodes.add(node);
				modified = true;
			}
			// A ZigBee device's network nodes are checked even if the device already had a map
			// node.
			if(device.isZigbee()) {
				ZigbeeNetwork network = Connectware.getConnectware().getZigbeeManager().getZigbeeNetwork(device);
				if(network!=null) {
					Iterator<ZigbeeNode> nodeIte = network.getNodes().iterator();
					while(nodeIte.hasNext()) {
						ZigbeeNode node = nodeIte.next();
						if(findNode(node) == null) {
							LocalMapNode mapNode = new LocalMapNode(node, x , y);
							y+=height;
							nodes.add(mapNode);
							modified = true;
						}
					}
				}
			}
		}
   	   	return modified;
	}
    
	
	
	/**
	 * Also compares the node lists element by element, so two maps with the same fields but nodes
	 * in a different order are not equal.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof LocalMap) {
			LocalMap localMap = ((LocalMap)obj);
			if(	name.equals(localMap.getName()) &&
				description.equals(localMap.getDescription()) &&
				group.equals(localMap.getGroup()) &&
				image.equals(localMap.getImage()) &&
				nodes.equals(localMap.getNodes())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Keeps the name, group and loaded flag and replaces the node list with a new empty one.
	 */
	public void resetSettings() {
		description = "";
		image= "";
		imageIcon = null;
		nodes = new ArrayList<LocalMapNode>();
	}
	
	
	/**
	 * Name and group stay as they are. If the source has no icon, the current icon is kept even
	 * though the image name is replaced.
	 */
	public void merge(LocalMap localMap) {
		if(this == localMap)
			return;
		this.description = localMap.description;
		this.image = localMap.image;
		if(localMap.imageIcon!=null)
			this.imageIcon = new ImageIcon(localMap.imageIcon.getImage());
		this.loaded = localMap.loaded;
		
		nodes.clear();
		Iterator<LocalMapNode> nodeIte = localMap.getNodes().iterator();
		while(nodeIte.hasNext()) {
			LocalMapNode node = nodeIte.next();
			this.nodes.add(new LocalMapNode(node));
		}
	}
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}
	
	
	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public boolean isLoaded() {
		return loaded;
	}


	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getImage() {
		return image;
	}


	/**
	 * Rebuilds the icon from a file path. When the file exists and can be decoded, the stored name
	 * becomes just the file name. When it exists but cannot be decoded or read, the name becomes
	 * "". When no file is found, the path is kept and the icon stays null.
	 */
	public void setImage(String image) {
		this.image = image;
		imageIcon = null;
		if(image.length()>0) {
			File file = new File(image);
			if(file.exists()) {
				BufferedImage bufferedImage = null;
				try {
					bufferedImage = ImageIO.read(file);
					if(bufferedImage!=null) {
						imageIcon = new ImageIcon(bufferedImage);
						this.image = file.getName();
					}
					else {
						this.image = "";
						imageIcon = null;
					}
				} catch (IOException e) {
					this.image = "";
					imageIcon = null;
					e.printStackTrace();
				}
			}
		}
	}


	public ImageIcon getImageIcon() {
		return imageIcon;
	}


	public void setImageIcon(ImageIcon imageIcon) {
		this.imageIcon = imageIcon;
	}


	public ArrayList<LocalMapNode> getNodes() {
		return nodes;
	}


	public void setNodes(ArrayList<LocalMapNode> nodes) {
		this.nodes = nodes;
	}

	public void addNode(LocalMapNode node) {
		nodes.add(node);
	}

	public void removeNode(LocalMapNode node) {
		nodes.remove(node);
	}
	
	public void removeAllNodes() {
		nodes.clear();
	}
	
	/**
	 * Matches on the map node's getNode() by equals and returns null when nothing matches.
	 */
	public LocalMapNode findNode(Device device) {
		LocalMapNode node = null;
		Iterator<LocalMapNode> ite = nodes.iterator();
		while(ite.hasNext())
		{
			LocalMapNode localNode = ite.next();
			if(localNode.getNode().equals(device)) {
				return localNode;
			}
		}
		return node;
	}
	
	public LocalMapNode findNode(ZigbeeNode zigbeeNode) {
		LocalMapNode node = null;
		Iterator<LocalMapNode> ite = nodes.iterator();
		while(ite.hasNext())
		{
			LocalMapNode mapNode = ite.next();
			if(mapNode.getNode().equals(zigbeeNode)) {
				return mapNode;
			}
		}
		return node;
	}
	
	public String toString() {
		return name;
	}
	
	
	/**
	 * Attribute values are escaped for XML. The description is not written.
	 */
	public String toXml() {
		StringBuilder buffer = new StringBuilder();

		// open local map element
		buffer.append("<" +LOCAL_MAP_ELEMENT+" ");

		// name
		buffer.append(NAME_ATTR + "=\"" + KvpField.encodeXml(name) + "\" ");

		// group
		buffer.append(GROUP_ATTR + "=\"");
		// The group attribute is written empty when there is no group or the group is the
		// all-devices group.
		if((group!=null) && !(group instanceof AllDeviceGroup))
			buffer.append(KvpField.encodeXml(group.getGroupPathname("/")));
		buffer.append("\" ");
		
		//image
		buffer.append(IMAGE_ATTR + "=\"" + KvpField.encodeXml(image) + "\" ");
		
		// close tag
		buffer.append(">");
		
		// nodes
		Iterator<LocalMapNode> ite = nodes.iterator();
		while(ite.hasNext()) {
			LocalMapNode node = ite.next();
			buffer.append(node.toXml());
		}
		
		// close local map element tag
		buffer.append("</" +LOCAL_MAP_ELEMENT+ ">");

		return buffer.toString();
	}
	
	/**
	 * Reads neither the name nor the group, which must already be set on localMap. An empty
	 * description or image attribute leaves the current value unchanged.
	 */
	public static void load(Node localMapNode, LocalMap localMap) {		
		// description
		String descriptionString = XmlHelper.getAttribute(localMapNode,DESCRIPTION_ATTR);
		if(descriptionString.length()>0)
			localMap.setDescription(descriptionString);
		
		// image
		String imageString = XmlHelper.getAttribute(localMapNode,IMAGE_ATTR);
		if(imageString.length()>0)
			localMap.setImage(imageString);
		
		// Load child nodes.
		NodeList childrenList = localMapNode.getChildNodes();
		int childrenNum = childrenList.getLength();
		for (int i = 0; i < childrenNum; i++) {
			Node child = childrenList.item(i);
			// Child elements not named "node" are skipped.
			if (child.getNodeName().equals("node")) {
				String nodeDeviceId 		= XmlHelper.getAttribute(child,"device");
				String nodeAddr 	= XmlHelper.getAttribute(child,"zigbee");
				String nodeX		= XmlHelper.getAttribute(child,"x");
				String nodeY		= XmlHelper.getAttribute(child,"y");
				int xPos = 0;
				int yPos = 0;
				// The two coordinates are parsed in order, so x="15" with y="abc" keeps 15 and
				// leaves y at 0, while a bad x leaves both at 0.
				try {
					xPos = Integer.parseInt(nodeX);
					yPos = Integer.parseInt(nodeY);
				}
				catch (NumberFormatException e) {}
				
				LocalMapNode localMapChild = new LocalMapNode(nodeDeviceId, nodeAddr, xPos, yPos);
				localMap.addNode(localMapChild);

			}
		}
		
		localMap.setLoaded(true);
	}


	public Icon getIcon() {
		return ICON;
	}


	public String getText() {
		return getName();
	}
	
	/**
	 * Returns null, not an empty string, when there is no description.
	 */
	public String getToolTipText() {
		if(getDescription().length()>0) {
			return getDescription();
		}
		return null;
	}



}
