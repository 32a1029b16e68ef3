package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceList;

import java.awt.event.MouseEvent;

/**
 * This class is used when events are fired by the DeviceTable.
 * 
 */
public class DeviceTableEvent {

    private DeviceTable deviceTable;
    private DeviceList deviceList;
    
    private int mouseButton;
    private int xPos;
    private int yPos;
    private int clickCount;
    
    public DeviceTableEvent(DeviceList deviceList) {
        // -1 marks the mouse fields as unset for events that were not made by a click.
        this(deviceList, -1, -1, -1, -1);
    }
    
    public DeviceTableEvent(DeviceList deviceList, int mouseButton, 
        int clickCount, int xPos, int yPos) {
        // initialize runs first and the arguments then overwrite its defaults; deviceTable stays
        // null until setDeviceTable.
        initialize();
        
        this.deviceList = deviceList;
        this.mouseButton = mouseButton;
        this.clickCount = clickCount;
        this.xPos = xPos;
        this.yPos = yPos;
    }
    
    /**
     * @return device table
     */
    public DeviceTable getDeviceTable() {
        return deviceTable;
    }
    
    /**
     * Sets the DeviceTable that originated this event.
     * 
     * @param dt device table.
     */
    public void setDeviceTable(DeviceTable dt) {
        deviceTable = dt;
    }
    
    /**
     * Retrieves the list that originated this event.
     * 
     * @return list view.
     */
    public DeviceList getDeviceList() {
        return deviceList;
    }
    
    /**
     * Retrieves the mouse button pressed at the instant the
     * event was created
     * 
     * @return mouse button. @see MouseEvent
     */
    public int getMouseButton() {
        return mouseButton;
    }

    /**
     * Quick method to test left button event
     * 
     * @return true if the left button is being pressed, false otherwise.
     */
    public boolean isLeftClick() {
        // The mouse button defaults to -1, so an event without mouse data is neither a left nor a
        // right click.
        return mouseButton == MouseEvent.BUTTON1;
    }
    
    /**
     * Quick method to test right button event
     * 
     * @return true if the right button is being pressed, false otherwise.
     */
    public boolean isRightClick() {
        return mouseButton == MouseEvent.BUTTON3;
    }
    
    /**
     * Returns the click count 
     * @return click count
     */
    public int getClickCount() {
        return clickCount;
    }
    
    /**
     * Retrieves the X position of the mouse pointer
     * 
     * @return X position
     */
    public int getX() {
        return xPos;
    }

    /**
     * Retrieves the Y position of the mouse pointer
     * 
     * @return Y position
     */
    public int getY() {
        return yPos;
    }

    /**
     * This method initialize the context of the event, this is
     * used to remove previous data from the event
     */
    protected void initialize() {
        deviceTable = null;
        deviceList = null;
        
        mouseButton = -1;
        // -1 means no position and no click count.
        xPos = yPos = clickCount = -1;
    }
    
}
