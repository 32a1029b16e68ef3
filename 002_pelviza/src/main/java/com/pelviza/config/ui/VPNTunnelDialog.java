package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * For a specific VPN tunnel's configuration, the main purpose of this dialog is
 * to gather VPN settings from the following list:
 * <ul>
 * <li>Peer router name</li>
 * <li>Peer router IP address</li>
 * <li>Local tunneled IP address</li>
 * <li>Local tunneled subnet mask</li>
 * <li>Remote tunneled IP address</li>
 * <li>Remote tunneled subnet mask</li>
 * <li>Isakmp or manual mode</li>
 * <li>Isakmp pre-shared key</li>
 * <li>Isakmp policy table</li>
 * <li>Manual IN Spi</li>
 * <li>Manual IN Encryption method</li>
 * <li>Manual IN Encryption Key</li>
 * <li>Manual IN Authentication method</li>
 * <li>Manual IN Authentication Key</li>
 * <li>Manual OUT Spi</li>
 * <li>Manual OUT Encryption method</li>
 * <li>Manual OUT Encryption Key</li>
 * <li>Manual OUT Authentication method</li>
 * <li>Manual OUT Authentication Key</li>
 * </ul>
 * 
 * @see #initVPNSettings
 * @see #setupVPNLayout
 */
@SuppressWarnings("serial")
public class VPNTunnelDialog extends CommonDialog {

	private final static int MAX_TUNNEL_NAME_LENGTH = 39;	// 39 or smaller
	private final static int MIN_VPN_TUNNEL_DLG_WIDTH = 625;
	private final static int MIN_VPN_TUNNEL_DLG_HEIGHT = 550;
	private final static long MIN_SALIFETIME = 60L;	// Minimum of 60 seconds
	private final static long MIN_SPI = 257L;		// Minimum of 257
	
	// Field settings
	KvpNode settingTree;
	KvpNode tunnelSettings;
	int tunnelIndex;
	boolean singleTarget;

	// Control change events handling
	private ControlChangeAdapter tunnelListener;
	private ControlChangeAdapter modeListener;
	
	// Dialog content holder and panel
	GridContentPanel content;
	GridContentPanel modeContent;
	GridContentPanel manualModeContent;
	GridContentPanel isakmpModeContent;
	GridContentPanel variesModeContent;
	private JTabbedPane tabPane;

	// Constants for the tabs displayed
	private final static int TUNNEL_TAB_INDEX    = 0;
	private final static int SECURITY_TAB_INDEX  = 1;

	// Constants for the different directions of communication
	private static final int IN = 0;
	private static final int OUT = 1;

	// Fields for Tunnel Tab
	private JTextField nameText;
	private JTextField endpointText;
	private JTextField remoteAddrText;
	private JTextField remoteSubnetText;
	private JTextField localAddrText;
	private JTextField localSubnetText;

	// Fields for Security Tab
	private JComboBox modeCombo;
	private JTextField manualSpiText[] = new JTextField[2];
	@SuppressWarnings("rawtypes")
	private JComboBox manualEncrCombo[] = new JComboBox[2];
	private JTextField manualEncrKeyText[] = new JTextField[2];
	@SuppressWarnings("rawtypes")
	private JComboBox manualAuthCombo[] = new JComboBox[2];
	private JTextField manualAuthKeyText[] = new JTextField[2];
	private JTextField isakmpPresharedKeyText;
	private JTable isakmpPolicyTable;

	private UITextValuePair variesModeChoice;
	private UITextValuePair[] modeChoices;
	private UITextValuePair variesEncrChoice;
	private UITextValuePair[] encrChoices;
	private UITextValuePair variesAuthChoice;
	private UITextValuePair[] authChoices;

	// Variables used to report
	private ArrayList errorList = null;
	private int errorTabIndex = TUNNEL_TAB_INDEX;
	private JComponent errorComponent = null;

	// Constructors
	public static VPNTunnelDialog create(Window owner, String baseName, KvpNode settingTree, 
			int tunnelIndex, boolean singleTarget) {
		VPNTunnelDialog dialog;

		if (owner instanceof Dialog)
			dialog = new VPNTunnelDialog((Dialog)owner, baseName, settingTree, tunnelIndex, singleTarget);
		else
			dialog = new VPNTunnelDialog((Frame)owner, baseName, settingTree, tunnelIndex, singleTarget);

		return dialog;
	}

	public VPNTunnelDialog(Dialog owner, String baseName, KvpNode settingTree, 
			int tunnelIndex, boolean singleTarget) {
		super(owner, baseName);
		initVPNSettings(settingTree, tunnelIndex, singleTarget);
		setupVPNLayout();
	}

	public VPNTunnelDialog(Frame owner, String baseName, KvpNode settingTree, 
			int tunnelIndex, boolean singleTarget) {
		super(owner, baseName);
		initVPNSettings(settingTree, tunnelIndex, singleTarget);
		setupVPNLayout();
	}

	/**
	 * Prepares the settings of one tunnel of the passed in KvpNode settingTree
	 * for editing. When singleTarget is false, fields without a common value
	 * offer a "varies" choice.
	 * 
	 * @param settingTree
	 *            Tree containing vpn settings (and network settings).
	 * @param tunnelIndex
	 *            Index of the tunnel to edit.
	 * @param singleTarget
	 *            true when editing the settings of a single target.
	 */
	public void initVPNSettings(KvpNode settingTree, int tunnelIndex, boolean singleTarget) {

		// VPN field settings
		this.settingTree = settingTree;
		this.tunnelIndex = tunnelIndex;
		this.singleTarget = singleTarget;

		// Create a small subtree to hold just values for a tunnel
		// It's easier to deal with this way, especially when there are requests
		// to cancel the dialog without saving.
		tunnelSettings = new KvpNode();
		// Edits go into this private copy of one tunnel; settingTree is only updated by doOK, so
		// cancelling needs no rollback.
		tunnelSettings.mergeChildFrom(settingTree, new String[] { "vpn" }, new int[] { tunnelIndex }, true);
	}

	public void doOK() {
		clearErrors();

		VPNIsakmpTableModel isakmpModel = (VPNIsakmpTableModel) isakmpPolicyTable.getModel();
		String iKEMode = ((TunnelModeItem)((UITextValuePair)modeCombo.getSelectedItem()).getValue()).getMode();
		
		// Variable only used for manual mode.
		long lval; 

		// Validate fields
		if ((singleTarget) && (nameText.getText().length() == 0))
			reportError("VPNTunnelNameError", nameText, TUNNEL_TAB_INDEX); 

		// In multi-target mode a field is validated only if the user changed it, so untouched
		// values that differ between targets are not rejected; single-target mode always
		// validates.
		if ((singleTarget) || (!singleTarget && getField("remoteVpnAddress").hasChanged()))
			if (!ValidationHelper.isValidIPAddress(endpointText.getText(), false))
				reportError("VPNTunnelEndpointError", endpointText, TUNNEL_TAB_INDEX);

		// Validate if local tunnel should be checked
		if ((singleTarget) || (!singleTarget && getField("localTunnelledAddresses").hasChanged())) {
			if (!ValidationHelper.isValidIPAddress(localAddrText.getText(), false))
				reportError("VPNTunnelLocalAddrError", localAddrText, TUNNEL_TAB_INDEX);
			if (!ValidationHelper.isValidNetworkAddress(localSubnetText.getText()))
				reportError("VPNTunnelLocalSubnetError", localSubnetText, TUNNEL_TAB_INDEX);
		}

		// Validate if remote tunnel should be checked
		if ((singleTarget) || (!singleTarget && getField("remoteTunnelledAddresses").hasChanged())) {
			if (!ValidationHelper.isValidIPAddress(remoteAddrText.getText(), false))
				reportError("VPNTunnelRemoteAddrError", remoteAddrText, TUNNEL_TAB_INDEX);
			if (!ValidationHelper.isValidNetworkAddress(remoteSubnetText.getText()))
				reportError("VPNTunnelRemoteSubnetError", remoteSubnetText, TUNNEL_TAB_INDEX);
		}

		if (iKEMode.equals("manual")) {
			if ((singleTarget) || (!singleTarget && getField("manual." + "inboundSpi").hasChanged())) {
				try {
					lval = Long.parseLong(manualSpiText[IN].getText());
				} catch (NumberFormatException e) {
					// Long.parseLong rejects the empty string, so a blank SPI ends up below
					// MIN_SPI and is reported.
					lval = 0; // An empty or invalid SPI is reported as too small
				}
				if (lval < MIN_SPI)
					reportError("VPNTunnelIncomingSpiError", new Serializable[] { new Long(MIN_SPI) }, manualSpiText[IN], SECURITY_TAB_INDEX);
			}
			if (!isValidEncryptionKey(
					(String) ((UITextValuePair)manualEncrCombo[IN].getSelectedItem()).getValue(),
					manualEncrKeyText[IN].getText())) {
				reportError("VPNTunnelIncomingEncryptError", manualEncrKeyText[IN], SECURITY_TAB_INDEX);
			}
			if (!isValidAuthenticationKey(
					(String) ((UITextValuePair)manualAuthCombo[IN].getSelectedItem()).getValue(),
					manualAuthKeyText[IN].getText())) {
				reportError("VPNTunnelIncomingAuthError", manualAuthKeyText[IN], SECURITY_TAB_INDEX);
			}
			if ((singleTarget) || (!singleTarget && getField("manual." + "outboundSpi").hasChanged())) {
				try {
					lval = Long.parseLong(manualSpiText[OUT].getText());
				} catch (NumberFormatException e) {
					lval = 0; // An empty or invalid SPI is reported as too small
				}
				if (lval < MIN_SPI) 
					reportError("VPNTunnelOutgoingSpiError", new Serializable[] { new Long(MIN_SPI) }, manualSpiText[OUT], SECURITY_TAB_INDEX);
			}
			if (!isValidEncryptionKey(
					(String) ((UITextValuePair)manualEncrCombo[OUT].getSelectedItem()).getValue(),
					manualEncrKeyText[OUT].getText())) {
				reportError("VPNTunnelOutgoingEncryptError", manualEncrKeyText[OUT], SECURITY_TAB_INDEX);
			}
			if (!isValidAuthenticationKey(
					(String) ((UITextValuePair)manualAuthCombo[OUT].getSelectedItem()).getValue(),
					manualAuthKeyText[OUT].getText())) {
				reportError("VPNTunnelOutgoingAuthError", manualAuthKeyText[OUT], SECURITY_TAB_INDEX);
			}
		} else if (iKEMode.equals("isakmp")) {
			if ((singleTarget) || (!singleTarget && getField("isakmp.key").hasChanged()))
				if (!isValidKey(isakmpPresharedKeyText.getText(), 16) 
						&& !isValidKey(isakmpPresharedKeyText.getText(), 24) 
						&& !isValidKey(isakmpPresharedKeyText.getText(), 32))
					reportError("VPNTunnelIsakmpPresharedKeyError", isakmpPresharedKeyText, SECURITY_TAB_INDEX);
			isakmpModel = (VPNIsakmpTableModel) isakmpPolicyTable.getModel();
			// The return value is not needed here; a failing row has already been added to
			// errorList, which showErrors checks below.
			isakmpModel.validate(SECURITY_TAB_INDEX);
		}

		// Check if there are any accumulated errors
		if (showErrors())
			return;

		// Merge the fields from tunnelSettings to settingTree
		settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "name", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "remoteVpnAddress", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "localTunnelledAddresses", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "remoteTunnelledAddresses", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "mode", 1);

		if (iKEMode.equals("manual")) {
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "inboundSpi", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "inboundEncryptionAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "inboundEncryptionKey", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "inboundAuthenticationAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "inboundAuthenticationKey", 1);
	
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "outboundSpi", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "outboundEncryptionAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "outboundEncryptionKey", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "outboundAuthenticationAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "manual." + "outboundAuthenticationKey", 1);
		
		} else if (iKEMode.equals("isakmp")) {
			settingTree.mergeFrom(tunnelSettings, "vpn", tunnelIndex, "isakmp.key", 1);
			isakmpModel.mergeFields(tunnelSettings, settingTree);
		}

		accept();
	}

	// Dialog general support functions

	protected void clearErrors() {
		// Clear accumulated errors
		errorTabIndex = -1;
		errorComponent = null;
		if (errorList == null) {
			errorList = new ArrayList();
		} else {
			errorList.clear();
		}
	}

	/**
	 * @param messageKey The name of the resource
	 * @param errorComponent The component that focus should be moved to
	 * @param errorTab The component that should be setup to be the visible tab
	 */
	protected void reportError(String messageKey, JComponent errorComponent, int errorTab) {
		reportError(messageKey, null, errorComponent, errorTab);
	}

	/**
	 * @param messageKey The name of the resource
	 * @param messageParams The parameters used to replace wildcards in the resource
	 * @param errorComponent The component that focus should be moved to
	 * @param errorTab The component that should be setup to be the visible tab
	 */
	protected void reportError(String messageKey, Serializable[] messageParams, JComponent errorComponent, int errorTab) {
		// Add composed message to the list
		errorList.add(new ValidationError(messageKey, messageParams));

		// Raise errors only once so remember the first one
		if ( (errorTabIndex < 0) && (errorTab >= 0) ) {
			errorTabIndex = errorTab;
		}

		// Do the same as above for component focus
		if ( (this.errorComponent == null) && (errorComponent != null) ) {
			this.errorComponent = errorComponent;

			// If we passed in a valid error tab, record it
			if (errorTab >= 0) {
				errorTabIndex = errorTab; // Tab of the first focused error wins
			}
		}
	}

	protected boolean showErrors() {
		if (!errorList.isEmpty()) {
			showErrors(getResource("VPNTunnelDialogErrorHeading"), errorList);

			if (errorTabIndex >= 0) {
				tabPane.setSelectedIndex(errorTabIndex);
			}
			if (errorComponent != null) {
				errorComponent.requestFocus();
			}

			// Report errors and return
			return true;
		}

		return false;
	}

	/**
	 * Check if passed in key has the requested length in bytes.
	 * 
	 * @param key  Key in either Hex (indicated by starting with "0x")
	 *             or characters.
	 * @param keyLength Expected key length in bytes.
	 * @return true if key meets the length expectation.
	 */
	protected boolean isValidKey(String key, int keyLength) {

		// Example: a 16-byte key is either 16 characters of text or "0x" plus 32 hex digits, 34
		// characters in all.
		if (key.startsWith("0x") || key.startsWith("0X")) { // Hex
			// 2x characters for 1 byte + 2 for "0x" prefix
			if (key.length() != keyLength * 2 + 2)
				return false;
			// Length alone does not prove hex, so the digits are checked separately once the
			// length matches.
			if (!key.matches("^0[xX][a-fA-F0-9]+$"))
				return false;
		} else { // Ascii
			// Text keys are counted in chars, so the byte count only matches when every character
			// fits in one byte.
			if (key.length() != keyLength)
				return false;
		}

		return true;
	}

	/**
	 * Check if the passed in key is valid for the encryption method requested
	 * 
	 * If unknown encryption method requested, we return success.
	 * 
	 * @param key
	 *            Key in either Hex (indicated by starting with "0x") or
	 *            characters.
	 */
	protected boolean isValidEncryptionKey(String method, String key) {

		// DES takes 8 bytes, 3DES 24, and AES any of 16, 24 or 32; "none" and the empty "varies"
		// value fall through and pass.
		if      (method.equals("DES"))	  return isValidKey(key, 8);
		else if (method.equals("3DES"))	  return isValidKey(key, 24);
		else if (method.equals("AES")) {
			if (   isValidKey(key, 16) // 128 bits
				|| isValidKey(key, 24) // 192 bits
				|| isValidKey(key, 32))// 256 bits
				return true;
			else
				return false;
		}

		return true;
	}

	/**
	 * Check if the passed in key is valid for the authentication method requested
	 * 
	 * If unknown authentication method requested, we return success.
	 * 
	 * @param key
	 *            Key in either Hex (indicated by starting with "0x") or
	 *            characters.
	 */
	protected boolean isValidAuthenticationKey(String method, String key) {
		
		// MD5 keys take 16 bytes and SHA1 keys 20; any other method, including "none" and
		// "varies", passes.
		if      (method.equals("MD5")) return isValidKey(key, 16);
		else if (method.equals("SHA1")) return isValidKey(key, 20);
		
		return true;
	}

	/**
	 * Returns a detached node when the tunnel has no such field, so callers can always call
	 * hasChanged or resetChanged; changes to that node are never saved.
	 */
	protected KvpField getField(String fieldName) {
		KvpField field = tunnelSettings.getField("vpn", tunnelIndex, fieldName, 1);
		if (field == null)
			field = new KvpNode(fieldName);
		return field;
	}

	/**
	 * Missing fields read as the empty string, which the layout code treats as "varies" in
	 * multi-target mode.
	 */
	protected String getFieldValue(String fieldName) {
		String value = "";

		KvpField field = tunnelSettings.getField("vpn", tunnelIndex, fieldName, 1);
		if (field != null) value = field.getStringValue();

		return value;
	}

	/**
	 * Writes only to fields that already exist in the tunnel copy; an unknown field name is
	 * silently ignored.
	 */
	protected void setFieldValue(String fieldName, String value) {
		if (fieldName == null) return;
		if (value == null) value = "";

		KvpField field = tunnelSettings.getField("vpn", tunnelIndex, fieldName, 1);
		if (field != null) field.setStringValue(value);
	}

	/**
	 * Parse parameter text into two separate strings.  The first string contains
	 * an address and the second string contains a subnet.  This passed in text 
	 * is expected to have the following format:
	 * 
	 *   ipv4subnet x.x.x.x - y.y.y.y
	 *   
	 * For example:
	 *   
	 *   ipv4subnet 10.0.23.165-255.255.255.0 
	 * 
	 * @param text
	 * @param addr
	 * @param subnet
	 */
	protected void parseTunnelAddr(String text, StringBuilder addr, StringBuilder subnet) {
		StringTokenizer st = new StringTokenizer(text," -");
		int valIndex = 0;

		// An empty string yields no tokens, leaving both builders empty.
		while (st.hasMoreTokens()) {
			String val = st.nextToken();			

			if (valIndex == 1) addr.append(val);
			else if (valIndex == 2) subnet.append(val);

			valIndex++;
		}
	}

	/**
	 * Convert address and subnet into a Tunnelledaddress string.  See 
	 * {@link #parseTunnelAddr} for more information on format of 
	 * return string.
	 * 
	 * @param addr String containing IP address
	 * @param subnet String containing subnet information.
	 * @return String of tunnelledAddress format
	 */
	protected String tunnelAddrToString(String addr, String subnet) {
		// The output uses " - " with spaces; parseTunnelAddr accepts it with or without spaces.
		StringBuilder tunnelAddr = new StringBuilder();
		
		tunnelAddr.append("ipv4subnet ");
		tunnelAddr.append(addr);
		tunnelAddr.append(" - ");
		tunnelAddr.append(subnet);
		
		return tunnelAddr.toString();
	}
	
	/**
	 * Build up the dialog tabs and the ok/cancel buttons.
	 */
	protected void setupVPNLayout() {

		// Setup Tunnel Panel and Scroll Pane
		GridContentPanel tunnelContent = new GridContentPanel(1);
		tunnelContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setupTunnelLayout(tunnelContent);
		JScrollPane tunnelScroll = new JScrollPane(tunnelContent);
		tunnelScroll.setOpaque(false);
		tunnelScroll.getViewport().setOpaque(false);

		// Setup Security Panel and Scroll Pane
		GridContentPanel securityContent = new GridContentPanel(1);
		securityContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setupSecurityLayout(securityContent);
		JScrollPane securityScroll = new JScrollPane(securityContent);
		securityScroll.setOpaque(false);
		securityScroll.getViewport().setOpaque(false);

		// Create tabbed pane
		tabPane = new JTabbedPane();
		tabPane.addTab(getResource("VPNTunnelTab"), tunnelScroll);
		tabPane.addTab(getResource("VPNSecurityTab"), securityScroll);

		// Prepare a panel in action pane to put in the tab
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(tabPane, BorderLayout.CENTER);

		// Add to the 'ok/cancel' buttons panel:
		try {
			JButton btn = new JButton(new ConfigAction("VPNTunnelOkBtn", this, "doOK"));
			getButtonPane().add(btn);
			getRootPane().setDefaultButton(btn);
			btn = new JButton(new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(btn);
		} catch (Exception e) {}

		// Initialize tabs
		tabPane.setSelectedIndex(TUNNEL_TAB_INDEX);

		// Default focus
		endpointText.requestFocus();
	}

	/* ===============================================================
	 * 
	 * Tunnel Support Methods
	 * 
	 * ===============================================================
	 */

	/**
	 * Setup the VPN main content panel section.
	 * 
	 * @param tunnelContent Content panel to add settings to.
	 * 
	 */
	protected void setupTunnelLayout(GridContentPanel tunnelContent) {

		tunnelListener = new ControlChangeAdapter() {
			public void changePerformed(Object o, ActionEvent ae, FocusEvent fe) {
	
				if ((o == nameText)) {
					setFieldValue("name", nameText.getText());
					
				} else if (o == endpointText) {
					setFieldValue("remoteVpnAddress", endpointText.getText());

				} else if ((o == localAddrText) || (o == localSubnetText)) {
					setFieldValue("localTunnelledAddresses", 
							tunnelAddrToString(localAddrText.getText(), localSubnetText.getText()));
					
				} else if ((o == remoteAddrText) || (o == remoteSubnetText)) {
					setFieldValue("remoteTunnelledAddresses", 
							tunnelAddrToString(remoteAddrText.getText(), remoteSubnetText.getText()));
				}
			}
		};

		nameText = tunnelContent.addJTextField("VPNTunnelDesc", null, 175, tunnelListener);
		nameText.setDocument(new CommonDocument(MAX_TUNNEL_NAME_LENGTH));
		nameText.setText(getFieldValue("name"));

		endpointText = tunnelContent.addJTextField("VPNTunnelEndpoint", null, 150, tunnelListener);
		endpointText.setDocument(new NetworkAddressDocument());
		endpointText.setText(getFieldValue("remoteVpnAddress"));

		tunnelContent.addBlankLine();

		StringBuilder addr = new StringBuilder();
		StringBuilder subnet = new StringBuilder();

		tunnelContent.addTextLine("VPNTunnelLocalAddrHdr");
		parseTunnelAddr(getFieldValue("localTunnelledAddresses"), addr, subnet);
		localAddrText = tunnelContent.addJTextField("VPNTunnelLocalAddr", null, 150, tunnelListener);
		localAddrText.setDocument(new NetworkAddressDocument());
		localAddrText.setText(addr.toString());

		localSubnetText = tunnelContent.addJTextField("VPNTunnelLocalSubnet", null, 150, tunnelListener);
		localSubnetText.setDocument(new NetworkAddressDocument());
		localSubnetText.setText(subnet.toString());

		tunnelContent.addBlankLine();

		// Clear the StringBuilders for use by the next fields
		addr.setLength(0);
		subnet.setLength(0);
		tunnelContent.addTextLine("VPNTunnelRemoteAddrHdr");
		parseTunnelAddr(getFieldValue("remoteTunnelledAddresses"), addr, subnet);
		remoteAddrText = tunnelContent.addJTextField("VPNTunnelRemoteAddr", null, 150, tunnelListener);
		remoteAddrText.setDocument(new NetworkAddressDocument());
		remoteAddrText.setText(addr.toString());

		remoteSubnetText = tunnelContent.addJTextField("VPNTunnelRemoteSubnet", null, 150, tunnelListener);
		remoteSubnetText.setDocument(new NetworkAddressDocument());
		remoteSubnetText.setText(subnet.toString());

		tunnelContent.addVGlue();
	}

	/**
	 * Setup the VPN security content panel section.
	 * 
	 * @param securityContent Content panel to add settings to.
	 * 
	 */
	protected void setupSecurityLayout(GridContentPanel securityContent) {

		// Setup choices (constants)
		encrChoices = new UITextValuePair[] { 
						new UITextValuePair("VPNTunnelEncNone", "none"),
						new UITextValuePair("VPNTunnelEncDes", "DES"),
						new UITextValuePair("VPNTunnelEnc3Des", "3DES"), 
						new UITextValuePair("VPNTunnelEncAes", "AES") 
		};
		variesEncrChoice = new UITextValuePair("varies", "");

		authChoices = new UITextValuePair[] { 
					new UITextValuePair("VPNTunnelAuthNone", "none"),
					new UITextValuePair("VPNTunnelAuthMd5", "MD5"),
					new UITextValuePair("VPNTunnelAuthSha1", "SHA1") 
		};
		variesAuthChoice = new UITextValuePair("varies", "");

		modeListener = new ControlChangeAdapter() {
			public void changePerformed(Object o, ActionEvent ae, FocusEvent fe) {
				if (o == modeCombo) {
					UITextValuePair modeCombo_itemPressed = (UITextValuePair) modeCombo.getSelectedItem();
					TunnelModeItem item = (TunnelModeItem) (modeCombo_itemPressed.getValue());

					modeContent.removeAll();
					modeContent.addSubPanel(item.getContent());

					setFieldValue("mode", item.getMode());

					// Reset changed marker when chose "varies".
					if (modeCombo_itemPressed == variesModeChoice) {
						getField("mode").resetChanged();
					}
				} else if (o == manualSpiText[IN]) {
					setFieldValue("manual." + "inboundSpi", manualSpiText[IN].getText());
				} else if (o == manualEncrCombo[IN]) {
					UITextValuePair manualEncrCombo_itemPressed = (UITextValuePair) manualEncrCombo[IN].getSelectedItem();
					setFieldValue("manual." + "inboundEncryptionAlgorithm", (String) manualEncrCombo_itemPressed.getValue());

					// Reset changed marker when chose "varies".
					if (manualEncrCombo_itemPressed == variesEncrChoice) {
						getField("manual." + "inboundEncryptionAlgorithm").resetChanged();
					}
				} else if (o == manualEncrKeyText[IN]) {
					setFieldValue("manual." + "inboundEncryptionKey", manualEncrKeyText[IN].getText());
				} else if (o == manualAuthCombo[IN]) {
					UITextValuePair manualAuthCombo_itemPressed = (UITextValuePair) manualAuthCombo[IN].getSelectedItem();
					setFieldValue("manual." + "inboundAuthenticationAlgorithm", (String) manualAuthCombo_itemPressed.getValue());
					// Reset changed marker when chose "varies".
					if (manualAuthCombo_itemPressed == variesAuthChoice) {
						getField("manual." + "inboundAuthenticationAlgorithm").resetChanged();
					}
				} else if (o == manualAuthKeyText[IN]) {
					setFieldValue("manual." + "inboundAuthenticationKey", manualAuthKeyText[IN].getText());
				} else if (o == manualSpiText[OUT]) {
					setFieldValue("manual." + "outboundSpi", manualSpiText[OUT].getText());
				} else if (o == manualEncrCombo[OUT]) {
					UITextValuePair manualEncrCombo_itemPressed = (UITextValuePair) manualEncrCombo[OUT].getSelectedItem();
					setFieldValue("manual." + "outboundEncryptionAlgorithm", (String) manualEncrCombo_itemPressed.getValue());
					// Reset changed marker when chose "varies".
					if (manualEncrCombo_itemPressed == variesEncrChoice) {
						getField("manual." + "outboundEncryptionAlgorithm").resetChanged();
					}
				} else if (o == manualEncrKeyText[OUT]) {
					setFieldValue("manual." + "outboundEncryptionKey", manualEncrKeyText[OUT].getText());
				} else if (o == manualAuthCombo[OUT]) {
					UITextValuePair manualAuthCombo_itemPressed = (UITextValuePair) manualAuthCombo[OUT].getSelectedItem();
					setFieldValue("manual." + "outboundAuthenticationAlgorithm", (String) manualAuthCombo_itemPressed.getValue());
					// Reset changed marker when chose "varies".
					if (manualAuthCombo_itemPressed == variesAuthChoice) {
						getField("manual." + "outboundAuthenticationAlgorithm").resetChanged();
					}
				} else if (o == manualAuthKeyText[OUT]) {
					setFieldValue("manual." + "outboundAuthenticationKey", manualAuthKeyText[OUT].getText());
				} else if (o == isakmpPresharedKeyText) {
					setFieldValue("isakmp.key", isakmpPresharedKeyText.getText());
				}
			}
		};

		modeContent = new GridContentPanel(1);

		// Setup the "Manual" mode "Content"
		manualModeContent = new GridContentPanel(2);

		manualModeContent.addTextLine("VPNManualInHdr");

		manualSpiText[IN] = manualModeContent.addJTextField("VPNManualSpi", null, 75, modeListener, 0, false);
		// 4294967295 is the largest unsigned 32-bit value, the upper bound for an SPI; the lower
		// bound MIN_SPI is checked in doOK.
		manualSpiText[IN].setDocument(new LongDocument(4294967295L, false));
		manualSpiText[IN].setText(getFieldValue("manual." + "inboundSpi"));
		manualModeContent.addJLabel("VPNManualSpiPostfix", null, 100, 1, true);

		manualEncrCombo[IN] = manualModeContent.addJComboBox("VPNManualEncryption", null, encrChoices, modeListener, 0, false);
		String manualEncrValue = getFieldValue("manual." + "inboundEncryptionAlgorithm");
		// An empty value in multi-target mode means the targets disagree, so a "varies" entry is
		// inserted first and shown instead of a real choice.
		if (singleTarget || (manualEncrValue.length() != 0)) {
			for (int comboIndex = 0; comboIndex < encrChoices.length; comboIndex++) {
				if (encrChoices[comboIndex].equalsValue(manualEncrValue)) {
					manualEncrCombo[IN].setSelectedItem(encrChoices[comboIndex]);
					break;
				}
			}
		} else {
			manualEncrCombo[IN].insertItemAt(variesEncrChoice, 0);
			manualEncrCombo[IN].setSelectedIndex(0);
		}

		manualEncrKeyText[IN] = manualModeContent.addJTextField("VPNManualEncryptionKey", null, 250, modeListener, 1, true);
		manualEncrKeyText[IN].setText(getFieldValue("manual." + "inboundEncryptionKey"));

		manualAuthCombo[IN] = manualModeContent.addJComboBox("VPNManualAuthentication", null, authChoices, modeListener, 0, false);
		String manualAuthValue = getFieldValue("manual." + "inboundAuthenticationAlgorithm");
		if (singleTarget || (manualAuthValue.length() != 0)) {
			for (int comboIndex = 0; comboIndex < authChoices.length; comboIndex++) {
				if (authChoices[comboIndex].equalsValue(manualAuthValue)) {
					manualAuthCombo[IN].setSelectedItem(authChoices[comboIndex]);
					break;
				}
			}
		} else {
			manualAuthCombo[IN].insertItemAt(variesAuthChoice, 0);
			manualAuthCombo[IN].setSelectedIndex(0);
		}

		manualAuthKeyText[IN] = manualModeContent.addJTextField("VPNManualAuthenticationKey", null, 250, modeListener, 1, true);
		manualAuthKeyText[IN].setText(getFieldValue("manual." + "inboundAuthenticationKey"));

		manualModeContent.addBlankLine();

		manualModeContent.addTextLine("VPNManualOutHdr");

		manualSpiText[OUT] = manualModeContent.addJTextField("VPNManualSpi", null, 75, modeListener, 0, false);
		manualSpiText[OUT].setDocument(new LongDocument(4294967295L, false));
		manualSpiText[OUT].setText(getFieldValue("manual." + "outboundSpi"));
		manualModeContent.addJLabel("VPNManualSpiPostfix", null, 100, 1, true);

		manualEncrCombo[OUT] = manualModeContent.addJComboBox("VPNManualEncryption", null, encrChoices, modeListener, 0, false);
		manualEncrValue = getFieldValue("manual." + "outboundEncryptionAlgorithm");
		if (singleTarget || (manualEncrValue.length() != 0)) {
			for (int comboIndex = 0; comboIndex < encrChoices.length; comboIndex++) {
				if (encrChoices[comboIndex].equalsValue(manualEncrValue)) {
					manualEncrCombo[OUT].setSelectedItem(encrChoices[comboIndex]);
					break;
				}
			}
		} else {
			manualEncrCombo[OUT].insertItemAt(variesEncrChoice, 0);
			manualEncrCombo[OUT].setSelectedIndex(0);
		}

		manualEncrKeyText[OUT] = manualModeContent.addJTextField("VPNManualEncryptionKey", null, 250, modeListener, 1, true);
		manualEncrKeyText[OUT].setText(getFieldValue("manual." + "outboundEncryptionKey"));

		manualAuthCombo[OUT] = manualModeContent.addJComboBox("VPNManualAuthentication", null, authChoices, modeListener, 0, false);
		manualAuthValue = getFieldValue("manual." + "outboundAuthenticationAlgorithm");
		if (singleTarget || (manualAuthValue.length() != 0)) {
			for (int comboIndex = 0; comboIndex < authChoices.length; comboIndex++) {
				if (authChoices[comboIndex].equalsValue(manualAuthValue)) {
					manualAuthCombo[OUT].setSelectedItem(authChoices[comboIndex]);
					break;
				}
			}
		} else {
			manualAuthCombo[OUT].insertItemAt(variesAuthChoice, 0);
			manualAuthCombo[OUT].setSelectedIndex(0);
		}

		manualAuthKeyText[OUT] = manualModeContent.addJTextField("VPNManualAuthenticationKey", null, 250, modeListener, 1, true);
		manualAuthKeyText[OUT].setText(getFieldValue("manual." + "outboundAuthenticationKey"));

		manualModeContent.addVGlue();

		// Setup the "Isakmp" mode "Content"
		isakmpModeContent = new GridContentPanel(1);

		isakmpPresharedKeyText = isakmpModeContent.addJTextField("VPNIsakmpPresharedKey", null, 250, modeListener);
		isakmpPresharedKeyText.setText(getFieldValue("isakmp.key"));

		isakmpModeContent.addTextLine("VPNIsakmpPolicies");

		// The table model reads and writes tunnelSettings directly, so ISAKMP edits also stay in
		// the tunnel copy until doOK merges them.
		isakmpPolicyTable = new JTable(new VPNIsakmpTableModel(tunnelSettings, tunnelIndex));
		isakmpPolicyTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		JScrollPane isakmpTableScrollPane = new JScrollPane(isakmpPolicyTable);
		isakmpTableScrollPane.setPreferredSize(new Dimension(250, 100));
		isakmpTableScrollPane.setBackground(Color.white);
		isakmpTableScrollPane.getViewport().setBackground(Color.white);

		((VPNIsakmpTableModel) isakmpPolicyTable.getModel()).initTableCellEditors(isakmpPolicyTable);

		isakmpModeContent.addSubPanel(isakmpTableScrollPane);
		isakmpModeContent.addVGlue();

		// Setup the "Varies" mode "Content"
		variesModeContent = new GridContentPanel(1);

		// Each mode choice holds the kvp mode value and the content shown for it.
		// The "varies" choice is only offered when the targets differ.
		modeChoices = new UITextValuePair[] { 
				new UITextValuePair("VPNTunnelModeManual",   new TunnelModeItem("manual",   manualModeContent)),
				new UITextValuePair("VPNTunnelModeISAKMP",   new TunnelModeItem("isakmp",   isakmpModeContent))
		};
		variesModeChoice = new UITextValuePair("varies",     new TunnelModeItem("",         variesModeContent));

		// The mode combo sits on the security content panel passed in; its
		// listener swaps the mode panel below it.
		modeCombo = securityContent.addJComboBox("VPNTunnelMode", null, modeChoices, modeListener);

		manualModeContent.addBlankLine();

		// Select the mode
		String modeValue = getFieldValue("mode");
		if (singleTarget || modeValue.length() != 0) {
			// Manual is preselected so that an unknown stored mode in single-target mode still
			// shows a real mode.
			modeCombo.setSelectedItem(modeChoices[0]);
			for (int comboIndex = 0; comboIndex < modeChoices.length; comboIndex++) {
				UITextValuePair told = modeChoices[comboIndex];
				TunnelModeItem item = (TunnelModeItem) told.getValue();

				if (item.getMode().equals(modeValue)) {
					modeCombo.setSelectedItem(told);
					break;
				}
			}

		} else {
			// Selecting index 0 fires the listener, which shows the empty varies panel and resets
			// the mode's changed marker.
			modeCombo.insertItemAt(variesModeChoice, 0);
			modeCombo.setSelectedIndex(0);
		}

		// Tack on the mode content
		securityContent.addPanel(modeContent);

		securityContent.addVGlue();
	}

	/**
	 * Load a personalized profile.
	 * 
	 * @param base The profile's base name (filename without suffix).
	 */
	@Override
	protected void loadProfile(String base) {
		super.loadProfile(base);

		Dimension d = getSize();
		// If either side is below the minimum, both are reset to the minimum, so a wide but short
		// saved size loses its width.
		if ((d.width < MIN_VPN_TUNNEL_DLG_WIDTH) || (d.height < MIN_VPN_TUNNEL_DLG_HEIGHT)) {
			d.width = MIN_VPN_TUNNEL_DLG_WIDTH;
			d.height = MIN_VPN_TUNNEL_DLG_HEIGHT;
			setSize(d);
		}
	}

	/* ===============================================================
	 * 
	 * Table Model Support
	 * 
	 * ===============================================================
	 */

	@SuppressWarnings("serial")
	class VPNIsakmpTableModel extends AbstractTableModel {
		private final int SA_LIFETIME_INDEX = 3;
		private final String[][] columns = {
				{ "VPNIsakmpEnabledColumn", "enabled" },
				{ "VPNIsakmpEncryptionColumn", "encryptionAlgorithm" },
				{ "VPNIsakmpAuthenticationColumn", "authenticationAlgorithm" },
				{ "VPNIsakmpSaLifetimeColumn", "saLifetime" }
		};

		@SuppressWarnings({ "rawtypes", "unchecked" })
		JComboBox isakmpEncrCombo = new JComboBox(encrChoices);
		@SuppressWarnings({ "rawtypes", "unchecked" })
		JComboBox isakmpAuthCombo = new JComboBox(authChoices);

		private TableCellEditor[] cellEditors = {
				new DefaultCellEditor(new JCheckBox()), 
				new DefaultCellEditor(isakmpEncrCombo),
				new DefaultCellEditor(isakmpAuthCombo), 
				new DefaultCellEditor(new JTextField(new LongDocument(4294967295L, false), "", 10))
		};

		private KvpNode settings;
		private int tunnelIndex;
		private JTable table;

		public VPNIsakmpTableModel(KvpNode settings, int tunnelIndex) {
			this.settings = settings;
			this.tunnelIndex = tunnelIndex;
		}

		public int getColumnCount() {
			return columns.length;
		}

		public String getColumnName(int column) {
			return ConfigResource.getUiRbString(columns[column][0]);
		}

		public int getRowCount() {
			// The table always shows eight proposals, rows 0 to 7, matching field names
			// isakmp.proposal.0 through isakmp.proposal.7.
			return 8;
		}

		public Object getValueAt(int row, int column) {
			String name = getIsakmpFieldName(row, column);
			KvpField field = settings.getField("vpn", tunnelIndex, name, 1);
			String value;

			if (field != null) {
				value = field.getStringValue();
				if (columns[column][1].equals("enabled")) { 
					// Show blank or empty data as false instead of varies when flipping through devices
					if (!singleTarget && (value.length() == 0)) 
						return new Boolean(false);
					return new Boolean(value);
					
				} else {
					if (!singleTarget && (value.length() == 0)) 
						return "varies";
					return value;
				}
			}

			// A missing field reads as empty and any edit to it is dropped by setValueAt.
			return "";
		}

		public void setValueAt(Object value, int row, int column) {
			String name = getIsakmpFieldName(row, column);
			KvpField field = settings.getField("vpn", tunnelIndex, name, 1);

			if (field != null) {
				if (value instanceof Boolean) {
					field.setStringValue(((Boolean) value).toString());
					
				} else if (value instanceof UITextValuePair) {
					UITextValuePair itemPressed = (UITextValuePair) value;
					field.setStringValue((String) itemPressed.getValue());
					// Reset changed marker when chose "varies".
					if ((itemPressed == variesEncrChoice) || (itemPressed == variesAuthChoice)) {
						field.resetChanged();
					}
				} else {
					field.setStringValue((String) value);
				}
			}
		}

		public Class getColumnClass(int column) {
			if (columns[column][1].equals("enabled")) return Boolean.class;
			return String.class;
		}

		public boolean isCellEditable(int row, int column) {
			return true;
		}

		public void initTableCellEditors(JTable table) {
			TableColumnModel columnModel = table.getColumnModel();

			for (int colIdx = 0; colIdx < columns.length; colIdx++) {
				columnModel.getColumn(colIdx).setCellEditor(cellEditors[colIdx]);
			}

			this.table = table;
		}

		/**
		 * Check that all table entries are acceptable, report errors to parent dialog
		 * if not.
		 * 
		 * @param errorTab
		 *            Tab associated with this table.
		 * @return true if data acceptable
		 */
		public boolean validate(int errorTab) {
			for (int row = 0; row < getRowCount(); row++) {
				try {
					// getField never returns null, so the hasChanged call is safe even when the
					// proposal field is absent; a fresh node stands in for it.
					KvpField field = getField(getIsakmpFieldName(row, SA_LIFETIME_INDEX));
					if ((   singleTarget) || (!singleTarget && field.hasChanged()))
						if (new Long((String) getValueAt(row, SA_LIFETIME_INDEX)).longValue() < MIN_SALIFETIME)
							throw new Exception("SA lifetime < " + MIN_SALIFETIME);

				} catch (Exception e) {
					reportError("VPNTunnelIsakmpSaLifetimeError", 
							new Serializable[] { Integer.valueOf(row + 1),	new Long(MIN_SALIFETIME)}, null, errorTab);
					if (table != null) {
						table.setRowSelectionInterval(row, row);
					}
					// Validation stops at the first bad row, so at most one SA lifetime error is
					// reported per OK press and that row is selected.
					return false;
				}
			}

			return true;
		}

		/**
		 * Explicitly merge ISAKMP fields from tree2 to tree1.
		 */
		public void mergeFields(KvpNode tree2, KvpNode tree1) {
			// Every column of every row is merged, including rows the user never touched.
			for (int row = 0; row < getRowCount(); row++) {
				for (int column = 0; column < getColumnCount(); column++) {
					String name = getIsakmpFieldName(row, column);
					tree1.mergeFrom(tree2, "vpn", tunnelIndex, name, 1);
				}
			}
		}

		/**
		 * Example: row 2, column 3 gives "isakmp.proposal.2.saLifetime".
		 */
		protected String getIsakmpFieldName(int row, int column) {
			StringBuilder sb = new StringBuilder();
			sb.append("isakmp.proposal.");
			sb.append(row);
			sb.append(".");
			sb.append(columns[column][1]);

			return sb.toString();
		}
	}

	/* ===============================================================
	 * 
	 * Subclasses
	 * 
	 * ===============================================================
	 */

	/**
	 * Class to hold specific mode data.
	 * Intent is to store the kvp mode setting and 
	 * visual representation when the particular mode is selected
	 * from the combo box.
	 */
	class TunnelModeItem {
		protected String mode;
		protected JComponent content;

		public TunnelModeItem(String mode, JComponent content) {
			this.mode = mode;
			this.content = content;
		}
		
		public String getMode() {
			return mode;
		}
		public JComponent getContent() {
			return content;
		}
	}
	
}
