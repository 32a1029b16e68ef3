package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeInfo;
import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.config.ui.CommonDialog;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.GridPanel;
import com.pelviza.config.ui.HexDocument;
import com.pelviza.config.ui.planner.components.PanIDPanel;
import com.pelviza.config.ui.planner.components.ScanChannelsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog used for creating and defining properties of new mesh network in the network plan.
 * <p>
 * From this dialog, users are able to select the coordinator device for the mesh network as
 * well as setting the basic configuration properties.
 */
@SuppressWarnings("serial")
public class NewMeshNetworkDialog extends CommonDialog implements ListSelectionListener,
DocumentListener, ItemListener, PropertyChangeListener
{
    //----------------------------------------------------------------
    //  Static Variables
    //---------------------------------------------------------------- 
    private static final String HELP_FILE = 
        "com/pelviza/config/resources/new_mesh_network_help.htm";

    //----------------------------------------------------------------
    //  Variables
    //----------------------------------------------------------------
    private JTabbedPane tabPane;

    // mesh network tab controls
    private GridPanel networkPanel;
    private JEditorPane helpPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JList coordinatorList;
    private PanIDPanel panIDPanel;
    private ScanChannelsPanel channelsPanel;
    private JCheckBox securityEnabled;
    private JLabel securityKeyLabel;
    private JTextField securityKey;
    
    // saved properties
    private Long panIDValue = new Long(MeshConstants.DEFAULT_PAN_ID);
    
    // initialization return values
    private MeshNetworkPlanItem meshNetwork = null;

    
    //----------------------------------------------------------------
    //  Constructor
    //----------------------------------------------------------------
    
    /**
     * Constructs a new NewMeshNetworkDialog with the specified parent.
     * 
     * @param parent Parent of this dialog.
     */
    public NewMeshNetworkDialog(Frame parent) {
        super(parent, "NewMeshNetworkDialog");
        setupLayout();
    }
    
    //----------------------------------------------------------------
    //  Public Methods
    //----------------------------------------------------------------
    
    /**
     * Returns the mesh network resulting from this dialog or null 
     * if no network was defined.
     * 
     * @return Mesh network resulting from this dialog or null.
     */
    public MeshNetworkPlanItem getMeshNetwork() {
        return meshNetwork;
    }

    /**
     * Creates the mesh network from the selected coordinator and the
     * entered settings, then closes the dialog.
     */
    public void doOK() {
        // Relies on a selected coordinator; the OK button is only enabled by updateState when the
        // list has a selection, so getSelectedValue is not null here.
        ZigbeeTypeInfo deviceType = (ZigbeeTypeInfo)coordinatorList.getSelectedValue();
        MeshPlanItemFactory factory = new MeshPlanItemFactory();
        // The factory chooses the network item from the coordinator's adapter type, so the
        // selected list entry decides what kind of network is created.
        meshNetwork = factory.createMeshNetwork(deviceType.getAdapterType());
        
        meshNetwork.setSetting("pan_id", panIDPanel.getPanID());
        meshNetwork.setSetting("scan_channels", 
            channelsPanel.getScanChannels());
        // Stored as the strings "1" or "0" rather than a boolean, alongside the other settings
        // that are written as text.
        meshNetwork.setSetting("encryption_enable", 
            securityEnabled.isSelected() ? "1" : "0");
 
        // The key is stored only when security is enabled; with security off no encryption_key
        // setting is written at all.
        if (securityEnabled.isSelected()) {
            // Trimmed so that surrounding spaces are not saved; this matches the trimmed length
            // check in updateState.
            String value = securityKey.getText().trim();
            meshNetwork.setSetting("encryption_key", value);
        }
        
        // Called last so that getMeshNetwork already returns the finished network once the dialog
        // closes.
        accept();
    }
    
    //----------------------------------------------------------------
    //  Protected Methods
    //----------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.pelviza.config.ui.CommonDialog#setPreferredSize()
     */
    @Override
    protected void setPreferredSize() {
        // Fixed size of 330 by 595 pixels; it is set before the superclass call so that the
        // superclass sees this value.
        setPreferredSize(new Dimension(330, 595));
        super.setPreferredSize();
        validate();
    }
    
    /**
     * Builds the tabs and the dialog buttons.
     */
    protected void setupLayout() {
        tabPane = new JTabbedPane();
        // The network tab must be built before updateState runs, because updateState reads the
        // lists, panels and checkbox created there.
        createNetworkTab(tabPane);
        createHelpTab(tabPane);

        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(tabPane, BorderLayout.CENTER);
        
        // add buttons
        try {
            // ok button
            okButton = new JButton(new ConfigAction("OK", this, "doOK"));
            getButtonPane().add(okButton);
            // Makes Enter act as OK, but only while updateState leaves the button enabled.
            getRootPane().setDefaultButton(okButton);
            
            cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
            getButtonPane().add(cancelButton);
            
        } catch (Exception e) {}

        tabPane.setSelectedIndex(0);        
        // Runs once so that controls and the message match the initial selection before the user
        // makes any change.
        updateState();
    }
    
    /**
     * Creates and populates the mesh network tab for this dialog.
     * 
     * @param parent Parent tabbed pane of this tab.
     */
    protected void createNetworkTab(JTabbedPane parent) {
        // create main panel to hold content
        networkPanel = new GridPanel(10, 5);
        
        // get zigbee type registry
        ZigbeeTypeRegistry typeRegistry = ZigbeeTypeRegistry.getInstance();
        
        int row = 0;
        // Row 0 is left empty and content starts at row 1.
        row++;
        
        // get coordinator types from registry to populate list
        coordinatorList = new JList(typeRegistry.getCoordinators());
        coordinatorList.setVisibleRowCount(3);
        coordinatorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selecting the first coordinator up front means a valid default exists. If the registry
        // returns no coordinators, nothing is selected and OK stays disabled.
        coordinatorList.setSelectedIndex(0);
        // The listener is added after the initial selection, so setting the default does not
        // trigger updateState before the other controls exist.
        coordinatorList.getSelectionModel().addListSelectionListener(this);
        JScrollPane ctrlListScrollPane = new JScrollPane(coordinatorList);
        
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 5, 5, 5);
        Border titledBorder = BorderFactory.createTitledBorder(getResource("MeshCoordinator"));
        ctrlListScrollPane.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));
        
        networkPanel.add(ctrlListScrollPane, row, 0);
        networkPanel.setResizePolicy(ctrlListScrollPane, GridBagConstraints.BOTH);
        networkPanel.setStretchFactor(ctrlListScrollPane, 1.0, 1.0);
        
        
        // next add pan id property sheet
        row++;
        
        // Starts from the saved panIDValue, 564 decimal.
        panIDPanel = new PanIDPanel(panIDValue);
        panIDPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getResource("MeshPanID")), emptyBorder));
        panIDPanel.addPropertyChangeListener(this);
        networkPanel.add(panIDPanel, row, 0);
        networkPanel.setResizePolicy(panIDPanel, GridBagConstraints.BOTH);
        networkPanel.setStretchFactor(panIDPanel, 1.0, 0.0);

        // next add channels property sheet panel
        row++;
        
        // 0x1FFE sets bits 1 through 12, giving twelve channel bits enabled by default, with bit 0
        // and bits 13 and up cleared.
        Long scanChannels = new Long(MeshConstants.DEFAULT_SCAN_CHANNELS);
        channelsPanel = new ScanChannelsPanel(scanChannels);
        channelsPanel.setVisibleRowCount(4);
        channelsPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getResource("MeshScanChannels")), emptyBorder));
        channelsPanel.addPropertyChangeListener(this);
        networkPanel.add(channelsPanel, row, 0);
        networkPanel.setResizePolicy(channelsPanel, GridBagConstraints.BOTH);
        networkPanel.setStretchFactor(channelsPanel, 1.0, 0.5);
        
        // add security panel contents
        row++;
        
        GridPanel secPanel = new GridPanel(0,0);
        secPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getResource("MeshSecurity")), emptyBorder));
        securityEnabled = new JCheckBox(getResource("MeshSecurityEnabled"));
        // Toggling the checkbox must re-run updateState so the key field is enabled or disabled
        // and the key check is applied.
        securityEnabled.addItemListener(this);
        secPanel.add(securityEnabled, 0, 1, 0, 4);
        secPanel.addColumnExpansion(5);
        
        secPanel.addSpacing(1, 0, 20, 5);
        securityKeyLabel = new JLabel(getResource("MeshSecurityKey"));
        secPanel.add(securityKeyLabel, 1, 1, 1, 1);
        secPanel.setAlignment(securityKeyLabel, GridBagConstraints.WEST);
        
        secPanel.addSpacing(1, 2, 5, 5);
        securityKey = new JTextField();
        securityKey.setColumns(12);
        // HexDocument(16) limits the key field to 16 characters, which matches the exact length of
        // 16 that updateState requires.
        securityKey.setDocument(new HexDocument(16));
        // Every edit to the key re-validates, so OK turns on only once 16 characters are present.
        securityKey.getDocument().addDocumentListener(this);
        secPanel.add(securityKey, 1, 1, 3, 1);
        
        networkPanel.add(secPanel, row, 0);
        // Resize policy 2 here, against 1 for the other sections; together with vertical stretch
        // 0.0, the security box does not grow vertically.
        networkPanel.setResizePolicy(secPanel, GridBagConstraints.HORIZONTAL);
        networkPanel.setStretchFactor(secPanel, 1.0, 0.0);

        // add scroll pane with network panel
        JScrollPane scrollPane = new JScrollPane(networkPanel);
        parent.addTab(getResource("MeshNetworkTab"), scrollPane);
    }

    /**
     * Creates and populates the help tab for this dialog.
     * 
     * @param parent Parent tabbed pane of this tab.
     */
    protected void createHelpTab(JTabbedPane parent) {
        // load the help page from the class path
        URL helpURL = this.getClass().getClassLoader().getResource(HELP_FILE);
        try {
            // If HELP_FILE is missing from the class path, helpURL is null. Only an IOException is
            // caught, so that case is not handled here.
            helpPanel = new JEditorPane(helpURL);
            helpPanel.setEditable(false);
            JScrollPane scrollPane = new JScrollPane(helpPanel);
            parent.addTab(getResource("MeshHelpTab"), scrollPane);
        } catch (IOException e) {
            // When the page cannot be loaded, the help tab is left out and the dialog still opens
            // with the network tab only.
            System.err.println("Error displaying help: " + helpURL);
        }
    }

    /** 
     * Updates the state of the UI controls to reflect the current dialog state.
     */
    protected void updateState() {
        // Every other control depends on this, and all of them are disabled when no coordinator is
        // selected.
        boolean coordinatorSelected = coordinatorList.getSelectedIndex() >= 0;
        
        // always enable/disable these controls according to the state
        panIDPanel.setEnabled(coordinatorSelected);
        channelsPanel.setEnabled(coordinatorSelected);
        
        securityEnabled.setEnabled(coordinatorSelected);
        // The key label and field are active only when a coordinator is selected and security is
        // checked.
        securityKeyLabel.setEnabled(coordinatorSelected && securityEnabled.isSelected());
        securityKey.setEnabled(coordinatorSelected && securityEnabled.isSelected());
        
        boolean isValid = true;
        // The checks run in order and only the first failure is shown, so one error message is
        // displayed at a time.
        if (!coordinatorSelected) {
            setMessage(MsgType.ERROR, getResource("MeshSelectCoordinatorMsg"));
            isValid = false;
        } else if (!panIDPanel.isValidPanID()) {
            setMessage(MsgType.ERROR, getResource("MeshInvalidPanIDMsg"));
            isValid = false;
        } else if (!channelsPanel.isValidScanChannels()) {
            setMessage(MsgType.ERROR, getResource("InvalidScanChannelsNoneMsg"));
            isValid = false;
        } else if (securityEnabled.isSelected()) {
            // enforce a valid encryption key as well
            String key = securityKey.getText().trim();
            // Requires exactly 16 characters after trimming; both shorter keys and an empty key
            // are rejected.
            if (key.length() != 16) {
                setMessage(MsgType.ERROR, getResource("InvalidEncryptionKeyMsg"));
                isValid = false;
            }
        }
        
        // On failure the error message set above stays; it is cleared only when every check
        // passes.
        if (isValid) {
            // if everything is valid, clear any messages
            clearMessage();
        }

        okButton.setEnabled(isValid);
    }
    
    //------------------------------------------------------------------
    //  ListSelectionListener Interface Methods
    //------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(
     *         javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        updateState();
    }

    //------------------------------------------------------------------
    //  ItemListener Interface Methods
    //------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        updateState();
    }
    
    //------------------------------------------------------------------
    //  DocumentListener Interface Methods
    //------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#changedUpdate(
     *         javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e) {
        updateState();
    }

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(
     *         javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        updateState();
    }

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#removeUpdate(
     *         javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e) {
        updateState();
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(
     *         java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only pan_id and scan_channels changes trigger re-validation; other property events from
        // the panels are ignored.
        if (evt.getPropertyName().equals("pan_id") || 
            evt.getPropertyName().equals("scan_channels")) {
            updateState();
        }
    }
}
