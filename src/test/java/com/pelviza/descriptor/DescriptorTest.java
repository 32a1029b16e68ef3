/*
 * Parses a small descriptor XML once for all tests and checks how Descriptor turns it into device
 * attributes. Nested element tags become typed elements: numeric, enumeration, string and rci. A
 * define block is pulled in by ref, and removeElement drops an earlier element. Each attribute
 * validates, formats and parses values according to its type and limits.
 */
package com.pelviza.descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class DescriptorTest {

    /**
     * pan_id allows 0 to 3FFF plus an extra range holding only FFFF. The element old is declared
     * and then removed, and node_id reaches radio only through the ref to the common define.
     */
    private static final String XML =
        "<descriptor AID=\"0x0000\" FID=\"0x0000\" name=\"zigbee\">"
        + "<define name=\"common\">"
        + "<element name=\"node_id\" type=\"string\" length=\"4\" default=\"NODE\"/>"
        + "</define>"
        + "<element name=\"radio\" type=\"rci\">"
        + "<element name=\"pan_id\" type=\"hex\" length=\"4\" min=\"0\" max=\"3FFF\" default=\"234\">"
        + "<range min=\"FFFF\" max=\"FFFF\"/></element>"
        + "<element name=\"power_level\" type=\"enumeration\" default=\"4\">"
        + "<value setting=\"0\" display=\"Lowest\"/><value setting=\"4\" display=\"Highest\"/></element>"
        + "<element name=\"old\" type=\"int\"/>"
        + "<ref tag=\"common\"/>"
        + "</element>"
        + "<removeElement tag=\"radio.old\"/>"
        + "</descriptor>";

    private static Descriptor descriptor;

    @BeforeClass
    public static void parse() throws Exception {
        // The descriptor is parsed once in @BeforeClass; the tests only read it, so they can share
        // it.
        descriptor = new Descriptor(DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(XML.getBytes("UTF-8"))));
    }

    private static DeviceAttribute attribute(String name) {
        // Attributes are looked up by short name such as "pan_id", while getAllElementMap is keyed
        // by dotted path such as "radio.old".
        return (DeviceAttribute) descriptor.getDeviceAttributes().get(name);
    }

    @Test
    public void nestedElementsBecomeAttributesWithTheirTypes() {
        assertEquals("zigbee", descriptor.getName());
        assertTrue(attribute("pan_id") instanceof NumericElement);
        assertTrue(attribute("power_level") instanceof EnumerationElement);
        assertTrue(descriptor.getAllElementMap().get("radio") instanceof RCIElement);
        // The hex default "234" is read as 0x234.
        assertEquals(0x234L, ((NumericElement) attribute("pan_id")).getDefaultValue());
    }

    @Test
    public void numericRangesRejectValuesOutsideThem() {
        DeviceAttribute panId = attribute("pan_id");
        assertTrue(panId.validates(0x3FFFL));
        // FFFF lies outside 0..3FFF but inside the extra range, so it validates; 4000 falls in
        // neither.
        assertTrue(panId.validates(0xFFFFL));
        assertFalse(panId.validates(0x4000L));
        // Formatting gives lower-case hex with a 0x prefix, and parsing accepts upper-case digits.
        assertEquals("0x3fff", panId.formatIntoString(0x3FFFL));
        assertEquals(0x1aL, panId.convertFromString("0x1A"));
    }

    @Test
    public void enumerationAcceptsOnlyItsOptions() {
        EnumerationElement power = (EnumerationElement) attribute("power_level");
        assertTrue(power.validates("4"));
        // "2" lies between the two options but is not one of them, so it fails.
        assertFalse(power.validates("2"));
        // Options keep document order, so index 1 is the second value, "Highest".
        assertEquals("Highest", power.getOptions().get(1).getDisplayName());
    }

    @Test
    public void referenceBringsInDefinedStringWithItsLengthLimit() {
        StringElement nodeId = (StringElement) attribute("node_id");
        assertEquals("NODE", nodeId.getDefaultValue());
        assertTrue(nodeId.validates("ABCD"));
        // length 4 limits the string: four characters pass and five fail.
        assertFalse(nodeId.validates("ABCDE"));
    }

    @Test
    public void removeElementDropsAnEarlierEntry() {
        assertNull(descriptor.getAllElementMap().get("radio.old"));
        // The removed element is missing from both maps.
        assertNull(attribute("old"));
    }
}
