package com.pelviza.config.ui;

/**
 * One sort key for ZigBee nodes: the node property to compare and its direction. A list of these,
 * read from the ZigBee device table's sorting columns, orders the nodes of a group tree (see
 * GroupTreeComparator); the first directive that tells two nodes apart decides.
 */
public class ZigbeeNodeSortDirective
{
    final ZigbeeNodePropertyAdapter property;
    final boolean ascending;

    public ZigbeeNodeSortDirective(ZigbeeNodePropertyAdapter property, boolean ascending)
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
        if (!(o instanceof ZigbeeNodeSortDirective))
            return false;
        ZigbeeNodeSortDirective d = (ZigbeeNodeSortDirective)o;
        // Properties are compared by identity, so two different adapter objects for the same
        // column are not equal.
        return property == d.property && ascending == d.ascending;
    }

    public int hashCode()
    {
        // Consistent with equals: the direction adds 1, so ascending and descending on one
        // property hash differently.
        return property.hashCode() * 2 + (ascending ? 1 : 0);
    }
}
