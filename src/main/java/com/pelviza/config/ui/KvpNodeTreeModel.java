package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The <code>TreeModel</code> class used to display KvpField data.
 */
class KvpNodeTreeModel implements TreeModel {
    // Mirrors the tree structure
    private KvpNode rootNode;

    // Listener list
    private Vector treeModelListeners = new Vector();

    /**
     * Passing null clears the root but fires no event, so listeners keep showing the old tree.
     */
    public void setKvpNode(KvpNode newRoot) {
        rootNode = newRoot;
        if (newRoot != null) {
            fireTreeStructureChanged(rootNode);
        }
    }

    protected void fireTreeStructureChanged(KvpNode node) {
        TreeModelEvent e = new TreeModelEvent(this, new Object[] { node });
        for (int i = 0, cnt = treeModelListeners.size(); i < cnt; ++i) {
            ((TreeModelListener)treeModelListeners.elementAt(i)).treeStructureChanged(e);
        }
    }

    protected void fireTreeNodesChanged(TreePath pathToRoot) {
        TreeModelEvent e = new TreeModelEvent(this, pathToRoot);
        for (int i = 0, cnt = treeModelListeners.size(); i < cnt; ++i) {
            ((TreeModelListener)treeModelListeners.elementAt(i)).treeNodesChanged(e);
        }
    }

    public Object getRoot() {
        return rootNode;
    }

    public int getIndexOfChild(Object parent, Object child) {
        if ((parent == null) || (child == null) || !(parent instanceof KvpNode))
            return -1;

        // Return the index of the child in the field list
        return new ArrayList(((KvpNode)parent).getAllFields()).indexOf(child);
    }

    public Object getChild(Object parent, int index) {
        if ((parent == null) || !(parent instanceof KvpNode))
            return null;

        // Return the child at the index
        return new ArrayList(((KvpNode)parent).getAllFields()).get(index);
    }

    public int getChildCount(Object parent) {
        if ((parent == null) || !(parent instanceof KvpNode))
            return 0;

        // return the parent's child count
        return ((KvpNode)parent).getAllFields().size();
    }

    public boolean isLeaf(Object node) {
        if ((node == null) || !(node instanceof KvpNode))
            return true;

        // Return if parent is a leaf
        return( ((KvpNode)node).getChildCount() == 0 );
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        Object node = path.getLastPathComponent();
        // Edits apply only to KvpField nodes; anything else is ignored without notice.
        if(!(node instanceof KvpField))
            return;

        // Set the value of the field, and then
        // report to the UI that the node path changed
        ((KvpField)node).setStringValue((String)newValue);
        fireTreeNodesChanged(path);
    }

    public void addTreeModelListener(TreeModelListener l) {
        treeModelListeners.addElement(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.removeElement(l);
    }
}
