/*
 * Presents a router's NAT settings as a Swing view made of a static-route table, a NAT instance
 * table, a port-translation table for the chosen instance, and GRE/ESP protocol forwarding fields.
 * refreshViewContent rebuilds the panels and tables and reads device limits. refreshViewData then
 * merges router settings from the target's internal setting tree into viewSettingTree and hands
 * this view to the tables through setNatView. The get and add methods read entries from
 * viewSettingTree, or append new ones, as row nodes and KvpFields. Control edits flow through
 * fieldListener into the matching KvpField.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as mouse and list-selection listener for all three tables. A left click on an instance or
 * static-route row fires selectedAction, while selection changes only reach updateActions.
 */
public class NetworkNATViewV2 extends RciConfigView implements MouseListener, ListSelectionListener {
    /**
     * Fallback limits used when there is no target, or when the device registry reports zero or
     * less for the port or protocol forwarding count.
     */
    private static final int MAX_PAT_ENTRIES = 10;
    private static final int MAX_PROTOCOL_ENTRIES = 1;
    /**
     * Used only when there is no target; a registry value replaces it without any fallback.
     */
    private static final int NAT_MAX_COUNT = 1;
    /**
     * refreshViewRegistry sets this true when the registry returns a non-null NAT interface-name
     * list and false when it returns null; with no target it keeps its last value.
     */
    boolean newStyle = false;

    /**
     * Shared change handler, built once in setupLayout, that copies each edited control's value
     * into its KvpField; it is handed to every editable control when the panels are rebuilt.
     */
    ControlChangeAdapter fieldListener;
    /**
     * Root panel returned by getViewContent; created once in setupLayout, then emptied and
     * refilled on every refreshViewContent.
     */
    GridContentPanel content;
    GridContentPanel routerContent;
    GridContentPanel natContent;
    GridContentPanel protocolContent;
    GridContentPanel instanceContent;
    GridContentPanel patContent;
    JPanel patPanel;
    /**
     * The tables are recreated on each content refresh (patTable inside refreshNewViewContent), so
     * listeners and setNatView calls are applied again each time.
     */
    NatIFTable ifTable;
    NatPatTable patTable;
    NatStaticTable staticTable;
    /**
     * Limits replaced from the target's device registry by refreshViewRegistry; nat_max_count is
     * the number of NAT instances getIFNodes reads.
     */
    int maxPatEntries = MAX_PAT_ENTRIES;
    int maxProtocolEntries = MAX_PROTOCOL_ENTRIES;
    int nat_max_count = NAT_MAX_COUNT;
    /**
     * Interface-name lists from the registry, used to set up the tables' interface-name columns;
     * both are filled by the same registry call.
     */
    List nat_ifnames;
    List nat_staticIfnames;
    /**
     * Fired by mouseClicked for a left click on a table with a selected row; it is built with the
     * handler name doSelectInterface.
     */
    ConfigAction selectedAction = new ConfigAction("NatIFSelected",
                                                   this,
                                                   "doSelectInterface");
    ConfigAction editAction = null;
    ConfigAction defaultAction = null;
    /**
     * Merged into viewSettingTree by refreshViewData; null until the first data refresh, which is
     * why the control refresh and the change handler check them.
     */
    KvpField routerEnabledKvpField;
    KvpField natEnabledKvpField;

    /**
     * Protocol-forwarding fields for the selected instance, set by getProtoData either from
     * existing protoXlateArray entries or from entries it creates.
     */
    KvpField greEnabledKvpField;
    KvpField espEnabledKvpField;
    KvpField greDestAddressKvpField;
    KvpField espDestAddressKvpField;
    KvpField[] patEnabledKvpField;
    KvpField[] patSourceProtocolKvpField;
    KvpField[] patSourcePortKvpField;
    KvpField[] patDestAddressKvpField;
    KvpField[] patDestPortKvpField;
    /**
     * Per-instance fields, reallocated to nat_max_count entries on every getIFNodes call.
     */
    KvpField[] instanceEnabledKvpField;
    KvpField[] instanceIFNameKvpField;
    KvpField[] instanceIFMaxKvpField;
    /**
     * Parallel per-route lists rebuilt by getStaticNodes; position i in each list belongs to the
     * same static route.
     */
    ArrayList<KvpField> staticEnabledKvpField;
    ArrayList<KvpField> staticNameKvpField;
    ArrayList<KvpField> staticIFMetricKvpField;
    ArrayList<KvpField> staticDestAddrKvpField;
    ArrayList<KvpField> staticNetmaskKvpField;
    ArrayList<KvpField> staticGatewayKvpField;

    /**
     * Controls created while the panels are built; they stay null until the first
     * refreshViewContent with a target, which is why getProtoData checks them for null.
     */
    JCheckBox routerEnabled_UIC;
    JCheckBox natEnabled_UIC;
    
    JCheckBox greEnabled_UIC;
    JTextField greDestAddress_UIC;
    JComboBox greProtocolType_UIC;
    JTextField greProtocolNumber_UIC;
    JCheckBox espEnabled_UIC;
    JTextField espDestAddress_UIC;
    JComboBox espProtocolType_UIC;
    JTextField espProtocolNumber_UIC;
    JCheckBox[] patEnabled_UIC;
    JComboBox[] patSourceProtocol_UIC;
    JTextField[] patSourcePort_UIC;
    JTextField[] patDestAddress_UIC;
    JTextField[] patDestPort_UIC;
    JLabel[] instanceID_UIC;
    JLabel[] instanceEnabled_UIC;
    JLabel[] instanceIFName_UIC;
    JButton[] instanceAction_UIC;
    JButton[] instanceSetDefault_UIC;
    /**
     * Add and remove buttons for port-translation entries; hidden until doSelectInterface shows
     * them.
     */
    JButton addButton;
    JButton removeButton;
    ConfigAction addAction;
    ConfigAction removeAction;

    /**
     * Add and remove buttons for the static-route table, which are never hidden.
     */
    JButton addStaticButton;
    JButton removeStaticButton;
    ConfigAction addStaticAction;
    ConfigAction removeStaticAction;
    //Constructor
    public NetworkNATViewV2() throws Exception {
        // setupLayout creates content and fieldListener, which every later refresh relies on.
        super(true);
        setIncludeSettingsFields(true);
        setupLayout();
    }
    @Override
    public String getName() {
        // The same name is passed to the root GridContentPanel in setupLayout.
        return "NetworkNATView";
    }
    @Override
    public Component getViewContent() {
        return content;
    }
    @Override
    public void validateChanges(Collection<ValidationError> result) {
    }

    @Override
    protected void refreshViewContent() {
        // Clearing first means that with no target the view is left empty instead of keeping the
        // previous controls.
        content.removeAll();
        if (getTarget() == null) {
            return;
        }
        // The new tables must exist before refreshViewRegistry, because it sets up their
        // interface-name columns.
        ifTable = new NatIFTable();
        staticTable = new NatStaticTable();
        refreshViewRegistry();

        // routerContent is created before refreshNewViewContent because that method ends by adding
        // natContent into it.
        routerEnabled_UIC = content.addJCheckBox("NATRouterEnabled", fieldListener);
        routerContent = new GridContentPanel(1);
        routerContent.addBlankLine();
        refreshNewViewContent();
        content.addSubPanel(routerContent);
        content.addVGlue();
        
    }

    /**
     * Builds the NAT section in display order: static routes with their buttons, the instance
     * table, the hidden port-translation table and buttons, and the hidden GRE/ESP grid. The
     * actions are created first because the buttons are built from them.
     */
    private void refreshNewViewContent() {
        setupMenusAndToolbars();
        natContent = new GridContentPanel(1);
        natContent.addHeadingBar("NATStaticHdr");
        // This view listens on each table for clicks and selection changes.
        staticTable.addMouseListener(this);
        staticTable.getSelectionModel().addListSelectionListener(this);
        JScrollPane scroller = new JScrollPane(staticTable);
        scroller.setBackground(Color.white);
        scroller.getViewport().setBackground(Color.white);
        JPanel tablePanel = new JPanel(new BorderLayout());
        // Each table sits in a panel with a fixed 200 by 150 preferred size, so a long table
        // scrolls inside it rather than growing the grid.
        tablePanel.setPreferredSize(new Dimension(200, 150));
        tablePanel.add(scroller, BorderLayout.CENTER);
        natContent.addPanel(tablePanel);
        GridContentPanel buttonPanel = new GridContentPanel(2);
        // Columns 0 and 1 of the two-column button panel; the true flag is passed only for the
        // last column, as with the column headings below.
        addStaticButton = buttonPanel.addAction(null, addStaticAction, null, 0, false);
        removeStaticButton = buttonPanel.addAction(null, removeStaticAction, null, 1, true);
        natContent.addPanel(buttonPanel);
        natContent.addBlankLine();

        natContent.addHeadingBar("NATTranHdr");
        natContent.addTextLine("NATInstanceSelect");
        ifTable.addMouseListener(this);
        ifTable.getSelectionModel().addListSelectionListener(this);
        JScrollPane ifScroller = new JScrollPane(ifTable);
        ifScroller.setBackground(Color.white);
        ifScroller.getViewport().setBackground(Color.white);
        JPanel ifTablePanel = new JPanel(new BorderLayout());
        ifTablePanel.setPreferredSize(new Dimension(200, 150));
        ifTablePanel.add(ifScroller, BorderLayout.CENTER);
        natContent.addPanel(ifTablePanel);

        natContent.addBlankLine();
        natContent.addTextLine("NATPatLine");
        patTable = new NatPatTable();
        patTable.addMouseListener(this);
        patTable.getSelectionModel().addListSelectionListener(this);
        JScrollPane patScroller = new JScrollPane(patTable);
        patScroller.setBackground(Color.white);
        patScroller.getViewport().setBackground(Color.white);
        patPanel = new JPanel(new BorderLayout());
        patPanel.setPreferredSize(new Dimension(200, 150));
        patPanel.add(patScroller, BorderLayout.CENTER);
        // The port-translation table, its buttons and the protocol grid start hidden;
        // doSelectInterface shows them and refreshViewData hides them again when no instance row
        // is selected.
        patPanel.setVisible(false);
        natContent.addPanel(patPanel);
        buttonPanel = new GridContentPanel(2);
        addButton = buttonPanel.addAction(null, addAction, null, 0, false);
        removeButton = buttonPanel.addAction(null, removeAction, null, 1, true);
        addButton.setVisible(false);
        removeButton.setVisible(false);
        natContent.addPanel(buttonPanel);

        // Three-column grid of enabled checkbox, protocol label and destination address, with one
        // row for GRE and one for ESP under the headings.
        protocolContent = new GridContentPanel(3);
        protocolContent.addTextLine("NATProtocolSettings");
        protocolContent.addColumnHeading("NATProtocolEnabled", fieldListener, 0, false);
        protocolContent.addColumnHeading("NATProtocolNumber", fieldListener, 1, false);
        protocolContent.addColumnHeading("NATProtocolAddress", fieldListener, 2, true);
        greEnabled_UIC = protocolContent.addJCheckBox(null, fieldListener, 0, false);
        protocolContent.addColumnHeading("NATProtocolGRE", fieldListener, 1, false);
        greDestAddress_UIC = protocolContent.addJTextField(null, null, 100, fieldListener, 2, true);
        greDestAddress_UIC.setDocument(new NetworkAddressDocument());
        espEnabled_UIC = protocolContent.addJCheckBox(null, fieldListener, 0, false);
        protocolContent.addColumnHeading("NATProtocolESP", fieldListener, 1, false);
        espDestAddress_UIC = protocolContent.addJTextField(null, null, 100, fieldListener, 2, true);
        espDestAddress_UIC.setDocument(new NetworkAddressDocument());
        protocolContent.setVisible(false);
        natContent.addSubPanel(protocolContent);

        natContent.addBlankLine();
        routerContent.addSubPanel(natContent);
    }

    /**
     * Recreates the four actions on each content refresh. If a constructor throws, the trace is
     * printed and any action not yet assigned keeps its previous value, null on the first refresh.
     * The port-translation and static-route actions share the names NatAddPat and NatRemovePat.
     */
    protected void setupMenusAndToolbars() {
        try {
            addAction = new ConfigAction("NatAddPat", this, "doAdd");
            removeAction = new ConfigAction("NatRemovePat", this, "doRemove");
            addStaticAction = new ConfigAction("NatAddPat", this, "doAddStatic");
            removeStaticAction = new ConfigAction("NatRemovePat", this, "doRemoveStatic");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updateActions();
    }

    /**
     * Adds an entry for the first selected instance row only; with no selection nothing happens.
     * addPatNode writes the entry into viewSettingTree before the row reaches patTable.
     */
    public void doAdd() {
        List nodes = ifTable.getSelectedNodeList();
        if (nodes != null && nodes.size() > 0) {
            NATIFNode node = (NATIFNode) nodes.get(0);
            patTable.addNode(addPatNode(node));
        }
    }

    /**
     * Removal is left to patTable, which acts on its own selected row.
     */
    public void doRemove() {
        patTable.removeSelectedNode();
    }

    /**
     * Static routes are not tied to an instance, so no selection is needed here.
     */
    public void doAddStatic() {
        staticTable.addNode(addStaticNode());

    }

    public void doRemoveStatic() {
        staticTable.removeSelectedNode();
    }

    /**
     * Points patTable at the selected instance and loads its GRE/ESP data, then shows the
     * dependent panels; they are shown even when no row is selected.
     */
    public void doSelectInterface() {
        List nodes = ifTable.getSelectedNodeList();
        if (nodes != null && nodes.size() > 0) {
            NATIFNode node = (NATIFNode) nodes.get(0);
            patTable.setNatView(this, node);
            getProtoData(node);
        }
        patPanel.setVisible(true);
        addButton.setVisible(true);
        removeButton.setVisible(true);
        protocolContent.setVisible(true);
    }

    /**
     * Clears viewSettingTree so that each KvpField below is merged afresh from the target's
     * internal setting tree.
     */
    @Override
    protected void refreshViewData() throws DeviceCommandException {
        viewSettingTree.clear();
        routerEnabledKvpField = 
            viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
            "router", "ipForwardingEnabled");
        natEnabledKvpField = 
            viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
            "router", "natEnabled");
        // staticTable gets the view first because it does not depend on any selection.
        staticTable.setNatView(this);
        // The selected instance row is read before ifTable.setNatView and reselected afterwards.
        // For example, with row 1 selected, row 1 is reselected and doSelectInterface reloads its
        // port and protocol data. With -1, meaning no selection, the dependent panels are hidden.
        int ndx = ifTable.getSelectedRow();
        ifTable.setNatView(this);
        if (ndx == -1) {
            patPanel.setVisible(false);
            addButton.setVisible(false);
            removeButton.setVisible(false);
            protocolContent.setVisible(false);
        } else {
            ifTable.getSelectionModel().addSelectionInterval(ndx, ndx);
            doSelectInterface();
        }
    }
    /**
     * Reads limits and interface names from the target's device registry. Counts of zero or less
     * fall back to the defaults; for example, a reported port-forwarding count of 0 gives 10. With
     * no target, every value returns to its default and both name lists become null.
     */
    protected void refreshViewRegistry() {
        ManagedEntity target = getTarget();
        if (target != null) {
            maxPatEntries = target.getDeviceRegistry().getNATPortForwardingCount();
            if (maxPatEntries <=0 ) {
                maxPatEntries = MAX_PAT_ENTRIES;
            }
            maxProtocolEntries = target.getDeviceRegistry().getNATProtocolForwardingCount();
            if (maxProtocolEntries <=0 ) {
                maxProtocolEntries = MAX_PROTOCOL_ENTRIES;
            }
            nat_ifnames = target.getDeviceRegistry().getNATIFNames();
            if (nat_ifnames != null) {
                newStyle = true;
                // Only a non-null list switches the instance table to an interface-name column.
                ifTable.setUpIFNameColumn(nat_ifnames);
            } else {
                newStyle = false;
            }
            nat_staticIfnames = target.getDeviceRegistry().getNATIFNames();
            if (nat_staticIfnames != null) {
                staticTable.setUpIFNameColumn(nat_staticIfnames);
            }
            nat_max_count = target.getDeviceRegistry().getNATMaxCount();
        } else {
            maxPatEntries = MAX_PAT_ENTRIES;
            maxProtocolEntries = MAX_PROTOCOL_ENTRIES;
            nat_ifnames = null;
            nat_staticIfnames = null;
            nat_max_count = NAT_MAX_COUNT;
        }
    }
    @Override
    protected void refreshViewControls() {    
        // Each control mirrors its KvpField, and a null field shows as unchecked or empty;
        // parseOnOff turns the stored on/off string into the checkbox state.
        if (routerEnabledKvpField != null)
            routerEnabled_UIC.setSelected(RciProtocol.parseOnOff(routerEnabledKvpField.getStringValue()));
        else
            routerEnabled_UIC.setSelected(false);
        if (greEnabledKvpField != null)
            greEnabled_UIC.setSelected(RciProtocol.parseOnOff(greEnabledKvpField.getStringValue()));
        else
            greEnabled_UIC.setSelected(false);
        if (greDestAddressKvpField != null)
            greDestAddress_UIC.setText(greDestAddressKvpField.getStringValue());
        else
            greDestAddress_UIC.setText("");
        if (espEnabledKvpField != null)
            espEnabled_UIC.setSelected(RciProtocol.parseOnOff(espEnabledKvpField.getStringValue()));
        else
            espEnabled_UIC.setSelected(false);
        if (espDestAddressKvpField != null)
            espDestAddress_UIC.setText(espDestAddressKvpField.getStringValue());
        else
            espDestAddress_UIC.setText("");

        refreshViewStates();
    }
    /**
     * Re-enables the whole content container after each control refresh or checkbox change.
     */
    protected void refreshViewStates() {
        content.setContainerEnabled(true);
    }
    /**
     * Builds the root panel and the shared change handler once, from the constructor.
     */
    private void setupLayout() {
        content = new GridContentPanel(getName(), 1);
        fieldListener = new ControlChangeAdapter() {
            @Override
            public void changePerformed(Object source, ActionEvent event, FocusEvent focusEvent) {
                // Sources are matched by identity against the current controls, so only the
                // instances from the latest content build match. Checkbox changes are stored as
                // on/off strings and trigger refreshViewStates, while address fields store their
                // text unchanged. A change whose KvpField is still null is dropped.
                if (source == routerEnabled_UIC) {
                    if (routerEnabledKvpField != null)
                        routerEnabledKvpField.setStringValue(RciProtocol.onOffString(routerEnabled_UIC.isSelected()));
                    refreshViewStates();
                } else if (source == natEnabled_UIC) {
                    if (natEnabledKvpField != null)
                        natEnabledKvpField.setStringValue(RciProtocol.onOffString(natEnabled_UIC.isSelected()));
                    refreshViewStates();   
                } else if (source == greEnabled_UIC) {
                    if (greEnabledKvpField != null)
                        greEnabledKvpField.setStringValue(RciProtocol.onOffString(greEnabled_UIC.isSelected()));
                    refreshViewStates();
                } else if (source == greDestAddress_UIC) {
                    if (greDestAddressKvpField != null)
                        greDestAddressKvpField.setStringValue(greDestAddress_UIC.getText());
                } else if (source == espEnabled_UIC) {
                    if (espEnabledKvpField != null)
                        espEnabledKvpField.setStringValue(RciProtocol.onOffString(espEnabled_UIC.isSelected()));
                    refreshViewStates();
                } else if (source == espDestAddress_UIC) {
                    if (espDestAddressKvpField != null)
                        espDestAddressKvpField.setStringValue(espDestAddress_UIC.getText());
                }
            }
        };
    }

    /**
     * Builds one NATIFNode per NAT instance, from 0 to nat_max_count-1, each carrying its
     * port-translation rows from getPatNodes.
     */
    public List<NATIFNode> getIFNodes() {
        List<NATIFNode> nodes = new ArrayList<>();
        String[] instanceEnabledPath = {"router", "natInstance", "natEnabled"};
        String[] instanceIFNamePath = {"router", "natInstance", "natIfName"};
        String[] instanceIFMaxPath = {"router", "natInstance", "natMaxEntries"};
        instanceEnabledKvpField = new KvpField[nat_max_count];
        instanceIFNameKvpField = new KvpField[nat_max_count];
        instanceIFMaxKvpField = new KvpField[nat_max_count];

        for (int i = 0; i < nat_max_count; i++) {
            // Index of router 1, natInstance i+1 and leaf 1; with nat_max_count 2, instances 1 and
            // 2 are read.
            int[] instanceIndex = new int[3];
            instanceIndex[0] = 1;
            instanceIndex[1] = i+1;
            instanceIndex[2] = 1;
            // On DeviceCommandException the trace is printed and the node is still built from
            // whatever fields were merged before the failure; fields not reached keep their
            // earlier value, null in a fresh array.
            try {
                instanceEnabledKvpField[i] = 
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    instanceEnabledPath, instanceIndex, true);
                instanceIFNameKvpField[i] =
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    instanceIFNamePath, instanceIndex, true);
                instanceIFMaxKvpField[i] = 
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    instanceIFMaxPath, instanceIndex, true);
            } catch (DeviceCommandException e) {
                e.printStackTrace();
            }

            NATIFNode ifNode = new NATIFNode(i,instanceIFNameKvpField[i],
                                             instanceEnabledKvpField[i],instanceIFMaxKvpField[i]);
            ifNode.setPatNodes(getPatNodes(ifNode));
            nodes.add(ifNode);
        }
        
        return nodes;
    }

    /**
     * Reads port-translation entries for one instance until the first index whose enabled field
     * merges as null. For example, with entries 1 and 2 present, the third read is null and two
     * nodes with indexes 0 and 1 are returned.
     */
    public List<NatPatNode> getPatNodes(NATIFNode ifNode) {
        List<NatPatNode> nodes = new ArrayList<>();
        String[] patEnabledPath = {"router", "natInstance", "portXlateArray", "portXlateEnabled"};
        String[] patProtoPath = {"router", "natInstance", "portXlateArray", "portXlateProto"};
        String[] patPortCntPath = {"router", "natInstance", "portXlateArray", "portXlatePortCount"};
        String[] patExtPortPath = {"router", "natInstance", "portXlateArray", "portXlateExternalPort"};
        String[] patIntPortPath = {"router", "natInstance", "portXlateArray", "portXlateInternalPort"};
        String[] patIntIpPath = {"router", "natInstance", "portXlateArray", "portXlateInternalIpAddress"};
        KvpNode enabledKvpField= null;
        KvpNode protoKvpField= null;
        KvpNode portCntKvpField= null;
        KvpNode extPortKvpField= null;
        KvpNode intPortKvpField= null;
        KvpNode intIpKvpField= null;

        int patCnt = 0;
        do {
            int[] patIndex = new int[4];
            patIndex[0] = 1;
            // Index layout is router 1, natInstance ifNode index+1, portXlateArray patCnt+1, leaf
            // 1.
            patIndex[1] = ifNode.getIndex()+1;
            patIndex[2] = patCnt+1;
            patIndex[3] = 1;
            try {
                enabledKvpField = 
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    patEnabledPath, patIndex, true);
                protoKvpField =
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    patProtoPath, patIndex, true);
                portCntKvpField = 
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    patPortCntPath, patIndex, true);
                extPortKvpField= 
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    patExtPortPath, patIndex, true);
                intPortKvpField = 
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    patIntPortPath, patIndex, true);
                intIpKvpField = 
                    viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    patIntIpPath, patIndex, true);
            } catch (DeviceCommandException e) {
                e.printStackTrace();
                // Nulling the enabled field on error ends the loop and keeps the nodes read so
                // far.
                enabledKvpField = null;
            }
            if (enabledKvpField != null) {
                nodes.add(new NatPatNode(patCnt,enabledKvpField,protoKvpField,portCntKvpField,
                                         extPortKvpField,intPortKvpField,intIpKvpField));
                ++patCnt;
            }
            
        } while (enabledKvpField != null);
        return nodes;
    }

    /**
     * Appends an entry to viewSettingTree only, using getChild on the view tree to find the slot
     * and reading no device data. The new entry is disabled, uses tcp, has zero count and ports,
     * and has internal address 0.0.0.0.
     */
    public NatPatNode addPatNode(NATIFNode ifNode) {
        KvpNode enabledKvpField= null;
        KvpNode protoKvpField= null;
        KvpNode portCntKvpField= null;
        KvpNode extPortKvpField= null;
        KvpNode intPortKvpField= null;
        KvpNode intIpKvpField= null;
        String[] patEnabledPath = {"router", "natInstance", "portXlateArray"};
        int patCnt = 0;
        
        // find the first free entry slot
        do {
            int[] patIndex = new int[3];
            patIndex[0] = 1;
            patIndex[1] = ifNode.getIndex()+1;
            patIndex[2] = patCnt+1;
            // The scan stops at the first missing index, so a gap is reused: with entries 1 and 3
            // present, patCnt stops at 1 and the new entry gets array index 2.
            enabledKvpField= viewSettingTree.getChild(patEnabledPath, patIndex);
            if (enabledKvpField != null)
                ++patCnt;
        } while(enabledKvpField != null);

        // Every leaf is added under the same three-part index, and the returned node's index is
        // patCnt, one less than the array index.
        int[] patIndex = new int[3];
        patIndex[0] = 1;
        patIndex[1] = ifNode.getIndex()+1;
        patIndex[2] = patCnt+1;
        enabledKvpField= new KvpNode("portXlateEnabled");
        enabledKvpField.setStringValue("off");
        viewSettingTree.addChild(patEnabledPath, patIndex, enabledKvpField);
        protoKvpField= new KvpNode("portXlateProto");
        protoKvpField.setStringValue("tcp");
        viewSettingTree.addChild(patEnabledPath, patIndex, protoKvpField);
        portCntKvpField= new KvpNode("portXlatePortCount");
        portCntKvpField.setStringValue("0");
        viewSettingTree.addChild(patEnabledPath, patIndex, portCntKvpField);
        extPortKvpField= new KvpNode("portXlateExternalPort");
        extPortKvpField.setStringValue("0");
        viewSettingTree.addChild(patEnabledPath, patIndex, extPortKvpField);
        intPortKvpField= new KvpNode("portXlateInternalPort");
        intPortKvpField.setStringValue("0");
        viewSettingTree.addChild(patEnabledPath, patIndex, intPortKvpField);
        intIpKvpField= new KvpNode("portXlateInternalIpAddress");
        intIpKvpField.setStringValue("0.0.0.0");
        viewSettingTree.addChild(patEnabledPath, patIndex, intIpKvpField);
        return new NatPatNode(patCnt,enabledKvpField,protoKvpField,portCntKvpField,
                                 extPortKvpField,intPortKvpField,intIpKvpField);
    }

    public NATStaticNode addStaticNode() {
        KvpNode enabledKvpField= null;
        KvpNode addrKvpField= null;
        KvpNode metricKvpField= null;
        KvpNode ifnameKvpField= null;
        KvpNode maskKvpField= null;
        KvpNode gatewayKvpField= null;
        String[] routeArrayPath = {"router", "staticRouteArray"};
        int routeCnt = 0;
        // find the first free entry slot
        for (routeCnt = 0; true; routeCnt++) {
            int[] routeIndex = new int[2];
            routeIndex[0] = 1;
            // The index is router 1, staticRouteArray routeCnt+1. For example, with routes 1 to 3
            // present the loop stops at routeCnt 3, and the new route gets index 4.
            routeIndex[1] = routeCnt+1;
            enabledKvpField= viewSettingTree.getChild(routeArrayPath, routeIndex);
            if (enabledKvpField == null)
                break;
        }
        
        int[] routeIndex = new int[2];
        routeIndex[0] = 1;
        routeIndex[1] = routeCnt+1;
        enabledKvpField= new KvpNode("staticRouteEnabled");
        enabledKvpField.setStringValue("off");
        viewSettingTree.addChild(routeArrayPath, routeIndex, enabledKvpField);
        addrKvpField= new KvpNode("staticRouteIpNet");
        addrKvpField.setStringValue("0.0.0.0");
        viewSettingTree.addChild(routeArrayPath, routeIndex, addrKvpField);
        maskKvpField= new KvpNode("staticRouteIpMask");
        maskKvpField.setStringValue("0.0.0.0");
        viewSettingTree.addChild(routeArrayPath, routeIndex, maskKvpField);
        gatewayKvpField= new KvpNode("staticRouteIpGateway");
        gatewayKvpField.setStringValue("0.0.0.0");
        viewSettingTree.addChild(routeArrayPath, routeIndex, gatewayKvpField);
        ifnameKvpField= new KvpNode("staticRouteIfName");
        ifnameKvpField.setStringValue("");
        viewSettingTree.addChild(routeArrayPath, routeIndex, ifnameKvpField);
        metricKvpField= new KvpNode("staticRouteMetric");
        metricKvpField.setStringValue("0");
        viewSettingTree.addChild(routeArrayPath, routeIndex, metricKvpField);
        
        // Argument order matches getStaticNodes: address, enabled, mask, gateway, interface name,
        // metric.
        return new NATStaticNode(routeCnt,addrKvpField,enabledKvpField,maskKvpField,gatewayKvpField,ifnameKvpField,metricKvpField);
    }
    /**
     * Reads static routes in order until the first index whose enabled field is missing, refilling
     * the parallel lists. node_index both counts routes and marks the list position just appended,
     * so get(node_index) picks the current route; on the third route node_index is 2 and each list
     * holds three elements.
     */
    public List<NATStaticNode> getStaticNodes() {
        List<NATStaticNode> nodes = new ArrayList<>();
        String[] staticRoutePath = {"router", "staticRouteArray", "staticRouteEnabled"};
        String[] maskPath = {"router", "staticRouteArray", "staticRouteIpMask"};
        String[] destAddrPath = {"router", "staticRouteArray", "staticRouteIpNet"};
        String[] gatewayPath = {"router", "staticRouteArray", "staticRouteIpGateway"};
        String[] metricPath = {"router", "staticRouteArray", "staticRouteMetric"};
        String[] ifNamePath = {"router", "staticRouteArray", "staticRouteIfName"};
        staticDestAddrKvpField = new ArrayList<>();
        staticEnabledKvpField = new ArrayList<>();
        staticGatewayKvpField = new ArrayList<>();
        staticIFMetricKvpField = new ArrayList<>();
        staticNameKvpField = new ArrayList<>();
        staticNetmaskKvpField = new ArrayList<>();

        KvpNode staticRouteKvp = null;
        int node_index = 0;
        do {
            int[] staticRouteIndex = new int[3];
            staticRouteIndex[0] = 1;
            staticRouteIndex[1] = node_index+1;
            staticRouteIndex[2] = 1;
            try {
                staticRouteKvp = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                    staticRoutePath, staticRouteIndex, true);
                if (staticRouteKvp != null) {
                    staticEnabledKvpField.add(staticRouteKvp);
                    staticDestAddrKvpField.add(viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                       destAddrPath, staticRouteIndex, true));
                    staticGatewayKvpField.add(viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                       gatewayPath, staticRouteIndex, true));
                    staticIFMetricKvpField.add(viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                        metricPath, staticRouteIndex, true));
                    staticNameKvpField.add(viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                       ifNamePath, staticRouteIndex, true));
                    staticNetmaskKvpField.add(viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                       maskPath, staticRouteIndex, true));

                    NATStaticNode staticNode = new NATStaticNode(node_index,staticDestAddrKvpField.get(node_index),
                    staticEnabledKvpField.get(node_index),
                    staticNetmaskKvpField.get(node_index),staticGatewayKvpField.get(node_index),
                    staticNameKvpField.get(node_index),staticIFMetricKvpField.get(node_index));
                    ++node_index;
                    nodes.add(staticNode);
                }
            } catch (DeviceCommandException e) {
                e.printStackTrace();
                // An error ends the scan and returns the routes read so far.
                staticRouteKvp = null;
            }
        } while (staticRouteKvp != null);
        return nodes;
    }
    /**
     * Loads or creates the GRE and ESP forwarding entries for one instance and copies them into
     * the protocol controls. Only protoXlateArray slots 1 and 2 are examined, each recognised by
     * its protoXlateNumber value.
     */
    public void getProtoData(NATIFNode node) {
        String[] enabledPath = {"router", "natInstance", "protoXlateArray", "protoXlateEnabled"};
        String[] typePath = {"router", "natInstance", "protoXlateArray", "protoXlateNumber"};
        String[] addressPath = {"router", "natInstance", "protoXlateArray", "protoXlateIpAddress"};
        String[] instancePath = {"router", "natInstance" };
        KvpNode enable = null;
        KvpNode nodeA = null;
        try {
            greEnabledKvpField = null;
            espEnabledKvpField = null;
            KvpNode natInstance = null;
            // next free protoXlateArray index for entries created below
            int index = 1;
            // For example, if slot 1 holds gre and slot 2 holds nothing, index becomes 2 and the
            // ESP entry created below uses protoXlateArray index 2.
            for (int slot = 1; slot < 3; slot++) {
                int[] protoIndex = new int[4];
                protoIndex[0] = 1;
                protoIndex[1] = node.getIndex()+1;
                protoIndex[2] = slot;
                protoIndex[3] = 1;
                nodeA= viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                        typePath, protoIndex, true);
                if (nodeA != null) {
                    if ("gre".equals(nodeA.getStringValue())) {
                        greEnabledKvpField = viewSettingTree.
                                mergeChildFrom(getTarget().getInternalSettingTree(),
                                enabledPath, protoIndex, true);
                        greDestAddressKvpField = viewSettingTree.
                                mergeChildFrom(getTarget().getInternalSettingTree(),
                                    addressPath, protoIndex, true);
                        ++index;
                    } else if ("esp".equals(nodeA.getStringValue())) {
                        espEnabledKvpField = viewSettingTree.
                                mergeChildFrom(getTarget().getInternalSettingTree(),
                                enabledPath, protoIndex, true);
                        espDestAddressKvpField = viewSettingTree.
                                mergeChildFrom(getTarget().getInternalSettingTree(),
                                  addressPath, protoIndex, true);
                        ++index;
                    }
                }
            }
            // A missing GRE entry is built under the instance node in viewSettingTree at the next
            // free array index, disabled with address 0.0.0.0. The values returned by mergeChild
            // are the ones kept in the fields.
            if (greEnabledKvpField == null) {
                {
                    int[] instanceIndex = new int[2];
                    instanceIndex[0] = 1;
                    instanceIndex[1] = node.getIndex()+1;
                    natInstance = viewSettingTree.getChild(instancePath, instanceIndex);
                    KvpNode arrayNode = new KvpNode("protoXlateArray");
                    arrayNode.setIndex(index);
                    ++index;
                    KvpNode nArrayNode = natInstance.mergeChild(arrayNode);
                    enable = new KvpNode("protoXlateEnabled");
                    enable = nArrayNode.mergeChild(enable);
                    enable.setStringValue("off");
                    greEnabledKvpField = enable;
                    nodeA= new KvpNode("protoXlateNumber");
                    nodeA = nArrayNode.mergeChild(nodeA);
                    nodeA.setStringValue("gre");
                    nodeA= new KvpNode("protoXlateIpAddress");
                    nodeA = nArrayNode.mergeChild(nodeA);
                    nodeA.setStringValue("0.0.0.0");
                    greDestAddressKvpField = nodeA;

                }
            }
            // Built the same way as GRE; when both are missing, GRE takes index 1 and ESP takes
            // index 2.
            if (espEnabledKvpField == null) {
                {
                    int[] instanceIndex = new int[2];
                    instanceIndex[0] = 1;
                    instanceIndex[1] = node.getIndex()+1;
                    natInstance = viewSettingTree.getChild(instancePath, instanceIndex);
                    KvpNode arrayNode = new KvpNode("protoXlateArray");
                    arrayNode.setIndex(index);
                    ++index;
                    KvpNode nArrayNode = natInstance.mergeChild(arrayNode);
                    enable = new KvpNode("protoXlateEnabled");
                    enable = nArrayNode.mergeChild(enable);
                    enable.setStringValue("off");
                    espEnabledKvpField = enable;
                    nodeA= new KvpNode("protoXlateNumber");
                    nodeA = nArrayNode.mergeChild(nodeA);
                    nodeA.setStringValue("esp");
                    nodeA= new KvpNode("protoXlateIpAddress");
                    nodeA = nArrayNode.mergeChild(nodeA);
                    nodeA.setStringValue("0.0.0.0");
                    espDestAddressKvpField = nodeA;
                 }
            }
            // Controls are null before the first content build, so each update is guarded; a null
            // field shows as unchecked or empty.
            if (greEnabledKvpField != null && greEnabled_UIC != null)
                {
                    greEnabled_UIC.setSelected(RciProtocol.parseOnOff(greEnabledKvpField.getStringValue()));
                } else if (greEnabled_UIC != null) {
                    greEnabled_UIC.setSelected(false);
                }
               if (greDestAddressKvpField != null && greDestAddress_UIC != null)
                {
                    greDestAddress_UIC.setText(greDestAddressKvpField.getStringValue());
                } else if (greDestAddress_UIC != null){
                    greDestAddress_UIC.setText("");
                }
                if (espEnabledKvpField != null && espEnabled_UIC != null)
                {
                    espEnabled_UIC.setSelected(RciProtocol.parseOnOff(espEnabledKvpField.getStringValue()));
                } else if (espEnabled_UIC != null){
                    espEnabled_UIC.setSelected(false);
                }
                if (espDestAddressKvpField != null && espDestAddress_UIC != null)
                {
                    espDestAddress_UIC.setText(espDestAddressKvpField.getStringValue());
                } else if (espDestAddress_UIC != null){
                    espDestAddress_UIC.setText("");
                }
        } catch (DeviceCommandException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; it is called from setupMenusAndToolbars and on every selection change.
     */
    protected void updateActions() {
    }

    @Override
    public void valueChanged(ListSelectionEvent ev) {
        updateActions();
    }
    
    /**
     * Only a left click while the clicked table has a selected row fires selectedAction. The
     * instance table and the static-route table fire the same action, and any exception it throws
     * is printed instead of propagated.
     */
    @Override
    public void mouseClicked(MouseEvent ev) {
        if (ev.getButton() != MouseEvent.BUTTON1 || selectedAction == null) {
            return;
        }
        
        if (ev.getComponent().equals(ifTable)) {
            try {
                if (ifTable.getSelectedRowCount() > 0) {
                    selectedAction.actionPerformed(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (ev.getComponent().equals(staticTable)) {
            try {
                if (staticTable.getSelectedRowCount() > 0) {
                    selectedAction.actionPerformed(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Enter, exit, press and release events are ignored.
     */
    @Override
    public void mouseEntered(MouseEvent ev) {
    }

    @Override
    public void mouseExited(MouseEvent ev) {
    }

    @Override
    public void mousePressed(MouseEvent ev) {
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
    }
}
