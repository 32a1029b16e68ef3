package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceSession;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The Session Info dialog shows specific information about a 
 * highlighted session.<br>
 * <br>
 * 
 */
public class SessionInfoDialog extends ActionDialog {

	// Attributes.
	private DeviceSession session;
	private JLabel sessionID;
	private JLabel deviceID;
	private JLabel protocolName;
	private JLabel protocolVersion;
	private JLabel deviceAddress;
	private JLabel networkAddress;
	private JLabel networkType;
	private JLabel connectMethod;
	private JLabel connectLayer;
	private JLabel connectLayerVersion;
	private JLabel connectDate;
	private JLabel disconnectDate;
	private JLabel connectDuration;
	private JLabel receiveTimeout;
	private JLabel transmitTimeout;
	private JLabel receiveWaitCount;
	private JLabel bytesReceived;
	private JLabel bytesTransmitted;
	private JLabel connectSpeed;
	private JLabel connectRate;

	/**
	 * Creates and returns a new SessionInfoDialog modal dialog.
	 * 
	 * @param window The window from which the dialog is created.
	 * @param device Selected device object to view details.
	 * @param session The session associated with the session information 
	 * 		  dialog to create.
	 * @return The info dialog created.
	 */
	public static SessionInfoDialog create(Window window, Device device, DeviceSession session) {

		// Any window that is not a Dialog is cast to Frame, so another Window type raises
		// ClassCastException.
		if (window instanceof Dialog)
			return new SessionInfoDialog((Dialog)window, device, session);
		else
			return new SessionInfoDialog((Frame)window, device, session);
	}
	
	/**
	 * Constructor taking a Dialog as its parent.
	 * 
	 * @param dialog The parent dialog of this dialog.
	 * @param device Selected device object to view details.
	 * @param session The session associated with the session information 
	 * 	      dialog to create.
	 */
	public SessionInfoDialog(Dialog dialog, Device device, DeviceSession session) {
		super(dialog, "SessionInfoDialog", device);
		// initialize clears session, so the session must be assigned after it and before
		// refreshContent reads it.
		initialize();
		this.session = session;
		setupLayout();
		// Labels must exist first, which is why setupLayout runs before refreshContent.
		refreshContent();
	}
	
	/**
	 * Constructor taking a Frame as its parent.
	 * 
	 * @param frame The parent frame of this dialog.
	 * @param device Selected device object to view details.
	 * @param session The session associated with the session information 
	 * 	      dialog to create.
	 */
	public SessionInfoDialog(Frame frame, Device device, DeviceSession session) {
		super(frame, "SessionInfoDialog", device);
		initialize();
		this.session = session;
		setupLayout();
		refreshContent();
	}
	
	/**
	 * Update the displayed attributes on this dialog. 
	 * To be called whenever new information is received for this session.
	 */
	protected void refreshContent() {
		
		// Without a session every label keeps its empty initial text.
		if (session == null)
			return;
		
		sessionID.setText(session.getId());
		// Only the text from index 18 on is shown, prefixed with "*-*-"; this needs a device in
		// the list and an ID of at least 18 characters, or it throws.
		deviceID.setText("*-*-" + getDeviceList().get(0).getDeviceID().substring(18));
		protocolName.setText(session.getField("prot_name"));
		protocolVersion.setText(session.getField("prot_vers"));
		deviceAddress.setText(session.getField("source"));
		networkAddress.setText(session.getField("net_addr"));
		networkType.setText(session.getField("net_type"));
		connectMethod.setText(session.getField("method"));
		connectLayer.setText(session.getField("conn_name"));
		connectLayerVersion.setText(session.getField("conn_vers"));
		connectDate.setText(session.getField("datetime_connect"));
		disconnectDate.setText(session.getField("datetime_disconnect"));
		connectDuration.setText(session.getField("duration"));
		receiveTimeout.setText(session.getField("conn_rx"));
		transmitTimeout.setText(session.getField("conn_tx"));
		receiveWaitCount.setText(session.getField("conn_wait"));
		bytesReceived.setText(session.getField("upload_bytes"));
		bytesTransmitted.setText(session.getField("download_bytes"));
		connectSpeed.setText(session.getField("speed_bps"));
		connectRate.setText(session.getField("rate_bps"));
	}
	
	/**
	 * Populate this dialog with the necessary components and setup the
	 * layout of those components.
	 */
	protected void setupLayout() {
		
		SessionInfoPanel leftPanel = new SessionInfoPanel();
		// The second argument alternates between 0 and 1 from group to group, presumably a visual
		// style; headings and their labels use the same value.
		leftPanel.addHeading("SessionInfoDialogSessionTitle", 0);
		sessionID = leftPanel.addLabel("SessionInfoDialogSessionID", 0);
		deviceID = leftPanel.addLabel("SessionInfoDialogDeviceID", 0);
		leftPanel.addSpacing(10, 0);
		
		leftPanel.addHeading("SessionInfoDialogProtocolTitle", 1);
		protocolName = leftPanel.addLabel("SessionInfoDialogProtocolName", 1);
		protocolVersion = leftPanel.addLabel("SessionInfoDialogProtocolVersion", 1);
		leftPanel.addSpacing(10, 1);
		
		leftPanel.addHeading("SessionInfoDialogNetworkTitle", 0);
		deviceAddress = leftPanel.addLabel("SessionInfoDialogDeviceAddrress", 0);
		networkAddress = leftPanel.addLabel("SessionInfoDialogNetworkAddress", 0);
		networkType = leftPanel.addLabel("SessionInfoDialogNetworkType", 0);
		leftPanel.addSpacing(10, 0);
		
		leftPanel.addHeading("SessionInfoDialogConnectionTitle", 1);
		connectMethod = leftPanel.addLabel("SessionInfoDialogConnectionMethod", 1);
		connectLayer = leftPanel.addLabel("SessionInfoDialogConnectionLayer", 1);
		connectLayerVersion = leftPanel.addLabel("SessionInfoDialogConnectionLayerV", 1);
		leftPanel.addSpacing(10, 1);
		
		leftPanel.addHeading("SessionInfoDialogDetailsTitle", 0);
		connectDate = leftPanel.addLabel("SessionInfoDialogConnectDate", 0);
		disconnectDate = leftPanel.addLabel("SessionInfoDialogDisconnectDate", 0);
		connectDuration = leftPanel.addLabel("SessionInfoDialogDuration", 0);
		leftPanel.addSpacing(10, 0);
		
		leftPanel.addHeading("SessionInfoDialogSettingsTitle", 1);
		receiveTimeout = leftPanel.addLabel("SessionInfoDialogReceiveTimeout", 1);
		transmitTimeout = leftPanel.addLabel("SessionInfoDialogTransmitTimeout", 1);
		receiveWaitCount = leftPanel.addLabel("SessionInfoDialogReceiveWaitCount", 1);
		leftPanel.addSpacing(10, 1);
		
		leftPanel.addHeading("SessionInfoDialogStatisticsTitle", 0);
		bytesReceived = leftPanel.addLabel("SessionInfoDialogBytesReceived", 0);
		bytesTransmitted = leftPanel.addLabel("SessionInfoDialogBytesTransmitted", 0);
		leftPanel.addSpacing(10, 0);
		
		leftPanel.addHeading("SessionInfoDialogSpeedTitle", 1);
		connectSpeed = leftPanel.addLabel("SessionInfoDialogConnectSpeed", 1);
		connectRate = leftPanel.addLabel("SessionInfoDialogConnectRate", 1);
		leftPanel.addSpacing(10, 1);
		
		leftPanel.addExpansion();

		// Setup the main panel.
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(leftPanel, BorderLayout.CENTER);

		// Create the close command button.
		try {
			// A failure to create the button is ignored; the dialog then has no Close button.
			getButtonPane().add(new JButton(new ConfigAction("Close", this, "cancel")));
		} catch (Exception e) { }
	}
	
	/**
	 * Initializes our members.
	 */
	protected void initialize() {
		session = null;
	}
}
