/*
 * Before each test, builds a NodeListPanel in a visible frame, opens the first listed serial port
 * on the manager's serial interface, runs discovery and selects the first node found; after each
 * test, closes the port and disposes the frame. The tests click the panel's buttons, check a hex
 * settings field, and commission a device from a manifest network. The static showing helper is
 * also used by other test classes to wait for a window to appear.
 */
package com.pelviza.zigbee.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelviza.fromconnectware.ConfigAction;
import com.pelviza.zigbee.ZigBeeManager;
import com.pelviza.zigbee.ZigBeeManagerTest;
import com.pelviza.zigbee.configuration.manifest.ManifestDevice;
import com.pelviza.zigbee.configuration.manifest.ManifestNetwork;
import com.pelviza.zigbee.configuration.settings.Setting;
import com.pelviza.zigbee.configuration.settings.SettingsManager;
import com.pelviza.zigbee.serial.SerialIO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The node list's jobs on the stand-in serial port, as ZigBeeToolFrame joins the panel. */
public class NodeListPanelJobsTest {

	/**
	 * One temporary folder serves the whole class and is deleted after the last test;
	 * ZigBeeManagerTest.radioSetting prepares the radio setting in it before any test runs.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void radioSetting() throws Exception {
		ZigBeeManagerTest.radioSetting(folder);
	}

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own manager and
	 * frame.
	 */
	private final ZigBeeManager manager = new ZigBeeManager();
	private final JFrame frame = new JFrame();
	private NodeListPanel panel;

	@Before
	public void discoverAndSelectANode() throws Exception {
		// The frame given to ConfigAction is the same frame the panel is added to.
		panel = new NodeListPanel(manager, new ConfigAction("Configure Node...", "", null, frame, "toFront"));
		frame.add(panel);
		frame.pack();
		// The frame is shown before discovery, so the panel's buttons can report isShowing as
		// true.
		frame.setVisible(true);
		manager.getSerialInterface().open(SerialIO.getPortNames().first(), "test");
		// If discovery finds no node, get(0) below throws and the test fails in setup.
		manager.discover(1000);
		panel.selectNode(manager.getNodes().get(0));
	}

	@After
	public void close() {
		// The serial port is closed before the frame is disposed.
		manager.getSerialInterface().close();
		frame.dispose();
	}

	/**
	 * Depth-first search for a JButton by its text; a matching subtree is searched twice, once to
	 * test and once to return.
	 */
	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			if (child instanceof Container && button((Container) child, text) != null) {
				return button((Container) child, text);
			}
		}
		return null;
	}

	/** The window of this type that shows within ten seconds, or null. */
	public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// Polls every 100 ms for ten seconds. Window.getWindows also lists windows that are not
		// shown, so isShowing filters them out.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
		}
		return null;
	}

	@Test
	public void editNodeButtonOpensTheEditNodeWindow() throws Exception {
		final JButton editNode = button(panel, "Edit Node");
		assertNotNull(editNode);
		assertTrue(editNode.isShowing() && editNode.isEnabled());
		// The click is queued on the event thread, and the test then polls for the window instead
		// of assuming it is open when doClick returns.
		SwingUtilities.invokeLater(editNode::doClick);

		EditNodeFrame opened = showing(EditNodeFrame.class);
		assertNotNull(opened);
		assertTrue(opened.getOptions().size() > 0);
		SwingUtilities.invokeAndWait(opened::dispose);
	}

	@Test
	public void editNodeHexFieldValidatesAndIsSentAsHex() {
		Setting timeout = SettingsManager.getDeviceSettingByAtCommand("NT");
		// The option wraps the NT setting with an ATCommand whose value is "3C".
		SettingsOption field = new SettingsOption(timeout, new ATCommand(timeout.getName(), "NT", "3C", ""), "3C");

		assertTrue(field.validates());
		// "3C" read as hex is the single byte 0x3C, which is 60.
		assertArrayEquals(new byte[] {0x3C}, field.rawData());
	}

	@Test
	public void commissioningWithAnEmptyEncryptionKeyIsAccepted() throws Exception {
		final List<String> warnings = new CopyOnWriteArrayList<String>();
		// The handler keeps the message of each record at WARNING level or above, so any warning
		// the manager logs while commissioning shows up in the list.
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				if (r.getLevel().intValue() >= Level.WARNING.intValue()) {
					warnings.add(r.getMessage());
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger(ZigBeeManager.class.getName()).addHandler(handler);
		try {
			// The holder starts from a new network, and the count below expects exactly one
			// commissioned device.
			ManifestHolder.loadNewNetwork();
			ManifestNetwork network = new ManifestNetwork("network1", "mesh");
			network.getNetworkRadio().getAttributes().put("pan_id", "0x1234");
			network.getNetworkRadio().getAttributes().put("encryption_enable", "0");
			// An empty key with encryption turned off is the case under test.
			network.getNetworkRadio().getAttributes().put("encryption_key", "");
			ManifestDevice device = new ManifestDevice("pump-1", "router", "network1");
			device.getDeviceRadio().getAttributes().put("node_id", "PUMP-1");
			panel.commissionProfileSelection(device, network);

			// The button is clicked directly on the test thread, and the assertions run as soon as
			// doClick returns.
			button(panel, "Commission").doClick();

			// Comparing the list's text with "[]" puts any warning messages into the failure
			// message.
			assertEquals("[]", warnings.toString());
			assertEquals(1, ManifestHolder.getManager().getCommissionedDevices().size());
		} finally {
			// The logger is shared across the JVM, so the handler is removed in finally.
			Logger.getLogger(ZigBeeManager.class.getName()).removeHandler(handler);
		}
	}
}
