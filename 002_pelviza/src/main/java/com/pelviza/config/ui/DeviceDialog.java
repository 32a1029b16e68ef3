/*
 * Builds a modal form for adding devices in one of two tabs: a simple tab for one device with an
 * optional hostname, and an advanced tab that collects device ID and count entries in a list.
 * doCreate first runs doValidate for the selected tab, then builds a DeviceList and passes it to
 * addDevices. addDevices queues a create event, plus a group-membership event when a parent group
 * is chosen, in an ActionCommandWindow. The advanced tab keeps deviceIDList and the visible list
 * model in step by index, so every add, remove and clear changes both.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceType;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * DeviceDialog is used for adding a new device.
 */
public class DeviceDialog extends CommonDialog {
  /**
   * Tab positions follow the order in which setupLayout adds the tabs, simple first and advanced
   * second.
   */
  private static final int SIMPLE_VIEW_INDEX = 0;
  private static final int ADVANCED_VIEW_INDEX = 1;

  /**
   * The group chosen as parent for the new devices. The constructor's value preselects both trees,
   * and doCreate overwrites it from the active tree; null means no group-membership event is
   * queued.
   */
  private Group parent;

  // user interface components
  private JTabbedPane tabPane;
  private JLabel messageLabel;
  private JTextField simpleDeviceID;
  private JComboBox simpleDeviceType;
  private JTextField simpleDeviceHost;
  private GroupTree simpleParentTree;
  private JRadioButton simpleDeviceRestricted;
  private JRadioButton simpleDeviceUnrestricted;
  private JTextField advancedDeviceID;
  private JTextField advancedDeviceCount;
  private JList advancedDeviceList;
  private JComboBox advancedDeviceType;
  private GroupTree advancedParentTree;
  private JRadioButton advancedDeviceRestricted;
  private JRadioButton advancedDeviceUnrestricted;

  /**
   * Holds DeviceListInfo entries in the same order as the rows of advancedDeviceList, so row i and
   * entry i describe the same ID range.
   */
  private ArrayList deviceIDList;

  /**
   * @param parent the parent frame
   */
  public DeviceDialog(Frame parent) {
    this(parent, null);
  }

  /**
   * @param parent the parent frame
   * @param group the tree item with group focus
   */
  public DeviceDialog(Frame parent, Group group) {
    super(parent, "DeviceDialog");
    // The group is stored before setupLayout because the layout methods read it to preselect the
    // parent trees. initialize must run first because it creates deviceIDList.
    this.parent = group;
    initialize();
    setupLayout();
  }

  /**
   * Performs the command to validate and create the new devices.
   */
  public void doCreate() {
    // Validation shows its own errors and moves the focus, so a failure simply leaves the dialog
    // open.
    if (!doValidate()) {
      return;
    }

    DeviceList deviceList = new DeviceList();

    int index = tabPane.getSelectedIndex();
    switch (index) {
      case SIMPLE_VIEW_INDEX:
        final String devid = simpleDeviceID.getText();
        final String devhost = simpleDeviceHost.getText();

        // Choosing the all-devices entry is treated as choosing no group, so only the create event
        // is queued.
        parent = simpleParentTree.getSelectedGroup();
        if (parent instanceof AllDeviceGroup)
          parent = null;

        boolean restricted = simpleDeviceRestricted.isSelected();

        // device type
        DeviceType devtype = null;
        // When no item is selected, the device is built with a null type.
        if (simpleDeviceType.getSelectedIndex() != -1)
          devtype = (DeviceType)simpleDeviceType.getSelectedItem();

        Device device = new Device(devid, devtype);
        // The radio choice is stored as an integer flag: 1 for restricted, 0 for unrestricted.
        device.setRestriction(restricted ? 1 : 0);
        device.setHostname(devhost);
        deviceList.add(device);
        break;

      case ADVANCED_VIEW_INDEX:
        restricted = advancedDeviceRestricted.isSelected();

        parent = advancedParentTree.getSelectedGroup();
        if (parent instanceof AllDeviceGroup) {
          parent = null;
        }

        // device type
        devtype = null;
        if (advancedDeviceType.getSelectedIndex() != -1)
          devtype = (DeviceType)advancedDeviceType.getSelectedItem();

        // Each list entry becomes a range with the uppercased ID and its count. For example,
        // entries "ab" (3) and "cd" (1) lead to createRange("AB", type, 3, flag) and
        // createRange("CD", type, 1, flag), and both results are appended.
        for (int i = 0; i < deviceIDList.size(); i++) {
          DeviceListInfo info = (DeviceListInfo)deviceIDList.get(i);
          deviceList.addAll(
              DeviceList.createRange(info.getDeviceID().toUpperCase(), devtype, 
                                     info.getCount(), restricted ? 1 : 0));
        }
        break;
    }

    // The result of addDevices is not checked here; accept runs after the command window returns.
    addDevices(deviceList);
    accept();
  }

  /**
   * Performs the command to add a range of device IDs to the advanced device list.
   */
  public void doAddDevice() {
    ArrayList scratchPad = new ArrayList();

    String deviceID = advancedDeviceID.getText();
    if (!ValidationHelper.isValidDeviceID(deviceID))
      scratchPad.add(new ValidationError("DeviceIDValidationError"));

    String deviceCount = advancedDeviceCount.getText();
    // The count must lie between 0 and 0xFFFF (65535), the same limit the count field's
    // IntegerDocument is built with.
    if (!ValidationHelper.isValidRange(deviceCount, 0L, 0xFFFFL))
      scratchPad.add(new ValidationError("DeviceCountValidationError"));

    if (!scratchPad.isEmpty()) {
      String heading = getResource("DeviceDialogErrorHeading");
      showErrors(heading, scratchPad);
      // All errors are reported together, then the focus returns to the ID field so the entry can
      // be corrected.
      advancedDeviceID.requestFocus();
      return;
    }

    // If parsing fails after validation has passed, the count falls back to 1.
    int iDeviceCount = 1;
    try {
      iDeviceCount = new Integer(deviceCount).intValue();
    } catch (Exception e) {}

    ((DefaultListModel)advancedDeviceList.getModel()).addElement(deviceID + " (" + iDeviceCount + ")");
    deviceIDList.add(new DeviceListInfo(deviceID, iDeviceCount));
  }

  /**
   * Performs the command to remove the selected device IDs from the advanced device list.
   */
  public void doRemoveDevice() {
    int[] index = advancedDeviceList.getSelectedIndices();
    if ((index == null) || (index.length == 0)) {
      return;
    }

    DefaultListModel model = (DefaultListModel)advancedDeviceList.getModel();
    // Removing from the highest selected index down keeps the lower indices valid. For selected
    // rows {1, 3}, row 3 is removed first, so row 1 still points to the same entry in both the
    // model and deviceIDList.
    for (int i = index.length - 1; i >= 0; i--) {
      model.remove(index[i]);
      deviceIDList.remove(index[i]);
    }
  }

  /**
   * Performs the command to clear all devices from the advanced device list.
   */
  public void doClearDevices() {
    ((DefaultListModel)advancedDeviceList.getModel()).removeAllElements();
    deviceIDList.clear();
  }

  /**
   * Sizes the device ID fields to fit 35 of the widest device ID characters.
   */
  protected void setPreferredSize() {
    // The description label is hidden while the base class computes the size, so the dialog is
    // sized without it and shown again afterwards.
    messageLabel.setVisible(false);

    FontMetrics metrics = null;
    if (simpleDeviceID.getFont() != null)
      metrics = simpleDeviceID.getFontMetrics(simpleDeviceID.getFont());

    if (metrics != null) {
      // The characters a device ID field can show; the widest one sets the width of a field 35
      // characters long.
      char[] charArray = new char[] {
                            'a', 'b', 'c', 'd', 'e', 'f',
                            'A', 'B', 'C', 'D', 'E', 'F',
                            '0', '1', '2', '3', '4', '5',
                            '6', '7', '8', '9',
                            '-'
      };

      int maxWidth = 0;
      for (int i = 0; i < charArray.length; i++) {
        maxWidth = Math.max(maxWidth, metrics.charWidth(charArray[i]));
      }

      int h = (int)simpleDeviceID.getPreferredSize().getHeight();
      // With a widest character of 8 pixels, both ID fields get a preferred width of 8 × 35 = 280
      // pixels and keep their current height.
      simpleDeviceID.setPreferredSize(new Dimension(maxWidth * 35, h));
      advancedDeviceID.setPreferredSize(new Dimension(maxWidth * 35, h));
    }

    super.setPreferredSize();
    messageLabel.setVisible(true);
    validate();
  }

  /**
   * @return true if validation passes, false otherwise
   */
  protected boolean doValidate() {
    Component focus = null;

    String deviceID;
    String deviceType;
    String deviceHost;
    ArrayList scratchPad = new ArrayList();

    // validate all fields depending on the selected tab
    int index = tabPane.getSelectedIndex();
    // Only the fields of the visible tab are checked. With no tab selected, validation fails
    // without showing a message.
    switch (index) {
      case SIMPLE_VIEW_INDEX:
        // validate device ID
        deviceID = this.simpleDeviceID.getText();
        if (!ValidationHelper.isValidDeviceID(deviceID))
          scratchPad.add(new ValidationError("DeviceIDValidationError"));

        // validate device type, try to find the type if the user typed in one
        if (simpleDeviceType.getSelectedIndex() == -1) {
          // With nothing selected, the editor text is compared case-insensitively, after trimming,
          // with each item's text. A match is selected so that doCreate can read it; the type
          // check below uses the typed text either way.
          deviceType = (String)simpleDeviceType.getEditor().getItem();
          for (int i = 0; i < simpleDeviceType.getItemCount(); i++) {
            if (deviceType.trim().equalsIgnoreCase(simpleDeviceType.getItemAt(i).toString())) {
              simpleDeviceType.setSelectedIndex(i);
              break;
            }
          }
        } else {
          deviceType = ((DeviceType)simpleDeviceType.getSelectedItem()).getDeviceType();
        }

        if ((deviceType == null) || (deviceType.length() == 0)) {
          scratchPad.add(new ValidationError("DeviceTypeValidationError"));
        }

        // validate device host
        deviceHost = simpleDeviceHost.getText();
        // The hostname is optional, and it is only checked when something was entered.
        if (deviceHost.length() > 0) {
          if (!ValidationHelper.isValidHostname(deviceHost))
            scratchPad.add(new ValidationError("DeviceHostValidationError"));
        }

        // validate device restrictions
        if (!simpleDeviceRestricted.isSelected() && !simpleDeviceUnrestricted.isSelected())
          scratchPad.add(new ValidationError("DeviceRestrictionValidationError"));

        // The field that receives focus when errors are shown, chosen for the tab being checked.
        focus = simpleDeviceID;
        break;

      case ADVANCED_VIEW_INDEX:
        // validate device list
        if (deviceIDList.size() == 0)
          scratchPad.add(new ValidationError("DeviceListValidationError"));

        // validate device type, try to find the type if the user typed in one
        if (advancedDeviceType.getSelectedIndex() == -1) {
          deviceType = (String)advancedDeviceType.getEditor().getItem();
          for (int i = 0; i < advancedDeviceType.getItemCount(); i++) {
            if (deviceType.trim().equalsIgnoreCase(advancedDeviceType.getItemAt(i).toString())) {
              advancedDeviceType.setSelectedIndex(i);
              break;
            }
          }
        } else {
          deviceType = ((DeviceType)advancedDeviceType.getSelectedItem()).getDeviceType();
        }

        // validate device type
        if ((deviceType == null) || (deviceType.length() == 0)) {
          scratchPad.add(new ValidationError("DeviceTypeValidationError"));
        }

        // validate device restriction
        if (!advancedDeviceRestricted.isSelected() && !advancedDeviceUnrestricted.isSelected()) {
          scratchPad.add(new ValidationError("DeviceRestrictionValidationError"));
        }

        focus = advancedDeviceID;
        break;

      default:
        return false;
    }

    if (!scratchPad.isEmpty()) {
      String heading = getResource("DeviceDialogErrorHeading");
      showErrors(heading, scratchPad);

      if (focus != null) {
        focus.requestFocus();
      }
      return false;
    }

    return true;
  }

  protected boolean addDevices(DeviceList deviceList) {
    // The create event is queued first and the group event second. The group event refers to the
    // same DeviceList, so it depends on the devices existing.
    ActionCommandWindow window = new ActionCommandWindow("CreateDevice", this);
    window.addEvent("CreateDeviceActionMsg", ActionCommandEventFactory.createAddDeviceListEvent(deviceList));

    if (parent != null) {
      window.addEvent("AddGroupDeviceActionMsg", ActionCommandEventFactory.createAddGroupDeviceEvent(deviceList, parent));
    }

    // Runs the queued events and returns their overall result to the caller.
    return window.run(true);
  }

  /**
   * @see com.pelviza.config.ui.CommonDialog#setupLayout()
   */
  protected void setupLayout() {
    GridPanel simplePanel = new GridPanel(5, 10);
    setupSimpleLayout(simplePanel);

    GridPanel advancedPanel = new GridPanel(5, 10);
    setupAdvancedLayout(advancedPanel);

    tabPane = new JTabbedPane();
    tabPane.addTab(this.getResource("DeviceSimple"), simplePanel);
    tabPane.addTab(this.getResource("DeviceAdvanced"), advancedPanel);

    this.getActionPane().setLayout(new BorderLayout());
    this.getActionPane().add(tabPane, BorderLayout.CENTER);

    // initialize the GUI buttons
    try {
      // Enter in the dialog triggers the create button, because it is set as the root pane's
      // default button.
      JButton button = new JButton(new ConfigAction("CreateDevice", this, "doCreate"));
      this.getButtonPane().add(button);
      this.getRootPane().setDefaultButton(button);

      button = new JButton(new ConfigAction("Cancel", this, "cancel"));
      this.getButtonPane().add(button);
    } catch (Exception e) { /* should never get here */ }

    // The simple tab is shown first, and its ID field asks for the initial focus.
    tabPane.setSelectedIndex(0);
    simpleDeviceID.requestFocus();
  }

  /**
   * Sets up the simple panel of the dialog, including the parent tree. 
   * 
   * @param panel the panel to layout
   */
  protected void setupSimpleLayout(GridPanel panel) {

    int row;

    messageLabel = new JLabel(this.getResource("DeviceDescription"));
    row = 0;
    panel.add(messageLabel, row, 1, 0, 2);
    panel.setResizePolicy(messageLabel, 1);
    panel.setStretchFactor(messageLabel, 1.0, 0.0);

    row++;
    panel.addRowSpacing(row, 10);

    row++;
    panel.add(new JLabel(this.getResource("DeviceID")), row, 0);
    simpleDeviceID = new JTextField();
    // The column count sets the starting width; setPreferredSize later replaces it with a width
    // based on the font.
    simpleDeviceID.setColumns(35);
    simpleDeviceID.setDocument(new DeviceIDDocument());
    panel.add(simpleDeviceID, row, 1);
    panel.setResizePolicy(simpleDeviceID, 2);
    panel.setStretchFactor(simpleDeviceID, 1.0, 0.0);

    row++;
    panel.add(new JLabel(this.getResource("DeviceType")), row, 0);
    ArrayList deviceTypes = Connectware.getConnectware().getDeviceTypeManager().getDeviceTypeList();
    // The type list is copied into a Vector for the combo box, so the combo box does not follow
    // later changes to the manager's list.
    simpleDeviceType = new JComboBox(new Vector(deviceTypes));
    simpleDeviceType.setEditable(false);
    panel.add(simpleDeviceType, row, 1);
    panel.setResizePolicy(simpleDeviceType, 2);
    panel.setStretchFactor(simpleDeviceType, 1.0, 0.0);

    row++;
    panel.add(new JLabel(this.getResource("DeviceHost")), row, 0);
    simpleDeviceHost = new JTextField();
    simpleDeviceHost.setDocument(new NetworkHostnameDocument(64));
    panel.add(simpleDeviceHost, row, 1);
    panel.setResizePolicy(simpleDeviceHost, 2);
    panel.setStretchFactor(simpleDeviceHost, 1.0, 0.0);

    row++;
    panel.addRowSpacing(row, 5);

    row++;
    panel.add(new JLabel(this.getResource("MapParentCreate")), row, 0, GridBagConstraints.NORTHWEST);

    simpleParentTree = new GroupTree(Connectware.getConnectware().getGroupManager().getGroupList());
    simpleParentTree.setVisibleRowCount(5);
    simpleParentTree.setRootVisible(false);
    simpleParentTree.setAllDevicesVisible(true);
    simpleParentTree.setDynamicGroupsVisible(false);
    simpleParentTree.setShowOnlyGroups(true);
    // Row 0 is selected by default; a parent group given to the constructor replaces that
    // selection.
    simpleParentTree.setSelectionRow(0);

    if (parent != null)
      simpleParentTree.setSelectedGroup(parent);

    JScrollPane scrollPane = new JScrollPane(simpleParentTree);
    panel.add(scrollPane, row, 4, 1, 1);
    panel.setStretchFactor(scrollPane, 1.0, 1.0);
    panel.setResizePolicy(scrollPane, 1);

    row = 11;
    panel.add(new JLabel(this.getResource("DeviceRestriction")), row, 0);
    JPanel restrictionPanel = new JPanel();
    ButtonGroup restrictionGroup = new ButtonGroup();

    // Unrestricted starts selected, so the restriction check in doValidate passes unless the
    // selection is cleared.
    simpleDeviceUnrestricted = new JRadioButton(this.getResource("DeviceUnrestricted"), true);
    restrictionGroup.add(simpleDeviceUnrestricted);
    restrictionPanel.add(simpleDeviceUnrestricted);

    simpleDeviceRestricted = new JRadioButton(this.getResource("DeviceRestricted"));
    restrictionGroup.add(simpleDeviceRestricted);
    restrictionPanel.add(simpleDeviceRestricted);

    panel.add(restrictionPanel, row, 1);

    // The extra row at 12 takes the spare vertical space, keeping the controls above it at the
    // top.
    panel.addRowExpansion(12);
  }

  /**
   * Sets up the advanced panel of the dialog, including the parent tree.
   *
   * @param panel the panel to layout
   */
  protected void setupAdvancedLayout(GridPanel panel) {

    int row;

    row = 0;
    JSeparator separator = new JSeparator();
    panel.add(new JLabel(this.getResource("DeviceIDHeading")), row, 1);
    panel.add(separator, row + 1, 1);
    panel.setResizePolicy(separator, 2);
    panel.addColumnSpacing(2, 10);

    row = 0;
    separator = new JSeparator();
    panel.add(new JLabel(this.getResource("DeviceCountHeading")), row, 3);
    panel.add(separator, row + 1, 3);
    panel.setResizePolicy(separator, 2);

    row = 2;
    panel.add(new JLabel(this.getResource("DeviceList")), row, 0);

    advancedDeviceID = new JTextField();
    advancedDeviceID.setColumns(35);
    advancedDeviceID.setDocument(new DeviceIDDocument());
    panel.add(advancedDeviceID, row, 1);
    panel.setResizePolicy(advancedDeviceID, 2);
    panel.setStretchFactor(advancedDeviceID, 1.0, 0.0);

    advancedDeviceCount = new JTextField("1");
    advancedDeviceCount.setColumns(3);
    // The count field starts at 1 and its document is built with the same 0xFFFF limit that
    // doAddDevice checks.
    advancedDeviceCount.setDocument(new IntegerDocument(0xFFFF));
    panel.add(advancedDeviceCount, row, 3);
    panel.setResizePolicy(advancedDeviceCount, 2);

    try {
      JButton button = new JButton(new ConfigAction("AddDevice", this, "doAddDevice"));
      panel.add(button, row, 4);
      panel.setResizePolicy(button, 2);
    } catch (Exception e) { /* should never get here */ }

    row = 3;
    advancedDeviceList = new JList();
    // A DefaultListModel is installed explicitly because the add, remove and clear handlers cast
    // the model to that class.
    advancedDeviceList.setModel(new DefaultListModel());
    advancedDeviceList.setVisibleRowCount(5);
    JScrollPane scrollPane = new JScrollPane(advancedDeviceList);
    panel.add(scrollPane, row, 3, 1, 3);
    panel.setResizePolicy(scrollPane, 1);
    panel.setStretchFactor(scrollPane, 1.0, 1.0);

    try {
      JButton button = new JButton(new ConfigAction("RemoveDevice", this, "doRemoveDevice"));
      panel.add(button, row, 4);
      panel.setResizePolicy(button, 2);

      row = 4;
      button = new JButton(new ConfigAction("ClearDevice", this, "doClearDevices"));
      panel.add(button, row, 4);
      panel.setResizePolicy(button, 2);
    } catch (Exception e) { /* should never get here */ }

    row = 6;
    panel.add(new JLabel(this.getResource("DeviceType")), row, 0);
    ArrayList deviceTypes = Connectware.getConnectware().getDeviceTypeManager().getDeviceTypeList();
    advancedDeviceType = new JComboBox(new Vector(deviceTypes));
    advancedDeviceType.setEditable(false);
    panel.add(advancedDeviceType, row, 1, 1, 3);
    panel.setResizePolicy(advancedDeviceType, 2);
    panel.setStretchFactor(advancedDeviceType, 1.0, 0.0);

    row = 7;
    panel.add(new JLabel(this.getResource("MapParentCreate")), row, 0, GridBagConstraints.NORTHWEST);

    advancedParentTree = new GroupTree(Connectware.getConnectware().getGroupManager().getGroupList());
    advancedParentTree.setVisibleRowCount(5);
    advancedParentTree.setRootVisible(false);
    advancedParentTree.setAllDevicesVisible(true);
    advancedParentTree.setDynamicGroupsVisible(false);
    advancedParentTree.setShowOnlyGroups(true);
    // Row 0 is selected first, and the constructor's parent group replaces that selection when one
    // was given.
    advancedParentTree.setSelectionRow(0);

    if (parent != null)
      advancedParentTree.setSelectedGroup(parent);

    scrollPane = new JScrollPane(advancedParentTree);
    panel.add(scrollPane, row, 4, 1, 1);
    panel.setStretchFactor(scrollPane, 1.0, 1.0);
    panel.setResizePolicy(scrollPane, 1);

    panel.addRowSpacing(11, 5);

    JLabel multiRestrictLabel = new JLabel(this.getResource("DeviceRestriction"));
    row = 12;
    panel.add(multiRestrictLabel, row, 0);

    JPanel restrictionPanel = new JPanel();
    ButtonGroup restrictionGroup = new ButtonGroup();

    advancedDeviceUnrestricted = new JRadioButton(this.getResource("DeviceUnrestricted"), true);
    restrictionGroup.add(advancedDeviceUnrestricted);
    restrictionPanel.add(advancedDeviceUnrestricted);

    advancedDeviceRestricted = new JRadioButton(this.getResource("DeviceRestricted"));
    restrictionGroup.add(advancedDeviceRestricted);
    restrictionPanel.add(advancedDeviceRestricted);

    // The radio buttons go one row below the label and span three columns.
    panel.add(restrictionPanel, row + 1, 1, 1, 3);
  }

  protected void initialize() {
    deviceIDList = new ArrayList();
  }
}
