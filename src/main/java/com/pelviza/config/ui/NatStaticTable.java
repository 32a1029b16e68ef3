/*
 * Builds the NAT static mapping table: a NatStaticTableModel wrapped in a TableSorter, with
 * single-row selection, multi-line headers and default widths from the model. The constructor
 * gives the metric column an integer editor, and setUpIFNameColumn adds the interface combo box
 * once the names are known. Selection, adding and removal follow the same pattern as the port
 * forwarding table, with the sorter mapping view rows to model rows.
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

//
// The device's NAT static mapping table.
//

public class NatStaticTable extends JTable {

    public NatStaticTable() {
        super();

        NatStaticTableModel staticModel = new NatStaticTableModel();

        TableSorter sorter = new TableSorter(staticModel);
        setModel(sorter);
        sorter.setTableHeader(getTableHeader());

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // One header renderer is shared by all columns. The widths fit because view and model
        // column indexes still match before any column is moved.
        MultiLineHeaderRenderer hr = new MultiLineHeaderRenderer();
        // Set column widths
        for (int i = 0; i < staticModel.getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setPreferredWidth(staticModel.getDefaultColWidth(i));
            column.setHeaderRenderer(hr);
        }

        TableColumn metricColumn = getColumnModel().getColumn(NatStaticTableModel.NatStaticMetricColumn);
        // The metric column uses an IntegerEditor built with 1 and 16.
        metricColumn.setCellEditor(new IntegerEditor(1, 16));
    }

    /**
     * Each name in the list becomes a combo box choice for the interface column, in list order; an
     * empty list leaves the box with no choices.
     */
    public void setUpIFNameColumn(List<String> allIFNames) {
        TableColumn IFTableNameColumn = getColumnModel().getColumn(NatStaticTableModel.NatStaticInterfaceColumn);

        JComboBox cbox = new JComboBox();

        for (int i = 0; i < allIFNames.size(); i++) {
            cbox.addItem(allIFNames.get(i));
        }
        IFTableNameColumn.setCellEditor(new DefaultCellEditor(cbox));

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
        renderer.setToolTipText("Click for combo box");
        IFTableNameColumn.setCellRenderer(renderer);
    }

    public void setNatView(NetworkNATViewV2 ifView) {
        getNatStaticTableModel().setNatView(ifView);
    }

    /**
     * View rows pass through sorter.modelIndex before the model lookup. With single selection the
     * list holds at most one node.
     */
    public List<NATStaticNode> getSelectedNodeList() {
        List<NATStaticNode> nodes = new ArrayList<NATStaticNode>(getSelectedRowCount());

        TableSorter sorter = (TableSorter)getModel();
        NatStaticTableModel  model = getNatStaticTableModel();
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
    
    public void addNode(NATStaticNode node) {
        getNatStaticTableModel().addNode(node);
    }
    
    /**
     * Reads the selection before removing, since removal shifts row indexes, then calls reset on
     * each removed node. With no selection, nothing changes.
     */
    public void removeSelectedNode() {
        List<NATStaticNode> nodes = getSelectedNodeList();

       if (nodes != null && nodes.size() > 0) {
           getNatStaticTableModel().removeNodes(nodes);
           for (int i = 0; i < nodes.size(); i++) {
               NATStaticNode removeNode = nodes.get(i);
               removeNode.reset();
           }
       }
    }
    
    /**
     * Unwraps the sorter to reach the model it wraps.
     */
    protected NatStaticTableModel getNatStaticTableModel() {
        return (NatStaticTableModel)((TableSorter)getModel()).getTableModel();
    }

    public void nodeChanged(List<NATStaticNode> nodes) {
        getNatStaticTableModel().nodeChanged(nodes);
    }
}
