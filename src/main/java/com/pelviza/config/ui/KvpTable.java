package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Extends JTable class. 
 */
public class KvpTable extends JTable
{
    /**
     * Constructs a JTable as a renderer of the KVP table in the device.
     */
    public KvpTable()
    {
        // The model is replaced only through setKvpNode, which casts getModel back to
        // KvpTableModel.
        super(new KvpTableModel());
        
        // no table header
        setTableHeader(null);
        
        // resize all columns proportionally
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
        
        // set cell renderer
        setDefaultRenderer(Object.class, new KvpTableCellRenderer());
        
        // single selection mode
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    /**
     * Sets the KVP node that the table will display
     * 
     * @param node The KVP node
     */
    public void setKvpNode(KvpNode node)
    {
      // The old row index is reapplied after reloading. If the new node has fewer rows,
      // the selection is not restored.
      KvpTableModel model = (KvpTableModel) getModel();

      // save the current selection
      int row = this.getSelectedRow();

      // update the selected kvpnode
      model.setKvpNode(node);

      // restore the selection if there was any
      if (row >= 0 && row < this.getRowCount()) this.setRowSelectionInterval(row, row);
    }        
}
