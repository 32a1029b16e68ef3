/*
 * Draws GroupTree nodes. A node flagged actionable or showing drop support is drawn as selected
 * and focused, and a node whose user object is a LabelProvider shows that provider's text, icon
 * and tooltip.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.LabelProvider;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

class GroupTreeRenderer extends DefaultTreeCellRenderer
{
    public GroupTreeRenderer()
    {
        super();
        // By default leaves use the look and feel's open-folder icon.
        setLeafIcon(UIManager.getIcon("Tree.openIcon"));
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) 
    {
        // The cast needs every node in the tree to be a GroupTreeNode.
        GroupTreeNode node = (GroupTreeNode)value;
        super.getTreeCellRendererComponent(tree, value, sel || node.isActionable() || node.isDropSupportActive(), expanded,
                                           leaf, row, hasFocus || node.isActionable() || node.isDropSupportActive());
        Object userObj = node.getUserObject();
        if (userObj != null && userObj instanceof LabelProvider) {
            LabelProvider lp = (LabelProvider)userObj;
            setText(lp.getText());
            // A null icon from the provider keeps the icon already set by the superclass call.
            if (lp.getIcon() != null)
                setIcon(lp.getIcon());
            setToolTipText(lp.getToolTipText());
        }
        return this;
    }
}
