package com.pelviza.descriptor;

/*
 * Interface declares common methods that enumerations, numerics,
 * and other elements implement.
 */
public interface DeviceAttribute {
    /**
     * Checks whether a value is allowed for this attribute.
     */
    public boolean validates(Object val);
    public String formatIntoString(Object v);
    public Object convertFromString(String str);
}
