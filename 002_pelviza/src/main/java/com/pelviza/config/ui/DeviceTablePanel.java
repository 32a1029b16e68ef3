/*
 * Wraps a DeviceTable in a scroll pane inside a MenuBarPanel and keeps the table and its toolbar
 * buttons in step with the device and group managers of the Connectware singleton. The constructor
 * registers the panel as mouse and selection listener on the table and as listener on both
 * managers, then builds the four toolbar actions only when a menu handler is supplied. Selection
 * changes, list replacements and explicit selection calls all lead to updateActions, which enables
 * remove, refresh and properties only while at least one row is selected. A left double-click runs
 * the handler's default action, and a right-click opens the handler's popup menu.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.DeviceEvent;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceListener;
import com.pelviza.config.core.DeviceRegistryChangeEvent;
import com.pelviza.config.core.DeviceSettingsChangeEvent;
import com.pelviza.config.core.DeviceStateChangeEvent;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupEvent;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.GroupListener;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * DeviceTablePanel controls a table to select device list.
 * The panel includes a menu bar with the add, remove,
 * refresh and properties actions.
 */
public class DeviceTablePanel extends JPanel
		implements MouseListener, ListSelectionListener,
		DeviceListener, GroupListener
{
	// Variables.
	protected DeviceTable deviceTable;
	/**
	 * May be null. When it is, no toolbar actions are built, updateActions does nothing and
	 * right-clicks are ignored.
	 */
	protected DeviceMenuHandler deviceMenuHandler;
	/**
	 * Taken from the menu handler during setup and run on a left double-click while rows are
	 * selected. It stays null without a handler.
	 */
	protected Action defaultAction;
	protected MenuBarPanel menuBarPanel;
	protected String title;
	/**
	 * Set only through setGroup. deviceAdded reloads from it when it is an AllDeviceGroup, and
	 * groupChanged compares against it by identity.
	 */
	protected Group currentGroup;

	/**
	 * These four stay null when deviceMenuHandler is null, so updateActions checks the handler
	 * before touching them.
	 */
	private ConfigAction addDeviceAction;
	private ConfigAction removeDeviceAction;
	private ConfigAction refreshDevicesAction;
	private ConfigAction devicePropertiesAction;

	// Constructors.

	/**
	 * Default constructor.
	 */
	public DeviceTablePanel() {
		this(new DeviceTable(), null);
	}

	/**
	 * Constructor
	 */
	public DeviceTablePanel(DeviceMenuHandler deviceMenuHandler) {
		this(new DeviceTable(), deviceMenuHandler);
	}

	/**
	 * Constructor.
	 */
	public DeviceTablePanel(DeviceTable dt, DeviceMenuHandler deviceMenuHandler) {
		super();

		// The table starts with the manager's full device list; setGroup can later replace it with
		// a group's list.
		DeviceList deviceList = 
			Connectware.getConnectware().getDeviceManager().getDeviceList();

		deviceTable = dt;
		this.deviceMenuHandler = deviceMenuHandler;
		// With auto-resize off, columns keep their own widths and the scroll pane scrolls
		// horizontally when they are wider than the view.
		deviceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		deviceTable.addMouseListener(this);
		deviceTable.getSelectionModel().addListSelectionListener(this);
		deviceTable.setDeviceList(deviceList);

		JScrollPane sp = new JScrollPane(deviceTable);
		sp.setBackground(Color.white);
		sp.getViewport().setBackground(Color.white);
		// Listening on the scroll pane as well lets clicks outside the table rows reach
		// mouseClicked.
		sp.addMouseListener(this);

		// From here on, device and group events call back into deviceAdded, deviceRemoved,
		// deviceChanged and groupChanged.
		Connectware.getConnectware().getDeviceManager().addListener(this);
		Connectware.getConnectware().getGroupManager().addListener(this);

		menuBarPanel = new MenuBarPanel("DeviceList", sp);

		// Must run after menuBarPanel exists, because the action buttons are added to it.
		setupMenusAndToolbars();

		setLayout(new BorderLayout());

		add(menuBarPanel, BorderLayout.CENTER);
	}

	public void setGroup(Group group)
	{
		currentGroup = group;
		// Going through setDeviceList also re-evaluates the toolbar actions for the new list.
		setDeviceList(group.getDeviceList());
	}

	public Group getGroup()
	{
		return currentGroup;
	}

	public void setTitle(String newTitle) {
		title = newTitle;
		updateTitle();
	}

	public void updateTitle() {	
		String newTitle = title;
		if (newTitle == null) newTitle = "";
		// With a filter active, the plain title (empty if none was set) is wrapped in the
		// DeviceFilterActiveTitle resource pattern.
		if (getFilter() != null) {
			newTitle = ConfigResource.getUiRbString(
					"DeviceFilterActiveTitle", new Object[]{newTitle});
		}
		menuBarPanel.getTitle().setText(newTitle);
	}

	public DeviceList getSelectedDeviceList()
	{
		return deviceTable.getSelectedDeviceList();
	}

	public void setSelectedDeviceList(DeviceList deviceList)
	{
		deviceTable.setSelectedDeviceList(deviceList);
		// updateActions is called explicitly so the buttons match the selection that was just
		// applied.
		updateActions();
	}

	public void setSelectedDeviceList(ArrayList<String> deviceIDs)
	{
		deviceTable.setSelectedDeviceList(deviceIDs);
		updateActions();
	}

	public DeviceList getDeviceList()
	{
		return deviceTable.getDeviceList();
	}

	public void setDeviceList(DeviceList deviceList)
	{
		deviceTable.setDeviceList(deviceList);
		updateActions();
	}

	public int getSelectedDeviceCount()
	{
		return deviceTable.getSelectedRowCount();
	}

	public int getDeviceCount()
	{
		return deviceTable.getRowCount();
	}

	public Filter getFilter() {
		return deviceTable.getFilter();
	}

	public void setFilter(Filter newFilter) {
		// The title is recomputed because its wording depends on whether a filter is set.
		deviceTable.setFilter(newFilter);
		updateTitle();
	}

	/**
	 * Refreshes the whole table.
	 */
	public void refresh()
	{
		deviceTable.refresh();    	
	}

	/*
	 * Updates the table for the devices in the given DeviceList.
	 */
	public void refresh(DeviceList deviceList)
	{
		// Unlike refresh(), this updates only the rows of the given devices.
		deviceTable.updateDevices(deviceList);
	}

	public void addListSelectionListener(ListSelectionListener l)
	{
		deviceTable.getSelectionModel().addListSelectionListener(l);
	}

	/**
	 * Sets up the Menus and Toolbars specific to this JPanel.
	 */
	protected void setupMenusAndToolbars()
	{
		// Failures while building the actions are printed and swallowed, and updateActions still
		// runs afterwards.
		try
		{
			if (deviceMenuHandler != null) 
			{
				addDeviceAction = new ConfigAction(
						"AddDevice", deviceMenuHandler, "createDevice");
				removeDeviceAction = new ConfigAction(
						"RemoveDeviceServer", deviceMenuHandler, "removeDevices");
				refreshDevicesAction = new ConfigAction(
						"RefreshDevices", deviceMenuHandler, "refreshDevices");
				devicePropertiesAction = new ConfigAction(
						"DeviceProperties", deviceMenuHandler, "configDevices");

				menuBarPanel.addMenu(new JButton(addDeviceAction));
				menuBarPanel.addMenu(new JButton(removeDeviceAction));
				menuBarPanel.addMenu(new JButton(refreshDevicesAction));
				menuBarPanel.addMenu(new JButton(devicePropertiesAction));

				// The default action is later run by mouseClicked on a double-click.
				defaultAction = deviceMenuHandler.getDefaultAction();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		updateActions();
	}

	protected void updateActions()
	{
		if (deviceMenuHandler != null) {
			// Example: with two rows selected, deviceCount is 2 and remove, refresh and properties
			// are enabled. With none selected they are disabled, while add is left enabled either
			// way.
			int deviceCount = getSelectedDeviceCount();
			removeDeviceAction.setEnabled(deviceCount > 0);
			refreshDevicesAction.setEnabled(deviceCount > 0);
			devicePropertiesAction.setEnabled(deviceCount > 0);
		}
	}

	/**
	 * Loads the table to reflect the given profile.
	 * The current selection state will be maintained.
	 * 
	 * @param profile name of the profile to load.
	 */
	protected void loadProfile(String profile) {
		// The selection is read before loading and reapplied afterwards, so the same devices stay
		// selected across the profile change.
		DeviceList selectedList = deviceTable.getSelectedDeviceList();
		deviceTable.loadProfile(profile);
		deviceTable.setSelectedDeviceList(selectedList);
	}

	/**
	 * Saves the table's profile.
	 * 
	 * @param profile name of the profile to save.
	 */
	protected void saveProfile(String profile) {
		deviceTable.saveProfile(profile);
	}


	// ListSelectionListener implementation.

	public void valueChanged(ListSelectionEvent e)
	{
		// Every selection change in the table re-evaluates which actions are enabled.
		updateActions();
	}

	// MouseListener Implementation

	public void mouseClicked(MouseEvent e) 
	{
		if (e.getButton() == MouseEvent.BUTTON1) {
			if ((e.getClickCount() == 2) && (defaultAction != null)) {
				try {
					// Runs only when at least one device is selected. actionPerformed receives a
					// null event, so the default action must not depend on it.
					if ((deviceTable.getSelectedDeviceList().size() > 0) && (defaultAction != null)) {
						defaultAction.actionPerformed(null);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			if (deviceMenuHandler == null) return;

			// A right-click on an unselected row makes it the only selection, while a right-click
			// on an already selected row keeps a multi-row selection. Outside any row, rowAtPoint
			// returns -1 and the selection is left unchanged.
			int row = deviceTable.rowAtPoint(new Point(e.getX(), e.getY()));
			if (row >= 0) {
				if (!deviceTable.isRowSelected(row)) {
					deviceTable.clearSelection();
					deviceTable.addRowSelectionInterval(row, row);
				}
			}
			// The popup opens two pixels below the pointer.
			deviceMenuHandler.showPopupMenu(deviceTable, e.getX(), e.getY()+2, null);
		}
	}

	public void mouseEntered(MouseEvent e) { }

	public void mouseExited(MouseEvent e) { }

	public void mousePressed(MouseEvent e) { }

	public void mouseReleased(MouseEvent e) { }  	

	// DeviceListener and GroupListener implementation

	public void deviceAdded(DeviceEvent event)
	{
		// Events that carry no device list are ignored here and in the other device handlers.
		if (event.getDeviceList() == null) return;
		Group group = getGroup();
		// Only the all-devices group picks up new devices, by reloading its whole list; other
		// groups ignore additions.
		if (group != null && group instanceof AllDeviceGroup) setDeviceList(group.getDeviceList());
	}

	public void deviceRemoved(DeviceEvent event)
	{
		if (event.getDeviceList() == null) return;

		// Removals and changes redraw the whole table rather than only the affected devices.
		refresh();
	}

	public void deviceChanged(DeviceEvent event)
	{
		if (event.getDeviceList() == null) return;

		refresh();
	}

	public void deviceSettingsChanged(DeviceSettingsChangeEvent event) { }

	public void deviceStateChanged(DeviceStateChangeEvent event) { }

	public void deviceRegistryChanged(DeviceRegistryChangeEvent event) { }
	
	public void groupAdded(GroupEvent event) { }

	public void groupChanged(GroupEvent event)
	{
		if (event.getGroupList() == null) return;
		GroupList list = event.getGroupList();
		for (int i = 0; i < list.size(); i++)
		{
			Group group = (Group)list.get(i);
			// The comparison is by identity: the table refreshes only when the changed list holds
			// the very group object shown, and the loop stops at the first match.
			if (currentGroup == group) { refresh(); break; }
		}
	}

	public void groupRemoved(GroupEvent event) { }

}
