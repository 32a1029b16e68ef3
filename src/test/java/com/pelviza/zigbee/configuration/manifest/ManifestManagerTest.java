/*
 * Builds a manifest with one network, its radio settings and one device, and saves it with
 * saveManifest to a .dnp file in a per-test temporary folder. It then loads the file back with the
 * static loadManifest and compares the planned networks.
 */
package com.pelviza.zigbee.configuration.manifest;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManifestManagerTest {

	/**
	 * TemporaryFolder deletes plan.dnp and its folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void planSavedToDnpOpensAgainWithSameNetworksDevicesAndRadio() throws Exception {
		ManifestManager plan = new ManifestManager();
		ManifestNetwork network = new ManifestNetwork("network1", "mesh");
		network.setDescription("Plant floor");
		network.getNetworkSettings().put("network_name", "Floor");
		ManifestRadio radio = new ManifestRadio("zigbee");
		radio.getAttributes().put("pan_id", "0x234");
		network.setNetworkRadio(radio);
		ManifestDevice device = new ManifestDevice("sensor-1", "router", "network1");
		ManifestRadio deviceRadio = new ManifestRadio("zigbee");
		deviceRadio.getAttributes().put("node_id", "sensor-1");
		device.setDeviceRadio(deviceRadio);
		// Devices are keyed by identifier, here "sensor-1", the key read back below.
		network.getDevices().put(device.getIdentifier(), device);
		plan.getPlannedNetworks().add(network);

		File file = folder.newFile("plan.dnp");
		plan.saveManifest(file);
		ManifestManager reopened = ManifestManager.loadManifest(file);

		// List equality compares each ManifestNetwork with equals; the two checks below read
		// nested values directly.
		assertEquals(plan.getPlannedNetworks(), reopened.getPlannedNetworks());
		ManifestNetwork back = reopened.getPlannedNetworks().get(0);
		assertEquals("0x234", back.getNetworkRadio().getAttributes().get("pan_id"));
		assertEquals("router", back.getDevices().get("sensor-1").getDeviceType());
	}
}
