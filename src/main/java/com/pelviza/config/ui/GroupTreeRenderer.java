/*
 * Draws each group row of a JTree with the default label, adds the group's description as a
 * tooltip, and adds a line border while the node's drop support is active. The same renderer
 * instance serves every row, so each property it sets is cleared on the other branch.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Group;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

class GroupTreeRenderer extends DefaultTreeCellRenderer {
    /**
     * Creates a GroupTreeRenderer with an open folder as the leaf icon.
     */
    public GroupTreeRenderer() {
        setLeafIcon(UIManager.getIcon("Tree.openIcon"));
    }

    /**
     * Returns this renderer configured for the given group node.
     */
    @Override
    public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf,
            int row, boolean hasFocus) {

        super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                            leaf, row, hasFocus);

        // Every node in the tree must be a GroupTreeNode; any other value throws
        // ClassCastException here.
        GroupTreeNode groupNode = (GroupTreeNode) value;
        Group group = groupNode.getGroup();
        // A null group or an empty description clears the tooltip.
        if (group != null && group.getDescription().length() > 0)
            setToolTipText(group.getDescription());
        else
            setToolTipText(null);

        if (groupNode.isDropSupportActive())
            setBorder(BorderFactory.createLineBorder(getBackgroundSelectionColor()));
        else
            setBorder(null);

        return this;
    }
}
