package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * One sort key for devices: the device property to compare and its direction. A list of these
 * orders the devices of a group tree (see GroupTreeComparator); the first directive that tells two
 * devices apart decides.
 */
public class DeviceSortDirective
{
    /**
     * A device property to sort by: its value for a device and the class of its values.
     */
    public interface Property
    {
        Object getValue(Device device);
        Class getPropertyClass();
    }

    final Property property;
    final boolean ascending;

    public DeviceSortDirective(Property property, boolean ascending)
    {
        this.property = property;
        this.ascending = ascending;
    }

    /**
     * Two directives are equal when they sort by the same property in the same direction, so an
     * unchanged sorting list compares equal and the tree is not re-sorted.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof DeviceSortDirective))
            return false;
        DeviceSortDirective d = (DeviceSortDirective)o;
        // The property is compared by reference, so two distinct Property objects for the same
        // device field are not equal.
        return property == d.property && ascending == d.ascending;
    }

    public int hashCode()
    {
        // Doubling the property hash and adding the direction bit gives the two directions of one
        // property different hashes. A null property makes this throw.
        return property.hashCode() * 2 + (ascending ? 1 : 0);
    }
}
