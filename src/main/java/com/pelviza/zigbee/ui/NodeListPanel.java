package com.pelviza.zigbee.ui;

import com.pelviza.descriptor.DescriptorManager;
import com.pelviza.fromconnectware.ConfigAction;
import com.pelviza.zigbee.ZigBeeManager;
import com.pelviza.zigbee.ZigBeeNode;
import com.pelviza.zigbee.ZigBeeUpdateListener;
import com.pelviza.zigbee.configuration.manifest.ManifestDevice;
import com.pelviza.zigbee.configuration.manifest.ManifestManager;
import com.pelviza.zigbee.configuration.manifest.ManifestNetwork;
import com.pelviza.zigbee.configuration.settings.Setting;
import com.pelviza.zigbee.configuration.settings.SettingsManager;
import com.pelviza.zigbee.serial.ZigBeeTimeoutException;
import com.pelviza.zigbee.utils.RciRequest;
import com.pelviza.zigbee.utils.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Shows discovered nodes both as a table and as a list and keeps the two in step; only one is on
 * screen, chosen by currentView.
 */
public class NodeListPanel 
extends JPanel 
implements ActionListener, ZigBeeUpdateListener, ListSelectionListener 
{

    //------------------------------------------------
    //CONSTANTS
    //------------------------------------------------
    public static final int LIST_VIEW  = 0;
    public static final int TABLE_VIEW = 1;

    //------------------------------------------------
    //FIELDS
    //------------------------------------------------
    private static Logger logger = Logger.getLogger(NodeListPanel.class.getName());
    private static final Color BUTTON_SELECTION_COLOR = new Color(50,200,50);
    /**
     * Read once from a throwaway JTable so the default selection colour can be restored after
     * selectNode changes it.
     */
    private static final Color NORMAL_SELECTION_COLOR = new JTable().getSelectionBackground();
    /**
     * Also used as a state flag: enableButtons only re-enables Discover while the button shows
     * exactly this text.
     */
    private static String DISCOVER_BUTTON_ENABLED_TEXT = "Discover";

    private ZigBeeManager manager;

    private EditSerialFrame editSerialFrame;

    private ProgressDialog progressDialog;

    // Set to true initially, then false after the first connect attempt
    private boolean firstConnectAttempt;

    private ManifestDevice manifestDevice;
    private ManifestNetwork manifestNetwork;

    //  GUI access to the action to enable/disable it as necessary
    private ConfigAction editComponent;

    //field to handle the table rendering of nodes
    // initialize the column names and model to be used.
    private String[] columnNames =
    {
            "Node ID"
            , "Network Address"
            , "Physical Address"
            , "Type"
            , "Device Type"
    };

    /**
     * Rows hold node ID, network address, physical address, type and device type in that order;
     * column 2 is the key used to find a node's row.
     */
    private UneditableDefaultTableModel model = 
            new UneditableDefaultTableModel(new String[0][0],columnNames);

    private JPanel contentPanel;        // Main content panel
    private JTable contentTable;        // Content table
    private JScrollPane scrollTable;    // Scroll panel for table
    private DetailedDeviceListPanel contentList;    
    private JScrollPane scrollList;
    private JPanel buttonPanel;         // Buttons panel for Node option buttons
    private JPanel nodeButtonPanel;     // Buttons panel for Node option buttons
    private JPanel settingsButtonPanel; // Buttons panel for Settings option buttons

    private JButton discoverButton;
    private JButton commissionNodeButton;
    private JButton editNodeButton; // Button for editing node settings
    private JButton editSerialButton; // Button for editing coordinator settings

    private EmptyBorder border;    // For internal padding only

    private int currentView = LIST_VIEW;
    //------------------------------------------------
    //CONSTRUCTORS
    //------------------------------------------------

    /**
     * Construct the Node List Panel for listing the nodes and affecting changes on them.
     *
     * @param manager The manager used to access the network
     * @param editComponent The edit action to enable/disable as necessary
     */
    public NodeListPanel(
            ZigBeeManager manager, 
            ConfigAction editComponent) {

        contentPanel = new JPanel();
        contentTable = new JTable(model);

        scrollTable = new JScrollPane(contentTable);
        contentList = new DetailedDeviceListPanel();
        scrollList = new JScrollPane(contentList);

        buttonPanel = new JPanel();

        // Panel for node buttons
        nodeButtonPanel = new JPanel();

        // Panel for settings buttons
        settingsButtonPanel = new JPanel();

        discoverButton = new JButton(DISCOVER_BUTTON_ENABLED_TEXT);
        commissionNodeButton = new JButton("Commission");
        editNodeButton = new JButton("Edit Node");
        editSerialButton = new JButton("Edit Serial");

        firstConnectAttempt = true;

        border = new EmptyBorder(6,6,0,6);

        this.manager = manager;
        this.editComponent = editComponent;

        // Registers this panel for node updates before the UI is built, so an update arriving now
        // may reach a panel not yet laid out.
        manager.setListener(this);

        initializeUserInterface();

    }

    private void initializeUserInterface() {

        contentPanel.setBorder(border);
        contentPanel.setLayout(new BorderLayout());

        contentTable.getSelectionModel().addListSelectionListener(this);
        contentTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        contentTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Widths match the five columnNames entries; getColumn throws if the column count changes
        // without these lines.
        contentTable.getColumnModel().getColumn(0).setPreferredWidth(75);
        contentTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        contentTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        contentTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        contentTable.getColumnModel().getColumn(4).setPreferredWidth(90);

        contentList.addListSelectionListener(this);

        // Only the starting view is placed here; setView swaps the content later.
        switch(currentView) {
        case LIST_VIEW:
            contentPanel.add(scrollList, BorderLayout.CENTER);
            break;
        case TABLE_VIEW:
            contentPanel.add(scrollTable, BorderLayout.CENTER);
            break;
        default:
            break;
        }

        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(nodeButtonPanel, BorderLayout.WEST);
        buttonPanel.add(settingsButtonPanel, BorderLayout.EAST);

        commissionNodeButton.addActionListener(this);
        commissionNodeButton.setEnabled(false);
        nodeButtonPanel.add(commissionNodeButton);

        discoverButton.addActionListener(this);
        discoverButton.setEnabled(false);    
        nodeButtonPanel.add(discoverButton);

        editNodeButton.addActionListener(this);
        editNodeButton.setEnabled(false);
        nodeButtonPanel.add(editNodeButton);

        editSerialButton.addActionListener(this);
        editSerialButton.setEnabled(false);

        this.setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        editSerialButton.setEnabled(false);
        return;
    }

    //*****************
    //Listener
    //*****************
    public void actionPerformed(ActionEvent event) {
        if(event.getSource() == discoverButton) {
            try {
                contentList.clear();
                // Both views are emptied first so nodes found by this discovery are added fresh
                // through refresh.
                model.setRowCount(0);

                enableButtons();
                manager.discover(0);
                // The text change below keeps enableButtons from turning Discover back on until
                // the countdown restores the text.
                discoverButton.setEnabled(false);
                discoverButton.setText("Discovering...");
                // Counts down on the button, then restores it once discovery time is over
                (new Thread() {

                    long waitTime = 0;
                    JButton discoverButton;
                    NodeListPanel panel;
                    // A start overload is used to hand values to the anonymous thread before it
                    // runs.
                    public void start(long waitTime, JButton discoverButton, NodeListPanel panel) {
                        this.waitTime = waitTime;
                        this.discoverButton = discoverButton;
                        this.panel = panel;
                        super.start();
                    }

                    public void run() {
                        // With 6000 this shows 6, 5 ... 1 once per second, then restores the
                        // button after about six seconds; an interrupt only cuts one sleep short.
                        while(waitTime > 0) {
                            // Called from this worker thread, not the Swing event thread.
                            discoverButton.setText("Discovering (" + (waitTime / 1000)+ ")");
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                logger.log(Level.WARNING,"Thread interrupted", e);
                            }
                            waitTime-=1000;
                        }
                        discoverButton.setText(DISCOVER_BUTTON_ENABLED_TEXT);
                        panel.enableButtons();
                    }
                }).start(ZigBeeManager.DISCOVER_TIMEOUT, discoverButton, this);
            } catch (IOException e) {
                logger.log(Level.WARNING, "Unable to do discovery", e);
            }
        }
        else if(event.getSource() == commissionNodeButton) {
            // Uses the profile chosen in commissionProfileSelection; enableButtons keeps this
            // button off until a node is selected and a device profile is set.
            applyPlanToDevice(getSelectedNode(), manifestDevice, manifestNetwork, false);
        }
        else if(event.getSource() == editSerialButton) {
            editSerialFrame.setVisible(true);

        }
        else if(event.getSource() == editNodeButton || event.getSource() instanceof JMenuItem) {

            // Edit Discoverable Node Frame
            new EditNodeFrame((Frame)this.getTopLevelAncestor(), 
                    manager,
                    getSelectedNode()
                    );
        }
    }

    /**
     * Stores the manifest profile to apply on the next commission and re-evaluates the buttons,
     * which need a non-null device.
     */
    public void commissionProfileSelection(ManifestDevice device, ManifestNetwork network) {
        manifestDevice = device;
        manifestNetwork = network;
        enableButtons();

    }
    //************************
    //Methods
    //************************

    /**
     * removeNode(ZigBeeNode)
     *  removes a node from the network by removing it from the models
     *   of the table and the list view.
     *
     *  @param node The node to remove
     */
    public void removeNode(ZigBeeNode node) {
        //To remove a node from the table, have to do it based on some key value,
        //which is the node's physical address
        String physAddress = Utilities.getHexString(node.getSerialNumber(), ":");

        // If several rows share the address, the last matching row is removed.
        int rowNum = -1;

        for(int i=0; i < model.getRowCount(); i++) {
            if(model.getValueAt(i, 2).equals(physAddress)) {
                rowNum = i;
            }
        }

        //remove it from the model as necessary
        if(rowNum >= 0) {
            //remove the row from the model
            model.removeRow(rowNum);
        }
        //remove from the nodes list
        contentList.removeNode(node);

        return;
    }

    /**
     * editSelectedNode()
     *   launches an edit node frame for the currently selected node.
     *   if there isn't one, the button should be disabled.
     */
    public void editSelectedNode() {
        new EditNodeFrame((Frame)this.getTopLevelAncestor(), 
                manager,
                getSelectedNode()
        );
    }

    //*****************
    //Listener
    //*****************

    /**
     * refresh(ZigBeeNode) method.
     *   Properties of the node have been updated, need to refresh the 
     *   table and list to reflect the new values
     *
     * @param updatedNode The ZigBeeNode that is being refreshed in the table/list
     */
    public void refresh(ZigBeeNode updatedNode) {

        //if the row is -1, there is no (or an invalid) row currently selected;
        // remember it so the selection can be restored after the update
        int selectedRow = contentTable.getSelectedRow();

        //refresh the table
        //To remove a node from the table, have to do it based on 
        //some key value, which is an exposed ZigBee point (the Physical address)
        String physAddress = 
                Utilities.getHexString(updatedNode.getSerialNumber(), ":");

        //determine if the node is already in the table
        int rowNum = -1;

        for(int i=0; i < model.getRowCount(); i++) {
            if(model.getValueAt(i, 2).equals(physAddress)) {
                rowNum = i;
            }
        }

        // Decodes the node ID bytes with the platform default charset.
        String nodeID = new String(updatedNode.getNodeID());
        String netAddress = 
                Utilities.getHexString(updatedNode.getNetworkAddress(), ":");

        // Zero means "Dev Board", so a node without a DD attribute is also shown as "Dev Board".
        int deviceDesignator = 0x0000;
        if(updatedNode.hasAttribute("DD")) {
            byte[] dd = updatedNode.getAttribute("DD");
            // Java sign-extends bytes, so any byte of 0x80 or more makes the value negative; for
            // example {0xFF, 0xFF} gives -1 and shows "No DD Value", and a low byte over 0x7F
            // overwrites the high byte through the OR.
            deviceDesignator = 
                    (dd[0]<< 8) | 
                    (dd[1]);   
        }

        String deviceType = "Generic";
        // Values not listed keep the label "Generic".
        switch(deviceDesignator) {
        case -1:
            deviceType = "No DD Value";
            break;
        case 0x0000:
            deviceType = "Dev Board";
            break;
        case 0x0001:
            deviceType = "1-Wire Sensor";
            break;
        case 0x0002:
            deviceType = "Digital I/O";
            break;
        case 0x0003:
            deviceType = "RS-232 Adapter";
            break;
        }

        String type = updatedNode.getType().toString();
        String[] rowData = {nodeID, netAddress, physAddress, deviceType, type};

        if (rowNum >= 0) {
            // Replacing in place keeps row order, so the saved selectedRow still points at the
            // same node.
            model.removeRow(rowNum);
            model.insertRow(rowNum, rowData);
        } else {
            model.addRow(rowData);
        }

        contentList.updateNode(updatedNode);

        //if a row was selected before, reselect it
        if(selectedRow >= 0) {
            // Restores the selection by index, as removeRow above clears the selection of that
            // row.
            contentTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
        }
    }

    //*****************
    //Listener
    //*****************
    /**
     * Selects a node on both the list and the table.
     * 
     * @param node The node to be selected
     */
    public void selectNode(ZigBeeNode node) {

        //check first to see if the node still exists in the table
        for(int i=0; i < contentTable.getRowCount(); i++) {
            if(contentTable.getValueAt(i, 2).equals(Utilities.getHexString(node.getSerialNumber(), ":"))) {
                //the Node is still in the table, select it.            
                contentTable.getSelectionModel().setSelectionInterval(i, i);
                // A distinct colour marks a selection made from code; valueChanged puts back the
                // normal colour on the next table selection event.
                contentTable.setSelectionBackground(BUTTON_SELECTION_COLOR);

            }

        }

        contentList.selectNode(node, true);


    }

    /**
     * getSelectedNode() method:
     *   returns the selected ZigBeeNode from either the table or the list
     *   dependent upon the current view.
     *   
     * @return The selected ZigBeeNode in either the list or table.
     *          Returns null if there isn't one selected.
     */
    public ZigBeeNode getSelectedNode() {
        ZigBeeNode selectedNode = null;

        if(currentView == TABLE_VIEW) {

            //get selected row
            String address = contentTable.getValueAt(contentTable.getSelectedRow(), 2).toString();

            // Matching is by physical address text; with duplicates the last node wins.
            for(ZigBeeNode node: manager.getNodes()){
                if(Utilities.getHexString(node.getSerialNumber(), ":").equals(address)){
                    selectedNode = node;
                }
            }

        } else if(currentView == LIST_VIEW) {
            selectedNode = contentList.getSelectedNode();
        }
        return selectedNode;
    }

    /**
     * Sets the panel to display the discoverable node list
     * 
     * @param viewChoice The view option to display
     */
    public void setView(int viewChoice) {

        //remove all
        contentPanel.removeAll();

        switch(viewChoice) {
        case LIST_VIEW:
            // Added without a constraint, which BorderLayout treats as CENTER, the same slot used
            // at start.
            contentPanel.add(scrollList);
            scrollList.setVisible(true);
            scrollTable.setVisible(false);
            contentPanel.doLayout();
            scrollList.doLayout();

            currentView = LIST_VIEW;
            break;
        case TABLE_VIEW:
            contentPanel.add(scrollTable);
            scrollTable.setVisible(true);
            scrollList.setVisible(false);
            contentPanel.doLayout();
            scrollTable.doLayout();

            currentView = TABLE_VIEW;
            break;
        default:
            break;
        }

        // The enabled state depends on which view holds the selection, so it is recomputed after
        // the switch.
        enableButtons();

        repaint();
    }

    /**
     * serialConnection(boolean) method:
     *   When a connection is made or unmade, enable or disable the various buttons
     *   as necessary.
     *   
     * @param connectionMade true if the application is just successfully connected
     *                       false if the application failed to connect. 
     */
    public void serialConnection(boolean connectionMade) {

        // Enable (or disable) certain buttons depending on if we connected
        enableButtons();

        // The AT commands here are sent only after a successful connect, and their failures are
        // ignored.
        if(connectionMade) {

            try {

                //at this point, can send useful, but non-critical AT commands
                manager.sendATCommand("NO".getBytes(), new byte[]{1});
                manager.sendATCommand("DD".getBytes(), new byte[]{0, 4});
                manager.sendATCommand("AC".getBytes());

                // Discovery starts on its own only on the first successful connection; any call
                // clears the flag below, even a failed one.
                if(firstConnectAttempt) {
                    // Calls the handler directly with the discover button as source, the same path
                    // as a click.
                    actionPerformed(new ActionEvent(
                            discoverButton, 0, "Discover"
                    ));

                }
            } catch (Exception e) {
                //failures here are non-critical and are ignored

            }

        } else {
            // Failed to connect
            JOptionPane.showMessageDialog(this, 
                    "Serial Port already in use.", 
                    "Serial Port Error", 
                    JOptionPane.ERROR_MESSAGE);
        }
        firstConnectAttempt=false;
        return;
    }

    // Enables (or disables) appropriate buttons depending on current view
    private void enableButtons() {

        // If the port is open...
        if(manager.getSerialInterface().getPortStatus()) {

            switch (currentView) {
            // Buttons for TABLE_VIEW
            case TABLE_VIEW:
                // The "Discover Network" button unless we're discovering
                discoverButton.setEnabled(discoverButton.getText().equals(DISCOVER_BUTTON_ENABLED_TEXT));

                // The shared edit action follows the same rule as the Edit Node button.
                editComponent.setEnabled(contentTable.getSelectedRow() >= 0);
                editNodeButton.setEnabled(contentTable.getSelectedRow() >= 0);
                commissionNodeButton.setEnabled( contentTable.getSelectedRow() >=0 && manifestDevice != null);
                break;
                // Buttons for LIST_VIEW
            case LIST_VIEW:
                // The "Discover Network" button unless we're discovering
                discoverButton.setEnabled(discoverButton.getText().equals(DISCOVER_BUTTON_ENABLED_TEXT));
                editNodeButton.setEnabled(contentList.getSelectedNode() != null);
                editComponent.setEnabled(contentList.getSelectedNode() != null);

                commissionNodeButton.setEnabled(contentList.getSelectedNode() !=null  && manifestDevice != null);
                break;
            }
        } else {
            // Disable all buttons while the port is closed
            discoverButton.setEnabled(false);
            editNodeButton.setEnabled(false);
            editComponent.setEnabled(false);
            commissionNodeButton.setEnabled(false);

        }

    }

    public void valueChanged(ListSelectionEvent event) {
        if (event.getSource() == contentTable.getSelectionModel()) {
            // Any table selection change drops the highlight colour set by selectNode.
            contentTable.setSelectionBackground(NORMAL_SELECTION_COLOR);
        }
        enableButtons();
    }

    /**
     * private class UneditableDefaultTableModel()
     *
     *   The purpose of this class is to make the default table model immutable
     *   as we're using the model for display purposes
     *
     */
    @SuppressWarnings("serial")
    private class UneditableDefaultTableModel
    extends DefaultTableModel
    {
        public UneditableDefaultTableModel(Object[][] init, Object[] header) {
            super(init, header);
        }
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

    /**
     * Sends the network then device radio settings to the node as remote AT commands, writes and
     * applies them, drops the node from the views, and records it in the commissioning log. Each
     * failed command is logged and skipped, so a device can be left partly configured.
     */
    private void applyPlanToDevice(ZigBeeNode node, ManifestDevice device, ManifestNetwork network, boolean verify) {

        // The returned descriptor is not used.
        DescriptorManager.getDescriptor("0x0000", "0x0000");

        try {
            manager.sendRemoteATCommand(node.getSerialNumber(), "RE".getBytes());
        } catch (IOException e) {
            logger.warning(e.getMessage());
        } catch (ZigBeeTimeoutException e) {
            logger.warning(e.getMessage());
        }

        logger.fine("Commissioning Network Settings...");
        for(String key: network.getNetworkRadio().getAttributes().keySet()) {
            String attributeValue = network.getNetworkRadio().getAttributes().get(key);

            // Keys with no matching setting are skipped rather than treated as errors.
            Setting s = SettingsManager.getNetworkSettingByRCIName(key);
            if(s == null) {
                logger.fine("Unsupported Setting (" + key + ")");
                continue;
            }

            try {
                logger.fine("Setting " + s.getCommand() + " to " + attributeValue);
                manager.sendRemoteATCommand(node.getSerialNumber(), s.getCommand().getBytes(), s.getRawValue(attributeValue));
            } catch (IOException e) {
                // Make sure IO errors and timeouts don't crash the application
                logger.log(Level.WARNING, "Problem sending " + s.getCommand() + " command", e);
            } catch (ZigBeeTimeoutException e) {
                logger.warning("Failed sending " + s.getCommand() + " command");
            }
        }

        logger.fine("Commissioning Device Settings...");
        for(String key: device.getDeviceRadio().getAttributes().keySet()) {
            String attributeValue = device.getDeviceRadio().getAttributes().get(key);

            Setting s = SettingsManager.getDeviceSettingByRCIName(key);
            if(s == null) {
                logger.fine("Unsupported Setting (" + key + ")");
                continue;
            }
            // Both strings are built but never used.
            String beforeConversion = key + " = _" + attributeValue + "_";
            String afterConversion = s.getCommand() + " = _" + Utilities.getHexString(s.getRawValue(attributeValue), ":") + "_";
            try {
                logger.fine("Setting " + s.getCommand() + " to " + attributeValue);
                manager.sendRemoteATCommand(node.getSerialNumber(), s.getCommand().getBytes(), s.getRawValue(attributeValue));
            } catch (IOException e) {
                // Make sure IO errors and timeouts don't crash the application
                logger.log(Level.WARNING, "Problem sending " + s.getCommand() + " command", e);
            } catch (ZigBeeTimeoutException e) {
                logger.warning("Failed sending " + s.getCommand() + " command");
            }
        }

        try {
            // WR is sent after all settings so they are stored, then AC applies them.
            manager.sendRemoteATCommand(node.getSerialNumber(), "WR".getBytes());
            manager.sendRemoteATCommand(node.getSerialNumber(), "AC".getBytes());
        } catch (IOException e) {
            // Make sure IO errors and timeouts don't crash the application
            logger.warning(e.getMessage());
        } catch (ZigBeeTimeoutException e) {
            // Make sure IO errors and timeouts don't crash the application
            logger.warning(e.getMessage());
        }

        // The node leaves both views and the manager; it shows again only after a later discovery.
        removeNode(node);
        manager.removeNode(node.getSerialNumber());

        if(verify) {

            String ipAddress="172.17.2.106";
            String user="root";
            String pswd="<gateway-password>";
            String nodeAddr=Utilities.getHexString(node.getSerialNumber(), ":");

            try {
                Boolean found = false;

                // Ask the gateway up to three times whether it sees the node
                int count = 1;
                // Up to three checks, each after a 2.5 second wait, so at most about 7.5 seconds,
                // on the calling thread.
                while(!found && count <= 3) {
                    Thread.sleep(2500);

                    found = 
                            RciRequest.query_stateOnGateway(ipAddress, user, pswd, nodeAddr + "!");    
                    count++;
                }

                if(found) {
                    logger.fine("Node found successfully!");
                    JOptionPane.showMessageDialog(this,
                            "Node " + 
                                    Utilities.getFormattedString(node.getNodeID(),  "")+
                                    " was commissioned successfully."
                                    );
                } else {
                    logger.warning("Node not found!");
                    JOptionPane.showMessageDialog(this,
                            "Node " + 
                                    Utilities.getFormattedString(node.getNodeID(),  "")+
                                    " was NOT discovered.  " +
                                    "Make sure there is a gateway at " + ipAddress
                    );
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this,
                        "No gateway found at " + ipAddress + ", " + 
                                "node " + 
                                Utilities.getFormattedString(node.getNodeID(),  "")+
                                " was NOT commissioned."
                                );   
                logger.warning("IOException: " + e.getMessage());
            } catch (InterruptedException e) {
                JOptionPane.showMessageDialog(this,
                        "Node " + 
                                Utilities.getFormattedString(node.getNodeID(),  "")+
                                " was NOT discovered by gateway at " + ipAddress
                                );   
                logger.warning("InterruptedException: " + e.getMessage());
            }
        }

        // The record is added and saved whether or not verification ran or found the node.
        ManifestDevice newCommissionedDevice = new ManifestDevice(device);
        newCommissionedDevice.setTimestamp(Calendar.getInstance().getTime());
        // ext_addr holds the node's physical address with a trailing "!", the same form used in
        // the gateway query.
        newCommissionedDevice.getDeviceRadio().getAttributes().put("ext_addr", Utilities.getHexString(node.getSerialNumber(), ":").concat("!"));
        ManifestManager currentManager = ManifestHolder.getManager();
        currentManager.getCommissionedDevices().add(newCommissionedDevice);
        // Saved before the event goes out, so listeners see the log already written.
        ManifestHolder.saveCommissioningLog();
        ManifestHolder.disperseCommissionEvent();
    }

}
