/*
 * Checked exception for manifest load and save failures.
 */
package com.pelviza.zigbee.configuration.manifest;

public class ManifestException extends Exception {

	public ManifestException() {
		super();
	}

	public ManifestException(String message) {
		super(message);
	}

}
