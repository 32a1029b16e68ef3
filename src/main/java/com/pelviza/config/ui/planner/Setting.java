/*
 * Holds one mesh setting's name, command, description and descriptor element, and uses the
 * descriptor's kind to check a value and to turn a hex or text value into the bytes for that
 * setting.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.DeviceAttribute;
import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.descriptor.StringElement;

/**
 * Represents a mesh setting that holds the characteristics of that setting:
 * name, command, description and descriptor.
 */
public class Setting 
{
    String name;
    String command;
    String desc;
    DescriptorElement descriptor;
    
    public Setting(String name, String command, String desc, DescriptorElement descriptor) {
        this.name = name;
        this.command = command;
        this.descriptor = descriptor;
        
        // get the description from the descriptor's display string
        if (descriptor != null) {
            this.desc = descriptor.getDisplayString();
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        this.desc = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * String elements give the value's bytes in the platform charset; numeric elements of length 2
     * and enumerations parse the value as hex into one byte, other numeric lengths into two
     * big-endian bytes, so "1A2B" gives 0x1A then 0x2B. Any other or null descriptor yields an
     * empty array, and non-hex input throws NumberFormatException.
     */
    public byte[] getRawValue(String value) {
        byte[] val = new byte[0];
        DescriptorElement element = getDescriptor();
        if (element instanceof StringElement) {
            val = value.getBytes();
        } else if (element instanceof NumericElement) {
            if (((NumericElement) element).getLength() == 2) {
                // The cast keeps only the low eight bits, so "1FF" becomes 0xFF.
                val = new byte[] {(byte) Integer.parseInt(value, 16)};
            } else {
                int rVal = Integer.parseInt(value, 16);
                val = new byte[] {(byte) (rVal >> 8), (byte) rVal};
            }
        } else if (element instanceof EnumerationElement) {
            val = new byte[] {(byte) Integer.parseInt(value, 16)};
        }
        return val;
    }
    
    /**
     * Only DeviceAttribute descriptors can reject a value; any other descriptor, or none, accepts
     * everything.
     */
    public boolean validates(Object value) {
        if (descriptor instanceof DeviceAttribute) {
            return ((DeviceAttribute)descriptor).validates(value);
        }
        else 
            return true;
    }

    public DescriptorElement getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(DescriptorElement descriptor) {
        this.descriptor = descriptor;
    }
}
