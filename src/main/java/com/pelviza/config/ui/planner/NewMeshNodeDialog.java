package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeInfo;
import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.config.ui.CommonDialog;
import com.pelviza.config.ui.CommonDocument;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.GridPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog used for creating and defining properties of new mesh node in the network plan.
 * <p>
 * From this dialog, users are able to select the type of node to add to the mesh network 
 * as well as assign a friendly name for the node.
 */
@SuppressWarnings("serial")
public class NewMeshNodeDialog extends CommonDialog implements ListSelectionListener,
DocumentListener
{
    //----------------------------------------------------------------
    //  Static Variables
    //---------------------------------------------------------------- 
    private static final String HELP_FILE = 
        "com/pelviza/config/resources/new_mesh_node_help.htm";

    //----------------------------------------------------------------
    //  Variables
    //----------------------------------------------------------------
    /** Network plan manager. */
    private NetworkPlan networkPlan;
    
    /** Tabbed pane. */
    private JTabbedPane tabPane;

    // mesh node tab controls
    private GridPanel nodePanel;
    private JEditorPane helpPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JLabel nodeTypesLabel;
    private JList nodeTypesList;
    private JLabel nodeIDLabel;
    private JTextField nodeID;
    
    // initialization return values
    private MeshNodePlanItem meshNodes[] = null;
    
    //----------------------------------------------------------------
    //  Constructor
    //----------------------------------------------------------------
    
    /**
     * Constructs a new NewMeshNodeDialog with the specified parent and network plan.
     * 
     * @param parent Parent of this dialog.
     * @param networkPlan Network plan used to fill dialog.
     */
    public NewMeshNodeDialog(Frame parent, NetworkPlan networkPlan) {
        super(parent, "NewMeshNodeDialog");
        this.networkPlan = networkPlan;
        init();
        setupLayout();
    }
    
    //----------------------------------------------------------------
    //  Public Methods
    //----------------------------------------------------------------
    
    /**
     * Returns the mesh nodes resulting from this dialog or null 
     * if no node was defined.
     * 
     * @return Mesh nodes resulting from this dialog or null.
     */
    public MeshNodePlanItem[] getMeshNodes() {
        return meshNodes;
    }

    /**
     * Creates the mesh node of the selected type with the entered name,
     * then closes the dialog.
     */
    public void doOK() {
        // This is never null here, because updateState disables OK whenever no node type is
        // selected.
        ZigbeeTypeInfo deviceType = (ZigbeeTypeInfo)nodeTypesList.getSelectedValue();
        // Always exactly one node, even though the result type is an array.
        meshNodes = new MeshNodePlanItem[1];
        MeshPlanItemFactory factory = new MeshPlanItemFactory();
        meshNodes[0] = factory.createMeshNode(deviceType.getAdapterType());
        String newName = nodeID.getText().trim();
        // The name is trimmed and may be empty; duplicate names are only reported as INFO and are
        // not blocked.
        meshNodes[0].setName(newName);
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
        // Fixed size of 425 by 360 pixels; it is set before the superclass call so that the
        // superclass sees it.
        setPreferredSize(new Dimension(425, 360));
        super.setPreferredSize();
        validate();
    }
    
    /**
     * Builds the tabs and the dialog buttons.
     */
    protected void setupLayout() {
        tabPane = new JTabbedPane();
        createNetworkTab(tabPane);
        createHelpTab(tabPane);

        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(tabPane, BorderLayout.CENTER);
        
        // add buttons
        try {
            // ok button
            okButton = new JButton(new ConfigAction("OK", this, "doOK"));
            getButtonPane().add(okButton);
            getRootPane().setDefaultButton(okButton);
            
            cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
            getButtonPane().add(cancelButton);
            
        } catch (Exception e) {}

        tabPane.setSelectedIndex(0); 
        // The request happens before the dialog is shown, so whether focus actually reaches the
        // name field depends on Swing accepting it at that point.
        nodeID.requestFocus();
        updateState();
    }
    
    /**
     * Creates and populates the mesh node tab for this dialog.
     * 
     * @param parent Parent tabbed pane of this tab.
     */
    protected void createNetworkTab(JTabbedPane parent) {
        // create main panel to hold content
        nodePanel = new GridPanel(10, 5);
        
        // get zigbee type registry
        ZigbeeTypeRegistry typeRegistry = ZigbeeTypeRegistry.getInstance();
        
        // node types label and list
        int row = 0;
        row++;
        
        nodeTypesLabel = new JLabel(getResource("MeshNodeTypes"));
        nodePanel.add(nodeTypesLabel, row, 0);
        nodePanel.setAlignment(nodeTypesLabel, GridBagConstraints.NORTH);

        // get node types from registry to populate list
        ZigbeeTypeInfo[] nodes = typeRegistry.getNodeTypes();
        nodeTypesList = new JList(nodes);
        nodeTypesList.setCellRenderer(new MeshNodeTypeRenderer());
        nodeTypesList.setVisibleRowCount(5);
        nodeTypesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first node type is selected by default. If the registry returns no types, nothing is
        // selected and OK stays disabled.
        nodeTypesList.setSelectedIndex(0);
        nodeTypesList.getSelectionModel().addListSelectionListener(this);
        JScrollPane ctrlListScrollPane = new JScrollPane(nodeTypesList);
        
        nodePanel.add(ctrlListScrollPane, row, 1);
        nodePanel.setResizePolicy(ctrlListScrollPane, GridBagConstraints.BOTH);
        nodePanel.setStretchFactor(ctrlListScrollPane, 1.0, 1.0);
        
        // add node ID text field
        row++;
        nodePanel.addSpacing(row, 0, 10, 10);
        
        row++;
        nodeIDLabel = new JLabel(getResource("MeshNodeID"));
        nodePanel.add(nodeIDLabel, row, 0);
        
        nodeID = new JTextField();
        // The minimum width of 200 is larger than the maximum and preferred width of 100, so the
        // size the layout uses depends on how GridPanel resolves this conflict.
        nodeID.setMinimumSize(new Dimension(200, 20));
        nodeID.setMaximumSize(new Dimension(100, 20));
        nodeID.setPreferredSize(new Dimension(100, 20));
        // CommonDocument(20) limits the name to 20 characters.
        nodeID.setDocument(new CommonDocument(MeshConstants.MAX_NODE_ID_LENGTH));
        nodeID.getDocument().addDocumentListener(this);
        nodePanel.add(nodeID, row, 1);
        
        row++;
        nodePanel.addSpacing(row, 0, 10, 10);

        // add scroll pane with nodes panel
        JScrollPane scrollPane = new JScrollPane(nodePanel);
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
            helpPanel = new JEditorPane(helpURL);
            helpPanel.setEditable(false);
            JScrollPane scrollPane = new JScrollPane(helpPanel);
            parent.addTab(getResource("MeshHelpTab"), scrollPane);
        } catch (IOException e) {
            System.err.println("Error displaying help: " + helpURL);
        }
    }

    /** 
     * Updates the state of the UI controls to reflect the current dialog state.
     */
    protected void updateState() {
        boolean nodeTypeSelected = nodeTypesList.getSelectedIndex() >= 0;
        
        // always enable/disable these controls according to the state
        nodeIDLabel.setEnabled(nodeTypeSelected);
        nodeID.setEnabled(nodeTypeSelected);
        
        if (!nodeTypeSelected) {
            setMessage(MsgType.ERROR, getResource("MeshSelectNodeTypeMsg"));
            okButton.setEnabled(false);
        } else {
            // check to see if another node already exists with the specified name
            String newName = nodeID.getText().trim();
            // An empty name skips the uniqueness check; a duplicate name produces only an INFO
            // message and OK stays enabled.
            if ((newName.length() > 0) && !networkPlan.isItemNameUnique(newName)) {
                setMessage(MsgType.INFO, getResource("MeshExistingNameMsg", new String[]{newName}));
            } else {
                // if everything is valid, clear any messages
                clearMessage();
            }
            // Once a type is selected, OK is always enabled, regardless of the name.
            okButton.setEnabled(true);
        }
    }

    /**
     * Called from the constructor before setupLayout, after networkPlan is assigned.
     */
    protected void init() {}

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
}
