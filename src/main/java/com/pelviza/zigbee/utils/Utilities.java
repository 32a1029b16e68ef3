package com.pelviza.zigbee.utils;

/**
 * Byte array helpers shared by the frame, serial and user interface code: joining arrays and
 * showing bytes as text.
 */
public class Utilities {

    /**
     * Joins the given arrays, in order, into one new array.
     */
    public static byte[] concatenate(byte[]... arrays) {
        int length = 0;
        // No arrays give an empty result; every array passed must be non-null.
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Two upper-case hex digits per byte, with the separator between bytes, for example
     * {0x00, 0x13, 0xA2} and ":" give "00:13:A2".
     */
    public static String getHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The bytes as text when every byte is a printable ASCII character (a node identifier, for
     * example), otherwise as the hex string with the separator.
     */
    public static String getFormattedString(byte[] bytes, String separator) {
        for (byte b : bytes) {
            // Bytes are signed, so 0x80 to 0xFF are negative and fail the first test; 0x7F fails
            // the second. An empty array gives "".
            if (b < 0x20 || b > 0x7E) {
                return getHexString(bytes, separator);
            }
        }
        return new String(bytes);
    }
}
