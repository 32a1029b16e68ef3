/*
 * Orders GroupTree nodes by the type of their user object first, then within a type. compare
 * checks types in a fixed order: the all-devices group, other groups, local maps, devices, then
 * ZigBee nodes. It returns as soon as only one of the two objects matches a type. Devices and
 * ZigBee nodes are then ordered by their own directive lists, and everything else by
 * case-insensitive text. The setters replace a directive list only when it differs and report
 * whether they did.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.core.ZigbeeNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>This comparator orders the nodes of a GroupTree, which must be
 * DefaultMutableTreeNode objects.  Any other type of object will result
 * in an IllegalArgumentException.</p>
 * 
 * <p>The ordering is, with higher precedence first:</p>
 * 
 * <ul>
 *  <li><b>All-Devices group</b></li>
 *  <li><b>All other groups</b>, alphabetically by their textual representation.</li>
 *  <li><b>All maps</b>, alphabetically by their textual representation.</li>
 *  <li><b>All devices</b>, by the device sort directives (equal if none are set).</li>
 *  <li><b>All ZigBee nodes</b>, by the ZigBee node sort directives (equal if none
 *      are set).</li>
 *  <li><b>Any other nodes</b>, compared via their objects' textual representation,
 *      ignoring case.</li>
 * </ul>
 * 
 * @see GroupTree
 */
class GroupTreeComparator
    implements Comparator
{
    /**
     * Used when a sort property's declared class is Comparable, so the value's own compareTo
     * decides the order.
     */
    private static final Comparator COMPARABLE_COMPARATOR = new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((Comparable)a).compareTo(b);
            }
        };

    /**
     * This is the fallback for properties that are not Comparable: it compares toString results,
     * with case counting.
     */
    private static final Comparator LEXICAL_COMPARATOR = new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return a.toString().compareTo(b.toString());
            }
        };

    /**
     * Both lists start empty, so devices, and ZigBee nodes, compare equal until directives are
     * set.
     */
    private List<DeviceSortDirective> deviceSorting = new ArrayList<DeviceSortDirective>();
    private List<ZigbeeNodeSortDirective> zigbeeNodeSorting = new ArrayList<ZigbeeNodeSortDirective>();
    
    public int compare(Object o1, Object o2)
    {
        boolean g1, g2, d1, d2;
        
        if (!(o1 instanceof DefaultMutableTreeNode && o2 instanceof DefaultMutableTreeNode))
            throw new IllegalArgumentException("Can only compare DefaultMutableTreeNode objects");
        
        Object obj1 = ((DefaultMutableTreeNode)o1).getUserObject();
        Object obj2 = ((DefaultMutableTreeNode)o2).getUserObject();

        g1 = (obj1 instanceof AllDeviceGroup);
        g2 = (obj2 instanceof AllDeviceGroup);

        d1 = (obj1 instanceof Device);
        d2 = (obj2 instanceof Device);

        // This check comes first and returns -1 whenever o1 holds the all-devices group, so that
        // group is placed ahead of every other node.
        if (g1)                     return -1;
        if      (g2)                return  1;
        
        if (obj1 instanceof Group && !(obj2 instanceof Group)) return -1;
        if (!(obj1 instanceof Group) && obj2 instanceof Group) return  1;
        
        if (obj1 instanceof LocalMap && !(obj2 instanceof LocalMap)) return -1;
        if (!(obj1 instanceof LocalMap) && obj2 instanceof LocalMap) return  1;
        
        // A device precedes any non-device, and a ZigBee node precedes any other node.
        if (d1 && d2)               return compareDevices((Device)obj1, (Device)obj2);
        if (d1)                     return -1;
        if (d2)                     return  1;
        
        if (obj1 instanceof ZigbeeNode && obj2 instanceof ZigbeeNode) return compareZigbeeNodes((ZigbeeNode)obj1, (ZigbeeNode)obj2);
        if (obj1 instanceof ZigbeeNode) return -1;
        if (obj2 instanceof ZigbeeNode) return  1;
        
        // Two groups, two maps or two other objects reach this line, so their alphabetical order
        // ignores case. For example, "kitchen" sorts before "Lab" because 'k' comes before 'l'.
        return obj1.toString().compareToIgnoreCase(obj2.toString());
    }

    public boolean setDeviceSorting(List<DeviceSortDirective> deviceSorting)
    {
        // Testing with equals lets the caller skip a re-sort when the same directives are set
        // again. The given list is stored as is, by reference.
        if (deviceSorting.equals(this.deviceSorting))
            return false;

        this.deviceSorting = deviceSorting;

        return true;
    }

    public boolean isDeviceSorting()
    {
        return deviceSorting.size() > 0;
    }

    private int compareDevices(Device device1, Device device2)
    {
        Object value1, value2;
        Comparator comparator;
        Class propertyClass;
        int comparison = 0;

        // Directives are tried in order and the first non-zero result wins. Example with [name
        // ascending, id descending]: two devices named "Lamp" with ids 3 and 5 tie on name. The
        // ids then give -1, which is negated to 1, so id 5 comes first.
        for (DeviceSortDirective sortDirective: deviceSorting)
        {
            value1 = sortDirective.property.getValue(device1);
            value2 = sortDirective.property.getValue(device2);

            // A null value sorts before a non-null one under an ascending directive, and after it
            // under a descending one, because the sign is flipped below. Two nulls tie and pass on
            // to the next directive.
            if (value1 == null && value2 == null)
                comparison = 0;
            else if (value1 == null)
                comparison = -1;
            else if (value2 == null)
                comparison = 1;
            else
            {
                propertyClass = sortDirective.property.getPropertyClass();
                // The comparator is chosen from the property's declared class, not from the
                // runtime values.
                if (Comparable.class.isAssignableFrom(propertyClass)) {
                    comparator = COMPARABLE_COMPARATOR;
                } else {
                    comparator = LEXICAL_COMPARATOR;
                }

                comparison = comparator.compare(value1, value2);
            }

            if (comparison != 0)
                return sortDirective.ascending ? comparison : -comparison;
        }

        return 0;
    }

    public boolean setZigbeeNodeSorting(List<ZigbeeNodeSortDirective> zigbeeNodeSorting)
    {
        // Follows the same replace-only-if-different rule as setDeviceSorting.
        if (zigbeeNodeSorting.equals(this.zigbeeNodeSorting))
            return false;

        this.zigbeeNodeSorting = zigbeeNodeSorting;

        return true;
    }

    public boolean isZigbeeNodeSorting()
    {
        return zigbeeNodeSorting.size() > 0;
    }

    private int compareZigbeeNodes(ZigbeeNode zigbeeNode1, ZigbeeNode zigbeeNode2)
    {
        Object value1, value2;
        Comparator comparator;
        Class propertyClass;
        int comparison = 0;

        // Mirrors compareDevices for the ZigBee node directives, with the same null ordering and
        // sign flipping.
        for (ZigbeeNodeSortDirective sortDirective: zigbeeNodeSorting)
        {
            value1 = sortDirective.property.getValue(zigbeeNode1);
            value2 = sortDirective.property.getValue(zigbeeNode2);

            if (value1 == null && value2 == null)
                comparison = 0;
            else if (value1 == null)
                comparison = -1;
            else if (value2 == null)
                comparison = 1;
            else
            {
                propertyClass = sortDirective.property.getPropertyClass();
                if (Comparable.class.isAssignableFrom(propertyClass)) {
                    comparator = COMPARABLE_COMPARATOR;
                } else {
                    comparator = LEXICAL_COMPARATOR;
                }

                comparison = comparator.compare(value1, value2);
            }

            if (comparison != 0)
                return sortDirective.ascending ? comparison : -comparison;
        }

        return 0;
    }
}
