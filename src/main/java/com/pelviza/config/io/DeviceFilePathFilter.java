/*
 * Keeps entries whose path starts with the constructor's prefix, ignoring name and metadata. The
 * test is a plain string prefix, so "/a" also matches "/ab".
 */
package com.pelviza.config.io;

import java.util.Map;

public class DeviceFilePathFilter  implements DeviceFileFilter {
	public DeviceFilePathFilter(String path) { this.path = path; }
	@Override
	public boolean accept(String path, String name, Map metaData) {
		return path.startsWith(this.path);
	}
	private String path;
}
