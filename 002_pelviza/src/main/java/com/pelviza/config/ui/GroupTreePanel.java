/*
 * Shows a GroupTree in a scrolling menu-bar panel and keeps it in step with the group, device,
 * ZigBee and local-map managers, which it subscribes to on construction. Manager events become
 * tree updates or full refreshes queued on the AWT event thread. Items added to a group in the
 * tree are turned into a command sent through DeviceManagementWindow. A right-click picks a menu
 * handler by the type of the clicked node and loads it with that node's context. It then passes a
 * runnable that restores the handler's earlier context once the popup is done.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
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
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.core.LocalMapEvent;
import com.pelviza.config.core.LocalMapListener;
import com.pelviza.config.core.ZigbeeEvent;
import com.pelviza.config.core.ZigbeeListener;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.VetoableChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * GroupTreePanel implements a panel for displaying a group tree.
 */
public class GroupTreePanel
    extends JPanel
    implements MouseListener, TreeSelectionListener, GroupListener,
               GroupTreeItemListener, DeviceListener, LocalMapListener, ZigbeeListener
{
    /**
     * The tree whose nodes, selection and listeners this panel manages; most public getters and
     * setters delegate straight to it.
     */
    protected GroupTree groupTree;
    
    protected MenuBarPanel menuBarPanel;
    
    /**
     * These are built only by setupMenusAndToolbars when a group menu handler is present, so they
     * stay null until then.
     */
    private ConfigAction addGroupAction;
    private ConfigAction removeGroupAction;
    private ConfigAction refreshListsAction;
    
    /**
     * These are optional handlers consulted by mouseClicked; while a handler is null, right-clicks
     * on that kind of node show no menu.
     */
    protected GroupMenuHandler groupMenuHandler;
    protected DeviceMenuHandler deviceMenuHandler;
    protected LocalMapMenuHandler localMapMenuHandler;
    protected ZigbeeNodeMenuHandler zigbeeNodeMenuHandler;
    
    public GroupTreePanel()
    {
        this(new GroupTree());
    }

    public GroupTreePanel(GroupTree tree)
    {
        // The panel registers with the four managers so that their callbacks below reach it, and
        // it reads the initial group list from the group manager.
        GroupList groupList = Connectware.getConnectware().getGroupManager().getGroupList();
        Connectware.getConnectware().getGroupManager().addListener(this);   // To receive group events
        Connectware.getConnectware().getDeviceManager().addListener(this);  // To receive device events
        Connectware.getConnectware().getZigbeeManager().addListener(this);  // To receive zigbee node events
        Connectware.getConnectware().getLocalMapManager().addListener(this);  // To receive local map events

        // A null tree argument falls back to a new default GroupTree, just as the no-argument
        // constructor does.
        if (tree != null) {
            groupTree = tree;
        } else {
            groupTree = new GroupTree();
        }
        // The panel hooks into the tree for clicks, selection changes and item additions before
        // the group list is loaded into it.
        groupTree.addMouseListener(this);
        groupTree.getSelectionModel().addTreeSelectionListener(this);
        groupTree.addListener(this);
        groupTree.setGroupList(groupList);
        // Selects the first row so that a selection exists from the start.
        groupTree.setSelectionInterval(0, 0);
        
        JScrollPane treePane = new JScrollPane(groupTree);

        menuBarPanel = new MenuBarPanel("Groups", treePane);
        
        // No group menu handler can be set yet at this point, so this call adds no buttons; they
        // appear once setGroupMenuHandler is called.
        setupMenusAndToolbars();
        
        setLayout(new BorderLayout());
        add(menuBarPanel, BorderLayout.CENTER);
    }

    public GroupTree getGroupTree()
    {
        return groupTree;
    }
    
    public Device getSelectedDevice()
    {
        return groupTree.getSelectedDevice();
    }
    
    public Group getSelectedGroup()
    {
        return groupTree.getSelectedGroup();
    }
    
    public void setSelectedGroup(Group g)
    {
        groupTree.setSelectedGroup(g);
    }

    public GroupList getGroupList()
    {
        return groupTree.getGroupList();
    }

    public void setGroupList(GroupList groupList)
    {
        groupTree.setGroupList(groupList);
    }
    public void refresh()
    {
        // Shows a wait cursor while the tree is rebuilt on the calling thread.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        groupTree.refresh();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Sets the handler for the Group menu.  By default there is none.
     * 
     * @param handler The Group menu handler.
     */
    public void setGroupMenuHandler(GroupMenuHandler handler)
    {
        // Unlike the other handler setters, this one rebuilds the toolbar, because the Add, Remove
        // and Refresh buttons exist only with a group handler.
        groupMenuHandler = handler;
        setupMenusAndToolbars();
    }
    
    /**
     * Sets the handler for the Device menu.  By default there is none.
     * 
     * @param handler The Device menu handler.
     */
    public void setDeviceMenuHandler(DeviceMenuHandler handler)
    {
        deviceMenuHandler = handler;
    }
    
    /**
     * Sets the handler for the LocalMap menu.  By default there is none.
     * 
     * @param handler The LocalMap menu handler.
     */
    public void setLocalMapMenuHandler(LocalMapMenuHandler handler)
    {
        localMapMenuHandler = handler;
    }
    
    /**
     * Sets the handler for the ZigbeeNode menu.  By default there is none.
     * 
     * @param handler The ZigbeeNode menu handler.
     */
    public void setZigbeeNodeMenuHandler(ZigbeeNodeMenuHandler handler)
    {
        zigbeeNodeMenuHandler = handler;
    }
    
    public void addGroupTreeItemListener(GroupTreeItemListener listener)
    {
        groupTree.addListener(listener);
    }
    
    /**
     * The cast needs the tree's selection model to be a GroupTreeSelectionModel, or a
     * ClassCastException is thrown.
     */
    public void addGroupTreeSelectionVetoListener(VetoableChangeListener listener)
    {
        ((GroupTreeSelectionModel)groupTree.getSelectionModel()).addSeletionChangedVetoListener(listener);
    }
    
    public void addTreeSelectionListener(TreeSelectionListener listener)
    {
        groupTree.getSelectionModel().addTreeSelectionListener(listener);
    }
    
    protected void setupMenusAndToolbars()
    {
        try {
            // Each call with a handler set creates three new actions and appends three more
            // buttons. The refresh action targets refreshLists on DeviceManagementWindow rather
            // than the handler. Any exception while building them is printed and swallowed, which
            // leaves the buttons out.
            if (groupMenuHandler != null) {
                addGroupAction = new ConfigAction("AddGroup", groupMenuHandler, "addGroup");
                removeGroupAction = new ConfigAction("RemoveGroup", groupMenuHandler, "removeGroup");
                refreshListsAction = new ConfigAction("RefreshLists",
                                                      DeviceManagementWindow.getInstance(),
                                                      "refreshLists");

                menuBarPanel.addMenu(new JButton(addGroupAction));
                menuBarPanel.addMenu(new JButton(removeGroupAction));
                menuBarPanel.addMenu(new JButton(refreshListsAction));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void loadProfile(String profileFile)
    {
        groupTree.loadProfile(profileFile);
        // Re-checks the remove action against whatever is selected after the tree has applied the
        // profile.
        updateActions();
    }
    
    protected void saveProfile(String profileFile)
    {
        groupTree.saveProfile(profileFile);
    }
    
    public void updateActions()
    {
        Object obj = groupTree.getSelectedObject();
        // Example: selecting an ordinary group enables Remove, while selecting the all-devices
        // group, a device, a map or nothing disables it. The handler check guards
        // removeGroupAction, which is null when there is no handler.
        boolean valid = (obj instanceof Group);
        if (groupMenuHandler != null) {
            removeGroupAction.setEnabled(valid && !(obj instanceof AllDeviceGroup));
        }
    }
    
    public void valueChanged(TreeSelectionEvent e)
    {
        updateActions();
    }
    
    public void mouseClicked(MouseEvent e)
    {
        // Only the right button (BUTTON3) opens a popup here.
        if (e.getButton() == MouseEvent.BUTTON3) {
            GroupTreeNode selNode = null;
            Object selObject = null;
            // A click on empty space yields no path, which leaves selNode and selObject null. That
            // case enters the group branch with a null group, so the group menu still shows.
            TreePath path = groupTree.getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                selNode = (GroupTreeNode)path.getLastPathComponent();
                selObject = selNode.getUserObject();
            }
            if ((selObject == null || selObject instanceof Group) && groupMenuHandler != null) {
                final GroupTreeNode actionNode = selNode;
                // Every branch follows the same order: mark the node actionable so it is drawn
                // highlighted, save the handler's current context, set the context for the clicked
                // item, and show the popup with postMenu. postMenu then clears the highlight and
                // restores the saved context.
                groupTree.setActionableNode(actionNode, true);
                final Group saveGroup = groupMenuHandler.getGroup();
                Runnable postMenu = new Runnable()
                {
                    public void run() {
                        groupTree.setActionableNode(actionNode, false);
                        groupMenuHandler.setGroup(saveGroup);
                    }
                };
                groupMenuHandler.setGroup(selNode != null ? selNode.getGroup() : null);
                // The popup is placed two pixels below the pointer.
                groupMenuHandler.showPopupMenu(groupTree, e.getX(), e.getY() + 2, postMenu);
            }
            else if (selObject instanceof LocalMap && localMapMenuHandler != null) {
                final GroupTreeNode actionNode = selNode;
                groupTree.setActionableNode(actionNode, true);
                final Group saveGroup = localMapMenuHandler.getGroup();
                final LocalMap saveLocalMap = localMapMenuHandler.getLocalMap();
                Runnable postMenu = new Runnable()
                {
                    public void run() {
                        groupTree.setActionableNode(actionNode, false);
                        localMapMenuHandler.setGroup(saveGroup);
                        localMapMenuHandler.setLocalMap(saveLocalMap);
                    }
                };
                // Only the local map is set before this menu is shown, yet postMenu restores both
                // the saved group and the saved local map.
                localMapMenuHandler.setLocalMap((LocalMap)selObject);
                localMapMenuHandler.showPopupMenu(groupTree, e.getX(), e.getY() + 2, postMenu);
            }
            else if (selObject instanceof Device && deviceMenuHandler != null) {
                final GroupTreeNode actionNode = selNode;
                groupTree.setActionableNode(actionNode, true);
                final DeviceList saveDeviceList = deviceMenuHandler.getDeviceList();
                final Group saveGroup = deviceMenuHandler.getGroup();
                Runnable postMenu = new Runnable()
                {
                    public void run() {
                        groupTree.setActionableNode(actionNode, false);
                        deviceMenuHandler.setGroup(saveGroup, false);
                        deviceMenuHandler.setDeviceList(saveDeviceList);
                    }
                };
                // The device's group context is its nearest Group ancestor, found by walking up
                // from the device node.
                GroupTreeNode groupNode = selNode.getParentGroupNode();
                deviceMenuHandler.setGroup(groupNode.getGroup(), false);
                // The handler gets the device's own device list rather than the single device.
                deviceMenuHandler.setDeviceList(((Device)selObject).getDeviceList());
                deviceMenuHandler.showPopupMenu(groupTree, e.getX(), e.getY() + 2, postMenu);
                
            }
            else if (selObject instanceof ZigbeeNode && zigbeeNodeMenuHandler != null) {
                final GroupTreeNode actionNode = selNode;
                groupTree.setActionableNode(actionNode, true);
                final ZigbeeNetwork savedZigbeeNetwork = zigbeeNodeMenuHandler.getZigbeeNetwork();
                final List     savedZigbeeNodes    = zigbeeNodeMenuHandler.getZigbeeNodes();
                final Group savedGroup = zigbeeNodeMenuHandler.getGroup();

                final Runnable postMenu = new Runnable()
                {
                    public void run() {
                        groupTree.setActionableNode(actionNode, false);
                        zigbeeNodeMenuHandler.setGroup(savedGroup);
                        zigbeeNodeMenuHandler.setZigbeeNodes(savedZigbeeNodes);
                        zigbeeNodeMenuHandler.setZigbeeNetwork(savedZigbeeNetwork);
                    }
                };
                
                // A ZigBee node gets a group context the same way as a device, plus its owning
                // network and the node itself. The saved node list is put back afterwards through
                // setZigbeeNodes.
                GroupTreeNode groupNode = selNode.getParentGroupNode();
                zigbeeNodeMenuHandler.setGroup(groupNode.getGroup());
                
                ZigbeeNode node = (ZigbeeNode)selObject;
                ZigbeeNetwork zigbeeNetwork = node.getOwningNetwork();
                zigbeeNodeMenuHandler.setZigbeeNetwork(zigbeeNetwork);
                zigbeeNodeMenuHandler.setZigbeeNode(node);

                zigbeeNodeMenuHandler.showPopupMenu(groupTree, e.getX(), e.getY() + 2, postMenu);
            }
        }
    }
    
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }
    
    /////////////////////////////////////////////////////////////////////////
    //   GroupListener overrides
    /////////////////////////////////////////////////////////////////////////
    public void groupAdded(GroupEvent e)
    {
        // The group list is captured before queuing, and the tree change runs later on the AWT
        // event thread through invokeLater, whatever thread delivered the event.
        final GroupList groupList = e.getGroupList();
        EventQueue.invokeLater
        (
            new Runnable() {
            public void run() {
                groupTree.addGroups(groupList);
            }});
    }
    
    public void groupRemoved(GroupEvent e)
    {
        // Removals are queued in the same way, so they apply in order with the other queued group
        // updates.
        final GroupList groupList = e.getGroupList();
        EventQueue.invokeLater
        (
            new Runnable() {
            public void run() {
                groupTree.removeGroups(groupList);
            }});
    }
    
    public void groupChanged(GroupEvent e)
    {
        final GroupList groupList = e.getGroupList();
        EventQueue.invokeLater
        (
            new Runnable() {
            public void run() {
                groupTree.groupsChanged(groupList);
            }});
    }

    /////////////////////////////////////////////////////////////////////////
    //   GroupTreeItemListener overrides
    /////////////////////////////////////////////////////////////////////////
    public void groupItemAdded(GroupTreeEvent evt)
    {
        // An addition with no group or no devices is ignored. Otherwise the tree is not changed
        // here: an AddGroupDevice command carrying the devices and the target group is sent
        // through DeviceManagementWindow.
        Group group = evt.getGroup();
        DeviceList deviceList = evt.getDeviceList();
        if (group == null || deviceList == null || deviceList.size() == 0) return;
        
        ActionCommandInfo info = new ActionCommandInfo("AddGroupDeviceActionMsg",
                ActionCommandEventFactory.createAddGroupDeviceEvent(deviceList, group));
        DeviceManagementWindow.getInstance().sendCommand("AddGroupDevice", info);
    }

    /////////////////////////////////////////////////////////////////////////
    //   DeviceListener overrides
    /////////////////////////////////////////////////////////////////////////

    public void deviceAdded(DeviceEvent e)
    {
    }

    /**
     * Device removals, like additions and settings, state and registry changes, are ignored here;
     * only deviceChanged acts.
     */
    public void deviceRemoved(DeviceEvent e)
    {
    }

    public void deviceChanged(DeviceEvent e)
    {
        // Only changes that carry a device list, and only while device sort directives are set,
        // trigger a refresh. With no directives the comparator treats every pair of devices as
        // equal, so a changed device cannot move.
        if (e.getDeviceList() == null)
            return;
        
        if (groupTree.isDeviceSorting())
        {
            EventQueue.invokeLater
            (
                new Runnable() {
                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    groupTree.refresh();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }});
        }
    }

    public void deviceSettingsChanged(DeviceSettingsChangeEvent e)
    {
    }

    public void deviceStateChanged(DeviceStateChangeEvent e)
    {
    }

    public void deviceRegistryChanged(DeviceRegistryChangeEvent e)
    {
    }
    
    @Override
    public void nodeAdded(ZigbeeEvent ev)
    {
        // Every ZigBee node addition, change or removal rebuilds the whole tree on the AWT event
        // thread, with a wait cursor shown while it runs.
        EventQueue.invokeLater
        (
            new Runnable() {
            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                groupTree.refresh();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }});
    }

    @Override
    public void nodeChanged(ZigbeeEvent ev0)
    {
        EventQueue.invokeLater
        (
            new Runnable() {
            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                groupTree.refresh();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }});
    }

    @Override
    public void nodeRemoved(ZigbeeEvent ev)
    {
        EventQueue.invokeLater
        (
            new Runnable() {
            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                groupTree.refresh();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }});
    }

    @Override
    public void localMapAdded(LocalMapEvent ev)
    {
        // Local map additions, changes and removals are handled like ZigBee node events, with a
        // full refresh.
        EventQueue.invokeLater
        (
                new Runnable() {
                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    groupTree.refresh();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }});
    }

    @Override
    public void localMapChanged(LocalMapEvent ev)
    {
        EventQueue.invokeLater
        (
                new Runnable() {
                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    groupTree.refresh();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }});
    }

    @Override
    public void localMapRemoved(LocalMapEvent ev)
    {
        EventQueue.invokeLater
        (
                new Runnable() {
                public void run() {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    groupTree.refresh();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }});
    }
}
