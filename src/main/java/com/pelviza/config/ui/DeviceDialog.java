package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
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

public class DeviceDialog
  extends CommonDialog
{
// PRIVATE CONSTANTS

  /** Index of the simple view */
  private static final int SIMPLE_VIEW_INDEX = 0;

  /** Index of the advanced view */
  private static final int ADVANCED_VIEW_INDEX = 1;

// PRIVATE VARIABLES

  /** Group the new devices are added to, or null */
  private Group parent;

  /** Provides the view panel */
  private JTabbedPane tabPane;

  /** Provides the simple message */
  private JLabel messageLabel;

  /** Provides the simple device ID value */
  private JTextField simpleDeviceID;

  /** Provides the simple device type value */
  private JComboBox simpleDeviceType;

  /** Provides the simple device host value */
  private JTextField simpleDeviceHost;

  /** Provides the simple device restrictions value */
  private JRadioButton simpleDeviceRestricted;

  /** Provides the simple device unrestricted value */
  private JRadioButton simpleDeviceUnrestricted;

  /** Provides the advanced device ID value */
  private JTextField advancedDeviceID;

  /** Provides the advanced device count value */
  private JTextField advancedDeviceCount;

  /** Provides the advanced device list value */
  private JList advancedDeviceList;

  /** Provides the advanced device type value */
  private JComboBox advancedDeviceType;

  /** Provides the advanced device restrictions value */
  private JRadioButton advancedDeviceRestricted;

  /** Provides the advanced device unrestricted value */
  private JRadioButton advancedDeviceUnrestricted;

  /** Temporary list of Device IDs */
  private ArrayList deviceIDList;

// PUBLIC CONSTRUCTORS

/**
 * Constructor creates an initially invisible device dialog.
 *  
 * @param parentFrame parent frame
 */
  public DeviceDialog(Frame parentFrame)
  {
    this(parentFrame, null);
  }

/**
 * Constructor creates an initially invisible device dialog whose new devices
 * are added to the given group.
 *
 * @param parentFrame parent frame
 * @param group group for the new devices, or null
 */
  public DeviceDialog(Frame parentFrame, Group group)
  {
    super(parentFrame, "DeviceDialog");
    this.parent = group;

    // Initialize interface
    initialize();

    // Setup layout
    setupLayout();
  }

// PUBLIC METHODS

/**
 * Performs validation and either displays an error or exits the dialog
 */
  public void doCreate()
  {
    // Validation reads the same tab as the code below, so a failed check leaves the dialog open
    // with nothing added.
    if (doValidate() == false)
      return;

    // Create device list
    DeviceList list = new DeviceList();

    // Get which tab is selected
    int tab = tabPane.getSelectedIndex();
    // Only the visible tab's fields are used; whatever was entered on the other tab is ignored.
    if (tab == SIMPLE_VIEW_INDEX)
    {
      // Grab the information from the simple page
      String id = simpleDeviceID.getText();
      String host = simpleDeviceHost.getText();
      boolean restricted = simpleDeviceRestricted.isSelected();

      // A null type reaches Device unchanged when nothing is selected in the combo box.
      DeviceType deviceType = null;
      if (simpleDeviceType.getSelectedIndex() != -1)
        deviceType = (DeviceType) simpleDeviceType.getSelectedItem();

      // Create the device (restriction 1 = restricted, 0 = unrestricted)
      Device device = new Device(id, deviceType);
      // Restriction is passed as an int: 1 for restricted, 0 for unrestricted.
      device.setRestriction(restricted ? Device.RESTRICTED : Device.UNRESTRICTED);
      device.setHostname(host);

      // Add it to the list
      list.add(device);
    }
    else if (tab == ADVANCED_VIEW_INDEX)
    {
      // Grab the information from the advanced page
      boolean restricted = advancedDeviceRestricted.isSelected();

      DeviceType deviceType = null;
      if (advancedDeviceType.getSelectedIndex() != -1)
        deviceType = (DeviceType) advancedDeviceType.getSelectedItem();

      // Copy everything from the temporary device id list into the real list
      for (int i = 0; i < deviceIDList.size(); ++i)
      {
        // Entries are added to deviceIDList only by doAddDevice, so each one has already passed
        // the ID and count checks.
        DeviceListInfo info = (DeviceListInfo) deviceIDList.get(i);
        // Each entry expands to a range of IDs starting at its ID, upper-cased before the range is
        // built; the type and restriction apply to every device in the range.
        list.addAll(DeviceList.createRange(info.getDeviceID().toUpperCase(), deviceType, info.getCount(), restricted ? Device.RESTRICTED : Device.UNRESTRICTED));
      }
    }

    // Add the devices
    addDevices(list);

    // Exit the dialog
    accept();
  }


/**
 * Adds the device ID in the advance device ID text to the internal temporary
 * list and device list UI.
 */
  public void doAddDevice()
  {
    // Pop up an error if the device ID is invalid
    ArrayList errors = new ArrayList();
    String id = advancedDeviceID.getText();
    // The ID and the count are both checked before anything is shown, so one dialog reports both
    // errors together.
    if (!ValidationHelper.isValidDeviceID(id))
      errors.add(new ValidationError("DeviceIDValidationError"));
    String countString = advancedDeviceCount.getText();

    // Pop up an error if the device count is not within range
    if (!ValidationHelper.isValidRange(countString, 0L, 65535L))
      errors.add(new ValidationError("DeviceCountValidationError"));

    if (!errors.isEmpty())
    {
      showErrors(getResource("DeviceDialogErrorHeading"), errors);

      // Return focus to the ID textfield
      advancedDeviceID.requestFocus();
    }
    else
    {
      // The range check has already passed, so the fallback of 1 only covers a parse failure after
      // a successful check.
      int count = 1;
      try
      {
        count = new Integer(countString).intValue();
      }
      catch (Exception e)
      {
        count = 1;
      }

      // Add this string to the list
      ((DefaultListModel) advancedDeviceList.getModel()).addElement(id + " (" + count + ")");
      // The list model and deviceIDList must keep the same order and length, because
      // doRemoveDevice removes by shared index.
      deviceIDList.add(new DeviceListInfo(id, count));
    }
  }


/**
 * Removes the selected device IDs from the internal temporary list and device
 * list UI.
 */
  public void doRemoveDevice()
  {
    // The selected indices come back in ascending order.
    int[] indices = advancedDeviceList.getSelectedIndices();
    if (indices == null || indices.length == 0)
      return;

    DefaultListModel model = (DefaultListModel) advancedDeviceList.getModel();
    // Removing from the highest index down keeps the lower indices valid; ascending removal would
    // shift them and remove the wrong entries.
    for (int i = indices.length - 1; i >= 0; --i)
    {
      // Remove it from the list
      model.remove(indices[i]);
      // The same index is removed from both lists so they stay aligned.
      deviceIDList.remove(indices[i]);
    }
  }


/**
 * Removes all of the devices from the internal temporary list and device list
 * UI.
 */
  public void doClearDevices()
  {
    ((DefaultListModel) advancedDeviceList.getModel()).removeAllElements();
    deviceIDList.clear();
  }

 /**
 * Sets the preferred size of the dialog.
 */
  protected void setPreferredSize()
  {
    // Hide the message while the ID fields are sized
    messageLabel.setVisible(false);

    // Metrics are only available once a font is set; without one the fields keep their
    // column-based width.
    FontMetrics fontMetrics = null;
    if (simpleDeviceID.getFont() != null)
      fontMetrics = simpleDeviceID.getFontMetrics(simpleDeviceID.getFont());

    if (fontMetrics != null)
    {
      // These are the only characters DeviceIDDocument accepts, so the widest of them bounds the
      // field width.
      char[] hexChars = new char[] { 'a','b','c','d','e','f','A','B','C','D','E','F',
                                     '0','1','2','3','4','5','6','7','8','9','-'};
      int maxCharWidth = 0;
      for (int i = 0; i < hexChars.length; ++i)
        maxCharWidth = Math.max(maxCharWidth, fontMetrics.charWidth(hexChars[i]));

      int origHeight=(int) simpleDeviceID.getPreferredSize().getHeight();
      // 35 characters equals the DeviceIDDocument limit. For example, a widest glyph of 7 px gives
      // a 245 px field.
      simpleDeviceID.setPreferredSize(new Dimension(35*maxCharWidth, origHeight));

      advancedDeviceID.setPreferredSize(new Dimension(35*maxCharWidth, origHeight));
    }

    // The message label is hidden while the base class sizes the dialog, presumably so its long
    // text does not set the width; it is shown again afterwards.
    super.setPreferredSize();

    // Show the message again
    messageLabel.setVisible(true);
    // Relays out so the label shown again fits into the computed size.
    validate();
  }

/**
 * Performs data validation.
 *
 * @return true if successful, false otherwise
 */
  protected boolean doValidate()
  {
    // Focus goes to the ID field of the current tab, even when another field caused the error.
    Component invalidComponent = null;

    ArrayList errors = new ArrayList();

    int tab = tabPane.getSelectedIndex();
    if (tab == SIMPLE_VIEW_INDEX)
    {
      // Check device ID
      if (!ValidationHelper.isValidDeviceID(simpleDeviceID.getText()))
        errors.add(new ValidationError("DeviceIDValidationError"));

      // Type
      String type;
      if (simpleDeviceType.getSelectedIndex() == -1)
      {
        // See if one of the items is the same as the typed item
        type = (String) simpleDeviceType.getEditor().getItem();
        for (int i = 0; i < simpleDeviceType.getItemCount(); ++i)
        {
          if (type.trim().equalsIgnoreCase(simpleDeviceType.getItemAt(i).toString()))
          {
            simpleDeviceType.setSelectedIndex(i);
            break;
          }
        }
      }
      else
      {
        // For a selected item, the type string comes from DeviceType, not from its display text.
        type = ((DeviceType) simpleDeviceType.getSelectedItem()).getDeviceType();
      }
      if (type == null || type.length() == 0)
        errors.add(new ValidationError("DeviceTypeValidationError"));

      // Check host
      String hostname = simpleDeviceHost.getText();
      // The host is optional: an empty host is accepted and only a non-empty one is validated.
      if (hostname.length() > 0 && !ValidationHelper.isValidHostname(hostname))
        errors.add(new ValidationError("DeviceHostValidationError"));

      // Check restriction
      if (!simpleDeviceRestricted.isSelected() && !simpleDeviceUnrestricted.isSelected())
        errors.add(new ValidationError("DeviceRestrictionValidationError"));

      invalidComponent = simpleDeviceID;
    }
    else if (tab == ADVANCED_VIEW_INDEX)
    {
      // Check for at least one device
      if (deviceIDList.size() == 0)
        errors.add(new ValidationError("DeviceListValidationError"));

      // Check type
      String type;
      if (advancedDeviceType.getSelectedIndex() == -1)
      {
        // See if one of the items is the same as the typed item
        type = (String) advancedDeviceType.getEditor().getItem();
        for (int i = 0; i < advancedDeviceType.getItemCount(); ++i)
        {
          if (type.trim().equalsIgnoreCase(advancedDeviceType.getItemAt(i).toString()))
          {
            advancedDeviceType.setSelectedIndex(i);
            break;
          }
        }
      }
      else
      {
        type = ((DeviceType) advancedDeviceType.getSelectedItem()).getDeviceType();
      }
      if (type == null || type.length() == 0)
        errors.add(new ValidationError("DeviceTypeValidationError"));

      // Check restriction
      if (!advancedDeviceRestricted.isSelected() && !advancedDeviceUnrestricted.isSelected())
        errors.add(new ValidationError("DeviceRestrictionValidationError"));

      invalidComponent = advancedDeviceID;
    }
    else
    {
      // An unknown tab index fails validation without showing any message.
      return false;
    }

    if (!errors.isEmpty())
    {
      showErrors(getResource("DeviceDialogErrorHeading"), errors);

      // Return focus to the invalid component
      if (invalidComponent != null)
        invalidComponent.requestFocus();

      return false;
    }
    else
    {
      return true;
    }
  }

/**
 * Adds the devices to the current configuration within the core.
 *
 * @param deviceList list of devices to be added
 * @return true if successful, false otherwise
 */
  protected boolean addDevices(DeviceList deviceList)
  {
    ActionCommandWindow window = new ActionCommandWindow("CreateDevice", deviceList, this);
    window.addEvent("CreateDeviceActionMsg", ActionCommandEventFactory.createAddDeviceListEvent(deviceList));
    if (parent != null)
      window.addEvent("AddGroupDeviceActionMsg", ActionCommandEventFactory.createAddGroupDeviceEvent(deviceList, parent));
    // The return value of run is ignored by doCreate, which closes the dialog whatever the result.
    return window.run(true);
  }

/**
 * Sets up the layout of this dialog.
 */
  protected void setupLayout()
  {
    // Simple tab
    GridPanel simpleDevicePanel = new GridPanel(5, 10);
    setupSimpleLayout(simpleDevicePanel);

    // Advanced tab
    GridPanel advancedDevicePanel = new GridPanel(5, 10);
    setupAdvancedLayout(advancedDevicePanel);

    // Tabs are added in the order that gives them the indices SIMPLE_VIEW_INDEX and
    // ADVANCED_VIEW_INDEX.
    tabPane = new JTabbedPane();
    tabPane.addTab(getResource("DeviceSimple"), simpleDevicePanel);
    tabPane.addTab(getResource("DeviceAdvanced"), advancedDevicePanel);

    getActionPane().setLayout(new BorderLayout());
    getActionPane().add(tabPane, BorderLayout.CENTER);

    try
    {
      JButton addButton = new JButton(new ConfigAction("CreateDevice", this, "doCreate"));
      getButtonPane().add(addButton);
      // The create button is the default, so pressing Enter runs doCreate.
      getRootPane().setDefaultButton(addButton);

      JButton closeButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
      getButtonPane().add(closeButton);
    }
    catch (Exception e)
    {
    }

    tabPane.setSelectedIndex(SIMPLE_VIEW_INDEX);

    // Return focus to the ID textfield
    simpleDeviceID.requestFocus();
  }

/**
 * Sets up the layout of the simple device panel.
 */
  protected void setupSimpleLayout(GridPanel panel)
  {
    // Message
    messageLabel = new JLabel(getResource("DeviceDescription"));
    panel.add(messageLabel, 0, 1, 0, 2);
    panel.setResizePolicy(messageLabel, GridBagConstraints.BOTH);
    panel.setStretchFactor(messageLabel, 1.0, 0.0);
    panel.addRowSpacing(1, 10);

    // Device ID
    panel.add(new JLabel(getResource("DeviceID")), 2, 0);
    simpleDeviceID = new JTextField();

    // Wide enough for a full device ID
    simpleDeviceID.setColumns(35);
    // The document replaces the field's content model and enforces the ID format and its
    // 35-character limit.
    simpleDeviceID.setDocument(new DeviceIDDocument());

    panel.add(simpleDeviceID, 2, 1);
    panel.setResizePolicy(simpleDeviceID, GridBagConstraints.HORIZONTAL);
    panel.setStretchFactor(simpleDeviceID, 1.0, 0.0);

    // Device Type
    panel.add(new JLabel(getResource("DeviceType")), 3, 0);
    ArrayList list = Connectware.getConnectware().getDeviceTypeManager().getDeviceTypeList();
    simpleDeviceType = new JComboBox(new Vector(list));
    simpleDeviceType.setEditable(false);

    panel.add(simpleDeviceType, 3, 1);
    panel.setResizePolicy(simpleDeviceType, GridBagConstraints.HORIZONTAL);
    panel.setStretchFactor(simpleDeviceType, 1.0, 0.0);

    // Host
    panel.add(new JLabel(getResource("DeviceHost")), 4, 0);
    simpleDeviceHost = new JTextField();
    // Host names are limited to 64 characters.
    simpleDeviceHost.setDocument(new NetworkHostnameDocument(64));
    panel.add(simpleDeviceHost, 4, 1);
    panel.setResizePolicy(simpleDeviceHost, GridBagConstraints.HORIZONTAL);
    panel.setStretchFactor(simpleDeviceHost, 1.0, 0.0);

    // Restriction
    panel.addRowSpacing(5, 5);
    panel.add(new JLabel(getResource("DeviceRestriction")), 6, 0);

    JPanel restrictionPanel = new JPanel();
    ButtonGroup restrictionGroup = new ButtonGroup();

    // Unrestricted starts selected, so one of the pair is always chosen unless the group is
    // cleared.
    simpleDeviceUnrestricted = new JRadioButton(getResource("DeviceUnrestricted"), true);
    restrictionGroup.add(simpleDeviceUnrestricted);
    restrictionPanel.add(simpleDeviceUnrestricted);

    simpleDeviceRestricted = new JRadioButton(getResource("DeviceRestricted"));
    restrictionGroup.add(simpleDeviceRestricted);
    restrictionPanel.add(simpleDeviceRestricted);

    panel.add(restrictionPanel, 6, 1);

    // Create row expansion to push all the values to the top
    panel.addRowExpansion(7);
  }

/**
 * Sets up the layout of the advanced device panel.
 */
  protected void setupAdvancedLayout(GridPanel panel)
  {
    // Add separators
    JSeparator deviceIdSeparator = new JSeparator();
    panel.add(new JLabel(getResource("DeviceIDHeading")), 0, 1);
    panel.add(deviceIdSeparator, 1, 1);
    panel.setResizePolicy(deviceIdSeparator, GridBagConstraints.HORIZONTAL);
    panel.addColumnSpacing(2, 10);
    JSeparator deviceCountSeparator = new JSeparator();
    panel.add(new JLabel(getResource("DeviceCountHeading")), 0, 3);
    panel.add(deviceCountSeparator, 1, 3);
    panel.setResizePolicy(deviceCountSeparator, GridBagConstraints.HORIZONTAL);

    // Add the add device textboxes and add button
    panel.add(new JLabel(getResource("DeviceList")), 2, 0);
    advancedDeviceID = new JTextField();
    advancedDeviceID.setColumns(35);
    advancedDeviceID.setDocument(new DeviceIDDocument());
    panel.add(advancedDeviceID, 2, 1);
    panel.setResizePolicy(advancedDeviceID, GridBagConstraints.HORIZONTAL);
    panel.setStretchFactor(advancedDeviceID, 1.0, 0.0);

    advancedDeviceCount = new JTextField("1");
    advancedDeviceCount.setColumns(3);
    // The count field is capped at 65535, the same upper limit doAddDevice checks.
    advancedDeviceCount.setDocument(new IntegerDocument(65535));
    panel.add(advancedDeviceCount, 2, 3);
    panel.setResizePolicy(advancedDeviceCount, GridBagConstraints.HORIZONTAL);

    try
    {
      JButton addButton = new JButton(new ConfigAction("AddDevice", this, "doAddDevice"));
      panel.add(addButton, 2, 4);
      panel.setResizePolicy(addButton, GridBagConstraints.HORIZONTAL);
    }
    catch (Exception e)
    {
    }

    // Add the list and remove/clear buttons
    advancedDeviceList = new JList();
    advancedDeviceList.setModel(new DefaultListModel());
    advancedDeviceList.setVisibleRowCount(5);
    JScrollPane listScroll = new JScrollPane(advancedDeviceList);
    panel.add(listScroll, 3, 3, 1, 3);
    panel.setResizePolicy(listScroll, GridBagConstraints.BOTH);
    panel.setStretchFactor(listScroll, 1.0, 1.0);

    try
    {
      JButton removeButton = new JButton(new ConfigAction("RemoveDevice", this, "doRemoveDevice"));
      panel.add(removeButton, 3, 4);
      panel.setResizePolicy(removeButton, GridBagConstraints.HORIZONTAL);

      JButton clearButton = new JButton(new ConfigAction("ClearDevice", this, "doClearDevices"));
      panel.add(clearButton, 4, 4);
      panel.setResizePolicy(clearButton, GridBagConstraints.HORIZONTAL);
    }
    catch (Exception e)
    {
    }

    // Add the type combo box
    panel.add(new JLabel(getResource("DeviceType")), 6, 0);
    ArrayList list = Connectware.getConnectware().getDeviceTypeManager().getDeviceTypeList();
    advancedDeviceType = new JComboBox(new Vector(list));
    advancedDeviceType.setEditable(false);
    panel.add(advancedDeviceType, 6, 1, 1, 3);
    panel.setResizePolicy(advancedDeviceType, GridBagConstraints.HORIZONTAL);
    panel.setStretchFactor(advancedDeviceType, 1.0, 0.0);

    // Restriction
    panel.addRowSpacing(7, 5);
    panel.add(new JLabel(getResource("DeviceRestriction")), 8, 0);

    JPanel restrictionPanel = new JPanel();
    ButtonGroup restrictionGroup = new ButtonGroup();

    advancedDeviceUnrestricted = new JRadioButton(getResource("DeviceUnrestricted"), true);
    restrictionGroup.add(advancedDeviceUnrestricted);
    restrictionPanel.add(advancedDeviceUnrestricted);

    advancedDeviceRestricted = new JRadioButton(getResource("DeviceRestricted"));
    restrictionGroup.add(advancedDeviceRestricted);
    restrictionPanel.add(advancedDeviceRestricted);

    panel.add(restrictionPanel, 8, 1, 1, 3);
  }

/**
 * Initializes member variables.
 */
  protected void initialize()
  {
    // Must run before setupLayout and before any add or remove; the constructor calls it first.
    deviceIDList = new ArrayList();
  }

}
