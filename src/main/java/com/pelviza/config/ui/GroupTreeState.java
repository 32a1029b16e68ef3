/*
 * Records which groups of a GroupTree are expanded and which node is selected, then reapplies both
 * later. The state is stored as group objects rather than tree nodes, so restore finds them again
 * by value even if the nodes were rebuilt. save must run before restore, because restore only
 * replays what the lists hold.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Group;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreePath;

class GroupTreeState
{
	//------------------------------------------------------------
	// Member variables
	//------------------------------------------------------------
	private GroupTree tree;
	private ArrayList<Group> expandedGroups;
	private ArrayList<Object> selectedPath;

	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	public GroupTreeState(GroupTree tree)
	{
		this.tree = tree;
		expandedGroups = new ArrayList<Group>();
		selectedPath = new ArrayList<Object>();
	}
	
	//------------------------------------------------------------
	// Methods
	//------------------------------------------------------------
	public void save()
	{
		Object rootObject = tree.getModel().getRoot();
		TreePath rootPath = new TreePath(rootObject);
		TreePath currentPath;
		Object currentObject;
		// Returns null when the root path itself is not expanded, and then no groups are recorded.
		Enumeration paths = tree.getExpandedDescendants(rootPath);
		
		if (paths != null)
		{
			while(paths.hasMoreElements())
			{
				currentPath = (TreePath)paths.nextElement();
				currentObject = (GroupTreeNode)currentPath.getLastPathComponent();
				expandedGroups.add(((GroupTreeNode)currentObject).getGroup());
			}
		}
		
		TreePath selPath = tree.getSelectionPath();
		
		if (selPath != null)
		{
			int i;
			Object[] pathAry = selPath.getPath();
			GroupTreeNode n;
			
			// Starts at 1 to skip the root, because restore begins its search from the root node.
			for(i = 1; i < pathAry.length; i++)
			{
				n = (GroupTreeNode)pathAry[i];
				selectedPath.add(n.getUserObject());
			}
		}
	}

	public void restore()
	{
		TreePath tp;
		Group curGroup;
	
		for(Iterator i = expandedGroups.iterator(); i.hasNext(); )
		{
			curGroup = (Group)i.next();
			// Groups that are no longer in the tree are skipped silently.
			GroupTreeNode n = tree.findObject(curGroup);
			
			if ( n != null )
			{
				tp = new TreePath(n.getPath());
				tree.expandPath(tp);
			}
		}
		
		GroupTreeNode node, newNode, restoreNode;
		
		node = (GroupTreeNode)tree.getModel().getRoot();
		newNode = node;
		restoreNode = null;
		
		// Each saved object is looked up under the node matched at the previous level. The walk
		// stops at the first miss, so a saved path A, B, C whose C was removed selects B.
		for(Iterator i = selectedPath.iterator(); i.hasNext(); )
		{
			Object obj = i.next();
			
			newNode = tree.findObject(node, obj);
			if(newNode == null)
				break;
			else
			{
				restoreNode = newNode;
				node = newNode;
			}
		}
		
		// When not even the first level matched, the root's first child is selected, or the root
		// itself if it has no children.
		if(restoreNode == null)
		{
			if(node.getChildCount() > 0)
				restoreNode = (GroupTreeNode)node.getChildAt(0);
			else
				restoreNode = node;
		}
			
		if(restoreNode != null)
		{
			tree.setSelectedNode(restoreNode);
		}
	}
}
