package com.pelviza.config.core;

/**
 * Enum class that defines the different type of Zigbee devices.
 * 
 * F8  - X4 devices: X4, X4Wi-Fi
 * 
 * FZ  - S10
 * 
 * EZ  - EZ and EZ Link devices
 * 
 * ZB  - ZB and ZBGateway devices
 * 
 * X9  - XBee900 and XBeeMesh LR devices
 * 
 * GW  - EZConnect devices
 * 
 * NONE -   default device type
 */
public enum ZigbeeDeviceType {
    
    F8,
    FZ,
    EZ,
    ZB,
    X9,
    GW,
    /**
     * The fallback type when none of the others applies.
     */
    NONE;
}
