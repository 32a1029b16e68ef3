/*
 * Callback interface notified when a map connection is established.
 */
package com.pelviza.config.ui;

public interface MapConnectionListener 
{
  void mapConnected();
}
