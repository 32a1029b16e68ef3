package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEvent;
import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.ZigbeeEvent;
import com.pelviza.config.core.ZigbeeListener;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

/**
 *	ZigbeeDevicePanel provides a panel showing the Zigbee devices of a
 *	Zigbee network, either as a table or as a graph.
 */
public class ZigbeeDevicePanel extends JPanel implements ZigbeeListener,
	MouseListener, ListSelectionListener, GraphSelectionListener {

	// Constants.
	private static final String CL_INFO_TEXT_PANEL = "infoText";
	private static final String CL_ZIGBEE_TABLE_PANEL = "zigbeeNodes";
	private static final String CL_ZIGBEE_GRAPH_PANEL = "zigbeeGraph";
	/**
	 * Shared zero-capacity list used as the initial selection, so selectedNodes is never null
	 * before the first selection event.
	 */
	private static final ArrayList<ZigbeeNode> EMPTY_SELECTION_LIST = new ArrayList<ZigbeeNode>(0);
	
	// Variables.
	private ZigbeeNetwork network;
	private List<ZigbeeNode> selectedNodes = ZigbeeDevicePanel.EMPTY_SELECTION_LIST;
	private ZigbeeDeviceTable zdevTable;
	private ZigbeeGraphPanel zdevGraph;
	private MenuBarPanel menuBarPanel;
	private JPanel zdevPanel;
	private JLabel infoLabel;
	private JButton infoButton;
	private JPanel infoPanel;
	private JPanel clPanel;

	protected ZigbeeNodeMenuHandler zigbeeNodeMenuHandler;
	protected JPopupMenu popupMenu;
	protected JMenu zigbeeMenu;
	
	// View menu items
	protected DropDownMenuButton viewBtn;
	protected ConfigAction viewTableAction, viewGraphAction;

	protected Action defaultAction;
	
	protected ZoomGraphControl zoomCtrl;
	
	private HashMap<String, ConfigAction> viewActionMap;
	/**
	 * Starts empty so the first showPanel call with any real key differs from it and registers the
	 * matching selection listener.
	 */
	private String currentPanel = "";

	/**
	 *	Creates the Zigbee Devices panel containing the
	 *	table with the Zigbee devices found.
	 */
	public ZigbeeDevicePanel() {
		// The handler must exist before setupLayout, which reads its menu, actions and default
		// action.
		this.zigbeeNodeMenuHandler = new ZigbeeNodeMenuHandler(this);
		
		setupLayout();
	}
	
	/**
	 * Constructor.
	 * Can be used to define a specific {@link ZigbeeNodeMenuHandler}.
	 * 
	 * @param menuHandler The menu handler behavior of this panel.
	 */
	public ZigbeeDevicePanel(ZigbeeNodeMenuHandler menuHandler) {
		this.zigbeeNodeMenuHandler = menuHandler;
		
		setupLayout();
	}

	/**
	 *	Setup the GUI layout.
	 */
	private void setupLayout() {
		// Table and graph both report clicks here; mouseClicked tells them apart by event source.
		zdevTable = new ZigbeeDeviceTable();
		zdevTable.addMouseListener(this);
		
		JScrollPane zigbeeDevicesTableScrollPane = new JScrollPane(zdevTable);
		Color backgroundColor = Color.white;
		zigbeeDevicesTableScrollPane.setBackground(backgroundColor);
		zigbeeDevicesTableScrollPane.getViewport().setBackground(backgroundColor);
		zdevPanel = new JPanel(new BorderLayout());
		zdevPanel.add(zigbeeDevicesTableScrollPane, BorderLayout.CENTER);
		
		zdevGraph = new ZigbeeGraphPanel();
		zdevGraph.getGraph().addMouseListener(this);
		zdevGraph.getGraph().setEditable(false);
		
		JPanel auxPanel = new JPanel();
		auxPanel.setLayout(new BoxLayout(auxPanel, BoxLayout.LINE_AXIS));
		auxPanel.setBackground(backgroundColor);
		
		infoLabel = new JLabel();
		infoButton = new JButton();
		auxPanel.add(infoLabel);
		auxPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		auxPanel.add(infoButton);
		
		infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBackground(backgroundColor);
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		infoPanel.add(auxPanel, BorderLayout.CENTER);
		
		// Card keys must match the view keys used in viewActionMap and showPanel; the info card
		// hides whichever view is chosen when there is nothing to show.
		clPanel = new JPanel(new CardLayout());
		clPanel.add(zdevGraph, ZigbeeDevicePanel.CL_ZIGBEE_GRAPH_PANEL);
		clPanel.add(zdevPanel, ZigbeeDevicePanel.CL_ZIGBEE_TABLE_PANEL);
		clPanel.add(infoPanel,  ZigbeeDevicePanel.CL_INFO_TEXT_PANEL);
		
		// Menus and toolbars are set up after menuBarPanel exists because setupMenusAndToolbars
		// adds buttons to it.
		menuBarPanel = new MenuBarPanel("ZigbeeNodesPanel", clPanel);
		setupMenusAndToolbars();
		
		// Registers for network events for the panel's lifetime; nothing here removes the
		// listener.
		Connectware.getConnectware().getZigbeeManager().addListener(this);
		setLayout(new BorderLayout());
		add(menuBarPanel, BorderLayout.CENTER);
	}

	/**
	 * Sets the title of the panel.
	 * 
	 * @param title Title to be set.
	 */
	public void setTitle(String title) {
		menuBarPanel.getTitle().setText(title);
	}
	
	/**
	 * Returns the 'Zigbee' menu as {@code JMenu}.
	 * 
	 * @return The 'Zigbee' menu as {@code JMenu}.
	 */
	public JMenu getZigbeeMenu() {
		return zigbeeMenu;
	}
	
	/**
	 * Return the <code>ZigbeeDeviceTable</code>.
	 *
	 * @return The ZigbeeDeviceTable
	 */
	public ZigbeeDeviceTable getZigbeeDeviceTable() {
		return zdevTable;
	}

	/**
	 *
	 * @return number of selected nodes
	 */
	public int getSelectedNodeCount() {
		return zdevTable.getSelectedRowCount();
	}

	/**
	 *
	 * @return list of selected zigbee node
	 */
	public List<ZigbeeNode> getSelectedNodeList() {
		return zdevTable.getSelectedNodeList();
	}

	/**
	 *
	 * @param list is the new list of selected nodes
	 */
	public void setSelectedNodeList(List<ZigbeeNode> list) {
		zdevTable.setSelectedNodeList(list);
	}

	/**
	 *
	 * @return number of zigbee nodes in table
	 */
	public int getNodeCount() {
		return zdevTable.getRowCount();
	}

	/**
	 *
	 * @param listener the list selection listener is added to table
	 *
	 */
	 public void addListSelectionListener(ListSelectionListener listener) {
		zdevTable.getSelectionModel().addListSelectionListener(listener);
	 }

	/**
	 * Sets the zigbee network whose devices this panel displays.
	 *
	 * @param zigbeeNetwork The ZigbeeNetwork to set to 
	 */
	public void setZigbeeNetwork(ZigbeeNetwork zigbeeNetwork) {
		this.network = zigbeeNetwork;
		// The handler, table and graph must all see the same network before updateActions and
		// showPanel read it.
		zigbeeNodeMenuHandler.setZigbeeNetwork(zigbeeNetwork);
		zdevTable.setZigbeeNetwork(zigbeeNetwork);
		zdevGraph.setZigbeeNetwork(zigbeeNetwork);
		updateActions();
		// Re-shows the current view so the info card appears or disappears as the network becomes
		// null, empty or populated.
		showPanel(currentPanel);
	}

	/**
	 * Returns the zigbee network displayed by this panel.
	 */
	public ZigbeeNetwork getZigbeeNetwork() {
		return network;
	}

	/**
	 * Removes the given devices arrayList from the list
	 */
	public void removeNodes(List<ZigbeeNode> arrayList) {
		zdevTable.removeNodes(arrayList);
		zdevGraph.removeNodes(arrayList);
		// Re-evaluated because removing the last node must switch to the empty-network info card.
		showPanel(currentPanel);
	}

	/**
	 * Notifies the elements in the list have changed.
	 *
	 * @param list The list of changed ZigbeeNodes
	 */
	public void nodeChanged(List<ZigbeeNode> list) {
		zdevTable.nodeChanged(list);
		zdevGraph.nodeChanged(list);
	}

	/**
	 * Set the view when user select new view from menu, key is one of
	 * CL_ZIGBEE_TABLE_PANEL, CL_ZIGBEE_GRAPH_PANEL
	 *
	 * @param key panel to add
	 */
	public void doSetView(String key) {
		showPanel(key);
	}
	
	/**
	 *	Sets the panel corresponding to the specified view key.
	 */	
	protected void showPanel(String key) {
		// No view chosen yet (no profile loaded), so fall back to the default table view.
		if (key.length() == 0) key = CL_ZIGBEE_TABLE_PANEL;
		// Only one view listens for selection at a time, so a selection pushed from one view to
		// the other does not echo back and loop.
		if (!currentPanel.equals(key)) {
			if (key.equals(CL_ZIGBEE_TABLE_PANEL)) {
				zdevGraph.getGraph().removeGraphSelectionListener(this);
				zdevTable.getSelectionModel().addListSelectionListener(this);
			} else {
				zdevTable.getSelectionModel().removeListSelectionListener(this);
				zdevGraph.getGraph().addGraphSelectionListener(this);
			} 
			currentPanel = key;
		}
		
		// currentPanel must be a key of viewActionMap, otherwise action is null and the next line
		// throws; a profile value other than the two view keys would do this.
		ConfigAction action = viewActionMap.get(currentPanel);
		
		viewBtn.getMainButton().setIcon(action.getIcon());
		viewBtn.getMainButton().setText((String)action.getValue(Action.NAME));
		viewBtn.reLayout();
		
		// The chosen view is remembered in currentPanel even when the info card is shown instead,
		// so it returns once nodes exist.
		String cardKey = currentPanel;
		
		if (this.network == null) {
			this.infoLabel.setText(ConfigResource.getUiRbString("NoZigbeeNetworkMsg"));
			this.infoButton.setVisible(false);
			cardKey = ZigbeeDevicePanel.CL_INFO_TEXT_PANEL;
		} else if (this.network.getNodes().size() == 0) {
			this.infoLabel.setText(ConfigResource.getUiRbString("EmptyZigbeeNetworkMsg"));
			this.infoButton.setAction(zigbeeNodeMenuHandler.getDiscoverAction());
			this.infoButton.setVisible(true);
			cardKey = ZigbeeDevicePanel.CL_INFO_TEXT_PANEL;
		}
		
		((CardLayout)clPanel.getLayout()).show(clPanel, cardKey);
		// Refreshes action state and enables zoom only for the graph view.
		updateActions();
	}

	/**
	 * Creates the menus and toolbars used by this panel.
	 */
	protected void setupMenusAndToolbars() {
		// If creating either action fails, it stays null and is still put into the view menu and
		// viewActionMap.
		try {
			viewTableAction = new ConfigAction("TableNetworkView", this,
				"doSetView", ZigbeeDevicePanel.CL_ZIGBEE_TABLE_PANEL);
			viewGraphAction = new ConfigAction("GraphNetworkView", this,
				"doSetView", ZigbeeDevicePanel.CL_ZIGBEE_GRAPH_PANEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		zigbeeMenu = zigbeeNodeMenuHandler.getMenu();
		popupMenu = zigbeeNodeMenuHandler.getMenu().getPopupMenu();
		defaultAction = zigbeeNodeMenuHandler.getDefaultAction();

		viewBtn = new DropDownMenuButton("View");
		viewBtn.setMenu(createViewMenu());

		viewActionMap = new HashMap<String,ConfigAction>();
		viewActionMap.put(ZigbeeDevicePanel.CL_ZIGBEE_TABLE_PANEL, viewTableAction);
		viewActionMap.put(ZigbeeDevicePanel.CL_ZIGBEE_GRAPH_PANEL, viewGraphAction);

		// Zoom from 0.25x to 4.0x in 0.05 steps, with the listed preset factors offered to the
		// user.
		zoomCtrl = new ZoomGraphControl(this.zdevGraph.getGraph(),
			0.25, 4.0, 0.05, new double[]{0.25, 0.5, 0.75, 1.0, 1.25, 1.5, 1.75,
			2.0, 3.0, 4.0});
		
		menuBarPanel.addMenu(viewBtn);
		menuBarPanel.addMenu(Box.createHorizontalStrut(20));
		menuBarPanel.addMenu(zoomCtrl);
		menuBarPanel.addMenu(Box.createHorizontalStrut(20));
		
		ConfigAction[] configActions = zigbeeNodeMenuHandler.getConfigActions();
		for (int i = 0; i < configActions.length; i++) {
			menuBarPanel.addMenu(new JButton(configActions[i]));
		}
		
		updateActions();
	}
	
	/**
	 *	Creates the 'View' menu.
	 *
	 *	@return The created menu.
	 */
	protected JMenu createViewMenu() {
		JMenu menuView = new JMenu(ConfigResource.getUiRbString("NewNetworkPlanItemMenu"));
		menuView.add(viewTableAction);
		menuView.add(viewGraphAction);
		
		return menuView;
	}
	
	/**
	 * Updates the zigbee network actions based on the current selected 
	 * zigbee nodes and panel view.
	 */
	protected void updateActions() {
		zigbeeNodeMenuHandler.setZigbeeNodes(selectedNodes);
		zigbeeNodeMenuHandler.setZigbeeNetwork(getZigbeeNetwork());
		zigbeeNodeMenuHandler.updateMenuState();
		
		// Zoom is meaningful only while the graph card is the selected view.
		zoomCtrl.setEnabled(ZigbeeDevicePanel.CL_ZIGBEE_GRAPH_PANEL.equals(currentPanel));
	}
	
	/**
	 * Sends a command to discover or refresh the Zigbee network.
	 */
	public void refresh(boolean pauseQueue, boolean forceRefresh) {
		ActionCommandEvent cmdEvent = 
		ActionCommandEventFactory.createDiscoverZigbeeNetworkEvent(network, pauseQueue, forceRefresh);
		
		// A paused queue is reported as a discovery, otherwise as a refresh; both use the same
		// command key.
		String nameTag = pauseQueue ? "DiscoverZigbeeNetActionMsg" : "RefreshZigbeeNetActionMsg";
		ActionCommandInfo cmdInfo = new ActionCommandInfo(nameTag, cmdEvent);
		
		DeviceManagementWindow.getInstance().sendCommand("RefreshZigbeeNet", cmdInfo);
	}
	
	/**
	 *	Loads the profile.
	 *
	 *	@param profileName Name of profile to load
	 */
	public void loadProfile(String profileName) {
		// Load the table settings first, then restore the view.
		zdevTable.loadProfile(profileName);
		// The stored view key defaults to the table view when the profile has none.
		showPanel(ConfigSettings.getProperty(profileName, "view",CL_ZIGBEE_TABLE_PANEL));
	}
	
	/**
	 *	Saves the profile.
	 */
	public void saveProfile(String profileName) {
		zdevTable.saveProfile(profileName);
		ConfigSettings.setProperty(profileName, "view", currentPanel);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// ZigbeeListener
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Notifies that a node has been added to the zigbee network.
	 */
	public void nodeAdded(ZigbeeEvent ev) {
		// A node addition reloads the whole network rather than inserting a single row.
		setZigbeeNetwork(ev.getZigbeeNetwork());
	}

	/**
	 * Notifies that a node has been removed from the zigbee network.
	 */
	public void nodeRemoved(ZigbeeEvent ev) {
		removeNodes(ev.getZigbeeNodes());
	}

	/**
	 * Notifies that the nodes of a zigbee network has changed.
	 */
	public void nodeChanged(ZigbeeEvent ev) {
		nodeChanged(ev.getZigbeeNodes());
	}

	/**
	 * Called when a device has been selected from the table.
	 *
	 * @param ev  The ListSelectionEvent
	 */
	public void valueChanged(ListSelectionEvent ev) {
		// Table selection is the source here; it is mirrored into the graph, whose listener is
		// detached while the table view is active.
		this.selectedNodes = zdevTable.getSelectedNodeList();
		zigbeeNodeMenuHandler.setZigbeeNodes(selectedNodes);
		this.zdevGraph.setSelectedNodes(selectedNodes);
		updateActions();
	}

	/**
	 * Invoked when the selection of cells in the graph changes.
	 *
	 * @param ev  The GraphSelectionEvent
	 */
	public void valueChanged(GraphSelectionEvent ev) {
		// Graph selection is the source here; it is mirrored into the table, whose listener is
		// detached while the graph view is active.
		this.selectedNodes = zdevGraph.getSelectedNodes();
		zigbeeNodeMenuHandler.setZigbeeNodes(selectedNodes);
		this.zdevTable.setSelectedNodeList(selectedNodes);
		updateActions();
	}

	///////////////////////////////////////////////////////////////////////////
	// MouseListener
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Mouse events handler.
	 */
	public void mousePressed(MouseEvent e) {
		// Nothing to do
	}

	/**
	 * Mouse events handler.
	 */
	public void mouseReleased(MouseEvent e) {
		// Nothing to do
	}

	/**
	 * Mouse events handler.
	 */
	public void mouseEntered(MouseEvent e) {
		// Nothing to do
	}

	/**
	 * Mouse events handler.
	 */
	public void mouseExited(MouseEvent e) {
		// Nothing to do
	}

	/**
	 * Mouse events handler.
	 *
	 * @param e The MouseEvent
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (e.getClickCount() == 2) {
				if (defaultAction != null) {
					try {
						// A double click with no selection, such as on empty space, does nothing.
						if (selectedNodes.size() > 0) {
							defaultAction.actionPerformed(null);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else if (e.getButton() == MouseEvent.BUTTON3) { // handle the pop up menu
			if (popupMenu == null)
				return;
			if (e.getSource() == zdevTable) {
				int row = zdevTable.rowAtPoint(new Point(e.getX(), e.getY()));
				// A right click on an unselected row selects only that row so the popup acts on
				// it; a click on a selected row keeps a multi-row selection.
				if (row >= 0 && !zdevTable.isRowSelected(row)) {
					zdevTable.clearSelection();
					zdevTable.addRowSelectionInterval(row, row);
				}
			}
			// Shown relative to the clicked component using the event's coordinates, offset 2 pixels
			// down so the pointer does not sit on the first item.
			popupMenu.show(e.getComponent(), e.getX(), e.getY() + 2);
		}
	}

}
