package com.pelviza.config.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * This is a basic tree listener that enables to keep several JTrees expanded 
 * paths working the same way.
 */
public class TreeExpansionSync implements TreeExpansionListener
{
    /**
     * The list of <code>JTree</code>s to keep synchronized
     */
    protected List<JTree> trees;
    
    /**
     * Create a tree sync listener
     */
    public TreeExpansionSync()
    {
         trees = new ArrayList<JTree>();
    }
    
    /**
     * Add a tree to listen with the listener
     * @param tree Tree to add to the control list
     */
    public void addTree(JTree tree)
    {
        // The containment check keeps a tree from being registered twice, which would double its
        // listener.
        if (! trees.contains(tree))
        {
            trees.add(tree);
            tree.addTreeExpansionListener(this);
        }
    }
    
    /**
     * Stop listening the tree
     * @param tree Tree to remove from the control list
     */
    public void removeTree(JTree tree)
    {
        trees.remove(tree);
        tree.removeTreeExpansionListener(this);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
     */
    public void treeCollapsed(TreeExpansionEvent event)
    {
        JTree source = (JTree) event.getSource();
        for (JTree tree: trees)
        {
            // The source is skipped because it already changed; the others repeat the change, and
            // their own events reach this listener but stop once every tree is already in that
            // state.
            if (tree != source)
                tree.collapsePath(event.getPath());
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
     */
    public void treeExpanded(TreeExpansionEvent event)
    {
        JTree source = (JTree) event.getSource();
        for (JTree tree: trees)
        {
            // The same event path object is used for every tree, so all trees must share
            // equivalent node paths.
            if (tree != source)
                tree.expandPath(event.getPath());
        }
    }
}
