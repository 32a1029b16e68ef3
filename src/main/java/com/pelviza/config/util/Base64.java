package com.pelviza.config.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text for device files, certificates, firmware images and HTTP Basic credentials, done by the
 * JDK's codec. Encoded text is broken into lines of 76 characters unless the caller asks for one line;
 * decoding skips line breaks and other characters outside the Base64 alphabet.
 */
public class Base64 {

    /**
     * Lines are separated by "\n" alone, not CRLF.
     */
    private static final int LINE_LENGTH = 76;

    private Base64() {
    }

    public static String encodeBytes(byte[] data) {
        // Always breaks lines. Use encodeString with false for a single line.
        return encode(data, true);
    }

    public static String encodeString(String text, boolean breakLines) {
        // text must not be null, and it is encoded as UTF-8 bytes.
        return encode(text.getBytes(StandardCharsets.UTF_8), breakLines);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    private static String encode(byte[] data, boolean breakLines) {
        java.util.Base64.Encoder encoder = breakLines
            ? java.util.Base64.getMimeEncoder(LINE_LENGTH, new byte[] {'\n'})
            : java.util.Base64.getEncoder();
        // No separator follows the last line.
        return encoder.encodeToString(data);
    }
}
