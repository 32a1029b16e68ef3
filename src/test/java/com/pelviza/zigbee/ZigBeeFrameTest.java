/*
 * Checks ZigBeeFrame's frame layout: a 0x7E start byte, a two-byte length, the type and data, then
 * a checksum. Building a frame fills in the length and checksum. The byte-array constructor parses
 * a frame back, or throws IOException when the bytes do not fit together.
 */
package com.pelviza.zigbee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class ZigBeeFrameTest {

	@Test
	public void atCommandFrameIsBuiltWithLengthAndChecksumAndReadBack() throws Exception {
		ZigBeeFrame frame = new ZigBeeFrame(ZigBeeFrame.AT_COMMAND, new byte[] {0x52, 'N', 'J'});

		// 0x08 + 0x52 + 'N' + 'J' = 0xF2, so the checksum is 0xFF - 0xF2 = 0x0D
		byte[] bytes = frame.getFrame();
		// The length 0x0004 counts the type, frame ID and two command letters, but not the
		// delimiter, length bytes or checksum.
		assertArrayEquals(new byte[] {0x7E, 0x00, 0x04, 0x08, 0x52, 'N', 'J', 0x0D}, bytes);

		ZigBeeFrame read = new ZigBeeFrame(bytes);
		assertEquals(ZigBeeFrame.AT_COMMAND, read.getType());
		// The first data byte is read back as the frame ID.
		assertEquals(0x52, read.getFrameID());
	}

	@Test
	public void receivedFrameWithBadChecksumLengthOrDelimiterIsRejected() {
		byte[] good = new ZigBeeFrame(ZigBeeFrame.AT_COMMAND_RESPONSE, new byte[] {0x01, 'I', 'D', 0x00, 0x02, 0x34}).getFrame();
		byte[] badChecksum = good.clone();
		badChecksum[badChecksum.length - 1]++;
		byte[] badLength = good.clone();
		// Byte 2 is the low byte of the length.
		badLength[2]++;
		byte[] badDelimiter = good.clone();
		badDelimiter[0] = 0x7D;

		// The last case declares one byte after the length and carries only the type, with no
		// checksum.
		for (byte[] frame : new byte[][] {badChecksum, badLength, badDelimiter, {0x7E, 0x00, 0x01, 0x08}}) {
			try {
				new ZigBeeFrame(frame);
				fail("accepted a bad frame");
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void frameIdSkipsZero() {
		// 300 calls run past 255, so a counter kept in one byte would wrap through zero at least
		// once.
		for (int i = 0; i < 300; i++) {
			assertNotEquals(0, ZigBeeFrame.getNextFrameID());
		}
	}
}
