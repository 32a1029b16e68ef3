package com.pelviza.zigbee;

import com.pelviza.zigbee.serial.ZigBeeSerial;
import com.pelviza.zigbee.serial.ZigBeeSerialListener;
import com.pelviza.zigbee.serial.ZigBeeTimeoutException;
import com.pelviza.zigbee.utils.Utilities;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class for discovering and commissioning a single ZigBee network.
 * 
 */
public class ZigBeeManager implements ZigBeeSerialListener {

    private static Logger logger = Logger.getLogger(ZigBeeManager.class
            .getName());
    /**
     * Milliseconds that discover() waits for node replies.
     */
    public final static long DISCOVER_TIMEOUT = 6000;

    /**
     * Keyed by 64-bit serial number, so a node answering twice updates one entry.
     */
    private Map<Address64, ZigBeeNode> nodes;
    private ZigBeeSerial serial;
    private ZigBeeUpdateListener listener;

    /**
     * Constructor.
     * 
     * 
     */
    public ZigBeeManager() {
        // Initialize local fields
        nodes = new TreeMap<Address64, ZigBeeNode>();

        serial = new ZigBeeSerial(this);
    }

    /**
     * Sets the listener that gets updates for events on the network.
     * 
     * @param listener
     *            The listener to listen when new nodes appear.
     */
    public void setListener(ZigBeeUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Performs a ZigBee device discovery on the existing network. For a more
     * detailed description of the discovery process, refer to {@linkplain
     * #discover(long) this method}.
     * 
     * @throws IOException
     *             Upon an error on writing the frame.
     */
    public void discover() throws IOException {
        logger
                .fine("Doing discovery with default timeout of "
                        + DISCOVER_TIMEOUT);
        logger.fine("Serial Port Open? " + serial.getPortStatus());
        logger.fine("Com Port Settings: {" + serial.getPort() + ", "
                + serial.getBaudRate() + ", " + serial.getDataBits() + ", "
                + serial.getParity() + ", " + serial.getStopBits() + "}");

        discover(DISCOVER_TIMEOUT);
    }

    /**
     * Performs the ZigBee device discovery on the existing network.
     * <p>
     * Discovery results from nodes are placed into a list of {@code ZigBeeNode} 
     * objects which may be retrieved by calling the method {@code getNodes()}.
     * 
     * @param timeout
     *            Timeout in milliseconds to wait for devices to respond to the
     *            discovery command.
     * @throws IOException
     *             Upon an error on writing the frame.
     * @see ZigBeeNode
     */
    public void discover(long timeout) throws IOException {
        // The frame ID comes first, then the two ASCII letters of the command.
        byte[] cmdData = Utilities.concatenate(new byte[] { ZigBeeFrame
                .getNextFrameID() }, "ND".getBytes());
        long startTime = System.currentTimeMillis();

        ZigBeeFrame discoverFrame = new ZigBeeFrame(ZigBeeFrame.AT_COMMAND,
                cmdData);

        // Log some information
        logger.fine("Doing discovery with timeout of " + timeout);

        // Clear old devices
        nodes.clear();

        // Write the discover frame
        logger.finer("Sending discovery frame of: "
                + Utilities.getHexString(discoverFrame.getFrame(), ":"));
        // Replies arrive on handleReceivedFrame while this thread sleeps; the nodes map fills
        // during the wait.
        serial.sendAsynchronously(discoverFrame);
        try {
            // An interrupt ends the wait early and is swallowed, so discovery may return with
            // fewer nodes.
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            // ignore
        }

        long difference = System.currentTimeMillis() - startTime;

        // log the information about the timing
        logger
                .finer("Elapsed time for discovery command is " + difference
                        + " ms");
    }

    /**
     * Retrieves the information for a node that is associated with the given
     * serial number.
     * <p>
     * It is required that the node discovery command be initiated first in
     * order to have complete information regarding the nodes on the network.
     * Upon completion of the discovery this class instance contains
     * {@code ZigBeeNode} objects that can then be queried for by serial number.
     * 
     * @param serialNumber
     *            Node's serial number.
     * @return Representation of the node on the network; returns
     *         <code>null</code> if the node has not been previously added to
     *         the network.
     */
    public ZigBeeNode getNode(byte[] serialNumber) {
        // Lookup compares the hex form of the bytes, so any array with the same content finds the
        // node.
        return nodes.get(new Address64(serialNumber));
    }

    /**
     * Removes a ZigBeeNode from the network.
     * 
     * @param serialNumber
     *            For the node to be removed from the network.
     * @return The removed node; returns <code>null</code> if the node does not
     *         belong to the network.
     */
    public ZigBeeNode removeNode(byte[] serialNumber) {
        return nodes.remove(new Address64(serialNumber));
    }

    /**
     * Retrieves all the nodes on the network.
     * 
     * @return List of the discovered nodes; will be empty for no
     *         discovered nodes.
     */
    public List<ZigBeeNode> getNodes() {
        // A copy, so callers can change the list without touching the nodes map.
        List<ZigBeeNode> list = new LinkedList<ZigBeeNode>();
        list.addAll(nodes.values());
        return list;
    }

    /**
     * Send the received AT command to the local XBee.
     * 
     * @see #sendATCommand(byte[], byte[])
     * 
     * @param command
     *            The AT command name.
     * @throws IOException
     *             If a write error occurs.
     * @throws ZigBeeTimeoutException
     *             If there is a timeout while waiting for the response frame. 
     */
    public void sendATCommand(byte[] command) throws IOException,
            ZigBeeTimeoutException {
        sendATCommand(command, new byte[0]);
    }

    /**
     * Sends the received AT command with the received parameter to the local
     * XBee.
     * 
     * @see #sendATCommand(byte[])
     * 
     * @param command
     *            The AT command name.
     * @param parameter
     *            The AT command parameter value.
     * @throws IOException
     *             If a write error occurs.
     * @throws ZigBeeTimeoutException
     *             If there is a timeout while waiting for the response frame. 
     */
    public void sendATCommand(byte[] command, byte[] parameter)
            throws IOException, ZigBeeTimeoutException {

        byte[] cmdData = Utilities.concatenate(new byte[] { ZigBeeFrame
                .getNextFrameID() }, command, parameter);

        ZigBeeFrame atCommandFrame = new ZigBeeFrame(ZigBeeFrame.AT_COMMAND,
                cmdData);

        serial.send(atCommandFrame);
    }

    /**
     * Send the received remote AT command to the given destination device.
     * 
     * @see #sendRemoteATCommand(byte[], byte[], byte[]) 
     */
    public void sendRemoteATCommand(byte[] destAddress, byte[] command)
            throws IOException, ZigBeeTimeoutException {
        sendRemoteATCommand(destAddress, command, new byte[0]);
    }

    /**
     * Send the received remote AT command to the given destination device
     * without waiting for a response.
     * 
     * @see #sendRemoteATCommandAsynchronously(byte[], byte[], byte[]) 
     */
    public void sendRemoteATCommandAsynchronously(byte[] destAddress,
            byte[] command) throws IOException, ZigBeeTimeoutException {
        sendRemoteATCommandAsynchronously(destAddress, command, new byte[0]);
    }

    /**
     * Sends the received remote AT command with the received parameter to the
     * destination device.
     * 
     * @see #sendRemoteATCommand(byte[], byte[]) 
     */
    public void sendRemoteATCommand(byte[] destAddress, byte[] command,
            byte[] parameter) throws IOException, ZigBeeTimeoutException {
        // buildATCommandFrame adds frame ID, 16-bit address 0xFFFE and option 0 around the
        // command.
        serial.send(buildATCommandFrame(destAddress, command, parameter));
    }

    /**
     * Sends the received remote AT command with the received parameter to the
     * destination device without waiting for a response.
     * 
     * @see #sendRemoteATCommandAsynchronously(byte[], byte[]) 
     */
    public void sendRemoteATCommandAsynchronously(byte[] destAddress,
            byte[] command, byte[] parameter) throws IOException,
            ZigBeeTimeoutException {
        serial.sendAsynchronously(buildATCommandFrame(destAddress, command,
                parameter));
    }

    /**
     * @return The serial interface.
     */
    public ZigBeeSerial getSerialInterface() {
        return serial;
    }

    /**
     * @see com.pelviza.zigbee.serial.ZigBeeSerialListener
     *      #handleReceivedFrame(ZigBeeFrame)
     */
    public void handleReceivedFrame(ZigBeeFrame frame) {
        logger.finer("Received frame: "
                + Utilities.getHexString(frame.getFrame(), ":"));

        switch (frame.getType()) {
        case ZigBeeFrame.AT_COMMAND_RESPONSE:
            handleATResponse(frame);
            break;
        case ZigBeeFrame.MODEM_STATUS:
            handleModemStatus(frame);
            break;
        case ZigBeeFrame.NODE_IDENTIFICATION_INDICATOR:
            handleNodeIdentificationIndicator(frame);
            break;
        case ZigBeeFrame.REMOTE_AT_COMMAND_RESPONSE:
            handleRemoteATResponse(frame);
            break;
        default:
            break;
        }

    }

    /**
     * @see com.pelviza.zigbee.serial.ZigBeeSerialListener
     *      #notifySerialListener(boolean) 
     */
    public void notifySerialListener(boolean connection) {
        if (listener != null) {
            listener.serialConnection(connection);
        }
    }

    /**
     * Builds a ZigBeeFrame to send the given remote AT command to a destination
     * device.
     * 
     * @param destAddress
     *            Destination device's MAC address.
     * @param command
     *            Command to remotely send.
     * @param parameter
     *            Parameters, if any, of the directed command.
     * 
     * @return Built ZigBeeFrame.
     */
    private ZigBeeFrame buildATCommandFrame(byte[] destAddress, byte[] command,
            byte[] parameter) {
        // build the AT command frame data.
        // byte parts are as follows:
        // Frame ID {1}
        // Serial number {8}
        // Network address, 0xFFFE {2}
        // Remote command option {1}
        // Command value {2}
        // Command parameters/data {variable}
        byte[] cmdData = Utilities.concatenate(new byte[] { ZigBeeFrame
                .getNextFrameID() }, destAddress,
                                                new byte[]{
                            (byte)0xFF, (byte)0xFE, (byte)0x00 }, command, parameter);

        ZigBeeFrame remoteATCommandFrame = new ZigBeeFrame(
                ZigBeeFrame.REMOTE_AT_COMMAND, cmdData);

        return remoteATCommandFrame;
    }

    /**
     * Honors the received AT Command response.
     * 
     * @param frame
     *            AT Command response frame.
     */
    private void handleATResponse(ZigBeeFrame frame) {
        // Offsets below index the whole frame: 0 delimiter, 1-2 length, 3 type, 4 frame ID, 5-6
        // command, 7 status.
        byte[] data = frame.getFrame();

        if (data.length < 8) {
            logger.warning("Received AT Response frame that is too short");
            return;
        }

        // The two command letters are read as single-byte characters.
        String command = "" + (char) data[5] + (char) data[6];
        byte status = data[7];

        if (status != 0) {
            logger.warning("Received Bad AT Response, Status: " + status);
            logger.fine("Frame Data: "
                    + Utilities.getHexString(frame.getFrame(), ":"));
            return;
        }

        if (command.equals("ND")) {
            // An ND reply needs the 16-bit address at 8-9 and the serial at 10-17 before the node
            // identifier text.
            if (data.length < 18) {
                logger.warning("Received ND Response frame that is too short");
                return;
            }

            byte[] addr = { data[8], data[9] };
            byte[] serial = { data[10], data[11], data[12], data[13], data[14],
                    data[15], data[16], data[17] };
            ZigBeeNode node;

            // Find length of node info by finding null terminator of node info
            int length;
            // The node identifier is a null-terminated string starting at byte 18; the loop stops
            // at the end of the frame if no terminator exists.
            for (length = 0; 18 + length < data.length && data[18 + length] != 0; ++length)
                ;

            // Eight bytes past the terminator must exist, so the reads up to offset 18+length+8
            // stay in range.
            if (data.length <= 18 + length + 8) {
                logger.warning("Received ND Response frame that is too short");
                return;
            }

            byte[] ni = new byte[length];
            for (int i = 0; i < length; ++i) {
                ni[i] = data[18 + i];
            }

            // Create node and add to manager
            byte[] parentAddr = { data[18 + length + 1], data[18 + length + 2] };
            byte[] type = { data[18 + length + 3] };
            @SuppressWarnings("unused")
            byte[] devStatus = { data[18 + length + 4] };
            byte[] profileID = { data[18 + length + 5], data[18 + length + 6] };
            byte[] manfID = { data[18 + length + 7], data[18 + length + 8] };

            node = new ZigBeeNode(addr, serial, ni, parentAddr, type, profileID,
                    manfID);
            // The device designator is read only when four more bytes exist; otherwise it is asked
            // for separately.
            if (data.length > 18 + length + 12) {
                byte[] deviceDesignator = { data[18 + length + 9],
                        data[18 + length + 10], data[18 + length + 11],
                        data[18 + length + 12] };

                node.setAttribute("DD", deviceDesignator);
            } else {
                try {
                    // The DD reply comes back as a remote AT response and is stored on the node
                    // there, so the node must already be merged by then.
                    sendRemoteATCommandAsynchronously(serial, "DD".getBytes());
                } catch (IOException e) {
                    logger.log(Level.WARNING, "Failed to request DD Value", e);
                } catch (ZigBeeTimeoutException e) {
                    logger.log(Level.WARNING, "Failed to request DD Value", e);
                }
            }
            logger.fine("Node discovery response, node following:\n" + node);

            // Merging keeps an existing node object, yet the new object is what the listener
            // receives.
            mergeInNode(node);

            // listener is checked for null here, as in notifySerialListener.
            if (listener != null) {
                listener.refresh(node);
            }
        }
    }

    /**
     * Honors the received remote AT Command response.
     * <p>
     * If the responding node is known and the response carries data, the
     * data is stored as an attribute of that node.
     * 
     * @param frame
     *            Remote AT Command response Frame.
     */
    private void handleRemoteATResponse(ZigBeeFrame frame) {
        byte[] data = frame.getFrame();

        // 19 bytes cover header, frame ID, 64-bit and 16-bit addresses, command, status and
        // checksum with no data.
        if (data.length < 19) {
            logger.warning("Received Remote AT Response frame that is too short");
            return;
        }

        // The responder's serial starts at byte 5, after the frame ID.
        byte[] serial = { data[5], data[6], data[7], data[8], data[9], data[10],
                data[11], data[12] };

        String command = "" + (char) data[15] + (char) data[16];

        byte status = data[17];

        if (status != 0) {
            logger.warning("Received Bad Remote AT Response, Status: " + status);
            logger.fine("Frame Data: "
                    + Utilities.getHexString(frame.getFrame(), ":"));
            return;
        }

        // Copy the command data, leaving out the trailing checksum
        byte[] cmdData = new byte[data.length - 19];
        for (int i = 0; i < cmdData.length; i++) {
            cmdData[i] = data[18 + i];
        }
        
        // Replies from nodes not yet discovered, or with no data, are dropped.
        if(nodes.containsKey(new Address64(serial)) && cmdData.length > 0){
            ZigBeeNode updatedNode = nodes.get(new Address64(serial));
            
            updatedNode.setAttribute(command, cmdData);
            
            if (listener != null) {
                listener.refresh(updatedNode);
            }
        }
    }

    /**
     * Honors the received modem status frame.
     * 
     * @param frame
     *            Modem Status Frame.
     */
    private void handleModemStatus(ZigBeeFrame frame) {
    }

    /**
     * Honors the received Node Identification Indicator frame.
     * <p>
     * The identified node is placed or merged into the list of nodes.
     * 
     * @param frame
     *            NI frame.
     */
    private void handleNodeIdentificationIndicator(ZigBeeFrame frame) {
        byte[] data = frame.getFrame();

        // 25 bytes is the minimum before the node identifier string begins at offset 25.
        if (data.length < 25) {
            logger.warning("Received Node Identification Indicator frame that is too short");
            return;
        }

        byte[] serial = { data[4], data[5], data[6], data[7], data[8], data[9],
                data[10], data[11] };
        byte[] netAddress = { data[12], data[13] };
        @SuppressWarnings("unused")
        byte[] rxOptions = { data[14] };

        // Find length of node info by finding null terminator of node info
        int length;
        // As for ND, the identifier ends at a null byte; offsets after it are relative to that
        // end.
        for (length = 0; 25 + length < data.length && data[25 + length] != 0; ++length)
            ;

        if (data.length <= 25 + length + 8) {
            logger.warning("Received Node Identification Indicator frame that is too short");
            return;
        }

        byte[] ni = new byte[length];
        for (int i = 0; i < length; ++i) {
            ni[i] = data[25 + i];
        }

        // Create node and add to manager
        byte[] parentAddr = { data[25 + length + 1], data[25 + length + 2] };
        byte[] type = { data[25 + length + 3] };
        // Read from the byte after profile-related fields; a value of 1 triggers selection below.
        byte srcEvent = data[25 + length + 4];
        byte[] profileID = { data[25 + length + 5], data[25 + length + 6] };
        byte[] manfID = { data[25 + length + 7], data[25 + length + 8] };

        ZigBeeNode node = new ZigBeeNode(netAddress, serial, ni, parentAddr,
                type, profileID, manfID);
        if (data.length > 25 + length + 12) {
            byte[] deviceDesignator = { data[25 + length + 9],
                    data[25 + length + 10], data[25 + length + 11],
                    data[25 + length + 12] };

            node.setAttribute("DD", deviceDesignator);
        } else {
            try {
                sendRemoteATCommandAsynchronously(serial, "DD".getBytes());
            } catch (IOException e) {
                logger.log(Level.WARNING, "Failed to request DD Value", e);
            } catch (ZigBeeTimeoutException e) {
                logger.log(Level.WARNING, "Failed to request DD Value", e);
            }
        }

        mergeInNode(node);

        if (listener != null) {
            listener.refresh(node);
        }

        // Ask the listener to select the node when the source event is 1
        if (srcEvent == 1 && listener != null) {
            listener.selectNode(node);
        }

        logger.fine("Received Node Identification Indicator:\n" + node);
    }

    /**
     * Helper function to place or merge a new node into the existing list of
     * nodes
     * 
     * @param node The node to place or merge in
     * @return true if it was a merge, else false
     */
    private boolean mergeInNode(ZigBeeNode node) {
        // A node is matched only by its 64-bit serial; the 16-bit address is not compared.
        Address64 addr64 = new Address64(node.getSerialNumber());

        ZigBeeNode existingNode;

        if (nodes.containsKey(addr64)) {
            existingNode = nodes.get(addr64);

            // Update the device type of the existing node
            existingNode.setType(node.getType());

            // Copy over the attributes of the supplied node
            for (String command : node.getAttributes().keySet()) {
                existingNode.setAttribute(command, node.getAttribute(command));
            }

            return true;
        }

        nodes.put(addr64, node);
        return false;
    }

    /**
     * Wrapper class for byte[] to allow Comparable interface.
     * 
     * 
     */
    private class Address64 implements Comparable {
        private byte[] address;

        public Address64(byte[] address) {
            // Stored by reference; changing the array after insertion would break TreeMap
            // ordering.
            this.address = address;
        }

        public byte[] getAddress() {
            return address;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object b) {
            if (b == null)
                return false;
            if (!(b instanceof Address64))
                return false;
            if (this.compareTo(b) == 0)
                return true;
            return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(Object arg0) {
            Address64 addrB = (Address64) arg0;

            // Comparing hex strings orders equal-length addresses by byte value as unsigned, and
            // lets arrays of equal content compare equal.
            String a = Utilities.getHexString(address, "");
            String b = Utilities.getHexString(addrB.getAddress(), "");

            return a.compareTo(b);
        }

    }
}
