/*
 * Builds the editable port forwarding table for one NAT instance: a NatPatTableModel wrapped in a
 * TableSorter, with multi-line headers, a protocol combo box and integer editors for the port
 * columns. setNatView must run before addNode or any row read, since it gives the model the
 * NATIFNode whose forwarding list the rows show. Adding goes straight to the model. Removal takes
 * the selected rows, maps them through the sorter to nodes, drops them from the model and resets
 * their config fields.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class NatPatTable extends JTable {

    public NatPatTable() {
        super();

        NatPatTableModel patModel = new NatPatTableModel();

        TableSorter sorter = new TableSorter(patModel);
        setModel(sorter);
        sorter.setTableHeader(getTableHeader());

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // One header renderer instance is shared by every column.
        MultiLineHeaderRenderer hr = new MultiLineHeaderRenderer();

        // Set column widths
        for (int i = 0; i < patModel.getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setPreferredWidth(patModel.getDefaultColWidth(i));
            column.setHeaderRenderer(hr);
        }

        setUpProtocolNameColumn();
        
        // Internal port, port count and external port are all edited with an IntegerEditor built
        // with 1 and 65535, the span of TCP and UDP port numbers; the committed value reaches
        // setValueAt as an Integer.
        TableColumn port = getColumnModel().getColumn(NatPatTableModel.NatFwdPortColumn);
        port.setCellEditor(new IntegerEditor(1, 65535));

        TableColumn portRange = getColumnModel().getColumn(NatPatTableModel.NatPortRangeColumn);
        portRange.setCellEditor(new IntegerEditor(1,65535));

        TableColumn externalPort = getColumnModel().getColumn(NatPatTableModel.NatExternalPortColumn);
        externalPort.setCellEditor(new IntegerEditor(1,65535));
    }
    
    /**
     * Called by the constructor. The three protocol names are the only choices, and the chosen
     * String goes through setValueAt into NatPatNode.setProtocol and its config field.
     */
    public void setUpProtocolNameColumn() {
        TableColumn protocolColumn = getColumnModel().getColumn(NatPatTableModel.NatProtocolNameColumn);

        JComboBox cbox = new JComboBox();

        cbox.addItem("tcp");
        cbox.addItem("udp");
        cbox.addItem("ftp");

        protocolColumn.setCellEditor(new DefaultCellEditor(cbox));

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        renderer.setToolTipText("Click for combo box");
        protocolColumn.setCellRenderer(renderer);
    }

    public void setNatView(NetworkNATViewV2 ifView, NATIFNode node) {
        getNatPatTableModel().setNatView(ifView, node);
    }

    public void addNode(NatPatNode node) {
        getNatPatTableModel().addNode(node);
    }
    
    /**
     * The selection is read before removal because removing rows shifts the indexes. Nodes are
     * dropped from the model first and then reset, so their config fields return to the defaults.
     * With nothing selected, nothing happens.
     */
    public void removeSelectedNode() {
        List<NatPatNode> nodes = getSelectedNodeList();

       if (nodes != null && nodes.size() > 0) {
           getNatPatTableModel().removeNodes(nodes);
           for (int i = 0; i < nodes.size(); i++) {
               NatPatNode removeNode = nodes.get(i);
               removeNode.reset();
           }
       }
    }
    
    /**
     * View rows go through sorter.modelIndex before getNode, and a row outside the model list adds
     * null. Single selection limits the result to one node.
     */
    public List<NatPatNode> getSelectedNodeList() {
        List<NatPatNode> nodes = new ArrayList<NatPatNode>(getSelectedRowCount());

        TableSorter sorter = (TableSorter)getModel();
        NatPatTableModel  model = getNatPatTableModel();
        ListSelectionModel lsm = getSelectionModel();

        if ( !lsm.isSelectionEmpty()) {
            int minRow = lsm.getMinSelectionIndex();
            int maxRow = lsm.getMaxSelectionIndex();

            for (int i = minRow; i <= maxRow; i++) {
                if (lsm.isSelectedIndex(i)) {
                    nodes.add(model.getNode(sorter.modelIndex(i)));
                }
            }
        }
        return nodes;
    }

    public void nodeChanged(List<NatPatNode> nodes) {
        getNatPatTableModel().nodeChanged(nodes);
    }
    
    /**
     * Unwraps the sorter to reach the model it wraps.
     */
    protected NatPatTableModel getNatPatTableModel() {
        return (NatPatTableModel)((TableSorter)getModel()).getTableModel();
    }
}
