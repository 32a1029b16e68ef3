package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JTextField;

/**
 * Keep-alive settings for each enabled network type (mobile, Ethernet, wireless), shown in one
 * section per type. Each of the six values has a KvpField array and a text field array indexed by
 * network type, and an entry exists only when that type is enabled.
 */
public class ConnectwareAdvancedView extends RciConfigView {

  ///////////////////////////////////////////////////////////////////////////
  // Type of Network
  ///////////////////////////////////////////////////////////////////////////

  private static final int NETWORK_TYPE_MOBILE = 0;
  /**
   * These values index every per-network array; the order must match refreshViewRegistry.
   */
  private static final int NETWORK_TYPE_ETHERNET = 1;
  private static final int NETWORK_TYPE_WIRELESS = 2;
  /**
   * Array length, not a network type; loops run from 0 to NETWORK_TYPE_MAX - 1.
   */
  private static final int NETWORK_TYPE_MAX = 3;

  ///////////////////////////////////////////////////////////////////////////
  // Private Variables
  ///////////////////////////////////////////////////////////////////////////

  private ControlChangeAdapter fieldListener;

  /**
   * Top-level panel, created once in setupLayout and emptied on every content refresh.
   */
  private GridContentPanel content;
  /**
   * Entries stay null for disabled network types.
   */
  private GridContentPanel networkContent[];

  private NetworkType[] networkTypes;

  /**
   * Non-null only when the target has a "mgmtnetwork" child for that type; null disables the whole
   * section.
   */
  private KvpNode[] networkSettingTree;

  /**
   * Fields merged into viewSettingTree; null when the target lacks that setting, and then the
   * matching text field is disabled and edits are not kept.
   */
  private KvpField[] mtRxIntervalKvpField;
  private KvpField[] mtTxIntervalKvpField;
  private KvpField[] mtWaitCountKvpField;
  private KvpField[] mdhRxIntervalKvpField;
  private KvpField[] mdhTxIntervalKvpField;
  private KvpField[] mdhWaitCountKvpField;

  /**
   * Text fields are rebuilt each time refreshViewContent runs, so the listener compares the source
   * against these current arrays.
   */
  private JTextField[] mtRxInterval_UIC;
  private JTextField[] mtTxInterval_UIC;
  private JTextField[] mtWaitCount_UIC;
  private JTextField[] mdhRxInterval_UIC;
  private JTextField[] mdhTxInterval_UIC;
  private JTextField[] mdhWaitCount_UIC;

  ///////////////////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Constructor for ConnectwareAdvancedView.
   */
  public ConnectwareAdvancedView() throws Exception
  {
    // This view supports multiple devices.
    super(true);

    // Set flag so the settings fields will be included
    setIncludeSettingsFields(true);

    // Setup this view
    setupLayout();
  }

  /**
   * This metho returns a unique string identifier for this view.
   */
  public String getName() {
    return "ConnectwareAdvancedView";
  }

  /**
   * This method returns the SWING Container that this view provides.
   */
  public Component getViewContent() {
    return content;
  }

  /**
   * This function will verify the Connectware advanced settings are within range
   * and add an error to the collection for each value out of range.
   */
  public void validateChanges(Collection<ValidationError> errors) {
    // Any exception is printed and stops validation, leaving only the errors found so far.
    try {
      // Validate Keep Alive settings
      for (int index=0; index<NETWORK_TYPE_MAX; index++) {
        // Disabled network types have no fields, so they are skipped.
        if (networkTypes[index].isEnabled()) {
          // With one target every field is checked; with several, only fields the user changed are
          // checked, since untouched values may differ between devices.
          if (mtRxIntervalKvpField[index] != null && (isSingleTarget() || (isMultipleTarget() && mtRxIntervalKvpField[index].hasChanged()))) {
            // Validate 'mt_rx_keepalive' interval
            if (!ValidationHelper.isValidRange(mtRxInterval_UIC[index].getText(), 5L, 65535L))
              // Out of range...
              errors.add(new ValidationError("CWMtRxKeepAliveValidationError"));
          }

          // Keep-alive intervals are allowed from 5 to 65535 inclusive, for example 5 passes and 4
          // fails.
          if (mtTxIntervalKvpField[index] != null && (isSingleTarget() || (isMultipleTarget() && mtTxIntervalKvpField[index].hasChanged()))) {
            // Validate 'mt_tx_keepalive' interval
            if (!ValidationHelper.isValidRange(mtTxInterval_UIC[index].getText(), 5L, 65535L))
              // Out of range...
              errors.add(new ValidationError("CWMtTxKeepAliveValidationError"));
          }

          // Wait count is allowed from 2 to 64.
          if (mtWaitCountKvpField[index] != null && (isSingleTarget() || (isMultipleTarget() && mtWaitCountKvpField[index].hasChanged()))) {
            // Validate 'mt_wait_count' value
            if (!ValidationHelper.isValidRange(mtWaitCount_UIC[index].getText(), 2L, 64L))
              // Out of range...
              errors.add(new ValidationError("CWMtWaitCountValidationError"));
          }

          // MDH intervals have a higher floor: 30 to 65535.
          if (mdhRxIntervalKvpField[index] != null && (isSingleTarget() || (isMultipleTarget() && mdhRxIntervalKvpField[index].hasChanged()))) {
            // Validate 'mdh_rx_keepalive' interval
            if (!ValidationHelper.isValidRange(mdhRxInterval_UIC[index].getText(), 30L, 65535L))
              // Out of range...
              errors.add(new ValidationError("CWMdhRxKeepAliveValidationError"));
          }

          // Each check is skipped when its field is null, since that setting is then disabled.
          if (mdhTxIntervalKvpField[index] != null && (isSingleTarget() || (isMultipleTarget()
                                   && mdhTxIntervalKvpField[index].hasChanged()))) {
            // Validate 'mdh_tx_keepalive' interval
            if (!ValidationHelper.isValidRange(mdhTxInterval_UIC[index].getText(), 30L, 65535L))
              // Out of range...
              errors.add(new ValidationError("CWMdhTxKeepAliveValidationError"));
          }

          // Same range as the mobile wait count: 2 to 64.
          if (mdhWaitCountKvpField[index] != null && (isSingleTarget() || (isMultipleTarget() && mdhWaitCountKvpField[index].hasChanged()))) {
            // Validate 'mdh_wait_count' value
            if (!ValidationHelper.isValidRange(mdhWaitCount_UIC[index].getText(), 2L, 64L))
              // Out of range...
              errors.add(new ValidationError("CWMdhWaitCountValidationError"));
          }

          // At least one error, return...
          if (!errors.isEmpty())
            return;
        }
      }
    } catch (Exception e) {
      // The message names validationChanges, not validateChanges; keep this in mind when searching
      // logs.
      System.out.println("Caught Exception in ConnectwareAdvancedView::validationChanges()");
      e.printStackTrace();
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Private Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * This method is called to refresh the controls in this view.
   */
  protected void refreshViewContent() {
    // Clear old content
    content.removeAll();

    // Check that a target is available
    if (getTarget() == null)
      return;

    // Setup the registry flags for the type of networks enabled/disabled
    refreshViewRegistry();

    // Allocate the space for possible network settings
    networkSettingTree = new KvpNode[NETWORK_TYPE_MAX];

    // Arrays are reallocated on every content refresh, so fields from an earlier target are
    // dropped until refreshViewData merges them again.
    mtRxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
    mtTxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
    mtWaitCountKvpField = new KvpField[NETWORK_TYPE_MAX];
    mdhRxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
    mdhTxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
    mdhWaitCountKvpField = new KvpField[NETWORK_TYPE_MAX];

    // Must be sized to NETWORK_TYPE_MAX before the loop, because refreshViewStates indexes it for
    // each enabled type.
    networkContent = new GridContentPanel[NETWORK_TYPE_MAX];

    mtRxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
    mtTxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
    mtWaitCount_UIC = new JTextField[NETWORK_TYPE_MAX];
    mdhRxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
    mdhTxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
    mdhWaitCount_UIC = new JTextField[NETWORK_TYPE_MAX];

    // Setup the controls that are available for this device
    for (int index=0; index<NETWORK_TYPE_MAX; index++) {
      // Network type enabled?
      if (networkTypes[index].isEnabled()) {
        // Add some space before each network section
        content.addBlankLine();

        // Section panel for this network type
        networkContent[index] = new GridContentPanel(1);

        // Title of this network section
        networkContent[index].addTextLine(this.networkTypes[index].getName());

        // Mobile keep alive
        GridContentPanel mobileSettings = new GridContentPanel(2);
        mobileSettings.addTextLine("CWMtKeepAliveSettings");
        // Two columns: RX in column 0 and TX in column 1, followed by the wait-count sub-panel.
        GridContentPanel mobileKeepAlive = new GridContentPanel(2);    // Keep-Alive and Wait-Count fields
        // RX Keep-Alive
        mtRxInterval_UIC[index] = mobileKeepAlive.addJTextField("CWRxInterval", "CWRxIntervalDesc",
                                                                75, fieldListener,
                                                                0, false);
        // The document caps input at 65535, the top of the valid range; the lower bound of 5 is
        // checked only in validateChanges.
        mtRxInterval_UIC[index].setDocument(new IntegerDocument(65535));
        // TX Keep-Alive
        mtTxInterval_UIC[index] = mobileKeepAlive.addJTextField("CWTxInterval", "CWTxIntervalDesc",
                                                                75, fieldListener,
                                                                1, true);
        mtTxInterval_UIC[index].setDocument(new IntegerDocument(65535));
        // Wait-Count
        GridContentPanel waitCount = new GridContentPanel(1);          // 1-col for over/under
        mtWaitCount_UIC[index] = waitCount.addJTextField("CWWaitCount", "CWWaitCountDesc",
                                                                75, fieldListener,
                                                                0, true);
        // The cap of 64 matches the upper wait-count limit; the lower limit of 2 is checked only
        // at validation.
        mtWaitCount_UIC[index].setDocument(new IntegerDocument(64));
        mobileKeepAlive.addPanel(waitCount);
        mobileSettings.addSubPanel(mobileKeepAlive);

        // MDH keep alive
        mobileSettings.addBlankLine();
        // Both the mobile and MDH groups go into the same section panel for this network type.
        mobileSettings.addTextLine("CWMdhKeepAliveSettings");
        GridContentPanel mdhKeepAlive = new GridContentPanel(2);    // Keep-Alive and Wait-Count fields
        // RX Keep-Alive
        mdhRxInterval_UIC[index] = mdhKeepAlive.addJTextField("CWRxInterval", "CWRxIntervalDesc",
                                                                75, fieldListener,
                                                                0, false);
        // MDH fields share labels with the mobile fields; only the section heading tells them
        // apart.
        mdhRxInterval_UIC[index].setDocument(new IntegerDocument(65535));
        // TX Keep-Alive
        mdhTxInterval_UIC[index] = mdhKeepAlive.addJTextField("CWTxInterval", "CWTxIntervalDesc",
                                                                75, fieldListener,
                                                                1, true);
        mdhTxInterval_UIC[index].setDocument(new IntegerDocument(65535));
        // Wait-Count
        GridContentPanel mdhWaitCountPanel = new GridContentPanel(1);          // 1-col for over/under
        mdhWaitCount_UIC[index] = mdhWaitCountPanel.addJTextField("CWWaitCount", "CWWaitCountDesc",
                                                                75, fieldListener,
                                                                0, true);
        mdhWaitCount_UIC[index].setDocument(new IntegerDocument(64));
        mdhKeepAlive.addPanel(mdhWaitCountPanel);
        mobileSettings.addSubPanel(mdhKeepAlive);

        // Add all settings to this network section
        networkContent[index].addSubPanel(mobileSettings);

        // Add this network section to the main content
        content.addPanel(networkContent[index]);
      }
    }

    // Add glue at bottom to force content to top
    content.addVGlue();
  }

  /**
   * This method merges the keep-alive settings of each enabled network type
   * from the target's internal setting tree into the view setting tree.
   */
  protected void refreshViewData() throws DeviceCommandException {
    // Clear old information
    viewSettingTree.clear();

    // Setup information for each network type that is enabled
    for (int index=0; index<NETWORK_TYPE_MAX; index++) {
      // Needs networkSettingTree and the field arrays sized by refreshViewContent; refreshView
      // before refreshViewContent would fail.
      if (networkTypes[index].isEnabled()) {
        // The first index selects the mgmtnetwork instance: mobile 0 becomes 1, Ethernet 1 becomes
        // 2, wireless 2 becomes 3.
        int[] nodeIndex = new int[]{ index+1, 1 };   // (index+1) since CW interface values start at 1

        String[] mtRxNodeName = new String[]{ "mgmtnetwork", "mtRxKeepAlive" };
        String[] mtTxNodeName = new String[]{ "mgmtnetwork", "mtTxKeepAlive" };
        String[] mtWaitCountName = new String[]{ "mgmtnetwork", "mtWaitCount" };

        String[] mdhRxNodeName = new String[]{ "mgmtnetwork", "mdhRxKeepAlive" };
        String[] mdhTxNodeName = new String[]{ "mgmtnetwork", "mdhTxKeepAlive" };
        String[] mdhWaitCountName = new String[]{ "mgmtnetwork", "mdhWaitCount" };

        // Create common network settings
        networkSettingTree[index] = getTarget().getInternalSettingTree().getChild("mgmtnetwork", index+1);

        // Merge mobile information
        mtRxIntervalKvpField[index] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                                                            mtRxNodeName, nodeIndex, true);
        // Each merge copies one setting into the view tree; the returned field is what edits and
        // validation work on.
        mtTxIntervalKvpField[index] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                                                            mtTxNodeName, nodeIndex, true);
        mtWaitCountKvpField[index] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                                                            mtWaitCountName, nodeIndex, true);
        mdhRxIntervalKvpField[index] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                                                            mdhRxNodeName, nodeIndex, true);
        mdhTxIntervalKvpField[index] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                                                            mdhTxNodeName, nodeIndex, true);
        mdhWaitCountKvpField[index] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
                                                            mdhWaitCountName, nodeIndex, true);
      }
    }
  }

  /**
   * This method is used to determine what kind of networks are enabled/disabled and
   * setup the 'networkTypes' array accordingly.
   */
  protected void refreshViewRegistry() {
    // Allocate the number (max) of networks available based on Device/Group selection
    networkTypes = new NetworkType[NETWORK_TYPE_MAX];
    // Slot positions must match the NETWORK_TYPE_* constants.
    networkTypes[NETWORK_TYPE_MOBILE] = new NetworkType("CWMobileSettings", getTarget().getDeviceRegistry().isCellularEnabled());
    networkTypes[NETWORK_TYPE_ETHERNET] = new NetworkType("CWEthernetSettings", getTarget().getDeviceRegistry().isEthernetEnabled());
    networkTypes[NETWORK_TYPE_WIRELESS] = new NetworkType("CWWirelessSettings", getTarget().getDeviceRegistry().isWirelessEnabled());
  }

  /**
   * This method is used to display the settings data for the view.
   */
  protected void refreshViewControls() {
    // Find common network settings
    for (int index=0; index<NETWORK_TYPE_MAX; index++) {
      // Make sure a network type is selected before refreshing properties
      if (networkTypes[index].isEnabled()) {
        // Verify that the network type was found
        if (networkSettingTree[index] != null) {
            // Update the UI components with mobile settings
            if (mtRxIntervalKvpField[index] != null)
              mtRxInterval_UIC[index].setText(mtRxIntervalKvpField[index].getStringValue());
            // Text fields whose setting is missing keep their old text; refreshViewStates disables
            // them.
            if (mtTxIntervalKvpField[index] != null)
              mtTxInterval_UIC[index].setText(mtTxIntervalKvpField[index].getStringValue());
            if (mtWaitCountKvpField[index] != null)
              mtWaitCount_UIC[index].setText(mtWaitCountKvpField[index].getStringValue());
            if (mdhRxIntervalKvpField[index] != null)
              mdhRxInterval_UIC[index].setText(mdhRxIntervalKvpField[index].getStringValue());
            if (mdhTxIntervalKvpField[index] != null)
              mdhTxInterval_UIC[index].setText(mdhTxIntervalKvpField[index].getStringValue());
            if (mdhWaitCountKvpField[index] != null)
              mdhWaitCount_UIC[index].setText(mdhWaitCountKvpField[index].getStringValue());
        }
      }
    }

    // Update the enabled/disabled state
    refreshViewStates();
  }

  /**
   * Enables/disables the UI components based on the information on the current target.
   */
  protected void refreshViewStates() {
    // Make sure the main panel is enabled since a configuration is loaded
    content.setContainerEnabled(true);
    // Enable or disable UI components for all network types
    for (int index=0; index<NETWORK_TYPE_MAX; index++) {
        // If this network type is enabled for the current selection
        if (networkTypes[index].isEnabled()) {
            // If no network settings where found, disable the whole panel
            if (networkSettingTree[index] == null) {
              // Disable the network panel
              networkContent[index].setContainerEnabled(false);
            } else {
              // Enable/disable the UI components
              mtRxInterval_UIC[index].setEnabled(mtRxIntervalKvpField[index] != null);
              // A field is editable only when its setting exists on the target.
              mtTxInterval_UIC[index].setEnabled(mtTxIntervalKvpField[index] != null);
              mtWaitCount_UIC[index].setEnabled(mtWaitCountKvpField[index] != null);
              mdhRxInterval_UIC[index].setEnabled(mdhRxIntervalKvpField[index] != null);
              mdhTxInterval_UIC[index].setEnabled(mdhTxIntervalKvpField[index] != null);
              mdhWaitCount_UIC[index].setEnabled(mdhWaitCountKvpField[index] != null);
            }
        }
    }
  }

  /**
   * This method is used for initial setup of the layout and associated
   * listeners for the view.
   */
  private void setupLayout() {
    // The panel uses getName() as its identifier, so renaming the view changes it.
    content = new GridContentPanel(getName(), 1);

    // One listener for every text field; it finds which setting the source belongs to and writes
    // the text back.
    fieldListener = new ControlChangeAdapter() {
      public void changePerformed(Object source,
                                  ActionEvent event,
                                  FocusEvent focus) {
        // Find which control has changed for each possible network type
        for (int index=0; index<NETWORK_TYPE_MAX; index++) {
          // Network type enabled?
          if (networkTypes[index].isEnabled()) {
            // Find control that has changed
            if (source == mtRxInterval_UIC[index]) {
              // Edits are dropped when the target has no such setting.
              if (mtRxIntervalKvpField[index] != null)
                mtRxIntervalKvpField[index].setStringValue(mtRxInterval_UIC[index].getText());
              // Each control belongs to exactly one setting, so the search stops at the first
              // match.
              return;
            }
            if (source == mtTxInterval_UIC[index]) {
              if (mtTxIntervalKvpField[index] != null)
                mtTxIntervalKvpField[index].setStringValue(mtTxInterval_UIC[index].getText());
              return;
            }
            if (source == mtWaitCount_UIC[index]) {
              if (mtWaitCountKvpField[index] != null)
                mtWaitCountKvpField[index].setStringValue(mtWaitCount_UIC[index].getText());
              return;
            }
            if (source == mdhRxInterval_UIC[index]) {
              if (mdhRxIntervalKvpField[index] != null)
                mdhRxIntervalKvpField[index].setStringValue(mdhRxInterval_UIC[index].getText());
              return;
            }
            if (source == mdhTxInterval_UIC[index]) {
              if (mdhTxIntervalKvpField[index] != null)
                mdhTxIntervalKvpField[index].setStringValue(mdhTxInterval_UIC[index].getText());
              return;
            }
            if (source == mdhWaitCount_UIC[index]) {
              if (mdhWaitCountKvpField[index] != null)
                mdhWaitCountKvpField[index].setStringValue(mdhWaitCount_UIC[index].getText());
              return;
            }
          }
        }
      }
    };
  }

  ///////////////////////////////////////////////////////////////////////////
  // Inner Classes
  ///////////////////////////////////////////////////////////////////////////

  class NetworkType {

    /**
     * The name is a resource key used as the section title.
     */
    private String name;
    private boolean enabled;

    /**
     * Unused by this view; a type built this way starts disabled.
     */
    public NetworkType(String name) {
      this(name, false);
    }

    public NetworkType(String name, boolean enabled) {
      this.name = name;
      this.enabled = enabled;
    }

    public String getName() { return name; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
  }

}
