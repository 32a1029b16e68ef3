/*
 * Receives local map add, remove and change notifications as LocalMapEvent objects.
 */
package com.pelviza.config.core;

public interface LocalMapListener {

	public void localMapAdded(LocalMapEvent evt);

	public void localMapRemoved(LocalMapEvent evt);
	
	public void localMapChanged(LocalMapEvent evt);

}
