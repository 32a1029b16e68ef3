/*
 * Maps adapter codes to a display name and an image file path, using the table below. getInstance
 * lazily builds one shared instance whose constructor parses that table into two maps keyed by the
 * same integer code. Lookups accept a code as an int or as a string. A code that is not in the
 * table, or a string that cannot be parsed, falls back to the row for code 0.
 */
package com.pelviza.fromconnectware;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Singleton class that provides a name and graphic for the mesh adapter
 *
 */
public class MeshManager {

  private static MeshManager self = null;

  private Map<Integer, String> ddAdapterNameMap;
  private Map<Integer, String> ddAdapterImageMap;

  /**
   * Each row holds a name, a code and an image path. The code is parsed with Integer.decode, so
   * the "0x" prefix reads it as hex. Every fallback lookup needs the row with code 0.
   */
  private String[][] adapters = {
      { "Other","0x0000","tempGraphics/module.jpg"}
      ,{ "Digi ConnectPort X8","0x0001","tempGraphics/gatewaywhite.png"}
      ,{ "Digi ConnectPort X4","0x0002","tempGraphics/gatewaywhite.png"}
      ,{ "Digi ConnectPort X2","0x0003","tempGraphics/gatewaywhite.png"}
      ,{ "Commissioning Tool","0x0004","tempGraphics/module.jpg"}
      ,{ "RS-232 Adapter","0x0005","tempGraphics/adapterwhite.png"}
      ,{ "RS-485 Adapter","0x0006","tempGraphics/adapterwhite.png"}
      ,{ "Sensor Adapter","0x0007","tempGraphics/adapterwhite.png"}
      ,{ "Wall Router","0x0008","tempGraphics/wallrouter.jpg"}
      ,{ "RS-232 Power Harvester Adapter","0x0009","tempGraphics/adapterwhite.png"}
      ,{ "Digital I/O Adapter","0x000A","tempGraphics/adapterwhite.png"}
      ,{ "Analog I/O Adapter","0x000B","tempGraphics/adapterwhite.png"}
      ,{ "X-Stick","0x000C","tempGraphics/module.jpg"}
  };

  public static MeshManager getInstance () {
    if (self == null) {
      self = new MeshManager();
    }

    return self;
  }

  private MeshManager () {
    ddAdapterNameMap = new HashMap<Integer, String> ();
    ddAdapterImageMap = new HashMap<Integer, String> ();

    // If two rows share a code, the later row overwrites the earlier one in both maps.
    for(String[] s : adapters){
      String adapterType = s[0];
      String imageFile = s[2];
      // For example, "0x000A" decodes to 10.
      Integer ddValue = Integer.decode(s[1]);
      ddAdapterNameMap.put(ddValue, adapterType);
      ddAdapterImageMap.put(ddValue, imageFile);
    }
  }

  public String getAdapterName (String ddValue) {
    Integer ddVal;
    try {
      // For example, "0x0008" becomes 8, giving "Wall Router". A string such as "abc" throws
      // NumberFormatException and falls back to 0, giving "Other".
      ddVal = Integer.decode(ddValue);
    } catch (NumberFormatException e) {
      ddVal = 0;
    }
    return getAdapterName(ddVal.intValue());
  }

  public String getAdapterName (int ddValue) {
    String adapterName;
    if (ddAdapterNameMap.containsKey(ddValue)) {
      adapterName = ddAdapterNameMap.get(ddValue);
    } else {
      adapterName = ddAdapterNameMap.get(0);
    }

    return adapterName;
  }

  public ImageIcon getAdapterImage (String ddValue) {
    Integer ddVal;
    try {
      ddVal = Integer.decode(ddValue);
    } catch (NumberFormatException e) {
      ddVal = 0;
    }
    return getAdapterImage(ddVal.intValue());
  }

  public ImageIcon getAdapterImage (int ddValue) {
    ImageIcon adapterImage;
    if (ddAdapterImageMap.containsKey(ddValue)) {
      // Builds a new ImageIcon from the stored path on every call.
      adapterImage = new ImageIcon(ddAdapterImageMap.get(ddValue));
    } else {
      adapterImage = new ImageIcon(ddAdapterImageMap.get(0));
    }

    return adapterImage;
  }
}
