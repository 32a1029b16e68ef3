/*
 * Checks the port forwarding table model and its integer cell editor. The first test builds one
 * NatPatNode from six named settings, attaches it to a NATIFNode and shows it through
 * NatPatTableModel. It then edits cells and checks that the typed cell values come back as the
 * fields' strings, with each field's changed flag set. It also checks that rows added or removed
 * through the model show up in the instance's node list. The second test drives IntegerEditor on a
 * plain JTable through out-of-range, non-numeric and padded input.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.KvpField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class NatPatTableModelTest {

    /**
     * The changed flag is cleared here, so later hasChanged() checks see only edits made through
     * the model.
     */
    private static KvpField field(String name, String value) {
        KvpField f = new KvpField(name, value);
        f.resetChanged();
        return f;
    }

    /** An edited port forwarding row is written into the device's setting fields, marked changed. */
    @Test
    public void rowEditsBecomeChangedSettings() {
        KvpField enabled = field("portXlateEnabled", "off");
        KvpField proto = field("portXlateProto", "tcp");
        KvpField count = field("portXlatePortCount", "1");
        KvpField ext = field("portXlateExternalPort", "80");
        KvpField intPort = field("portXlateInternalPort", "80");
        KvpField ip = field("portXlateInternalIpAddress", "0.0.0.0");
        NatPatNode pat = new NatPatNode(0, enabled, proto, count, ext, intPort, ip);
        List<NatPatNode> pats = new ArrayList<NatPatNode>();
        pats.add(pat);
        NATIFNode instance = new NATIFNode(0, field("natIfName", "eth0"), field("natEnabled", "on"),
                field("natMaxEntries", ""));
        instance.setPatNodes(pats);
        // Because natMaxEntries is empty, getMaxEntries() yields 256, so an empty setting reads as
        // that number.
        assertEquals(Integer.valueOf(256), instance.getMaxEntries());

        NatPatTableModel model = new NatPatTableModel();
        // The first argument is null; the single row comes from the instance's PAT node list.
        model.setNatView(null, instance);
        assertEquals(1, model.getRowCount());
        // The stored string "80" comes back as an Integer, the type the port editor also hands on.
        assertEquals(Integer.valueOf(80), model.getValueAt(0, NatPatTableModel.NatExternalPortColumn));

        // Each column converts its cell type back to the field's string form: Boolean.TRUE becomes
        // "on" and Integer 8080 becomes "8080".
        model.setValueAt(Boolean.TRUE, 0, NatPatTableModel.NatPatEnabledColumn);
        model.setValueAt(Integer.valueOf(8080), 0, NatPatTableModel.NatExternalPortColumn);
        model.setValueAt("192.168.1.20", 0, NatPatTableModel.NatFwdColumn);
        assertEquals("on", enabled.getStringValue());
        assertEquals("8080", ext.getStringValue());
        assertEquals("192.168.1.20", ip.getStringValue());
        assertTrue(ext.hasChanged());
        // Rewriting the same value leaves a setting unchanged.
        model.setValueAt("tcp", 0, NatPatTableModel.NatProtocolNameColumn);
        assertFalse(proto.hasChanged());

        // Added rows go into the instance's own list, removed ones leave it.
        NatPatNode added = new NatPatNode();
        model.addNode(added);
        assertEquals(2, instance.getPatNodes().size());
        List<NatPatNode> remove = new ArrayList<NatPatNode>();
        remove.add(pat);
        // After the original node is removed, the added node moves to index 0 and the model shows
        // a single row.
        model.removeNodes(remove);
        assertEquals(1, model.getRowCount());
        assertEquals(added, instance.getPatNodes().get(0));
    }

    /** The port editors accept only whole numbers within their range and hand on an Integer. */
    @Test
    public void integerEditorKeepsValuesInRange() {
        // The bounds are 1 and 65535, so 65536 falls just outside the range.
        IntegerEditor editor = new IntegerEditor(1, 65535);
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{Integer.valueOf(80)}}, new Object[] {"port"}));
        // Starting an edit fills the text field with the cell value's text, here "80".
        JTextField text = (JTextField)editor.getTableCellEditorComponent(table, Integer.valueOf(80), true, 0, 0);
        assertEquals("80", text.getText());

        // At one past the upper bound, stopCellEditing refuses, so the edit stays open.
        text.setText("65536");
        assertFalse(editor.stopCellEditing());
        // Non-numeric text gives a null value instead of throwing.
        text.setText("8x");
        assertNull(editor.getCellEditorValue());
        assertFalse(editor.stopCellEditing());
        // Surrounding spaces are ignored, so " 443 " parses to 443 and editing can stop.
        text.setText(" 443 ");
        assertEquals(Integer.valueOf(443), editor.getCellEditorValue());
        assertTrue(editor.stopCellEditing());
    }
}
