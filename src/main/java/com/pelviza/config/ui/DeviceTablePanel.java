/*
 * A Swing panel that shows the device manager's device list in a table inside a scroll pane and a
 * MenuBarPanel, with a filter window, a device menu, a right-click popup and toolbar buttons. Each
 * action built in setupMenusAndToolbars is bound to one public method of this panel. Most of those
 * methods take the current selection through getSelectedDevices, run a modal dialog owned by the
 * DeviceManagementWindow singleton, and ask that window to refresh when the dialog is accepted.
 * The group set through setGroup decides which remove dialog is used, whether the copy and move
 * submenus are filled, and whether device additions replace the shown list. Device manager events
 * that arrive off the event dispatch thread are posted back onto it before the table or filter
 * panel is touched.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceEvent;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceListener;
import com.pelviza.config.core.DeviceRegistryChangeEvent;
import com.pelviza.config.core.DeviceSettingsChangeEvent;
import com.pelviza.config.core.DeviceStateChangeEvent;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This DeviceTablePanel is a panel that contains a filtered DeviceTable 
 * and associated filter menus, toolbars and actions.
 */
public class DeviceTablePanel extends JPanel
    implements MouseListener, ListSelectionListener, DeviceListener 
{
//  DATA

    /** The DeviceTable associated with this panel. */
    protected DeviceTable deviceTable;
    
    /** The filter window for handling device filtering. */
    private FilterWindow filterWindow;
    
    /**
     * Filter panel that lives inside filterWindow; it is given the device manager's full list
     * rather than the group's list, is refreshed together with the table, and is where
     * addFilterListener attaches listeners.
     */
    private FilterPanel filterPanel;

    /** The menu shared by the menubar and the popup. */
    protected JMenu deviceMenu;
    
    /** The menu that appears on a right-click in the device table panel. */
    protected JPopupMenu popupMenu;

    /** The default action (what is done on a left-doubleclick). */
    protected Action defaultAction;

    /** The panel holding the title, menu buttons and the scroll pane with the device table. */
    protected MenuBarPanel menuBarPanel;

    /**
     * Base title without any filter marker; it starts as the label text the MenuBarPanel shows
     * after construction, and updateTitle decorates it when a filter is active.
     */
    protected String title;
    
    /**
     * Group whose devices are shown, set only by setGroup and null until then. While null, the
     * copy and move submenus stay disabled, removal uses the group-less dialog, and deviceAdded
     * never replaces the list; move and group-aware removal need a StaticGroup.
     */
    protected Group currentGroup;

    /**
     * Each of these actions is created once in setupMenusAndToolbars and shared by the menubar
     * menu, the popup menu and the toolbar buttons, so enabling or disabling one in updateActions
     * changes it everywhere it appears.
     */
    private ConfigAction addDeviceAction;
    private ConfigAction removeDeviceAction;
    private ConfigAction filterDevicesAction;
    private ConfigAction refreshDevicesAction;
    private ConfigAction devicePropertiesAction;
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

//  CONSTRUCTORS

    /**
     * Creates a new DeviceTablePanel.
     */
    public DeviceTablePanel()
    {
        // Delegates with a fresh table, so all wiring happens in the other constructor.
        this(new DeviceTable());
    }
    
    /**
     * Creates a new DeviceTablePanel.
     * 
     * @param deviceTable the DeviceTable to use in this panel
     */
    public DeviceTablePanel(DeviceTable deviceTable)
    {
        // get the device management window instance.
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();

        // get the device list from connectware.
        DeviceList deviceList = Connectware.getConnectware().getDeviceManager().getDeviceList();
        
        // register for device addition/removal/changes.
        Connectware.getConnectware().getDeviceManager().addListener(this);

        // The given table is adopted as is and then configured; with auto-resize off the columns
        // keep their own widths and the scroll pane scrolls horizontally instead of squeezing
        // them.
        this.deviceTable = deviceTable;
        
        // ensure no auto-resize.
        this.deviceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
     
        // add this as a mouse listener (to handle double-clicks)
        this.deviceTable.addMouseListener(this);
        // Selection changes reach valueChanged, which re-runs updateActions so the
        // selection-dependent actions follow the selected row count.
        this.deviceTable.getSelectionModel().addListSelectionListener(this);

        // set the device list.
        this.deviceTable.setDeviceList(deviceList);
         
        // create scroll pane and add mouse listener
        JScrollPane sp = new JScrollPane(this.deviceTable);
        // Both the scroll pane and its viewport are painted white so the empty area below the last
        // row matches the table.
        sp.setBackground(Color.white);
        sp.getViewport().setBackground(Color.white);
        // Mouse clicks delivered to the scroll pane itself are routed to mouseClicked as well as
        // those on the table.
        sp.addMouseListener(this);
         
        // create menubar-panel.
        menuBarPanel = new MenuBarPanel("DeviceList", sp);
                  
        // get title label.
        this.title = this.menuBarPanel.getTitle().getText();
        
        // create filter panel.
        filterPanel = new FilterPanel();
        // The filter panel starts with the device manager's complete list, the same list
        // deviceAdded hands it again later.
        filterPanel.setDeviceList(deviceList);
        
        // create filter window
        filterWindow = new FilterWindow(dmw, false, filterPanel);

        // setup menu and tool bars.
        setupMenusAndToolbars();
        
        // The menubar panel in CENTER fills the whole of this panel.
        setLayout(new BorderLayout());
        add(this.menuBarPanel,BorderLayout.CENTER);
    }
    
    /**
     * Returns the menu built for the menubar; the popup comes from a second createDeviceMenu call,
     * so the two are separate menu trees that share the same action objects.
     */
    public JMenu getDeviceMenu() {
        return deviceMenu;
    }
    
    /**
     * Stores the group before setting its list so that later menu and removal checks see it; group
     * must not be null because its device list is read at once.
     */
    public void setGroup(Group group) {
    	this.currentGroup = group;
    	setDeviceList(group.getDeviceList());
    }
    
    /**
     * Listeners go to the filter panel, which owns the filter settings.
     */
    public void addFilterListener(FilterTableListener listener) {
        filterPanel.addListener(listener);
    }

    /**
     * Stores the new base title and rebuilds the label so any active filter marker is applied to
     * it.
     */
    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /**
     * When getFilter returns a filter, the label text is the "DeviceFilterActiveTitle" resource
     * formatted with the base title as its single argument; with no filter the base title is shown
     * unchanged.
     */
    public void updateTitle()
    {
        // get the title.
        String newTitle = title;
        
        if (getFilter() != null)
        {
            // add on filter if active.
            newTitle = ConfigResource.getUiRbString("DeviceFilterActiveTitle", new Object[]{title});
        }

        menuBarPanel.getTitle().setText(newTitle);
    }
    
    /**
     * Gets the selected devices in this panel.
     * 
     * @return the selected devices in this panel
     */
    public DeviceList getSelectedDeviceList()
    {
        // The selection is read from the table, which maps selected rows to devices.
        return deviceTable.getSelectedDeviceList();
    }
    
    /**
     * Sets the selected device list in the table.
     * 
     * @param deviceList the selected device list in the table.
     */
    public void setSelectedDeviceList(DeviceList deviceList)
    {
    	// updateActions is called here as well so the enabled state matches the new selection once
    	// this method returns.
    	deviceTable.setSelectedDeviceList(deviceList);
        updateActions();
    }
    
    /**
     * Gets the DeviceList associated with this panel.
     *
     * @return the DeviceList associated with this panel.
     */
    public DeviceList getDeviceList()
    {
        // This is the table's own list object, which deviceRemoved edits in place before setting
        // it back.
        return deviceTable.getDeviceList();
    }

    /**
     * Sets the DeviceList that should be displayed in this panel.
     *
     * @param deviceList The DeviceList that should be displayed in this panel.
     */
    public void setDeviceList(DeviceList deviceList)
    {
        // After the table takes the new list the actions are re-evaluated, because the selected
        // row count can change with it.
        deviceTable.setDeviceList(deviceList);
        updateActions();
    }

    /**
     * Returns the number of currently selected devices.
     *
     * @return The number of currently selected devices.
     */
    public int getSelectedDeviceCount()
    {
        // Counts selected table rows; zero disables every selection-dependent action in
        // updateActions and the copy and move submenus.
        return deviceTable.getSelectedRowCount();
    }

    /**
     * Number of rows the table currently reports.
     */
    public int getDeviceCount()
    {
        return deviceTable.getRowCount();
    }

    /**
     * Returns the filter that limits what gets displayed.
     *
     * @return The filter associated with the screen.
     */
    public Filter getFilter()
    {
        // The filter is held by the table; a null result means no filter and keeps the plain
        // title.
        return deviceTable.getFilter();
    }


    /**
     * Passing the filter to the table first lets updateTitle add or drop the filter marker to
     * match; a null filter clears the marker.
     */
    public void setFilter(Filter filter) {
        deviceTable.setFilter(filter);
        updateTitle();
    }

    /**
     * Refreshes the data in the screen by pulling the data from the deviceManager.
     */
    public void refresh()
    {
        // The table and the filter panel are refreshed together so the filter choices stay in step
        // with the rows.
        deviceTable.refresh();
        filterPanel.refresh();
    }

    /**
     * Refreshes the data in the screen by pulling the data from the passed in DeviceList.
     *
     * @param deviceList The list of devices that needs to be updated on the screen.
     */
    public void refresh(DeviceList deviceList)
    {
        // Only the given devices are updated in the table, while the filter panel is still
        // refreshed as a whole.
        deviceTable.updateDevices(deviceList);
        filterPanel.refresh();
    }

    /**
     * Adds a selection listener for this panel.
     * 
     * @param listener the ListSelectionListener to add to this panel
     */
    public void addListSelectionListener(ListSelectionListener listener)
    {
        // The listener is added straight to the table's selection model, next to this panel's own
        // listener.
        deviceTable.getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Needs no selection, which is why updateActions never disables the add action; the window
     * refreshes only when the dialog returns ACCEPT.
     */
    public void createDevice() {
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();

        DeviceDialog dialog = new DeviceDialog(dmw);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        dmw.refresh();
    }

    public void removeDevices() {
        // getSelectedDevices has already shown an error dialog when it returns null, so this only
        // stops.
        DeviceList deviceList = getSelectedDevices("remove","RemoveDeviceErrorTitle");
        if (deviceList == null)
            return;
            
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        ActionDialog dialog = null;
        // A StaticGroup being shown is passed to the dialog along with the devices; for any other
        // group, or none, only the devices are passed.
        if( (currentGroup != null) && (currentGroup instanceof StaticGroup) )
            dialog = new DeviceRemoveDialog(dmw, deviceList, currentGroup);
        else
            dialog = new DeviceRemoveDialog(dmw, deviceList);
            
        // A cancelled dialog leaves the window unrefreshed.
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        dmw.refresh();
    }

    /**
     * Unlike the other actions, an empty selection is not an error here: it widens to every device
     * in the table's list. For example 0 selected of 12 listed sends one refresh event for all 12,
     * and an empty list sends nothing.
     */
    public void refreshDevices() {        

        DeviceList deviceList = getSelectedDeviceList();
        if(deviceList.size() == 0)
            deviceList = getDeviceList();    // no selection = refresh all.
        if(deviceList.size() == 0)
            return;
        
        // The message key and the event built from the list travel together to sendCommand under
        // the "RefreshServer" name.
        ActionCommandInfo aci = new ActionCommandInfo("RefreshDevicePropMsg", 
                ActionCommandEventFactory.createRefreshDevicePropEvent(deviceList));
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        dmw.sendCommand("RefreshServer", aci);
    }

    /**
     * The same filter window and panel are reused on every call.
     */
    public void filterDevices() {
        filterWindow.run();
    }

    /**
     * After an accepted dialog this, reset, disconnect, redirect, restrict and connect call
     * refresh with 5000; remove and the group commands call refresh with no argument.
     */
    public void rebootDevices() {        
        DeviceList deviceList = getSelectedDevices("reboot","RebootDialogErrorTitle");
        if(deviceList == null)
            return;
                    
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        RebootDialog dialog = new RebootDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        
        dmw.refresh(5000);
    }

    /**
     * Firmware updates need two checks before the dialog opens: a non-empty selection and a
     * selection of a single device type.
     */
    public void updateDevices() {        
        DeviceList deviceList = getSelectedDevices("update firmware","UpdateFirmwareErrorTitle");
        if(deviceList == null)
            return;
        // A selection that mixes device types is rejected with an error dialog and no firmware
        // dialog is shown.
        if(!deviceList.isSingleDeviceType()) {
            JOptionPane.showMessageDialog(this, 
                    ConfigResource.getUiRbString("UpdateFirmwareOneDeviceTypeErrorMsg"), 
                    ConfigResource.getUiRbString("UpdateFirmwareErrorTitle"), JOptionPane.ERROR_MESSAGE);
               return;
        }
            
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        UpdateFirmwareDialog dialog = new UpdateFirmwareDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;


    }

    /**
     * Same pattern as reboot: selection check, dialog, and refresh(5000) only on ACCEPT.
     */
    public void resetDevices() {        
        DeviceList deviceList = getSelectedDevices("restore factory defaults","FactoryResetDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        FactoryResetDialog dialog = new FactoryResetDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        
        dmw.refresh(5000);
    }

    /**
     * Bound to devicePropertiesAction, which is also the default action, so a double-click runs
     * it; it opens a BaseWindow named "ConfigDevice" for the selection and lets
     * DeviceCommandException pass to the caller.
     */
    public void configDevices() throws DeviceCommandException {        
        DeviceList deviceList = getSelectedDevices("configure","ConfigDeviceErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        
        BaseWindow bw = new BaseWindow(dmw, "ConfigDevice", deviceList);
        bw.run();    
    }

    /**
     * Backup, restore, export and import only run their dialog for the selection; nothing follows
     * an accepted dialog.
     */
    public void backupDevices() {        
        DeviceList deviceList = getSelectedDevices("backup settings","BackupDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        BackupDialog dialog = new BackupDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;    
    }

    public void restoreDevices() {        
        DeviceList deviceList = getSelectedDevices("restore settings","RestoreDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        RestoreDialog dialog = new RestoreDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
    }

    public void exportDevices() {        
        DeviceList deviceList = getSelectedDevices("export settings","ExportDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        ExportDialog dialog = new ExportDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
    }

    public void importDevices() {        
        DeviceList deviceList = getSelectedDevices("import settings","ImportDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        ImportDialog dialog = new ImportDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
    }

    /**
     * Same pattern as reboot, with the "disconnect" verb in the selection error.
     */
    public void disconnectDevices() {        
        DeviceList deviceList = getSelectedDevices("disconnect","DisconnectDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        DisconnectDialog dialog = new DisconnectDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        
        dmw.refresh(5000);
    }

    /**
     * Same pattern as reboot, with the "redirect" verb in the selection error.
     */
    public void redirectDevices() {        
        DeviceList deviceList = getSelectedDevices("redirect","RedirectDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        RedirectDialog dialog = new RedirectDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        
        dmw.refresh(5000);
    }
    
    /**
     * Same pattern as reboot, with the "restrict" verb in the selection error.
     */
    public void restrictDevices() {        
        DeviceList deviceList = getSelectedDevices("restrict","RestrictDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        RestrictDialog dialog = new RestrictDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        
        dmw.refresh(5000);
    }

    /**
     * Same pattern as reboot, with the "connect" verb in the selection error.
     */
    public void connectDevices() {        
        DeviceList deviceList = getSelectedDevices("connect","ConnectDialogErrorTitle");
        if(deviceList == null)
            return;
        
        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        ConnectDialog dialog = new ConnectDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        
        dmw.refresh(5000);
    }

    public void showDeviceProperties() {
        DeviceList deviceList = getSelectedDevices("configure","ConfigWindowErrorTitle");
        if(deviceList == null)
            return;

        DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
        DevicePropertiesDialog dialog = new DevicePropertiesDialog(dmw, deviceList);
        if(dialog.run() != BaseDialog.ACCEPT)
            return;
        
    }
    
    /**
     * groupLabel is the path string a copy menu item was built with by getDeviceCopyMoveMenu.
     * Returns silently when nothing is selected, when there is no group list, or when the path
     * names no StaticGroup; otherwise it sends one add command and refreshes.
     */
    public void copyGroupDevices(String groupLabel) {
        DeviceList deviceList = getSelectedDeviceList();            
        if(deviceList.size() == 0)
            return;
        
        GroupList groupList = Connectware.getConnectware().getGroupManager().getGroupList();
        if( (groupList == null) || (groupList.size() == 0) )
            return;

        Group copyToGroup = groupList.findGroup(groupLabel);
        if( (copyToGroup != null ) && (copyToGroup instanceof StaticGroup) ) {
            ActionCommandInfo aci = new ActionCommandInfo("AddGroupDeviceActionMsg", 
                    ActionCommandEventFactory.createAddGroupDeviceEvent(deviceList, copyToGroup));
            DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
            dmw.sendCommand("CopyGroupDevice", aci);
            dmw.refresh();
        }
    }
    
    /**
     * Moving needs the shown group to be a StaticGroup as the source, in addition to the checks
     * copyGroupDevices makes on the target.
     */
    public void moveGroupDevices(String groupLabel) {
        DeviceList deviceList = getSelectedDeviceList();            
        if(deviceList.size() == 0)
            return;
        
        if( (currentGroup == null) || ! (currentGroup instanceof StaticGroup) )
            return;
        
        GroupList groupList = Connectware.getConnectware().getGroupManager().getGroupList();
        if( (groupList == null) || (groupList.size() == 0) )
            return;

        Group moveToGroup = groupList.findGroup(groupLabel);
        if( (moveToGroup != null ) && (moveToGroup instanceof StaticGroup) ) {
            
            // remove devices from current group.
            ActionCommandInfo removeCommandInfo = new ActionCommandInfo("RemoveGroupDeviceActionMsg", 
                    ActionCommandEventFactory.createRemoveGroupDeviceEvent(deviceList, currentGroup));
            
            // add devices to selected group.
            ActionCommandInfo addCommandInfo = new ActionCommandInfo("AddGroupDeviceActionMsg", 
                    ActionCommandEventFactory.createAddGroupDeviceEvent(deviceList, moveToGroup));
  
            DeviceManagementWindow dmw = DeviceManagementWindow.getInstance();
            // Both commands go in one sendCommands call, removal from the current group placed
            // before addition to the target.
            dmw.sendCommands("MoveGroupDevice", new ActionCommandInfo[] {removeCommandInfo, addCommandInfo});
            dmw.refresh();
        }
    }
    
    /**
     * Helper method that sets up and shows the menus for this device table panel.
     */
    @SuppressWarnings("unchecked")
    protected void setupMenusAndToolbars()
    {
        try
        {
            // Each action gets a resource key, this panel as target and the name of the panel
            // method it runs; for example "RemoveDeviceServer" runs removeDevices and
            // "DeviceProperties" runs configDevices.
            addDeviceAction = new ConfigAction("AddDevice", this, "createDevice");
            removeDeviceAction = new ConfigAction("RemoveDeviceServer", this, "removeDevices");
            filterDevicesAction = new ConfigAction("FilterDevices", this, "filterDevices");
            refreshDevicesAction = new ConfigAction("RefreshDevices", this, "refreshDevices");
            rebootDevicesAction= new ConfigAction("RebootDevices", this, "rebootDevices"); 
            updateDevicesAction = new ConfigAction("UpdateDevices", this, "updateDevices");
            resetDevicesAction  = new ConfigAction("ResetFactoryDevices", this, "resetDevices");
            backupDevicesAction = new ConfigAction("BackupDevices", this, "backupDevices");
            restoreDevicesAction = new ConfigAction("RestoreDevices", this, "restoreDevices");
            exportDevicesAction = new ConfigAction("ExportDevices", this, "exportDevices");
            importDevicesAction = new ConfigAction("ImportDevices", this, "importDevices");
            connectDevicesAction = new ConfigAction("ConnectDevices", this, "connectDevices");
            disconnectDevicesAction = new ConfigAction("DisconnectDevices", this, "disconnectDevices");
            redirectDevicesAction = new ConfigAction("RedirectDevices", this, "redirectDevices");
            restrictDevicesAction = new ConfigAction("RestrictDevices", this, "restrictDevices");
            devicePropertiesAction = new ConfigAction("DeviceProperties", this, "configDevices");

        }
        catch (Exception e)
        {
            // A failure here is only printed, and the remaining setup below still runs.
            e.printStackTrace();
        }

        // Two separate calls build two menu trees, because a Swing component can have only one
        // parent and so one menu cannot sit in both the menubar and the popup.
        this.deviceMenu = createDeviceMenu();
        this.popupMenu = createDeviceMenu().getPopupMenu();
        // Double-click therefore runs configDevices through devicePropertiesAction.
        this.defaultAction = devicePropertiesAction;

        // Only four actions get toolbar buttons; the rest are reachable through the menus alone.
        menuBarPanel.addMenu(new JButton(filterDevicesAction));
        menuBarPanel.addMenu(new JButton(removeDeviceAction));
        menuBarPanel.addMenu(new JButton(refreshDevicesAction));
        menuBarPanel.addMenu(new JButton(devicePropertiesAction));

        // update the actions.
        updateActions();
    }

    /**
     * The copy and move submenus are final so the anonymous popup listener can fill them each time
     * the menu opens and empty them when it closes, which keeps their group tree current with the
     * group list.
     */
    protected JMenu createDeviceMenu() {
        final JMenu copyMenu; 
        final JMenu moveMenu; 

        // create devices menu.
        JMenu deviceMenu = new JMenu(ConfigResource.getUiRbString("DeviceMenu"));
        String mnemonic = ConfigResource.getUiRbString("DeviceMnemonic");
        // A mnemonic is set only when the looked-up string differs from its key, so a lookup that
        // yields the key itself leaves the menu without one; the same check guards the other three
        // menus.
        if (!mnemonic.equals("DeviceMnemonic"))
            deviceMenu.setMnemonic(mnemonic.charAt(0));
        deviceMenu.add(addDeviceAction);
        deviceMenu.add(removeDeviceAction);
        deviceMenu.addSeparator();
        deviceMenu.add(refreshDevicesAction);
        deviceMenu.add(filterDevicesAction);

        // create admin devices menu.
        JMenu adminDevicesMenu = new JMenu(ConfigResource.getUiRbString("AdminDevicesMenu"));
        mnemonic = ConfigResource.getUiRbString("AdminDevicesMnemonic");
        if (!mnemonic.equals("AdminDevicesMnemonic"))
            adminDevicesMenu.setMnemonic(mnemonic.charAt(0));
        adminDevicesMenu.add(rebootDevicesAction);
        adminDevicesMenu.add(updateDevicesAction);
        adminDevicesMenu.add(resetDevicesAction);
        adminDevicesMenu.addSeparator();
        adminDevicesMenu.add(backupDevicesAction);
        adminDevicesMenu.add(restoreDevicesAction);
        adminDevicesMenu.addSeparator();
        adminDevicesMenu.add(exportDevicesAction);
        adminDevicesMenu.add(importDevicesAction);
        adminDevicesMenu.addSeparator();
        adminDevicesMenu.add(connectDevicesAction);
        adminDevicesMenu.add(disconnectDevicesAction);
        adminDevicesMenu.add(redirectDevicesAction);
        adminDevicesMenu.add(restrictDevicesAction);
        // The admin submenu is nested inside the device menu, after the add, remove, refresh and
        // filter items.
        deviceMenu.add(adminDevicesMenu);
        deviceMenu.addSeparator();
        
        copyMenu = new JMenu(ConfigResource.getUiRbString("CopyDevicesMenu"));
        mnemonic = ConfigResource.getUiRbString("CopyDevicesMnemonic");
        if (!mnemonic.equals("CopyDevicesMnemonic"))
            copyMenu.setMnemonic(mnemonic.charAt(0));
        deviceMenu.add(copyMenu);
        
        moveMenu = new JMenu(ConfigResource.getUiRbString("MoveDevicesMenu"));
        mnemonic = ConfigResource.getUiRbString("MoveDevicesMnemonic");
        if (!mnemonic.equals("MoveDevicesMnemonic"))
            moveMenu.setMnemonic(mnemonic.charAt(0));
        deviceMenu.add(moveMenu);
        
        deviceMenu.addSeparator();
        deviceMenu.add(devicePropertiesAction);
        
        // need to remove menus on popup un-visible.
        deviceMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            // Emptying both submenus on close lets the next open rebuild them from scratch instead
            // of appending a second copy of the group tree.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                copyMenu.removeAll();
                moveMenu.removeAll();
            }

            // With no selection or no shown group both submenus are disabled. Otherwise copy is
            // filled with static groups and move is filled only when the shown group is a
            // StaticGroup; each is enabled only if it got items, so a non-static group with 3
            // devices selected gives a filled copy menu and a disabled move menu.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            
                // check if copy/move menus should be enabled or disabled.
                if( (getSelectedDeviceCount() == 0) || (currentGroup == null) ) {
                    copyMenu.setEnabled(false);
                    moveMenu.setEnabled(false);
                } else {
                    GroupList groupList = Connectware.getConnectware().getGroupManager().getGroupList();
                      
                    // add copy devices to group menu.
                    getDeviceCopyMoveMenu(groupList, copyMenu, false);
                    copyMenu.setEnabled(copyMenu.getItemCount() > 0);
                    
                    // add move devices to group menu if parent is static.
                    if( currentGroup instanceof StaticGroup )
                        getDeviceCopyMoveMenu(groupList, moveMenu, true);
                    moveMenu.setEnabled(moveMenu.getItemCount() > 0);  
                }
            }
            
        });
        
        return deviceMenu;
    }

    /**
     * Walks the group tree recursively and skips any group that is not a StaticGroup together with
     * its whole subtree. A group with children becomes a submenu whose first item is
     * "CopyDevicesHere" or "MoveDevicesHere", followed by a separator only when the recursion
     * added items; a group without children becomes a single item named after it.
     */
    protected void getDeviceCopyMoveMenu(GroupList groupList, JMenu parentMenu, boolean move) {
        JMenu groupMenu;
        ConfigAction deviceAction;
        GroupList children;
        Group group;
        String methodName;
        String label;
        boolean hasSubItems = false; 
        
        // get appropriate method and label.
        if( move ) {
            methodName = "moveGroupDevices";
            label = "MoveDevicesHere";
        } else {
            methodName = "copyGroupDevices";
            label = "CopyDevicesHere";
        }
            
        // check if group list was correctly filled up.
        if( (groupList == null) || (groupList.size() == 0) )
            return;
        
        // go through all the nodes in this list.
        for(int i=0; i < groupList.size(); i++) {
            // With static A holding static B and non-static C, A's submenu becomes the "here"
            // item, a separator and B; if C were A's only child, A's submenu would hold just the
            // "here" item.
            group = (Group)groupList.get(i);
            if( !(group instanceof StaticGroup) )
                continue;   // only allow copy or move to static group.
            children = group.getChildren();
            
            // add sub-items only if they are static groups.
            if(children.size() > 0) {
                groupMenu = new JMenu(group.getName());
                getDeviceCopyMoveMenu(children, groupMenu, move);
                
                // check if sub-nodes were added to menu.
                hasSubItems = groupMenu.getItemCount() > 0; 
                
                // add the 'devices here' menu item, followed by a separator if there are sub-items.
                try {
                    // The group's path, joined with "/", is the extra argument the action carries
                    // to the copy or move method, matching their single String parameter.
                    deviceAction = new ConfigAction(label, this, methodName, group.getGroupPathname("/"));
                    // The item for the group being shown is disabled, checked by identity, so
                    // devices cannot be copied or moved onto the group they are listed from.
                    deviceAction.setEnabled(group != currentGroup);
                    groupMenu.insert(deviceAction, 0);
                    if(hasSubItems)
                        groupMenu.insertSeparator(1);                    
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // The submenu is added even when it holds only the "here" item.
                parentMenu.add(groupMenu);
            } else {
                // add device action and don't enable the current group item.
                try {
                    deviceAction = new ConfigAction(group.getName(), this, methodName, group.getGroupPathname("/"));
                    deviceAction.setEnabled(group != currentGroup);
                    parentMenu.add(deviceAction);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each selection-dependent action is enabled exactly when at least one row is selected; add,
     * filter and refresh are not touched, so they stay enabled, and refresh falls back to all
     * devices.
     */
    protected void updateActions()
    {
        // obtain number of devices selected.
        int selectionCount = getSelectedDeviceCount();

        // update all actions to enable/disable accordingly.
        removeDeviceAction.setEnabled(selectionCount > 0);
        devicePropertiesAction.setEnabled(selectionCount > 0);
        rebootDevicesAction.setEnabled(selectionCount > 0);
        updateDevicesAction.setEnabled(selectionCount > 0);
        resetDevicesAction.setEnabled(selectionCount > 0);
        backupDevicesAction.setEnabled(selectionCount > 0);
        restoreDevicesAction.setEnabled(selectionCount > 0);
        exportDevicesAction.setEnabled(selectionCount > 0);
        importDevicesAction.setEnabled(selectionCount > 0);
        disconnectDevicesAction.setEnabled(selectionCount > 0);
        redirectDevicesAction.setEnabled(selectionCount > 0);
        connectDevicesAction.setEnabled(selectionCount > 0);
        restrictDevicesAction.setEnabled(selectionCount > 0);
    }

    /**
     * Returns the selected devices, or null after showing a modal error. The message is built from
     * the verb and the title from the resource key; for example "reboot" yields "Error: You must
     * select one or more devices to reboot."
     */
    public DeviceList getSelectedDevices(String action, String title) {
        DeviceList deviceList = getSelectedDeviceList();            
        if(deviceList.size() == 0) {
            JOptionPane.showMessageDialog(this,
                    "<html>" + "Error: You must select one or more devices to " + action + ".</html>",
                    ConfigResource.getUiRbString(title),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return deviceList;
    }
    
    protected void loadProfile(String profileName) {
        // The selection is captured before the table loads the profile and set back afterwards, so
        // the same devices are selected again.
        DeviceList list = deviceTable.getSelectedDeviceList();
        deviceTable.loadProfile(profileName);
        deviceTable.setSelectedDeviceList(list);
    }
    
    protected void saveProfile(String profileName) {
        deviceTable.saveProfile(profileName);
    }

    //  LISTENER METHODS

    /**
     * Invoked when the mouse is clicked.  This will check for a left-button
     * double click which will trigger the default action, or a right-button
     * click which will show the popupMenu
     */
    public void mouseClicked(MouseEvent e)
    {
        // A left double-click runs the default action; a right click opens the popup.
        if (e.getButton()==MouseEvent.BUTTON1)
        {
            if (e.getClickCount() == 2 && this.defaultAction != null)
            {
                try {
                    // The default action runs only when devices are selected, with a null event,
                    // and any exception it throws is printed rather than passed on.
                    if(this.deviceTable.getSelectedDeviceList().size() > 0)
                        this.defaultAction.actionPerformed(null);
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
        else if (e.getButton()==MouseEvent.BUTTON3)
        {
            if (this.popupMenu == null)
                return;
            // The row under the pointer replaces the selection only when it is not already
            // selected, so right-clicking inside a multi-row selection keeps it; a point outside
            // any row (-1) leaves the selection as it is.
            int row = deviceTable.rowAtPoint(new Point(e.getX(),e.getY()));
            if (row >= 0 && !deviceTable.isRowSelected(row))
            {
                deviceTable.clearSelection();
                deviceTable.addRowSelectionInterval(row, row);
            }

            // The popup opens on the table two pixels below the pointer.
            this.popupMenu.show(this.deviceTable, e.getX(), e.getY()+2);
        }

    }

    public void mouseEntered(MouseEvent e)
    {}

    public void mouseExited(MouseEvent e)
    {}

    public void mousePressed(MouseEvent e)
    {}

    public void mouseReleased(MouseEvent e)
    {}

    /**
     * Called when a list-selection event occurs.  This will enable and
     * disable the action menus accordingly.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // Any selection change re-evaluates which actions are enabled.
        updateActions();
    }

    public void deviceAdded(final DeviceEvent event)
    {
        // Events come on the command thread; the table and its list change on the event thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            // The same call is re-posted onto the event dispatch thread with the same event, and
            // this invocation stops, so the body below always runs on that thread.
            SwingUtilities.invokeLater(new Runnable() { public void run() { deviceAdded(event); } });
            return;
        }
        DeviceList deviceList = Connectware.getConnectware().getDeviceManager().getDeviceList();
        if(deviceList == null)
            return;

        // Only when all devices are shown does the table take the full list; other groups keep
        // their own list, while the filter panel always gets the full list.
        if( (currentGroup != null) && (currentGroup instanceof AllDeviceGroup) )
            setDeviceList(deviceList);

        filterPanel.setDeviceList(deviceList);
    }

    public void deviceRemoved(final DeviceEvent event)
    {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() { public void run() { deviceRemoved(event); } });
            return;
        }
        // An event without a device list is ignored.
        if(event.getDeviceList() == null)
            return;
        
        // Each removed device is taken out of the table's current list, which is then set back so
        // the table redraws and the actions are re-evaluated.
        DeviceList deviceList = getDeviceList();
        for(int i=0; i < event.getDeviceList().size(); i++)
            deviceList.remove(event.getDeviceList().get(i));
        setDeviceList(deviceList);

        // Here the filter panel gets the table's list rather than the device manager's full list.
        filterPanel.setDeviceList(deviceList);
    }

    /**
     * Settings and state change events are not acted on by this panel.
     */
    public void deviceSettingsChanged(DeviceSettingsChangeEvent event)
    {}

    public void deviceStateChanged(DeviceStateChangeEvent event)
    {}
    
    public void deviceChanged(final DeviceEvent event)
    {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() { public void run() { deviceChanged(event); } });
            return;
        }
        if(event.getDeviceList() == null)
            return;
        
        // Any change event with a device list triggers a full refresh of both the table and the
        // filter panel.
        refresh();
    }

    /**
     * Registry change events are not acted on by this panel.
     */
    public void deviceRegistryChanged(DeviceRegistryChangeEvent event)
    {}

} // end class DeviceTablePanel
