package com.pelviza.config.core;

import com.pelviza.config.util.ConfigResource;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Represents either a Device or a ZigbeeNode
 * on a LocalMap. This represents the xml in the map file.
 * 
 * <p>where x and y represents the pixel location in the
 * bitmap
 *
 * Example: The following line describes a ZigbeeNode located at x=125, y=56
 *
 * node device="0123456789AB" zigbee="0000000000000001" x="125" y="56"
 */

public class LocalMapNode {
    

    /**
     * This is the fixed colour for plain devices. Zigbee nodes supply their own colour in
     * getColor.
     */
    public static final Color DEVICE_COLOR = new Color(0,150,0);
    
    public static final Icon UNKNOWN_ICON =
        ConfigResource.getImageRbIcon("UnknownImage");

    /** Show text input value. */
    protected static boolean showText = true;
    /** Show icon setting. */
    protected static boolean showIcon = true;

    /** XML element name for a node */
    public static final String NODE_ELEMENT = "node";
    /** XML attribute name for device id */
    public static final String DEVICE_ID_ATTR = "device";
    /** XML attribute name for zigbee id */
    public static final String ZIGBEE_ID_ATTR = "zigbee";
    /** XML attribute name for x postion */
    public static final String X_ATTR = "x";
    /** XML attribute name for y postion */
    public static final String Y_ATTR = "y";

    String deviceId = "";
    String zigbeeId = "";
    int x;
    int y;

    /**
     * The resolved Device or ZigbeeNode is cached lazily by getNode(). It stays null when built
     * from IDs until a lookup succeeds.
     */
    Object node = null;

    /**
     * Constructs a LocalMapNode that holds a Device
     *
     * @param device device that is a part of the map
     * @param x x position in the bitmap
     * @param y y position in the bitmap
     */
    public LocalMapNode(Device device, int x, int y) {
        this.node = device;
        this.x = x;
        this.y = y;
        this.deviceId = device.getDeviceID();
    }

    /**
     * Constructs a LocalMapNode that holds a ZigbeeNode
     *
     * @param zigbeeNode node that is a part of the map
     * @param x x position in the bitmap
     * @param y y position in the bitmap
     */
    public LocalMapNode(ZigbeeNode zigbeeNode, int x, int y) {
        this.node = zigbeeNode;
        this.x = x;
        this.y = y;
        // A Zigbee node is identified by its gateway's device ID plus its extended address.
        // getNode() uses the same pair to look it up again.
        this.deviceId = zigbeeNode.getOwningNetwork().getGateway().getDeviceID();
        this.zigbeeId = zigbeeNode.getExtendedAddress();
    }

    /**
     * Constructs a LocalMapNode using the device ID and zigbee ID.
     *
     * @param deviceId device that is a part of the map
     * @param zigbeeId zigbee ID
     * @param x x position in the bitmap
     * @param y y position in the bitmap
     */
    public LocalMapNode(String deviceId, String zigbeeId, int x, int y) {
        this.deviceId = deviceId;
        this.zigbeeId = zigbeeId;
        this.x = x;
        this.y = y;
    }

    /**
     * Constructs a LocalMapNode from another LocalMapNode.
     *
     * @param node
     */
    public LocalMapNode(LocalMapNode node) {
        this.deviceId = node.deviceId;
        this.zigbeeId = node.zigbeeId;
        this.x = node.x;
        this.y = node.y;
        this.node = node.node;
    }

    /**
     * Equality uses the IDs and position, not the resolved node. hashCode is not overridden to
     * match, so these objects behave inconsistently in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LocalMapNode) {
            LocalMapNode that = (LocalMapNode) o;
            return (deviceId.equals(that.getDeviceId()) &&
                    zigbeeId.equals(that.getZigbeeId()) &&
                    x == that.getX() && y == that.getY());
        }
        return false;
    }

    /**
     * Gets this device id node
     * @return the device id node
     */
    public String getDeviceId() {
        return  deviceId;
    }

    /**
     * Gets this node's zigbee id
     * @return the zigbee id
     */
    public String getZigbeeId() {
        return zigbeeId;
    }

    /**
     * Gets the X postion
     * @return x position in the bitmap
     */
    public int getX() {
        return x;
    }

    /**
     * Sets the X postion
     * @param x position in the bitmap
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Gets the Y postion
     * @return y position in the bitmap
     */
    public int getY() {
        return y;
    }

    /**
     * Sets the Y postion
     * @param y position in the bitmap
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Get the Node that this relates to
     * @return node either a Device or a ZigbeeNode
     */
    public Object getNode() {
        if (node == null) {
            // An empty zigbeeId marks a plain device. Otherwise deviceId names the gateway whose
            // network holds the node.
            if (zigbeeId.length() < 1) {
                node = Connectware.getConnectware().getDeviceManager().getDeviceList().find(deviceId);
            } else {
                final ZigbeeNetwork network = Connectware.getConnectware().getZigbeeManager().getZigbeeNetwork(deviceId);
                // A failed lookup leaves node null, so the next call tries again.
                if (network != null)
                    node =  network.find(zigbeeId);
            }
        }
        return node;
    }
   
    /**
     * Represent the content of this container to a string.
     * @return A string representation of this device.
     */
    @Override
    public String toString() {
        // When text is turned off globally, every node renders as an empty string through
        // toString.
        if (showText) {
            if (getNode() instanceof LabelProvider)
                return ((LabelProvider) getNode()).getText();
            else {
                StringBuilder builder = new StringBuilder();
                builder.append(DeviceIDFormat.format(deviceId));
                if (zigbeeId.length() > 0) {
                    builder.append(" ");
                    builder.append(zigbeeId);
                }
                return builder.toString();
            }
        } else
            return "";
    }

    /**
     * Represent the content of this container to xml.
     * @return xml form of the LocalMapNode
     */
    public String toXml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + NODE_ELEMENT + " ");
        builder.append(DEVICE_ID_ATTR + "=\"" + deviceId + "\" ");
        // The zigbee attribute is written only for Zigbee nodes. The IDs are inserted as-is, so
        // they must not contain quotes.
        if (zigbeeId.length() > 0) {
            builder.append(ZIGBEE_ID_ATTR + "=\"" + zigbeeId + "\" ");
        }
        builder.append(X_ATTR + "=\"" + x + "\" ");
        builder.append(Y_ATTR + "=\"" + y + "\" ");
        builder.append("/>");
        return builder.toString();
    }

    /** 
     * Returns the icon to use. This might be the generic icon. 
     * @return icon representing the node
     */ 
    public Icon getIcon() { 
        // The showIcon flag is static, so it applies to all nodes at once. When it is off, null is
        // returned rather than UNKNOWN_ICON.
        if (showIcon) {
            if (getNode() instanceof LabelProvider)
                return ((LabelProvider) getNode()).getIcon();
            else
                return UNKNOWN_ICON; 
        } else
            return null;
     }

    /** 
     * Returns the color to use. This might be the generic color. 
     * @return color representing the node
     */ 
    public Color getColor() { 
        // An unresolved node, for example one whose device is not yet known, is drawn in white.
        if (getNode() instanceof Device)
            return DEVICE_COLOR;
        else if (getNode() instanceof ZigbeeNode)
            return ((ZigbeeNode)getNode()).getColor();
        else
            return Color.WHITE;
     }

    /** 
     * Returns the tooltip text to use. This might be the generic text. 
     * @return text of tooltip
     */ 
    public String getToolTipText() { 
        if (getNode() instanceof LabelProvider)
            return ((LabelProvider)getNode()).getToolTipText();
        else {
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            builder.append("<b>Device ID:</b> ");
            builder.append(DeviceIDFormat.format(deviceId));
            if (zigbeeId.length() > 0) {
                builder.append("<br><b>Zigbee Physical Addr:</b> ");
                builder.append(zigbeeId);
            }
            builder.append("</html>");

            return builder.toString();
        }
    }

    /**
     * Check if nodes show text
     *
     * @return <true> if true, <false> otherwise.
     */
    public static boolean isShowText() {
        return showText;
    }

    /**
     * Set whether to show text
     *
     * @param showText showText value.
     */
    public static void setShowText(boolean showText) {
        LocalMapNode.showText = showText;
    }

    /**
     * Check if icons should be shown.
     *
     * @return <true> if should be shown, <false> otherwise.
     */
    public static boolean isShowIcon() {
        return showIcon;
    }

    /** 
     * Set whether to show icons flag
     *
     * @param showIcon flag to show icons.
     */
    public static void setShowIcon(boolean showIcon) {
        LocalMapNode.showIcon = showIcon;
    }


}
