package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.core.LocalMapEvent;
import com.pelviza.config.core.LocalMapListener;
import com.pelviza.config.core.LocalMapNode;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.SystemLog;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * Local map view.
 * 
 */
public class LocalMapView extends ConfigViewImpl implements DropTargetListener, LocalMapListener, GraphModelListener, GraphSelectionListener {
	
	/**
	 * Parent window of type Window for the UI
	 */
	protected Window parent = null;
	
	/**
	 * View content.
	 */
	protected MenuBarPanel viewContent;

	/**
	 * Local map pane.
	 */
	protected JGraph graph;
	
	/**
	 * Original local map.
	 */
	protected LocalMap originalLocalMap = null;
	
	/**
	 * Edited local map. This instance is shown in the graph.
	 */
	protected LocalMap editedLocalMap = null;
	
	/**
	 * Zoom graph control
	 */
	protected ZoomGraphControl zoomCtrl;
	
	/**
	 * Show button
	 */
	private DropDownMenuButton showBtn;
	
	/**
	 * Changes flag.
	 */
	protected boolean changesMade = false;
	
	/**
	 * ConfigAction instances defined in this view
	 */
	protected ConfigAction addAction;
	protected ConfigAction addAllAction;
	protected ConfigAction addMissingAction;
	protected ConfigAction removeAction;
	protected ConfigAction removeAllAction;
	protected ConfigAction removeSelectedAction;
	protected ConfigAction showBothAction;
	protected ConfigAction showIconAction;
	protected ConfigAction showTextAction;
	protected ConfigAction exportAction;
	
	/**
	 * Last dropped node.
	 */
	protected Object lastDroppedNode;
	
	/**
	 * Listener
	 */
	protected ArrayList<LocalMapViewListener> mapListeners;

	/**
	 * Constructor.
	 * 
	 * @param parent The parent window of type Window.
	 * 
	 * @throws Exception If an error occurs while creating the view.
	 */
	public LocalMapView(Window parent) throws Exception {
		super(true);
		this.parent = parent;
		setupLayout();
		mapListeners = new ArrayList<LocalMapViewListener>();
		// The view registers with the manager so that changes to the shown map reach it through
		// the LocalMapListener callbacks.
		Connectware.getConnectware().getLocalMapManager().addListener(this);
	}
	
	/**
	 * Sets up the view's layout.
	 */
	protected void setupLayout() {
		// Setup the graph
		graph = new LocalMapJGraph();
		graph.getModel().addGraphModelListener(this);
		graph.addGraphSelectionListener(this);
		// Setup the UI
		viewContent = new MenuBarPanel("LocalMapPanel", new JScrollPane(graph));
		// Create actions
		createActions();
		// Insert view buttons
		Box viewButtons = Box.createHorizontalBox();
		viewButtons.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		viewButtons.add(new JButton(exportAction));
		viewContent.add(viewButtons, BorderLayout.SOUTH);
		// Add menu items
		addMenus();
	}
	
	/**
	 * Creates actions used in this view
	 * 
	 */
	protected void createActions() {
		try {
			addAction = new ConfigAction("AddMapNode", this, "addNodes");
			addMissingAction = new ConfigAction("AddMissingMapNode", this, "addMissingNodes");
			addAllAction = new ConfigAction("AddAllMapNode", this, "addAllNodes");
			removeAction = new ConfigAction("RemoveMapNode", this, "removeNodes");
			removeSelectedAction = new ConfigAction("RemoveSelectedMapNode", this, "removeSelectedNodes");
			removeAllAction = new ConfigAction("RemoveAllMapNode", this, "removeAllNodes");
			showBothAction = new ConfigAction("ShowBothMapNode", this, "showBoth");
			showIconAction = new ConfigAction("ShowIconMapNode", this, "showIcon");
			showTextAction = new ConfigAction("ShowTextMapNode", this, "showText");
			exportAction = new ConfigAction("ExportLocalMap", this, "exportMap");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Add menu items
	 * 
	 */
	protected void addMenus() {
		// Add button menu
		DropDownMenuButton newButton = new DropDownMenuButton(addAction);
		JMenu newMenu = new JMenu();
		newMenu.add(addMissingAction);
		newMenu.add(addAllAction);
		newButton.setMenu(newMenu);
		viewContent.addMenu(newButton);
		viewContent.addMenu(Box.createHorizontalStrut(5));
		// Remove button menu
		DropDownMenuButton removeButton = new DropDownMenuButton(removeAction);
		JMenu removeMenu = new JMenu();
		removeMenu.add(removeSelectedAction);
		removeMenu.add(removeAllAction);
		removeButton.setMenu(removeMenu);
		viewContent.addMenu(removeButton);
		viewContent.addMenu(Box.createHorizontalStrut(20));
		// Show button menu
		showBtn = new DropDownMenuButton(showBothAction);
		JMenu showMenu = new JMenu();
		showMenu.add(showBothAction);
		showMenu.add(showIconAction);
		showMenu.add(showTextAction);
		showBtn.setMenu(showMenu);
		viewContent.addMenu(showBtn);
		// Zoom control
		zoomCtrl = new ZoomGraphControl(graph, 0.25, 4.0, 0.05, new double[] {0.25, 0.50, 0.75, 1.0, 1.25, 1.50, 1.75, 2.0, 3.0, 4.0});
		viewContent.addMenu(Box.createHorizontalStrut(20));
		viewContent.addMenu(zoomCtrl);
		viewContent.addMenu(Box.createHorizontalStrut(20));
	}
	
	/**
	 * Update actions according to changes performed in the view
	 */
	protected void updateActions() {
		int count = getSelectionCount();
		removeAction.setEnabled(count > 0);
	}
	
	/**
	 * Sets the local map to show in this view
	 * 
	 * @param localMap LocalMap instance to show in this view.
	 */
	public void setLocalMap(LocalMap localMap) throws DeviceCommandException {
		// Load the local map first if it has not been loaded yet
		if (!localMap.isLoaded()) {
			// An unloaded map is refreshed through a blocking command window before any
			// comparison, so the later branches always see a loaded map.
			ActionCommandWindow cmdWindow = new ActionCommandWindow("RefreshMap", getWindow());
			cmdWindow.addEvent("RefreshLocalMapActionMsg", 
					ActionCommandEventFactory.createRefreshLocalMapEvent(localMap));
			cmdWindow.run(true);
		};
		// No need to set the same local map again
		if (originalLocalMap != null && originalLocalMap.equals(localMap)) {
			// Update attributes
			editedLocalMap.setImage(localMap.getImage());
			if (localMap.getImageIcon() != null) {
				// A new ImageIcon wraps the same Image, so the edited map gets its own icon object
				// rather than the original's.
				ImageIcon imageIcon = new ImageIcon(localMap.getImageIcon().getImage());
				editedLocalMap.setImageIcon(imageIcon);
			}
			refresh();
		} else {
			// Store the given local map
			originalLocalMap = localMap;
			// Refresh view with new values
			refreshView();
		}
	}
	
	/**
	 * Add a local map listener.
	 * 
	 * @param l Listener
	 */
	public synchronized void addLocalMapViewListener(LocalMapViewListener l) {
		mapListeners.add(l);
	}
	
	/**
	 * Remove a local map listener.
	 * 
	 * @param l Listener
	 */
	public synchronized void removeLocalMapViewListener(LocalMapViewListener l) {
		mapListeners.remove(l);
	}
	
	/**
	 * Fires a map changed event.
	 */
	public synchronized void fireMapChanged() {
		Iterator<LocalMapViewListener> it = mapListeners.iterator();
		while (it.hasNext()) {
			it.next().localMapViewChanged();
		}
	}
	
	/**
	 * Gets the node count.
	 * 
	 * @return The node count.
	 */
	public int getNodeCount() {
		Object[] objects = graph.getGraphLayoutCache().getCells(false, true, false, false);
		return objects.length;
	}
	
	/**
	 * Gets the selection count.
	 * 
	 * @return The selection count.
	 */
	public int getSelectionCount() {
		return graph.getSelectionCount();
	}
	
	/**
	 * Get selected nodes.
	 * 
	 * @return Array of LocalMapNode
	 */
	public LocalMapNode[] getSelectedNodes() {
		Object[] cells = graph.getSelectionCells();
		LocalMapNode[] nodes = new LocalMapNode[cells.length];
		for (int n = 0; n < nodes.length; n++) {
			if (cells[n] instanceof DefaultGraphCell) {
				// The array keeps one slot per selected cell; a cell that is not a
				// DefaultGraphCell leaves a null slot, so callers may get null entries.
				nodes[n] = (LocalMapNode) ((DefaultGraphCell)cells[n]).getUserObject();
			}
		}
		return nodes;
	}
	
	/**
	 * Set selected nodes.
	 * 
	 * @param nodes Array of LocalMapNode contained in graph
	 */
	public void setSelectedNodes(LocalMapNode[] nodes) {
		DefaultGraphCell[] cells = new DefaultGraphCell[nodes.length];
		for (int n = 0; n < nodes.length; n++) {
			cells[n] = findGraphCell(nodes[n]);
		}
		// Nodes no longer in the graph give null cells here; refresh can pass such nodes after a
		// removal.
		graph.setSelectionCells(cells);
	}
	
	/**
	 * Validates and saves the changes done in the view.
	 * 
	 * @param closing True if the entire tree is being saved as the tab is being closed, 
	 * false if the changes are being saved to the database but the user should continue
	 * editing the current document.
	 */
	public boolean save(boolean closing) {
		try {
			// Closing goes through deactivate, so the user is asked what to do with unsaved edits;
			// otherwise the edits are saved directly.
			if (closing)
				return deactivate();
			else
				return validateAndSaveChanges();
		} catch (DeviceCommandException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Refresh the map.
	 */
	public void refresh() {
		// changesMade is saved here and put back after the rebuild, because clearing and
		// reinserting cells fires graphChanged, which would otherwise flag the view as edited even
		// though nothing changed.
		boolean savedChangesMade = changesMade;
		// Keep node selection
		LocalMapNode[] nodes = getSelectedNodes();
		// Rebuild graph contents
		clearGraph();
		// The rebuild builds new cells, so selection is kept through the node objects and matched
		// again by equals in findGraphCell.
		insertLocalMap(editedLocalMap);
		// Restore node selection
		setSelectedNodes(nodes);
		changesMade = savedChangesMade;
		fireMapChanged();
	}
	
	/**
	 * Get status text
	 * 
	 * @return String
	 */
	public String getStatusText() {
		StringBuilder sb = new StringBuilder();
		if (editedLocalMap != null) {
			sb.append(editedLocalMap.getName());
			sb.append(" (");
			sb.append(getSelectionCount());
			sb.append(" of ");
			sb.append(getNodeCount());
			sb.append(" selected)");
		}
		return sb.toString();
	}
	
	/**
	 * Clear the graph
	 */
	protected void clearGraph() {
		graph.clearSelection();
		// Passing true for every cell kind removes ports and edges as well as vertices, leaving
		// the layout cache empty before insertLocalMap adds cells back.
		graph.getGraphLayoutCache().remove(graph.getGraphLayoutCache().getCells(true, true, true, true));
	}

	/**
	 * Insert all nodes from the local map into the graph
	 * 
	 * @param localMap LocalMap
	 */
	protected void insertLocalMap(LocalMap localMap) {
		if (localMap == null)
			return;
		// Map image
		ImageIcon icon = localMap.getImageIcon();
		graph.setBackgroundImage(icon);
		// Nodes
		if (localMap.getNodes().size() == 0)
			return;
		ArrayList<LocalMapNode> nodes = localMap.getNodes();
		Iterator<LocalMapNode> it = nodes.iterator();
		DefaultGraphCell[] cells = new DefaultGraphCell[nodes.size()];
		for (int n = 0; n < localMap.getNodes().size(); n++) {
			cells[n] = addNode(it.next());
		}
		graph.getGraphLayoutCache().insert(cells);
		// Inserting selects the first node, but refresh then replaces that selection with the one
		// it saved.
		graph.setSelectionCell(cells[0]);
	}
	
	/**
	 * Add node to graph
	 * 
	 * @param node LocalMapNode instance to add to graph
	 * 
	 * @return DefaultGraphCell The glyph
	 */
	protected DefaultGraphCell addNode(LocalMapNode node) {
		// The 40 by 20 size only starts the cell; autosize below resizes it to fit the icon and
		// text.
		Rectangle2D.Double bounds = new Rectangle2D.Double(node.getX(), node.getY(), 40, 20);
		DefaultGraphCell cell = new DefaultGraphCell();
		cell.setUserObject(node);
		GraphConstants.setBounds(cell.getAttributes(), bounds);
		// The 3 pixel inset is applied only when the node has label text.
		if (node.toString().length() > 0)
			GraphConstants.setInset(cell.getAttributes(), 3);
		GraphConstants.setAutoSize(cell.getAttributes(), true);
		GraphConstants.setBorder(cell.getAttributes(), BorderFactory.createRaisedBevelBorder());
		GraphConstants.setOpaque(cell.getAttributes(), true);
		if (node.getIcon() != null)
			GraphConstants.setIcon(cell.getAttributes(), node.getIcon());
		GraphConstants.setGradientColor(cell.getAttributes(), node.getColor());
		cell.addPort();
		return cell;
	}
	
	/**
	 * Find node in graph
	 * 
	 * @param node LocalMapNode instance to look up in the graph
	 */
	protected DefaultGraphCell findGraphCell(LocalMapNode node) {
		// These getCells flags ask for vertices only, leaving out groups, ports and edges, so
		// ports added by addNode are not counted. getNodeCount uses the same query.
		Object[] cells = graph.getGraphLayoutCache().getCells(false, true, false, false);
		for (int n = 0; n < cells.length; n++)
			if ((cells[n] instanceof DefaultGraphCell) && ((DefaultGraphCell)cells[n]).getUserObject().equals(node))
				return (DefaultGraphCell) cells[n];
		return null;
	}
	
	/**
	 * Add nodes.
	 */
	public void addNodes() {
		
	}
	
	/**
	 * Add all nodes, asking for confirmation if the graph already contains nodes.
	 */
	public void addAllNodes() {
		if (getNodeCount() > 0) {
			String message = ConfigResource.getUiRbString("AddAllLocalMapMsg");
			String title = ConfigResource.getUiRbString("AddAllLocalMapMsgTitle");
			int result = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION) 
				return;
		}
		// populateMap(true) may rebuild nodes that already exist, which is why the dialog above
		// asks first whenever the graph holds nodes; addMissingNodes passes false and needs no
		// confirmation.
		if (editedLocalMap.populateMap(true)) {
			changesMade = true;
		}
		refresh();
	}
	
	/**
	 * Add missing nodes (ignore existing ones)
	 */
	public void addMissingNodes() {
		if (editedLocalMap.populateMap(false)) {
			changesMade = true;
		}
		refresh();
	}
	
	/**
	 * Remove nodes.
	 */
	public void removeNodes() {
		
	}
	
	/**
	 * Remove all nodes.
	 */
	public void removeAllNodes() {
		if (editedLocalMap.getNodes().size() > 0) {
			editedLocalMap.removeAllNodes();
			changesMade = true;
			refresh();
		}
	}
	
	/**
	 * Remove selected nodes 
	 */
	public void removeSelectedNodes() {
		LocalMapNode[] nodes = getSelectedNodes();
		if (nodes.length > 0) {
			// Selected nodes are removed one at a time from the edited map; any null slots from
			// getSelectedNodes are passed to removeNode as they are.
			for (int n = nodes.length - 1; n >= 0; n--) {
				editedLocalMap.removeNode(nodes[n]);
				changesMade = true;
			}
			refresh();
		}
	}

	/**
	 * Show both icon and text.
	 */
	public void showBoth() {
		// The show flags are static on LocalMapNode, so they affect how every node is drawn, and
		// refresh rebuilds the cells so the change shows.
		LocalMapNode.setShowIcon(true);
		LocalMapNode.setShowText(true);
		refresh();
		showBtn.getMainButton().setAction(showBothAction);
		showBtn.reLayout();
	}
	
	/**
	 * Show icon only.
	 */
	public void showIcon() {
		LocalMapNode.setShowIcon(true);
		LocalMapNode.setShowText(false);
		refresh();
		showBtn.getMainButton().setAction(showIconAction);
		showBtn.reLayout();
	}

	/**
	 * Show text only.
	 */
	public void showText() {
		LocalMapNode.setShowIcon(false);
		LocalMapNode.setShowText(true);
		refresh();
		showBtn.getMainButton().setAction(showTextAction);
		showBtn.reLayout();
	}
	
	/**
	 * Export the local map to an image file.
	 */
	public void exportMap() {
		try {
			if (editedLocalMap == null)
				return;
			
			File exportFile = promptSaveAs();
			if (exportFile == null) return;
			
			// With no file extension, JPEG is used as the ImageIO format name.
			String imageTypeStr = ImageFileFilter.getExtension(exportFile.getName());
			if (imageTypeStr.length() == 0)
				imageTypeStr = "JPEG";

			// The export uses a white background and a 2 pixel border on each side.
			BufferedImage img = graph.getImage(Color.WHITE, 2);
			if (img == null)
				throw new Exception(ConfigResource.getUiRbString("ExportLocalMapContentError"));
				
			ImageIO.write(img, imageTypeStr, exportFile);
		} catch (Exception ex) {
			SystemLog.debug("LocalMapView.exportMap error", ex);
			ArrayList<Throwable> errors = new ArrayList<Throwable>();
			errors.add(ex);
			new ErrorDialog(DeviceManagementApplication.getDeviceManagementWindow(), "ExportLocalMapError", errors).run();
		}
	}
	
	/**
	 * Prompts the user for a file to save the map image to. If the file already exists, the 
	 * user will be prompted whether to overwrite the file or not.
	 * 
	 * @return File The file to save the image to or null to cancel.
	 */
	public File promptSaveAs() {
		File result = null;
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.addChoosableFileFilter(new ImageFileFilter());
		// The suggested file name is the map name plus the extension of the map's image, falling
		// back to JPEG, for example "Floor.png".
		String type = ImageFileFilter.getExtension(editedLocalMap.getImage());
		if (type == null || type.length() == 0)
			type = "JPEG";
		String filename = editedLocalMap.getName() + "." + type;
		String currentDir = fileChooser.getCurrentDirectory().getAbsolutePath();
		fileChooser.setSelectedFile(new File(currentDir, filename));
		if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File chosenFile = fileChooser.getSelectedFile();
			if (chosenFile.exists()) {
				String mesg = ConfigResource.getUiRbString("ExportLocalMapExistsMsg", new String[]{ chosenFile.getAbsolutePath() });
				String title = ConfigResource.getUiRbString("ExportLocalMapExistsMsgTitle");
				int response = JOptionPane.showConfirmDialog(parent, mesg, title, JOptionPane.YES_NO_OPTION);
				// Declining the overwrite returns null, which exportMap treats the same as
				// cancelling the chooser.
				if (response != JOptionPane.YES_OPTION) return null;
			}
			result = chosenFile;
		}
		return result;
	}

	/**
	 * Rebuilds the edited copy from the original local map and refreshes the view.
	 */
	@Override
	public void refreshView() throws DeviceCommandException {
		// The graph always shows a copy of the original map, so edits stay out of originalLocalMap
		// until saveChanges sends them; cancelChanges relies on this to discard edits by
		// rebuilding the copy.
		editedLocalMap = new LocalMap(originalLocalMap);
		refresh();
		// The flag is cleared only after refresh, since refresh puts back the value captured
		// before the rebuild, which could still be true from earlier edits.
		changesMade = false;
	}

	/**
	 * Discards the changes done in the view.
	 */
	@Override
	public void cancelChanges() throws DeviceCommandException {
		// Rebuilding from the original map drops the edits
		refreshView();
	}

	/**
	 * Gets the view name.
	 */
	@Override
	public String getName() {
		return "LocalMapView";
	}

	/**
	 * Gets the view content.
	 */
	@Override
	public Component getViewContent() {
		return viewContent;
	}

	/**
	 * Tells whether the view has unsaved changes.
	 */
	@Override
	public boolean hasChanges() {
		return changesMade;
	}

	/**
	 * Reloads the local map and refreshes the view.
	 */
	@Override
	public void refreshSettings() throws Exception {
		if (originalLocalMap == null)
			return;
		
		// Reload the local map before rebuilding the view
		ActionCommandWindow cmdWindow = new ActionCommandWindow("RefreshMap", getWindow());
		cmdWindow.addEvent("RefreshLocalMapActionMsg", 
				ActionCommandEventFactory.createRefreshLocalMapEvent(originalLocalMap));
		cmdWindow.run(true);
		refreshView();
	}

	/**
	 * Saves the edited local map.
	 */
	@Override
	public boolean saveChanges() throws DeviceCommandException {
		if (editedLocalMap != null && hasChanges()) { 
			// Do the command to save the map
			ActionCommandWindow cmdWindow = new ActionCommandWindow("SaveMap", getWindow());
			cmdWindow.addEvent("SaveLocalMapActionMsg", 
					ActionCommandEventFactory.createAddLocalMapEvent(editedLocalMap));
			// When the save command fails, the view keeps the edited copy and its change flag, so
			// the user can try again.
			if (!cmdWindow.run(true))
				return false;
			// After a successful save the edited copy is rebuilt from the original map, which also
			// clears changesMade.
			refreshView();
		}
		return true;
	}
	
	/**
	 * Activates the view.
	 */
	@Override
	public void activate() throws DeviceCommandException {
		super.activate();
		// Refresh on activation
		refreshView();
	}
	
	/**
	 * Deactivates the view, asking what to do with unsaved changes.
	 */
	@Override
	public boolean deactivate() throws DeviceCommandException {
		// The superclass may refuse to deactivate; in that case the unsaved changes prompt is
		// never shown.
		if (!super.deactivate())
			return false;
		if (hasChanges()) {
			// The option order matters: Save maps to YES_OPTION, Discard to NO_OPTION, and Cancel,
			// the default, to every other result, including closing the dialog.
			Object[] options = {"Save", "Discard", "Cancel"};
			int res = JOptionPane.showOptionDialog(getWindow(), 
					ConfigResource.getUiRbString("ChangesExistLocalMapWarning"), 
					ConfigResource.getUiRbString("ChangesExistTitle"), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, 
					null, 
					options, 
					options[2]);
			if (res == JOptionPane.YES_OPTION) {
				if (!validateAndSaveChanges())
					return false;
			} else if (res == JOptionPane.NO_OPTION) {
				cancelChanges();
			} else
				return false;
		}
		return true;
	}
	
	/**
	 * Loads the view settings from the given profile.
	 */
	@Override
	public void loadProfile(String profileName) {
		String value;
		// A profile without this key shows both icon and text. An unknown value leaves the current
		// display mode unchanged.
		value = ConfigSettings.getProperty(profileName, "ShowLocalMapNodes", "BOTH");
		if (value.equals("BOTH"))
			showBoth();
		else if (value.equals("ICON"))
			showIcon();
		else if (value.equals("TEXT"))
			showText();
	}
	
	/**
	 * Saves the view settings to the given profile.
	 */
	@Override
	public void saveProfile(String profileName) {
		// The display mode is read from the action on the main show button, which the show methods
		// set, so this only works while that action is one of the three show actions.
		Action action = showBtn.getMainButton().getAction();
		String profileValue = "";
		if (action == showBothAction)
			profileValue = "BOTH";
		else if (action == showIconAction)
			profileValue = "ICON";
		else if (action == showTextAction)
			profileValue = "TEXT";
		// Nothing is written when no show action matches, leaving the profile's old value in
		// place.
		if (profileValue.length() > 0)
			ConfigSettings.setProperty(profileName, "ShowLocalMapNodes", profileValue);
	}
	
	//
	// GraphSelectionListener 
	// 
	
	@Override
	public void valueChanged(GraphSelectionEvent e) {
		fireMapChanged();
	}
	
	//
	// GraphModelListener
	//
	
	@Override
	public void graphChanged(GraphModelEvent event) {
		// Cell moves are copied back into the node's integer coordinates, with fractions
		// truncated; a cell dragged to x=120.7 stores 120. The change flag is set only when the
		// truncated position differs from the node.
		Object[] cells = event.getChange().getChanged();
		for (int n = 0; n < cells.length; n++)
			if ((cells[n] instanceof DefaultGraphCell) && ((DefaultGraphCell)cells[n]).getUserObject() instanceof LocalMapNode) {
				DefaultGraphCell cell = (DefaultGraphCell)cells[n];
				LocalMapNode node = (LocalMapNode) ((DefaultGraphCell)cells[n]).getUserObject();
				Rectangle2D r = GraphConstants.getBounds(cell.getAttributes());
				// Comparing the truncated values means a rebuild that puts cells back at their
				// node's own coordinates makes no change and sets no flag.
				if ((int)r.getX() != node.getX() || (int)r.getY() != node.getY()) {
					changesMade = true;
					node.setX((int)r.getX());
					node.setY((int)r.getY());
				}
			}
	}

	//
	// DropTargetListener
	//

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
	}
	
	@Override
	public void dragExit(DropTargetEvent dte) {
		if (lastDroppedNode != null) lastDroppedNode = null;
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		if (true) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		try {
			Transferable tr = dtde.getTransferable();
			if (!tr.isDataFlavorSupported(CommonDataFlavors.getGroupTreeFlavor())) {
				dtde.rejectDrop();
				return;
			}
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			dtde.getDropTargetContext().dropComplete(true);
		} catch (Exception e) {
			dtde.rejectDrop();
			return;
		}
		if (lastDroppedNode != null) lastDroppedNode = null;
	}
	
	//
	// LocalMapListener
	//
	
	@Override
	public void localMapAdded(LocalMapEvent event) {
		if (originalLocalMap != null) {
			// Add, change and remove events all reload the displayed map when the event still
			// finds it by group and name; when it is not found, the view is left as it is.
			LocalMap map = event.find(originalLocalMap.getGroup(), originalLocalMap.getName());
			if (map != null) {
				try {
					setLocalMap(map);
				} catch (DeviceCommandException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void localMapChanged(LocalMapEvent event) {
		if (originalLocalMap != null) {
			LocalMap map = event.find(originalLocalMap.getGroup(), originalLocalMap.getName());
			if (map != null) {
				try {
					setLocalMap(map);
				} catch (DeviceCommandException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void localMapRemoved(LocalMapEvent event) {
		if (originalLocalMap != null) {
			LocalMap map = event.find(originalLocalMap.getGroup(), originalLocalMap.getName());
			if (map != null) {
				try {
					setLocalMap(map);
				} catch (DeviceCommandException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Local map view JGraph
	 */
	public class LocalMapJGraph extends JGraph {
		
		public LocalMapJGraph() {
			this(new DefaultGraphModel(), null);
		}

		public LocalMapJGraph(GraphModel model) {
			this(model, null);
		}

		public LocalMapJGraph(GraphModel model, GraphLayoutCache view) {
			super(model, view);
			setPortsVisible(false);
			setGridEnabled(true);
			setGridSize(6);
			setTolerance(2);
			setInvokesStopCellEditing(true);
			setCloneable(true);
			setJumpToDefaultPort(true);
			setEditable(false);
			ToolTipManager.sharedInstance().registerComponent(this);
		}

		public String getToolTipText(MouseEvent event) {
			if (event != null) {
				Object cell = getFirstCellForLocation(event.getX(), event.getY());
				if (cell != null && cell instanceof DefaultGraphCell) {
					Object uo = ((DefaultGraphCell)cell).getUserObject();
					if (uo != null && uo instanceof LocalMapNode)
						return ((LocalMapNode)uo).getToolTipText();
				}
			}
			return null;
		}
		
		/**
		 * @see org.jgraph.JGraph#getImage(java.awt.Color, int)
		 */
		@Override
		public BufferedImage getImage(Color bg, int border) {
			// The image covers the union of the node bounds and the background image, placed at
			// the origin, so a map with no nodes still exports its background.
			Rectangle2D bounds = getCellBounds(getRoots());
			ImageIcon image = getBackgroundImage();
			if (image != null) {
				Rectangle2D iconSize = new Rectangle2D.Double(0, 0, new Double(image.getIconWidth()).doubleValue(), new Double(image.getIconHeight()).doubleValue());
				if (bounds == null)
					bounds = iconSize;
				else
					Rectangle2D.union(bounds, iconSize, bounds);
			}
			if (bounds != null) {
				// The bounds are converted to screen space, so the exported image size follows the
				// current zoom level.
				bounds = toScreen(bounds);
				int w = (int) bounds.getWidth();
				int h = (int) bounds.getHeight();
				GraphicsConfiguration gc = getGraphicsConfiguration();
				BufferedImage result = null;
				if (gc != null)
					result = getGraphicsConfiguration().createCompatibleImage(w + 2 * border, h + 2 * border, (bg != null) ? Transparency.OPAQUE : Transparency.BITMASK);
				else
					result = new BufferedImage(w + 2 * border, h + 2 * border, (bg != null) ? Transparency.OPAQUE : Transparency.BITMASK);
				Graphics2D g2 = result.createGraphics();
				if (bg != null) {
					g2.setColor(bg);
					g2.fillRect(0, 0, result.getWidth(), result.getHeight());
				} else {
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0f));
					g2.fillRect(0, 0, result.getWidth(), result.getHeight());
					g2.setComposite(AlphaComposite.SrcOver);
				}
				// The translation moves the top left of the content bounds to the border offset,
				// so the content starts border pixels in from each edge.
				g2.translate((int) (-bounds.getX() + border), (int) (-bounds.getY() + border));
				print(g2);
				g2.dispose();
				return result;
			}
			// Null means there was neither a cell nor a background image; exportMap reports this
			// as an error.
			return null;
		}

	}
	
}
