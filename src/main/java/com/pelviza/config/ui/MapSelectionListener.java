package com.pelviza.config.ui;

import java.util.ArrayList;

/**
 * A simple listener for selection changes made in the map.
 */
public interface MapSelectionListener {
	/**
	 * Receives the ids of devices in the map selection.
	 */
	public void deviceSelected(ArrayList<String> deviceIDs);
}
