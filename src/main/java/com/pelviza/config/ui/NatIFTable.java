/*
 * Sets up the Swing table that lists NAT instances. A NatIFTableModel is wrapped in a TableSorter,
 * and the sorter, not the model, becomes the table's model, so every model call goes through
 * getNatIFTableModel to unwrap it. The constructor sets the column widths, the interface column
 * renderer and the max-entries editor. setUpIFNameColumn adds the name combo box once the caller
 * has the interface names, and setNatView loads the rows. Selection is single-row, and selected
 * view rows are mapped back through the sorter to model nodes.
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
// The device's NAT instance list table.
//

public class NatIFTable extends JTable {
    
	public NatIFTable() {
        super();

        NatIFTableModel ifmodel = new NatIFTableModel();

        TableSorter sorter = new TableSorter(ifmodel);
        setModel(sorter);
        sorter.setTableHeader(getTableHeader());

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Set column widths
        for (int i = 0; i < ifmodel.getColumnCount(); i++) {
            // View and model column indexes still match here because no column has been moved yet,
            // so the model's width for column i fits view column i.
            TableColumn column = getColumnModel().getColumn(i);
            column.setPreferredWidth(ifmodel.getDefaultColWidth(i));
        }
        
        // Apply renderers to columns
        TableColumn rend = getColumnModel().getColumn(NatIFTableModel.NatIFinterfaceColumn);
        rend.setCellRenderer(new NatIFTableRenderer());
        
        // The max-entries column is edited through an IntegerEditor built with 64 and 1024, and
        // NatIFTableModel.setValueAt casts the value it commits to Integer.
        IntegerEditor intEditor = new IntegerEditor(64, 1024);
        TableColumn maxEntry = getColumnModel().getColumn(NatIFTableModel.NatIFMaxColumn);
        maxEntry.setCellEditor(intEditor);
    }

    /**
     * Call after construction with the interface names. Each name becomes a combo box choice in
     * the name column, in list order, and the chosen String is what setValueAt stores. An empty
     * list gives a combo box with no choices.
     */
    public void setUpIFNameColumn(List<String> allIFNames) {
        TableColumn IFTableNameColumn = getColumnModel().getColumn(NatIFTableModel.NatIFNameColumn);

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
        getNatIFTableModel().setNatView(ifView);
    }

    /**
     * Returns the model nodes behind the selected rows. The sorter sits between table and model,
     * so each view row goes through sorter.modelIndex before getNode. A row outside the model's
     * list adds a null entry. With the single-selection mode set in the constructor, the list
     * holds at most one node.
     */
    public List<NATIFNode> getSelectedNodeList() {
        List<NATIFNode> nodes = new ArrayList<NATIFNode>(getSelectedRowCount());

        TableSorter sorter = (TableSorter)getModel();
        NatIFTableModel model = getNatIFTableModel();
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

    /**
     * Unwraps the TableSorter to reach the NatIFTableModel it was built around.
     */
    protected NatIFTableModel getNatIFTableModel() {
        return (NatIFTableModel)((TableSorter)getModel()).getTableModel();
    }

    /**
     * Passes straight on; the model ignores the list and refreshes all rows.
     */
    public void nodeChanged(List<NATIFNode> nodes) {
        getNatIFTableModel().nodeChanged(nodes);
    }
}
