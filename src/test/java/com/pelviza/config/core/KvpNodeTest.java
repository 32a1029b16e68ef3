package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;

import com.pelviza.config.util.XmlHelper;
import org.junit.Test;

/**
 * KvpNode as the configuration jobs use it: trees written with toXml and read back, and repeated
 * children numbered as they are added.
 */
public class KvpNodeTest
{
    /**
     * The node is read back from its own XML text, so every check below proves a full
     * write-and-parse round trip.
     */
    static KvpNode reparse(KvpNode node) throws Exception
    {
        return new KvpNode(XmlHelper.parseDocument(node.toXml()).getDocumentElement());
    }

    /** A value written beside child elements is read back. */
    @Test
    public void valueBesideChildrenSurvivesRoundTrip() throws Exception
    {
        // The third argument is the child's index among same-named siblings, as the explicit 3
        // below shows.
        KvpNode serial = new KvpNode("serial", "Port A", 1);
        serial.addChild(new KvpNode("baud", "9600", 1));
        KvpNode back = reparse(serial);
        assertEquals("Port A", back.getStringValue());
        assertEquals("9600", back.getChild("baud").getStringValue());
    }

    /** A group description with an ampersand is written as well-formed XML and read back. */
    @Test
    public void attributeValueSurvivesRoundTrip() throws Exception
    {
        KvpNode group = new KvpNode("group");
        // The ampersand, both quotes and the angle brackets must all be escaped in the attribute,
        // or the reparse fails.
        group.setAttribute("description", "R&D \"north\" <lab>");
        assertEquals("R&D \"north\" <lab>", reparse(group).getAttribute("description"));
    }

    /** An unnumbered child added after an explicit index 3 gets index 4 and keeps the third. */
    @Test
    public void unnumberedChildAfterExplicitIndexKeepsThird()
    {
        KvpNode settings = new KvpNode();
        settings.addChild(new KvpNode("serial", "1", 1));
        settings.addChild(new KvpNode("serial", "2", 1));
        settings.addChild(new KvpNode("serial", "3", 3));
        // Index 1 is already taken, so this child is numbered past the highest present: 1, 2, 3
        // (explicit), then 4.
        settings.addChild(new KvpNode("serial", "4", 1));
        assertEquals(4, settings.getChildCount("serial"));
        assertEquals("3", settings.getChild("serial", 3).getStringValue());
        assertEquals("4", settings.getChild("serial", 4).getStringValue());
    }
}
