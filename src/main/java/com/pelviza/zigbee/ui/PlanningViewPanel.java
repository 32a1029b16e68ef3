/*
 * Shows the planned networks of the manifest held by ManifestHolder as a tree and lets the user
 * pick a device to commission. The constructor builds the tree and registers for manifest events,
 * and manifestLoaded rebuilds the tree together with deviceMap and networkMap, which link each
 * tree node back to its manifest object. Those maps drive the tooltips (radio attributes), the
 * edit button (a SingleProfileDialog on the network or device radio), the selection handler
 * (device and parent network sent to the NodeListPanel) and the renderer (a commissioned
 * checkbox). commissionEvent moves the selection to the next sibling, and collapsing is always
 * vetoed, so networks stay open.
 */
package com.pelviza.zigbee.ui;

import com.pelviza.fromconnectware.MeshManager;
import com.pelviza.zigbee.configuration.manifest.ManifestDevice;
import com.pelviza.zigbee.configuration.manifest.ManifestManager;
import com.pelviza.zigbee.configuration.manifest.ManifestNetwork;
import com.pelviza.zigbee.configuration.manifest.ManifestRadio;
import com.pelviza.zigbee.configuration.profiles.Profile;
import com.pelviza.zigbee.ui.profile.SingleProfileDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PlanningViewPanel extends JPanel implements ActionListener, TreeSelectionListener, ManifestHolder.ManifestChangeListener
{

	/**
	 * Identifier given to the placeholder device under each network; the renderer compares device
	 * identifiers against it to show no checkbox for that entry.
	 */
	public static String UNPLANNED_NODE_NAME = "(Unplanned Node)";
	private static Logger logger = Logger.getLogger(PlanningViewPanel.class.getName());

	private JButton editTreeButton;
	private JButton addPlanButton;
	private JButton copyPlanButton;
	private JButton removePlanButton;
	private JButton editNetworkSettings;
	/*
	 * These maps link the tree nodes to their manifest devices and networks
	 */
	private Map<TreeNode, ManifestDevice> deviceMap;
	/**
	 * Keys are the tree nodes themselves, and DefaultMutableTreeNode does not override equals, so
	 * lookups work by node identity. networkMap holds network nodes and deviceMap holds device
	 * leaves, including each placeholder; both are rebuilt together in populateTree.
	 */
	private Map<TreeNode, ManifestNetwork> networkMap;

	
	/**
	 * Receives the selected device and network pair on every selection change and after each
	 * rebuild-driven selection.
	 */
	private NodeListPanel commissionListener;
	private JTree contentTree;
	private String selectedNode;

	/**
	 * Constructs the PlanningViewPanel
	 */
	public PlanningViewPanel(NodeListPanel commissionListener)
	{
		this.commissionListener = commissionListener;
		deviceMap = new HashMap<TreeNode, ManifestDevice>();
		networkMap = new HashMap<TreeNode, ManifestNetwork>();
		// The tree must exist before enableButtons reads its selection; registering as a listener
		// afterwards means manifestLoaded always finds a built tree.
		initializeUserInterface();
		ManifestHolder.addListener(this);
	}

	private void initializeUserInterface()
	{
		this.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		this.setLayout(new BorderLayout());

		// Create the contentPanel
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory
				.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 3,
						0), BorderFactory.createEtchedBorder()));
		contentPanel.setLayout(new GridLayout());
		// Created before the buttons so that enableButtons, called below, can read the tree's
		// selection.
		contentTree = initializeTree();
		
		contentPanel.add(new JScrollPane(contentTree));
		add(contentPanel, BorderLayout.CENTER);

		// Create main controlPanel
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BorderLayout());

		editTreeButton = new JButton("Edit Network");
		editTreeButton.addActionListener(this);
		copyPlanButton = new JButton("Copy");
		copyPlanButton.addActionListener(this);
		addPlanButton = new JButton("Add");
		addPlanButton.addActionListener(this);
		removePlanButton = new JButton("Remove");
		removePlanButton.addActionListener(this);

		editNetworkSettings = new JButton("Edit Network Settings");
		editNetworkSettings.addActionListener(this);
		
		// With nothing selected yet, only the Add button starts enabled.
		enableButtons();

		JPanel topControls = new JPanel(new GridLayout(1, 2));
		JPanel bottomControls = new JPanel(new GridLayout(1, 2));
		topControls.add(editTreeButton);

		controlPanel.add(topControls, BorderLayout.NORTH);
		controlPanel.add(bottomControls, BorderLayout.SOUTH);

		add(controlPanel, BorderLayout.SOUTH);
	}

	private void enableButtons()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) contentTree.getLastSelectedPathComponent();
		
		// Network nodes override isLeaf to return false, so this enables editing for network nodes
		// and disables it for device leaves.
		editTreeButton.setEnabled(node != null && !node.isLeaf());
		addPlanButton.setEnabled(true);
		// Copy and Remove need a selection other than the hidden root.
		copyPlanButton.setEnabled(node != null && node != contentTree.getModel().getRoot());
		removePlanButton.setEnabled(node != null && node != contentTree.getModel().getRoot());
		editNetworkSettings.setEnabled(node != null && !node.isLeaf());
	}

	/**
	 * This needs to be run after a manifest is loaded. It will clear the existing contentTree
	 * and then it will populate the tree from the loaded manifest.
	 */
	private void populateTree()
	{
		ManifestManager manifestManager = ManifestHolder.getManager();
		
		DefaultTreeModel contentModel = (DefaultTreeModel) contentTree.getModel();
		// The root is hidden by initializeTree, so networks appear as the top-level entries.
		DefaultMutableTreeNode invisibleRoot = (DefaultMutableTreeNode)contentTree.getModel().getRoot();

		// Go through the contentModel and delete all the nodes
		for (int i = contentModel.getChildCount(invisibleRoot) - 1; i >= 0; i--)
		{
			contentModel.removeNodeFromParent((DefaultMutableTreeNode)contentModel.getChild(invisibleRoot, i));
		}
		// Cleared with the tree so nodes from a previous manifest cannot still answer tooltip,
		// edit or selection lookups.
		networkMap.clear();
		deviceMap.clear();
		
		for(ManifestNetwork network : manifestManager.getPlannedNetworks())
		{
			String networkName = "";
			String networkType = "";
			if (network.getNetworkSettings().containsKey("network_name"))
			{
				networkName = network.getNetworkSettings().get("network_name");
			}
			if (network.getNetworkSettings().containsKey("network_type"))
			{
				networkType = network.getNetworkSettings().get("network_type");
			}
			// For example, name "Lab" and type "Mesh" give "Lab - Mesh"; no name gives just
			// "Mesh"; neither setting gives an empty label.
			String displayString = (networkName.equals("") ? networkType : networkName + " - " + networkType);
			
			DefaultMutableTreeNode networkNode =
				new DefaultMutableTreeNode(displayString)
			{
				// Forces a folder icon and expandability even when the network has no planned
				// devices.
				public boolean isLeaf()
				{
					return false;
				}
			};

			contentModel.insertNodeInto(networkNode, invisibleRoot, invisibleRoot.getChildCount());

			for(ManifestDevice device : network.getDevices().values())
			{
				String node_id = "";
				if (device.getDeviceRadio().getAttributes().containsKey("node_id")){
					node_id = device.getDeviceRadio().getAttributes().get("node_id");
				}

				// The radio's adapter type is turned into a display name by the MeshManager
				// singleton before being shown.
				String adapterType = MeshManager.getInstance().getAdapterName(
						device.getDeviceRadio().getAdapterType());
				DefaultMutableTreeNode deviceNode =
					new DefaultMutableTreeNode(node_id + " (" + adapterType + ")");
				// Don't display coordinators
				if(!device.getDeviceType().equalsIgnoreCase("coordinator"))
				{
					// Coordinators get neither a tree node nor a deviceMap entry. A device with
					// node_id "5" is labelled "5 (" + adapter name + ")"; with no node_id the
					// label starts with " (".
					contentModel.insertNodeInto(deviceNode, networkNode, networkNode.getChildCount());
					deviceMap.put(deviceNode, device);
				}
			}
			DefaultMutableTreeNode deviceNode =
				new DefaultMutableTreeNode("(Unplanned Node)");
			// The placeholder is always inserted last, after every planned device of that network.
			contentModel.insertNodeInto(deviceNode, networkNode, networkNode.getChildCount());
			// A fresh placeholder device carrying the network's identifier, so selecting this
			// entry still hands the listener a device tied to the right network.
			ManifestDevice unplannedDevice = new ManifestDevice(UNPLANNED_NODE_NAME, "0", network.getNetworkIdentifier());
			deviceMap.put(deviceNode, unplannedDevice);
			networkMap.put(networkNode, network);
		}
		

        // Expand every network node of the contentTree
        TreePath rootPath = new TreePath(invisibleRoot);
        // Expands every network after the rebuild; the collapse veto keeps them expanded
        // afterwards.
        for (int i = 0; i < invisibleRoot.getChildCount(); i++)
        {
            TreePath childPath = rootPath.pathByAddingChild(contentModel.getChild(invisibleRoot, i));
            contentTree.expandPath(childPath);            
        }
	}

	@SuppressWarnings("serial")
	public JTree initializeTree()
	{
		final DefaultMutableTreeNode invisibleRoot = new DefaultMutableTreeNode();
		// Looks up the node under the cursor in networkMap first, then deviceMap, and builds an
		// HTML tooltip with one "key: value" line per radio attribute, or "No Attributes" when the
		// map is empty. Returning null shows no tooltip, e.g. over blank space.
		JTree tree = new JTree(invisibleRoot)
		{
			public String getToolTipText(MouseEvent e)
			{
				Object hoveredNode = null;
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path != null)
				{
					hoveredNode = path.getLastPathComponent();
				}
				if (hoveredNode != null)
				{
					ManifestRadio radio = null;
					if (networkMap.containsKey(hoveredNode))
					{
						radio = networkMap.get(hoveredNode).getNetworkRadio();
					}
					else if (deviceMap.containsKey(hoveredNode))
					{
						radio = deviceMap.get(hoveredNode).getDeviceRadio();
					}
					if (radio != null)
					{
						StringBuilder attributes = new StringBuilder();
						attributes.append("<html>");
						for(String key : radio.getAttributes().keySet())
						{
							attributes.append(key + ": " + radio.getAttributes().get(key) + "<br>");
						}
						if(radio.getAttributes().keySet().size() == 0)
						{
							attributes.append("No Attributes");
						}
						attributes.append("</html>");
						return attributes.toString();
					}
				}
				return null;
			}
		};

		// Without registration the ToolTipManager never asks the tree for getToolTipText.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setRootVisible(false);

		// The root has no children yet at this point, so this loop does nothing; the real
		// expansion happens in populateTree.
		TreePath path = new TreePath(invisibleRoot);
		for(int i = 0; i < invisibleRoot.getChildCount(); i++)
		{
			TreeNode child = invisibleRoot.getChildAt(i);
			TreePath childPath = path.pathByAddingChild(child);
			tree.expandPath(childPath);
		}

		tree.setCellRenderer(new MyRenderer());
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);

		tree.addTreeWillExpandListener(new TreeWillExpandListener()
		{
			public void treeWillCollapse(TreeExpansionEvent e)
					throws ExpandVetoException
			{
				// Vetoing every collapse keeps all networks permanently expanded.
				throw new ExpandVetoException(e);
			}

			public void treeWillExpand(TreeExpansionEvent e)
					throws ExpandVetoException
			{
			}
		});

		return tree;
	}


	public void actionPerformed(ActionEvent e)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) contentTree.getLastSelectedPathComponent();
		// Launches a dialog menu when editTreeButton is clicked
		if (e.getSource() == editTreeButton && node != null)
		{
			// Network nodes are checked first; the final argument is true for a network radio and
			// false for a device radio. The dialog object is created and not kept.
			if (networkMap.containsKey(node))
			{
				ManifestNetwork network = networkMap.get(node);
				@SuppressWarnings("unused")
				SingleProfileDialog profilePopup = new SingleProfileDialog(
						(Frame) this.getTopLevelAncestor(),
						network.getNetworkRadio(), true);
			}
			else if (deviceMap.containsKey(node))
			{
				ManifestDevice device = deviceMap.get(node);
				@SuppressWarnings("unused")
				SingleProfileDialog profilePopup = new SingleProfileDialog(
						(Frame) this.getTopLevelAncestor(),
						device.getDeviceRadio(), false);
			}
		}
		
	}
	
	private void addNode(Profile profile)
	{
		// Inserts the profile name as a new top-level node and expands the first visible row.
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(profile.getName());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) contentTree.getModel().getRoot();
	    ((DefaultTreeModel)contentTree.getModel()).
	    	insertNodeInto(newNode, root, root.getChildCount());
	    contentTree.expandRow(0);
	}

	public void valueChanged(TreeSelectionEvent event)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) contentTree.getLastSelectedPathComponent();
		if(node!=null && node != contentTree.getModel().getRoot())
		{
			// For a device node the parent is its network node, so both lookups succeed. For a
			// network node deviceMap has no entry and the parent is the hidden root, which is not
			// in networkMap, so the listener receives null and null.
			TreeNode parent = node.getParent();
			ManifestDevice device = deviceMap.get(node);
			ManifestNetwork network = networkMap.get(parent);
			commissionListener.commissionProfileSelection(device, network);
		}
		else
		{
			// With no selection, or the root selected, the listener is told nothing is chosen.
			commissionListener.commissionProfileSelection(null, null);
		}
		// Button states are refreshed after every selection change.
		enableButtons();
	}

	/**
	 * Gets called by the ManifestHolder when a manifest is loaded
	 */
	public void manifestLoaded()
	{
		populateTree();
	}

	public void commissionEvent()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) contentTree.getLastSelectedPathComponent();
		if (node != null)
		{
			// After commissioning, the selection advances to the next device in the same network;
			// the placeholder is the last child, so selecting it leaves the selection where it is.
			// setSelectionPath fires valueChanged, which notifies the listener and refreshes the
			// buttons.
			DefaultMutableTreeNode siblingNode = node.getNextSibling();
			if(siblingNode != null)
			{
				contentTree.getSelectionModel().setSelectionPath(new TreePath(siblingNode.getPath()));
			}
		}
		// Commissioned state is read at render time, so a repaint updates the checkboxes.
		contentTree.repaint();
	}

	/*
	 * Renders planned devices with a checkbox showing whether they are commissioned
	 */
	class MyRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Icons are loaded on each render call from paths relative to the working directory.
			ImageIcon rootIcon = new ImageIcon("tempGraphics/meshnet16.gif");
			ImageIcon leafIcon = new ImageIcon("tempGraphics/mesh_node.gif");

			setLeafIcon(leafIcon);
			setOpenIcon(rootIcon);
			setClosedIcon(rootIcon);
			
			// The value is the tree node itself; networks and the placeholder render as a plain
			// label.
			ManifestDevice correspondingDevice = deviceMap.get(value);
			if (correspondingDevice == null || correspondingDevice.getIdentifier().equals(UNPLANNED_NODE_NAME))
			{
				return this;
			}
			
			// Wraps this renderer label in a panel with the checkbox on the left. JTree only
			// paints renderer components, so the checkbox shows state and cannot be clicked.
			JPanel treeItem = new JPanel(new BorderLayout());
			treeItem.setOpaque(false);
			treeItem.add(this, BorderLayout.CENTER);

			JCheckBox commissionedCheck = new JCheckBox();
			commissionedCheck.setOpaque(false);
			treeItem.add(commissionedCheck, BorderLayout.WEST);
			// Checked when the manager's commissioned devices contain this exact device object.
			commissionedCheck.setSelected((ManifestHolder.getManager().getCommissionedDevices().contains(correspondingDevice)));
			
			return treeItem;
		}
	}
}
