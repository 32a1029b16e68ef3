package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;
import com.pelviza.config.util.ConfigResource;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The <code>TableModel</code> class used to display KvpNode data.
 */
class KvpTableModel extends AbstractTableModel {
    private ArrayList rowData = new ArrayList();

    /**
     * Flattens the tree depth first into rows, leaving out the root itself.
     */
    public void setKvpNode(KvpNode root_node) {
        // Clear out the rows
        for(int i = rowData.size()-1 ; i >= 0; i-- ) {
            rowData.remove(i);
        }

        // Retrieve all of the children being displayed
        ArrayList children = new ArrayList( root_node == null ? 0 : root_node.getChildCount() );
        if (root_node != null) root_node.getChildren( children );

        // Recurse through to load the children into the model
        for( KvpNode child : (ArrayList<KvpNode>)children ) {
            addNode( child );
        }

        // Update the UI
        if (root_node != null) {
            fireTableDataChanged();
        }
    }


    public KvpNode getNode(int row) {
        KvpNode node = null;

        // A negative row is not checked here and throws from get.
        if( rowData != null && row < rowData.size() ) {
            node = (KvpNode) rowData.get( row );
        }

        return node;
    }

    public int getColumnCount() {
        return (2);
    }

    public int getRowCount() {
        return( rowData.size() );
    }

    public Object getValueAt(int row, int col) {
        KvpNode node = (KvpNode) rowData.get(row);

        if (col == 0) {
            // Used the localized resource text if the
            // parent node is a group.

            if( node.getChildCount() > 0 ) {
				// Group rows show localized text; leaf rows show the raw name. Both add the index
				// with a space, for example "port [2]".
				String name = ConfigResource.getUiRbString(node.getName());

                // Add the index if required
                String index = node.getAttribute("index");
                if (index != null) {
                    name = name + " [" + index + "]";
                }

                return name;
            }

            String name = node.getName();

            // Add the index if required
            String index = node.getAttribute("index");
            if (index != null) {
                name = name + " [" + index + "]";
            }

            return name;
        }
        else if (col == 1) {
            return( node.getStringValue() );
        }
        return( "" );
    }

	/**
	 * Pre-order: a parent's row comes before its children's rows.
	 */
	private void addNode( KvpNode root_node ) {
		// Add the node, then its children recursively
		rowData.add( root_node );

		// Retrieve the child nodes of root_node
		ArrayList children = new ArrayList( root_node.getChildCount() );
        root_node.getChildren( children );

        for(KvpNode child : (ArrayList<KvpNode>)children) {
			addNode( child );
		}
	}
}
