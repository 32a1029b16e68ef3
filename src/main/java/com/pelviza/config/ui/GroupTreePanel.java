package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupEvent;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.GroupListener;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * A GroupTreePanel is a visual panel that presents the groups in the Connectware
 * Devices window. The panel has a toolbar which contains controls for adding,
 * removing and refreshing groups.
 *
 */
public class GroupTreePanel extends JPanel implements MouseListener,
    TreeSelectionListener, GroupListener, GroupTreeItemListener {

    protected GroupTree groupTree;
    protected MenuBarPanel menuBarPanel;
    protected JMenu groupMenu;
    protected JPopupMenu popupMenu;

    private ConfigAction addGroupAction;
    private ConfigAction removeGroupAction;
    private ConfigAction refreshGroupAction;
    private ConfigAction groupPropertiesAction;


    /**
     * Creates an GroupTreePanel with a new tree.
     *
     */
    public GroupTreePanel() {
        // Delegates so that every panel goes through the same listener and group-list wiring in
        // the other constructor.
        this(new GroupTree());
    }

    /**
     * Creates an GroupTreePanel with a known tree.
     *
     * @param groupTree Group tree to initialize with.
     */
    public GroupTreePanel(GroupTree groupTree) {
        // The panel registers itself with the group manager, so it gets groupAdded, groupRemoved
        // and groupChanged calls for as long as the manager holds it.
        GroupList groups = Connectware.getConnectware().
            getGroupManager().getGroupList();
        Connectware.getConnectware().getGroupManager().addListener(this);

        // Listeners are attached before the group list is set. Without this order, the selection
        // made just below would reach valueChanged without the remove action being updated.
        this.groupTree = groupTree;
        this.groupTree.addMouseListener(this);
        this.groupTree.getSelectionModel().addTreeSelectionListener(this);
        this.groupTree.addListener(this);
        this.groupTree.setGroupList(groups);
        // Selects the first row. valueChanged then runs before the actions exist and skips its
        // update because removeGroupAction is still null.
        this.groupTree.setSelectionInterval( 0, 0 );
        JScrollPane scrollPane = new JScrollPane(this.groupTree);
        this.menuBarPanel = new MenuBarPanel("Groups", scrollPane);

        // This must run after menuBarPanel is created, because setupMenusAndToolbars adds its
        // buttons to that panel.
        setupMenusAndToolbars();

        setLayout(new BorderLayout());
        add(menuBarPanel, BorderLayout.CENTER);
    }

    /**
     * Returns the group menu.
     *
     * @return The group menu.
     */
    public JMenu getGroupMenu() {
        return groupMenu;
    }

    /**
     * Returns the currently selected group.
     *
     * @return Currently selected group.
     */
    public Group getSelectedGroup() {
        return groupTree.getSelectedGroup();
    }

    /**
     * Selects the row of the tree that is displaying a particular group.
     *
     * @param group Group to be set to the selected row.
     */
    public void setSelectedGroup(Group group) {
        groupTree.setSelectedGroup(group);
    }

    /**
     * Returns group list assigned to the tree.
     *
     * @return Group list assigned to the tree.
     */
    public GroupList getGroupList() {
        return groupTree.getGroupList();
    }

    /**
     * Sets a group list in the panel, which will produce a re-render of the group tree.
     *
     * @param groupList Linked group used to create the tree.
     */
    public void setGroupList(GroupList groupList) {
        groupTree.setGroupList(groupList);
    }

    /**
     * Refresh the group tree.
     */
    public void refresh() {
        groupTree.refresh();
    }

    /**
     * Add an item listener to the tree.
     *
     * @param l Listener to be added to tree.
     */
    public void addGroupTreeItemListener(GroupTreeItemListener l) {
        groupTree.addListener(l);
    }

    /**
     * Add a tree selection listener to the tree path.
     *
     * @param l Listener to be added to tree path
     */
    public void addTreeSelectionListener(TreeSelectionListener l) {
        groupTree.getSelectionModel().addTreeSelectionListener(l);
    }

    /**
     * Adds a group to the currently selected group tree node.
     */
    public void addGroup() {
        // Get the root window.
        DeviceManagementWindow rootWindow =
            DeviceManagementWindow.getInstance();

        Group parent = getSelectedGroup();

        // Create the group dialog.
        GroupDialog dialog = new GroupDialog(rootWindow, parent);
        // Only a return code of 1 counts as confirmation. Any other value leaves the device window
        // as it is.
        int ret_code = dialog.run();

        // Check the return code of the dialog.
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        // Update the device window.
        rootWindow.refresh();
    }

    /**
     * Removes the currently selected group tree node.
     */
    public void removeGroup() {
        Group group = getSelectedGroup();

        // This check comes before the null check, and instanceof is false for null, so a missing
        // selection returns here without any message.
        if (group instanceof AllDeviceGroup) {
            // Cannot remove the All Devices group.
            JOptionPane.showMessageDialog(this,
                    "<html>Error: You cannot remove the <b>All Devices</b> group.</html>",
                    ConfigResource.getUiRbString("RemoveGroupErrorTitle"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow =
            DeviceManagementWindow.getInstance();

        // Create the remove group dialog.
        GroupRemoveDialog dialog =
            new GroupRemoveDialog(rootWindow, group);

        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        // The removed group can no longer be selected, so the selection moves to the All Devices
        // group, which cannot be removed.
        setSelectedGroup(Connectware.getConnectware().getGroupManager().getAllDeviceGroup());

        // Update the device window.
        rootWindow.refresh();
    }

    /**
     * Refreshes the currently selected group.
     */
    public void refreshGroup() {
        Group group = getSelectedGroup();
        if (group == null)
            return;

        // Create the commands for the group
        ActionCommandInfo acInfo1 =
            new ActionCommandInfo("RefreshDeviceMsg",
                ActionCommandEventFactory.createRefreshGroupDeviceEvent(group));

        ActionCommandInfo acInfo2 =
            new ActionCommandInfo("RefreshDevicePropMsg",
                ActionCommandEventFactory.createRefreshDevicePropEvent(group));

        // The two commands are sent as one batch under a single title key. The device refresh
        // comes before the property refresh.
        ActionCommandInfo[] acInfos = {acInfo1, acInfo2};

        // Send the command
        DeviceManagementWindow.getInstance().sendCommands("RefreshServer", acInfos);
    }

    /**
     * Configure group.
     *
     * @throws DeviceCommandException If there is an exception configuring the group.
     */
    public void configGroup() throws DeviceCommandException {
        // The two-argument overload returns null and has already shown an error when the selection
        // is empty or has no devices. Callers only need to return.
        Group group = getSelectedGroup("configure", "ConfigGroupErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the change group window.
        BaseWindow cgw = new BaseWindow(
                rootWindow, "ConfigGroup", group);
        cgw.run();
    }

    /**
     * Reboot group.
     */
    public void rebootGroup() {
        Group group = getSelectedGroup("reboot", "RebootDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the reboot group dialog.
        RebootDialog dialog = new RebootDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        // Reboot, factory reset, connect, disconnect, redirect and restrict refresh with 5000
        // rather than with no argument. Devices are expected to change state some time after the
        // command is sent.
        rootWindow.refresh(5000);
    }

    /**
     * Update firmware in all devices in the group.
     */
    public void updateGroup() {
        Group group = getSelectedGroup("update firmware", "UpdateFirmwareErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Firmware update is refused unless every device in the group has the same device type.
        if (!group.getDeviceList().isSingleDeviceType()) {
            JOptionPane.showMessageDialog(rootWindow,
                    ConfigResource.getUiRbString("UpdateFirmwareOneDeviceTypeErrorMsg"),
                    ConfigResource.getUiRbString("UpdateFirmwareErrorTitle"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Create the update firmware dialog.
        UpdateFirmwareDialog dialog = new UpdateFirmwareDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;
    }

    /**
     * Restore devices to factory settings.
     */
    public void resetGroup() {
        Group group = getSelectedGroup("restore factory defaults", "FactoryResetDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the factory reset dialog.
        FactoryResetDialog dialog = new FactoryResetDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        rootWindow.refresh(5000);
    }

    /**
     * Saves group settings.
     */
    public void backupGroup() {
        Group group = getSelectedGroup("backup settings", "BackupDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the backup dialog.
        BackupDialog dialog = new BackupDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;
    }

    /**
     * Restores group settings.
     */
    public void restoreGroup() {
        Group group = getSelectedGroup("restore settings", "RestoreDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the restore dialog.
        RestoreDialog dialog = new RestoreDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;
    }

    /**
     * Exports group settings.
     */
    public void exportGroup() {
        Group group = getSelectedGroup("export settings", "ExportDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the export dialog.
        ExportDialog dialog = new ExportDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;
    }

    /**
     * Imports group settings.
     */
    public void importGroup() {
        Group group = getSelectedGroup("import settings", "ImportDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the import dialog.
        ImportDialog dialog = new ImportDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;
    }

    /**
     * Disconnect devices in group.
     */
    public void disconnectGroup() {
        Group group = getSelectedGroup("disconnect", "DisconnectDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the disconnect dialog.
        DisconnectDialog dialog = new DisconnectDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        rootWindow.refresh(5000);
    }

    /**
     * Redirect devices in group.
     */
    public void redirectGroup() {
        Group group = getSelectedGroup("redirect", "RedirectDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the redirect dialog.
        RedirectDialog dialog = new RedirectDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        rootWindow.refresh(5000);
    }

    /**
     * Restrict devices in group.
     */
    public void restrictGroup() {
        Group group = getSelectedGroup("restrict", "RestrictDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the restrict dialog.
        RestrictDialog dialog = new RestrictDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        rootWindow.refresh(5000);
    }

    /**
     * Connect devices in group.
     */
    public void connectGroup() {
        Group group = getSelectedGroup("connect", "ConnectDialogErrorTitle");
        if (group == null)
            return;

        // Get the root window.
        DeviceManagementWindow rootWindow = DeviceManagementWindow.getInstance();

        // Create the connect dialog.
        ConnectDialog dialog = new ConnectDialog(rootWindow, group);
        int ret_code = dialog.run();
        if (ret_code != BaseDialog.ACCEPT)
            // The dialog was not confirmed, simply return.
            return;

        rootWindow.refresh(5000);
    }

    /**
     * Creates the group menus and toolbars.
     */
    protected void setupMenusAndToolbars() {
        // Initialize group actions.
        try {
            // Any failure while creating an action is only printed. The field stays null, and the
            // buttons and menus below are then built from a null action.
            addGroupAction = new ConfigAction("AddGroup", this, "addGroup");
            removeGroupAction = new ConfigAction("RemoveGroup", this, "removeGroup");
            refreshGroupAction = new ConfigAction("RefreshGroup", this, "refreshGroup");
            groupPropertiesAction = new ConfigAction("GroupProperties", this, "configGroup");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create group menu.
        groupMenu = createGroupMenu();
        // A second menu is built for the popup. Without this, the popup and the menu bar would
        // share one JMenu, and a Swing component can only have one parent.
        popupMenu = createGroupMenu().getPopupMenu();

        // Create group toolbar buttons.
        JButton btnAddGroup = new JButton(addGroupAction);
        JButton btnRemoveGroup = new JButton(removeGroupAction);
        JButton btnRefreshGroup = new JButton(refreshGroupAction);

        // Add toolbar buttons to panel.
        menuBarPanel.addMenu(btnAddGroup);
        menuBarPanel.addMenu(btnRemoveGroup);
        menuBarPanel.addMenu(btnRefreshGroup);
    }

    /**
     * Creates the group menu.
     *
     * @return The group menu.
     */
    protected JMenu createGroupMenu() {
        // Create 'Group' menu.
        JMenu menu = new JMenu(ConfigResource.getUiRbString("GroupMenu"));
        String mnemonic = ConfigResource.getUiRbString("GroupMnemonic");
        // The resource lookup seems to hand back the key itself when no mnemonic is defined. In
        // that case no mnemonic is set.
        if (!mnemonic.equals("GroupMnemonic"))
            menu.setMnemonic(mnemonic.charAt(0));

        menu.add(addGroupAction);

        menu.add(removeGroupAction);

        menu.addSeparator();

        menu.add(refreshGroupAction);

        // If anything in the admin submenu fails, the submenu and the properties item are left
        // out, but the basic group items added above stay.
        try {
            JMenu adminMenu = new JMenu(ConfigResource.getUiRbString("AdminDevicesMenu"));
            mnemonic = ConfigResource.getUiRbString("AdminDevicesMnemonic");
            if (!mnemonic.equals("AdminDevicesMnemonic"))
                adminMenu.setMnemonic(mnemonic.charAt(0));

            adminMenu.add(new ConfigAction("RebootDevices", this, "rebootGroup"));
            adminMenu.add(new ConfigAction("UpdateDevices", this, "updateGroup"));
            adminMenu.add(new ConfigAction("ResetFactoryDevices",
                    this, "resetGroup"));

            adminMenu.addSeparator();

            adminMenu.add(new ConfigAction("BackupDevices", this, "backupGroup"));
            adminMenu.add(new ConfigAction("RestoreDevices", this, "restoreGroup"));

            adminMenu.addSeparator();

            adminMenu.add(new ConfigAction("ExportDevices", this, "exportGroup"));
            adminMenu.add(new ConfigAction("ImportDevices", this, "importGroup"));

            adminMenu.addSeparator();

            adminMenu.add(new ConfigAction("ConnectDevices", this, "connectGroup"));
            adminMenu.add(new ConfigAction("DisconnectDevices", this, "disconnectGroup"));
            adminMenu.add(new ConfigAction("RedirectDevices",
                    this, "redirectGroup"));
            adminMenu.add(new ConfigAction("RestrictDevices", this, "restrictGroup"));

            menu.add(adminMenu);
            menu.add(groupPropertiesAction);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return menu;
    }

    /**
     * Loads a group tree layout.
     * @param fileName Filename of the layout to load.
     */
    protected void loadProfile(String fileName) {
        groupTree.loadProfile(fileName);
    }

    /**
     * Saves a group tree layout.
     * @param fileName Filename of the layout to save.
     */
    protected void saveProfile(String fileName) {
        groupTree.saveProfile(fileName);
    }

    /**
     * Returns selected group after validation.
     *
     * @param operation Name of the operation to perform with selected group (e.g. 'reboot').
     * @param errorResourceKey String key of error title to be shown.
     *
     * @return The selected group if it is valid to be used for the given operation, <b>null</b> otherwise.
     */
    protected Group getSelectedGroup(String operation, String errorResourceKey) {
        // Returns null without a message when nothing is selected. Returns null with an error
        // dialog naming the operation when the group has no devices.
        Group group = getSelectedGroup();
        if (group == null)
            return null;

        DeviceList groupDevices = group.getDeviceList();
        if (groupDevices == null || groupDevices.size() == 0) {
            JOptionPane.showMessageDialog(this,
                    "<html>Error: You must select a group containing devices to " + operation + ".</html>",
                    ConfigResource.getUiRbString(errorResourceKey),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return group;
    }

    /**
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent e) {
        Group g = groupTree.getSelectedGroup();

        // During construction the selection event fires before removeGroupAction exists, so a null
        // check is needed here. A cleared selection keeps the previous enabled state.
        if (g != null && removeGroupAction != null) {
            if (g instanceof AllDeviceGroup) {
                removeGroupAction.setEnabled(false);
            } else {
                removeGroupAction.setEnabled(true);
            }
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent ev) {
        // Only right clicks open the popup. The row under the pointer is selected first, so the
        // chosen action applies to that row.
        if (ev.getButton() == MouseEvent.BUTTON3) {
            TreePath path = groupTree.getPathForLocation(ev.getX(), ev.getY());

            if (path != null)
                groupTree.setSelectionPath(path);

            // When the click is not on a row, the popup still opens and acts on the current
            // selection.
            popupMenu.show(groupTree, ev.getX(), ev.getY() + 2);
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {

    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {

    }

    /**
     * @see com.pelviza.config.core.GroupListener#groupAdded(com.pelviza.config.core.GroupEvent)
     */
    public void groupAdded(final GroupEvent event) {
        // Events come on the command thread; the tree and the device table change on the event thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() { public void run() { groupAdded(event); } });
            return;
        }
        // The whole list is reloaded from the group manager, not patched with the event contents.
        GroupList groups = Connectware.getConnectware().
            getGroupManager().getGroupList();
        if (groups == null)
            return;

        setGroupList(groups);
    }

    /**
     * @see com.pelviza.config.core.GroupListener#groupRemoved(com.pelviza.config.core.GroupEvent)
     */
    public void groupRemoved(final GroupEvent event) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() { public void run() { groupRemoved(event); } });
            return;
        }
        if (event.getGroupList() == null)
            return;

        // Removes each group named in the event from the tree's current list. Then it sets that
        // list again so the tree redraws.
        GroupList groupList = getGroupList();

        for (int i = 0; i < event.getGroupList().size(); i++) {
            groupList.remove(event.getGroupList().get(i));
        }

        setGroupList(groupList);
    }

    /**
     * @see com.pelviza.config.core.GroupListener#groupChanged(com.pelviza.config.core.GroupEvent)
     */
    public void groupChanged(final GroupEvent event) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() { public void run() { groupChanged(event); } });
            return;
        }
        if (event.getGroupList() == null)
            return;

        refresh();
    }

    /**
     * @see com.pelviza.config.ui.GroupTreeItemListener#groupItemAdded(com.pelviza.config.ui.GroupTreeEvent)
     */
    public void groupItemAdded(GroupTreeEvent event) {
        Group group = event.getGroup();
        DeviceList devices = event.getDeviceList();
        // Nothing is sent when the drop event carries no group or no devices.
        if (group == null || devices == null || devices.size() == 0)
            return;

        // Create command.
        ActionCommandInfo acInfo1 = new ActionCommandInfo(
            "AddGroupDeviceActionMsg",
            ActionCommandEventFactory.createAddGroupDeviceEvent(devices, group));

        // Send it.
        DeviceManagementWindow rootWindow= DeviceManagementWindow.getInstance();
        // The tree already shows the drop, but the device window is refreshed only after the add
        // command has been sent.
        rootWindow.sendCommand("AddGroupDevice", acInfo1);

        // Update the device window.
        rootWindow.refresh();
    }

}
