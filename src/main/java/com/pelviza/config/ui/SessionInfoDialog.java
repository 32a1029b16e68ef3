package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceSession;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Dialog for displaying the information of a device session.
 */
public class SessionInfoDialog extends ActionDialog 
{

	/**
	 * The device session that holds the information to display. 
	 */
	private DeviceSession session;
	
	/**
	 * The session identification. 
	 */
	private JLabel sessionID;
	
	/**
	 * The device identification. 
	 */
	private JLabel deviceID;
	
	/**
	 * The protocol name. 
	 */
	private JLabel protocolName;
	
	/**
	 * The protocol version. 
	 */
	private JLabel protocolVersion;
	
	/**
	 * The device address. 
	 */
	private JLabel deviceAddress;
	
	/**
	 * The network address. 
	 */
	private JLabel networkAddress;
	
	/**
	 * The network type. 
	 */
	private JLabel networkType;
	
	/**
	 * The connection method. 
	 */
	private JLabel connectMethod;
	
	/**
	 * The connection layer. 
	 */
	private JLabel connectLayer;
	
	/**
	 * The connection layer version. 
	 */
	private JLabel connectLayerVersion;
	
	/**
	 * The date and time of connection. 
	 */
	private JLabel connectDate;
	
	/**
	 * The date and time of disconnection. 
	 */
	private JLabel disconnectDate;
	
	/**
	 * The duration of the session. 
	 */
	private JLabel connectDuration;
	
	/**
	 * The receive timeout. 
	 */
	private JLabel receiveTimeout;
	
	/**
	 * The transmit timeout. 
	 */
	private JLabel transmitTimeout;
	
	/**
	 * The receive wait count. 
	 */
	private JLabel receiveWaitCount;
	
	/**
	 * The received bytes. 
	 */
	private JLabel bytesReceived;
	
	/**
	 * The transmitted bytes. 
	 */
	private JLabel bytesTransmitted;
	
	/**
	 * The transmission speed. 
	 */
	private JLabel connectSpeed;
	
	/**
	 * The transmission rate. 
	 */
	private JLabel connectRate;
	
	/**
	 * Constructs a SessionInfo dialog.
	 * 
	 * @param parent The parent for this dialog box.
	 * @param device The device for which the information will be applied
	 * @param session The device session that holds the information.
	 */
	public SessionInfoDialog(Dialog parent, Device device, DeviceSession session) 
	{
		// initialize runs before session is assigned, so its reset to null does not discard the
		// constructor argument.
		super(parent, "SessionInfoDialog", device);
		
		initialize();
		
		this.session = session;

		// Labels must exist before refreshContent fills them, so layout comes first.
		setupLayout();
		
        // Refresh dialog content.
        refreshContent();
	}
	
	/**
	 * @see com.pelviza.config.ui.ActionDialog#refreshContent()
	 */
	protected void refreshContent()
	{

		// With no session the labels stay empty.
		if (session == null)
			return;
		
		sessionID.setText(session.getId());

		// Only the part of the ID from index 18 on is shown, after a "*-*-" prefix; an ID shorter
		// than 18 characters throws here.
		deviceID.setText("*-*-"+ getDeviceList().get(0).getDeviceID().substring(18));

		// Each label shows a raw session field by key; the value is displayed as returned, with no
		// formatting.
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
	 * @see com.pelviza.config.ui.ActionDialog#setupLayout()
	 */
	protected void setupLayout()
	{
		
		// The second argument to addHeading, addLabel and addSpacing alternates between 0 and 1,
		// placing groups in two columns.
		SessionInfoPanel infoPanel = new SessionInfoPanel();
		
		// Session group information.
		
		infoPanel.addHeading("SessionInfoDialogSessionTitle", 0);
		sessionID = infoPanel.addLabel("SessionInfoDialogSessionID", 0);
		deviceID = infoPanel.addLabel("SessionInfoDialogDeviceID", 0);
		infoPanel.addSpacing(10, 0);

		// Protocol group information.
		
		infoPanel.addHeading("SessionInfoDialogProtocolTitle", 1);
		protocolName = infoPanel.addLabel("SessionInfoDialogProtocolName", 1);
		protocolVersion = infoPanel.addLabel("SessionInfoDialogProtocolVersion", 1);
		infoPanel.addSpacing(10, 1);
		
		// Network group information.
		
		infoPanel.addHeading("SessionInfoDialogNetworkTitle", 0);
		deviceAddress = infoPanel.addLabel("SessionInfoDialogDeviceAddrress", 0);
		networkAddress = infoPanel.addLabel("SessionInfoDialogNetworkAddress", 0);
		networkType = infoPanel.addLabel("SessionInfoDialogNetworkType", 0);
		infoPanel.addSpacing(10, 0);
		
		// Connection group information.
		
		infoPanel.addHeading("SessionInfoDialogConnectionTitle", 1);
		connectMethod = infoPanel.addLabel("SessionInfoDialogConnectionMethod", 1);
		connectLayer = infoPanel.addLabel("SessionInfoDialogConnectionLayer", 1);
		connectLayerVersion = infoPanel.addLabel("SessionInfoDialogConnectionLayerV", 1);
		infoPanel.addSpacing(10, 1);
	
		// Session details group information.
		
		infoPanel.addHeading("SessionInfoDialogDetailsTitle", 0);
		connectDate = infoPanel.addLabel("SessionInfoDialogConnectDate", 0);
		disconnectDate = infoPanel.addLabel("SessionInfoDialogDisconnectDate", 0);
		connectDuration = infoPanel.addLabel("SessionInfoDialogDuration", 0);
		infoPanel.addSpacing(10, 0);
		
		// Settings group information.
		
		infoPanel.addHeading("SessionInfoDialogSettingsTitle", 1);
		receiveTimeout = infoPanel.addLabel("SessionInfoDialogReceiveTimeout", 1);
		transmitTimeout = infoPanel.addLabel("SessionInfoDialogTransmitTimeout", 1);
		receiveWaitCount = infoPanel.addLabel("SessionInfoDialogReceiveWaitCount", 1);
		infoPanel.addSpacing(10, 1);
		
		// Statistics group information.
		
		infoPanel.addHeading("SessionInfoDialogStatisticsTitle", 0);
		bytesReceived = infoPanel.addLabel("SessionInfoDialogBytesReceived", 0);
		bytesTransmitted = infoPanel.addLabel("SessionInfoDialogBytesTransmitted", 0);
		infoPanel.addSpacing(10, 0);
		
		// Speed group information.
		
		infoPanel.addHeading("SessionInfoDialogSpeedTitle", 1);
		connectSpeed = infoPanel.addLabel("SessionInfoDialogConnectSpeed", 1);
		connectRate = infoPanel.addLabel("SessionInfoDialogConnectRate", 1);
		infoPanel.addSpacing(10, 1);
		
		// Takes up the remaining space after the last group.
		infoPanel.addExpansion();
		
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(infoPanel, BorderLayout.CENTER);

		// Add the dialog close button.
		try {
			// A failure to build the Close action is ignored, which leaves the dialog without a
			// close button.
			getButtonPane().add(new JButton(new ConfigAction("Close", this, "cancel")));
		} catch (Exception e) {}
	}
	
	/**
	 * Must be used in the class constructor for initialization steps.
	 */
	@Override
	protected void initialize()
	{
		session = null;
	}
}
