/*
 * Callback contract for node selection, node refresh and serial connection state.
 */
package com.pelviza.zigbee;

public interface ZigBeeUpdateListener {

	public void selectNode(ZigBeeNode zigBeeNode);

	public void refresh(ZigBeeNode node);

	public void serialConnection(boolean connected);
}
