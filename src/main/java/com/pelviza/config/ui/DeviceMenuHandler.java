/*
 * Builds the Device menu of a Swing window and routes each menu choice to a handler method that
 * acts on the selected devices. initialize binds each ConfigAction to a method of this class by
 * name. getMenu places those actions in a menu with an admin submenu, plus copy and move submenus
 * that are rebuilt from the group tree each time the menu opens. The selected device list and the
 * current group are shared state, set through setGroup and setDeviceList, and every change
 * recomputes which actions are enabled. Most handlers follow one order: reject an empty selection
 * with an error dialog, run a dialog on DeviceManagementWindow, call actionDone, and for some
 * actions refresh the window only after the dialog is accepted.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <p>Handles the menu and toolbar options for system
 * devices.</p>
 */
public class DeviceMenuHandler extends AbstractMenuHandler {

	/** Blank Device-List for convenience **/
	private static final DeviceList EMPTY_DEVICE_LIST = new DeviceList();

	/**
	 * Every action field is assigned in initialize, which the constructor calls, so
	 * updateMenuState and getMenu can use these fields only after initialize has assigned them.
	 */
	private ConfigAction addDeviceAction;
	private ConfigAction removeDeviceAction;

	private ConfigAction rebootDevicesAction;
	private ConfigAction updateDevicesAction;
	private ConfigAction resetDevicesAction;
	private ConfigAction backupDevicesAction;
	private ConfigAction restoreDevicesAction;
	private ConfigAction exportDevicesAction;
	private ConfigAction importDevicesAction;
	private ConfigAction disconnectDevicesAction;
	private ConfigAction redirectDevicesAction;
	private ConfigAction connectDevicesAction;
	private ConfigAction restrictDevicesAction;
	private ConfigAction devicePropertiesAction;
	private ConfigAction adminAction;

	/**
	 * addDeviceAction and updateGatewayRadioAction are not toggled in updateMenuState, so they
	 * keep whatever enabled state ConfigAction gives them whatever the selection.
	 */
	private ConfigAction updateGatewayRadioAction;

	/** Our parent component. **/
	Component parent;
	/** The current group **/
	Group currentGroup;

    /** The currently selected devices. **/
    DeviceList deviceList = EMPTY_DEVICE_LIST;

    /**
	 * <p>Create an instance of the device menu handler.</p>
	 *
	 * @param parent the parent component.
	 */
	public DeviceMenuHandler(Component parent) {
		// parent is the owner of every error dialog shown by showError and by the firmware and
		// radio checks. initialize runs in the constructor so the actions exist before any caller
		// uses setGroup or getMenu.
		this.parent = parent;
		this.initialize();
	}

	/**
	 * <p>Sets the current group to use and whether to update the menu to 
	 * match the devices available in that group.</p>
	 * 
	 * @param group the group to use.
	 */
	public void setGroup(Group group, boolean updateDevicesList) {
		this.currentGroup = group;
		// When updateDevicesList is true, the group's own device list replaces the selection, so
		// group must not be null here. When it is false, the selection is kept and only the
		// enabled states are recomputed.
		if (updateDevicesList)
			setDeviceList(group.getDeviceList());
		else
			updateMenuState();
	}

	/**
	 * <p>Returns the current group being used.</p>
	 * 
	 * @return the current group being used.
	 */
	public Group getGroup() {
		return currentGroup;
	}

	/**
	 * <p>Set the list of devices on which to operate.</p>
	 *
	 * @param deviceList the new device list.
	 */
	public void setDeviceList(DeviceList deviceList) {
		// A null list is replaced by the shared empty list, so every size() check in the handlers
		// can run without a null test.
		if (deviceList != null)
			this.deviceList = deviceList;
		else
			this.deviceList = EMPTY_DEVICE_LIST;
		updateMenuState();
	}

	/**
	 * <p>Returns the currently selected devices.</p>
	 * 
	 * @return the currently selected devices.
	 */
	public DeviceList getDeviceList() {
		return deviceList;
	}

	/**
	 * <p>Updates the display state of the menu according to the currently
	 * selected device.</p>
	 */
	public void updateMenuState() {
		// One count drives every toggle: a selection of one or more devices enables all the listed
		// actions, including adminAction and therefore the whole admin submenu. A count of zero
		// disables them all.
		int actionableCount = deviceList.size();
		removeDeviceAction.setEnabled(actionableCount > 0);
		devicePropertiesAction.setEnabled(actionableCount > 0);
		rebootDevicesAction.setEnabled(actionableCount > 0);
		updateDevicesAction.setEnabled(actionableCount > 0);
		resetDevicesAction.setEnabled(actionableCount > 0);
		backupDevicesAction.setEnabled(actionableCount > 0);
		restoreDevicesAction.setEnabled(actionableCount > 0);
		exportDevicesAction.setEnabled(actionableCount > 0);
		importDevicesAction.setEnabled(actionableCount > 0);
		disconnectDevicesAction.setEnabled(actionableCount > 0);
		redirectDevicesAction.setEnabled(actionableCount > 0);
		connectDevicesAction.setEnabled(actionableCount > 0);
		restrictDevicesAction.setEnabled(actionableCount > 0);
		adminAction.setEnabled(actionableCount > 0);
	}

	/**
	 * @see com.pelviza.config.ui.AbstractMenuHandler#getDefaultAction()
	 */
	public Action getDefaultAction() {
		// devicePropertiesAction is bound to configDevices in initialize, so the default action
		// opens the configuration window rather than calling showDeviceProperties.
		return devicePropertiesAction;
	}

	/**
	 * <p>Retrieves the device menu.</p>
	 *
	 * @return the device menu.
	 */
	public JMenu getMenu() {
		JMenu menu = new JMenu(ConfigResource.getUiRbString("DeviceMenu"));
		String mnemonic = ConfigResource.getUiRbString("DeviceMnemonic");
		// A lookup result equal to its own key is treated as no configured mnemonic; only a
		// different string sets the mnemonic, from its first character.
		if (!mnemonic.equals("DeviceMnemonic"))
			menu.setMnemonic(mnemonic.charAt(0));

		menu.add(addDeviceAction);
		menu.add(removeDeviceAction);
		menu.addSeparator();

		// The admin submenu is built on adminAction, so its label and enabled state follow that
		// action, and the submenu greys out when nothing is selected.
		JMenu admin = new JMenu(adminAction);
		admin.add(rebootDevicesAction);
		admin.add(updateDevicesAction);
		admin.add(updateGatewayRadioAction);
		admin.add(resetDevicesAction);
		admin.addSeparator();
		admin.add(backupDevicesAction);
		admin.add(restoreDevicesAction);
		admin.addSeparator();
		admin.add(exportDevicesAction);
		admin.add(importDevicesAction);
		admin.addSeparator();
		admin.add(connectDevicesAction);
		admin.add(disconnectDevicesAction);
		admin.add(redirectDevicesAction);
		admin.add(restrictDevicesAction);
		menu.add(admin);
		menu.addSeparator();

		// The copy and move submenus start empty here and are filled only by the popup listener
		// below.
		final JMenu copyMenu = new JMenu(ConfigResource.getUiRbString("CopyDevicesMenu"));
		String copyMnemonic = ConfigResource.getUiRbString("CopyDevicesMnemonic");
		if (!copyMnemonic.equals("CopyDevicesMnemonic"))
			copyMenu.setMnemonic(copyMnemonic.charAt(0));
		menu.add(copyMenu);
		final JMenu moveMenu = new JMenu(ConfigResource.getUiRbString("MoveDevicesMenu"));
		String moveMnemonic = ConfigResource.getUiRbString("MoveDevicesMnemonic");
		if (!moveMnemonic.equals("MoveDevicesMnemonic"))
			moveMenu.setMnemonic(moveMnemonic.charAt(0));
		menu.add(moveMenu);
		
		menu.addSeparator();
		menu.add(devicePropertiesAction);

		// The listener rebuilds the copy and move submenus each time the Device menu opens, so
		// they match the group tree at that moment. It clears them when the menu closes.
		menu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// With no selected device or no current group there is nothing to copy or move, so
				// both submenus are disabled without reading the group tree.
				if (deviceList.size() == 0 || currentGroup == null) {
					copyMenu.setEnabled(false);
					moveMenu.setEnabled(false);
				} else {
					GroupList rootList = Connectware.getConnectware().getGroupManager().getGroupList();
					getDeviceCopyMoveMenu(rootList, copyMenu, false);
					copyMenu.setEnabled(copyMenu.getItemCount() > 0);
					// Move entries are built only when the source group is a StaticGroup, matching
					// the check in moveGroupDevices. For other groups moveMenu stays empty and the
					// item count below disables it.
					if (currentGroup instanceof StaticGroup) {
						getDeviceCopyMoveMenu(rootList, moveMenu, true);
					}
					moveMenu.setEnabled(moveMenu.getItemCount() > 0);
				}
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Clearing on close keeps the next open from appending a second copy of every
				// group entry.
				copyMenu.removeAll();
				moveMenu.removeAll();
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
				//do nothing
			}
		});

		return menu;
	}

	/**
	 * <p>Create a device.</p>
	 */
	public void createDevice() {
		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		// The new-device dialog gets the current group, which may be null. Unlike the other
		// handlers, no selection is required, and actionDone runs whether the dialog is accepted
		// or not.
		DeviceDialog dialog = new DeviceDialog(dmw, currentGroup);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
	}

	/**
	 * <p>Remove the selected devices.</p>
	 */
	public void removeDevices() {

		// Each device handler starts with this guard: an empty selection shows the error under its
		// own title key, calls actionDone and returns before any dialog opens.
		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "RemoveDeviceErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		ActionDialog dialog = null;

		// Inside a static group the remove dialog is also given that group. For any other group,
		// or none, the two-argument form is used.
		if(currentGroup != null && currentGroup instanceof StaticGroup) {
			dialog = new DeviceRemoveDialog(dmw, deviceList, currentGroup);
		} else {
			dialog = new DeviceRemoveDialog(dmw, deviceList);
		}

		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
	}

	/**
	 * <p>Refresh the properties of the selected devices.</p>
	 */
	public void refreshDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "RefreshDeviceErrorTitle");
			actionDone();
			return;
		}

		// Refresh opens no dialog. It sends one command built from the whole selection, with the
		// message key passed alongside the event.
		String actionMessage = "RefreshDevicePropMsg";
		ActionCommandInfo command = new ActionCommandInfo(actionMessage,
				ActionCommandEventFactory.createRefreshDevicePropEvent(deviceList));
		
		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		dmw.sendCommand("RefreshServer", command);

		actionDone();
	}

	/**
	 * <p>Reboot the selected devices.</p>
	 */
	public void rebootDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "RebootDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		RebootDialog dialog = new RebootDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
		// The refresh is reached only after an accepted dialog; a cancelled reboot returns at the
		// check above.
		dmw.refresh(5000);	//We have to refresh, if there was a successful Reboot command.
	}

	public void updateDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "UpdateFirmwareErrorTitle");
			actionDone();
			return;
		}

		// A firmware update needs every selected device to be of one type. A mixed selection shows
		// an error and returns before the dialog opens.
		if (!deviceList.isSingleDeviceType()) {
			JOptionPane.showMessageDialog(parent, 
					ConfigResource.getUiRbString("UpdateFirmwareOneDeviceTypeErrorMsg"),
					ConfigResource.getUiRbString("UpdateFirmwareErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		UpdateFirmwareDialog dialog = new UpdateFirmwareDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;

	}

	/**
	 * <p>Upgrade the radio firmware of a gateway.</p>
	 */
	public void updateGatewayRadio() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "UpdateGatewayRadioErrorTitle");
			actionDone();
			return;
		}

		// The radio check runs on the inner list returned by getDeviceList. A selection that fails
		// it shows the not-a-gateway error and stops.
		if (!deviceList.getDeviceList().isSingleRadioType()) {
			JOptionPane.showMessageDialog(parent,
					ConfigResource.getUiRbString("UpdateNotGatewayErrorMsg"),
					ConfigResource.getUiRbString("UpdateGatewayRadioErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		UpdateGatewayRadioDialog dialog = new UpdateGatewayRadioDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
	}

	/**
	 * <p>Factory reset the selected devices.</p>
	 */
	public void resetDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "FactoryResetDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		FactoryResetDialog dialog = new FactoryResetDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
		dmw.refresh(5000);	//We have to refresh, if there was a successful reset command.
	}


	/**
	 * <p>Configure the selected devices.</p>
	 */
	public void configDevices() throws DeviceCommandException {

			// devicePropertiesAction runs this method. It opens a BaseWindow keyed "ConfigDevice"
			// on the selection and checks no result before calling actionDone.
			if (deviceList.size() == 0) {
				showError("DeviceNotSelectedMsg", "ConfigDeviceErrorTitle");
				actionDone();
				return;
			}

			DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
			BaseWindow window = new BaseWindow(dmw, "ConfigDevice", deviceList);
			window.run();
			actionDone();
	}

	/**
	 * Backup, restore, export and import share one pattern: guard, dialog, actionDone, and no
	 * refresh afterwards even when accepted.
	 */
	public void backupDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "BackupDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		BackupDialog dialog = new BackupDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;

	}

	public void restoreDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "RestoreDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		RestoreDialog dialog = new RestoreDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
	}

	public void exportDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "ExportDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		ExportDialog dialog = new ExportDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();

		if (retval != BaseDialog.ACCEPT)
			return;
	}

	public void importDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "ImportDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		ImportDialog dialog = new ImportDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();

		if (retval != BaseDialog.ACCEPT)
			return;
	}

	public void disconnectDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "DisconnectDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		DisconnectDialog dialog = new DisconnectDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
		// Disconnect, redirect, restrict and connect refresh the window after an accepted dialog,
		// as reboot and reset do.
		dmw.refresh(5000);
	}

	public void redirectDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "RedirectDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		RedirectDialog dialog = new RedirectDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
		dmw.refresh(5000);
	}

	public void restrictDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "RestrictDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		RestrictDialog dialog = new RestrictDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
		dmw.refresh(5000);
	}

	public void connectDevices() {

		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "ConnectDialogErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		ConnectDialog dialog = new ConnectDialog(dmw, deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
		dmw.refresh(5000);
	}

	/**
	 * <p>Show the properties for the selected devices.</p>
	 */
	public void showDeviceProperties() {

		// No action built in initialize calls this method. It shows the properties dialog for the
		// selection with the same empty-selection guard.
		if (deviceList.size() == 0) {
			showError("DeviceNotSelectedMsg", "ConfigWindowErrorTitle");
			actionDone();
			return;
		}

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		DevicePropertiesDialog dialog = new DevicePropertiesDialog(dmw, this.deviceList);
		int retval = dialog.run();
		actionDone();
		if (retval != BaseDialog.ACCEPT)
			return;
	}

	/**
	 * command is the group path that getDeviceCopyMoveMenu stored in the menu item, built by
	 * getGroupPathname with "/". Each guard here exits silently through actionDone, with no error
	 * dialog.
	 */
	public void copyGroupDevices(String command) {

		if (deviceList.size() == 0) {
			actionDone();
			return;
		}

		GroupList rootList = Connectware.getConnectware().getGroupManager().getGroupList();
		if(rootList == null || rootList.size() == 0) {
			actionDone();
			return;
		}
		Group group = rootList.findGroup(command);
		// Only a static group found at that path can receive copies. An unknown path or a
		// non-static group ends the action without sending anything.
		if(group==null || (! (group instanceof StaticGroup)) ) {
			actionDone();
			return;
		}
		ActionCommandInfo actionCommandInfo = new ActionCommandInfo("AddGroupDeviceActionMsg", ActionCommandEventFactory.createAddGroupDeviceEvent(deviceList, group));

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		dmw.sendCommand("CopyGroupDevice", actionCommandInfo);
		actionDone();
		// actionDone runs before the refresh, so the action is marked finished whether or not the
		// refresh has completed.
		dmw.refresh();

	}

	public void moveGroupDevices(String command) {

		if (deviceList.size() == 0) {
			actionDone();
			return;
		}

		// Moving means removing the devices from currentGroup, so the source must be a static
		// group as well as the target.
		if (currentGroup == null || (!(currentGroup instanceof StaticGroup))) {
			actionDone();
			return;
		}

		GroupList rootList = Connectware.getConnectware().getGroupManager().getGroupList();
		if(rootList == null || rootList.size() == 0) {
			actionDone();
			return;
		}
		Group group = rootList.findGroup(command);
		if(group==null || (! (group instanceof StaticGroup)) ) {
			actionDone();
			return;
		}
		// The removal from the current group comes first and the addition to the target second.
		// Both are sent together as one "MoveGroupDevice" batch.
		ActionCommandInfo removeCommandInfo = new ActionCommandInfo("RemoveGroupDeviceActionMsg", ActionCommandEventFactory.createRemoveGroupDeviceEvent(deviceList, currentGroup));
		ActionCommandInfo addCommandInfo = new ActionCommandInfo("AddGroupDeviceActionMsg", ActionCommandEventFactory.createAddGroupDeviceEvent(deviceList, group));

		DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
		dmw.sendCommands("MoveGroupDevice", new ActionCommandInfo[] { removeCommandInfo, addCommandInfo});
		actionDone();
		dmw.refresh();
	}

	/**
	 * adminAction only labels the admin submenu, so choosing it runs this empty method.
	 */
	public void adminDevices() {}

	/**
	 * <p>Initialize the class.</p>
	 */
	protected void initialize() {

		try {
			// Each ConfigAction gets a resource key, this handler and the exact name of a public
			// method here, so renaming a handler method means changing its string too. If any
			// construction throws, the stack trace is printed and the later fields stay
			// unassigned.
			addDeviceAction = new ConfigAction("AddDevice", this, "createDevice");
			removeDeviceAction = new ConfigAction("RemoveDeviceServer", this, "removeDevices");
			rebootDevicesAction = new ConfigAction("RebootDevices", this, "rebootDevices");
			updateDevicesAction = new ConfigAction("UpdateDevices", this, "updateDevices");
			updateGatewayRadioAction = new ConfigAction("UpdateGatewayRadio", this, "updateGatewayRadio");
			resetDevicesAction = new ConfigAction("ResetFactoryDevices", this, "resetDevices");
			backupDevicesAction = new ConfigAction("BackupDevices", this, "backupDevices");
			restoreDevicesAction = new ConfigAction("RestoreDevices", this, "restoreDevices");
			exportDevicesAction = new ConfigAction("ExportDevices", this, "exportDevices");
			importDevicesAction = new ConfigAction("ImportDevices", this, "importDevices");
			connectDevicesAction = new ConfigAction("ConnectDevices", this, "connectDevices");
			disconnectDevicesAction = new ConfigAction("DisconnectDevices", this, "disconnectDevices");
			redirectDevicesAction = new ConfigAction("RedirectDevices", this, "redirectDevices");
			restrictDevicesAction = new ConfigAction("RestrictDevices", this, "restrictDevices");
			devicePropertiesAction = new ConfigAction("DeviceProperties", this, "configDevices");
			adminAction = new ConfigAction("AdminDevices", this, "adminDevices");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the group tree recursively and skips each non-static group together with its
	 * descendants. A static group with children becomes a submenu: first a "here" item targeting
	 * the group itself, then a separator if the recursion added entries, then those entries. A
	 * static group without children becomes a single item. Example: roots [A static with children
	 * B static leaf and C dynamic] give submenu A with CopyDevicesHere (A), a separator, then B; C
	 * is left out.
	 */
	protected void getDeviceCopyMoveMenu(final GroupList groupList, final JMenu menu, final boolean move) {
		if(groupList==null || groupList.size() == 0)
			return;

		String command = "copyGroupDevices";
		String desc = "CopyDevicesHere";
		if(move) {
			command = "moveGroupDevices";
			desc = "MoveDevicesHere";
		}

		for(int i=0;i<groupList.size();i++) {
			Group group = (Group) groupList.get(i);
			if(!(group instanceof StaticGroup)) 
				continue;
			GroupList children = group.getChildren();
			if(children.size()>0) { /* Add JMenu */
				JMenu groupMenu = new JMenu(group.getName());
				getDeviceCopyMoveMenu(children, groupMenu, move);
				// The count is taken before the "here" item is inserted, since that insert raises
				// the count by one and would always add a separator.
				final boolean moreMenus = groupMenu.getItemCount() > 0;
				try {
					ConfigAction ca = new ConfigAction(desc, this, command, group.getGroupPathname("/"));
					// The current group is listed but disabled, so devices cannot be copied or
					// moved onto the group they are shown from. The check compares references.
					ca.setEnabled(group!=this.currentGroup);
					groupMenu.insert(ca, 0);
					// The separator at index 1 is added only when child items follow. A group
					// whose children are all non-static gets just the "here" item.
					if(moreMenus) groupMenu.insertSeparator(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				menu.add(groupMenu);
			} else { /* Add JMenuItem */
				try {
					final ConfigAction ca = new ConfigAction(group.getName(), this, command, group.getGroupPathname("/"));
					// A leaf item is labelled with the group name but carries the full path as its
					// command, so groups with the same name in different branches still resolve to
					// different targets.
					ca.setEnabled(group!=this.currentGroup);
					menu.add(ca);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		}

	}

	/**
	 * Both the message and the title are resource keys, resolved through the UI bundle and shown
	 * as an error dialog over parent.
	 */
	protected void showError(String key, String title) {
		JOptionPane.showMessageDialog(parent,
				ConfigResource.getUiRbString(key),
				ConfigResource.getUiRbString(title),
				JOptionPane.ERROR_MESSAGE);
	}

}
