/*
 * Builds the Group menu and carries out its commands on whichever group is currently selected.
 * initialize creates the shared actions, and setGroup stores the selection and runs
 * updateMenuState to enable or disable them. getMenu assembles a fresh menu from those actions
 * plus an admin submenu whose actions are made on the spot. Each command method checks the
 * selection where needed, opens its dialog on the DeviceManagementWindow instance and calls
 * actionDone on every exit path. Reboot, factory reset, connect, disconnect, redirect and restrict
 * also call window.refresh once their dialog is accepted.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.Group;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class GroupMenuHandler extends AbstractMenuHandler {

    //  INSTANCE VARIABLES.

    private ConfigAction addAction;
    /**
     * These actions are kept as fields so updateMenuState can toggle them after getMenu has placed
     * them; addGroupAction is never toggled and stays enabled.
     */
    private ConfigAction addGroupAction;
    private ConfigAction removeGroupAction;
    private ConfigAction groupPropertiesAction;
    private ConfigAction adminAction;
    private ConfigAction addDeviceAction;
    private ConfigAction addMapAction;

    /**
     * Owner component for the error message dialogs.
     */
    Component parent;
    /**
     * The selected group, or null. addGroup, addLocalMap and addDevice pass it on unchecked, while
     * the other commands test it first.
     */
    Group currentGroup;

    //  CONSTRUCTORS.

    public GroupMenuHandler(Component parent) {
        this.parent = parent;
        // initialize must run here because updateMenuState dereferences the actions it creates.
        initialize();
    }

    //  INSTANCE METHODS.

    public void setGroup(Group group) {
        currentGroup = group;
        updateMenuState();
    }

    public Group getGroup() {
        return currentGroup;
    }

    //  AbstractMenuHandler Implementation.

    public void updateMenuState() {
        // Removal is allowed for any group except the all-devices group. Properties and the admin
        // submenu need at least one device, while the add-map and add-device entries need only a
        // selection.
        removeGroupAction.setEnabled(currentGroup != null && !(currentGroup instanceof AllDeviceGroup));
        groupPropertiesAction.setEnabled(currentGroup != null && currentGroup.getDeviceList().size() > 0);
        adminAction.setEnabled(currentGroup != null && currentGroup.getDeviceList().size() > 0);
        addMapAction.setEnabled(currentGroup != null);
        addDeviceAction.setEnabled(currentGroup != null);
    }

    public JMenu getMenu() {
        // A new menu is built on each call, but it shares the action fields, so enabling an action
        // affects every menu built from it.
        JMenu group = new JMenu(ConfigResource.getUiRbString("GroupMenu"));

        String mnemonic = ConfigResource.getUiRbString("GroupMnemonic");
        // A lookup result equal to the key itself is treated as no mnemonic defined; otherwise the
        // first character becomes the mnemonic.
        if (!mnemonic.equals("GroupMnemonic")) group.setMnemonic(mnemonic.charAt(0));

        JMenu add = new JMenu(addAction);
        add.add(addGroupAction);
        add.add(addMapAction);
        add.add(addDeviceAction);
        group.add(add);
        group.add(removeGroupAction);

        group.addSeparator();

        // The admin entries are created here rather than in initialize, so updateMenuState cannot
        // reach them; they are gated only through adminAction on the submenu. If a constructor
        // throws, the menu is returned without the remaining entries.
        try {
            JMenu admin = new JMenu(adminAction);
            admin.add(new ConfigAction("RebootDevices", this, "rebootGroup"));
            admin.add(new ConfigAction("UpdateDevices", this, "updateGroup"));
            admin.add(new ConfigAction("UpdateGatewayRadio", this, "updateGatewayRadioGroup"));
            admin.add(new ConfigAction("ResetFactoryDevices",this, "resetGroup"));
            admin.addSeparator();
            admin.add(new ConfigAction("BackupDevices", this, "backupGroup"));
            admin.add(new ConfigAction("RestoreDevices", this, "restoreGroup"));
            admin.addSeparator();
            admin.add(new ConfigAction("ExportDevices", this, "exportGroup"));
            admin.add(new ConfigAction("ImportDevices", this, "importGroup"));
            admin.addSeparator();
            admin.add(new ConfigAction("ConnectDevices", this, "connectGroup"));
            admin.add(new ConfigAction("DisconnectDevices", this, "disconnectGroup"));
            admin.add(new ConfigAction("RedirectDevices", this, "redirectGroup"));
            admin.add(new ConfigAction("RestrictDevices", this, "restrictGroup"));
            group.add(admin);
            group.addSeparator();

            group.add(groupPropertiesAction);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return group;
    }

    //  GroupMenuHandler actions.

    public void addGroup() {
        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        // The two-argument GroupDialog takes this group as the preselected parent, so this opens
        // the dialog to create a child of the selection rather than to edit it.
        int returnValue = new GroupDialog(
            window, currentGroup).run();
        actionDone();

        if (returnValue != BaseDialog.ACCEPT) return;
    }

    public void removeGroup() {

        // instanceof is false for null, so a null selection falls through to the next check
        // instead of getting this message.
        if (currentGroup instanceof AllDeviceGroup) {
            showError("RemoveAllDevicesGroupMsg", "RemoveGroupErrorTitle");
            actionDone();
            return;
        }

        if (currentGroup == null) {
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int returnValue = new GroupRemoveDialog(window, currentGroup).run();
        actionDone();

        if (returnValue != BaseDialog.ACCEPT) return;
    }

    public void refreshGroup() {
        if (currentGroup == null) {
            actionDone();
            return;
        }

        // Four refresh commands go out as one batch named RefreshServer, in this order: the
        // group's devices, their properties, then group properties and local maps. The last two
        // are built without reference to the selected group.
        ActionCommandInfo refreshDeviceMsg = new ActionCommandInfo("RefreshDeviceMsg",
            ActionCommandEventFactory.createRefreshGroupDeviceEvent(currentGroup));
        ActionCommandInfo refreshDevicePropMsg = new ActionCommandInfo("RefreshDevicePropMsg",
            ActionCommandEventFactory.createRefreshDevicePropEvent(currentGroup));
        ActionCommandInfo refreshGroupPropMsg = new ActionCommandInfo("RefreshGroupPropMsg",
            ActionCommandEventFactory.createRefreshGroupEvent());
        ActionCommandInfo refreshLocalMapsMsg = new ActionCommandInfo("RefreshLocalMapsMsg",
            ActionCommandEventFactory.createRefreshLocalMapsEvent());

        ActionCommandInfo[] actions = new ActionCommandInfo[] {
            refreshDeviceMsg,
            refreshDevicePropMsg,
            refreshGroupPropMsg,
            refreshLocalMapsMsg
        };

        DeviceManagementWindow.getInstance().sendCommands("RefreshServer", actions);
        actionDone();
    }

    public void addLocalMap() {
        // Display the local map dialog for the current group.
        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new LocalMapDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    public void addDevice() {
        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new DeviceDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    /**
     * Opens a BaseWindow keyed ConfigGroup for the selection; unlike the dialog commands, it reads
     * no result and does not refresh.
     */
    public void configGroup() throws DeviceCommandException {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "ConfigGroupErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        new BaseWindow(window, "ConfigGroup", currentGroup).run();
        actionDone();
    }

    public void rebootGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "RebootDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new RebootDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;

        // The refresh follows only an accepted reboot; a cancelled dialog returns above.
        window.refresh(5000);
    }

    public void updateGroup() {
        // An empty group is reported with the same not-selected message as a missing one.
        if (currentGroup == null || currentGroup.getDeviceList().size() == 0) {
            showError("GroupNotSelectedMsg", "UpdateFirmwareErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        // A firmware update needs every device in the group to share one device type, as judged by
        // the device list.
        if (currentGroup.getDeviceList().isSingleDeviceType() == false) {
            showError("UpdateFirmwareOneDeviceTypeErrorMsg", "UpdateFirmwareErrorTitle");
            actionDone();
            return;
        }

        int result = new UpdateFirmwareDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    public void updateGatewayRadioGroup() {
        if (currentGroup == null || currentGroup.getDeviceList().size() == 0) {
            showError("GroupNotSelectedMsg", "UpdateGatewayRadioErrorTitle");
            actionDone();
            return;
        }

        // The gateway radio update needs a single radio type. This error is shown directly with
        // JOptionPane, giving the same kind of dialog as showError.
        if (currentGroup.getDeviceList().isSingleRadioType() == false) {
            JOptionPane.showMessageDialog(parent, ConfigResource.getUiRbString("UpdateNotGatewayErrorMsg"),
                ConfigResource.getUiRbString("UpdateGatewayRadioErrorTitle"), JOptionPane.ERROR_MESSAGE);
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new UpdateGatewayRadioDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    /**
     * Target of adminAction, which heads the admin submenu; the body does nothing.
     */
    public void adminGroup() {

    }

    public void resetGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "FactoryResetDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new FactoryResetDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;

            // As with reboot, a refresh follows only an accepted factory reset.
            window.refresh(5000);
    }

    /**
     * Backup, restore, export and import follow the same pattern as reboot, but never refresh the
     * window afterwards.
     */
    public void backupGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "BackupDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new BackupDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    public void restoreGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "RestoreDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new RestoreDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    public void exportGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "ExportDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new ExportDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    public void importGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "ImportDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new ImportDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;
    }

    public void disconnectGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "DisconnectDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new DisconnectDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;

        window.refresh(5000);
    }

    public void redirectGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "RedirectDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new RedirectDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;

        window.refresh(5000);
    }

    public void restrictGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "RestrictDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new RestrictDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;

        window.refresh(5000);
    }

    public void connectGroup() {
        if (currentGroup == null) {
            showError("GroupNotSelectedMsg", "ConnectDialogErrorTitle");
            actionDone();
            return;
        }

        DeviceManagementWindow window = DeviceManagementWindow.getInstance();

        int result = new ConnectDialog(window, currentGroup).run();
        actionDone();

        if (result != BaseDialog.ACCEPT) return;

        window.refresh(5000);
    }

    /**
     * Target of addAction, which heads the Add submenu; the body does nothing.
     */
    public void addCascade() {
    }

    /**
     * Each ConfigAction is given a resource key and the name of a method on this handler to run. A
     * failure is printed and skips the remaining assignments, leaving the later action fields
     * null.
     */
    protected void initialize() {
        try {
            addGroupAction = new ConfigAction("AddGroup", this, "addGroup");
            // Add Group uses the look and feel's open-folder tree icon.
            addGroupAction.putValue(javax.swing.Action.SMALL_ICON, UIManager.getIcon("Tree.openIcon"));

            removeGroupAction = new ConfigAction("RemoveGroup", this, "removeGroup");

            addDeviceAction = new ConfigAction("AddDeviceCascade", this, "addDevice");

            addMapAction = new ConfigAction("AddMapCascade", this, "addLocalMap");

            groupPropertiesAction = new ConfigAction("GroupProperties",
                this, "configGroup");

            adminAction = new ConfigAction("AdminDevices", this, "adminGroup");

            addAction = new ConfigAction("AddCascade", this, "addCascade");

       } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  PROTECTED METHODS.

    protected void showError(String key, String titleKey) {
        // Both the message and the title are resource keys, resolved through ConfigResource before
        // display.
        JOptionPane.showMessageDialog(parent, ConfigResource.getUiRbString(key),
            ConfigResource.getUiRbString(titleKey), JOptionPane.ERROR_MESSAGE);
    }
}
