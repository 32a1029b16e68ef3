/*
 * Edits one VPN tunnel entry of a settings tree in a two-tab Swing dialog. The Tunnel tab holds
 * the name, the endpoint and the local and remote address/subnet pairs. The Security tab swaps its
 * panel between manual keying fields and an ISAKMP preshared key with an eight-row proposal table.
 * The constructors copy the chosen tunnel into a private KvpNode, widget listeners write edits
 * into that copy, and the nested table model reads and writes the same copy. On OK, doOK collects
 * problems through clearErrors, reportError and showErrors, and only when there are none merges
 * the edited fields back into the caller's tree and accepts.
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
 * This class defines a Virtual Private Network, VPN, tunnel configuration dialog.  
 *
 * @see        CommonDialog
 */

public class VPNTunnelDialog extends CommonDialog
{

	/** Maximum length of a VPN tunnel name. */
	private static final int MAX_TUNNEL_NAME_LENGTH = 39;
	/** Minimum dialog width */
	private static final int MIN_VPN_TUNNEL_DLG_WIDTH = 625;
	/** Minimum dialog height */
	private static final int MIN_VPN_TUNNEL_DLG_HEIGHT = 550;

	/**
	 * Smallest SA lifetime that the ISAKMP table's validate accepts; it is also passed as an
	 * argument to that error message.
	 */
	private static final long MIN_SALIFETIME = 60;
	/**
	 * Smallest SPI that isValidSpi accepts, so 256 fails and 257 passes; doOK also passes it to
	 * both SPI error messages.
	 */
	private static final long MIN_SPI = 257;

	/**
	 * The index of the Tunnel tab.
	 */
	private static final int TUNNEL_TAB_INDEX = 0;

	/**
	 * The index of the Security tab.
	 */
	private static final int SECURITY_TAB_INDEX = 1;

    /**
     * Caller's full settings tree; in this class it is written only by the merges at the end of a
     * successful doOK.
     */
    KvpNode settingTree;
    /**
     * Working copy that holds just the edited tunnel. Listeners and the ISAKMP table model write
     * here, and lookups still use the 'vpn' entry at tunnelIndex, so nothing reaches settingTree
     * before OK.
     */
    KvpNode tunnelSettings;
    /**
     * Index of the tunnel under 'vpn'; it is used for lookups in both the working copy and the
     * full tree.
     */
    int tunnelIndex;
    /**
     * True when one tunnel is edited. False when several are, which turns on the 'varies' choices
     * and limits validation to fields flagged as changed.
     */
    boolean singleTarget;

    /**
     * One listener is shared by all Tunnel tab fields; it finds the field to update by comparing
     * the focused component with each text box.
     */
    private ControlChangeAdapter tunnelListener;
    /**
     * Shared by the mode combo and every manual and ISAKMP widget on the Security tab.
     */
    private ControlChangeAdapter modeListener;

    GridContentPanel content;
    GridContentPanel modeContent;		// top container of mode-specific content
    /**
     * The panels that modeContent switches between; each is wrapped in a TunnelModeItem as the
     * value of a mode combo entry.
     */
    GridContentPanel manualModeContent;
    GridContentPanel isakmpModeContent;
    GridContentPanel variesModeContent;
	private JTabbedPane tabPane;
    private JTextField nameText;
    private JTextField endpointText;
    private JTextField remoteAddrText;
    private JTextField remoteSubnetText;
    private JTextField localAddrText;
    private JTextField localSubnetText;

	/**
	 * Array slots for the inbound and outbound halves of the manual-key widget arrays.
	 */
	private static final int IN = 0;
	private static final int OUT = 1;
	private JComboBox modeCombo;
	private JTextField[] manualSpiText = new JTextField[2];
	private JComboBox[] manualEncrCombo = new JComboBox[2];
	private JTextField[] manualEncrKeyText = new JTextField[2];
	private JComboBox[] manualAuthCombo = new JComboBox[2];
	private JTextField[] manualAuthKeyText = new JTextField[2];

    private JTextField isakmpPresharedKeyText;
    private JTable isakmpPolicyTable;

	/**
	 * A 'varies' entry is inserted at index 0 of a combo only in multi-target mode when the stored
	 * value is empty. Choosing it writes an empty value and then resets that field's changed flag.
	 */
	private UITextValuePair variesModeChoice;
	private UITextValuePair modeChoices[];
	private UITextValuePair variesEncrChoice;
	private UITextValuePair encrChoices[];
	private UITextValuePair variesAuthChoice;
	private UITextValuePair authChoices[];

    // data members for validation
	private ArrayList errorList = null;
	/**
	 * Tab to select when errors are shown; clearErrors sets it to -1, meaning no tab chosen yet.
	 */
	private int errorTabIndex = TUNNEL_TAB_INDEX;
	/**
	 * First component named by an error; showErrors gives it the focus.
	 */
	private JComponent errorComponent = null;

	/**
	 * This constructor creates the VPN Tunnel dialog as a child of
	 * an existing Dialog container.
	 *
	 * @param parent component for the dialog
	 * @param title the title of the dialog
	 * @param settingTree the VPN settings tree
	 * @param tunnelIndex the VPN tunnel index
	 * @param singleTarget whether we are modifying a single VPN (true) or 
	 * multiple (false)
	 */
    public VPNTunnelDialog(Dialog parent, String title, KvpNode settingTree, int tunnelIndex, boolean singleTarget)
    {
        super(parent,title);
		// Settings must be copied before the layout is built, because the setup methods fill every
		// widget from tunnelSettings through getFieldValue.
		initVPNSettings(settingTree,tunnelIndex,singleTarget);
		setupVPNLayout();
    }
	
	/**
	 * This constructor creates the VPN Tunnel dialog as a child of
	 * an existing Frame container.
	 *
	 * @param parent component for the dialog
	 * @param title the title of the dialog
	 * @param settingTree the VPN settings tree
	 * @param tunnelIndex the VPN tunnel index
	 * @param singleTarget whether we are modifying a single VPN (true) or 
	 * multiple (false)
	 */
    public VPNTunnelDialog(Frame parent, String title, KvpNode settingTree, int tunnelIndex, boolean singleTarget)
    {
        super(parent,title);
		initVPNSettings(settingTree,tunnelIndex,singleTarget);
		setupVPNLayout();
    }
	
	/**
	 * This method is used by the constructors to initialize the settings.
	 *
	 * @param settingTree the VPN settings tree
	 * @param tunnelIndex the VPN tunnel index
	 * @param singleTarget whether we are modifying a single VPN (true) or 
	 * multiple (false)
	 */
    public void initVPNSettings(KvpNode settingTree, int tunnelIndex, boolean singleTarget)
	{
		this.settingTree = settingTree;
		this.tunnelIndex = tunnelIndex;
		this.singleTarget = singleTarget;

		// A fresh node receives only the selected 'vpn' child, so edits made in the dialog stay
		// apart from settingTree until they are merged back.
		tunnelSettings = new KvpNode();
		/* Copy selected tunnel settings */
		tunnelSettings.mergeChildFrom(settingTree,new String[]{"vpn"},new int[]{tunnelIndex},true);
	}

	/**
	 * Event handler for dialog's OK button.
	 */
    public void doOK()
    {
		// Resets the error state; the reportError calls below need the list that it creates.
		clearErrors();
		VPNIsakmpTableModel policyModel = (VPNIsakmpTableModel)isakmpPolicyTable.getModel();
		// The selected pair's value is a TunnelModeItem. For the 'varies' entry its mode is empty,
		// so neither security branch below runs and only the common fields are merged.
		TunnelModeItem modeItem = (TunnelModeItem)((UITextValuePair)modeCombo.getSelectedItem()).getValue();
		String vpnMode = modeItem.getMode();

		// validate tunnel field entries
		if (singleTarget && nameText.getText().length() == 0) {
			// A name is required only when a single tunnel is being edited.
			reportError("VPNTunnelNameError",nameText,TUNNEL_TAB_INDEX);
		}
		// In multi-target mode a field is checked only if its hasChanged flag is set, so untouched
		// 'varies' values pass. The checks read the widgets' current text, while the merge below
		// copies what the listeners stored.
		if ((singleTarget || (!singleTarget && getField("remoteVpnAddress").hasChanged())) &&
			!ValidationHelper.isValidIPAddress(endpointText.getText(),false)) 
		{
			reportError("VPNTunnelEndpointError",endpointText,TUNNEL_TAB_INDEX);
		}
		// Address and subnet are stored as one combined field, so a change to either box rechecks
		// both.
		if (singleTarget || (!singleTarget && getField("localTunnelledAddresses").hasChanged())) {
			if (!ValidationHelper.isValidIPAddress(localAddrText.getText(),false)) {
				reportError("VPNTunnelLocalAddrError",localAddrText,TUNNEL_TAB_INDEX);
			}
			if (!ValidationHelper.isValidNetworkAddress(localSubnetText.getText())) {
				reportError("VPNTunnelLocalSubnetError",localSubnetText,TUNNEL_TAB_INDEX);
			}
		}
		if (singleTarget || (!singleTarget && getField("remoteTunnelledAddresses").hasChanged())) {
			if (!ValidationHelper.isValidIPAddress(remoteAddrText.getText(),false)) {
				reportError("VPNTunnelRemoteAddrError",remoteAddrText,TUNNEL_TAB_INDEX);
			}
			if (!ValidationHelper.isValidNetworkAddress(remoteSubnetText.getText())) {
				reportError("VPNTunnelRemoteSubnetError",remoteSubnetText,TUNNEL_TAB_INDEX);
			}
		}

		/* Validate security parameters */
		if ("manual".equals(vpnMode)) {
			// security tab fields
			if ((singleTarget || (!singleTarget && getField("manual.inboundSpi").hasChanged())) &&
				!isValidSpi(manualSpiText[IN].getText())) 
			{
				// MIN_SPI is passed as a message argument so the text can show the limit.
				reportError("VPNTunnelIncomingSpiError",
					new Serializable[] { new Long(MIN_SPI) },
					manualSpiText[IN],SECURITY_TAB_INDEX);
			}
			// Key checks also rerun when only the algorithm changed, because the required length
			// depends on it. For example, switching from DES to 3DES makes an 8-character key
			// fail.
			if ((singleTarget || getField("manual.inboundEncryptionKey").hasChanged() ||
				getField("manual.inboundEncryptionAlgorithm").hasChanged()) &&
				!isValidEncryptionKey((String)((UITextValuePair)manualEncrCombo[IN].getSelectedItem()).getValue(), 
				manualEncrKeyText[IN].getText()))
			{
				reportError("VPNTunnelIncomingEncryptError",manualEncrKeyText[IN],SECURITY_TAB_INDEX);
			}
			if ((singleTarget || getField("manual.inboundAuthenticationKey").hasChanged() ||
				getField("manual.inboundAuthenticationAlgorithm").hasChanged()) &&
				!isValidAuthenticationKey((String)((UITextValuePair)manualAuthCombo[IN].getSelectedItem()).getValue(),
				manualAuthKeyText[IN].getText()))
			{
				reportError("VPNTunnelIncomingAuthError",manualAuthKeyText[IN],SECURITY_TAB_INDEX);
			}
			if ((singleTarget || (!singleTarget && getField("manual.outboundSpi").hasChanged())) &&
				!isValidSpi(manualSpiText[OUT].getText())) 
			{
				reportError("VPNTunnelOutgoingSpiError",
					new Serializable[] { new Long(MIN_SPI) },
					manualSpiText[OUT],SECURITY_TAB_INDEX);
			}
			if ((singleTarget || getField("manual.outboundEncryptionKey").hasChanged() ||
				getField("manual.outboundEncryptionAlgorithm").hasChanged()) &&
				!isValidEncryptionKey((String)((UITextValuePair)manualEncrCombo[OUT].getSelectedItem()).getValue(), 
				manualEncrKeyText[OUT].getText()))
			{
				reportError("VPNTunnelOutgoingEncryptError",manualEncrKeyText[OUT],SECURITY_TAB_INDEX);
			}
			if ((singleTarget || getField("manual.outboundAuthenticationKey").hasChanged() ||
				getField("manual.outboundAuthenticationAlgorithm").hasChanged()) &&
				!isValidAuthenticationKey((String)((UITextValuePair)manualAuthCombo[OUT].getSelectedItem()).getValue(),
				manualAuthKeyText[OUT].getText()))
			{
				reportError("VPNTunnelOutgoingAuthError",manualAuthKeyText[OUT],SECURITY_TAB_INDEX);
			}
		}
		else if ("isakmp".equals(vpnMode) ) {
			// security tab fields
			if ((singleTarget || (!singleTarget && getField("isakmp.key").hasChanged())) &&
				!isValidKey(isakmpPresharedKeyText.getText(),16) &&
				!isValidKey(isakmpPresharedKeyText.getText(),24) &&
				!isValidKey(isakmpPresharedKeyText.getText(),32)) 
			{
				// The preshared key passes if isValidKey accepts it at 16, 24 or 32 characters,
				// for example a 24-character text or '0x' followed by 48 hex digits.
				reportError("VPNTunnelIsakmpPresharedKeyError",isakmpPresharedKeyText,SECURITY_TAB_INDEX);
			}
			// isakmp policy validations
			policyModel = (VPNIsakmpTableModel)isakmpPolicyTable.getModel();
			// The table model reports at most one SA lifetime error, with no component, under the
			// Security tab.
			policyModel.validate(SECURITY_TAB_INDEX);
		}

		// Any reported error stops here and leaves settingTree untouched, so the user can correct
		// the values and press OK again.
		if (showErrors()) return;

		// merge settings
		settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"name",1);
		// Each call copies one field of this tunnel from the working copy into settingTree at the
		// same index. Only the chosen mode's fields are written, so the other mode's values in
		// settingTree stay as they were.
		settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"remoteVpnAddress",1);
		settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"localTunnelledAddresses",1);
		settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"remoteTunnelledAddresses",1);
		settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"mode",1);
		if ("manual".equals(vpnMode)) {
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.inboundSpi",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.inboundEncryptionAlgorithm",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.inboundEncryptionKey",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.inboundAuthenticationAlgorithm",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.inboundAuthenticationKey",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.outboundSpi",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.outboundEncryptionAlgorithm",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.outboundEncryptionKey",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.outboundAuthenticationAlgorithm",1);
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"manual.outboundAuthenticationKey",1);
		}
		else if ("isakmp".equals(vpnMode)) {
			settingTree.mergeFrom(tunnelSettings,"vpn",tunnelIndex,"isakmp.key",1);
			// Copies all 32 proposal cells, 8 rows by 4 columns.
			policyModel.mergeFields(tunnelSettings,settingTree);
		}

        // accept is reached only after every merge for the selected mode has been done.
        accept();
    }

	protected void clearErrors()
	{
		// The value -1 means no tab yet, so reportError can take the first one. The list is
		// created on first use and reused afterwards.
		errorTabIndex = -1;
		errorComponent = null;
		if (errorList == null) {
			errorList = new ArrayList();
		}
		else {
			errorList.clear();
		}
	}
	
	protected void reportError(String msgKey, JComponent errorComponent, int tabIndex)
	{
		// Delegates with no message arguments.
		reportError(msgKey,null,errorComponent,tabIndex);
	}

	protected void reportError(String msgKey, Serializable msgArgs[], JComponent errorComponent, int newErrorTabIndex)
	{
		errorList.add(new ValidationError(msgKey,msgArgs));

		// set the first tab where an error occurs; usually its the only tab
		if (errorTabIndex < 0 && newErrorTabIndex >= 0) errorTabIndex = newErrorTabIndex;

		// set the first component in error so it can be given focus
		if (this.errorComponent == null && errorComponent != null) {
			// The first error that names a component takes the focus, and its tab overrides a tab
			// taken earlier from an error with no component, so the shown tab and the focused
			// field agree. For example, a lone inbound SPI error selects tab 1 and focuses that
			// box.
			this.errorComponent = errorComponent;
			if (newErrorTabIndex >= 0) errorTabIndex = newErrorTabIndex;
		}
	}
	
	protected boolean showErrors()
	{
		// Returns true only when errors exist. The heading is looked up from resources and passed
		// with the list to the two-argument showErrors; the tab is then selected before focus is
		// requested, so the focused field is visible.
		if (!errorList.isEmpty()) {
			showErrors(this.getResource("VPNTunnelDialogErrorHeading"),errorList);
			if (errorTabIndex >= 0) tabPane.setSelectedIndex(errorTabIndex);
			if (errorComponent != null) errorComponent.requestFocus();
			return true;
		}
		return false;
	}

	// an SPI is valid when it is a number not below the minimum
	protected boolean isValidSpi(String spi)
	{
		try {
			// Empty or non-numeric text throws NumberFormatException and counts as invalid, and so
			// does text too large for a long.
			return Long.parseLong(spi) >= MIN_SPI;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	protected boolean isValidKey(String key, int length)
	{
		// A key is either plain text of exactly length characters, or '0x'/'0X' followed by two
		// hex digits per byte. For length 8, 'abcdefgh' passes, and a hex key needs 16 digits, 18
		// characters in all. Text that starts with '0x' is never judged as plain text.
		if (key.startsWith("0x") || key.startsWith("0X")) {
			return (key.length() == (length*2)+2 && key.matches("^0[xX][a-fA-F0-9]+$"));
		}
		else {
			return (key.length() == length);
		}
	}

	protected boolean isValidEncryptionKey(String algorithm, String encryptionKey)
	{
		boolean isValid = true;
		// Required lengths follow the algorithm: DES 8, 3DES 24, AES 16, 24 or 32. Any other
		// value, including 'none' and the empty 'varies' value, passes with no key check.
		if (algorithm.equals("DES")) {
			isValid = isValidKey(encryptionKey,8);
		}
		else if (algorithm.equals("3DES")) {
			isValid = isValidKey(encryptionKey,24);
		}
		else if (algorithm.equals("AES")) {
			isValid = (isValidKey(encryptionKey,16) ||
						isValidKey(encryptionKey,24) ||
						isValidKey(encryptionKey,32));
		}
		return isValid;
	}

	protected boolean isValidAuthenticationKey(String algorithm, String authenticationKey)
	{
		boolean isValid = true;
		// MD5 needs 16 and SHA1 needs 20; any other algorithm value passes.
		if (algorithm.equals("MD5")) {
			isValid = isValidKey(authenticationKey,16);
		}
		else if (algorithm.equals("SHA1")) {
			isValid = isValidKey(authenticationKey,20);
		}
		return isValid;
	}
    // get the specified field in the current tunnel
    protected KvpField getField(String fieldKey) {
		// Field paths are relative to the tunnel, for example 'manual.inboundSpi' under the 'vpn'
		// entry at tunnelIndex.
		KvpField field = tunnelSettings.getField("vpn",tunnelIndex,fieldKey,1);
		if (field == null) field = new KvpNode(fieldKey);	// so client can call hasChanged()
		return field;
    }

    // get the value for specified field in the current tunnel
    protected String getFieldValue(String fieldKey) {
		// A missing field reads as an empty string, which the setup code treats as 'varies' in
		// multi-target mode.
		String fieldValue = "";
		KvpField field = tunnelSettings.getField("vpn",tunnelIndex,fieldKey,1);
		if (field != null) fieldValue = field.getStringValue();
		return fieldValue;
    }

    // set the value for specified field in the current tunnel
    protected void setFieldValue(String fieldKey, String fieldValue) {

		// A null key is ignored and a null value is stored as empty. A field absent from the copy
		// is not created, so that write has no effect.
		if (fieldKey == null) return;
		if (fieldValue == null) fieldValue = "";

		KvpField field = tunnelSettings.getField("vpn",tunnelIndex,fieldKey,1);
		if (field != null) field.setStringValue(fieldValue);
    }

	protected void parseTunnelAddr(String addr, StringBuffer address, StringBuffer subnet)
	{
		StringTokenizer st = new StringTokenizer(addr," -");
		for (int i = 0; st.hasMoreTokens(); i++) {
			String token = st.nextToken();
			if (i == 1)
				address.append(token);
			else if (i == 2)
				subnet.append(token);
		}
	}

	protected String tunnelAddrToString(String addr, String subnet)
	{ 
		StringBuffer sb = new StringBuffer("ipv4subnet ");
		sb.append(addr);
		sb.append(" - ");
		sb.append(subnet);
		return sb.toString();
	}

	protected void setupVPNLayout()
    {
		// create component container of mode-independent fields/controls
        GridContentPanel tunnelContent = new GridContentPanel(1);
        tunnelContent.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        setupTunnelLayout(tunnelContent);
		JScrollPane tunnelScroll = new JScrollPane(tunnelContent);
		// With the scroll pane and its viewport not opaque, the panel behind shows through.
		tunnelScroll.setOpaque(false);
		tunnelScroll.getViewport().setOpaque(false);

		// create component container of mode-specific fields/controls
        GridContentPanel securityContent = new GridContentPanel(1);
        securityContent.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        setupSecurityLayout(securityContent);
		JScrollPane securityScroll = new JScrollPane(securityContent);
		securityScroll.setOpaque(false);
		securityScroll.getViewport().setOpaque(false);

        // organize components into a tabbed pane
		tabPane = new JTabbedPane();
		// Tab order must match TUNNEL_TAB_INDEX and SECURITY_TAB_INDEX, which reportError and
		// showErrors use to select a tab.
		tabPane.addTab(getResource("VPNTunnelTab"),tunnelScroll);
		tabPane.addTab(getResource("VPNSecurityTab"),securityScroll);

        // add components into the dialog
		getActionPane().setLayout(new BorderLayout());
        getActionPane().add(tabPane,BorderLayout.CENTER);

        try {
            // ConfigAction receives the handler method name as a string, so a rename of doOK or
            // cancel has to be matched here.
            JButton okButton = new JButton(new ConfigAction("VPNTunnelOkBtn",this,"doOK"));
            getButtonPane().add(okButton);
            // As the default button, OK is triggered when Enter is pressed in the dialog.
            getRootPane().setDefaultButton(okButton);

            JButton cancelButton = new JButton(new ConfigAction("Cancel",this,"cancel"));
            getButtonPane().add(cancelButton);
        }
        catch (Exception e) {
            // not expected since the button actions use known resource keys
        }

		// this forces the correct component to be shown on tab change
		tabPane.setSelectedIndex(TUNNEL_TAB_INDEX);

		// give the appropriate component the input focus
		endpointText.requestFocus();
    }

	protected void setupTunnelLayout(GridContentPanel content)
    {
		// Each callback copies the edited widget's text into tunnelSettings. For an address pair
		// it rebuilds the combined 'ipv4subnet' string from both boxes.
		tunnelListener = new ControlChangeAdapter() {
			public void changePerformed(Object focusedComponent, ActionEvent event, FocusEvent focusEvent)
			{
				if (focusedComponent == nameText) {
					setFieldValue("name",nameText.getText());
				}
				else if (focusedComponent == endpointText) {
					setFieldValue("remoteVpnAddress",endpointText.getText());
				}
				else if (focusedComponent == localAddrText || focusedComponent == localSubnetText) {
					setFieldValue("localTunnelledAddresses",tunnelAddrToString(localAddrText.getText(),localSubnetText.getText()));
				}
				else if (focusedComponent == remoteAddrText || focusedComponent == remoteSubnetText) {
					setFieldValue("remoteTunnelledAddresses",tunnelAddrToString(remoteAddrText.getText(),remoteSubnetText.getText()));
				}
			}
		};

		// name field
		nameText = content.addJTextField("VPNTunnelDesc",null,175,tunnelListener);
		// setDocument replaces the field's document and its text, so each value is set only after
		// the document is installed.
		nameText.setDocument(new CommonDocument(MAX_TUNNEL_NAME_LENGTH));
		nameText.setText(getFieldValue("name"));
		// endpoint field
		endpointText = content.addJTextField("VPNTunnelEndpoint",null,150,tunnelListener);
		endpointText.setDocument(new NetworkAddressDocument());
		endpointText.setText(getFieldValue("remoteVpnAddress"));
		// blank line
		content.addBlankLine();
		// local tunnelled address 
		StringBuffer addr = new StringBuffer();
		StringBuffer subnet = new StringBuffer();
		content.addTextLine("VPNTunnelLocalAddrHdr");
			// Splits the stored local pair into addr and subnet before the two boxes are filled.
			parseTunnelAddr(getFieldValue("localTunnelledAddresses"),addr,subnet);
			localAddrText = content.addJTextField("VPNTunnelLocalAddr",null,150,tunnelListener);
			localAddrText.setDocument(new NetworkAddressDocument());
			localAddrText.setText(addr.toString());
			localSubnetText = content.addJTextField("VPNTunnelLocalSubnet",null,150,tunnelListener);
			localSubnetText.setDocument(new NetworkAddressDocument());
			localSubnetText.setText(subnet.toString());
		// blank line
		content.addBlankLine();
		// Clears the buffers, which parseTunnelAddr only appends to; otherwise the remote values
		// would follow the local ones.
		addr.setLength(0);
		subnet.setLength(0);
		// remote tunnelled address 
		content.addTextLine("VPNTunnelRemoteAddrHdr");
			parseTunnelAddr(getFieldValue("remoteTunnelledAddresses"),addr,subnet);
			remoteAddrText = content.addJTextField("VPNTunnelRemoteAddr",null,150,tunnelListener);
			remoteAddrText.setDocument(new NetworkAddressDocument());
			remoteAddrText.setText(addr.toString());
			remoteSubnetText = content.addJTextField("VPNTunnelRemoteSubnet",null,150,tunnelListener);
			remoteSubnetText.setDocument(new NetworkAddressDocument());
			remoteSubnetText.setText(subnet.toString());

		// add vertical glue to tunnel tab content
		content.addVGlue();
    }

	protected void setupSecurityLayout(GridContentPanel securityContent)
	{
		// These arrays must exist before the VPNIsakmpTableModel is built below, because its
		// constructor makes its combos from dialog.encrChoices and dialog.authChoices.
		encrChoices = new UITextValuePair[] {
							new UITextValuePair("VPNTunnelEncNone","none"),
							new UITextValuePair("VPNTunnelEncDes","DES"),
							new UITextValuePair("VPNTunnelEnc3Des","3DES"),
							new UITextValuePair("VPNTunnelEncAes","AES"),
													};
		variesEncrChoice = new UITextValuePair("varies","");
		authChoices = new UITextValuePair[] {
							new UITextValuePair("VPNTunnelAuthNone","none"),
							new UITextValuePair("VPNTunnelAuthMd5","MD5"),
							new UITextValuePair("VPNTunnelAuthSha1","SHA1"),
													};
		variesAuthChoice = new UITextValuePair("varies","");

		// On a mode change this swaps the mode panel; otherwise it stores the edited manual or
		// ISAKMP value. Choosing a 'varies' item writes an empty value and then resets the changed
		// flag, so multi-target validation treats that field as untouched.
		modeListener = new ControlChangeAdapter() {
			public void changePerformed(Object focusedComponent, ActionEvent event, FocusEvent focusEvent)
			{
				if (focusedComponent == modeCombo) {
					UITextValuePair modeChoice = (UITextValuePair)modeCombo.getSelectedItem();
					TunnelModeItem modeItem = (TunnelModeItem)modeChoice.getValue();
					modeContent.removeAll();	// remove mode-specific components
					modeContent.addSubPanel(modeItem.getContent());			// add mode-specific component container
					setFieldValue("mode",modeItem.getMode());	// update mode setting
					if (modeChoice == variesModeChoice) {			// if varies, reset changed status of mode setting
						getField("mode").resetChanged();
					}
				}
				else if (focusedComponent == manualSpiText[IN]) {
					setFieldValue("manual.inboundSpi",manualSpiText[IN].getText());
				}
				else if (focusedComponent == manualEncrCombo[IN]) {
					UITextValuePair encrChoice = (UITextValuePair)manualEncrCombo[IN].getSelectedItem();
					setFieldValue("manual.inboundEncryptionAlgorithm",(String)encrChoice.getValue());
					if (encrChoice == variesEncrChoice) {
						getField("manual.inboundEncryptionAlgorithm").resetChanged();
					}
				}
				else if (focusedComponent == manualEncrKeyText[IN]) {
					setFieldValue("manual.inboundEncryptionKey",manualEncrKeyText[IN].getText());
				}
				else if (focusedComponent == manualAuthCombo[IN]) {
					UITextValuePair authChoice = (UITextValuePair)manualAuthCombo[IN].getSelectedItem();
					setFieldValue("manual.inboundAuthenticationAlgorithm",(String)authChoice.getValue());
					if (authChoice == variesAuthChoice) {
						getField("manual.inboundAuthenticationAlgorithm").resetChanged();
					}
				}
				else if (focusedComponent == manualAuthKeyText[IN]) {
					setFieldValue("manual.inboundAuthenticationKey",manualAuthKeyText[IN].getText());
				}
				else if (focusedComponent == manualSpiText[OUT]) {
					setFieldValue("manual.outboundSpi",manualSpiText[OUT].getText());
				}
				else if (focusedComponent == manualEncrCombo[OUT]) {
					UITextValuePair encrChoice = (UITextValuePair)manualEncrCombo[OUT].getSelectedItem();
					setFieldValue("manual.outboundEncryptionAlgorithm",(String)encrChoice.getValue());
					if (encrChoice == variesEncrChoice) {
						getField("manual.outboundEncryptionAlgorithm").resetChanged();
					}
				}
				else if (focusedComponent == manualEncrKeyText[OUT]) {
					setFieldValue("manual.outboundEncryptionKey",manualEncrKeyText[OUT].getText());
				}
				else if (focusedComponent == manualAuthCombo[OUT]) {
					UITextValuePair authChoice = (UITextValuePair)manualAuthCombo[OUT].getSelectedItem();
					setFieldValue("manual.outboundAuthenticationAlgorithm",(String)authChoice.getValue());
					if (authChoice == variesAuthChoice) {
						getField("manual.outboundAuthenticationAlgorithm").resetChanged();
					}
				}
				else if (focusedComponent == manualAuthKeyText[OUT]) {
					setFieldValue("manual.outboundAuthenticationKey",manualAuthKeyText[OUT].getText());
				}
				else if (focusedComponent == isakmpPresharedKeyText) {
					setFieldValue("isakmp.key",isakmpPresharedKeyText.getText());
				}
			}
		};

		// create container for mode-specific components
		modeContent = new GridContentPanel(1);

		// ---
		// Create the 'manual' mode component container:
		//
		manualModeContent = new GridContentPanel(2);

		// in   - pre-configured IN SPI settings
		manualModeContent.addTextLine("VPNManualInHdr");
			manualSpiText[IN] = manualModeContent.addJTextField("VPNManualSpi",null,75,modeListener,0,false);
			// Both SPI boxes use a LongDocument built with the same arguments as the table's SA
			// lifetime editor.
			manualSpiText[IN].setDocument(new LongDocument(0xffffffffl,false));
			manualSpiText[IN].setText(getFieldValue("manual.inboundSpi"));
			manualModeContent.addJLabel("VPNManualSpiPostfix",null,100,1,true);
			manualEncrCombo[IN] = manualModeContent.addJComboBox("VPNManualEncryption",null,encrChoices,modeListener,0,false);
			String inboundEncrChoice = getFieldValue("manual.inboundEncryptionAlgorithm");
			// In multi-target mode an empty stored algorithm means the tunnels differ, so 'varies'
			// is inserted and selected. Otherwise the choice whose value matches is selected, and
			// with no match the combo keeps its current selection. The same pattern repeats for
			// each algorithm combo below.
			if (!singleTarget && inboundEncrChoice.length() == 0) {
				manualEncrCombo[IN].insertItemAt(variesEncrChoice,0);
				manualEncrCombo[IN].setSelectedIndex(0);
			}
			else {
				for (int i = 0; i < encrChoices.length; i++) {
					if (encrChoices[i].equalsValue(inboundEncrChoice)) {
						manualEncrCombo[IN].setSelectedItem(encrChoices[i]);
						break;
					}
				}
			}
			manualEncrKeyText[IN] = manualModeContent.addJTextField("VPNManualEncryptionKey",null,250,modeListener,1,true);
			manualEncrKeyText[IN].setText(getFieldValue("manual.inboundEncryptionKey"));
			manualAuthCombo[IN] = manualModeContent.addJComboBox("VPNManualAuthentication",null,authChoices,modeListener,0,false);
			String inboundAuthChoice = getFieldValue("manual.inboundAuthenticationAlgorithm");
			if (!singleTarget && inboundAuthChoice.length() == 0) {
				manualAuthCombo[IN].insertItemAt(variesAuthChoice,0);
				manualAuthCombo[IN].setSelectedIndex(0);
			}
			else { 
				for (int i = 0; i < authChoices.length; i++) {
					if (authChoices[i].equalsValue(inboundAuthChoice)) {
						manualAuthCombo[IN].setSelectedItem(authChoices[i]);
						break;
					}
				}
			}
			manualAuthKeyText[IN] = manualModeContent.addJTextField("VPNManualAuthenticationKey",null,250,modeListener,1,true);
			manualAuthKeyText[IN].setText(getFieldValue("manual.inboundAuthenticationKey"));
		// blank line
		manualModeContent.addBlankLine();
		// out  - pre-configured OUT SPI settings
		manualModeContent.addTextLine("VPNManualOutHdr");
			manualSpiText[OUT] = manualModeContent.addJTextField("VPNManualSpi",null,75,modeListener,0,false);
			manualSpiText[OUT].setDocument(new LongDocument(0xffffffffl,false));
			manualSpiText[OUT].setText(getFieldValue("manual.outboundSpi"));
			manualModeContent.addJLabel("VPNManualSpiPostfix",null,100,1,true);
			manualEncrCombo[OUT] = manualModeContent.addJComboBox("VPNManualEncryption",null,encrChoices,modeListener,0,false);
			String outboundEncrChoice = getFieldValue("manual.outboundEncryptionAlgorithm");
			if (!singleTarget && outboundEncrChoice.length() == 0) {
				manualEncrCombo[OUT].insertItemAt(variesEncrChoice,0);
				manualEncrCombo[OUT].setSelectedIndex(0);
			}
			else {
				for (int i = 0; i < encrChoices.length; i++) {
					if (encrChoices[i].equalsValue(outboundEncrChoice)) {
						manualEncrCombo[OUT].setSelectedItem(encrChoices[i]);
						break;
					}
				}
			}
			manualEncrKeyText[OUT] = manualModeContent.addJTextField("VPNManualEncryptionKey",null,250,modeListener,1,true);
			manualEncrKeyText[OUT].setText(getFieldValue("manual.outboundEncryptionKey"));
			manualAuthCombo[OUT] = manualModeContent.addJComboBox("VPNManualAuthentication",null,authChoices,modeListener,0,false);
			String outboundAuthChoice = getFieldValue("manual.outboundAuthenticationAlgorithm");
			if (!singleTarget && outboundAuthChoice.length() == 0) {
				manualAuthCombo[OUT].insertItemAt(variesAuthChoice,0);
				manualAuthCombo[OUT].setSelectedIndex(0);
			}
			else {
				for (int i = 0; i < authChoices.length; i++) {
					if (authChoices[i].equalsValue(outboundAuthChoice)) {
						manualAuthCombo[OUT].setSelectedItem(authChoices[i]);
						break;
					}
				}
			}
			manualAuthKeyText[OUT] = manualModeContent.addJTextField("VPNManualAuthenticationKey",null,250,modeListener,1,true);
			manualAuthKeyText[OUT].setText(getFieldValue("manual.outboundAuthenticationKey"));

		manualModeContent.addVGlue();	// add vertical glue to manual mode tab content

		// ---
		// Create the 'ISAKMP' mode component container:
		//
		isakmpModeContent = new GridContentPanel(1);

		// add preshared key field
		isakmpPresharedKeyText = isakmpModeContent.addJTextField("VPNIsakmpPresharedKey",null,250,modeListener);
		isakmpPresharedKeyText.setText(getFieldValue("isakmp.key"));

		// add ISAKMP proposals table
		isakmpModeContent.addTextLine("VPNIsakmpPolicies");

		// The model shares tunnelSettings with the dialog, so table edits and the dialog's
		// getField lookups see the same nodes.
		isakmpPolicyTable = new JTable(new VPNIsakmpTableModel(this,tunnelSettings,tunnelIndex));
		isakmpPolicyTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		JScrollPane policyScroll = new JScrollPane(isakmpPolicyTable);
		policyScroll.setPreferredSize(new Dimension(250,100));
		policyScroll.setBackground(Color.white);
		policyScroll.getViewport().setBackground(Color.white);

		((VPNIsakmpTableModel)isakmpPolicyTable.getModel()).initTableCellEditors(isakmpPolicyTable);

		// scroller panel
		isakmpModeContent.addSubPanel(policyScroll);

		isakmpModeContent.addVGlue();	// add vertical glue to ISAKMP mode tab content

		// ---
		// Create the variesModeContent placeholder container
		//
		variesModeContent = new GridContentPanel(1);

		// add component choices to mode combo 
		modeChoices = new UITextValuePair[] {
								new UITextValuePair("VPNTunnelModeManual",
									new TunnelModeItem("manual",manualModeContent)),
								new UITextValuePair("VPNTunnelModeISAKMP",
									new TunnelModeItem("isakmp",isakmpModeContent)),
														};
		// The 'varies' mode carries an empty mode string and an empty panel, so choosing it shows
		// no security fields and makes doOK skip both security branches.
		variesModeChoice =  new UITextValuePair("varies",new TunnelModeItem("",variesModeContent));
		modeCombo = securityContent.addJComboBox("VPNTunnelMode",null,modeChoices,modeListener);
		
		manualModeContent.addBlankLine();	// add blank line to manual mode tab content

		// select current mode
		String vpnMode = getFieldValue("mode");
		// Multi-target mode with no stored mode shows 'varies'. Otherwise manual is preselected
		// and then replaced by the choice whose mode equals the stored value, so an unknown value
		// falls back to manual.
		if (!singleTarget && vpnMode.length() == 0) {
			modeCombo.insertItemAt(variesModeChoice,0);
			modeCombo.setSelectedIndex(0);
		}
		else {
			modeCombo.setSelectedItem(modeChoices[0]);
			for (int i = 0; i < modeChoices.length; i++) {
				UITextValuePair modeChoice = modeChoices[i];
				TunnelModeItem modeItem = (TunnelModeItem)modeChoice.getValue();
				if (modeItem.getMode().equals(vpnMode)) {
					modeCombo.setSelectedItem(modeChoice);
					break;
				}
			}
		}
		// add mode container to security tab content
		securityContent.addPanel(modeContent);

		// add vertical glue to security tab content
		securityContent.addVGlue();
	}

	/**
	 * This method overrides CommonDialog.loadProfile() to enforce a minimum dialog size.
	 */
	protected void loadProfile(String profileFile)
	{
		super.loadProfile(profileFile);

		// If either dimension is below its minimum, both are set to the minimums; for example, a
		// saved 700 by 500 becomes 625 by 550.
		Dimension pref = getSize();
		if ((pref.width < MIN_VPN_TUNNEL_DLG_WIDTH) || pref.height < MIN_VPN_TUNNEL_DLG_HEIGHT) {
			pref.width = MIN_VPN_TUNNEL_DLG_WIDTH;
			pref.height = MIN_VPN_TUNNEL_DLG_HEIGHT;
			setSize(pref);
		}
	}

	/**
	 * Pairs a stored mode string with the panel shown for that mode; each mode combo entry holds
	 * one as its value.
	 */
	class TunnelModeItem
	{
		protected String mode;
		protected JComponent content;
		public TunnelModeItem(String mode, JComponent content) {
			this.mode = mode;
			this.content = content;
		}
		public String getMode() { return mode; }
		public JComponent getContent() { return content; }
	}

    /**
     * Table model for eight ISAKMP proposals that keeps no data of its own and reads and writes
     * the dialog's tunnel copy directly. Cell (row, col) maps to the field
     * 'isakmp.proposal.<row>.<column key>', and validate and mergeFields walk the same grid.
     */
    static class VPNIsakmpTableModel extends AbstractTableModel
	{
		private final int ENCR_INDEX = 1;
		private final int AUTH_INDEX = 2;
		private final int SA_LIFETIME_INDEX = 3;

		/**
		 * Each row pairs a header resource key with a field-name suffix. The order must match
		 * cellEditors and the index constants; index 3, for example, is saLifetime.
		 */
		private final String columns[][] = new String[][] {
			{ "VPNIsakmpEnabledColumn","enabled" },
			{ "VPNIsakmpEncryptionColumn","encryptionAlgorithm" },
			{ "VPNIsakmpAuthenticationColumn","authenticationAlgorithm" },
			{ "VPNIsakmpSaLifetimeColumn","saLifetime" },
												};

		JComboBox isakmpEncrCombo;
		JComboBox isakmpAuthCombo;
		private TableCellEditor cellEditors[];

		private KvpNode settings;
		private int tunnelIndex;
		private JTable table;

		/**
		 * Owning dialog, which supplies singleTarget, the 'varies' choices, getField and
		 * reportError.
		 */
		private final VPNTunnelDialog dialog;

		public VPNIsakmpTableModel(VPNTunnelDialog dialog, KvpNode settings, int tunnelIndex)
		{
			super();

			this.dialog = dialog;
			isakmpEncrCombo = new JComboBox(dialog.encrChoices);
			isakmpAuthCombo = new JComboBox(dialog.authChoices);
			// One editor per column, in column order: a check box for enabled, combos for the two
			// algorithms and a number-document text field for the lifetime.
			cellEditors = new TableCellEditor[] {
							new DefaultCellEditor(new JCheckBox()),
							new DefaultCellEditor(isakmpEncrCombo),
							new DefaultCellEditor(isakmpAuthCombo),
							new DefaultCellEditor(new JTextField(new LongDocument(0xffffffffl,false),"",10))
							};
			this.settings = settings;
			this.tunnelIndex = tunnelIndex;
		}

		public int getColumnCount() { return columns.length; }
		public String getColumnName(int col) {
			return ConfigResource.getUiRbString(columns[col][0]); 
		}

		public int getRowCount() {
			// Fixed at eight proposals, rows 0 to 7, whether or not their fields exist.
			return 8;
		}

		public Object getValueAt(int row, int col)
		{
			// construct isakmp field path
			String isakmpFieldKey = getIsakmpFieldName(row,col);

			// get the isakmp field in the current tunnel
			KvpField field = settings.getField("vpn",tunnelIndex,isakmpFieldKey,1);
			// A missing field shows as an empty string. The enabled column converts the text to a
			// Boolean, which is true only for 'true' in any case. In multi-target mode an empty
			// value shows as false in that column and as 'varies' in the others.
			if (field != null) {
				String value = field.getStringValue();
				if (columns[col][1].equals("enabled")) {
					if (!dialog.singleTarget && value.length() == 0) 
						return new Boolean(false);
					else
						return new Boolean(value);
				} 
				else {
					if (!dialog.singleTarget && value.length() == 0) 
						return "varies";
					else
						return value;
				}
			}
			else
				return "";
		}

		public void setValueAt(Object value, int row, int col)
		{
			// construct isakmp field path
			String isakmpFieldKey = getIsakmpFieldName(row,col);

			// get the isakmp field in the current tunnel
			KvpField field = settings.getField("vpn",tunnelIndex,isakmpFieldKey,1);
			// Writes only into an existing field. Booleans are stored as 'true' or 'false', combo
			// selections store their pair's value, and a 'varies' pair resets the changed flag as
			// the dialog's combos do. Any other value is stored as a string.
			if (field != null) {
				if (value instanceof Boolean)
					field.setStringValue(((Boolean)value).toString());
				else if (value instanceof UITextValuePair) {
					UITextValuePair selection = (UITextValuePair)value;
					field.setStringValue((String)selection.getValue());
					if (selection == dialog.variesEncrChoice || selection == dialog.variesAuthChoice) {
						field.resetChanged();
					} 
				}
				else
					field.setStringValue((String)value);
			}
		}

		/**
		 * Declaring Boolean for the enabled column lets JTable render that column with check
		 * boxes.
		 */
		public Class getColumnClass(int col) { 
			return (columns[col][1].equals("enabled"))
				? Boolean.class
				: String.class;
		}

		public boolean isCellEditable(int row, int col) { return true; }

		public void initTableCellEditors(JTable table)
		{
			// Assigns editors by column index and keeps the table so validate can select a failing
			// row; until this runs, validate selects nothing.
			TableColumnModel tableColumnModel = table.getColumnModel();

			for (int i = 0; i < columns.length; i++) {
				tableColumnModel.getColumn(i).setCellEditor(cellEditors[i]);
			}
			this.table = table;
		}

		public boolean validate(int currentTabIndex)
		{
			// Stops at the first bad row. A lifetime is checked when a single tunnel is edited or
			// when its field changed; a non-number or any value below MIN_SALIFETIME lands in the
			// catch. For example, '45' in row 2 reports row number 3 with minimum 60 and selects
			// row 2.
			for (int row = 0; row < getRowCount(); row++) {
				// SA Lifetime
				try {
					// getField goes through the dialog, which looks in the same tunnel copy this
					// model holds.
					KvpField saLifetimeField = this.dialog.getField(getIsakmpFieldName(row,SA_LIFETIME_INDEX));
					if (this.dialog.singleTarget || (!this.dialog.singleTarget && saLifetimeField.hasChanged())) {
						if (Long.parseLong((String)getValueAt(row,SA_LIFETIME_INDEX)) < MIN_SALIFETIME) {
							throw new Exception("SA lifetime < 60");
						}
					}
				}
				catch (Exception e) {
					this.dialog.reportError("VPNTunnelIsakmpSaLifetimeError",
								new Serializable[] { 
									new Integer(row+1), 
									new Long(MIN_SALIFETIME) 
									},null,currentTabIndex);	
					if (table != null) table.setRowSelectionInterval(row,row);
					return false;
				}
			}
			return true;
		}

		public void mergeFields(KvpNode sourceSettings, KvpNode targetSettings)
		{
			// Copies every cell's field, 8 rows by 4 columns, from source to target at this
			// tunnel's index.
			for (int row = 0; row < getRowCount(); row++) {
				for (int col = 0; col < getColumnCount(); col++) {
					// merge isakmp setting
					String fieldPath = getIsakmpFieldName(row,col);
					targetSettings.mergeFrom(sourceSettings,"vpn",tunnelIndex,fieldPath,1);
				}
			}
		}

		protected String getIsakmpFieldName(int row, int column)
		{
			// For example, row 5 and column 1 give 'isakmp.proposal.5.encryptionAlgorithm'. Rows
			// are zero-based here, but error messages count from 1.
			StringBuffer sb = new StringBuffer("isakmp.proposal.");
			sb.append(row);
			sb.append(".");
			sb.append(columns[column][1]);
			return sb.toString();
		}
    }
}
