/*
 * Draws each tree node as one label: a KvpNode shows its name, then any index attribute in
 * brackets, then any value after an equals sign, and a node with an empty name shows as Device.
 * The same label is returned for every row, so each call resets it before filling it in.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class KvpFieldRenderer extends JLabel implements TreeCellRenderer
{
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
        boolean selected, boolean expanded, boolean leaf, int row, 
        boolean hasFocus) 
    {
        // Colors are reset first because the shared label keeps the previous row's settings, so a
        // selected row's colors would otherwise carry over.
        setBackground(Color.WHITE);
        setForeground(Color.BLACK);

        // get the KvpNode object
        if (value instanceof KvpNode) 
        {
            KvpNode node = (KvpNode)value;
            
            String text = "Device";
            if (node.getName().length() > 0)
            {
                text = node.getName();
                
                // add the index if one was detected
                String index = node.getAttribute("index");
                // For example, name port with index 2 and value 80 gives port[2] = 80.
                if (index != null) text += "[" + index + "]";                    

                // add the value if one was detected
                if (node.getStringValue().length() > 0) 
                {
                    text += " = " + node.getStringValue();
                }
            }
            setText(text);
            
            // highlight this if its selected
            if (selected) 
            {
                setOpaque(true);
                setForeground(Color.WHITE);
                setBackground(Color.BLACK);
            }
        } 
        else 
        {
            setText("Error. Invalid Node type of " + value.getClass().getName());
        }

        return this;
    }    
}
