package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.RootGroup;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.util.ConfigResource;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Configuration Group tree. This class is used in multiple places 
 * throughout the product to display groups in a tree format. The ability
 * to filter out types of groups to view, as well as to filter certain groups
 * is provided by member variables.
 * 
 */
@SuppressWarnings("serial")
public class GroupTree extends JTree
implements MouseListener, DropTargetListener
{
	/* Member variables */
	private Group ignoreGroup;
	/**
	 * Each visibility setter rebuilds the whole tree, so setting several in a row rebuilds once
	 * per call.
	 */
	private boolean allDeviceVisible;
	private boolean staticGroupVisible;
	private boolean dynamicGroupVisible;
	private GroupList groupList;
	private GroupTreeNode lastDroppedNode;
	private GroupTreeSupport treeListeners;
	
	/**
	 * Returns a <code>TreeModel</code> whose root node represents
	 * a new root group.
	 * 
	 * @return
	 * 		the <code>TreeModel</code>.
	 */
	public static TreeModel createModel()
	{
		// The root node wraps a fresh RootGroup, so getSelectedGroup on the root row returns a
		// RootGroup.
		return (new DefaultTreeModel(new GroupTreeNode(new RootGroup())));
	}
	
	/**
	 * Returns the default {@link javax.swing.tree.TreeSelectionModel} with
	 * its selection mode set to
	 * {@link javax.swing.tree.TreeSelectionModel#SINGLE_TREE_SELECTION}.
	 */
	public static TreeSelectionModel createSelectionModel()
	{
		DefaultTreeSelectionModel selModel = new DefaultTreeSelectionModel();
		selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		return selModel;
	}

	// Constructor(s)
	
	/**
	 * Constructor of the group tree which initializes the model
	 * with an empty list of groups.
	 */
	public GroupTree()
	{
		this(createModel(), new GroupList());
	}

	/**
	 * Constructor of the group tree which initializes the model
	 * with the given group list.
	 */
	public GroupTree(GroupList groupList)
	{
		this(createModel(), groupList);
	}
	
	/**
	 * Constructor of the group tree which initializes the model
	 * with an empty list of groups.
	 */
	public GroupTree(TreeModel treeModel)
	{
		this(treeModel, new GroupList());
	}

	/**
	 * Constructor of the group tree which initializes the model
	 * with the given group list.
	 */
	public GroupTree(TreeModel treeModel, GroupList groupList)
	{
		// initialize must run before setGroupList, because the rebuild reads the visibility flags
		// and listener support it sets.
		super(treeModel);

		/* Initialize the tree */
		initialize();

		/* Set the default group list */
		setGroupList(groupList);

		/* Register tool tips */
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * Rebuild the group nodes.
	 */
	public void refresh()
	{
		buildGroupNodes(true);
	}

	/**
	 * Return the group list.
	 */
	public GroupList getGroupList()
	{
		return this.groupList;
	}
	
	/**
	 * Set the group list.
	 */
	public void setGroupList(GroupList groupList)
	{
		/* Set the group list */
		this.groupList = groupList;

		/* Rebuild the group nodes */
		buildGroupNodes();
	}

	/**
	 * Return the selected group.
	 */
	public Group getSelectedGroup()
	{
		TreePath path = getSelectionPath();
		if (path == null) return null;
		
		GroupTreeNode node = (GroupTreeNode)path.getLastPathComponent();
		
		return node.getGroup();
	}
	
	/**
	 * Set the selected group to the group tree.
	 */
	public void setSelectedGroup(Group group)
	{
		setSelectedGroup(group, true);
	}
	
	/**
	 * setRoot is passed along but not read here; a group missing from the tree leaves the
	 * selection unchanged.
	 */
	public void setSelectedGroup(Group group, boolean setRoot)
	{
		// Dont proceed if null group
		if (group == null) return;
		
		// Retrieve this groups node
		GroupTreeNode node = getNodeFromGroup(group);
		
		// Couldn't find the node
		if (node == null) return;
		
		// Create a new TreePath to the specified node. This is done
		// so we can expand (if necessary) and scroll the specified
		// node into view and control the selection of the node by calling
		// JTree.setSelectionPath() instead of JTree.setSelectionRow()
		TreePath path = new TreePath(node.getPath());
		
		// Expand the path in the tree
		expandPath(path);
		
		// Set the selection path
		setSelectionPath(path);
		
		// Scroll to the selected node and make it visible
		scrollPathToVisible(path);
	}

	/**
	 * Select the given tree node and scroll it into view.
	 */
	public void setSelectedNode(GroupTreeNode node)
	{
		if (node == null) return;

		TreePath path = new TreePath(node.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * Return the object the selected tree node stands for (its group; the node's user object is
	 * only its label), or null.
	 */
	public Object getSelectedObject()
	{
		TreePath path = getSelectionPath();
		if (path == null) return null;

		GroupTreeNode node = (GroupTreeNode)path.getLastPathComponent();
		return node.getGroup();
	}

	/**
	 * Find the tree node that stands for the given object.
	 */
	public GroupTreeNode findObject(Object object)
	{
		return findObject((GroupTreeNode)getModel().getRoot(), object);
	}

	/**
	 * Breadth-first search that matches by identity, so an equal but distinct object is not found;
	 * returns the first match nearest the given node.
	 */
	public GroupTreeNode findObject(GroupTreeNode rootNode, Object object)
	{
		if (rootNode == null || object == null) return null;

		ArrayList<GroupTreeNode> queue = new ArrayList<GroupTreeNode>();
		queue.add(rootNode);

		while (queue.size() > 0)
		{
			GroupTreeNode node = queue.remove(0);
			if (node.getGroup() == object)
				return node;
			for (int i = 0; i < node.getChildCount(); ++i)
				queue.add((GroupTreeNode)node.getChildAt(i));
		}

		return null;
	}
	
	/**
	 * Returns whether or not the All Devices group is visible.
	 */
	public boolean isAllDevicesVisible()
	{
		return this.allDeviceVisible;
	}
	
	/**
	 * Set the visibility of the All Devices group.
	 */
	public void setAllDevicesVisible(boolean visible)
	{
		this.allDeviceVisible = visible;
		refresh();
	}
	
	/**
	 * Returns whether or not the static groups are visible.
	 */
	public boolean isStaticGroupsVisible()
	{
		return this.staticGroupVisible;
	}
	
	/**
	 * Set the visibility of static groups.
	 */
	public void setStaticGroupsVisible(boolean visible)
	{
		this.staticGroupVisible = visible;
		refresh();
	}
	
	/**
	 * Returns whether or not the dynamic groups are visible.
	 */
	public boolean isDynamicGroupsVisible()
	{
		return this.dynamicGroupVisible;
	}
	
	/**
	 * Set the visibility of dynamic groups.
	 */
	public void setDynamicGroupsVisible(boolean visible)
	{
		this.dynamicGroupVisible = visible;
		refresh();
	}
	
	/**
	 * Returns the group we should ignore when displaying
	 * groups in the tree.
	 */
	public Group getIgnoreGroup()
	{
		return this.ignoreGroup;
	}
	
	/**
	 * Set the group we should ignore when displaying groups
	 * in the tree.
	 */
	public void setIgnoreGroup(Group ignoreGroup)
	{
		this.ignoreGroup = ignoreGroup;
		refresh();
	}
	
	/**
	 * Not implemented.
	 */
	public void loadProfile(String profile)
	{
	}

	/**
	 * Not implemented.
	 */
	public void saveProfile(String profile)
	{
	}

	/**
	 * Add a listener to monitor changes to the group tree.
	 */
	public void addListener(GroupTreeItemListener listener)
	{
		this.treeListeners.addListener(listener);
	}

	/**
	 * Remove a previously added listener.
	 */
	public void removeListener(GroupTreeItemListener listener)
	{
		this.treeListeners.removeListener(listener);
	}

	/*
	 * DropTargetListener interface methods
	 */
	
	/**
	 * Drag enter.
	 */
	public void dragEnter(DropTargetDragEvent dtde)
	{
		dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }

	/**
	 * Drag exit.
	 */
	public void dragExit(DropTargetEvent dte)
	{
		/* Check if drop highlight exists on another node */
		if (this.lastDroppedNode != null)
		{
			/* Clear the drop highlight */
			this.lastDroppedNode.showDropSupport(false);
			
			/* Notify listeners we have a node changed event */
			((DefaultTreeModel)getModel()).nodeChanged(this.lastDroppedNode);
			
			this.lastDroppedNode = null;
		}
	}

	/**
	 * Drag over.
	 */
	public void dragOver(DropTargetDragEvent dtde)
	{
		boolean accept = false;
		GroupTreeNode path_node = null;
		GroupTreeNode over_node = null;
		
		// The selected node is excluded so a drag cannot drop onto its own source group.
		TreePath path = getSelectionPath();
		if (path != null)
			path_node = (GroupTreeNode)path.getLastPathComponent();
			
		Point point = dtde.getLocation();
		
		path = getPathForLocation(point.x, point.y);
		if (path != null)
			over_node = (GroupTreeNode)path.getLastPathComponent();
		
		// Only accept drops on a static group other than the selected one
		if (over_node != null &&
			over_node != path_node &&
			(over_node.getGroup() instanceof StaticGroup))
			accept = true;
		
		/* Check if drop highlight exists on another node */
		if (this.lastDroppedNode != null)
		{
			/* Clear the drop highlight */
			this.lastDroppedNode.showDropSupport(false);
			
			/* Notify listeners we have a node changed event */
			((DefaultTreeModel)getModel()).nodeChanged(this.lastDroppedNode);
			
			this.lastDroppedNode = null;
		}
		
		if (over_node != null && accept)
		{
			/* Highlight the node under the cursor */
			over_node.showDropSupport(true);
			
			/* Notify listeners we have a node changed event */
			((DefaultTreeModel)getModel()).nodeChanged(over_node);
			
			this.lastDroppedNode = over_node;
		}
		
		if (accept)
			dtde.acceptDrag(DnDConstants.ACTION_MOVE);
		else
			dtde.rejectDrag();
	}

	/**
	 * Drop.
	 */
	public void drop(DropTargetDropEvent dtde)
	{
		boolean accepted = false;
		try
		{
			Transferable tr = dtde.getTransferable();
			
			if (!tr.isDataFlavorSupported(DeviceDataFlavors.getDeviceFlavor()) &&
				!tr.isDataFlavorSupported(DeviceDataFlavors.getDeviceListFlavor()))
			{
				dtde.rejectDrop();
				return;
			}
			
			// Accept the drop
			dtde.acceptDrop(DnDConstants.ACTION_MOVE);
			accepted = true;
			
			// Determine the drop group
			Point p = dtde.getLocation();
			// Assumes the drop point lies on a row; a miss throws and is caught, failing the
			// drop.
			TreePath path = getPathForLocation(p.x, p.y);
			GroupTreeNode node = (GroupTreeNode)path.getLastPathComponent();
			Group target = node.getGroup();

			// Get the dropped item(s)
			DeviceList deviceList = null;
			// Data is read with the single-device flavor when offered, otherwise with the list
			// flavor; a failure fails the drop.
			Object obj = tr.isDataFlavorSupported(DeviceDataFlavors.getDeviceFlavor())
					? tr.getTransferData(DeviceDataFlavors.getDeviceFlavor())
					: tr.getTransferData(DeviceDataFlavors.getDeviceListFlavor());
			if (obj instanceof Device)
			{
				deviceList = new DeviceList(1);
				deviceList.add((Device)obj);
			}
			else if (obj instanceof DeviceList)
			{
				deviceList = (DeviceList)obj;
			}
			else
				throw new Exception("Invalid Drag'n'Drop Target");		
			
			// Listeners do the actual move; the tree only reports the target group and devices.
			if (deviceList != null)
				treeListeners.fireGroupItemAdded(
						new GroupTreeEvent(target, deviceList));
			
			// Complete the drop operation
			dtde.getDropTargetContext().dropComplete(true);
		}
		catch(Exception e)
		{
			// An early rejection returns before clearing the highlight, so it stays until the next
			// drag event.
			if (accepted)
				dtde.getDropTargetContext().dropComplete(false);
			else
				dtde.rejectDrop();
			return;
		}
		
		/* Check if drop highlight exists on another node */
		if (this.lastDroppedNode != null)
		{
			/* Clear the drop highlight */
			this.lastDroppedNode.showDropSupport(false);
			
			/* Notify listeners we have a node changed event */
			((DefaultTreeModel)getModel()).nodeChanged(this.lastDroppedNode);
			
			this.lastDroppedNode = null;
		}
	}

	/**
	 * Drop action changed.
	 */
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
		return;
	}

	/*
	 * MouseListener interface implementation
	 */
	
	/**
	 * Mouse clicked.
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Only buttons 1 and 3 change the selection; the result of getSelectedGroup is discarded.
		if (e.getButton() != MouseEvent.BUTTON1 && e.getButton() != MouseEvent.BUTTON3)
			return;
		
		// Lookup the cell
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path != null)
		{
			/* Set the new selection */
			setSelectionPath(path);
		}
		
		getSelectedGroup();
	}
	
	/**
	 * Mouse entered.
	 */
	public void mouseEntered(MouseEvent e) {}
	
	/**
	 * Mouse exited.
	 */
	public void mouseExited(MouseEvent e) {}
		
	/**
	 * Mouse pressed.
	 */
	public void mousePressed(MouseEvent e) {}
	
	/**
	 * Mouse released.
	 */
	public void mouseReleased(MouseEvent e) {}

	/**
	 * Rebuild the group nodes in the group tree, keeping the current
	 * selection.
	 */
	protected void buildGroupNodes() 
	{
		buildGroupNodes(false);
	}

	/**
	 * Rebuild the group nodes in the group tree: the children of the root
	 * node are removed and recreated, the model is reloaded, all nodes are
	 * expanded and the previous selection is restored.
	 */
	protected void buildGroupNodes(boolean setRoot)
	{
		// Captured before the rebuild, because removing the children drops the selection.
		Group selectedGroup = getSelectedGroup();
		
		// Retrieve the default model
		DefaultTreeModel model = (DefaultTreeModel)getModel();

		// Get the root node and clear it to start with a clean slate
		GroupTreeNode root = (GroupTreeNode)model.getRoot();
		// The root itself is kept; only its children are recreated.
		root.removeAllChildren();
		
		// The root node will contain the All Devices static
		// group, so add it now
		if (this.allDeviceVisible)
			root.add(new GroupTreeNode(
					Connectware.getConnectware().getGroupManager().getAllDeviceGroup()));

		// Then add all our groups to the tree
		if (groupList != null)
			buildTreeNodes(groupList, root);
		
		// Reload the model
		model.reload();
		
		// Expand all the nodes
		expandAll();
		
		// Select the old selection
		setSelectedGroup(selectedGroup, setRoot);
	}
	
	/** 
	 * Iterate through the group list and create the nodes.
	 */
	protected void buildTreeNodes(GroupList groupList, GroupTreeNode parentNode)
	{
		// Sort group list based on group name
		Collections.sort(groupList, new Comparator()
		{
			public int compare(Object g1, Object g2)
			{
				// Sorting changes the order of the passed list in place, including lists owned by
				// the group manager.
				return ((Group)g1).getName().compareTo(((Group)g2).getName());
			}
		});

		for(int i = 0; i < groupList.size(); i++)
		{
			Group g = (Group)groupList.get(i);

			// Do not process the "ignore" group or
			// skip static groups if told not to show them
			if (g == this.ignoreGroup ||
					(!this.staticGroupVisible && (g instanceof StaticGroup)))
				continue;

			// Create the tree node
			GroupTreeNode node = new GroupTreeNode(g);

			// Add the node to the tree
			parentNode.add(node);

			// Recursively add all his children
			if (g instanceof StaticGroup)
			{
				StaticGroup sg = (StaticGroup)g;
				if (sg.hasChildren())
					buildTreeNodes(sg.getChildren(), node);
			}
		}
	}
	
	/**
	 * Expand all the group nodes in the tree.
	 */
	protected void expandAll()
	{
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		GroupTreeNode root = (GroupTreeNode)model.getRoot();
		expandNodes(root);
	}
	
	/**
	 * Expand the given node in the tree.
	 */
	protected void expandNodes(GroupTreeNode node)
	{
		// Create a new TreePath to the specified node
		TreePath path = new TreePath(node.getPath());
		
		// Expand all the nodes on this level
		expandPath(path);
		
		// Iterate through the child nodes and expand all their children
		for(int i=0; i<node.getChildCount(); i++)
			expandNodes((GroupTreeNode)node.getChildAt(i));
	}

	/**
	 * Retrieve the tree node that represents this group. If null is returned
	 * then the node couldn't be found in the tree.
	 */
	protected GroupTreeNode getNodeFromGroup(Group group)
	{
		DefaultTreeModel model = (DefaultTreeModel)this.getModel();
		GroupTreeNode root = (GroupTreeNode)model.getRoot();
		return getNodeFromGroup(root, group);
	}
	
	/**
	 * Searches the given node and it's children to find the tree node that
	 * represents the specified group.
	 */
	protected GroupTreeNode getNodeFromGroup(GroupTreeNode node, Group group)
	{
		// See if this is the group we are looking for
		if (node.getGroup() == group)
			return node;
		
		// Walk all the children and see if they know about this group
		for(int n=0; n<node.getChildCount(); n++)
		{
			GroupTreeNode cnode = (GroupTreeNode)node.getChildAt(n);
			GroupTreeNode rnode = getNodeFromGroup(cnode, group);
			if (rnode != null)
				return rnode;
		}
		
		return null;
	}

	/**
	 * Initialize the group tree. This method sets up all the member 
	 * variables and common configurations.
	 */
	protected void initialize()
	{
		/* Defaults */
		this.groupList = new GroupList();
		this.ignoreGroup = null;
		this.allDeviceVisible = true;
		this.staticGroupVisible = true;
		this.dynamicGroupVisible = true;
		// Dynamic visibility is stored but never read by buildTreeNodes.
		this.treeListeners = new GroupTreeSupport(this);;
		
		/* Set the root display and the default cell renderer */
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new GroupTreeRenderer());
		
        /* Set the tree UI */
        TreeUI tui = super.getUI();
        if (tui instanceof BasicTreeUI)
        {
        	((BasicTreeUI)tui).setExpandedIcon(
        			ConfigResource.getImageRbIcon("TreeExpanded"));
        	((BasicTreeUI)tui).setCollapsedIcon(
        			ConfigResource.getImageRbIcon("TreeCollapsed"));
        }
        		
		/* Set selection behavior */
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		/* Add the mouse listener */
		addMouseListener(this);
		
		/* Set the drop target */
		new DropTarget(this, this);
		this.lastDroppedNode = null;
	}
}
