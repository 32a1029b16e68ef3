package com.pelviza.zigbee;

import com.pelviza.zigbee.utils.Utilities;

import java.io.IOException;
import java.util.Arrays;

/**
 * A representation of a frame in the XBee API format.
 * 
 */
public class ZigBeeFrame {
    // frame field values
    public static final byte MODEM_STATUS = (byte)0x8A;
    /**
     * Frame type values compared against byte 3 of a received frame.
     */
    public static final byte ADVANCED_MODEM_STATUS = (byte)0x8C;
    public static final byte REMOTE_AT_COMMAND = 0x17;
    public static final byte AT_COMMAND = 0x08;
    public static final byte AT_COMMAND_QUEUE = 0x09;
    public static final byte REMOTE_AT_COMMAND_RESPONSE = (byte)0x97;
    public static final byte NODE_IDENTIFICATION_INDICATOR = (byte)0x95;
    public static final byte AT_COMMAND_RESPONSE = (byte)0x88;
    private static final byte DELIMITER = 0x7E;
    /**
     * Shared by all frames; incremented by getNextFrameID without synchronization.
     */
    private static byte frameID;
    private byte apiIdentifier;
    private byte[] cmdData;

    /**
     * Generates the next XBee frame ID. Can be used for those API calls that
     * needed frame IDs
     * 
     * @return New frame ID as a byte
     */
    public static byte getNextFrameID() {
        // increment frame ID
        frameID = (byte) (frameID + 1);

        // make sure frame ID is not 0
        if (frameID == 0) {
            // Zero is skipped, because a frame ID of 0 asks the module not to send a response.
            frameID = (byte) (frameID + 1);
        }
        return frameID;
    }

    static {
        // frame ID starts at a random value
        frameID = (byte) (255 * Math.random());
    }

    /**
     * 
     * Constructs a ZigBeeFrame instance from a byte array.
     * 
     * @param frame
     *            Byte array of bytes from the serial port / XBee on the
     *            network
     * @throws IOException
     *             If the frame is not valid.
     */
    public ZigBeeFrame(byte[] frame) throws IOException {
        // Five bytes is the minimum: delimiter, two length bytes, type and checksum.
        if (frame.length < 5) {
            throw new IOException();
        }

        // The type sits right after the delimiter and 16-bit length.
        apiIdentifier = frame[3];

        // copy array
        cmdData = new byte[frame.length - 5];
        for (int i = 0; i < cmdData.length; i++) {
            // Data runs from byte 4 up to but not including the trailing checksum byte.
            cmdData[i] = frame[4 + i];
        }

        // check if frame is valid

        byte delimiter = frame[0];
        byte[] length = { frame[1], frame[2] };
        byte checksum = frame[frame.length - 1];

        // Delimiter, length and checksum are all checked against values recomputed from the copied
        // data, so a frame with any mismatch is rejected.
        if ((delimiter != DELIMITER)
                || ((!Arrays.equals(length, getLength())) || (checksum != getChecksum()))) {

            throw new IOException();
        }
    }

    /**
     * Construct a XBeeFrame instance by setting the apiIdentifier and cmdData
     * 
     * @param identifier
     *            API Identifier
     * @param cmdData
     *            Frame's data starting with the frame ID if needed by the
     *            command
     */
    public ZigBeeFrame(byte identifier, byte[] cmdData) {
        apiIdentifier = identifier;
        // The array is kept by reference; later changes to it change this frame's length and
        // checksum.
        this.cmdData = cmdData;
    }

    /**
     * Retrieves the frame type used to build this frame.
     * 
     * @return Frame type as defined in the XBee specification.
     * 
     */
    public byte getType() {
        return apiIdentifier;
    }

    /**
     * Returns the byte array representing the length of this frame.
     * 
     * @return The length of this frame in byte array format.
     */
    public byte[] getLength() {
        // The length covers the type byte plus the data, not the delimiter, length or checksum;
        // for example 3 data bytes give {0x00, 0x04}.
        int length = cmdData.length + 1;

        return new byte[] { (byte) (length >>> 8), (byte) length };
    }

    /**
     * Retrieves the frame data.
     * 
     * @return The data for this frame.
     */
    public byte[] getCmdData() {
        return cmdData;
    }

    /**
     * Returns the byte array representing the content of this frame.
     * 
     * @return The content of this frame in a byte array
     */
    public byte[] getFrame() {
        return Utilities.concatenate(new byte[] { DELIMITER },
                getLength(), new byte[] { apiIdentifier }, cmdData,
                new byte[] { getChecksum() });
    }

    /**
     * Indicates whether or not this frame contains a frame ID
     * 
     * @return true if this frame contains a frame ID, false otherwise
     */
    public boolean hasFrameID() {
        // Only AT command, remote AT command and their responses carry a frame ID as the first
        // data byte.
        return !((getType() != AT_COMMAND) && (getType() != REMOTE_AT_COMMAND)
                && (getType() != AT_COMMAND_RESPONSE) && (getType() != REMOTE_AT_COMMAND_RESPONSE));
    }

    /**
     * Retrieves the Frame ID for this frame.
     * 
     * @return Frame ID for this frame, 0 if it has no frame id
     */
    public byte getFrameID() {
        if (hasFrameID() && cmdData.length > 0) {
            return cmdData[0];
        }
        return 0;
    }

    /**
     * Retrieves the checksum byte to be used for this frame.
     * 
     * @return The checksum value for the frame.
     */
    private byte getChecksum() {
        // start with the API identifier
        byte sum = apiIdentifier;

        // add in rest of bytes
        for (byte currentByte : cmdData) {
            // The byte sum wraps, keeping just the low 8 bits as the checksum rule needs.
            sum += currentByte;
        }

        // return the 0xFF - last 8 bits
        return (byte) (0xFF - sum);
    }
}
