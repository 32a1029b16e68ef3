package com.pelviza.config.ui.planner;

import com.pelviza.config.ui.BaseDialog;
import com.pelviza.config.ui.CommonDocument;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.util.ConfigSettings;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This is the table visual representation of a plan. It interacts with
 * the {@link com.pelviza.config.ui.planner.NetworkPlan} class (this is the
 * plan).
 */
public class NetworkPlanTable extends JTable implements
		NetworkPlanView, NetworkPlanListener, NetworkPlanViewListener
{
	// Variables.
	private static final int[] DEFAULT_COL_WIDTHS = {225, 175, 275};	// Default column widths.
	
	protected NetworkPlan networkPlan;
	protected JComponent[] editMenus;
	protected JToolBar toolBar;
	
	protected ArrayList<NetworkPlanViewListener> listeners;

	// Actions.
	private ConfigAction moveUpAction;
	private ConfigAction moveDownAction;
	private ConfigAction sortAction;


	/**
	 * Constructs a new <tt>NetworkPlanTable</tt>.
	 * 
	 * @param networkPlan Associated {@link com.pelviza.config.ui.planner.NetworkPlan}.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlan
	 */
	public NetworkPlanTable(NetworkPlan networkPlan)
	{
		// The model is built before the plan field is assigned, so the model registers as a plan
		// listener ahead of this table and updates its rows before the table reacts to the same
		// event.
		super(new NetworkPlanTableModel(networkPlan));
		this.networkPlan = networkPlan;
		this.networkPlan.addListener(this);
		setupLayout();
	}
	
	/**
	 * Sets up the renderers, cell editors, actions, menus, toolbar and
	 * key bindings of the table.
	 */
	protected void setupLayout()
	{
		// Created here rather than at the field declaration because JTable's constructor may call
		// overridden methods before field initializers run.
		listeners = new ArrayList<NetworkPlanViewListener>(2);
		
		getSelectionModel().addListSelectionListener(this);
		
		// Two extra pixels of row height leave room around the icons drawn in the type column.
		setRowHeight(getRowHeight() + 2);
		
		NetworkPlanTableRenderer renderer = new NetworkPlanTableRenderer();
		
		for (int i = 0; i < getColumnCount(); i++) {
			setDefaultRenderer(getColumnClass(i), renderer);
			if (i == NetworkPlanTableModel.COLUMN_NAME) {
				// The name column editor is backed by a document built with 20; the description
				// column below uses 256.
				CommonDocument document = new CommonDocument(20);
				NetworkPlanTableEditor editor = new NetworkPlanTableEditor(document);
				getColumnModel().getColumn(i).setCellEditor(editor);
			} else if (i == NetworkPlanTableModel.COLUMN_DESCR) {
				CommonDocument document = new CommonDocument(256);
				NetworkPlanTableEditor editor = new NetworkPlanTableEditor(document);
				getColumnModel().getColumn(i).setCellEditor(editor);
			}
		}
		
		// Order matters: the menu and toolbar wrap the actions, so the actions must exist first,
		// and their enabled state is set only once all three are built.
		createActions();
		createMenuBar();
		createToolBar();
		updateActions();
		
		registerKeyBindings();
	}

	/**
	 * Creates all the plan-table actions.
	 */
	protected void createActions()
	{
		try {
			moveUpAction   = new ConfigAction("MoveUpNetworkPlanItem", this, "movePlanItemUp");
			moveDownAction = new ConfigAction("MoveDownNetworkPlanItem", this, "movePlanItemDown");
			sortAction     = new ConfigAction("SortNetworkPlanItems", this, "sortPlanItems");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the plan-table menu items.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanTable
	 * @see JComponent
	 * @see JMenuItem
	 */
	protected void createMenuBar()
	{
		// Slot 0 is a separator so these items sit apart from whatever the application puts before
		// them in the edit menu.
		editMenus = new JComponent[4];		
		editMenus[0] = new JSeparator();
		
		editMenus[1] = new JMenuItem(sortAction);
		sortAction.addDecorations(editMenus[1]);
		
		editMenus[2] = new JMenuItem(moveUpAction);
		moveUpAction.addDecorations(editMenus[2]);
		
		editMenus[3] = new JMenuItem(moveDownAction);
		moveDownAction.addDecorations(editMenus[3]);
	}

	/**
	 * Creates the plan-table toolbar buttons.
	 * 
	 * @see JToolBar
	 */
	protected void createToolBar()
	{
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.addSeparator();
		toolBar.addSeparator();
		toolBar.add(sortAction);
		toolBar.add(moveUpAction);
		toolBar.add(moveDownAction);
		toolBar.addSeparator();
	}

	/**
	 * Updates all actions status (enabled/disabled).
	 *
	 * @see com.pelviza.config.ui.planner.NetworkPlanTable
	 */
	protected void updateActions()
	{
		int[] sel = getSelectedRows();
		int cnt = getRowCount();
		// Row 0 is the mesh network and is never sorted, so sorting needs at least two other rows,
		// that is, more than two rows in total.
		sortAction.setEnabled(cnt > 2);
		// Row 0 is fixed and row 1 cannot move above it, so the first selected row must be 2 or
		// more.
		moveUpAction.setEnabled(sel.length > 0 && sel[0] > 1);
		// Moving down is refused when row 0 is selected or when the last selected row is already
		// at the bottom.
		moveDownAction.setEnabled(sel.length > 0 && sel[0] > 0 && sel[sel.length - 1] < cnt - 1);
	}

	/**
	 * Registers the key bindings for the different table actions: 'Alt' +
	 * 'Up', 'Alt' + 'Down'.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanTable
	 */
	protected void registerKeyBindings()
	{
		// Alt+Up.
		getInputMap().put(KeyStroke.getKeyStroke("alt UP"), "moveUpPlanItem");
		getActionMap().put("moveUpPlanItem", moveUpAction);

		// Alt+Down.
		getInputMap().put(KeyStroke.getKeyStroke("alt DOWN"), "moveDownPlanItem");
		getActionMap().put("moveDownPlanItem", moveDownAction);
	}

	/**
	 * Returns the plan-item located at the given index.
	 * 
	 * @param index Index of the plan-item to return.
	 * 
	 * @return Plan-item located at the given index.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem
	 * @see com.pelviza.config.ui.planner.NetworkPlanTableModel
	 */
	protected NetworkPlanItem getPlanItemAt(int index)
	{
		return ((NetworkPlanTableModel)getModel()).getPlanItemAt(index);
	}
	
	/**
	 * Returns the index of the given plan-item.
	 * 
	 * @param item Plan-item to get the index of.
	 * 
	 * @return Index of the given plan-item.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem
	 * @see com.pelviza.config.ui.planner.NetworkPlanTableModel
	 */
	protected int findPlanItem(NetworkPlanItem item)
	{
		return ((NetworkPlanTableModel)getModel()).findPlanItem(item);
	}
	
	public String getViewName()
	{
		return "TABLE";
	}

	public Component[] getEditMenu()
	{
		return editMenus;
	}

	public JToolBar getToolbar()
	{
		return toolBar;
	}

	public void setNetworkPlan(NetworkPlan plan)
	{
		if (this.networkPlan != null)
			this.networkPlan.removeListener(this);

		// Obtain the column widths to use after changing the item model.
		TableColumnModel colmod = getColumnModel();
		// Widths are read before setModel because the new model makes JTable rebuild its columns
		// at their default widths.
		int[] colsWidths = new int[colmod.getColumnCount()];
		for (int i = 0; i < colmod.getColumnCount(); i++) {
			colsWidths[i] = getColumnModel().getColumn(i).getWidth();
		}
		
		// Set the new model for the table.
		setModel(new NetworkPlanTableModel(plan));
		this.networkPlan = plan;
		this.networkPlan.addListener(this);
		
		// Set the column widths.
		for (int i = 0; i < colsWidths.length; i++) {
			getColumnModel().getColumn(i).setPreferredWidth(colsWidths[i]);
		}
		
		// Select the first plan item.
		if (getRowCount() > 0) {
			getSelectionModel().setSelectionInterval(0, 0);
			scrollRowToVisible(0);
		}
	}

	public int getSelectionCount()
	{
		return getSelectedRowCount();
	}
	
	public NetworkPlanItem[] getSelectedPlanItems()
	{
		int[] selection = getSelectedRows();
		NetworkPlanItem[] selectedItems = new NetworkPlanItem[selection.length];
		for (int i = 0; i < selectedItems.length; i++) {
			selectedItems[i] = getPlanItemAt(selection[i]);
		}
		return selectedItems;
	}

	public boolean isMeshNetworkSelected()
	{
		int[] selection = getSelectedRows();
		// The mesh network is always row 0, and selected rows come back in ascending order, so
		// checking the first entry is enough.
		return (selection.length > 0 && selection[0] == 0);
	}
	
	/**
	 * Scrolls to the visible selected node in the table. At least 25% of
	 * bottom space is kept visible.
	 * 
	 * <p>If the given row is not within range (higher than the number of rows 
	 * or lower than zero) no action will be performed.</p>
	 * 
	 * @param row The row number of the selected node to scroll to.
	 * 
	 * @see javax.swing.JTable#scrollRectToVisible(java.awt.Rectangle)
	 */
	public void scrollRowToVisible(int row)
	{
		// Check if the given row is within range.
		if (row < 0 || row >= getRowCount()) return;
		
		Rectangle vRect = getVisibleRect();
		
		// Calculate 75% of the lower visible space.
		int lowerBounds = vRect.y + ((vRect.height/4) * 3);
		// Take the selected row bounds.
		Rectangle rect = getCellRect(row, 0, true);

		// Only scroll the pane if the row bounds are
		// not visible inside the visible rectangle.
		if (!vRect.contains(rect)) {
			// Adjust the scrolling depending on whether
			// the row is above or below the visible rectangle. 
			if (lowerBounds < rect.y)
				rect.y = (rect.y - vRect.y) + lowerBounds;
			else
				rect.y = (rect.y + vRect.y) - lowerBounds;
			
			scrollRectToVisible(rect);
		}
	}

	public void loadProfile(String profileName)
	{
		for (int i = 0; i < getColumnCount(); i++) {
			String propValue = ConfigSettings.getProperty(profileName, "Column" + i,
					"" + i + "," + DEFAULT_COL_WIDTHS[i]);
	
			String[] parts = propValue.split(",");
			// Each value has the form "modelIndex,width", for example "1,175". Without a stored
			// value the defaults give the column its own index and the width from
			// DEFAULT_COL_WIDTHS.
			int index = parts.length >= 1 ? Integer.parseInt(parts[0]) : -1;
			int width = parts.length >= 2 ? Integer.parseInt(parts[1]) : 100;
	
			if (index >= 0)
				getColumnModel().getColumn(index).setPreferredWidth(width);
		}
	}

	public void saveProfile(String profileName)
	{
		// Clear the old preferences.
		for (int i = 0; i < getColumnCount(); i++) {
			// Only keys that are present and not empty are removed.
			String propValue = ConfigSettings.getProperty(profileName, "Column" + i, null);
			if (propValue != null && propValue.length() != 0)
				ConfigSettings.removeProperty(profileName, "Column" + i);
		}

		// Save new preferences.
		TableColumnModel colModel = getColumnModel();
		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = colModel.getColumn(i);

			// The model index is stored with each view position, so a column the user has
			// reordered still gets its width back on load.
			int modelColumn = column.getModelIndex();
			int width = column.getWidth();
			String value = "" + modelColumn + "," + width;
			
			ConfigSettings.setProperty(profileName, "Column" + i, value);
		}
	}
	
	public void addListener(NetworkPlanViewListener listener)
	{
		if (listener != null)
			listeners.add(listener);
	}
	
	public void removeListener(NetworkPlanViewListener listener)
	{
		if (listener != null)
			listeners.remove(listener);
	}

	/**
	 * Fires the plan item selection notifications.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanViewListener
	 */
	protected void fireItemSelected()
	{
		for (NetworkPlanViewListener listener : listeners)
			listener.itemSelected(this);
	}

	/**
	 * Move  the current selected network plan item up.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanListener
	 */
	public void movePlanItemUp()
	{
		int[] indices = getSelectedRows();
		// The selection is rebuilt row by row because each move shifts the indices the old
		// selection referred to.
		getSelectionModel().clearSelection();
		// Going top to bottom lets each row take the place freed by the row moved before it when
		// adjacent rows are selected.
		for (int i = 0; i < indices.length; i++) {
			networkPlan.move(indices[i], indices[i] - 1);
			getSelectionModel().addSelectionInterval(indices[i] - 1, indices[i] - 1);
		}
		scrollRowToVisible(getSelectedRow());
		updateActions();
		// Focus returns to the table so the Alt+Up and Alt+Down bindings keep working after a
		// toolbar or menu click.
		requestFocus();
	}
	
	/**
	 * Move  the current selected network plan item down.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanListener
	 */
	public void movePlanItemDown()
	{
		int[] indices = getSelectedRows();
		getSelectionModel().clearSelection();
		// Going bottom to top keeps a row that moves down from landing on another selected row
		// that has not moved yet.
		for (int i = indices.length - 1; i >= 0; i--) {
			networkPlan.move(indices[i], indices[i] + 1);
			getSelectionModel().addSelectionInterval(indices[i] + 1, indices[i] + 1);
		}
		scrollRowToVisible(getSelectedRow());
		updateActions();
		requestFocus();
	}
	
	public void sortPlanItems()
	{
		int[] index = getSelectedRows();
		// Check if the mesh network item is inside the selection,
		// and delete it if yes (cannot be sorted).
		if (index.length > 0 && index[0] == 0) {
			int[] tmp = new int[index.length - 1];
			System.arraycopy(index, 1, tmp, 0, index.length - 1);
			index = tmp;
		}
		SortNetworkPlanDialog dialog = new SortNetworkPlanDialog(this, index.length);
		if (dialog.run() == BaseDialog.ACCEPT) {
			int[] toSort = index;
			if (!dialog.isSortSelected()) {
				// Sort every item except the mesh network.
				int[] tmp = new int[getRowCount() - 1];
				for (int i = 0; i < tmp.length;i ++) 
					tmp[i] = i + 1;
				toSort = tmp;
			}
			networkPlan.sort(toSort, dialog.getSortBy(), dialog.isAscending(), dialog.isCaseSensitive());
			// The same row positions are selected again after the sort, even though different
			// items may now be in them.
			for (int i = 0; i < index.length; i++)
				getSelectionModel().addSelectionInterval(index[i], index[i]);
			scrollRowToVisible(getSelectedRow());
			updateActions();
			requestFocus();
		}
	}

	/**
	 * Invoked whenever the selection in the table changes.
	 * 
	 * <p>Also forwards the selection change to the plan selection listeners,
	 * since this view will always be a selection list.</p>
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanView
	 * @see com.pelviza.config.ui.planner.NetworkPlanListener
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		super.valueChanged(e);
		updateActions();
		// Fire a selection event to all other items.
		fireItemSelected();
	}
	
	public void itemChanged(NetworkPlanEvent e)
	{
		updateActions();
	}

	public void itemInserted(NetworkPlanEvent e)
	{
		getSelectionModel().setSelectionInterval(e.getFirstIndex(), e.getLastIndex());
		scrollRowToVisible(e.getFirstIndex());
		updateActions();
	}
	
	public void itemRemoved(NetworkPlanEvent e)
	{
		// The index is clamped so that removing the last rows still leaves a valid row selected.
		int index = Math.min(e.getFirstIndex(), getRowCount() - 1);
		getSelectionModel().setSelectionInterval(index, index);
		scrollRowToVisible(index);
		updateActions();
	}
	
	public void planChanged(NetworkPlanEvent e)
	{
		updateActions();
	}

	public void itemSelected(NetworkPlanView view)
	{
		// Items from the other view are found by identity; any not in this table are skipped.
		getSelectionModel().clearSelection();
		if (view.getSelectionCount() == 0) {
			// When the other view has nothing selected, the mesh network row is selected by
			// default.
			getSelectionModel().setSelectionInterval(0, 0);
			scrollRowToVisible(0);
		} else {
			NetworkPlanItem[] selected = view.getSelectedPlanItems();
			for (int i = 0; i < selected.length; i++) {
				int index = findPlanItem(selected[i]);
				if (index >= 0) {
					getSelectionModel().addSelectionInterval(index, index);
					// Scroll to the last selected item.
					if (i == (selected.length - 1))
						scrollRowToVisible(index);
				}
			}
		}
		updateActions();
	}

}
