package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * A filter provides a true/false response to a check of whether a device matches its
 * runtime criteria.
 */
public interface Filter
{
	/**
	 * Returns true when the device passes this filter's criteria.
	 */
	public boolean include(Device device);
}
