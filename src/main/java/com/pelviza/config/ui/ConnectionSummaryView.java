package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceChangeEvent;
import com.pelviza.config.core.DeviceChangeListener;
import com.pelviza.config.core.DeviceChangeListenerImpl;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * The Connection Summary view displays information about the current
 * Cloud connection to the device(s).  The view is read-only, allowing
 * the configuration to be refreshed.  But no validate, save or cancel
 * operations are allowed since the view is read-only.
 */
public class ConnectionSummaryView extends ConfigViewImpl {
  ///////////////////////////////////////////////////////////////////////////
  // Private Variables
  ///////////////////////////////////////////////////////////////////////////

  private DeviceChangeListener deviceChangeListener;

  /**
   * Panel holding the summary; created once in setupLayout and returned by getViewContent, so it
   * exists even before any target is set.
   */
  private ConnectionSummaryPanel content;

  /**
   * Connection info of the current Device; stays at its last value when the new target has none,
   * and becomes an empty KvpNode in refreshViewControls so every label reads "N/A".
   */
  private KvpNode informationTree;

  /**
   * Label fields are reassigned every time refreshViewContent rebuilds the panel, so they must not
   * be cached elsewhere.
   */
  private JLabel protocolName;
  private JLabel protocolVersion;
  private JLabel applicationName;
  private JLabel applicationServer;
  private JLabel deviceAddress;
  private JLabel networkAddress;
  private JLabel networkType;
  private JLabel connectMethod;
  private JLabel connectLayer;
  private JLabel connectLayerVersion;
  private JLabel sessionID;
  private JLabel connectionDate;
  private JLabel connectionSpeed;
  private JLabel receiveTimeout;
  private JLabel transmitTimeout;
  private JLabel receiveWaitCount;
  private JLabel bytesReceived;
  private JLabel lastReceivedDate;
  private JLabel lastReceivedMsg;
  private JLabel bytesTransmitted;
  private JLabel lastTransmittedDate;
  private JLabel lastTransmittedMsg;

  ///////////////////////////////////////////////////////////////////////////
  // Private Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Used to display configuration changes made to another view.
   */
  protected void refreshViewContent() {
    // Everything is removed and rebuilt, so the label fields below always point at the newest
    // components.
    content.removeAll();

    // Setup content layout
    content.setupLayout();

    // With no target the panel stays empty and the label fields keep their old references;
    // refreshViewControls still writes to them, so the labels must have been built at least once
    // before.
    if (getTarget() == null)
      return;

    // Protocol (left column)
    content.addHeading("ConnectionSummaryProtocolTitle", 0);
    // Column 0 is the left column and 1 the right; the sections alternate columns as the headings
    // show.
    protocolName = content.addLabel("ConnectionSummaryProtocolName", 0);
    protocolVersion = content.addLabel("ConnectionSummaryProtocolVersion", 0);

    // Ten units of space below each section, placed in the same column as that section.
    content.addSpacing(10, 0);

    // Application (right column)
    content.addHeading("ConnectionSummaryApplicationTitle", 1);
    applicationName = content.addLabel("ConnectionSummaryApplicationName", 1);
    applicationServer = content.addLabel("ConnectionSummaryApplicationServer", 1);

    content.addSpacing(10, 1);

    // Network
    content.addHeading("ConnectionSummaryNetworkTitle", 0);
    // The resource key is spelled as it stands; it has to match the key used by content.addLabel.
    deviceAddress = content.addLabel("ConnectionSummaryDeviceAddrress", 0);
    networkAddress = content.addLabel("ConnectionSummaryNetworkAddress", 0);
    networkType = content.addLabel("ConnectionSummaryNetworkType", 0);

    content.addSpacing(10, 0);

    // Connection
    content.addHeading("ConnectionSummaryConnectionTitle", 1);
    connectMethod = content.addLabel("ConnectionSummaryConnectionMethod", 1);
    connectLayer = content.addLabel("ConnectionSummaryConnectionLayer", 1);
    connectLayerVersion = content.addLabel("ConnectionSummaryConnectionLayerV", 1);

    content.addSpacing(10, 1);

    // Details
    content.addHeading("ConnectionSummaryDetailsTitle", 0);
    sessionID = content.addLabel("ConnectionSummarySessionID", 0);
    connectionDate = content.addLabel("ConnectionSummaryConnectionDate", 0);
    connectionSpeed = content.addLabel("ConnectionSummaryConnectionSpeed", 0);

    content.addSpacing(10, 0);

    // Settings
    content.addHeading("ConnectionSummarySettingsTitle", 1);
    receiveTimeout = content.addLabel("ConnectionSummaryReceiveTimeout", 1);
    transmitTimeout = content.addLabel("ConnectionSummaryTransmitTimeout", 1);
    receiveWaitCount = content.addLabel("ConnectionSummaryReceiveWaitCount", 1);

    content.addSpacing(10, 1);

    // Receive Data
    content.addHeading("ConnectionSummaryReceiveTitle", 0);
    bytesReceived = content.addLabel("ConnectionSummaryBytesReceived", 0);
    lastReceivedDate = content.addLabel("ConnectionSummaryLastReceiveDate", 0);
    lastReceivedMsg = content.addLabel("ConnectionSummaryLastReceiveMsg", 0);

    content.addSpacing(10, 0);

    // Transmit Data
    content.addHeading("ConnectionSummaryTransmitTitle", 1);
    bytesTransmitted = content.addLabel("ConnectionSummaryBytesTransmitted", 1);
    lastTransmittedDate = content.addLabel("ConnectionSummaryLastTransmitDate", 1);
    lastTransmittedMsg = content.addLabel("ConnectionSummaryLastTransmitMsg", 1);

    content.addSpacing(10, 1);

    // Added last so the extra space falls below the sections.
    content.addExpansion();
  }

  /**
   * Used to display configuration changes made to another view.
   */
  protected void refreshViewData() {
    // Only a Device carries connection info; other targets leave informationTree unchanged.
    if (getTarget() instanceof Device) {
      if (((Device)(getTarget())).hasConnectionInfo())
        informationTree = ((Device)(getTarget())).getConnectionInfo();
    }
  }

  /**
   * Used to display configuration changes made to another view.
   */
  protected void refreshViewControls() {
    // Create empty informationTree if null
    if (informationTree == null)
      informationTree = new KvpNode();

    // Protocol
    refreshViewField(protocolName, "prot_name");
    // Each id is a key in the connection info tree; a missing key shows "N/A" instead of failing.
    refreshViewField(protocolVersion, "prot_vers");

    // Application
    refreshViewField(applicationName, "application");
    refreshViewField(applicationServer, "server");

    // Network
    refreshViewField(deviceAddress, "source");
    refreshViewField(networkAddress, "net_addr");
    refreshViewField(networkType, "net_type");

    // Connection
    refreshViewField(connectMethod, "method");
    refreshViewField(connectLayer, "conn_name");
    refreshViewField(connectLayerVersion, "conn_vers");

    // Details
    refreshViewField(sessionID, "session_id");
    refreshViewField(connectionDate, "datetime_connect");
    refreshViewField(connectionSpeed, "speed_bps");

    // Settings
    refreshViewField(receiveTimeout, "conn_rx");
    refreshViewField(transmitTimeout, "conn_tx");
    refreshViewField(receiveWaitCount, "conn_wait");

    // Receive Data
    refreshViewField(bytesReceived, "upload_bytes");
    refreshViewField(lastReceivedDate, "last_rx_time");
    refreshViewField(lastReceivedMsg, "last_rx_type");

    // Transmit Data
    refreshViewField(bytesTransmitted, "download_bytes");
    refreshViewField(lastTransmittedDate, "last_tx_time");
    refreshViewField(lastTransmittedMsg, "last_tx_type");
  }

  /**
   * Used to display configuration changes made to another view.
   */
  protected void refreshViewField(JLabel field, String id) {
    // A null tree or a missing field both give "N/A".
    KvpField kvpField = null;
    if (informationTree != null)
      kvpField = informationTree.getField(id);

    field.setText( (kvpField != null) ? kvpField.getStringValue() : "N/A");
  }

  /**
   * Initial setup of the layout and associated listeners for the view.
   */
  private void setupLayout() {
    // The panel is built here once; refreshViewContent only empties and refills it.
    content = new ConnectionSummaryPanel();

    // If we receive an event (meaning there is a change made to the target),
    // refresh the view. The configuration change was not made from this
    // view since the view is read only.
    deviceChangeListener = new DeviceChangeListenerImpl() {
      // Each change to the target comes through here; the view never edits the target itself,
      // being read-only.
      public void deviceChanged(DeviceChangeEvent event) {
        // Rebuild the view content if any registry change has been received
        // before refreshing the displayed values.
        if ( event.isRegistryChange() ) {
          // A registry change may alter which controls exist, so the panel is rebuilt before the
          // values are loaded again.
          refreshViewContent();
          refreshView();
        } else {
          refreshView();
        }
      }
    };
  }

  ///////////////////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Constructor for ConnectionSummaryView.
   */
  public ConnectionSummaryView() throws Exception {
    // The false flag differs from the multi-device view, which passes true.
    super(false);

    // Setup initial layout
    setupLayout();
  }

  /**
   * Returns a unique string identifier for this view.
   */
  public String getName() {
    return "ConnectionSummaryView";
  }

  /**
   * Returns the SWING Container that this view provides.
   */
  public Component getViewContent() {
    return content;
  }

  /**
   * Override of base setTarget() to update the view when the
   * target is changed.
   */
  public void setTarget(ManagedEntity target) {
    // The base target has to be set first, because refreshViewContent and the cast below read
    // getTarget().
    super.setTarget(target);

    // Update view contents to current target supported functions.
    refreshViewContent();

    // If target is a Device, check if the device connection information is loaded
    if ( (target instanceof Device) ) {
      Device device = (Device)getTarget();

      // A Device with no connection info loaded triggers a refresh command at once, shown in a
      // progress window.
      if ( device.hasConnectionInfo() == false )
        refreshSettings();
    }
  }

  /**
   * Override of base activate() to update the view when activated.
   */
  public void activate() throws DeviceCommandException {
    // The listener is added only while active and removed in deactivate, so an inactive view
    // ignores device changes.
    super.activate();

    // Add listener to refresh the view when the target changes
    addListeners(deviceChangeListener);

    // Update view with current target information.
    refreshView();
  }

  /**
   * Override of base deactivate() to remove listeners on the configuration.
   */
  public boolean deactivate() throws DeviceCommandException {
    // Validate
    if (!super.deactivate())
      return false;

    // Must remove all listeners when finished with the configuration.
    removeListeners(deviceChangeListener);

    // OK to deactivate
    return true;
  }

  /**
   * Returns whether any values have been modified.
   */
  public boolean hasChanges() {
    // The Connection Summary view is read only so always return false;
    return false;
  }

  /**
   * Save any modified information in the view.
   *
   * @return  true if the save was successful, else false.
   */
  public boolean saveChanges() {
    // The Connection Summary view is read only so return true (indicating we can continue);
    return true;
  }

  /**
   * Issues action command to Refresh the connection information for selected device(s).
   */
  public void refreshSettings() {
    // getTarget() is cast to Device, so nothing is done when the target is not a Device.
    if (!(getTarget() instanceof Device))
      return;
    ActionCommandWindow progressWin = new ActionCommandWindow("RefreshConfig", getTarget(), getWindow());
    progressWin.addEvent("RefreshConnectionInfoMsg", ActionCommandEventFactory.createRefreshConnectionInfoEvent((Device)getTarget()));
    // Run with true; the progress window handles the refresh command.
    progressWin.run(true);
  }

  /**
   * Abort any modifications that have been made to the configuration view.
   * This view is read only so the configuration cannot be changed. Therefore
   * this function just refreshes the view data and returns.
   */
  public void cancelChanges() {
    // There is nothing to undo, so this only reloads the values from the device.
    refreshView();
  }

  /**
   * Synchronize view contents with actual data (i.e. the current device).
   */
  public void refreshView() {
    // Update the settings panel.
    refreshViewData();

    // Update view content controls and states.
    refreshViewControls();
  }

}
