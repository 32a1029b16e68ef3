/*
 * Backs the port forwarding table with the NatPatNode list of the NATIFNode passed to setNatView,
 * with one row per node and six columns numbered by the Nat*Column constants. Reads and edits map
 * each column to a NatPatNode getter or setter. Because those setters write through to config
 * fields, an edited cell updates the configuration directly. addNode and removeNodes change the
 * list in place and refresh the whole table. Until setNatView runs, the list is null and the table
 * reads as empty.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class NatPatTableModel extends AbstractTableModel {
	protected static final String ENABLED = ConfigResource.getUiRbString("NATPatinstanceEnabledText");
	protected static final String NOT_ENABLED = ConfigResource.getUiRbString("NATPatinstanceNotEnabledText");
	protected static final String NOT_SELECTED = ConfigResource.getUiRbString("NATinstanceNotSelectedText");
        /**
         * Column indexes shared by colNames, colWidths and the editors in NatPatTable: the
         * internal IP is NatFwdColumn, the internal port NatFwdPortColumn and the port count
         * NatPortRangeColumn.
         */
        protected static final int NatPatEnabledColumn = 0;
        protected static final int NatProtocolNameColumn = 1;
        protected static final int NatExternalPortColumn = 2;
        protected static final int NatFwdColumn = 3;
        protected static final int NatFwdPortColumn = 4;
        protected static final int NatPortRangeColumn = 5;

        protected static String[] colNames = {
            ConfigResource.getUiRbString("NATPatInstanceEnable"),
            ConfigResource.getUiRbString("NATPatInstanceProtocol"),
            ConfigResource.getUiRbString("NATPatExternalPort"),
            ConfigResource.getUiRbString("NATPatInternalIP"),
            ConfigResource.getUiRbString("NATPatInternalPort"),
            ConfigResource.getUiRbString("NATPatPortRange"),
         };

        /**
         * Widths are 75, 50, 50, 50, 50 and 100 for columns 0..5; other indexes get 100 from
         * getDefaultColWidth.
         */
        protected static int[] colWidths =  {75, 50, 50, 50, 50, 100};

        protected List<NatPatNode> nodes;
        protected NetworkNATViewV2 view;
        protected NATIFNode selectedNode;

        public NatPatTableModel() {}

        /**
         * node must not be null, because its forwarding list is read at once; later add and remove
         * calls change that same list object.
         */
        public void setNatView(NetworkNATViewV2 view, NATIFNode node) {
            this.view = view;
            this.nodes = node.getPatNodes();
            this.selectedNode = node;
            fireTableDataChanged();
        }
        
        /**
         * Appends, so the new node becomes the last model row; setNatView must have set the list
         * first.
         */
        public void addNode(NatPatNode node) {
            this.nodes.add(node);
            fireTableDataChanged();
        }
        
        public void removeNodes(List<NatPatNode> removeNodes) {
            // removeAll matches by equals, which NatPatNode does not override, so only the given
            // node objects are removed, including any repeated references to them.
            this.nodes.removeAll(removeNodes);
            fireTableDataChanged();
        }
        public NatPatNode getNode(int row) {
            NatPatNode node = null;
            if (nodes != null && row >= 0 && row < nodes.size()) {
                node = nodes.get(row);
            }
            return node;
        }

        public int getNodeIndex(NatPatNode node) {
            int index = -1;
            if (nodes != null) {
                index = nodes.indexOf(node);
            }
            return index;
        }

        public void nodeChanged(List<NatPatNode> changeNodes) {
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

            // Only a null list is guarded, so row must lie inside the list. Column 0 yields
            // Boolean, columns 1 and 3 String, columns 2, 4 and 5 Integer, and any other column
            // "".
            NatPatNode node = nodes.get(row);
            switch (col) {
                case NatPatEnabledColumn:
                    value = node.isEnabled();
                    break;
                case NatProtocolNameColumn:
                    value = node.getProtocol();
                    break;
                case NatExternalPortColumn:
                    value = node.getExternalPort();
                    break;
                case NatFwdColumn:
                    value = node.getInternalIPAddress();
                    break;
                case NatFwdPortColumn:
                    value = node.getInternalPort();
                    break;
                case NatPortRangeColumn:
                    value = node.getPortCount();
                    break;
            }
            return value;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Casts follow the editors: Boolean for enabled, String from the protocol combo box
            // and from the default editor of the address column, and Integer from the
            // IntegerEditors. Each setter also writes its field's text; for example, setting a
            // port count of 10 stores "10". The update event fires only when a list is loaded.
            if (nodes != null) {
                NatPatNode node = nodes.get(row);
                switch(col) {
                    case NatPatEnabledColumn:
                        node.setEnabled((Boolean)value);
                        break;
                    case NatProtocolNameColumn:
                        node.setProtocol((String)value);
                        break;
                    case NatExternalPortColumn:
                        node.setExternalPort((Integer)value);
                        break;
                    case NatFwdColumn:
                        node.setInternalIPAddress((String)value);
                        break;
                    case NatFwdPortColumn:
                        node.setInternalPort((Integer)value);
                        break;
                    case NatPortRangeColumn:
                        node.setPortCount((Integer)value);
                        break;
                }

                fireTableCellUpdated(row, col);
            }
        }

        @Override
        public Class getColumnClass(int col) {
            // The class comes from row 0. With no list loaded, getValueAt returns "" and the
            // result is String. With rows present, it is the type of that row's value, such as
            // Integer for the port columns.
            return getValueAt(0, col).getClass();
        }


        @Override
        public boolean isCellEditable(int row, int col) {
            // Every cell accepts edits, including protocol and address.
            return true;
        }

        public int getDefaultColWidth(int col) {
            int width = 100;
            if (col >= 0 && col < colWidths.length) {
                width = colWidths[col];
            }
            return width;
        }

    }
