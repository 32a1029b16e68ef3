package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * The <code>TreeCellRenderer</code> class used to display KvpNode data.
 */
class KvpFieldRenderer extends JLabel implements TreeCellRenderer {
    /**
     * Sets and returns the cell renderer used to display the nodes.
     */
    public Component getTreeCellRendererComponent(
        JTree tree,Object value,boolean sel,boolean expanded,boolean leaf,
        int row, boolean hasFocus
        ) {
        setBackground(Color.white);
        setForeground(Color.black);

        // Retrieve the KvpNode from the JTree node
        if(value instanceof KvpNode) {
            KvpNode node = (KvpNode)value;
            // A node with an empty name is shown as "Device", with no index or value.
            String nodeName = "Device";

            // if name is non zero... get name and string value
            if(node.getName().length()>0) {
                nodeName = node.getName();

                // Add the index if required
                String index = node.getAttribute("index");
                if (index != null) {
                    // An indexed node shows its index, for example "port[2]".
                    nodeName = nodeName + "[" + index + "]";
                }

                // append the value if there is one
                if(node.getStringValue().length()>0)
                    nodeName += " = " + node.getStringValue();
            }
            setText(nodeName);

            // Non-selected cells are not set opaque, so their background colours have no visible
            // effect.
            if (sel) {
                setOpaque(true);
                setForeground(Color.white);
                setBackground(Color.black);
            }
        } else {
            // Fails with a NullPointerException if value is null.
            setText("Error. Invalid Node type of "+value.getClass().getName());
        }

        // Return the implementation
        return(this);
    }
}
