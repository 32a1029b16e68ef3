/*
 * Wraps a Group, a Device or any other object as a Swing tree node, and replaces a null user
 * object with an empty string. The typed getters return the user object only when it has the
 * matching type. The ancestor lookups start at the node itself and walk up to the nearest node
 * holding a Group or a Device. The drop and actionable flags are only stored here, and the
 * renderer reads them to highlight the node.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.Group;

import javax.swing.tree.DefaultMutableTreeNode;

class GroupTreeNode
    extends DefaultMutableTreeNode
{
    private boolean dropStatus = false;
    private boolean actionable = false;
    
    public GroupTreeNode() 
    {
        this(null);
    }

    public GroupTreeNode(Object userObject) 
    {
        // Because of this replacement, a newly built node never has a null user object.
        super(userObject != null ? userObject : "");
    }

    public Group getGroup()
    {
        if (userObject != null && userObject instanceof Group)
            return (Group)userObject;
        return null;
    }
    
    public Device getDevice()
    {
        if (userObject != null && userObject instanceof Device)
            return (Device)userObject;
        return null;
    }

    /**
     * Returns this node if it holds a Group, otherwise the closest ancestor that holds one, or
     * null once the root is passed.
     */
    public GroupTreeNode getParentGroupNode()
    {
        if (userObject != null && userObject instanceof Group)
            return this;
        
        // This cast needs every ancestor to be a GroupTreeNode, or a ClassCastException is thrown.
        GroupTreeNode parent = (GroupTreeNode)getParent();
        while (parent != null) {
            if (parent.userObject != null && parent.userObject instanceof Group)
                return parent;
            parent = (GroupTreeNode)parent.getParent();
        }
        
        return null;
    }

    public GroupTreeNode getParentDeviceNode()
    {
        if (userObject != null && userObject instanceof Device)
            return this;
        
        GroupTreeNode parent = (GroupTreeNode)getParent();
        while (parent != null) {
            if (parent.userObject != null && parent.userObject instanceof Device)
                return parent;
            parent = (GroupTreeNode)parent.getParent();
        }
        
        return null;
    }

    public boolean isDropSupportActive() {
        return dropStatus;
    }

    public void showDropSupport(boolean dropStatus) {
        this.dropStatus = dropStatus;
    }
    
    public void setActionable(boolean actionable) {
        this.actionable = actionable;
    }
    
    public boolean isActionable() {
        return actionable;
    }
}
