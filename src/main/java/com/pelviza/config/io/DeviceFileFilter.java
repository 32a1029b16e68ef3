/*
 * Decides, from path, name and metadata map, whether a DeviceFile listing keeps an entry.
 */
package com.pelviza.config.io;

import java.util.Map;

public interface DeviceFileFilter {
	public abstract boolean accept(String path, String name, Map metaData);
}
