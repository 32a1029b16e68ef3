package com.pelviza.config.ui;

/**
 * Local map view listener.
 * 
 */
public interface LocalMapViewListener {
	
	/**
	 * Notifies that the map has been changed.
	 */
	public void localMapViewChanged();
	
}
