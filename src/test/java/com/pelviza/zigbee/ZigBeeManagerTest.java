/*
 * Tests drive ZigBeeManager in two ways: by handing it hand-built API frames directly, and by
 * opening a radio through the serial driver, which is configured from a properties file written
 * before the class runs. frame() joins byte parts behind a frame type, and discoveryReply builds
 * ND replies for a given serial, identifier and status. Listener records each node the manager
 * reports as refreshed, so tests can count updates. The class-rule folder and the radio.config
 * system property are shared by all tests in the class.
 */
package com.pelviza.zigbee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelviza.zigbee.serial.SerialIO;
import com.pelviza.zigbee.utils.Utilities;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZigBeeManagerTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Eight-byte 64-bit address, SH followed by SL, that matches n1's SH=00112233 and SL=00000101
	 * in the written radio file, so frame-fed and serial tests name the same node.
	 */
	private static final byte[] SERIAL = {0x00, 0x11, 0x22, 0x33, 0x00, 0x00, 0x01, 0x01};

	@BeforeClass
	public static void radioSetting() throws Exception {
		// Runs once before any test, so radio.config is set before the serial layer is first used.
		radioSetting(folder);
	}

	/**
	 * The stand-in radio behind the serial driver reads its port and nodes from this file, once per JVM:
	 * every test class on the port writes the same one radio with one node, so any of them may load it first.
	 */
	public static void radioSetting(TemporaryFolder folder) throws Exception {
		// TemporaryFolder.newFile fails if the name already exists, so each folder holds at most
		// one radio file and callers pass their own folder.
		File config = folder.newFile("radio.properties");
		FileWriter w = new FileWriter(config);
		w.write("port=/dev/ttyTEST0\n"
				+ "local.SH=00112233\nlocal.SL=00000001\nlocal.MY=0000\nlocal.NI=COORD\nlocal.ID=0234\nlocal.type=0\n"
				+ "nodes=n1\n"
				+ "n1.SH=00112233\nn1.SL=00000101\nn1.MY=7A01\nn1.NI=ADAPTER\nn1.DD=00030005\nn1.ID=0234\nn1.type=1\n");
		w.close();
		// A system property stays set for the rest of the JVM, so later test classes see this path
		// too.
		System.setProperty("radio.config", config.getPath());
	}

	/** Records what the manager reports, as the node list panel would show it. */
	static class Listener implements ZigBeeUpdateListener {
		/**
		 * A concurrent list, so adds from whichever thread delivers frames and reads from the test
		 * thread do not conflict.
		 */
		final List<ZigBeeNode> refreshed = new CopyOnWriteArrayList<ZigBeeNode>();

		public void selectNode(ZigBeeNode node) {
		}

		public void refresh(ZigBeeNode node) {
			refreshed.add(node);
		}

		public void serialConnection(boolean connected) {
		}
	}

	private static ZigBeeFrame frame(int type, byte[]... parts) {
		// The type is cast to byte, so values such as 0x88 and 0x97 fit even though they are
		// negative as Java bytes.
		return new ZigBeeFrame((byte) type, Utilities.concatenate(parts));
	}

	/** ND reply data: MY, SH/SL, NI and 0, parent, type, status, profile, manufacturer, DD. */
	private static ZigBeeFrame discoveryReply(byte[] serial, String ni, int status) {
		// Frame ID 0x05 comes first, then the command name and the status byte that the rejection
		// test varies.
		return frame(0x88, new byte[] {0x05}, "ND".getBytes(), new byte[] {(byte) status},
				new byte[] {0x7A, 0x01}, serial, ni.getBytes(),
				new byte[] {0x00, (byte) 0xFF, (byte) 0xFE, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00},
				new byte[] {0x00, 0x03, 0x00, 0x05});
	}

	@Test
	public void discoveryReplyAddsNodeOnceWithItsFields() throws Exception {
		ZigBeeManager manager = new ZigBeeManager();
		Listener listener = new Listener();
		manager.setListener(listener);

		// Each frame is rebuilt from its raw bytes, so parsing from a whole frame is covered. The
		// second reply has the same serial but a new NI, so the manager must update the node
		// rather than add one: one node, named RENAMED, with two refreshes.
		manager.handleReceivedFrame(new ZigBeeFrame(discoveryReply(SERIAL, "ADAPTER", 0).getFrame()));
		manager.handleReceivedFrame(new ZigBeeFrame(discoveryReply(SERIAL, "RENAMED", 0).getFrame()));

		assertEquals(1, manager.getNodes().size());
		// The clone is a different array with equal content, so the lookup must match by content,
		// not by identity.
		ZigBeeNode node = manager.getNode(SERIAL.clone());
		assertEquals("RENAMED", new String(node.getNodeID()));
		assertArrayEquals(new byte[] {0x7A, 0x01}, node.getNetworkAddress());
		assertArrayEquals(SERIAL, node.getSerialNumber());
		assertEquals(ZigBeeNode.NodeType.ROUTER, node.getType());
		assertArrayEquals(new byte[] {0x00, 0x03, 0x00, 0x05}, node.getAttribute("DD"));
		assertEquals(2, listener.refreshed.size());
	}

	@Test
	public void discoveryReplyBeforeAnyListenerIsSetAddsTheNode() throws Exception {
		ZigBeeManager manager = new ZigBeeManager();

		// No listener is set, so adding the node must not depend on one.
		manager.handleReceivedFrame(discoveryReply(SERIAL, "ADAPTER", 0));

		assertEquals(1, manager.getNodes().size());
	}

	@Test
	public void replyWithErrorStatusOrForUnknownNodeChangesNothing() throws Exception {
		ZigBeeManager manager = new ZigBeeManager();
		manager.setListener(new Listener());

		// A reply with status 1 must not create the node.
		manager.handleReceivedFrame(discoveryReply(SERIAL, "ADAPTER", 1));
		assertTrue(manager.getNodes().isEmpty());

		manager.handleReceivedFrame(discoveryReply(SERIAL, "ADAPTER", 0));
		byte[] other = {0x00, 0x11, 0x22, 0x33, 0x00, 0x00, 0x09, 0x09};
		// 0x97: frame ID, 64-bit source, 16-bit source, command, status, data
		manager.handleReceivedFrame(frame(0x97, new byte[] {0x06}, SERIAL, new byte[] {0x7A, 0x01}, "PL".getBytes(), new byte[] {0x01, 0x04}));
		// This reply comes from a serial the manager has never seen, so no node may be created for
		// it.
		manager.handleReceivedFrame(frame(0x97, new byte[] {0x07}, other, new byte[] {0x7A, 0x02}, "PL".getBytes(), new byte[] {0x00, 0x04}));
		// The VR reply has status 0, so the bytes after the status, 0x22 0x70, are stored as the
		// attribute, while the PL reply above, with status 1, leaves no attribute.
		manager.handleReceivedFrame(frame(0x97, new byte[] {0x08}, SERIAL, new byte[] {0x7A, 0x01}, "VR".getBytes(), new byte[] {0x00, 0x22, 0x70}));

		assertEquals(1, manager.getNodes().size());
		ZigBeeNode node = manager.getNode(SERIAL);
		assertFalse(node.hasAttribute("PL"));
		assertArrayEquals(new byte[] {0x22, 0x70}, node.getAttribute("VR"));
	}

	@Test
	public void commissioningOverTheSerialPortChangesTheNode() throws Exception {
		ZigBeeManager manager = new ZigBeeManager();
		Listener listener = new Listener();
		manager.setListener(listener);
		// The port is closed in the finally block so that another test can open it again.
		manager.getSerialInterface().open(SerialIO.getPortNames().first(), "test");
		try {
			manager.discover(1000);
			assertEquals(1, manager.getNodes().size());
			byte[] serial = manager.getNodes().get(0).getSerialNumber();

			// The commands must go in this order: the new PAN ID and NI are set, WR saves them and
			// AC applies them.
			manager.sendRemoteATCommand(serial, "RE".getBytes());
			manager.sendRemoteATCommand(serial, "ID".getBytes(), new byte[] {0x12, 0x34});
			manager.sendRemoteATCommand(serial, "NI".getBytes(), "PUMP-1".getBytes());
			manager.sendRemoteATCommand(serial, "WR".getBytes());
			manager.sendRemoteATCommand(serial, "AC".getBytes());

			// the node joins again with its new identifier (0x95) ...
			long end = System.currentTimeMillis() + 3000;
			// The rejoin arrives asynchronously, so the name is polled every 50 ms for up to three
			// seconds.
			while (!"PUMP-1".equals(new String(manager.getNode(serial).getNodeID())) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertEquals("PUMP-1", new String(manager.getNode(serial).getNodeID()));
			// ... and answers with the PAN ID it was given
			manager.sendRemoteATCommand(serial, "ID".getBytes());
			assertNotNull(manager.getNode(serial).getAttribute("ID"));
			assertArrayEquals(new byte[] {0x12, 0x34}, manager.getNode(serial).getAttribute("ID"));
		} finally {
			manager.getSerialInterface().close();
		}
	}

	@Test
	public void loadingTheSerialLayerKeepsTheSecurityManager() throws Exception {
		SecurityManager allowAll = new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
		};
		try {
			System.setSecurityManager(allowAll);
		} catch (UnsupportedOperationException e) {
			// a JVM that allows no security manager
			Assume.assumeNoException(e);
		}
		try {
			// a loader of its own, so SerialIO's static initializer runs here whichever test loaded it first
			ClassLoader loader = new URLClassLoader(new URL[] {SerialIO.class.getProtectionDomain().getCodeSource().getLocation()},
					ClassLoader.getSystemClassLoader().getParent());
			Class.forName(SerialIO.class.getName(), true, loader);
			assertSame(allowAll, System.getSecurityManager());
		} finally {
			// The security manager is reset to null even if the assertion fails, so later tests
			// run without it.
			System.setSecurityManager(null);
		}
	}
}
