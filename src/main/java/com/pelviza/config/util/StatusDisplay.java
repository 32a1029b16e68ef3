package com.pelviza.config.util;

/**
 * Implemented by panels and editors that need to report status information
 * back to top level frames.
 */
public interface StatusDisplay {

	/**
	 * Update status information.
	 */
	public void updateStatus(boolean inProgress, String message);

	/**
	 * Retrieve current status text. This required by classes that may track
	 * multiple status displays
	 */
	public String getStatusText();

}
