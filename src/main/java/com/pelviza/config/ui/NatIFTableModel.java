/*
 * Backs the NAT instance table with the NATIFNode list that setNatView takes from a
 * NetworkNATViewV2, with one row per node and four columns numbered by the Nat*Column constants.
 * getValueAt and setValueAt map each column to a node getter or setter, so edits go straight into
 * the nodes. With no view loaded the list is null, and the row count, lookups and value reads all
 * treat that as an empty table.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the device's NAT instance list table.
 */
class NatIFTableModel extends AbstractTableModel {
	/**
	 * Display texts are looked up once, at class load, through ConfigResource. NatIFTableRenderer
	 * shows them in place of the raw enabled flag and in place of a null interface name.
	 */
	protected static final String ENABLED = ConfigResource.getUiRbString("NATinstanceEnabledText");
	protected static final String NOT_ENABLED = ConfigResource.getUiRbString("NATinstanceNotEnabledText");
	protected static final String NOT_SELECTED = ConfigResource.getUiRbString("NATinstanceNotSelectedText");
    /**
     * Column indexes; they must stay in step with colNames and colWidths, which are indexed by the
     * same numbers.
     */
    protected static final int NatIFEnabledColumn = 0;
    protected static final int NatIFinterfaceColumn = 1;
    protected static final int NatIFNameColumn = 2;
    protected static final int NatIFMaxColumn = 3;

    protected static String[] colNames = {
                                             ConfigResource.getUiRbString("NATInstanceEnabled"),
                                             ConfigResource.getUiRbString("NATInstanceName"),
                                             ConfigResource.getUiRbString("NATInstanceIFName"),
                                             ConfigResource.getUiRbString("NATInstanceMax")
                                         };

    protected static int[] colWidths = {50, 75, 100, 50};

    protected List<NATIFNode> nodes;
    protected NetworkNATViewV2 view;

    public NatIFTableModel() {}

    public void setNatView(NetworkNATViewV2 view) {
        this.view = view;
        // A null view clears the rows, and the fire call makes listening tables redraw in either
        // case.
        nodes = (view != null) ? view.getIFNodes() : null;
        fireTableDataChanged();
    }

    public NATIFNode getNode(int row) {
        NATIFNode node = null;
        if (nodes != null && row >= 0 && row < nodes.size()) {
            node = nodes.get(row);
        }
        return node;
    }

    public List<NATIFNode> getNodes() {
        return nodes;
    }

    /**
     * Returns -1 when no list is loaded or the node is absent; indexOf compares with equals.
     */
    public int getNodeIndex(NATIFNode node) {
        int index = -1;
        if (nodes != null) {
            index = nodes.indexOf(node);
        }
        return index;
    }

    /**
     * The argument is not read; every change leads to a full refresh.
     */
    public void nodeChanged(List<NATIFNode> changeNodes) {
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return colNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return colNames[col];
    }

    public int getRowCount() {
        return ((nodes != null) ? nodes.size() : 0);
    }

    public Object getValueAt(int row, int col) {
        Object value = "";
        if (nodes == null) {
            return value;
        }

        // Only a null list is guarded, so row must lie inside the list. The result is the Boolean
        // flag, a name String or the max-entries value depending on the column, and "" for a
        // column outside 0..3.
        NATIFNode node = nodes.get(row);
        switch (col) {
            case NatIFEnabledColumn:
                value = node.isEnabled();
                break;
            case NatIFinterfaceColumn:
            	value = node.getName();
            	break;
            case NatIFNameColumn:
            	value = node.getIfName();
            	break;
            
            case NatIFMaxColumn:
            	value = node.getMaxEntries();
            	break;
        }
        return value;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Values arrive from the column editors, so each cast must match: Boolean for the enabled
        // column, String from the name combo box, Integer from the IntegerEditor. The interface
        // column has no case because isCellEditable refuses it. The update event fires even when
        // no list is loaded.
        if (nodes != null) {
        	NATIFNode node = nodes.get(row);
            switch(col) {
                case NatIFEnabledColumn:
                    node.setEnabled((Boolean)value);
                    break;
                
                case NatIFNameColumn:
                    node.setIfName((String)value);
                    break;
                case NatIFMaxColumn:
                	node.setMaxEntries((Integer) value);
                	break;
            }
        }
        fireTableCellUpdated(row, col);
    }
    
    /**
     * Takes the class from row 0; with no rows, or a null value in row 0, it gives String.
     */
    @Override
    public Class getColumnClass(int col) {
        // For example, when row 0 has its enabled flag set to true, the enabled column reports
        // Boolean, and JTable picks its default renderer and editor from that.
        Object value = (getRowCount() > 0) ? getValueAt(0, col) : "";
        return (value != null) ? value.getClass() : String.class;
    }


    @Override
    public boolean isCellEditable(int row, int col) {
    	if (col == NatIFinterfaceColumn){
    		return false;
    	}
    	return true;
    }

    public int getDefaultColWidth(int col) {
        int width = 100;
        // Columns 0..3 take 50, 75, 100 and 50; any other index falls back to 100.
        if (col >= 0 && col < colWidths.length) {
            width = colWidths[col];
        }
        return width;
    }
}
