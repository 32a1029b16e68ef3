/*
 * Builds a two-tab Swing dialog that edits one VPN tunnel, the "vpn2_" entry at tunnelIndex,
 * inside a KvpNode settings tree. initVPNSettings copies that tunnel into the private
 * tunnelSettings tree. setupVPNLayout then builds the widgets from those values, and two
 * ControlChangeAdapter listeners write every edit back into tunnelSettings only. doOK validates
 * the widgets, collecting errors through clearErrors, reportError and showErrors. Only when no
 * error was reported does it merge the chosen fields, plus the ISAKMP policy table in ISAKMP mode,
 * into settingTree and call accept. When singleTarget is false, an empty value means the setting
 * differs between targets, and most checks run only on fields whose hasChanged is set.
 */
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Both constructors call initVPNSettings before setupVPNLayout, because the layout reads every
 * initial value from tunnelSettings and identityKvpField.
 */
public class VPNTunnelDialog2 extends CommonDialog {
	// Constants.
	private static final int MAX_TUNNEL_NAME_LENGTH = 39;
	private static final int MIN_VPN_TUNNEL_DLG_WIDTH = 625;
	private static final int MIN_VPN_TUNNEL_DLG_HEIGHT = 550;
	/**
	 * Lowest SA lifetime that VPNIsakmpTableModel.validate accepts for a policy row; it is also
	 * passed as a parameter of that error message.
	 */
	private static final long MIN_SALIFETIME = 60;
	/**
	 * Lowest SPI accepted in manual mode, so an inbound or outbound SPI of 256 or an empty SPI is
	 * rejected; it is also passed as the error message parameter.
	 */
	private static final long MIN_SPI = 257;
	/**
	 * Upper bound on the whole identity string in isValidDomainName and isValidUserDomainName, and
	 * the length limit of the identity text field's document.
	 */
	private static final int MAX_VPN_FQDN_LENGTH = 128; 
	/**
	 * Written to localPeerId when the interface choice is picked. setupTunnelLayout compares the
	 * stored value against this string and X509_IP_IDENTITY to pick the combo entry, and any other
	 * value counts as a custom identity.
	 */
	private static final String INTERFACE_IP_IDENTITY = "Interface-Address";
	private static final String X509_IP_IDENTITY = "Certificate-DN";

	/**
	 * These indexes follow the order in which setupVPNLayout adds the tabs; reportError records
	 * them so that showErrors can select the tab holding the first error.
	 */
	private static final int TUNNEL_TAB_INDEX = 0;
	private static final int SECURITY_TAB_INDEX = 1;

	// Variables.
	KvpNode settingTree;
	/**
	 * Working copy of the single tunnel that every listener edits; settingTree is written only at
	 * the end of a doOK that found no errors.
	 */
	KvpNode tunnelSettings;
	int tunnelIndex;
	/**
	 * When false, one dialog edits several targets at once: empty values show as "varies", the
	 * name may stay empty, and most validations apply only to changed fields.
	 */
	boolean singleTarget;
	
	/**
	 * Both listeners dispatch on the identity of the changed component, so each widget must be one
	 * of the fields compared in their changePerformed methods.
	 */
	private ControlChangeAdapter tunnelListener;
	private ControlChangeAdapter modeListener;

	// Content panels.
	GridContentPanel content, modeContent, manualModeContent, isakmpModeContent, variesModeContent, tunnelPanel, subnetPanel,
		internalIntfPanel;

	// UI tabs.
	private JTabbedPane tabPane;

	// Tunnel fields.
	private JTextField nameText;
	private JTextField endpointText;
	private JTextField remoteAddrText;
	private JTextField remoteSubnetText;
	private JTextField localAddrText;
	private JTextField hostAddrText;
	private JTextField localSubnetText;
	private JComboBox intfCombo;
	private JComboBox localEndpointCombo;
	private JCheckBox negotiateTunnel;
	private JComboBox identityCombo_UIC;
	private JTextField identityText_UIC;
	/**
	 * The value of this choice follows the custom text field, so reselecting the custom entry
	 * after picking another one restores the typed identity.
	 */
	private UITextValuePair customIdentityChoice;
	private UITextValuePair interfaceIdentityChoice;
	private UITextValuePair x509IdentityChoice;
	private Object[] identityChoices;
	/**
	 * Never null after initVPNSettings; the listeners and setupTunnelLayout write the chosen
	 * identity into it, and doOK merges it as localPeerId.
	 */
	private KvpField identityKvpField;
	private JTextField isakmpAddrText;
	/**
	 * True when bit 0x01 of flags is clear, meaning the subnet local endpoint. It decides whether
	 * hostAddress is validated and merged and whether the local address fields are enabled.
	 */
	private boolean isSubnet;
	private JCheckBox discardPacketsUI;

	// Security fields.
	private static final int IN = 0;
	/**
	 * IN and OUT index the paired manual-mode arrays below, element 0 for the inbound direction
	 * and element 1 for the outbound one.
	 */
	private static final int OUT = 1;
	private JComboBox modeCombo;
	private JTextField manualSpiText[] = new JTextField[2];
	private JComboBox manualEncrCombo[] = new JComboBox[2];
	private JTextField manualEncrKeyText[] = new JTextField[2];
	private JComboBox manualAuthCombo[] = new JComboBox[2];
	private JTextField manualAuthKeyText[] = new JTextField[2];
	private JTextField isakmpPresharedKeyText;
	private JTable isakmpPolicyTable;
	/**
	 * The "varies" choices are inserted at index 0 of a combo only in a multi-target edit whose
	 * stored value is empty. Selecting one writes its empty value and then resets the field's
	 * changed flag.
	 */
	private UITextValuePair variesModeChoice;
	private UITextValuePair modeChoices[];
	private UITextValuePair variesEncrChoice;
	private UITextValuePair encrChoices[];
	private UITextValuePair variesAuthChoice;
	private UITextValuePair authChoices[];
	private UITextValuePair intfChoices[];
	private UITextValuePair localEndpointChoices[];

	/**
	 * Created by clearErrors. reportError adds to it without a null check, so clearErrors has to
	 * run before the first report.
	 */
	private ArrayList errorList = null;
	/**
	 * -1 after clearErrors means no tab has been chosen yet; showErrors selects a tab only when
	 * this is 0 or more.
	 */
	private int errorTabIndex = 0;
	private JComponent errorComponent = null;
	
	/**
	 * May be null. It is read only when the custom identity is chosen with an empty value, to
	 * build a default identity.
	 */
	private KvpField macAddressKvpField;

	/**
	 * Chooses the constructor by owner type; any owner that is not a Dialog is cast to Frame.
	 */
	public static VPNTunnelDialog2 create(Window owner, String msg, KvpNode settingTree, KvpField macAddressKvpField,
			int tunnelIndex, boolean singleTarget) {
		if (owner instanceof Dialog) {
			return new VPNTunnelDialog2((Dialog)owner, msg, settingTree, macAddressKvpField, tunnelIndex, singleTarget);
		} else {
			return new VPNTunnelDialog2((Frame)owner, msg, settingTree, macAddressKvpField, tunnelIndex, singleTarget);
		}
	}

	public VPNTunnelDialog2(Dialog owner, String msg, KvpNode settingTree, KvpField macAddress, int tunnelIndex,
			boolean singleTarget) {
		super(owner, msg);

		this.macAddressKvpField = macAddress;
		
		initVPNSettings(settingTree, tunnelIndex, singleTarget);

		setupVPNLayout();
	}

	public VPNTunnelDialog2(Frame owner, String msg, KvpNode settingTree, KvpField macAddress, int tunnelIndex,
			boolean singleTarget) {
		super(owner, msg);

		this.macAddressKvpField = macAddress;
		
		initVPNSettings(settingTree, tunnelIndex, singleTarget);

		setupVPNLayout();
	}

	/**
	 * Public, so the dialog's state can be reset, but the widgets built by setupVPNLayout keep the
	 * values read at construction.
	 */
	public void initVPNSettings(KvpNode settingTree, int tunnelIndex, boolean singleTarget) {
		this.settingTree = settingTree;
		this.tunnelIndex = tunnelIndex;
		this.singleTarget = singleTarget;

		tunnelSettings = new KvpNode();

		// Copy the single VPN 2 tunnel we are interested in to our local tree.
		tunnelSettings.mergeChildFrom(settingTree, new String[] { "vpn2_" }, new int[] { tunnelIndex }, true);

		// Grab the localPeerId (identity) KvpField if it has been configured, otherwise create one that we can safely call
		// setStringValue() on.
		identityKvpField = tunnelSettings.getField("vpn2_", tunnelIndex, "localPeerId", 1);

		// When no localPeerId exists, a new empty node is added under the tunnel, where doOK merges
		// it from, so that the listeners can always call setStringValue on identityKvpField without
		// a null check.
		if (identityKvpField == null) {
			identityKvpField = tunnelSettings.mergeChild(new String[] { "vpn2_", "localPeerId" }, new int[] { tunnelIndex, 1 },
					new KvpNode("localPeerId"), true);
			identityKvpField.setStringValue("");
		}
	}

	/**
	 * Splits the host on dots and requires every label to be a letter followed by up to 62 letters
	 * or digits. For example "a.b1" passes, while "1a.com" fails because a label starts with a
	 * digit, and "a-b.com" fails because hyphens match no allowed character.
	 */
	private boolean isValidDomainName(String host) {
		String[] tokens;

		// Each label starts with a letter and is at most 63 characters long.
		final String LABEL_REGEX = "^[a-zA-Z][a-zA-Z0-9]{0,62}$";

		/**
		 * The fully qualified domain name may be at most 128 characters long, dots included. Leading, trailing and
		 * doubled dots are rejected.
		 */
		if (host.length() == 0 || host.length() > MAX_VPN_FQDN_LENGTH || host.startsWith(".") || host.endsWith(".")
				|| host.indexOf("..") >= 0)
			return false;

		// Check each label.
		tokens = host.split("[.]");
		// The length and dot checks above guarantee that split yields no empty label here, so only
		// the regex decides.
		for (int i = 0; i < tokens.length; i++) {
			if (!tokens[i].matches(LABEL_REGEX))
				return false; // Illegal character
		}

		// Validation passed!
		return true;
	}

	private boolean isValidUserDomainName(String userDomainName) {
		int dotpos = userDomainName.indexOf('.');
		int atpos = userDomainName.indexOf('@');

		if (userDomainName.length() < 3 || userDomainName.length() > MAX_VPN_FQDN_LENGTH || atpos < 1 || (dotpos >= 0 && dotpos < atpos))
			return false;

		return isValidDomainName(userDomainName.substring(atpos + 1));
	}

	/**
	 * Runs as the OK button's action. It validates both tabs against the widget texts, shows any
	 * errors and stops, and otherwise copies the edited fields into settingTree and accepts the
	 * dialog.
	 */
	public void doOK() {
		VPNIsakmpTableModel isakmpModel = (VPNIsakmpTableModel)isakmpPolicyTable.getModel();
		// The varies mode item carries the mode "", which matches neither "manual" nor "isakmp",
		// so in that case all security checks and security merges below are skipped.
		String mode = ((TunnelModeItem)((UITextValuePair)modeCombo.getSelectedItem()).getValue()).getMode();

		// Resets the error list and focus targets so that errors from an earlier OK attempt are
		// not shown again.
		clearErrors();

		// Validate the components. Each error is mapped to the tab its component resides on, so that the tab of the first
		// error can be selected and its component focused.

		// Name.
		if (singleTarget && nameText.getText().length() == 0) {
			// The name is required only in a single-target edit; in a multi-target edit an empty
			// name is accepted.
			reportError("VPNTunnelNameError", nameText, TUNNEL_TAB_INDEX);
		}
		// Endpoint address.
		if (singleTarget || (!singleTarget && getField("remoteVpnAddress").hasChanged())) {
			if (!ValidationHelper.isValidIPAddress(endpointText.getText(), false))
				reportError("VPNTunnelEndpointError", endpointText, TUNNEL_TAB_INDEX);
		}
		// Host address.
		if (!isSubnet && (singleTarget || (!singleTarget && getField("hostAddress").hasChanged()))) {
			if (!ValidationHelper.isValidIPAddress(hostAddrText.getText(), false))
				reportError("VPNTunnelHostAddrError", hostAddrText, TUNNEL_TAB_INDEX);
		}
		// Local address.
		if ((isSubnet || discardPacketsUI.isSelected()) && (singleTarget || (!singleTarget && getField("localTunnelledAddresses").hasChanged()))) {
			if (!ValidationHelper.isValidIPAddress(localAddrText.getText(), false))
				reportError("VPNTunnelLocalAddrError", localAddrText, TUNNEL_TAB_INDEX);
			if (!ValidationHelper.isValidNetworkAddress(localSubnetText.getText()))
				reportError("VPNTunnelLocalSubnetError", localSubnetText, TUNNEL_TAB_INDEX);
		}
		// Remote address.
		if (singleTarget || (!singleTarget && getField("remoteTunnelledAddresses").hasChanged())) {
			if (!ValidationHelper.isValidIPAddress(remoteAddrText.getText(), false))
				reportError("VPNTunnelRemoteAddrError", remoteAddrText, TUNNEL_TAB_INDEX);
			if (!ValidationHelper.isValidNetworkAddress(remoteSubnetText.getText()))
				reportError("VPNTunnelRemoteSubnetError", remoteSubnetText, TUNNEL_TAB_INDEX);
		}

		// Validate the security tab.
		if (("manual".equals(mode))){
			// Inbound tunnel.
			if (singleTarget || (!singleTarget && getField("manual.inboundSpi").hasChanged())) {

				// Empty text is tested first so that parseLong never sees an empty string; with
				// MIN_SPI 257, "256" is reported and "257" passes.
				if (manualSpiText[IN].getText().length() == 0 || Long.parseLong(manualSpiText[IN].getText()) < MIN_SPI)
					reportError("VPNTunnelIncomingSpiError", new Serializable[] { new Long(MIN_SPI) }, manualSpiText[IN], SECURITY_TAB_INDEX);
			}
			// Runs when either the key or the algorithm changed, because a new algorithm can
			// change the key length required by isValidEncryptionKey.
			if ((singleTarget || getField("manual.inboundEncryptionKey").hasChanged() || getField("manual.inboundEncryptionAlgorithm").hasChanged())
					&& !isValidEncryptionKey((String)((UITextValuePair)manualEncrCombo[IN].getSelectedItem()).getValue(), manualEncrKeyText[IN].getText()))
				reportError("VPNTunnelIncomingEncryptError", manualEncrKeyText[IN], SECURITY_TAB_INDEX);
			if ((singleTarget || getField("manual.inboundAuthenticationKey").hasChanged() || getField("manual.inboundAuthenticationAlgorithm").hasChanged())
					&& !isValidAuthenticationKey((String)((UITextValuePair)manualAuthCombo[IN].getSelectedItem()).getValue(), manualAuthKeyText[IN].getText()))
				reportError("VPNTunnelIncomingAuthError", manualAuthKeyText[IN], SECURITY_TAB_INDEX);

			// Outbound tunnel.
			if (singleTarget || (!singleTarget && getField("manual.outboundSpi").hasChanged())) {
				// Outbound SPI rules are the same as for the inbound one, with their own message
				// and focus target.
				if (manualSpiText[OUT].getText().length() == 0 || Long.parseLong(manualSpiText[OUT].getText()) < MIN_SPI)
					reportError("VPNTunnelOutgoingSpiError", new Serializable[] { new Long(MIN_SPI) }, manualSpiText[OUT], SECURITY_TAB_INDEX);
			}
			if ((singleTarget || getField("manual.outboundEncryptionKey").hasChanged() || getField("manual.outboundEncryptionAlgorithm").hasChanged())
					&& !isValidEncryptionKey((String)((UITextValuePair)manualEncrCombo[OUT].getSelectedItem()).getValue(), manualEncrKeyText[OUT].getText()))
				reportError("VPNTunnelOutgoingEncryptError", manualEncrKeyText[OUT], SECURITY_TAB_INDEX);
			if ((singleTarget || getField("manual.outboundAuthenticationKey").hasChanged() || getField("manual.outboundAuthenticationAlgorithm").hasChanged())
					&& !isValidAuthenticationKey((String)((UITextValuePair)manualAuthCombo[OUT].getSelectedItem()).getValue(), manualAuthKeyText[OUT].getText()))
			reportError("VPNTunnelOutgoingAuthError", manualAuthKeyText[OUT], SECURITY_TAB_INDEX);
		} else if ("isakmp".equals(mode)) {
			// Remote VPN Address
			if ((singleTarget || getField("isakmp.peerId").hasChanged()) && !ValidationHelper.isValidIPAddress(isakmpAddrText.getText(), false))
				reportError("VPNTunnelRemoteVPNAddrError", isakmpAddrText, SECURITY_TAB_INDEX);
			// Pre-shared key.
			if (singleTarget || (!singleTarget && getField("isakmp.key").hasChanged())) {
				// The pre-shared key must fit isValidKey for 16, 24 or 32 bytes, so 16 plain
				// characters pass and 20 fail.
				if (!(isValidKey(isakmpPresharedKeyText.getText(), 16) || isValidKey(isakmpPresharedKeyText.getText(), 24) || isValidKey(
						isakmpPresharedKeyText.getText(), 32))) {
					reportError("VPNTunnelIsakmpPresharedKeyError", isakmpPresharedKeyText, SECURITY_TAB_INDEX);
				}
			}
			// Policy list.
			isakmpModel.validate(SECURITY_TAB_INDEX);
		}

		// Validate the custom identity field if needed.
		if ((UITextValuePair)identityCombo_UIC.getSelectedItem() == customIdentityChoice) {
			// Trimmed before the checks so that leading or trailing spaces do not make an
			// otherwise valid identity fail.
			String identity = identityText_UIC.getText().trim();

			// Identity accepts IP addresses, DNS domain names and user domain names
			if (identity.length() == 0 || (!ValidationHelper.isValidIPAddress(identity, false)
					&& !isValidDomainName(identity) && !isValidUserDomainName(identity))) {
				// No component is passed, so this error never sets errorComponent. Focus is
				// requested here directly, and showErrors later moves it if an earlier error
				// recorded a component.
				reportError("VPNIdentityError", null, null, TUNNEL_TAB_INDEX);
				identityText_UIC.requestFocus();
			}
		}
		// If any errors were reported, then show them and return.
		if (showErrors())
			return;

		// Otherwise, copy the new settings into the settings tree.
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "name", 1);
		// Only the fields listed here are copied to settingTree; any other field edited in
		// tunnelSettings is dropped when the dialog closes.
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "remoteVpnAddress", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "localTunnelledAddresses", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "remoteTunnelledAddresses", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "mode", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "interfaceName", 1);
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "flags", 1);
		// localPeerId is always merged. initVPNSettings made sure it exists in tunnelSettings,
		// even when it held no value at the start.
		settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "localPeerId", 1);

		// With a subnet endpoint the host address is not merged, so settingTree keeps its previous
		// hostAddress.
		if (!isSubnet)
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "hostAddress", 1);

		// Only the security fields of the selected mode are merged, so values typed in the other
		// mode's panel are dropped.
		if ("manual".equals(mode)) {
			// Merge inbound security values. 
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.inboundSpi", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.inboundEncryptionAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.inboundEncryptionKey", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.inboundAuthenticationAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.inboundAuthenticationKey", 1);

			// Merge outbound security values.
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.outboundSpi", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.outboundEncryptionAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.outboundEncryptionKey", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.outboundAuthenticationAlgorithm", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "manual.outboundAuthenticationKey", 1);
		} else if ("isakmp".equals(mode)) {
			// Merge ISAKMP values.
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "isakmp.peerId", 1);
			settingTree.mergeFrom(tunnelSettings, "vpn2_", tunnelIndex, "isakmp.key", 1);

			// Merge ISAKMP policy fields.
			isakmpModel.mergeFields(tunnelSettings, settingTree);
		}
		// Tell the caller that the user accepted the contents.
		accept();
	}

	/**
	 * Called at the start of each validation pass; setting errorTabIndex to -1 lets the first new
	 * error choose the tab again.
	 */
	protected void clearErrors() {
		errorTabIndex = -1;
		errorComponent = null;
		if (errorList == null)
			errorList = new ArrayList();
		else
			errorList.clear();
	}

	/**
	 * Shortcut for errors whose message takes no parameters.
	 */
	protected void reportError(String errorMessage, JComponent component, int tabIndex) {
		reportError(errorMessage, null, component, tabIndex);
	}

	/**
	 * The first error that names a component decides both the focus and the tab. For example, an
	 * error without a component on tab 1 followed by one with a component on tab 0 ends with
	 * errorTabIndex 0, so the focused field is on the visible tab.
	 */
	protected void reportError(String errorMessage, Serializable[] parms, JComponent component, int tabIndex) {
		// Add this error message to the list.
		errorList.add(new ValidationError(errorMessage, parms));

		// Use the first error's tab to determine where to put focus. Only do this if the previous errors haven't already
		// specified a error tab to focus on.
		if (errorTabIndex < 0 && tabIndex >= 0)
			errorTabIndex = tabIndex;

		// Again, use the first error's component to put focus on if the component has been set.
		if (errorComponent == null && component != null) {
			errorComponent = component;
			if (tabIndex >= 0)
				errorTabIndex = tabIndex;
		}
	}

	/**
	 * Returns true when errors exist, which makes doOK stop before merging. It shows the collected
	 * list through the inherited showErrors, then selects the recorded tab and focuses the
	 * recorded component.
	 */
	protected boolean showErrors() {
		if (!errorList.isEmpty()) {
			showErrors(getResource("VPNTunnelDialogErrorHeading"), errorList);
			if (errorTabIndex >= 0)
				tabPane.setSelectedIndex(errorTabIndex);
			if (errorComponent != null)
				errorComponent.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * A key with a "0x" or "0X" prefix must hold exactly two hex digits per byte. For keyLen 8,
	 * "0x0011223344556677" has length 18 = 8*2+2 and passes. Any other key must be exactly keyLen
	 * characters of any kind. A prefixed key that fails the hex test is not retried as plain text.
	 */
	protected boolean isValidKey(String key, int keyLen) {
		boolean isKeyHex = key.startsWith("0x") || key.startsWith("0X");

		// A hexadecimal key needs two digits per byte plus the prefix; otherwise the raw length must match.
		if (isKeyHex) {
			if (key.length() == (keyLen * 2) + 2 && key.matches("^0[xX][a-fA-F0-9]+$"))
				return true;
		} else if (key.length() == keyLen) {
			return true;
		}
		return false;
	}

	/**
	 * DES needs 8 bytes, 3DES 24, and AES 16, 24 or 32. "none", the varies value "" and any other
	 * name return true, so no key is required.
	 */
	protected boolean isValidEncryptionKey(String encryptionAlgorithm, String encryptionKey) {
		if (encryptionAlgorithm.equals("DES"))
			return isValidKey(encryptionKey, 8);
		else if (encryptionAlgorithm.equals("3DES"))
			return isValidKey(encryptionKey, 24);
		else if (encryptionAlgorithm.equals("AES"))
			return (isValidKey(encryptionKey, 16) || isValidKey(encryptionKey, 24) || isValidKey(encryptionKey, 32));
		else
			return true;
	}

	/**
	 * MD5 needs 16 bytes and SHA1 20; any other algorithm name, including "none" and "", needs no
	 * key.
	 */
	protected boolean isValidAuthenticationKey(String authenticationAlgorithm, String authenticationKey) {
		if (authenticationAlgorithm.equals("MD5"))
			return isValidKey(authenticationKey, 16);
		else if (authenticationAlgorithm.equals("SHA1"))
			return isValidKey(authenticationKey, 20);
		else
			return true;
	}

	/**
	 * Never returns null: a missing field yields a new KvpNode named by the path, so callers can
	 * test hasChanged or call resetChanged without a null check.
	 */
	protected KvpField getField(String path) {
		KvpField node = tunnelSettings.getField("vpn2_", tunnelIndex, path, 1);

		if (node == null)
			node = new KvpNode(path);

		return node;
	}

	/**
	 * Returns "" for a missing field, which the layout code also reads as "varies" in a
	 * multi-target edit.
	 */
	protected String getFieldValue(String path) {
		String value = "";

		KvpField node = tunnelSettings.getField("vpn2_", tunnelIndex, path, 1);
		if (node != null)
			value = node.getStringValue();
		return value;
	}

	/**
	 * A null path is ignored and a null value is stored as "". A field absent from tunnelSettings
	 * is not created, so an edit to it is not recorded.
	 */
	protected void setFieldValue(String path, String value) {
		if (path == null)
			return;

		if (value == null)
			value = "";

		KvpField node = tunnelSettings.getField("vpn2_", tunnelIndex, path, 1);

		if (node != null)
			node.setStringValue(value);
	}

	protected void parseTunnelAddr(String tunnelAddr, StringBuilder addr, StringBuilder subnet) {
		StringTokenizer st = new StringTokenizer(tunnelAddr, " -");
		int tokenIndex = 0;

		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			switch (tokenIndex) {
				case 1: // addr
					addr.append(token);
					break;

				case 2: // subnet
					subnet.append(token);
			}
			tokenIndex++;
		}
	}

	protected String tunnelAddrToString(String addr, String subnet) {
		StringBuilder sb = new StringBuilder();

		sb.append("ipv4subnet ");
		sb.append(addr);
		sb.append(" - ");
		sb.append(subnet);
		return sb.toString();
	}

	/**
	 * Builds the tunnel tab and then the security tab, each in a transparent scroll pane. It then
	 * adds the OK and Cancel buttons and makes OK the default button, so Enter runs doOK.
	 */
	protected void setupVPNLayout() {
		// Setup the Tunnel tab.
		tunnelPanel = new GridContentPanel(1);
		tunnelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setupTunnelLayout(tunnelPanel);
		JScrollPane tunnelScroll = new JScrollPane(tunnelPanel);
		tunnelScroll.setOpaque(false);
		tunnelScroll.getViewport().setOpaque(false);

		// Setup the Security tab.
		GridContentPanel securityPanel = new GridContentPanel(1);
		securityPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setupSecurityLayout(securityPanel);
		JScrollPane securityScroll = new JScrollPane(securityPanel);
		securityScroll.setOpaque(false);
		securityScroll.getViewport().setOpaque(false);

		tabPane = new JTabbedPane();
		tabPane.addTab(getResource("VPNTunnelTab"), tunnelScroll);
		tabPane.addTab(getResource("VPNSecurityTab"), securityScroll);

		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(tabPane, BorderLayout.CENTER);

		// An exception while creating the buttons is caught, so the remaining button steps are
		// skipped and the layout continues.
		try {
			JButton btn = new JButton(new ConfigAction("VPNTunnelOkBtn", this, "doOK"));
			getButtonPane().add(btn);
			getRootPane().setDefaultButton(btn);
			btn = new JButton(new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(btn);
		} catch (Exception e) {}

		// The tunnel tab is shown first with focus on the endpoint field, which is also validated
		// in every single-target OK.
		tabPane.setSelectedIndex(TUNNEL_TAB_INDEX);
		endpointText.requestFocus();
	}

	protected void setupTunnelLayout(GridContentPanel fp) {
		// Each branch copies one widget's value into tunnelSettings. The flags branches rewrite a
		// single bit, and the endpoint and identity branches also update the visibility of
		// dependent panels and fields.
		tunnelListener = new ControlChangeAdapter() {
			public void changePerformed(Object component, ActionEvent event, FocusEvent focusEvent) {
				if (component == nameText) {
					setFieldValue("name", nameText.getText());
				} else if (component == endpointText) {
					setFieldValue("remoteVpnAddress", endpointText.getText());
				} else if (component == localAddrText || component == localSubnetText) {

					// Reconstruct the local tunnelled addresses string with the local address field.
					setFieldValue("localTunnelledAddresses", tunnelAddrToString(localAddrText.getText(),
							localSubnetText.getText()));
				} else if (component == remoteAddrText || component == remoteSubnetText) {

					// Reconstruct the remote tunnelled addresses string with the remote address field.
					setFieldValue("remoteTunnelledAddresses", tunnelAddrToString(remoteAddrText.getText(),
							remoteSubnetText.getText()));
				} else if (component == intfCombo) {
					// Update the interface name.
					UITextValuePair pair = (UITextValuePair)intfCombo.getSelectedItem();
					setFieldValue("interfaceName", (String)pair.getValue());
				} else if (component == localEndpointCombo) {
					// Set the new local endpoint.
					UITextValuePair pair = (UITextValuePair)localEndpointCombo.getSelectedItem();
					// The flags field holds the bits 0x01 (internal local endpoint), 0x02 (discard
					// packets) and 0x04 (negotiate). Only bit 0x01 is replaced here. For example,
					// flags 5 with the subnet choice (0) becomes 4. Flags that differ between the
					// targets of a multi-target edit are empty and count as 0.
					String flagsStr = getFieldValue("flags");
					byte flags = flagsStr.length() == 0 ? 0 : Byte.parseByte(flagsStr);

					// Clear out the previous local endpoint bit.
					flags = (byte)(flags & ~0x01);

					// Set the new local endpoint bit.
					flags = (byte)(flags | ((Byte)pair.getValue()).byteValue());
					setFieldValue("flags", String.valueOf(flags));

					// Realize the appropriate panel if needed.
					isSubnet = ((Byte)pair.getValue()).byteValue() == 0;

					// The panels are created after this combo in setupTunnelLayout, so they are
					// still null if this branch runs while the layout is being built.
					if (subnetPanel != null)
						subnetPanel.setVisible(isSubnet);

					if (internalIntfPanel != null)
						internalIntfPanel.setVisible(!isSubnet);
				} else if (component == negotiateTunnel) {
					// Set the negotiate tunnel flag.
					int flag = 0;
					if (negotiateTunnel.isSelected())
						flag = 0x04;
					String flagsStr = getFieldValue("flags");
					byte flags = flagsStr.length() == 0 ? 0 : Byte.parseByte(flagsStr);
					flags = (byte)((flags & ~0x04) | flag);
					setFieldValue("flags", String.valueOf(flags));
				} else if (component == identityText_UIC) {
					// Keeps the custom choice's value equal to the typed text, so switching to
					// another identity and back restores it.
					identityKvpField.setStringValue(identityText_UIC.getText());
					customIdentityChoice.setValue(identityText_UIC.getText());
				} else if (component == identityCombo_UIC) {
					// Show the Identity text field if the choice is the custom one.
					UITextValuePair pair = (UITextValuePair)identityCombo_UIC.getSelectedItem();

					String identity = null;
					identity = (String)pair.getValue();
					
					//Custom: If the user switched from one of the non-custom items to custom and the value is empty,
					//set it to the MAC address followed by a domain name
					if(pair == customIdentityChoice && identity.length() == 0){
						if(macAddressKvpField!=null && macAddressKvpField.getStringValue().length()>0){
							//Grab the mac address
							identity = macAddressKvpField.getStringValue();
							//Append the domain name and the value
							identity = identity + "@device.example";
						}else{
							//Just use something generic then
							identity = "user@device.example";
						}
						//Set the custom text field and the kvpfield
						identityText_UIC.setText(identity);
						identityKvpField.setStringValue(identity);
						customIdentityChoice.setValue(identity);
					}else{
						identityKvpField.setStringValue(identity);
					}

					// The identity text field is shown only for the custom choice, because the
					// other two choices store a fixed string.
					tunnelPanel.setFieldVisible(identityText_UIC, (pair == customIdentityChoice));
					
				} else if (component == hostAddrText) {
					setFieldValue("hostAddress", hostAddrText.getText());
				} else if (component == discardPacketsUI) {
					// Set the discard packets flag.
					int flag = 0;
					if (discardPacketsUI.isSelected())
						flag = 0x02;
					String flagsStr = getFieldValue("flags");
					byte flags = flagsStr.length() == 0 ? 0 : Byte.parseByte(flagsStr);
					// Only bit 0x02 is replaced; with flags 7 and the box cleared, 7 & ~2 gives 5.
					flags = (byte)((flags & ~0x02) | flag);
					setFieldValue("flags", String.valueOf(flags));

					// Update the local tunnelled addresses fields.
					localAddrText.setEnabled(isSubnet || discardPacketsUI.isSelected());
					localSubnetText.setEnabled(isSubnet || discardPacketsUI.isSelected());
				}
			}
		};

		// Tunnel name.
		nameText = fp.addJTextField("VPNTunnelDesc", null, 175, tunnelListener);
		// The document is installed before setText, because replacing the document drops any text
		// already entered.
		nameText.setDocument(new CommonDocument(MAX_TUNNEL_NAME_LENGTH));
		nameText.setText(getFieldValue("name"));

		// Tunnel Endpoint
		endpointText = fp.addJTextField("VPNTunnelEndpoint", null, 150, tunnelListener);
		endpointText.setDocument(new NetworkAddressDocument());
		endpointText.setText(getFieldValue("remoteVpnAddress"));
		fp.addBlankLine();

		// VPN Tunnel Interface Panel
		intfChoices = new UITextValuePair[] {
			new UITextValuePair("VPNTunnelMobile0", "mobile0"),
			new UITextValuePair("VPNTunnelEth0", "eth0"),
			new UITextValuePair("VPNTunnelWln0", "wln0")
		};
		intfCombo = fp.addJComboBox("VPNInterfaceChoices", null, intfChoices, tunnelListener, 0, true);
		
		// Select the appropriate interface.
		String interfaceId = getFieldValue("interfaceName");
		// Picks the choice whose value equals the stored interface name; with no match the combo
		// keeps its initial selection.
		for (int i = 0; i < intfChoices.length; i++) {
			 if (intfChoices[i].equalsValue(interfaceId)) {
				 intfCombo.setSelectedItem(intfChoices[i]);
				 break;
			 }
		}

		// Local Endpoint.
		localEndpointChoices = new UITextValuePair[] {
			new UITextValuePair("VPNTunnelLocalSubnetEndpoint", new Byte((byte)0)),
			new UITextValuePair("VPNTunnelLocalInternal", new Byte((byte)1)),
		};
		localEndpointCombo = fp.addJComboBox("VPNLocalEndpoint", null, localEndpointChoices, tunnelListener,
				0, true);

		// Select the appropriate local endpoint type. Flags that differ between the targets of a
		// multi-target edit are empty. They show as 0 and leave the combo on its first entry, as
		// selecting it would store 0 in the flags of every target.
		String flagsStr = getFieldValue("flags");
		// An empty flags value in a multi-target edit is read as "0" for the checkboxes and bit
		// tests below.
		boolean flagsVary = flagsStr.length() == 0;
		if (flagsVary)
			flagsStr = "0";

		// Extract the local endpoint bit.
		byte flags = (byte)(Byte.parseByte(flagsStr) & 0x01);
		isSubnet = true;
		if (flags == 1)
			isSubnet = false;

		for (int i = 0; !flagsVary && i < localEndpointChoices.length; i++) {
			if (((Byte)(localEndpointChoices[i].getValue())).byteValue() == flags) {
				localEndpointCombo.setSelectedItem(localEndpointChoices[i]);
				break;
			}
		}

		// Negotiate tunnel.
		negotiateTunnel = fp.addJCheckBox(null, "VPNTunnelNegotiate", tunnelListener, 0, true);
		// Bit 0x04 sets the negotiate box; with "5", 5 & 4 is 4, so the box is checked.
		flags = (byte)(Byte.parseByte(flagsStr) & 0x04);
		negotiateTunnel.setSelected(flags == 4);

		// Identity Panel
		customIdentityChoice = new UITextValuePair("VPNCustomIdentity",
				identityKvpField != null ? identityKvpField.getStringValue() : "");
		interfaceIdentityChoice = new UITextValuePair("VPNInterfaceIPIdentity", INTERFACE_IP_IDENTITY);
		x509IdentityChoice = new UITextValuePair("VPN509IPIdentity", X509_IP_IDENTITY);
		identityChoices = new Object[] { customIdentityChoice, interfaceIdentityChoice, x509IdentityChoice };

		fp.addBlankLine();
		fp.addTextLine("VPNTunnelIdentityHdr");
		GridContentPanel identityPanel = new GridContentPanel(2);
		identityCombo_UIC = identityPanel.addJComboBox(null, null, identityChoices, tunnelListener, 0, false);
		identityText_UIC = identityPanel.addJTextField("VPNIdentity", null, 250, tunnelListener, 1, true);
		identityText_UIC.setDocument(new CommonDocument(MAX_VPN_FQDN_LENGTH));
		// A stored value equal to one of the two fixed strings selects that choice and hides the
		// text field; any other value, including "", is treated as custom and shown in the text
		// field.
		if (identityKvpField != null) {
			if (identityKvpField.getStringValue().equals(INTERFACE_IP_IDENTITY)) {
				identityText_UIC.setText("");
				fp.setFieldVisible(identityText_UIC, false);
				identityCombo_UIC.setSelectedItem(interfaceIdentityChoice);
			} else if (identityKvpField.getStringValue().equals(X509_IP_IDENTITY)) {
				identityText_UIC.setText("");
				fp.setFieldVisible(identityText_UIC, false);
				identityCombo_UIC.setSelectedItem(x509IdentityChoice);
			} else {
				identityText_UIC.setText(identityKvpField.getStringValue());
				identityCombo_UIC.setSelectedItem(customIdentityChoice);
				identityText_UIC.setEnabled(true);
				fp.setFieldVisible(identityText_UIC, true);
			}
		}
		fp.addPanel(identityPanel);

		// Local addresses panel.
		StringBuilder addrBuf = new StringBuilder();
		StringBuilder subnetBuf = new StringBuilder();

		fp.addBlankLine();
		fp.addTextLine("VPNTunnelLocalAddrHdr");

		// Subnet local address.
		subnetPanel = new GridContentPanel(2);
		subnetPanel.addTextLine("VPNLocalSubTunnel");
		fp.addPanel(subnetPanel);
		subnetPanel.setVisible(isSubnet);

		// Internal interface panel.
		internalIntfPanel = new GridContentPanel(2);
		hostAddrText = internalIntfPanel.addJTextField("VPNLocalIntfHost", null, 150, tunnelListener);
		hostAddrText.setDocument(new NetworkAddressDocument());
		hostAddrText.setText(getFieldValue("hostAddress"));
		discardPacketsUI = internalIntfPanel.addJCheckBox(null, "VPNLocalIntfDiscard", tunnelListener, 0, true);

		// Select the discard packet flag.
		flags = (byte)(Byte.parseByte(flagsStr) & 0x02);
		discardPacketsUI.setSelected(flags == 2);
		fp.addPanel(internalIntfPanel);
		internalIntfPanel.setVisible(!isSubnet);

		// Local Tunnelled address/subnet.
		parseTunnelAddr(getFieldValue("localTunnelledAddresses"), addrBuf, subnetBuf);
		localAddrText = fp.addJTextField("VPNTunnelLocalAddr", null, 150, tunnelListener);
		localAddrText.setDocument(new NetworkAddressDocument());
		localAddrText.setText(addrBuf.toString());
		localAddrText.setEnabled(isSubnet || discardPacketsUI.isSelected());

		localSubnetText = fp.addJTextField("VPNTunnelLocalSubnet", null, 150, tunnelListener);
		localSubnetText.setDocument(new NetworkAddressDocument());
		localSubnetText.setText(subnetBuf.toString());
		localSubnetText.setEnabled(isSubnet || discardPacketsUI.isSelected());

		// Remote addresses panel.
		fp.addBlankLine();
		// The builders still hold the local address parts, so they are cleared before the remote
		// string is parsed into them.
		addrBuf.setLength(0);
		subnetBuf.setLength(0);
		fp.addTextLine("VPNTunnelRemoteAddrHdr");

		parseTunnelAddr(getFieldValue("remoteTunnelledAddresses"), addrBuf, subnetBuf);

		remoteAddrText = fp.addJTextField("VPNTunnelRemoteAddr", null, 150, tunnelListener);
		remoteAddrText.setDocument(new NetworkAddressDocument());
		remoteAddrText.setText(addrBuf.toString());
		remoteSubnetText = fp.addJTextField("VPNTunnelRemoteSubnet", null, 150, tunnelListener);
		remoteSubnetText.setDocument(new NetworkAddressDocument());
		remoteSubnetText.setText(subnetBuf.toString());

		fp.addVGlue();
	}

	/**
	 * Builds the mode combo and a swappable panel that shows either the manual SPI and key fields
	 * or the ISAKMP peer, key and policy table. A varies entry is added to each combo whose stored
	 * value is empty in a multi-target edit.
	 */
	protected void setupSecurityLayout(GridContentPanel fp) {

		// Initialize the encryption and authentication combo box values.
		encrChoices = new UITextValuePair[] {
			new UITextValuePair("VPNTunnelEncNone", "none"),
			new UITextValuePair("VPNTunnelEncDes", "DES"),
			new UITextValuePair("VPNTunnelEnc3Des", "3DES"),
			new UITextValuePair("VPNTunnelEncAes", "AES")
		};
		// Its value "" makes isValidEncryptionKey return true and matches no stored algorithm
		// name.
		variesEncrChoice = new UITextValuePair("varies", "");

		authChoices = new UITextValuePair[] {
			new UITextValuePair("VPNTunnelAuthNone", "none"),
			new UITextValuePair("VPNTunnelAuthMd5", "MD5"),
			new UITextValuePair("VPNTunnelAuthSha1", "SHA1")
		};
		variesAuthChoice = new UITextValuePair("varies", "");

		modeListener = new ControlChangeAdapter() {
			public void changePerformed(Object component, ActionEvent event, FocusEvent focusEvent) {
				if (component == modeCombo) {
					// Show the Manual or IsakmpPanel contents.
					UITextValuePair pair = (UITextValuePair)modeCombo.getSelectedItem();
					TunnelModeItem modeItem = (TunnelModeItem)pair.getValue();
					// The mode panel is emptied and refilled with the selected item's content, so
					// only one mode's widgets are shown at a time.
					modeContent.removeAll();
					modeContent.addSubPanel(modeItem.getContent());

					// Set the new value of the "mode" KvpField.
					setFieldValue("mode", modeItem.getMode());

					// Selecting the varies choice must not count as a change of the field.
					if (pair == variesModeChoice) {
						// Writing "" for varies would otherwise mark the mode as changed.
						getField("mode").resetChanged();
					}
				}
				// Manual->In
				else if (component == manualSpiText[IN]) {
					setFieldValue("manual.inboundSpi", manualSpiText[IN].getText());
				} else if (component == manualEncrCombo[IN]) {
					UITextValuePair pair = (UITextValuePair)manualEncrCombo[IN].getSelectedItem();
					String inboundEncryptionAlgorithm = (String)pair.getValue();
					setFieldValue("manual.inboundEncryptionAlgorithm", inboundEncryptionAlgorithm);

					// Selecting the varies choice must not count as a change of the field.
					if (pair == variesEncrChoice) {
						getField("manual.inboundEncryptionAlgorithm").resetChanged();
					}
				} else if (component == manualEncrKeyText[IN]) {
					setFieldValue("manual.inboundEncryptionKey", manualEncrKeyText[IN].getText());
				} else if (component == manualAuthCombo[IN]) {
					UITextValuePair pair = (UITextValuePair)manualAuthCombo[IN].getSelectedItem();
					setFieldValue("manual.inboundAuthenticationAlgorithm", (String)pair.getValue());

					// Selecting the varies choice must not count as a change of the field.
					if (pair == variesAuthChoice) {
						getField("manual.inboundAuthenticationAlgorithm").resetChanged();
					}
				} else if (component == manualAuthKeyText[IN]) {
					setFieldValue("manual.inboundAuthenticationKey", manualAuthKeyText[IN].getText());
				}
				// Manual->Out
				else if (component == manualSpiText[OUT]) {
					setFieldValue("manual.outboundSpi", manualSpiText[OUT].getText());
				} else if (component == manualEncrCombo[OUT]) {
					UITextValuePair pair = (UITextValuePair)manualEncrCombo[OUT].getSelectedItem();
					String outboundEncryptionAlgorithm = (String)pair.getValue();
					setFieldValue("manual.outboundEncryptionAlgorithm", outboundEncryptionAlgorithm);

					// Selecting the varies choice must not count as a change of the field.
					if (pair == variesEncrChoice) {
						getField("manual.outboundEncryptionAlgorithm").resetChanged();
					}
				} else if (component == manualEncrKeyText[OUT]) {
					setFieldValue("manual.outboundEncryptionKey", manualEncrKeyText[OUT].getText());
				} else if (component == manualAuthCombo[OUT]) {
					UITextValuePair pair = (UITextValuePair)manualAuthCombo[OUT].getSelectedItem();
					setFieldValue("manual.outboundAuthenticationAlgorithm", (String)pair.getValue());

					// Selecting the varies choice must not count as a change of the field.
					if (pair == variesAuthChoice) {
						getField("manual.outboundAuthenticationAlgorithm").resetChanged();
					}
				} else if (component == manualAuthKeyText[OUT]) {
					setFieldValue("manual.outboundAuthenticationKey", manualAuthKeyText[OUT].getText());
				}
				// ISAKMP
				else if (component == isakmpPresharedKeyText) {
					setFieldValue("isakmp.key", isakmpPresharedKeyText.getText());
				} else if (component == isakmpAddrText) {
					setFieldValue("isakmp.peerId", isakmpAddrText.getText());
				}
			}
		};

		// Build the modeContent.
		modeContent = new GridContentPanel(1);

		// Manual mode components.
		manualModeContent = new GridContentPanel(2);
		manualModeContent.addTextLine("VPNManualInHdr");
		manualSpiText[IN] = manualModeContent.addJTextField("VPNManualSpi", null, 75, modeListener, 0, false);
		manualSpiText[IN].setDocument(new LongDocument(0xFFFFFFFFL, false));
		manualSpiText[IN].setText(getFieldValue("manual.inboundSpi"));
		manualModeContent.addJLabel("VPNManualSpiPostfix", null, 100, 1, true);
		manualEncrCombo[IN] = manualModeContent.addJComboBox("VPNManualEncryption", null, encrChoices, modeListener, 0, false);
		String value = getFieldValue("manual.inboundEncryptionAlgorithm");
		// A single-target edit, or a stored value, selects the matching choice. Otherwise the
		// varies entry is inserted and selected at index 0, leaving the field unchanged unless the
		// user picks a real algorithm.
		if (singleTarget || value.length() != 0) {
			for (int i = 0; i < encrChoices.length; i++) {
				if (encrChoices[i].equalsValue(value)) {
					manualEncrCombo[IN].setSelectedItem(encrChoices[i]);
					break;
				}
			}
		} else {
			manualEncrCombo[IN].insertItemAt(variesEncrChoice, 0);
			manualEncrCombo[IN].setSelectedIndex(0);
		}
		manualEncrKeyText[IN] = manualModeContent.addJTextField("VPNManualEncryptionKey", null, 250, modeListener, 1, true);
		manualEncrKeyText[IN].setText(getFieldValue("manual.inboundEncryptionKey"));
		manualAuthCombo[IN] = manualModeContent.addJComboBox("VPNManualAuthentication", null, authChoices, modeListener, 0, false);
		value = getFieldValue("manual.inboundAuthenticationAlgorithm");
		if (singleTarget || value.length() != 0) {
			for (int i = 0; i < authChoices.length; i++) {
				if (authChoices[i].equalsValue(value)) {
					manualAuthCombo[IN].setSelectedItem(authChoices[i]);
					break;
				}
			}
		} else {
			manualAuthCombo[IN].insertItemAt(variesAuthChoice, 0);
			manualAuthCombo[IN].setSelectedIndex(0);
		}
		manualAuthKeyText[IN] = manualModeContent.addJTextField("VPNManualAuthenticationKey", null, 250, modeListener, 1, true);
		manualAuthKeyText[IN].setText(getFieldValue("manual.inboundAuthenticationKey"));
		manualModeContent.addBlankLine();
		manualModeContent.addTextLine("VPNManualOutHdr");
		manualSpiText[OUT] = manualModeContent.addJTextField("VPNManualSpi", null, 75, modeListener, 0, false);
		manualSpiText[OUT].setDocument(new LongDocument(0xFFFFFFFFL, false));
		manualSpiText[OUT].setText(getFieldValue("manual.outboundSpi"));
		manualModeContent.addJLabel("VPNManualSpiPostfix", null, 100, 1, true);
		manualEncrCombo[OUT] = manualModeContent.addJComboBox("VPNManualEncryption", null, encrChoices, modeListener, 0, false);
		value = getFieldValue("manual.outboundEncryptionAlgorithm");
		if (singleTarget || value.length() != 0) {
			for (int i = 0; i < encrChoices.length; i++) {
				if (encrChoices[i].equalsValue(value)) {
					manualEncrCombo[OUT].setSelectedItem(encrChoices[i]);
					break;
				}
			}
		} else {
			manualEncrCombo[OUT].insertItemAt(variesEncrChoice, 0);
			manualEncrCombo[OUT].setSelectedIndex(0);
		}
		manualEncrKeyText[OUT] = manualModeContent.addJTextField("VPNManualEncryptionKey", null, 250, modeListener, 1, true);
		manualEncrKeyText[OUT].setText(getFieldValue("manual.outboundEncryptionKey"));
		manualAuthCombo[OUT] = manualModeContent.addJComboBox("VPNManualAuthentication", null, authChoices, modeListener, 0, false);
		value = getFieldValue("manual.outboundAuthenticationAlgorithm");
		if (singleTarget || value.length() != 0) {
			for (int i = 0; i < authChoices.length; i++) {
				if (authChoices[i].equalsValue(value)) {
					manualAuthCombo[OUT].setSelectedItem(authChoices[i]);
					break;
				}
			}
		} else {
			manualAuthCombo[OUT].insertItemAt(variesAuthChoice, 0);
			manualAuthCombo[OUT].setSelectedIndex(0);
		}
		manualAuthKeyText[OUT] = manualModeContent.addJTextField("VPNManualAuthenticationKey", null, 250, modeListener, 1, true);
		manualAuthKeyText[OUT].setText(getFieldValue("manual.outboundAuthenticationKey"));
		manualModeContent.addVGlue();

		// ISAKMP mode components.
		isakmpModeContent = new GridContentPanel(1);
		isakmpModeContent.addTextLine("VPNISAKMPAddr");
		isakmpAddrText = isakmpModeContent.addJTextField(null, null, 150, modeListener, true);
		isakmpAddrText.setDocument(new NetworkAddressDocument());
		isakmpAddrText.setText(getFieldValue("isakmp.peerId"));
		isakmpPresharedKeyText = isakmpModeContent.addJTextField("VPNIsakmpPresharedKey", null, 250, modeListener);
		isakmpPresharedKeyText.setText(getFieldValue("isakmp.key"));
		isakmpModeContent.addTextLine("VPNIsakmpPolicies");

		// Create the JTable component.
		isakmpPolicyTable = new JTable(new VPNIsakmpTableModel(tunnelSettings, tunnelIndex));

		// Set the table resize mode and its preferred size.
		isakmpPolicyTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		JScrollPane scp = new JScrollPane(isakmpPolicyTable);
		scp.setPreferredSize(new Dimension(250, 100));
		scp.setBackground(Color.white);
		scp.getViewport().setBackground(Color.white);

		// Set up the table cell editors.
		((VPNIsakmpTableModel)isakmpPolicyTable.getModel()).initTableCellEditors(isakmpPolicyTable);

		isakmpModeContent.addSubPanel(scp);
		isakmpModeContent.addVGlue();

		// Varies mode contents.
		variesModeContent = new GridContentPanel(1);
		// Each mode choice carries its mode string and the panel the mode listener shows for it.
		modeChoices = new UITextValuePair[] {
			new UITextValuePair("VPNTunnelModeManual", new TunnelModeItem("manual", manualModeContent)),
			new UITextValuePair("VPNTunnelModeISAKMP", new TunnelModeItem("isakmp", isakmpModeContent))
		};
		variesModeChoice = new UITextValuePair("varies", new TunnelModeItem("", variesModeContent));

		// Mode panel.
		modeCombo = fp.addJComboBox("VPNTunnelMode", null, modeChoices, modeListener);
		manualModeContent.addBlankLine();
		value = getFieldValue("mode");
		if (singleTarget || value.length() != 0) {
			// The first choice is selected before the search, so a stored mode that matches no
			// choice leaves the combo on manual.
			modeCombo.setSelectedItem(modeChoices[0]);
			for (int i = 0; i < modeChoices.length; i++) {
				UITextValuePair pair = modeChoices[i];
				if (((TunnelModeItem)pair.getValue()).getMode().equals(value)) {
					modeCombo.setSelectedItem(pair);
					break;
				}
			}
		} else {
			// With the varies entry selected, doOK sees mode "" and neither validates nor merges
			// any security fields.
			modeCombo.insertItemAt(variesModeChoice, 0);
			modeCombo.setSelectedIndex(0);
		}
		fp.addPanel(modeContent);

		fp.addVGlue();
	}

	// Overridden method from CommonDialog
	protected void loadProfile(String sDlgProfile) {
		super.loadProfile(sDlgProfile);

		// Enforce a minimum dialog size.
		Dimension d = getSize();
		// Both sizes are reset together when either one is too small. A saved size of 700x500 has
		// a height below 550, so it becomes 625x550 and the width shrinks.
		if ((d.width < MIN_VPN_TUNNEL_DLG_WIDTH) || (d.height < MIN_VPN_TUNNEL_DLG_HEIGHT)) {
			d.width = MIN_VPN_TUNNEL_DLG_WIDTH;
			d.height = MIN_VPN_TUNNEL_DLG_HEIGHT;
			setSize(d);
		}
	}

	/**
	 * Pairs a mode string, stored in the "mode" field, with the panel the mode combo shows for it.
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

	/**
	 * Presents the ISAKMP policies as an 8-row table with four columns. Each cell maps to the
	 * tunnel field "isakmp.proposal.<row>.<column key>" in the settings node given to the
	 * constructor.
	 */
	class VPNIsakmpTableModel extends AbstractTableModel {

		/**
		 * Column index of "saLifetime" in columns, used by validate to read and check each row's
		 * lifetime.
		 */
		private final int SA_LIFETIME_INDEX = 3;
		private final String columns[][] = {
			{ "VPNIsakmpEnabledColumn", "enabled" },
			{ "VPNIsakmpEncryptionColumn", "encryptionAlgorithm" },
			{ "VPNIsakmpAuthenticationColumn", "authenticationAlgorithm" },
			{ "VPNIsakmpSaLifetimeColumn", "saLifetime" } };

		JComboBox isakmpEncrCombo = new JComboBox(encrChoices);
		JComboBox isakmpAuthCombo = new JComboBox(authChoices);
		/**
		 * Editor order matches the columns array: checkbox, encryption combo, authentication
		 * combo, and a numeric text field for the lifetime.
		 */
		private TableCellEditor cellEditors[] = new TableCellEditor[] { new DefaultCellEditor(new JCheckBox()),
				new DefaultCellEditor(isakmpEncrCombo), new DefaultCellEditor(isakmpAuthCombo),
				new DefaultCellEditor(new JTextField(new LongDocument(0xFFFFFFFFL, false), "", 10)) };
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
			return 8;
		}

		/**
		 * A missing field shows as an empty string. The enabled column returns a Boolean from the
		 * stored text, and an empty value in a multi-target edit gives false there and "varies" in
		 * the other columns.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Search for the field with the index, column and row.
			String fieldName = getIsakmpFieldName(rowIndex, columnIndex);

			KvpField field = settings.getField("vpn2_", tunnelIndex, fieldName, 1);

			if (field != null) {
				String value = field.getStringValue();

				if (columns[columnIndex][1].equals("enabled")) {
					if (!singleTarget && value.length() == 0)
						return new Boolean(false);

					return new Boolean(value);
				}

				if (!singleTarget && value.length() == 0)
					return "varies";
				else
					return value;
			} else
				return "";
		}

		/**
		 * Booleans are stored as "true" or "false", combo pairs as their value and other input as
		 * its text. A cell whose field is missing is ignored.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			String fieldName = getIsakmpFieldName(rowIndex, columnIndex);

			KvpField field = settings.getField("vpn2_", tunnelIndex, fieldName, 1);
			if (field != null) {
				if (value instanceof Boolean) {
					// Save the value as a string.
					field.setStringValue(((Boolean)value).toString());
				} else if (value instanceof UITextValuePair) {
					// Set the new string value.
					UITextValuePair pair = (UITextValuePair)value;
					field.setStringValue((String)pair.getValue());

					// Selecting a varies choice must not count as a change of the field.
					if (pair == variesEncrChoice || pair == variesAuthChoice) {
						field.resetChanged();
					}
				}else {
					field.setStringValue((String)value);
				}
			}
		}

		public Class getColumnClass(int column) {
			if (columns[column][1].equals("enabled")) {
				return Boolean.class;
			} else {
				return String.class;
			}
		}

		public boolean isCellEditable(int row, int column) {
			return true; // all cells are editable
		}

		/**
		 * Binds the editors by column index and keeps the table so that validate can select a
		 * failing row.
		 */
		public void initTableCellEditors(JTable table) {
			TableColumnModel cm = table.getColumnModel();

			for (int i = 0; i < columns.length; i++) {
				TableColumn tc = cm.getColumn(i);
				tc.setCellEditor(cellEditors[i]);
			}
			this.table = table;
		}

		/**
		 * Stops at the first failing row and reports it with a 1-based row number. A lifetime of
		 * "59" fails the minimum, and empty or "varies" text fails to parse, so both take the
		 * catch path. An edited lifetime such as "60" passes.
		 */
		public boolean validate(int tabIndex) {
			// Check SA lifetime for each row.
			for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
				try {
					// Uses the dialog's getField so that a missing lifetime field yields a node
					// instead of null before hasChanged is tested.
					KvpField lifetimeField = getField(getIsakmpFieldName(rowIndex, SA_LIFETIME_INDEX));
					if (singleTarget || (!singleTarget && lifetimeField.hasChanged())) {
						String lifetimeText = (String)getValueAt(rowIndex, SA_LIFETIME_INDEX);
						Long lifetime = new Long(lifetimeText);

						if (lifetime < VPNTunnelDialog2.MIN_SALIFETIME)
							throw new Exception("SA lifetime < " + VPNTunnelDialog2.MIN_SALIFETIME);
					}
				} catch (Exception e) {
					reportError("VPNTunnelIsakmpSaLifetimeError",
						new Serializable[] { new Integer(rowIndex + 1), new Long(VPNTunnelDialog2.MIN_SALIFETIME) }, null, tabIndex);
					if (table != null)
						table.setRowSelectionInterval(rowIndex, rowIndex);
					return false;
				}
			}
			return true;
		}

		/**
		 * Merges every cell field, 8 rows times 4 columns, from the working copy into the target
		 * tree.
		 */
		public void mergeFields(KvpNode fromNode, KvpNode toNode) {
			// Merge every ISAKMP policy field.
			for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
				for (int colIndex = 0; colIndex < getColumnCount(); colIndex++) {
					String fieldName = getIsakmpFieldName(rowIndex, colIndex);
					toNode.mergeFrom(fromNode, "vpn2_", tunnelIndex, fieldName, 1);
				}
			}
		}

		/**
		 * Builds the field name of one cell; row 2 of column 3 gives
		 * "isakmp.proposal.2.saLifetime".
		 */
		protected String getIsakmpFieldName(int row, int col) {
			StringBuilder sb = new StringBuilder("isakmp.proposal.");

			sb.append(row);
			sb.append(".");
			sb.append(columns[col][1]);
			return sb.toString();
		}
	}
}
