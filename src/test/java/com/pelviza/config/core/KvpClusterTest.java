/*
 * Tests that KvpCluster turns a settings reply into groups, fields and errors, that a copied
 * cluster can be edited, written as XML and merged back, and that KvpGroupChangeSupport delivers
 * events to its listeners. Each parse builds a DOM from a string and hands its root element to the
 * KvpCluster constructor. A splash screen panel is created once before any test runs.
 */
package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.ui.SplashScreenPanel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

public class KvpClusterTest {

    /**
     * Two groups: boot with two fields, and serial with one field beside an error element.
     */
    private static final String REPLY =
        "<query_setting>"
        + "<boot><ip>10.0.0.5</ip><dhcp>on</dhcp></boot>"
        + "<serial><baud>9600</baud><error id=\"2\"><desc>bad baud</desc></error></serial>"
        + "</query_setting>";

    @BeforeClass
    public static void splash() throws Exception {
        // The cluster reports its parsing progress to the splash screen, as at program start.
        new SplashScreenPanel();
    }

    private static KvpCluster parse(String xml) throws Exception {
        // The root is query_setting, so its children are read as the groups.
        Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        return new KvpCluster(root);
    }

    /** A settings reply becomes groups of fields; error elements become errors of their group. */
    @Test
    public void replyBecomesGroupsFieldsAndErrors() throws Exception {
        KvpCluster cluster = parse(REPLY);
        assertEquals("10.0.0.5", cluster.getField("boot", "ip").getStringValue());
        assertEquals(2, cluster.getAllGroups().size());
        // The error element is not counted, so serial has one field.
        assertEquals(1, cluster.getGroup("serial").getFieldCount());
        assertTrue(cluster.hasErrors());
        assertEquals(1, cluster.getErrors().size());
        // The error belongs to serial only, yet hasErrors on the cluster reports it.
        assertFalse(cluster.getGroup("boot").hasErrors());
        assertFalse(cluster.hasChanged());
    }

    /** Only changed fields travel in a changed-only merge and in the set_setting XML. */
    @Test
    public void changedFieldsOnlyAreMergedAndWritten() throws Exception {
        KvpCluster device = parse(REPLY);
        // Edits go to the copy; the device cluster gets them only through the merge below.
        KvpCluster view = device.copy();
        view.getField("boot", "ip").setStringValue("10.0.0.9");
        // Writing the value dhcp already has is expected not to mark it changed, as the later
        // merge check shows.
        view.getField("boot", "dhcp").setStringValue("on");
        assertTrue(view.hasChanged());
        assertFalse(view.getGroup("serial").hasChanged());

        StringBuilder xml = new StringBuilder();
        // With true only changed fields are written: with an empty indent, groups get two spaces
        // and fields four, and dhcp and the serial group are left out.
        view.toXml(xml, "", true);
        assertEquals("  <boot>\n    <ip>10.0.0.9</ip>\n  </boot>\n", xml.toString());

        device.merge(view, false);
        assertEquals("10.0.0.9", device.getField("boot", "ip").getStringValue());
        // After the merge the edited field is marked changed on the device cluster, while the
        // unchanged dhcp is not.
        assertTrue(device.getField("boot", "ip").hasChanged());
        assertFalse(device.getField("boot", "dhcp").hasChanged());
        // Clears every change mark, so hasChanged on the cluster turns false.
        device.resetChanged();
        assertFalse(device.hasChanged());

        // mergeFrom copies the field, so the two clusters never share it; a missing group is made.
        KvpCluster other = new KvpCluster();
        // The serial group does not exist in the new cluster; it is created, and the copied field
        // is returned.
        KvpField copied = other.mergeFrom(device, "serial", "baud");
        assertNotSame(device.getField("serial", "baud"), copied);
        assertEquals("9600", other.getField("serial", "baud").getStringValue());
    }

    /** Every listener hears a change, even after another listener failed. */
    @Test
    public void changeEventReachesAllListenersDespiteAFailingOne() {
        KvpGroupChangeSupport support = new KvpGroupChangeSupport(null);
        final List<KvpGroupChangeEvent> heard = new ArrayList<KvpGroupChangeEvent>();
        KvpGroupChangeListener failing = new KvpGroupChangeListener() {
            public void kvpGroupChange(KvpGroupChangeEvent event) {
                throw new IllegalStateException("listener fault");
            }
        };
        KvpGroupChangeListener counting = new KvpGroupChangeListener() {
            public void kvpGroupChange(KvpGroupChangeEvent event) {
                heard.add(event);
            }
        };
        // The failing listener is first, so the counting one is reached only if delivery continues
        // past the exception.
        support.addListener(failing);
        support.addListener(counting);
        // Registered twice but heard once, so a duplicate registration is expected not to add a
        // second delivery.
        support.addListener(counting);
        KvpGroupChangeEvent event = new KvpGroupChangeEvent(null);
        support.fireKvpGroupChange(event);
        assertEquals(1, heard.size());
        // One removal is enough to stop every delivery to counting, so the next fire leaves the
        // count at one.
        support.removeListener(counting);
        support.fireKvpGroupChange(event);
        assertEquals(1, heard.size());
    }
}
