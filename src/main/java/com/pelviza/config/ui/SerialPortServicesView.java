package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * <p>Class that represents the Serial Port Services view in the Config GUI.
 */
public class SerialPortServicesView extends RciConfigView {

	//----------------------------------------------------------------------------
	// Constants
	//----------------------------------------------------------------------------
	private static final int DEFAULT_MAX_UDP_DESTINATIONS = 64;

	/**
	 * Typing limits for CommonDocument fields: the TCP pattern, the UDP pattern, and each UDP
	 * destination description.
	 */
	private static final int MAX_AUTOCONNECT_PATTERN_LEN = 31;
	private static final int MAX_UDPCLIENT_PATTERN_LEN = 15;
	private static final int MAX_UDPCLIENT_DEST_DESCRIPTION_LEN = 31;

	//----------------------------------------------------------------------------
	// View Fields
	//----------------------------------------------------------------------------
	protected KvpUiComponentManager kvpMgr = null;

	/**
	 *  Main Panel content area
	 */
	private GridContentPanel content = null;

	/**
	 *  TCP Client content (has all TcpClient Controls)
	 */
	private GridContentPanel tcpClientContent = null;

	/**
	 *  Subsection of TcpClient. Has Always/Data options and DSR/DCD
	 */
	private GridContentPanel tcpConnectOnContent = null;

	/**
	 *  Used if data is chosen. Contains elements to describe data condition
	 */
	private GridContentPanel tcpConnectOnDataContent = null;

	/**
	 *  Subsection of TcpClient. Has Connect To IP, Protocol, and Port options
	 */
	private GridContentPanel tcpConnectToContent = null;

	/**
	 *  UdpClient content (has all UdpClient controls)
	 */
	private GridContentPanel udpClientContent = null;
	/**
	 * Subsection of UdpClient. Has Pattern match, Send after Time, and Send after bytes options
	 */
	private GridContentPanel udpSendOnContent = null;

	/**
	 *  Used if send on data is chosen. Contains elements to specify the pattern options
	 */
	private GridContentPanel udpSendOnDataContent = null;

	/**
	 *  Contains the send after time value
	 */
	private GridContentPanel udpSatContent = null;

	/**
	 *  Contains the send after bytes value
	 */
	private GridContentPanel udpSabContent = null;

	/**
	 *  Table of UDP destinations
	 */
	private GridContentPanel udpSendToContent = null;

	/**
	 * Max number of UDP destinations supported by the device
	 */
	private int maxUdpDestinations = DEFAULT_MAX_UDP_DESTINATIONS;

	//----------------------------------------------------------------------------
	// Form Fields
	//----------------------------------------------------------------------------
	private KvpField serialProfileKvpField = null;
	private KvpUiComponent serialTermEnabled = null;
	private KvpUiComponent tcpAutoConnectEnabled = null;
	private KvpUiComponent tcpConnectOnAlways = null;
	private KvpUiComponent tcpConnectOnData = null;
	private KvpUiComponent tcpConnectOnDSR = null;
	private KvpUiComponent tcpConnectOnDCD = null;
	private KvpUiComponent tcpConnectOnDataPattern = null;
	private KvpUiComponent tcpConnectOnDataStripPattern = null;
	private KvpUiComponent tcpConnectToAddress = null;
	private KvpUiComponent tcpConnectToProtocol = null;
	private KvpUiComponent tcpConnectToPort = null;
	private AutoConnectChangeListener autoConnectListener = new AutoConnectChangeListener();
	private JMenuItem tcpConnectOnDataPatternCR_UIC = null;
	private JMenuItem tcpConnectOnDataPatternCRLF_UIC = null;
	private KvpUiComponent udpClientEnabled = null;
	private KvpUiComponent udpSendOnDataEnabled = null;
	private KvpUiComponent udpSendOnDataPattern = null;
	private KvpUiComponent udpSendOnDataStripPattern = null;
	private KvpUiComponent udpSatEnabled = null;
	private KvpUiComponent udpSatValue = null;
	private KvpUiComponent udpSabValue = null;
	private UdpClientChangeListener udpClientListener = new UdpClientChangeListener();
	private JMenuItem udpSendOnDataPatternCR_UIC = null;
	private JMenuItem udpSendOnDataPatternCRLF_UIC = null;

	/**
	 * Protocol choices for the TCP connect to combo box
	 */
	private UITextValuePair tcpConnectToProtocolChoices[] = null;

	//----------------------------------------------------------------------------
    // Methods
	//----------------------------------------------------------------------------

	public SerialPortServicesView() throws Exception {
		// setupLayout must run before refreshViewContent, because it creates the content panel and
		// the protocol choices.
		super(true);
		setIncludeSettingsFields(true);
		kvpMgr = new KvpUiComponentManager();
		setupLayout();
	}

	public String getName() {
		return "SerialPortServicesView";
	}

	public Component getViewContent() {
		return content;
	}

	// Validates user changes to see if view is valid before committing
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
		kvpMgr.validate(errors);

	}
	
	protected void updateRegistry() {
		// Falls back to 64 when the device reports zero or a negative count, so the destination
		// table always has at least one row.
		maxUdpDestinations = getTarget().getDeviceRegistry().getUDPSerialDestinations();
		if (maxUdpDestinations <= 0) {
			maxUdpDestinations = DEFAULT_MAX_UDP_DESTINATIONS;
		}
	}

	@Override
	protected void refreshViewContent() {
		// Clears and rebuilds the view each time. Every KvpUiComponent reference is reassigned
		// below, but only for sections the device registry enables. Fields for disabled sections
		// keep any value they already had.
		content.removeAll();
		int index = getViewIndex();
		if (getTarget() == null) {
			return;
		}

		// Which fields to show depend on the target device settings.
		content.addTextLine("SerialPortServicesDesc");

		// if TERM field present, show field
		if(getTarget().getDeviceRegistry().isSerialTermEnabled() == true) {
			content.addHeadingBar("SerialTermHeading");
			content.addTextLine("SerialTermDesc");
			
			// serial term enabled/disabled check box
			JCheckBox cb = content.addJCheckBox("SerialTermEnabled", null);
			serialTermEnabled = kvpMgr.createJCheckBox("termEnabled", cb,
					new String[] { "term", "state" }, new int[] { index, 1 });
		}
		if (getTarget().getDeviceRegistry().isAutoConnectEnabled() == true) {
			content.addHeadingBar("TcpClientHeading");
			content.addTextLine("TcpClientDesc");
			tcpClientContent = new GridContentPanel(1);
			tcpClientContent.addTextLine("TcpConnectOnConditionDesc");
			tcpConnectOnContent = new GridContentPanel(1);
			
			// TCP AutoConnect enabled/disabled check box
			JCheckBox cb = content.addJCheckBox("TcpAutoConnectEnabled", null);
			tcpAutoConnectEnabled = kvpMgr.createJCheckBox("tcpAutoConnect", cb,
					new String[] { "autoconnect", "state" }, new int[] { index, 1 });
			// The autoconnect listener is attached to the checkbox, the trigger buttons and the
			// pattern, so any of them can refresh enablement. The strip-pattern box has no
			// listener because it does not affect enablement.
			tcpAutoConnectEnabled.setChangeListener(autoConnectListener);;
			
			// TCP Connect On mode radio buttons
			ButtonGroup radioGroup = new ButtonGroup();
			JRadioButton radioButton = tcpConnectOnContent.addJRadioButton("TcpConnectOnAlways", null);
			radioGroup.add(radioButton);
			tcpConnectOnAlways = kvpMgr.createJRadioButton("tcpAlwaysOn", radioButton, "always",
					new String[] { "autoconnect", "trigger" }, new int[] { index, 1 });
			tcpConnectOnAlways.setChangeListener(autoConnectListener);
			radioButton = tcpConnectOnContent.addJRadioButton("TcpConnectOnData", null);
			radioGroup.add(radioButton);
			tcpConnectOnData = kvpMgr.createJRadioButton("tcpOnData", radioButton, "data",
					new String[] { "autoconnect", "trigger" }, new int[] { index, 1 });
			tcpConnectOnData.setChangeListener(autoConnectListener);
			tcpConnectOnDataContent = new GridContentPanel(3);
			tcpConnectOnContent.addSubPanel(tcpConnectOnDataContent);
			
			// Subsection of TCP AutoConnect: Shows if TCP ConnectOn DATA selected
			JTextField tf = tcpConnectOnDataContent.addJTextField(
							"TcpConnectOnDataPattern",
							null, 100, null,
							0,
							false);
			// Limit the max length of the connect on data pattern
			tf.setDocument(new CommonDocument(MAX_AUTOCONNECT_PATTERN_LEN));
			tcpConnectOnDataPattern = kvpMgr.createJTextField("tcpPattern", tf,
					new String[] { "autoconnect", "pattern" }, new int[] { index, 1 });
			tcpConnectOnDataPattern.setChangeListener(autoConnectListener);
			JMenuBar insertBar = new JMenuBar();
			JMenu menu = insertBar.add(new JMenu("insert special"));
			tcpConnectOnDataPatternCR_UIC = menu.add(new JMenuItem("Carriage Return"));
			// The insert texts are the two-character escape sequences "\r" and "\r\n" typed as
			// backslash letters, not control characters. They therefore use 2 or 4 of the
			// pattern's length limit.
			tcpConnectOnDataPatternCR_UIC.addActionListener(new InsertSpecialChars("\\r", tcpConnectOnDataPattern));
			tcpConnectOnDataPatternCRLF_UIC = menu.add(new JMenuItem("Carriage Return/Line Feed"));
			tcpConnectOnDataPatternCRLF_UIC.addActionListener(new InsertSpecialChars("\\r\\n", tcpConnectOnDataPattern));
			tcpConnectOnDataContent.addField(null, insertBar, null, 1, 1, false);
			JCheckBox stripPatternCb = tcpConnectOnDataContent.addJCheckBox(
							"TcpConnectOnDataStripPattern",
							null,
							2,
							true);
			tcpConnectOnDataStripPattern = kvpMgr.createJCheckBox("tcpStrip", stripPatternCb,
					new String[] { "autoconnect", "strip_pattern" }, new int[] { index, 1 });
			
			// more TCP AutoConnect On content
			radioButton = tcpConnectOnContent.addJRadioButton("TcpConnectOnDSR", null);
			radioGroup.add(radioButton);
			tcpConnectOnDSR = kvpMgr.createJRadioButton("tcpOnDSR", radioButton, "dsr",
					new String[] { "autoconnect", "trigger" }, new int[] { index, 1 });
			tcpConnectOnDSR.setChangeListener(autoConnectListener);
			radioButton = tcpConnectOnContent.addJRadioButton("TcpConnectOnDCD", null);
			radioGroup.add(radioButton);
			tcpConnectOnDCD = kvpMgr.createJRadioButton("tcpOnDCD", radioButton, "dcd",
					new String[] { "autoconnect", "trigger" }, new int[] { index, 1 });
			tcpConnectOnDCD.setChangeListener(autoConnectListener);
			tcpClientContent.addSubPanel(tcpConnectOnContent);
			
			// Section to say where the TCP AutoConnect will try to connect to
			tcpClientContent.addTextLine("TcpConnectToDesc");
			tcpConnectToContent = new GridContentPanel(3);
			tf = tcpConnectToContent.addJTextField("TcpConnectToAddress", null, 100,
					null, 0, false); 
			tf.setDocument(new NetworkAddressDocument());
			tcpConnectToAddress = kvpMgr.createJTextField("tcpAddr", tf, 
					new String[] { "autoconnect", "address" }, new int[] { index, 1 });
			// Address and port are validated against the autoconnect checkbox, so they are only
			// required to be non-wildcard and non-zero while autoconnect is on.
			tcpConnectToAddress
				.setValidator(new IpAddressValidator(
						new ValidationError("SerialTcpConnectDestinationError"),
						tcpAutoConnectEnabled ));
			
			// The protocol choices come from setupLayout. They must be built before this method
			// runs, which the constructor ensures.
			JComboBox combo = tcpConnectToContent.addJComboBox("TcpConnectToProtocol", null, 
					tcpConnectToProtocolChoices, null, 1, false);
			tcpConnectToProtocol = kvpMgr.createJComboBox("tcpProtocol", combo, 
					new String[] { "autoconnect", "service" }, new int[] { index, 1 });
			tf = tcpConnectToContent.addJTextField("TcpConnectToPort", null, 100, null,
					2, true); 
			// IntegerDocument(65535) limits what can be typed. The validator still decides whether
			// zero is acceptable.
			tf.setDocument(new IntegerDocument(65535));
			tcpConnectToPort = kvpMgr.createJTextField("tcpPort", tf, 
					new String[] { "autoconnect", "port" }, new int[] { index, 1 });
			tcpConnectToPort.setValidator(new IpPortValidator(
					new ValidationError("SerialTcpConnectPortError"),
					tcpAutoConnectEnabled ));
			// more TCP AutoConnect On content
			tcpClientContent.addSubPanel(tcpConnectToContent);
			
			content.addSubPanel(tcpClientContent);
		}
		
		if (getTarget().getDeviceRegistry().isUDPSerialEnabled() == true) {
			content.addHeadingBar("UdpClientHeading");
			content.addTextLine("UdpClientDesc");
			
			// UDP Client enabled/disabled check box
			JCheckBox cb = content.addJCheckBox("UdpClientEnabled", null);
			udpClientEnabled = kvpMgr.createJCheckBox("udpClient", cb,
					new String[] { "udp_serial", "state" }, new int[] { index, 1 });
			udpClientEnabled.setChangeListener(udpClientListener);;
			udpClientContent = new GridContentPanel(1);
			udpClientContent.addTextLine("UdpSendOnConditionDesc");
			udpSendOnContent = new GridContentPanel(1);
			cb = udpSendOnContent.addJCheckBox("UdpSendOnDataEnabled", null);
			udpSendOnDataEnabled = kvpMgr.createJCheckBox("udpOnData", cb,
					new String[] { "udp_serial", "trigger_on_pattern" }, new int[] { index, 1 });
			udpSendOnDataEnabled.setChangeListener(udpClientListener);
			udpSendOnDataContent = new GridContentPanel(3);
			udpSendOnContent.addSubPanel(udpSendOnDataContent);
			JTextField tf= udpSendOnDataContent.addJTextField("UdpSendOnDataPattern", null, 100, null,
							0, false);
			tf.setDocument(new CommonDocument(MAX_UDPCLIENT_PATTERN_LEN));
			udpSendOnDataPattern = kvpMgr.createJTextField("udpPattern", tf,
					new String[] { "udp_serial", "pattern" }, new int[] { index, 1 });
			udpSendOnDataPattern.setChangeListener(udpClientListener);
			udpSendOnDataPattern.setValidator(new KvpUiValidator() {	
				@Override
				public ValidationError validate(KvpUiComponent comp) throws Exception {
					ValidationError err = null;
					boolean doValidation = false;
					// Runs the check when the pattern itself was edited. If only the UDP client or
					// send-on-pattern checkbox changed, it runs only when both are now on. An
					// empty pattern is then rejected, while an unchanged empty pattern on an
					// untouched view is left alone.
					if(udpSendOnDataPattern.hasChanged()) {
						doValidation = true;
					} else if (udpClientEnabled.hasChanged() ||
							   udpSendOnDataEnabled.hasChanged()) {
						doValidation = (udpClientEnabled.isFieldValueOn() &&
								        udpSendOnDataEnabled.isFieldValueOn());
					}
					if(doValidation == true) {
						if (udpSendOnDataPattern.getFieldValue().length() == 0) {
							err = new ValidationError("SerialUdpCustomStringError");
						}
					}
					return err;
				}
			});
			JMenuBar menuBar = new JMenuBar();
			JMenu menu = menuBar.add(new JMenu("insert special"));
			udpSendOnDataPatternCR_UIC = menu.add(new JMenuItem("Carriage Return"));
			udpSendOnDataPatternCR_UIC.addActionListener(new InsertSpecialChars("\\r", udpSendOnDataPattern));
			udpSendOnDataPatternCRLF_UIC = menu.add(new JMenuItem("Carriage Return/Line Feed"));
			udpSendOnDataPatternCRLF_UIC.addActionListener(new InsertSpecialChars("\\r\\n", udpSendOnDataPattern));
			udpSendOnDataContent.addField(null, menuBar, null, 1, 1, false);
			JCheckBox stripPatternCb = udpSendOnDataContent.addJCheckBox(
					"UdpSendOnDataStripPattern",
					null,
					2,
					true);
			udpSendOnDataStripPattern = kvpMgr.createJCheckBox("udpStrip", stripPatternCb,
					new String[] { "udp_serial", "strip_pattern" }, new int[] { index, 1 });
			udpSendOnDataStripPattern.setChangeListener(udpClientListener);
			udpSendOnContent.addSubPanel(udpSendOnDataContent);
		
			cb = udpSendOnContent.addJCheckBox("UdpSendAfterTimeEnabled", null);
			udpSatEnabled = kvpMgr.createJCheckBox("udpSAT", cb,
					new String[] { "udp_serial", "trigger_on_timeout" }, new int[] { index, 1 });
			udpSatEnabled.setChangeListener(udpClientListener);
			udpSatContent = new GridContentPanel(1);
			tf = udpSatContent.addJTextField(null, "UdpSendAfterTimeValueDesc", 100, null);
			tf.setDocument(new IntegerDocument(65535));
			udpSatValue = kvpMgr.createJTextField("udpSATTimeout", tf,
					new String[] { "udp_serial", "timeout" }, new int[] { index, 1 });
			udpSatValue.setChangeListener(udpClientListener);
			udpSatValue.setValidator(new KvpUiValidator() {	
				@Override
				public ValidationError validate(KvpUiComponent comp) throws Exception {
					ValidationError err = null;
					boolean doValidation = false;
					// Same trigger rule as the pattern validator, using the send-after-time
					// checkbox. The timeout must parse within 1..65535. The IntegerDocument caps
					// typing at 65535, but zero can still be entered, and this range check rejects
					// it.
					if(udpSatValue.hasChanged()) {
						doValidation = true;
					} else if (udpClientEnabled.hasChanged() ||
							   udpSatEnabled.hasChanged()) {
						doValidation = (udpClientEnabled.isFieldValueOn() &&
								        udpSatEnabled.isFieldValueOn());
					}
					if(doValidation == true) {
						if (ValidationHelper.isValidRange(udpSatValue.getFieldValue(), 1L, 65535L) == false) {
							err = new ValidationError("SerialUdpSendAfterTimeError");
						}
					}
					return err;
				}
			});
			
			udpSendOnContent.addSubPanel(udpSatContent);
			
			udpSendOnContent.addTextLine("UdpSendAfterBytesEnabled");
			udpSabContent = new GridContentPanel(1);
			tf = udpSabContent.addJTextField(null, "UdpSendAfterBytesValueDesc", 100, null);
			tf.setDocument(new IntegerDocument(4096));
			udpSabValue = kvpMgr.createJTextField("udpSABCount", tf,
					new String[] { "udp_serial", "count" }, new int[] { index, 1 });
			udpSabValue.setChangeListener(udpClientListener);
			udpSabValue.setValidator(new KvpUiValidator() {	
				@Override
				public ValidationError validate(KvpUiComponent comp) throws Exception {
					ValidationError err = null;
					// Checked on any edit, with no dependency on an enable checkbox, because the
					// byte-count trigger has no checkbox of its own. The IntegerDocument allows up
					// to 4096, and this check also enforces the lower bound of 4.
					if(udpSabValue.hasChanged()) {
						// number of bytes must be between 4 and 4096
						if (ValidationHelper.isValidRange(udpSabValue.getFieldValue(), 4L, 4096L) == false) {
							err = new ValidationError("SerialUdpSendAfterByteError");
						}
					}
					return err;
				}
			});		
			
			udpSendOnContent.addSubPanel(udpSabContent);
			udpClientContent.addSubPanel(udpSendOnContent);
			udpClientContent.addTextLine("UdpSendToListDesc");
			
			// Subsection of UDP Client: IP address table
			udpSendToContent = new GridContentPanel(5);
			// Five columns: index, address, port, description and enabled. Each row fills them in
			// order 0 to 4.
			udpSendToContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			udpSendToContent.addColumnHeading("Dest #", null, 0, false);
			udpSendToContent.addColumnHeading("UdpSendToAddress", null, 1, false);
			udpSendToContent.addColumnHeading("UdpSendToPort", null, 2, false);
			udpSendToContent.addColumnHeading("UdpSendToDesc", null, 3, false);
			udpSendToContent.addColumnHeading("UdpSendToEnabled", null, 4, true);
		
			// Builds one row per destination, up to the device maximum from updateRegistry, which
			// is 64 by default. KVP indices are 1-based: destination row 0 maps to dest index 1,
			// so labels, component names and error arguments all use dest+1. The description
			// column is size-limited only and is not bound to any KVP field.
			for (int dest = 0; dest < maxUdpDestinations; dest++) {
				JLabel lbl = udpSendToContent.addJLabel(null, null, 30,     
					0, false);
				lbl.setText((dest+1)+"");
				tf = udpSendToContent.addJTextField(null, null, 100, null, 1, false);
				tf.setDocument(new NetworkAddressDocument());
				KvpUiComponent udpDestAddress = kvpMgr.createJTextField("udpDestAddr" + (dest+1), tf,
						new String[] { "udp_serial", "dest", "address" }, new int[] { index, (dest+1), 1 });
				tf = udpSendToContent.addJTextField(null, null, 100, null, 2, false); 
				tf.setDocument(new IntegerDocument(65535));
				KvpUiComponent udpDestPort = kvpMgr.createJTextField("udpDestPort" + (dest+1), tf,
						new String[] { "udp_serial", "dest", "port" }, new int[] { index, (dest+1), 1 });
				tf = udpSendToContent.addJTextField(null, null, 100, null, 3, false); 
				tf.setDocument(new CommonDocument(MAX_UDPCLIENT_DEST_DESCRIPTION_LEN));
				cb = udpSendToContent.addJCheckBox(null, null, 4, true);
				KvpUiComponent udpDestState = kvpMgr.createJCheckBox("udpDestState" + (dest+1), cb,
						new String[] { "udp_serial", "dest", "state" }, new int[] { index, (dest+1), 1 });
				// Each destination's address and port are validated against that row's own state
				// checkbox, so an unused row may keep an empty or zero entry.
				udpDestAddress.setValidator(new IpAddressValidator(
					new ValidationError("SerialUdpDestinationAddressError", new Serializable[] { (dest+1) + "" }),
					udpDestState));
				udpDestPort.setValidator(new IpPortValidator(
					new ValidationError("SerialUdpDestinationPortError", new Serializable[] { (dest+1) + "" }),
					udpDestState));
			}
			JScrollPane sp = new JScrollPane(udpSendToContent);
			sp.setOpaque(false);
			sp.getViewport().setOpaque(false);
			// The table scrolls inside a fixed preferred size, so up to 64 rows do not stretch the
			// view.
			sp.setPreferredSize(new Dimension(300, 100));
			udpClientContent.addSubPanel(sp);
		
			// more UDP Client content
			content.addSubPanel(udpClientContent);
		}
		
		content.addVGlue();
	}
	

	@Override
	protected void refreshViewData() throws DeviceCommandException {
		viewSettingTree.clear();

		int index = getViewIndex();
		// Since we are possibly changing the profile type we need to
		// add the old profile as well to the view setting tree.
		KvpNode oldProfile = getTarget().getInternalSettingTree().getChild("profile", index);
		// The result of mergeChild replaces oldProfile, so profile_type is read from the copy held
		// in viewSettingTree. That is the copy that getChanges later edits.
		oldProfile = viewSettingTree.mergeChild(oldProfile, true);
		// Keep track of currently set profile type so we can change it,
		// if current choice has been changed
		serialProfileKvpField = (oldProfile == null) ? null : oldProfile.getChild("profile_type");

		// if TERM field present, add that data as well
		if(getTarget().getDeviceRegistry().isSerialTermEnabled() == true) {
			KvpNode oldTerm = getTarget().getInternalSettingTree().getChild("term", index);
			viewSettingTree.mergeChild(oldTerm, true);
		}
		if(getTarget().getDeviceRegistry().isAutoConnectEnabled() == true) {
			KvpNode oldAutoConnect = getTarget().getInternalSettingTree().getChild("autoconnect", index);
			viewSettingTree.mergeChild(oldAutoConnect, true);
		}
		if(getTarget().getDeviceRegistry().isUDPSerialEnabled() == true) {
			KvpNode oldUdpSerial = getTarget().getInternalSettingTree().getChild("udp_serial", index);
			viewSettingTree.mergeChild(oldUdpSerial, true);
		}
		
		// set all KVP/UI components based on current settings
		kvpMgr.refreshData(viewSettingTree, index);
	}

	@Override
	protected void refreshViewControls () {
		kvpMgr.updateUI();
	}

	@Override
	public void getChanges(KvpNode settingChanges, KvpNode stateChanges) {
		// If someone has made any changes, need to update profile to 'custom'
		if(hasChanges() && serialProfileKvpField != null) {
			// Any edit in this view marks the serial profile as "custom", where the port has one.
			serialProfileKvpField.setStringValue("custom");
		}

		// call up to super class to do the rest of the update work...
		super.getChanges(settingChanges, stateChanges);

	}

	//----------------------------------------------------------------------------
	// User Defined
	//----------------------------------------------------------------------------
	private void  setupLayout () {
		// Top-level content
		content = new GridContentPanel(getName(), 1);

		
		// The display keys map to the device's service values raw, telnet and ssl.
		tcpConnectToProtocolChoices = new UITextValuePair[] {
				new UITextValuePair("TcpConnectToProtoRaw", "raw"),
				new UITextValuePair("TcpConnectToProtoTelnet", "telnet"),
				new UITextValuePair("TcpConnectToProtoSSL", "ssl")
		};
		
	}

	//----------------------------------------------------------------------------
	// EventListener Classes
	//----------------------------------------------------------------------------
	/**
	 * Event listener that is used by several components to insert special chars like CR and
	 * CR/LF into a text field.
	 *
	 */
	class InsertSpecialChars implements ActionListener {
		KvpUiComponent field = null;
		String insertChars = null;
		public InsertSpecialChars(String insert, KvpUiComponent uic)
		{
			insertChars = insert;
			field = uic;
		}
		public void actionPerformed(ActionEvent e) {
			// Inserts at the caret, replacing any selection, then pushes the whole text back into
			// the KVP component so the change is tracked. The text field's document length limit
			// also applies to inserted characters.
			JTextField tf = (JTextField) field.getUIComponent();
			tf.replaceSelection(insertChars);
			field.setFieldValue(tf.getText());
		}
	}

	/**
	 * Validator interface used when the value for the port field has changed. Validate that it
	 * is something other than zero if the enablement field is checked.
	 *
	 */
	class IpPortValidator implements KvpUiValidator {
		ValidationError error = null;
		KvpUiComponent enablementField = null;
		public IpPortValidator(ValidationError err, KvpUiComponent enField) {
			error = err;
			enablementField = enField;
		}
		public ValidationError validate(KvpUiComponent comp) throws Exception {
			// Rechecks when either the port or its enable checkbox changed, so turning the entry
			// on re-validates a port that was stored earlier. A malformed port fails whether or
			// not the entry is enabled. Zero is allowed only while the entry is disabled.
			if(comp.hasChanged() || enablementField.hasChanged()) {
				String port = comp.getFieldValue();
				// if not valid port, always bad
				if (ValidationHelper.isValidNetworkPort(port) == false) {
					return error;
				}
				// If enable field on, port must be non-zero
				if (enablementField.isFieldValueOn()) {
					// Reached only after isValidNetworkPort accepted the string, which this code
					// relies on to make parseInt succeed.
					if (Integer.parseInt(port) <= 0) {
						return error;
					}
				}
			}
			return null;
		}

	}

	/**
	 * Validator interface used when the value for the connect to address field has changed.
	 * Validate that it cannot have a value of 0.0.0.0
	 *
	 */
	class IpAddressValidator implements KvpUiValidator {
		ValidationError error = null;
		KvpUiComponent enablementField = null;
		public IpAddressValidator(ValidationError err, KvpUiComponent enField) {
			error = err;
			enablementField = enField;
		}
		public ValidationError validate(KvpUiComponent comp) throws Exception {
			// Same trigger rule as the port validator. An unparsable address fails even when
			// disabled, and the wildcard address is refused only when the entry is enabled.
			if(comp.hasChanged() || enablementField.hasChanged()) {
				String address = comp.getFieldValue();
				// If not valid IP, always flag error
				if (ValidationHelper.isValidIPAddress(address) == false) {
					return error;
				}
				// If enable field on, field cannot be 0.0.0.0
				if (enablementField.isFieldValueOn()) {
					// Comparing parsed InetAddress values rather than strings means any spelling
					// that resolves to the wildcard address is also rejected. Because a host name
					// would be resolved by getByName, this relies on isValidIPAddress having
					// already accepted only a literal address.
					if (InetAddress.getByName(address).equals(InetAddress.getByName("0.0.0.0")) == true) {
						return error;
					}
				}
			}
			return null;
		}

	}

	class UdpClientChangeListener extends KvpUiDefaultChangeListener {
		@Override
		public void dataChanged(KvpUiComponent comp) {
			super.dataChanged(comp);
			refreshUdpClientState();

		}
		@Override
		public void uiChanged(KvpUiComponent comp, KvpUiEvent event) {
			super.uiChanged(comp, event);
			refreshUdpClientState();
		}

		private void refreshUdpClientState() {
			// Enables the whole UDP block first, then disables the parts whose checkbox is clear.
			// The order matters because enabling the parent re-enables every child, so a child
			// left disabled earlier would otherwise stay disabled after its checkbox is ticked.
			udpClientContent.setContainerEnabled(true);
			if (((JCheckBox)udpClientEnabled.getUIComponent()).isSelected() == false) {
				udpClientContent.setContainerEnabled(false);
			} else {
				if (((JCheckBox)udpSendOnDataEnabled.getUIComponent()).isSelected() == false) {
					udpSendOnDataContent.setContainerEnabled(false);
				}
				if (((JCheckBox)udpSatEnabled.getUIComponent()).isSelected() == false) {
					udpSatContent.setContainerEnabled(false);
				}
			}
		}

	}

	/**
	 * Event listener that is used to know when a selection has been made so that
	 * we can adjust the enablement of the clients.
	 *
	 */
	class AutoConnectChangeListener extends KvpUiDefaultChangeListener {
		@Override
		public void dataChanged(KvpUiComponent uic) {
			super.dataChanged(uic);
			if(uic == tcpConnectOnData) {
				// A device value of "string" matches no radio button's own value, so the data
				// button is selected by hand. Otherwise none of the four trigger buttons would
				// show as selected. The second "uic == tcpConnectOnData" test always holds inside
				// this block.
				if(tcpConnectOnData.getFieldValue().equals("string")
						&& uic == tcpConnectOnData) {
					// Not valid value for radio button, so change to simple
					// 'data':
					((JRadioButton)tcpConnectOnData.getUIComponent()).setSelected(true);
				}
			}
			refreshAutoConnectState();
		}

		@Override
		public void uiChanged(KvpUiComponent uic, KvpUiEvent event) {
			super.uiChanged(uic, event);
			// These casts assume the pattern and data controls exist, so this listener only works
			// once the autoconnect section has been built in refreshViewContent.
			JTextField pattern = (JTextField)tcpConnectOnDataPattern.getUIComponent();
			JRadioButton connectOnData = (JRadioButton)tcpConnectOnData.getUIComponent();
			// If the settings have been modified for the pattern field or data
			// then we adjust the value for the radio button.
			if(uic == tcpConnectOnData || 
					uic == tcpConnectOnDataPattern) {
				if (connectOnData.isSelected() == true) {
					// If there is data for the pattern field, connect on needs
					// to be set to 'string'.
					if (pattern.getText().length() > 0) {
						// The trigger has two values behind one radio button. With a pattern typed
						// it becomes "string", and with the field empty it falls back to "data".
						// Only the underlying value changes here, not which radio button is
						// selected.
						tcpConnectOnData.setFieldValue("string");
					} else {
						// change value back to 'data'
						tcpConnectOnData.setFieldValue("data");
					}
				}
			}
			refreshAutoConnectState();
		}

		/**
		 * Method used to update the enablement of each component in the view
		 */
		private void refreshAutoConnectState() {
			// Same enable-then-disable pattern as the UDP refresh: the whole TCP client block is
			// re-enabled, then the data sub-panel is disabled again unless "connect on data" is
			// selected.
			tcpClientContent.setContainerEnabled(true);
			if (((JCheckBox)tcpAutoConnectEnabled.getUIComponent()).isSelected() == false) {
				tcpClientContent.setContainerEnabled(false);
			} else {
				if (((JRadioButton)tcpConnectOnData.getUIComponent()).isSelected() == false) {
					tcpConnectOnDataContent.setContainerEnabled(false);
				}
			}
		}
	}
}
