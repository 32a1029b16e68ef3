/*
 * Describes an integer setting in radix 10 or 16 whose valid values are the union of inclusive
 * ranges. The constructor reads length, min, max and default in the element's radix and adds the
 * range from these attributes first. It then adds one more range per range child. Values travel as
 * Long: validates and formatIntoString cast to it, and convertFromString produces it.
 */
package com.pelviza.descriptor;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NumericElement extends DescriptorElement implements DeviceAttribute {

    /**
     * The first entry always comes from the node's own attributes; further entries come from range
     * children in document order.
     */
    private List<Range> ranges;
    private long defaultValue = 0;
    private long length = 0;
    private int radix = 0;
    
    public NumericElement(int radix, DescriptorElement p, Node root, Descriptor doc) {
        super(p, root);
        
        this.radix = radix;
        ranges = new ArrayList<Range>();
        
        NamedNodeMap attrs = root.getAttributes();
        Node tmp;
        long range_min = 0;
        long range_max = 0;
        
        tmp = attrs.getNamedItem("length");
        if (tmp != null) {
            String value = tmp.getTextContent();
            length = Long.parseLong(value, 10);
        }
        // Without a max attribute the upper bound is radix to the power length, e.g. hex length 2
        // gives 256 and int length 3 gives 1000; with no length attribute it is 1. The
        // double-to-long cast caps large results, so hex length 16 (2^64) becomes Long.MAX_VALUE.
        range_max = (long) Math.pow(radix, length);
        
        tmp = attrs.getNamedItem("min");
        if (tmp != null) {
            String value = tmp.getTextContent();
            // min, max and default are parsed in the element's radix, so for hex "ff" is 255. A
            // "0x" prefix is not accepted by Long.parseLong and throws NumberFormatException.
            range_min = Long.parseLong(value, radix);
        }
        tmp = attrs.getNamedItem("max");
        if (tmp != null) {
            String value = tmp.getTextContent();
            range_max = Long.parseLong(value, radix);
        }
        tmp = attrs.getNamedItem("default");
        if (tmp != null) {
            String value = tmp.getTextContent();
            defaultValue = Long.parseLong(value, radix);
        }
        
        // we will always add the range from the attributes
        ranges.add(new Range(range_min, range_max));
        
        // but we will also always go and add any range children.
        addRanges(root);
    }

    /**
     * A range child without min or max gets 0 for the missing bound.
     */
    private void addRanges(Node node) {
        // add a range for each range child
        NodeList kids = node.getChildNodes();
        if (kids != null) {
            for (int i = 0; i < kids.getLength(); i++) {
                Node k = kids.item(i);
                String name = k.getNodeName();
                if (name.equals("range")) {
                    NamedNodeMap attrs = k.getAttributes();
                    Node tmp;
                    long range_min = 0;
                    long range_max = 0;
                    
                    tmp = attrs.getNamedItem("min");
                    if (tmp != null) {
                        String value = tmp.getTextContent();
                        range_min = Long.parseLong(value, radix);
                    }
                    tmp = attrs.getNamedItem("max");
                    if (tmp != null) {
                        String value = tmp.getTextContent();
                        range_max = Long.parseLong(value, radix);
                    }
                    ranges.add(new Range(range_min, range_max));
                }                                                 
            } 
        }
    }

    
    @Override
    public String formatIntoString(Object v) {
        // Expects a Long; hex gets a "0x" prefix, so 255 formats as "0xff" and decimal 42 as "42".
        Long l = (Long) v;
        String prepend = (radix == 16) ? "0x" : "";
        
        return prepend + Long.toString(l.longValue(),radix);
    }

    @Override
    public Object convertFromString(String str) {
        // Long.decode reads the prefix rather than this element's radix, so "0xff" gives 255
        // whatever the radix. A leading zero means octal, so "010" gives 8.
        return Long.decode(str).longValue();
    }

    public long getDefaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(long defaultValue) {
        this.defaultValue = defaultValue;
    }
    public long getLength() {
        return length;
    }
    public void setLength(long length) {
        this.length = length;
    }
    public List<Range> getRanges() {
        return ranges;
    }
    public void setRange(List<Range> ranges) {
        this.ranges = ranges;
    }
    @Override
    public String toString() {
        String ret = super.toString();
        StringBuilder sb = new StringBuilder(ret);
        sb.append(',');
        sb.append(ranges);
        sb.append(',');
        sb.append(" default = ");
        sb.append(defaultValue);
        sb.append(',');
        sb.append(" length = ");
        sb.append(length);
        return sb.toString();
    }
    public int getRadix() {
        return radix;
    }
    public void setRadix(int radix) {
        this.radix = radix;
    }
    @Override
    public boolean validates(Object val) {
        // Accepts the value if any range contains it, bounds included; a non-Long argument throws
        // ClassCastException.
        long v = ((Long) val).longValue();
        for (Range r : ranges) {
            if (v >= r.getMin() && v <= r.getMax()) {
                return true;
            }
        } 
        return false;
    }

}
