package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEvent;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.SneakyThrows;

/**
 * Shows the nodes of one Zigbee network in a table, or an info card when there is no network or it
 * has no nodes.
 */
public class ZigbeeDevicePanel extends JPanel implements MouseListener, ListSelectionListener
{
	// card layout panel keys
	private static final String CL_INFO_TEXT_PANEL = "infoText";
	private static final String CL_ZIGBEE_NODES_PANEL = "zigbeeNodes";
	
	// table in a panel for the zdev panel
	private ZigbeeDeviceTable zdevTable = new ZigbeeDeviceTable();

	// menu panel
	private MenuBarPanel menuBarPanel;

	// component parts of the panel
	private JPanel zdevPanel;	// zdev panel with the table in it
	private JLabel infoLabel;	// info label displayed on the info panel
	private JButton infoButton;	// options for displaying picks for the info panel
	private JPanel infoPanel;	// info panel displayed when there's no nodes to show
	private JPanel clPanel;		// card layout panel to show the appropriate panels
	
	// actions
	protected JPopupMenu popupMenu;
    protected JMenu menu;
    protected Action defaultAction;
    protected ConfigAction discoverAction;
	protected ConfigAction nodePropertiesAction;
	protected ConfigAction nodeRemoveAction;

	public ZigbeeDevicePanel()
	{
		// create table and add selection listeners
		zdevTable.addMouseListener(this);
		zdevTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane sp = new JScrollPane(zdevTable);
		sp.setBackground(Color.white);
		sp.getViewport().setBackground(Color.white);
		zdevPanel = new JPanel(new BorderLayout());
		zdevPanel.add(sp, BorderLayout.CENTER);

		// create the info panel
		JPanel infoP = new JPanel();
		infoP.setLayout(new BoxLayout(infoP, BoxLayout.LINE_AXIS));
		infoP.setBackground(Color.white);
		infoLabel = new JLabel();
		infoButton = new JButton();
		infoP.add(infoLabel);
		infoP.add(Box.createRigidArea(new Dimension(10, 0)));		// horizontal padding
		infoP.add(infoButton);
		
		infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBackground(Color.white);
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		infoPanel.add(infoP, BorderLayout.CENTER);
				
		// setup card layout
		clPanel = new JPanel(new CardLayout());
		clPanel.add(zdevPanel, CL_ZIGBEE_NODES_PANEL);
		clPanel.add(infoPanel, CL_INFO_TEXT_PANEL);
		
		// add panels to the menu panel
		menuBarPanel = new MenuBarPanel("ZigbeeNodesPanel", clPanel);

		// setup the menu bar and toolbar	
		setupMenusAndToolbars();
		
		setLayout(new BorderLayout());
		add(menuBarPanel, BorderLayout.CENTER);
	}
	
	public void setTitle(String title)
	{
		menuBarPanel.getTitle().setText(title);
	}
	
	public JMenu getZigbeeMenu()
	{
		return menu;
	}

	public int getSelectedNodeCount()
	{
		return zdevTable.getSelectedRowCount();
	}
	
	public List<ZigbeeNode> getSelectedNodeList()
	{
		return zdevTable.getSelectedNodeList();
	}
	
	public void setSelectedNodeList(List<ZigbeeNode> nodes)
	{
		zdevTable.setSelectedNodeList(nodes);
	}

	public int getNodeCount()
	{
		return zdevTable.getRowCount();
	}
	
	public void addListSelectionListener(ListSelectionListener lsl)
	{
		zdevTable.getSelectionModel().addListSelectionListener(lsl);
	}
	
	public void setZigbeeNetwork(ZigbeeNetwork zigbeeNet)
	{
		zdevTable.setZigbeeNetwork(zigbeeNet);
		// Actions are updated before showPanel because the empty-network card uses discoverAction.
		updateActions();

		// show the zigbee panel only if there's nodes
		showPanel(zigbeeNet);
		
		// if no nodes, try to auto-discover them
		if(zigbeeNet != null && zigbeeNet.getNodes().size() == 0)
		{
			refresh(false);
		}
	}

	/**
	 * Returns the zigbee network displayed by this panel.
	 */
	public ZigbeeNetwork getZigbeeNetwork()
	{
		return zdevTable.getZigbeeNetwork();
	}
	
	public void removeNodes(List<ZigbeeNode> nodes)
	{
		zdevTable.removeNodes(nodes);

		// see if we need to display the info panel instead
		showPanel(zdevTable.getZigbeeNetwork());
	}
	
	public void nodeChanged(List<ZigbeeNode> nodes)
	{
		// notify that the node changed and redraw as necessary
		zdevTable.nodeChanged(nodes);
		
		// see if we need to display the info panel instead
		showPanel(zdevTable.getZigbeeNetwork());
	}
	
	/**
	 * refresh the Zigbee Network (auto-discovery)
	 */
	@SneakyThrows
	public void refresh(final boolean getLatest)
	{
		ActionCommandEvent event = new ActionCommandEvent() {
			public void run() throws Exception {
		        // The network is read when the command runs, not when it is queued, so a later
		        // setZigbeeNetwork changes what is discovered.
		        Connectware.getConnectware().getZigbeeManager().discover(zdevTable.getZigbeeNetwork(), getLatest, false);
			}
		};
		ActionCommandInfo info = new ActionCommandInfo("RefreshZigbeeNetActionMsg", event);
		
        DeviceManagementWindow.getInstance().sendCommand("RefreshZigbeeNet", info);
	}
	
	public void doNodeProperties()
	{
		// Assumes exactly one selected row; updateActions enables this action only when one row is
		// selected.
		ZigbeeNode node = getSelectedNodeList().get(0);
		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        Device gateway = zdevTable.getZigbeeNetwork().getGateway();
        ZigbeeNetwork zigbeeNet = zdevTable.getZigbeeNetwork();
        final ZigbeeNodePropertiesDialog dlg = new ZigbeeNodePropertiesDialog(dmw, gateway, zigbeeNet, node);
        
		dlg.run();
	}
	
	/**
	 * remove selected nodes.
	 * @throws DeviceCommandException 
	 */
	public void doNodeRemove() throws DeviceCommandException
	{
		final List nodes = getSelectedNodeList();
		
		// check if we have a zigbee network and if there's selected nodes
		if (zdevTable.getZigbeeNetwork() == null || nodes == null)
		{
			return;
		}
		
		// ask to remove
		String title = ConfigResource.getUiRbString("RemoveZigbeeNodesMsgTitle");
		String msg = ConfigResource.getUiRbString("RemoveZigbeeNodesMsg");
		int confirm = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if (confirm != JOptionPane.YES_OPTION)
		{
			return;
		}
		
		// remove the nodes asynchronously
		final ZigbeeNetwork zigbeeNet = zdevTable.getZigbeeNetwork();
		ActionCommandEvent event = new ActionCommandEvent() {
			public void run() throws Exception {
				// The list is captured above, so later selection changes do not affect which nodes
				// are removed.
				Connectware.getConnectware().getZigbeeManager().removeNodes(zigbeeNet, nodes);
			}
		};
		ActionCommandInfo info = new ActionCommandInfo("RemoveZigbeeNodesActionMsg", event);
		
        DeviceManagementWindow.getInstance().sendCommand("RemoveZigbeeNodes", info);
	}

	/**
	 * Discover the nodes of the Zigbee network, getting the latest information.
	 */
	public void doDiscover()
	{
		refresh(true);
	}
	
	/** 
	 * Show the appropriate panel, given the Zigbee Network
	 * 
	 * @param zigbeeNet the zigbee network to analyze 
	 */
	protected void showPanel(ZigbeeNetwork zigbeeNet)
	{
		// The node table is the default card and is shown whenever the network has at least one
		// node.
		String key = CL_ZIGBEE_NODES_PANEL;
		
		if (zigbeeNet == null)
		{
			infoLabel.setText(ConfigResource.getUiRbString("NoZigbeeNetworkMsg"));
			// With no network there is nothing to discover, so the button is hidden.
			infoButton.setVisible(false);
			
			key = CL_INFO_TEXT_PANEL;
		}
		else if (zigbeeNet.getNodes().size() == 0)
		{
			infoLabel.setText(ConfigResource.getUiRbString("EmptyZigbeeNetworkMsg"));
			infoButton.setAction(discoverAction);
			infoButton.setVisible(true);
			
			key = CL_INFO_TEXT_PANEL;
		}
		
		CardLayout layout = (CardLayout)clPanel.getLayout();
		layout.show(clPanel, key);
	}
	
	/**
	 * Sets up the menu bar and toolbars for the Zigbee nodes panel.
	 */
	protected void setupMenusAndToolbars()
	{
        try
        {
        	nodePropertiesAction = new ConfigAction("ZigbeeNodeProperties", this, "doNodeProperties");
        	nodeRemoveAction = new ConfigAction("ZigbeeNodeRemove", this, "doNodeRemove");
			discoverAction = new ConfigAction("ZigbeeDiscover", this, "doDiscover");
        }
        catch(Exception e)
		{
			e.printStackTrace();
		}
    	
    	// Two separate menus are built because a Swing menu item can belong to only one parent;
    	// the actions are shared, so enabling one updates both.
    	menu = createZigbeeMenu();

    	popupMenu = createZigbeeMenu().getPopupMenu();

    	defaultAction = nodePropertiesAction;	// default action on double click
    	
    	menuBarPanel.addMenu(new JButton(nodeRemoveAction));
    	menuBarPanel.addMenu(new JButton(discoverAction));
    	menuBarPanel.addMenu(new JButton(nodePropertiesAction));
    	// Throws NullPointerException if building the actions above failed, since they would still
    	// be null.
    	updateActions();	// update once as initialization
	}
	
    /** Creates main Zigbee menu */
	protected JMenu createZigbeeMenu()
	{
		JMenu result = null;
		String mnemonic = null;

		result = new JMenu(ConfigResource.getUiRbString("ZigbeeMenu"));
        mnemonic = ConfigResource.getUiRbString("ZigbeeMnemonic");
        // When the lookup returns the key itself, no mnemonic is found, so none is set; otherwise
        // the first character is used.
        if (!mnemonic.equals("ZigbeeMnemonic"))
        {
        	result.setMnemonic(mnemonic.charAt(0));
        }
        result.add(nodeRemoveAction);
		result.add(discoverAction);
		result.add(nodePropertiesAction);
        
        return result;
	}

	/**
	 * Updates all actions.
	 */	
	protected void updateActions()
	{
		// remove and properties depend on the selected rows, discover on the network
		int nrows = zdevTable.getSelectedRowCount();

		nodeRemoveAction.setEnabled(nrows > 0);
		nodePropertiesAction.setEnabled(nrows == 1);
		discoverAction.setEnabled(zdevTable.getZigbeeNetwork() != null);
	}
	
	/* Table listener.
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		updateActions();
	}
	
	public void mouseClicked(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			if (e.getClickCount() == 2 && defaultAction != null)
			{
				try
				{
					if (zdevTable.getSelectedRowCount() > 0)
					{
						// A double-click runs the properties action, which only works for a single
						// selected row; with several rows the error is caught and printed.
						defaultAction.actionPerformed(null);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (e.getButton() == MouseEvent.BUTTON3)
		{
			if (popupMenu == null)
			{
				return;
			}
			
			int index = zdevTable.rowAtPoint(new Point(e.getX(), e.getY()));
			if (index >= 0)
			{
				// select an item under the mouse cursor
				if (!zdevTable.isRowSelected(index))
				{
					zdevTable.clearSelection();
					zdevTable.addRowSelectionInterval(index, index);
				}
			}
			// The popup opens 2 pixels below the pointer.
			popupMenu.show(zdevTable, e.getX(), e.getY() + 2);
		}
	}
	
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }

}
