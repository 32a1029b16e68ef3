/*
 * Mirrors expand and collapse across the registered JTrees. The object listens to each tree, and
 * when one tree expands or collapses a path, the same TreePath is applied to every other tree in
 * the list.
 */
package com.pelviza.config.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

public class TreeExpansionSync implements TreeExpansionListener {
	protected List<JTree> trees = new ArrayList<JTree>();
	
	/**
	 * Adds a tree to be synced.
	 * 
	 * @param tree
	 */
	public void addTree(JTree tree) {
		// Adding a tree twice is ignored, so the listener is never registered twice on one tree.
		if(! trees.contains(tree)) {
			trees.add(tree);
			tree.addTreeExpansionListener(this);
		}
	}
	
	/**
	 * Removes a tree from being synced.
	 * 
	 * @param tree
	 */
	public void removeTree(JTree tree) {
		trees.remove(tree);
		tree.removeTreeExpansionListener(this);
	}
	
	/**
	 * Collapse
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
		JTree source = (JTree)event.getSource();
		for(JTree tree : trees) {
			// The source is skipped because it has already changed.
			if(tree != source)
				tree.collapsePath(event.getPath());
		}
	}
	
	/**
	 * Expand
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		JTree source = (JTree)event.getSource();
		for(JTree tree : trees) {
			if(tree != source)
				tree.expandPath(event.getPath());
		}
	}
}
