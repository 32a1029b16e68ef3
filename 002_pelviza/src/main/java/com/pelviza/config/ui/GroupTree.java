/*
 * Shows a hierarchy of groups in a Swing tree, with each group's sub-groups, local maps and
 * devices beneath it and each Zigbee device's network nodes beneath the device. A full rebuild
 * runs buildGroupNodes, which calls buildTreeNodes for the top-level groups; that calls
 * buildChildNodes for each node, and the two recurse into sub-groups. The visibility flags,
 * ignoreGroup and showOnlyGroups decide what is built, and most setters trigger a rebuild through
 * refresh. addGroups, removeGroups and groupsChanged edit parts of the tree in place, each using
 * GroupTreeState to save and restore view state around structural events where they do so. The
 * tree is also its own drop target: dragOver highlights a static group under the cursor, and drop
 * passes the dragged devices and target group to registered listeners instead of changing any
 * group itself.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.core.RootGroup;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree component that displays groups, devices and their child nodes.
 */
public class GroupTree extends JTree implements DropTargetListener {

	// Constants
	private final static String SHOW_ONLY_GROUPS_KEY = "ShowOnlyGroups";
	
	// Variables
	private Group		ignoreGroup;
	/**
	 * When true, a rebuild puts the group manager's all-device group at the top level ahead of
	 * groupList.
	 */
	private boolean		allDeviceVisible;
	/**
	 * When false, buildTreeNodes skips every StaticGroup, and with it that group's whole subtree.
	 */
	private boolean		staticGroupVisible;
	/**
	 * Set to true by initialize and changed only through setDynamicGroupsVisible, which rebuilds
	 * afterwards.
	 */
	private boolean		dynamicGroupVisible;
	/**
	 * When true, buildChildNodes returns after sub-groups, so maps, devices and Zigbee nodes are
	 * left out.
	 */
	private boolean		showOnlyGroups;
	/**
	 * Top-level groups a full rebuild starts from; the all-device group is not taken from this
	 * list.
	 */
	private GroupList	groupList;

	/**
	 * Node currently showing the drop highlight during a drag, or null; dragExit, dragOver and a
	 * successful drop clear it.
	 */
	private GroupTreeNode lastDroppedNode;
	/**
	 * Listener set that drop notifies through fireGroupItemAdded; created in initialize.
	 */
	private GroupTreeSupport treeListeners;	
	
	/**
	 * Root node holds a RootGroup and stays hidden; the GroupTreeComparator given here is what the
	 * sorting setters later reach through getComparator.
	 */
	public static TreeModel createModel() {

		GroupTreeNode rootNode = new GroupTreeNode(new RootGroup());
		Comparator<GroupTreeNode> comparator = new GroupTreeComparator();
		
		return new SortTreeModel(rootNode, comparator);
		
	}
	
	public static GroupTreeSelectionModel createSelectionModel() {
		return new GroupTreeSelectionModel();
	}
	
	public GroupTree() {
		this(createModel(), new GroupList());
	}
	
	public GroupTree(GroupList groupList) {
		this(createModel(), groupList);
	}
	
	/**
	 * The model must be a SortTreeModel, since node building, filtering and the sorting methods
	 * all cast it to one.
	 */
	public GroupTree(TreeModel model) {
		this(model, new GroupList());
	}
	
	public GroupTree(TreeModel model, GroupList groupList) {
		super(model);
		
		// initialize must run first: it creates treeListeners and sets the flags that
		// setGroupList's rebuild reads.
		initialize();
		
		setGroupList(groupList);
		
		// setTransferHandler keeps an existing DropTarget that is not a UIResource, so the one
		// created in initialize still receives drops while the handler serves drags.
		setTransferHandler(new GroupTreeTransfer());
		setDragEnabled(true);
		
		// JTree shows no tooltips unless registered with the shared ToolTipManager.
		ToolTipManager toolTip = ToolTipManager.sharedInstance();
		toolTip.registerComponent(this);
		
	}
	
	public void setShowOnlyGroups(boolean showOnlyGroups) {
		// Rebuilds only on a real change; calling with true twice rebuilds once.
		if(showOnlyGroups != this.showOnlyGroups) {
			this.showOnlyGroups = showOnlyGroups;
			refresh();
		}
	}

	public boolean isShowOnlyGroups() {
		return showOnlyGroups;
	}
	
	public void refresh() {
		buildGroupNodes(true);
	}
	
	/**
	 * Keeps the existing nodes and only reloads the model; reload collapses the view, hence the
	 * save before and restore after.
	 */
	public void updateTree() {

		GroupTreeState state = new GroupTreeState(this);
		state.save();
		
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		model.reload();	
		
		state.restore();
		
	}

	public GroupList getGroupList() {
		return groupList;
	}
	
	public void setGroupList(GroupList groupList) {
		this.groupList = groupList;
		buildGroupNodes();
	}
	
	/**
	 * Groups are first bucketed by parent node so each parent gets a single buildTreeNodes call.
	 * For groups A and B under parent P and C without a parent, the calls are P with [A, B] and
	 * root with [C]. A group whose parent has no node in the tree is dropped silently.
	 */
	public void addGroups(GroupList groups) {
		
		if(groups == null) {
			return;
		}

		// parentlist is a hashmap with the following properties
		// - parent node as the key object
		// - list of child groups for that parent
		HashMap<GroupTreeNode,GroupList> parentlist = new HashMap<GroupTreeNode,GroupList>();

		// pick out the parent nodes and add groups to them
		for(int i = 0; i < groups.size(); ++i) {

			GroupTreeNode parentNode = null;
			
			Group group = (Group) groups.get(i);
			Group parentGroup = group.getParentGroup();
			if(parentGroup != null) {
				parentNode = getNodeFromGroup(parentGroup);
			} else {
				// A null parent group marks a top-level group.
				parentNode = (GroupTreeNode) treeModel.getRoot();
			}
			
			if(parentNode != null) {
				GroupList children = parentlist.get(parentNode);
				if(children == null) {
					children = new GroupList(1);
					parentlist.put(parentNode, children);
				}
				children.add(group);
			}
		}

		// add the children at once for the proper parents
		Iterator<GroupTreeNode> nodelist = parentlist.keySet().iterator();
		while(nodelist.hasNext()) {
			GroupTreeNode parentNode = nodelist.next();
			GroupList childlist = parentlist.get(parentNode);
			if(childlist != null) {
				buildTreeNodes(childlist, parentNode);
			}
		}
		
	}
	
	/**
	 * The all-device group is never removed here; for other groups only the first node found
	 * depth-first is removed, along with its subtree.
	 */
	public void removeGroups(GroupList removeList) {
		
		if(removeList == null) {
			return;
		}

		// find the node to remove from the tree
		for(int i = 0; i < removeList.size(); ++i) {
			Group group = (Group) removeList.get(i);
			if(!(group instanceof AllDeviceGroup)) {
				GroupTreeNode namenode = getNodeFromGroup(group);
				if(namenode != null) {
					((SortTreeModel)treeModel).removeNodeFromParent(namenode);
				}
			}
		}
		
	}
	
	/**
	 * Each listed group's node is kept, but its children are discarded and rebuilt, then
	 * nodeStructureChanged refreshes the view; groups with no node are ignored.
	 */
	public void groupsChanged(GroupList groupList) {
	
		if(groupList == null) {
			return;
		}
		
		GroupTreeState state = new GroupTreeState(this);
		state.save();
		
		for(int i = 0; i < groupList.size(); ++i) {
			Group group = (Group) groupList.get(i);

			GroupTreeNode namenode = getNodeFromGroup(group);
			if(namenode != null) {
				namenode.removeAllChildren();
				buildChildNodes(namenode);
				((SortTreeModel)treeModel).nodeStructureChanged(namenode);
			}
		}
		
		state.restore();
		
	}
	
	/**
	 * Starts at index 1 to skip the hidden root. The separator follows group names only, so device
	 * D in group B inside group A with "/" gives "A/B/D", while selecting B gives "A/B/".
	 */
	public String getSelectedPathname(String separator) {
		
		StringBuffer result = new StringBuffer();
		
		TreePath path = getSelectionPath();
		if(path != null) {
			Object[] names = path.getPath();
			for(int i = 1; i < names.length; ++i) {
				GroupTreeNode node = (GroupTreeNode)names[i];
				Object object = node.getUserObject();
				result.append(object.toString());
				if(object instanceof Group) {
					result.append(separator);
				}
			}
		}
		
		return result.toString();
		
	}
	
	/**
	 * Returns the deepest selected node, which may be a group, map, device or Zigbee node.
	 */
	public GroupTreeNode getSelectedNode() {
		
		TreePath path = getSelectionPath();
		if(path == null) {
			return null;
		}
		
		GroupTreeNode node = (GroupTreeNode)path.getLastPathComponent();
		return node;
		
	}
	
	public void setSelectedNode(GroupTreeNode node) {
		
		if(node == null) {
			return;
		}

		TreePath path = new TreePath(node.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
		
	}
	
	public Object getSelectedObject() {
		
		TreePath path = getSelectionPath();
		if(path == null) {
			return null;
		}
		
		GroupTreeNode node = (GroupTreeNode)path.getLastPathComponent();
		return node.getUserObject();
		
	}
	
	/**
	 * Matching is by identity through findObject, so an equal but distinct object selects nothing.
	 */
	public void setSelectedObject(Object object) {
		
		if(object == null) {
			return;
		}
		
		GroupTreeNode node = findObject(object);
		if(node != null) {
			TreePath path = new TreePath(node.getPath());
			setSelectionPath(path);
			scrollPathToVisible(path);
		}
		
	}
	
	public GroupTreeNode findObject(Object object) {
		return findObject((GroupTreeNode)treeModel.getRoot(), object);
	}
	
	/**
	 * Breadth-first search that matches user objects with ==, so the shallowest match is returned
	 * first.
	 */
	public GroupTreeNode findObject(GroupTreeNode rootNode, Object object) {
		
		if(rootNode == null || object == null) {
			return null;
		}
		
		ArrayList<GroupTreeNode> queue = new ArrayList<GroupTreeNode>();
		queue.add(rootNode);
		
		while(queue.size() > 0) {
			GroupTreeNode node = queue.remove(0);
			Object nodeobj = node.getUserObject();
			if(nodeobj == object) {
				return node;
			}
			for(int i = 0; i < node.getChildCount(); ++i) {
				queue.add((GroupTreeNode)node.getChildAt(i));
			}
		}
		
		return null;
		
	}

	
	/**
	 * When the selection is not a group, such as a device or map, this falls back to the node from
	 * getParentGroupNode; null when nothing is selected or no group is found.
	 */
	public Group getSelectedGroup() {

		TreePath path = getSelectionPath();
		if(path == null) {
			return null;
		}
		
		GroupTreeNode node = (GroupTreeNode)path.getLastPathComponent();

		Group group = node.getGroup();
		if(group != null) {
			return group;
		}
		
		GroupTreeNode parent = node.getParentGroupNode();
		if(parent != null && parent.getGroup() != null) {
			return parent.getGroup();
		}
		
		return null;
		
	}
	
	/**
	 * Does nothing when the group has no node, for example when it is ignoreGroup or a hidden
	 * static group.
	 */
	public void setSelectedGroup(Group group) {
		
		if(group == null) {
			return;
		}
		
		GroupTreeNode node = getNodeFromGroup(group);
		if(node == null) {
			return;
		}

		TreePath path = new TreePath(node.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
		
	}
	
	/**
	 * A selected Zigbee node resolves to its device node through getParentDeviceNode.
	 */
	public GroupTreeNode getSelectedDeviceNode() {
		
		TreePath path = getSelectionPath();
		if(path == null) {
			return null;
		}
		
		GroupTreeNode node = (GroupTreeNode)path.getLastPathComponent();

		if(node.getDevice() != null) {
			return node;
		}
		
		GroupTreeNode parent = node.getParentDeviceNode();
		if(parent != null && parent.getDevice() != null) {
			return parent;
		}
		
		return null;
		
	}

	public Device getSelectedDevice() {
		
		GroupTreeNode node = getSelectedDeviceNode();
		if(node != null) {
			return node.getDevice();
		}
		
		return null;
		
	}

	public boolean isAllDevicesVisible() {
		return allDeviceVisible;
	}
	
	/**
	 * Rebuilds on every call, even when the value is unchanged, unlike setShowOnlyGroups.
	 */
	public void setAllDevicesVisible(boolean allDeviceVisible) {
		this.allDeviceVisible = allDeviceVisible;
		refresh();
	}

	/**
	 * Works only when the model's comparator is a GroupTreeComparator, and rebuilds only when it
	 * reports a change, so nodes are reinserted under the new settings.
	 */
	public void setDeviceSorting(List<DeviceSortDirective> directives) {
		
		Comparator<GroupTreeNode> comparator = ((SortTreeModel)treeModel).getComparator();
		if((comparator instanceof GroupTreeComparator)) {
			boolean changed = ((GroupTreeComparator)comparator).setDeviceSorting(directives);			
			if(changed == true) {
				refresh();
			}
		}
		
	}
	
	/**
	 * False whenever the comparator is not a GroupTreeComparator.
	 */
	public boolean isDeviceSorting() {
		
		boolean sorting = false;

		Comparator<GroupTreeNode> comparator = ((SortTreeModel)treeModel).getComparator();
		if((comparator instanceof GroupTreeComparator)) {
			sorting = ((GroupTreeComparator)comparator).isDeviceSorting();
		}
		
		return sorting;
		
	}
	
	public void setZigbeeNodeSorting(List<ZigbeeNodeSortDirective> directives) {
		
		Comparator<GroupTreeNode> comparator = ((SortTreeModel)treeModel).getComparator();
		if((comparator instanceof GroupTreeComparator)) {
			boolean changed = ((GroupTreeComparator)comparator).setZigbeeNodeSorting(directives);			
			if(changed == true) {
				refresh();
			}
		}
		
	}
	
	public boolean isZigbeeNodeSorting() {
		
		boolean sorting = false;

		Comparator<GroupTreeNode> comparator = ((SortTreeModel)treeModel).getComparator();
		if((comparator instanceof GroupTreeComparator)) {
			sorting = ((GroupTreeComparator)comparator).isZigbeeNodeSorting();
		}
		
		return sorting;
		
	}
	
	/**
	 * Skips the rebuild only when the old and new filters are both null; setting the same non-null
	 * filter again still rebuilds.
	 */
	public void setFilter(Filter filter) {
		SortTreeModel model = (SortTreeModel) getModel();
		if(model.getFilter() != null || filter != null) {
			model.setFilter(filter);
			refresh();
		}
	}
	
	public Filter getFilter() {
		return ((SortTreeModel) getModel()).getFilter();
	}
	
	public boolean isStaticGroupsVisible() {
		return staticGroupVisible;
	}
	
	/**
	 * Rebuilds unconditionally, as do the dynamic-group and ignore-group setters below.
	 */
	public void setStaticGroupsVisible(boolean visible) {
		this.staticGroupVisible = visible;
		refresh();
	}
	
	public boolean isDynamicGroupsVisible() {
		return dynamicGroupVisible;
	}
	
	public void setDynamicGroupsVisible(boolean visible) {
		this.dynamicGroupVisible = visible;
		refresh();
	}
	
	public Group getIgnoreGroup() {
		return ignoreGroup;
	}
	
	public void setIgnoreGroup(Group group) {
		ignoreGroup = group;
		refresh();
	}
	
	/**
	 * nodeChanged repaints just this row so the renderer picks up the new actionable flag.
	 */
	public void setActionableNode(GroupTreeNode node, boolean actionable) {
		if(node != null) {
			node.setActionable(actionable);
			((DefaultTreeModel)getModel()).nodeChanged(node);
		}
	}
	
	public void loadProfile(String profileName) {
	}
	
	public void saveProfile(String profileName) {
	}
	
	/**
	 * Listeners added here are the only receivers of dropped devices.
	 */
	public void addListener(GroupTreeItemListener listener) {
		treeListeners.addListener(listener);
	}
	
	public void removeListener(GroupTreeItemListener listener) {
		treeListeners.removeListener(listener);
	}
	
    /**
     * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
     */
    public void dragEnter(DropTargetDragEvent dtde) {
    	// Accepted unconditionally; dragOver then decides for each cursor position.
    	dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }
    
    /**
     * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
     */
    public void dragExit(DropTargetEvent dte) {
    	if(lastDroppedNode != null) {
    		lastDroppedNode.showDropSupport(false);
    		DefaultTreeModel model = (DefaultTreeModel) getModel();
    		model.nodeChanged(lastDroppedNode);
    		lastDroppedNode = null;
    	}
    }
    
    /**
     * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
     */
    public void dragOver(DropTargetDragEvent dtde) {
    	// A valid target is a StaticGroup node under the cursor that is not the selected group
    	// node. The old highlight is cleared before a new one is set, so at most one node shows
    	// drop support.
    	boolean droppable = false;
    	
    	// The selection stands in for the drag source; only a selected group node is excluded, so
    	// a selected device does not block its own group.
    	GroupTreeNode selectedNode = null;
    	TreePath sourcePath = getSelectionPath();
    	if(sourcePath != null) {
    		GroupTreeNode node = (GroupTreeNode)sourcePath.getLastPathComponent();
    		if(node.getGroup() != null) {
    			selectedNode = node;
    		}
    	}
    	
    	GroupTreeNode dropNode = null;
    	Point dropPoint = dtde.getLocation();
    	TreePath path = getPathForLocation(dropPoint.x, dropPoint.y);
    	if(path != null) {
    		dropNode = (GroupTreeNode)path.getLastPathComponent();
    	}
    	
    	if(dropNode != null && dropNode != selectedNode && dropNode.getGroup() instanceof StaticGroup) {
    		droppable = true;
    	}
    	
    	if(lastDroppedNode != null) {
    		lastDroppedNode.showDropSupport(false);
    		// nodeChanged makes the tree repaint the row so the highlight disappears.
    		DefaultTreeModel model = (DefaultTreeModel) getModel();
    		model.nodeChanged(lastDroppedNode);
    		lastDroppedNode = null;
    	}
    	
    	if(dropNode != null && droppable == true) {
    		dropNode.showDropSupport(true);
    		DefaultTreeModel model = (DefaultTreeModel) getModel();
    		model.nodeChanged(dropNode);
    		lastDroppedNode = dropNode;
    	}
    	
    	if(droppable == true) {
    		dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    	} else {
    		dtde.rejectDrag();
    	}
    	
    }
    
    /**
     * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
     */
	public void drop(DropTargetDropEvent dtde) {
		// Any failure after the drop is accepted, including a drop outside any row where the
		// destination path is null, ends in the catch and completes the drop as failed.
		boolean accepted = false;
		try {
			Transferable trans = dtde.getTransferable();
			if (!trans.isDataFlavorSupported(CommonDataFlavors.getDeviceFlavor()) && 
				!trans.isDataFlavorSupported(CommonDataFlavors.getDeviceListFlavor())) {
				dtde.rejectDrop();
				return;
			}
			// accepted records that acceptDrop ran, which decides between dropComplete(false) and
			// rejectDrop in the catch.
			dtde.acceptDrop(DnDConstants.ACTION_MOVE);
			accepted = true;

			Point dropPoint = dtde.getLocation();
			TreePath destinationPath = getPathForLocation(dropPoint.x, dropPoint.y);
			// The target group comes from whatever row is under the point, without dragOver's
			// StaticGroup test.
			GroupTreeNode dropNode = (GroupTreeNode) destinationPath.getLastPathComponent();
			Group dropGroup = dropNode.getGroup();

			// The data is read with the single-device flavor when supported, otherwise with the
			// device-list flavor; a DeviceList result is handled either way.
			Object data = trans.isDataFlavorSupported(CommonDataFlavors.getDeviceFlavor())
				? trans.getTransferData(CommonDataFlavors.getDeviceFlavor())
				: trans.getTransferData(CommonDataFlavors.getDeviceListFlavor());

			DeviceList list = null;

			// A single Device is wrapped in a one-element list so listeners always receive a
			// DeviceList.
			if (data instanceof Device) {
				list = new DeviceList(1);
				list.add((Device) data);
			} else if (data instanceof DeviceList) {
				list = (DeviceList) data;
			} else {
				throw new Exception("Invalid Drag'n'Drop Target");
			}

			if (list != null) {
				// Group membership is not changed here; the tree only reports the devices and
				// target group.
				treeListeners.fireGroupItemAdded(new GroupTreeEvent(dropGroup, list));
			}

			dtde.getDropTargetContext().dropComplete(true);
		} catch (Exception e) {
			if (accepted) {
				dtde.getDropTargetContext().dropComplete(false);
			} else {
				dtde.rejectDrop();
			}
			return;
		}

		// Reached only after a successful drop, because the catch returns before this point.
		if (lastDroppedNode != null) {
			lastDroppedNode.showDropSupport(false);
			DefaultTreeModel model = (DefaultTreeModel) getModel();
			model.nodeChanged(lastDroppedNode);
			lastDroppedNode = null;
		}
	}
	
    /**
     * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    	// do nothing
    }
	
    protected void buildGroupNodes() {
    	buildGroupNodes(false);
    }
    
    /**
     * Clears the root, adds the all-device group first if enabled, then groupList, then reloads
     * between a GroupTreeState save and restore.
     */
    protected void buildGroupNodes(boolean rebuildChildren) {
    	
    	GroupTreeState state = new GroupTreeState(this);
    	state.save();
    	
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		GroupTreeNode rootnode = (GroupTreeNode) model.getRoot();
		
		rootnode.removeAllChildren();
		
		if(allDeviceVisible) {
			// Taken from the Connectware group manager and wrapped in a temporary list so
			// buildTreeNodes can be reused.
			Group allDeviceGroup = Connectware.getConnectware().getGroupManager().getAllDeviceGroup();
			GroupList tempList = new GroupList();
			tempList.add(allDeviceGroup);
			buildTreeNodes(tempList, rootnode);
		}
		
		if(groupList != null) {
			buildTreeNodes(groupList, rootnode);
		}
		
		// removeAllChildren on the node fires no model event, so reload is what brings the view
		// back in line.
		model.reload();
		
		state.restore();
		
    }
	
	/**
	 * ignoreGroup is skipped by identity; a skipped group's subtree is never built, because
	 * children are built only under inserted nodes.
	 */
	protected void buildTreeNodes(GroupList groups, GroupTreeNode rootNode) {
		
		// insert group nodes
		for(int i = 0; i < groups.size(); ++i) {
			Group group = (Group) groups.get(i);
			if(group != ignoreGroup) {
				boolean isStaticGroup = group instanceof StaticGroup;
				if(!isStaticGroup || staticGroupVisible) {
					GroupTreeNode node = new GroupTreeNode(group);
					((SortTreeModel)treeModel).insertNodeInto(node, rootNode);
					buildChildNodes(node);
	    		}
			}
		}
		
	}
	
	/**
	 * Only a StaticGroup yields sub-group nodes. Children are inserted in this order: sub-groups,
	 * then local maps, then devices, with each Zigbee device getting its network's nodes as
	 * children.
	 */
	protected void buildChildNodes(GroupTreeNode parentNode) {
	
		// get group object
		Group group = parentNode.getGroup();
		
		// build any sub-groups of this group
		if(group instanceof StaticGroup) {
			StaticGroup staticGroup = (StaticGroup) group;
			if(staticGroup.hasChildren()) {
				GroupList children = staticGroup.getChildren();
				buildTreeNodes(children, parentNode);
			}
		}
		
		// when only groups are shown, skip maps and devices
		if(showOnlyGroups) {
			return;
		}
		
		// insert local maps	    	
    	for(LocalMap map: Connectware.getConnectware().getLocalMapManager().getMaps(group)) {
	    	GroupTreeNode node = new GroupTreeNode(map);
	    	((SortTreeModel)treeModel).insertNodeInto(node, parentNode);
		}
    	
		// insert device nodes
		DeviceList devices = group.getDeviceList();
		for(Object item: devices) {
			Device device = (Device) item;
			GroupTreeNode node = new GroupTreeNode(device);
			((SortTreeModel)treeModel).insertNodeInto(node, parentNode);
			if(device.isZigbee()) {
				// A null network leaves the device node with no children.
				ZigbeeNetwork devNet = Connectware.getConnectware().getZigbeeManager().getZigbeeNetwork(device);
				if(devNet != null) {
					for(ZigbeeNode zigbeeNode: devNet.getNodes()) {
						GroupTreeNode nodeNode = new GroupTreeNode(zigbeeNode);
						((SortTreeModel)treeModel).insertNodeInto(nodeNode, node);
					}
				}
			}
		}
		
	}
	
	protected void expandAll() {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		GroupTreeNode rootnode = (GroupTreeNode) model.getRoot();
		expandNodes(rootnode);
	}
	
	/**
	 * Expands depth-first from the given node, so recursion depth equals tree depth.
	 */
	protected void expandNodes(DefaultMutableTreeNode root) {
		TreePath path = new TreePath(root.getPath());
		expandPath(path);
		for(int i = 0; i < root.getChildCount(); ++i) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			expandNodes(node);
		}
	}
	
	/**
	 * Returns the first node whose group is the same object, searched depth-first, or null.
	 */
	protected GroupTreeNode getNodeFromGroup(Group group) {
		GroupTreeNode result = null;
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		if(root != null) {
			result = getNodeFromGroup(root, group);
		}
		return result;
	}
	
	protected GroupTreeNode getNodeFromGroup(DefaultMutableTreeNode node, Group group) {
		// A node that is not a GroupTreeNode ends the search for its whole subtree.
		if(node instanceof GroupTreeNode) {
			GroupTreeNode namenode = (GroupTreeNode) node;
			if(namenode.getGroup() == group) {
				return namenode;
			}
			for(int i = 0; i < node.getChildCount(); ++i) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
				GroupTreeNode result = getNodeFromGroup(child, group);
				if(result != null) {
					return result;
				}
			}
		}
		return null;
	}
	
	protected void initialize() {
		
		// Defaults are every group visible, full detail and an empty group list.
		groupList			= new GroupList();
		ignoreGroup			= null;
		allDeviceVisible	= true;
		staticGroupVisible	= true;
		dynamicGroupVisible	= true;
		showOnlyGroups		= false;
		treeListeners		= new GroupTreeSupport(this);
		
		// With the root hidden, top-level groups show as roots with expand handles.
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new GroupTreeRenderer());
		
		TreeUI treeUI = super.getUI();
		// The icons are set only under a BasicTreeUI; other look and feels keep their own.
		if(treeUI instanceof BasicTreeUI) {
			BasicTreeUI basicTreeUI = (BasicTreeUI)treeUI;
			basicTreeUI.setExpandedIcon(ConfigResource.getImageRbIcon("TreeExpanded"));
			basicTreeUI.setCollapsedIcon(ConfigResource.getImageRbIcon("TreeCollapsed"));
		}
		
		// Single selection matters because the getSelected methods read only getSelectionPath.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// The DropTarget constructor attaches itself to this component, so the instance need not
		// be stored.
		new DropTarget(this, this);
		lastDroppedNode = null;
		
	}
	
}
