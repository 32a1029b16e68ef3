/*
 * Provides the Swing dialog that edits one VPN tunnel entry of a key-value settings tree, or one
 * entry shared by several targets when singleTarget is false. At construction, initVPNSettings
 * copies the tunnel's subtree into tunnelSettings, and the two layout methods then build a tunnel
 * tab and a security tab whose controls are filled from that copy. Two anonymous listeners write
 * each control change back into the copy, and two inner table models read and write the ISAKMP
 * phase 1 and phase 2 proposal fields in the same copy. doOK validates the controls, reports
 * errors through errorList, and only when none are found merges the chosen fields into
 * settingTree. In multi-target edits an empty stored value means the targets differ; it shows as
 * "varies", and only fields whose changed mark is set are validated.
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
import javax.swing.table.TableColumnModel;

/**
 * This is the GUI for the tunnel configuration page.
 * 
 */
public class VPNTunnelDialog3 extends CommonDialog
{
  /* Constants */  
  
  private static final int MAX_TUNNEL_NAME_LENGTH = 39;
  
  /**
   * loadProfile enlarges the dialog to this minimum whenever either saved dimension is smaller
   * than these values.
   */
  private static final int MIN_VPN_TUNNEL_DLG_WIDTH = 625;
  private static final int MIN_VPN_TUNNEL_DLG_HEIGHT = 550;

  /**
   * Both table models report an SA lifetime below this value, or one that is not a number, as an
   * error for that row.
   */
  private static final long MIN_SALIFETIME  = 60;
  /**
   * doOK reports a manual SPI that is empty or below this value; the SPI text fields themselves
   * are bounded by LongDocument at 0xFFFFFFFF.
   */
  private static final long MIN_SPI         = 257;
  
  /**
   * Caps the identity text document and both domain checks, so an identity longer than 128
   * characters is rejected.
   */
  private static final int MAX_VPN_FQDN_LENGTH = 128;
  
  /**
   * These fixed values are stored in localPeerId for the two non-custom identity choices; any
   * other stored value is treated as a custom identity.
   */
  private static final String INTERFACE_IP_IDENTITY = "Interface-Address";
  private static final String X509_IP_IDENTITY      = "Certificate-DN";
  
  // UI Tab Indexes
  private static final int TUNNEL_TAB_INDEX   = 0;
  /**
   * Tab indexes match the order of addTab in setupVPNLayout; reportError and showErrors use them
   * to bring the failing tab forward.
   */
  private static final int SECURITY_TAB_INDEX = 1;

  // Tunnel Flags Field
  private static final int VPN_TUNNEL_FLAG_HOST_MODE          = 1;
  /**
   * Set by the discard check box; together with the host mode bit it also enables the local
   * address fields.
   */
  private static final int VPN_TUNNEL_FLAG_HOST_MODE_SECURITY = 2;
  /**
   * Set by the negotiate check box in the tunnel listener.
   */
  private static final int VPN_TUNNEL_FLAG_AUTO_START         = 4;
  /**
   * Set when the connection mode combo is on anything other than MainConnModePair; cleared for
   * main mode.
   */
  private static final int VPN_TUNNEL_FLAG_AGGRESSIVE_MODE    = 8;
  /**
   * Set and cleared by the PFS check box through flagsKvpField.
   */
  private static final int VPN_TUNNEL_FLAG_PFS_ENABLE         = 0x10;
  private static final int VPN_TUNNEL_FLAG_ANTI_REPLAY        = 0x20;
  
  // ISAKMP Flags Field
  private static final int VPN_ISAKMP_FLAGS_NATT_ENABLE    = 1 << 0;
  private static final int VPN_ISAKMP_FLAGS_CLIENT_ENABLE  = 1 << 1;
  private static final int VPN_ISAKMP_FLAGS_SERVER_ENABLE  = 1 << 2;
  private static final int VPN_ISAKMP_FLAGS_DPD_ENABLE     = 1 << 3;

  /* ISAKMP Connection Modes */
  private static UITextValuePair MainConnModePair = new UITextValuePair("VPNConnModeMain", "Main");
  
  /* Variables */
  KvpNode settingTree;
  /**
   * Working copy of this one tunnel; every listener and both table models write here, and
   * settingTree is written only in doOK after validation passes.
   */
  KvpNode tunnelSettings;
  
  /**
   * Index of the tunnel under settingName; every field lookup in this class pairs it with
   * settingName.
   */
  int tunnelIndex;
  /**
   * When false, an empty stored value stands for values that differ between targets, and
   * validation only checks fields whose changed mark is set.
   */
  boolean singleTarget;
  /**
   * Listener shared by every control on the tunnel tab; it dispatches on which component fired.
   */
  private ControlChangeAdapter tunnelListener;
  /**
   * Listener shared by the mode combo and every manual and ISAKMP control on the security tab.
   */
  private ControlChangeAdapter modeListener;
    
  /* Dialog Panels */
  GridContentPanel content;
  /**
   * Holds whichever mode panel is selected; the mode listener empties it and adds the chosen
   * item's content.
   */
  GridContentPanel modeContent;
  GridContentPanel manualModeContent;
  GridContentPanel isakmpModeContent;
  /**
   * Empty panel shown while the "varies" mode entry is selected.
   */
  GridContentPanel variesModeContent;  // displayed on "varies" selection
  /**
   * Kept so the identity combo handler can show or hide the custom identity text field.
   */
  GridContentPanel tunnelPanel;
  /**
   * Visible only in subnet mode; internalIntfPanel is its opposite, and the local endpoint handler
   * swaps them.
   */
  GridContentPanel subnetPanel;
  GridContentPanel internalIntfPanel;
  
  /* Dialog Fields */
  private JTabbedPane tabPane;

  // Tunnel Tab
  private JTextField nameText;
  private JTextField endpointText;
  private JTextField remoteAddrText;
  private JTextField remoteSubnetText;
  private JTextField localAddrText;
  private JTextField hostAddrText;
  private JTextField localSubnetText;
  /**
   * Offers mobile0, eth0 and wln0; the selected value is written to interfaceName.
   */
  private JComboBox intfCombo;
  private JComboBox localEndpointCombo;
  /**
   * Mirrors the auto-start bit of the tunnel flags.
   */
  private JCheckBox negotiateTunnel;

  /**
   * Chooses between a custom identity and the two fixed identity values; only the custom choice
   * shows identityText_UIC.
   */
  private JComboBox identityCombo_UIC;
  private JTextField identityText_UIC;
  /**
   * Its value tracks the custom identity text, so reselecting the custom entry keeps what was
   * typed.
   */
  private UITextValuePair customIdentityChoice;
  private UITextValuePair interfaceIdentityChoice;
  private UITextValuePair x509IdentityChoice;
  private Object[] identityChoices;
  /**
   * The localPeerId field of tunnelSettings; initVPNSettings creates it when absent, so it is not
   * null once construction finishes.
   */
  private KvpField identityKvpField;
  /**
   * Edits the isakmp.peerId field through the mode listener.
   */
  private JTextField isakmpAddrText;  
  
  /**
   * True when the host mode bit of the flags is clear; it decides which local panel is visible and
   * whether doOK validates and merges hostAddress.
   */
  private boolean isSubnet;

  /**
   * Mirrors the host-mode-security bit; when checked it enables the local address fields even in
   * internal interface mode.
   */
  private JCheckBox discardPacketsUI;
  /**
   * Tunnel flags field of tunnelSettings; the connection mode and PFS handlers read and write it
   * directly instead of going through setFieldValue.
   */
  private KvpField flagsKvpField;
  
  private JCheckBox enablePFS_UIC;
  private JCheckBox enableNAT_UIC;
  /**
   * Its document is an IntegerDocument built with 0xff, and its text goes to
   * isakmp.nattKAInterval.
   */
  private JTextField natKAIntervalText;

  // general modes
  private JComboBox modeCombo;
  
  // manual security indexes
  private static final int IN = 0;
  /**
   * IN and OUT index the five manual arrays below: slot 0 holds the inbound controls and slot 1
   * the outbound ones.
   */
  private static final int OUT = 1;
  
  // manual mode UI
  private JTextField[] manualSpiText = new JTextField[2];
  /**
   * Encryption choice per direction; its value decides the key length isValidEncryptionKey
   * expects.
   */
  private JComboBox[] manualEncrCombo = new JComboBox[2];
  private JTextField[] manualEncrKeyText = new JTextField[2];
  /**
   * Authentication choice per direction; its value decides the key length isValidAuthenticationKey
   * expects.
   */
  private JComboBox[] manualAuthCombo = new JComboBox[2];
  private JTextField[] manualAuthKeyText = new JTextField[2];
  
  // isakmp mode UI
  private JTextField isakmpPresharedKeyText;
  /**
   * Phase 1 proposals, 2 rows, backed by VPNIsakmpPhase1TableModel; isakmpPolicyTable2 holds the 8
   * phase 2 rows.
   */
  private JTable isakmpPolicyTable1;
  private JTable isakmpPolicyTable2;
  private JComboBox connectionModeCombo;
  /**
   * Read only to pick the initial Diffie-Hellman selection; later changes go through
   * setFieldValue.
   */
  private KvpField diffieKvpField;
  private JComboBox diffieModeCombo;
  
  /**
   * Inserted at index 0 of the mode combo only in multi-target edits whose stored mode is empty.
   */
  private UITextValuePair variesModeChoice;  
  private UITextValuePair[] modeChoices;
  
  /**
   * Its value is an empty string and its key length 0; selecting it writes the empty value and
   * then clears the field's changed mark.
   */
  private UITextValuePair variesEncrChoice;  
  private UITextValuePair[] encrChoices;
  private UITextValuePair[] phase1EncrChoices;
  
  private UITextValuePair variesAuthChoice;  
  private UITextValuePair[] authChoices;
  
  /**
   * Choices for the phase 1 authentication method column: shared key, DSS or RSA.
   */
  private UITextValuePair[] authenticationChoices;
  /**
   * Shared by diffieModeCombo and the phase 1 table's Diffie-Hellman column; values are the group
   * numbers as strings.
   */
  private UITextValuePair[] diffieChoices;
  private UITextValuePair[] phase1AuthChoices;
  
  private UITextValuePair[] intfChoices;
  private UITextValuePair[] localEndpointChoices;
  private UITextValuePair[] connectionModeChoices;
  private UITextValuePair[] diffieModeChoices;
  
  /**
   * Created by the first clearErrors; reportError and showErrors rely on doOK calling clearErrors
   * first.
   */
  private ArrayList errorList = null;
  /**
   * Tab to bring forward when errors are shown; -1 after clearErrors until an error names a tab.
   */
  private int errorTabIndex = TUNNEL_TAB_INDEX;
  /**
   * First component named by an error; it receives focus when errors are shown.
   */
  private JComponent errorComponent = null;
  /**
   * May be null; when it holds a value, that value forms the local part of the default custom
   * identity.
   */
  private KvpField macAddressKvpField;
  /**
   * Name of the top-level node that holds the tunnel list; every path in this class starts with
   * it.
   */
  private String settingName;
  
  
  /**
   * Creates a new VPNTunnelDialog3, owned either by
   * a Dialog or by a Frame.
   * 
   * @param owner The Window from which the dialog is
   *              displayed.
   * @param title The title of the dialog.
   * @param settingTree The complete setting tree. 
   * @param macAddressKvpField The KvpField containing MAC address.
   * @param tunnelIndex The current tunnel index.
   * @param singleTarget True if only one tunnel, else false.
   * @param tunnelNodeName The name of the setting.
   * 
   * @return A new VPNTunnelDialog3.
   */
  public static VPNTunnelDialog3 create(Window owner, String title, KvpNode settingTree,
      KvpField macAddressKvpField, int tunnelIndex, boolean singleTarget, String tunnelNodeName)
  {
    // Any owner that is not a Dialog is cast to Frame, so the owner must be one of the two;
    // another Window subtype fails the cast.
    if (owner instanceof Dialog)
      return new VPNTunnelDialog3((Dialog)owner, title, settingTree, macAddressKvpField,
          tunnelIndex, singleTarget, tunnelNodeName);
    else
      return new VPNTunnelDialog3((Frame)owner, title, settingTree, macAddressKvpField,
          tunnelIndex, singleTarget, tunnelNodeName);
  }
  
  /**
   * Creates a new VPNTunnelDialog window.
   * 
   * @param owner The Dialog from which the dialog is displayed.
   * @param settingTree The complete setting tree.
   * @param macAddressKvpField The KvpField containing the MAC address.
   * @param tunnelIndex The current tunnel index.
   * @param singleTarget True if only one tunnel, else false.
   * @param settingName The name of the setting.
   */
  public VPNTunnelDialog3(Dialog owner, String title, KvpNode settingTree, KvpField macAddressKvpField,
      int tunnelIndex, boolean singleTarget, String settingName)
  {
    // settingName must be set before initVPNSettings, which builds every path from it, and the
    // settings must be read before setupVPNLayout fills the controls from them.
    super(owner, title);
    // Stored before initVPNSettings and layout so the identity handler can build its default from
    // it.
    this.macAddressKvpField = macAddressKvpField;
    this.settingName = settingName;
    initVPNSettings(settingTree, tunnelIndex, singleTarget);
    setupVPNLayout();
  }
  
  /**
   * Creates a new VPNTunnelDialog window.
   * 
   * @param owner The Frame from which the dialog is displayed.
   * @param settingTree The complete setting tree.
   * @param macAddressKvpField The KvpField containing the MAC address.
   * @param tunnelIndex The current tunnel index.
   * @param singleTarget True if only one tunnel, else false.
   * @param settingName The name of the setting.
   */
  public VPNTunnelDialog3(Frame owner, String title, KvpNode settingTree, KvpField macAddressKvpField,
      int tunnelIndex, boolean singleTarget, String settingName)
  {
    // Same order as the Dialog constructor: settingName first, then the working copy, then the
    // layout that reads it.
    super(owner, title);
    this.macAddressKvpField = macAddressKvpField;
    this.settingName = settingName;
    initVPNSettings(settingTree, tunnelIndex, singleTarget);
    setupVPNLayout();
  }
  
  /**
   * Return the settings name.
   * @return the settings name
   */
  public String getSettingName() {
    // Returns the name used for all field paths.
    return this.settingName;
  }
  
  /**
   * Set the settings name
   * @param p_settingName the settings name
   */
  public void setSettingName(String p_settingName) {
    // Changing the name after construction does not rebuild tunnelSettings, and both table models
    // keep the name they were given when built.
    this.settingName = p_settingName;
  }
  
  /**
   * Initializes the variables controlling the state of the dialog.
   * 
   * @param settingTree The complete setting tree.
   * @param tunnelIndex The current tunnel index.
   * @param singleTarget True if only one tunnel, else false.
   */
  public void initVPNSettings(KvpNode settingTree, int tunnelIndex,
      boolean singleTarget)
  {
    // Layout and doOK read these three values, so this must run before setupVPNLayout.
    this.settingTree = settingTree;
    this.tunnelIndex = tunnelIndex;
    this.singleTarget = singleTarget;
    
    // copy tunnel settings to a temporary node
    tunnelSettings = new KvpNode();
    // Copies only the path settingName[tunnelIndex] into a fresh node, so edits made in the dialog
    // never touch settingTree until doOK merges them.
    tunnelSettings.mergeChildFrom(settingTree, new String[] { this.settingName},
        new int[] { tunnelIndex }, true);
    
    identityKvpField = tunnelSettings.getField(this.settingName, tunnelIndex, "localPeerId",
        1);

    // initialize the identity settings
    if (identityKvpField == null) {
      // Without this, a tunnel with no localPeerId would have no field for the identity controls
      // to write to. It goes under the tunnel, where doOK merges it from.
      identityKvpField = tunnelSettings.mergeChild(new String[] { this.settingName, "localPeerId" },
          new int[] { tunnelIndex, 1 }, new KvpNode("localPeerId"), true);
      // An empty value makes the custom identity choice start empty, which lets the identity combo
      // handler fill in a default when it is chosen.
      identityKvpField.setStringValue("");
    }
      
    // get the flags field
    flagsKvpField = tunnelSettings.getField(this.settingName, tunnelIndex, "flags",
        1);
  }
  
  /**
   * Returns true if the argument string is a valid domain name.
   * 
   * @param domainName Domain name.
   * @return True if domain name is valid; false if not.
   */
  private boolean isValidDomainName(String domainName) {
    // Validation
    if ( domainName.length() == 0 || domainName.length() > MAX_VPN_FQDN_LENGTH ||
         domainName.startsWith(".") || domainName.endsWith(".") ||
         domainName.indexOf("..") >= 0 )
      return false;
    
    // split on "."
    String[] valueList = domainName.split("[.]");
    
    // validate each series of chars between "."
    for (int i = 0; i < valueList.length; i++) {
      // Each label must start with a letter, followed by at most 62 letters or digits;
      // "vpn.example" passes while "my-host.example" and "1vpn.example" fail. The checks above
      // rule out empty labels before the split, and the length limit is MAX_VPN_FQDN_LENGTH.
      if ( valueList[i].matches("^[a-zA-Z][a-zA-Z0-9]{0,62}$") == false )
        return false;
    }
    
    // Every label matched, so the whole name is accepted.
    return true;
  }
  
  /**
   * Returns true if the argument string is a valid user domain name.
   * 
   * @param userDomainName User domain name.
   * @return True if user domain name is valid; false if not.
   */
  private boolean isValidUserDomainName(String userDomainName) {
    // Only the first dot and the first "@" are located; a second "@" stays in the domain part and
    // fails the label pattern there.
    int dotIndex = userDomainName.indexOf(".");
    int atIndex = userDomainName.indexOf("@");
    
    // Validation
    if ( userDomainName.length() < 3 || userDomainName.length() > MAX_VPN_FQDN_LENGTH ||
         atIndex < 1 || (dotIndex >= 0 && dotIndex < atIndex) )
      return false;
    
    // validate that there is a valid domain name to the right of "@"
    return isValidDomainName(userDomainName.substring(atIndex+1));
  }
  
  /**
   * Validates every control in a fixed order, collects all errors, shows them and returns if there
   * are any; otherwise merges the relevant fields of tunnelSettings into settingTree and calls
   * accept.
   */
  public void doOK()
  {
    // Must come first, because reportError adds to errorList and relies on the tab and component
    // markers being reset.
    clearErrors();
    String identity;
    // The "varies" entry carries the mode "", so neither the manual nor the ISAKMP branch below
    // validates or merges anything for it.
    String mode = ((TunnelModeItem)((UITextValuePair)modeCombo.getSelectedItem()).getValue()).getMode();
    // Both models are read up front because the ISAKMP branches of validation and merging each use
    // them.
    VPNIsakmpPhase1TableModel phase1Model = (VPNIsakmpPhase1TableModel)isakmpPolicyTable1.getModel();
    VPNIsakmpPhase2TableModel phase2Model = (VPNIsakmpPhase2TableModel)isakmpPolicyTable2.getModel();
    
    // Tunnel UI
    // Validate:
    //   Name
    //   Remote Endpoint
    //   Local Internal Address
    //   Local Network
    //   Remote Network
    
    if (singleTarget && nameText.getText().length() == 0)
      reportError("VPNTunnelNameError", nameText, TUNNEL_TAB_INDEX);

    // In a multi-target edit an unchanged endpoint is skipped; getField never returns null, so
    // hasChanged can be called even when the field is absent.
    if (singleTarget ||
        !singleTarget &&
        getField("remoteVpnAddress").hasChanged()) {
      if (!ValidationHelper.isValidIPAddress(endpointText.getText(), false))
        reportError("VPNTunnelEndpointError", endpointText, TUNNEL_TAB_INDEX);
    }

    // host address only applies to the internal interface endpoint
    if ( !isSubnet &&
         (singleTarget ||
          (!singleTarget && getField("hostAddress").hasChanged())) ) {
      // Checked only in internal interface mode, matching the merge below that copies hostAddress
      // only when isSubnet is false.
      if (!ValidationHelper.isValidIPAddress(hostAddrText.getText(), false))
        reportError("VPNTunnelHostAddrError", hostAddrText, TUNNEL_TAB_INDEX);
    }
    
    if ( singleTarget ||
         (!singleTarget && getField("localTunnelledAddresses").hasChanged()) ) {
      // Address and mask are validated together because both are stored in the single
      // localTunnelledAddresses string.
      if (!ValidationHelper.isValidIPAddress(localAddrText.getText(), false))
        reportError("VPNTunnelLocalAddrError", localAddrText, TUNNEL_TAB_INDEX);
      if (!ValidationHelper.isValidNetworkAddress(localSubnetText.getText()))
        reportError("VPNTunnelLocalSubnetError", localSubnetText, TUNNEL_TAB_INDEX);
    }
    
    if ( singleTarget ||
         (!singleTarget && getField("remoteTunnelledAddresses").hasChanged()) ) {
      // Same pairing as the local addresses, for the remoteTunnelledAddresses string.
      if (!ValidationHelper.isValidIPAddress(remoteAddrText.getText(), false))
        reportError("VPNTunnelRemoteAddrError", remoteAddrText, TUNNEL_TAB_INDEX);
      if (!ValidationHelper.isValidNetworkAddress(remoteSubnetText.getText()))
        reportError("VPNTunnelRemoteSubnetError", remoteSubnetText, TUNNEL_TAB_INDEX);
    }

    // Validate security data for the "manual" mode
    
    if ("manual".equals(mode)) {
      // incoming security
      if ( singleTarget ||
           (!singleTarget && getField("manual.inboundSpi").hasChanged()) ) {
        // Short-circuit keeps parseLong off empty text; "256" is reported with MIN_SPI as the
        // message argument, while "257" passes.
        if (manualSpiText[IN].getText().length() == 0 ||
            Long.parseLong(manualSpiText[IN].getText()) < MIN_SPI)
          reportError("VPNTunnelIncomingSpiError", new Serializable[] { new Long(MIN_SPI) }, manualSpiText[IN], SECURITY_TAB_INDEX);
      }
      
      // A change to either the key or the algorithm triggers the check, since a new algorithm can
      // change the required key length; the "varies" choice has value "" and isValidEncryptionKey
      // accepts any key for it.
      if ((singleTarget || getField("manual.inboundEncryptionKey").hasChanged() || getField("manual.inboundEncryptionAlgorithm").hasChanged())
          && !isValidEncryptionKey((String)((UITextValuePair)manualEncrCombo[IN].getSelectedItem()).getValue(),
          manualEncrKeyText[IN].getText()))
        reportError("VPNTunnelIncomingEncryptError", manualEncrKeyText[IN], SECURITY_TAB_INDEX);
      
      // Same rule as the inbound encryption key, using the authentication algorithm and key.
      if ((singleTarget || getField("manual.inboundAuthenticationKey").hasChanged() || getField("manual.inboundAuthenticationAlgorithm").hasChanged())
          && !isValidAuthenticationKey((String)((UITextValuePair)manualAuthCombo[IN].getSelectedItem()).getValue(),
          manualAuthKeyText[IN].getText()))
        reportError("VPNTunnelIncomingAuthError", manualAuthKeyText[IN], SECURITY_TAB_INDEX);

      // outgoing security
      if ( singleTarget ||
       (!singleTarget && getField("manual.outboundSpi").hasChanged()) ) {
        // Outbound SPI follows the same empty-or-below-MIN_SPI rule as the inbound one.
        if (manualSpiText[OUT].getText().length() == 0 ||
            Long.parseLong(manualSpiText[OUT].getText()) < MIN_SPI)
          reportError("VPNTunnelOutgoingSpiError", new Serializable[] { new Long(MIN_SPI) }, manualSpiText[OUT], SECURITY_TAB_INDEX);
      }

     // Outbound encryption key is checked whenever its key or algorithm changed, or always for a
     // single target.
     if ((singleTarget || getField("manual.outboundEncryptionKey").hasChanged() || getField("manual.outboundEncryptionAlgorithm").hasChanged())
         && !isValidEncryptionKey((String)((UITextValuePair)manualEncrCombo[OUT].getSelectedItem()).getValue(),
         manualEncrKeyText[OUT].getText()))
       reportError("VPNTunnelOutgoingEncryptError", manualEncrKeyText[OUT], SECURITY_TAB_INDEX);

     // Outbound authentication key is checked under the same condition as the outbound encryption
     // key.
     if ((singleTarget || getField("manual.outboundAuthenticationKey").hasChanged() || getField("manual.outboundAuthenticationAlgorithm").hasChanged())
         && !isValidAuthenticationKey((String)((UITextValuePair)manualAuthCombo[OUT].getSelectedItem()).getValue(),
         manualAuthKeyText[OUT].getText()))
       reportError("VPNTunnelOutgoingAuthError", manualAuthKeyText[OUT], SECURITY_TAB_INDEX);
    }
    else if ("isakmp".equals(mode)) {
      // Results are ignored here because each model reports through reportError; each stops at its
      // first bad row, so at most one lifetime error per table is added.
      phase1Model.validate(SECURITY_TAB_INDEX);
      phase2Model.validate(SECURITY_TAB_INDEX);
    }

    // Compared by reference, since the combo holds the same UITextValuePair objects built in
    // setupTunnelLayout.
    if ( (UITextValuePair)identityCombo_UIC.getSelectedItem() == customIdentityChoice ) {
      // Surrounding whitespace is ignored for the check but is not removed from the stored value.
      identity = identityText_UIC.getText().trim();
      
      if ( identity.length() == 0 ||
           (!ValidationHelper.isValidIPAddress(identity, false) && 
            !isValidDomainName(identity) && 
            !isValidUserDomainName(identity)) ) {
        // No component is passed, so this error does not become errorComponent; focus is requested
        // directly on the next line instead.
        reportError("VPNIdentityError", null, null, TUNNEL_TAB_INDEX);
        identityText_UIC.requestFocus();
      }
    }
        
    // When errors were found the dialog stays open and nothing is merged, so settingTree keeps its
    // previous values.
    if (showErrors())
      return;
    
    // Only the fields named below are copied back; the merges are guarded only by the mode, so
    // validated and unvalidated fields alike are written.
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "flags", 1);

    // hostAddress is merged only in internal interface mode, matching its validation above.
    if (!isSubnet)
      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "hostAddress", 1);
    
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "remoteVpnAddress", 1);
    
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "localTunnelledAddresses", 1);
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "remoteTunnelledAddresses", 1);
    
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "name", 1);
    
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "interfaceName", 1);
    
    // initVPNSettings created this field when the tunnel had none, so the identity is always
    // present to merge.
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "localPeerId", 1);
    
    // Mode-specific fields follow; only the set for the selected mode is merged, and fields of the
    // other mode in settingTree are left as they were.
    settingTree.mergeFrom(tunnelSettings, this.settingName,
        tunnelIndex, "mode", 1);

    // "manual" settings
    if ("manual".equals(mode)) {
      // incoming
      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.inboundSpi", 1);

      // Each manual field is merged separately, inbound first and then outbound, under the same
      // tunnel path.
      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.inboundEncryptionAlgorithm", 1);
      
      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.inboundEncryptionKey", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.inboundAuthenticationAlgorithm", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.inboundAuthenticationKey", 1);

      // outgoing
      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.outboundSpi", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.outboundEncryptionAlgorithm", 1);
      
      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.outboundEncryptionKey", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.outboundAuthenticationAlgorithm", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "manual.outboundAuthenticationKey", 1);
    }
    // "isakmp" settings
    else if ("isakmp".equals(mode)) {
      // ISAKMP scalar fields are merged here; the proposal rows are merged by the table models
      // below.
      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "isakmp.key", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "isakmp.peerId", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "isakmp.diffieHellmanGroupPhase2", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "isakmp.flags", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "isakmp.nattPort", 1);

      settingTree.mergeFrom(tunnelSettings, this.settingName,
          tunnelIndex, "isakmp.nattKAInterval", 1);

      // Both models merge every column of every row, plus the hidden encryptionKeyLength field of
      // each row.
      phase1Model.mergeFields(tunnelSettings, settingTree);
      phase2Model.mergeFields(tunnelSettings, settingTree);
    }
    
    // Reached only when no error was reported.
    accept();
  }
  
  /**
   * -1 lets the first error that names a tab set errorTabIndex.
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
   * Convenience overload for messages without arguments.
   */
  protected void reportError(String rbName, JComponent errorComp, int errorTabIndex) {
    reportError(rbName, null, errorComp, errorTabIndex);
  }
  
  /**
   * Each call adds one ValidationError, so several errors can be shown together.
   */
  protected void reportError(String rbName, Serializable[] args, JComponent errorComp, int errorTabIndex) {
    errorList.add(new ValidationError(rbName, args));
    
    // The first error that names a tab sets it, even when it has no component.
    if ( (this.errorTabIndex < 0) && errorTabIndex >= 0 )
      this.errorTabIndex = errorTabIndex;
    
    // The first error with a component overrides the tab with that component's tab, so the focused
    // field is on the visible tab; e.g. an SPI error (security tab) reported after a name error
    // (tunnel tab) does not move the tab, because the name error already set the component.
    if ( this.errorComponent == null && errorComp != null ) {
      this.errorComponent = errorComp;
      if ( errorTabIndex >= 0 )
        this.errorTabIndex = errorTabIndex;
    }
  }
  
  /**
   * Returns true when anything was reported, which makes doOK return before merging.
   */
  protected boolean showErrors() {
    if (!errorList.isEmpty()) {
      // Shows all collected errors under a single heading, then brings forward the tab and
      // component recorded by reportError.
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
   * A value starting with 0x or 0X must be exactly 2*size hex digits after the prefix; any other
   * value must be exactly size characters. For size 8, "0x" plus 16 hex digits (18 characters) or
   * any 8-character string passes.
   */
  protected boolean isValidKey(String value, int size) {
    if ( value.startsWith("0x") || value.startsWith("0X")) {
      return ( (value.length() == ((2*size) + 2)) &&
               value.matches("^0[xX][a-fA-F0-9]+$") );
    } else {
      // Non-hex keys are checked for length only.
      return ( value.length() == size );
    }
  }
  
  /**
   * DES needs 8 bytes, 3DES 24, and AES any of 16, 24 or 32; the manual combos store only "AES",
   * so any of the three AES lengths is accepted whichever AES entry was chosen.
   */
  protected boolean isValidEncryptionKey(String encryptionType, String encryptionKey) {
    if (encryptionType.equals("DES"))
      return isValidKey(encryptionKey, 8);
    else if (encryptionType.equals("3DES"))
      return isValidKey(encryptionKey, 24);      
    else if (encryptionType.equals("AES"))
      return ( isValidKey(encryptionKey, 16) ||
               isValidKey(encryptionKey, 24) ||
               isValidKey(encryptionKey, 32) );
    
    // "none", the empty "varies" value and any unknown algorithm accept any key.
    return true;
  }
  
  /**
   * MD5 needs 16 bytes and SHA1 20, in either plain or 0x-hex form.
   */
  protected boolean isValidAuthenticationKey(String authenticationType, String authenticationKey) {
    if (authenticationType.equals("MD5"))
      return isValidKey(authenticationKey, 16);
    else if (authenticationType.equals("SHA1"))
      return isValidKey(authenticationKey, 20);
    
    // "none" and the "varies" value accept any key.
    return true;
  }

  /**
   * Never returns null: a missing field yields a fresh KvpNode that is not attached to
   * tunnelSettings, so calls made on it do not change the tree.
   */
  protected KvpField getField(String fieldName) {
    KvpField field = tunnelSettings.getField(this.settingName, tunnelIndex, fieldName,
        1);
    if (field == null)
      field = new KvpNode(fieldName);
    
    return field;
  }

  /**
   * Returns "" both for a missing field and for a multi-target field whose values differ.
   */
  protected String getFieldValue(String fieldName) {
    String value = "";
    KvpField field = tunnelSettings.getField(this.settingName, tunnelIndex, fieldName,
        1);

    if (field != null)
      value = field.getStringValue();
    
    return value;
  }
  
  /**
   * Writes only to an existing field and never creates one, so a value for a missing field is
   * dropped; null is stored as "".
   */
  protected void setFieldValue(String fieldName, String value) {
    if (fieldName == null)
      return;
    
    if (value == null)
      value = "";
    
    KvpField field = tunnelSettings.getField(this.settingName, tunnelIndex, fieldName,
        1);

    if (field != null)
      field.setStringValue(value);
  }

  protected void parseTunnelAddr(String tunnelAddr, StringBuilder addr, StringBuilder subnet) {
    // "ipv4subnet 192.168.20.3 - 255.255.255.255"
    
    StringTokenizer tokenizer = new StringTokenizer(tunnelAddr, " -");
    int index = 0;
    
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      
      // token index 1 will hold the IP address
      if (index == 1)
        addr.append(token);
      // token index 2 will hold the subnet mask
      else if (index == 2)
        subnet.append(token);
      index++;
    }
  }
  
  protected String tunnelAddrToString(String addr, String netmask) {
    return new StringBuilder("ipv4subnet").append(" ").append(addr)
        .append(" - ").append(netmask).toString();
  }
  
  /**
   * Builds both tabs, then the OK and Cancel buttons; the tunnel tab must be built first because
   * the final focus request targets endpointText.
   */
  protected void setupVPNLayout()
  {
    JScrollPane tunnelScroll;
    GridContentPanel securityPanel;
    
    tunnelPanel = new GridContentPanel(1);
    tunnelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setupTunnelLayout(tunnelPanel);
    tunnelScroll = new JScrollPane(tunnelPanel);
    // A transparent scroll pane and viewport let the panel's parent background show through.
    tunnelScroll.setOpaque(false);
    tunnelScroll.getViewport().setOpaque(false);

    securityPanel = new GridContentPanel(1);
    securityPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setupSecurityLayout(securityPanel);
    JScrollPane securityScroll = new JScrollPane(securityPanel);
    securityScroll.setOpaque(false);
    securityScroll.getViewport().setOpaque(false);
    
    // Tabs are added in the order the TAB_INDEX constants assume.
    tabPane = new JTabbedPane(); 
    tabPane.addTab(getResource("VPNTunnelTab"), tunnelScroll);
    tabPane.addTab(getResource("VPNSecurityTab"), securityScroll);    

    getActionPane().setLayout(new BorderLayout());    
    getActionPane().add(tabPane, BorderLayout.CENTER);
    
    // An exception from building either action is caught and ignored; any button already added
    // stays.
    try {
      // Setup Ok button as default button
      JButton button = new JButton(new ConfigAction("VPNTunnelOkBtn", this, "doOK"));
      getButtonPane().add(button);
      // As the root pane's default button, OK is triggered by Enter and runs doOK through its
      // ConfigAction.
      getRootPane().setDefaultButton(button);
      
      // Cancel button
      button = new JButton(new ConfigAction("Cancel", this, "cancel"));
      getButtonPane().add(button);
      
    } catch (Exception e) {}
    
    // Opens on the tunnel tab with the remote endpoint field focused.
    tabPane.setSelectedIndex(TUNNEL_TAB_INDEX);
    endpointText.requestFocus();
  }

  protected void setupTunnelLayout(GridContentPanel panel)
  {
    // The listener must exist before any control is created, because each control receives it when
    // added.
    createTunnelListener();

    // Description
    nameText = panel.addJTextField("VPNTunnelDesc", null, 175, tunnelListener);
    // The document is set before the text so the loaded name goes through the CommonDocument built
    // with MAX_TUNNEL_NAME_LENGTH.
    nameText.setDocument(new CommonDocument(MAX_TUNNEL_NAME_LENGTH));
    nameText.setText(getFieldValue("name"));
    
    // Remote Endpoint
    endpointText = panel.addJTextField("VPNTunnelEndpoint", null, 150, tunnelListener);
    // Endpoint text uses a NetworkAddressDocument; its value comes from remoteVpnAddress.
    endpointText.setDocument(new NetworkAddressDocument());
    endpointText.setText(getFieldValue("remoteVpnAddress"));
      
    panel.addBlankLine(); 

    // Local Endpoint (Subnet or Internal Interface) - AddrType and Port
    localEndpointChoices = new UITextValuePair[] {
        new UITextValuePair("VPNTunnelLocalSubnetEndpoint", (byte)0),
        new UITextValuePair("VPNTunnelLocalInternal", (byte)1),     
    };

    // Entry values are bytes 0 (subnet) and 1 (internal interface), matching the host mode bit of
    // the flags.
    localEndpointCombo = panel.addJComboBox("VPNLocalEndpoint", null, localEndpointChoices, tunnelListener, 0, true);

    // The flags field must parse as a byte (-128..127). Only bit 0 (host mode) is kept, giving 0
    // for subnet or 1 for internal interface, which matches the combo values below. Flags that
    // differ between the targets of a multi-target edit are empty. They show as 0 and leave the
    // combo on its first entry, as selecting it would store 0 in the flags of every target.
    String flags = getFieldValue("flags");
    boolean flagsVary = flags.length() == 0;
    if (flagsVary)
      flags = "0";
    // Example: flags "21" (0x15) gives 21 & 1 = 1, so internal interface mode; later the same
    // string gives 21 & 4 = 4 for negotiate and 21 & 2 = 0 for discard.
    byte value = (byte) (Byte.parseByte(flags) & VPN_TUNNEL_FLAG_HOST_MODE);
    // Subnet mode is the default when the host mode bit is clear.
    isSubnet = true;
    
    if ( value == VPN_TUNNEL_FLAG_HOST_MODE )
      isSubnet = false;
        
    for (int i = 0; !flagsVary && i < localEndpointChoices.length; i++)
      if ( (Byte)localEndpointChoices[i].getValue() == value )
      {
        localEndpointCombo.setSelectedItem(localEndpointChoices[i]);
        break;
      }
    
    // Its value starts as whatever identity is stored, so reselecting the custom entry writes that
    // value back.
    customIdentityChoice = new UITextValuePair("VPNCustomIdentity", identityKvpField != null ? identityKvpField.getStringValue() : "");
    interfaceIdentityChoice = new UITextValuePair("VPNInterfaceIPIdentity", INTERFACE_IP_IDENTITY);
    x509IdentityChoice = new UITextValuePair("VPN509IPIdentity", X509_IP_IDENTITY);

    // The array order is the order shown in the identity combo.
    identityChoices = new Object[] {
      customIdentityChoice,
      interfaceIdentityChoice,
      x509IdentityChoice 
    };
    
    // Identity Header
    panel.addBlankLine();
    panel.addTextLine("VPNTunnelIdentityHdr");

    // Two-column panel holding the interface, negotiate and identity controls.
    GridContentPanel textPanel = new GridContentPanel(2);
    
    // Interface and negotiate
    intfChoices = new UITextValuePair[] {
        new UITextValuePair("VPNTunnelMobile0", "mobile0"),
        new UITextValuePair("VPNTunnelEth0", "eth0"),     
        new UITextValuePair("VPNTunnelWln0", "wln0") 
    };

    // The selected value is the interface name string written to interfaceName.
    intfCombo = textPanel.addJComboBox("VPNInterfaceChoices", null,
        intfChoices, tunnelListener, 0, true);

    // Negotiate
    negotiateTunnel = textPanel.addJCheckBox(null, "VPNTunnelNegotiate", tunnelListener, 0, true);
    // Reuses the parsed flags string; with differing flags it is "0", so negotiate starts
    // unchecked.
    value = (byte) ( Byte.parseByte(flags) & VPN_TUNNEL_FLAG_AUTO_START );
    negotiateTunnel.setSelected( value == VPN_TUNNEL_FLAG_AUTO_START );

    // A stored interface not in intfChoices leaves the combo on its first entry without writing
    // the field.
    String intf = getFieldValue("interfaceName");
    
    for (int i = 0; i < intfChoices.length; i++)
      if ( intfChoices[i].equalsValue(intf) )
      {
        intfCombo.setSelectedItem(intfChoices[i]);
        break;
      }

    // The combo is built with the custom choice first; the block below then selects the entry
    // matching the stored identity.
    identityCombo_UIC = textPanel.addJComboBox(null, null, identityChoices, tunnelListener, 0, false);
    identityText_UIC = textPanel.addJTextField("VPNIdentity", null, 250, tunnelListener, 1, true);
    identityText_UIC.setDocument(new CommonDocument(MAX_VPN_FQDN_LENGTH));
    
    // A stored fixed identity hides the text field and clears it; anything else is shown as a
    // custom identity.
    if (identityKvpField != null) {
      if ( identityKvpField.getStringValue().equals(INTERFACE_IP_IDENTITY) ) {
        identityText_UIC.setText("");
        // The text field is hidden for both fixed identities, so only the custom choice shows it.
        panel.setFieldVisible(identityText_UIC, false);
        identityCombo_UIC.setSelectedItem(interfaceIdentityChoice);
      }
      else if ( identityKvpField.getStringValue().equals(X509_IP_IDENTITY) ) {
        identityText_UIC.setText("");
        panel.setFieldVisible(identityText_UIC, false);
        identityCombo_UIC.setSelectedItem(x509IdentityChoice);
      }
      else {
        // Any value other than the two fixed identities, including an empty one, is shown in the
        // text field as custom.
        identityText_UIC.setText(identityKvpField.getStringValue());
        identityCombo_UIC.setSelectedItem(customIdentityChoice);
        identityText_UIC.setEnabled(true);
        panel.setFieldVisible(identityText_UIC, true);
      }
    }
    
    panel.addPanel(textPanel);
    panel.addBlankLine();

    // The same two builders serve the local and then the remote addresses.
    StringBuilder addr = new StringBuilder();
    StringBuilder subnet = new StringBuilder();

    /* Local Tunneled Addresses */
    panel.addTextLine("VPNTunnelLocalAddrHdr");
    
    // Local Subnet UI
    subnetPanel = new GridContentPanel(2);
    subnetPanel.addTextLine("VPNLocalSubTunnel");
    panel.addPanel(subnetPanel);
    // Shown only in subnet mode; internalIntfPanel shows in the opposite mode.
    subnetPanel.setVisible(isSubnet);
    
    // Local Internal UI
    internalIntfPanel = new GridContentPanel(2);
    hostAddrText = internalIntfPanel.addJTextField("VPNLocalIntfHost", null, 150, tunnelListener);
    hostAddrText.setDocument(new NetworkAddressDocument());
    // Holds the host address, which only internal interface mode validates and merges.
    hostAddrText.setText(getFieldValue("hostAddress"));
    discardPacketsUI = internalIntfPanel.addJCheckBox(null, "VPNLocalIntfDiscard", tunnelListener, 0, true);
    // Host-mode-security bit: flags "3" gives 3 & 2 = 2, so discard starts checked.
    value = (byte) ( Byte.parseByte(flags) & VPN_TUNNEL_FLAG_HOST_MODE_SECURITY );
    discardPacketsUI.setSelected( value == VPN_TUNNEL_FLAG_HOST_MODE_SECURITY );
    panel.addPanel(internalIntfPanel);
    // Hidden in subnet mode, so its host address and discard controls appear only for the internal
    // interface.
    internalIntfPanel.setVisible(!isSubnet);
    
    // Fills addr and subnet from the stored local tunnel string; a missing field leaves both
    // empty.
    parseTunnelAddr(getFieldValue("localTunnelledAddresses"), addr, subnet);
    
    // Local Subnet
    localAddrText = panel.addJTextField("VPNTunnelLocalAddr", null, 150, tunnelListener);
    localAddrText.setDocument(new NetworkAddressDocument());
    localAddrText.setText(addr.toString());
    // Local address fields are editable in subnet mode, or in internal mode only when discard is
    // checked; the discard handler reapplies the same rule.
    localAddrText.setEnabled(isSubnet || discardPacketsUI.isSelected());
    localSubnetText = panel.addJTextField("VPNTunnelLocalSubnet", null, 150, tunnelListener);
    localSubnetText.setDocument(new NetworkAddressDocument());
    localSubnetText.setText(subnet.toString());
    localSubnetText.setEnabled(isSubnet || discardPacketsUI.isSelected());
    
    /* Remote Tunneled Addresses */
    panel.addBlankLine();
    // Cleared because parseTunnelAddr appends rather than replaces.
    addr.setLength(0);
    subnet.setLength(0);
    
    panel.addTextLine("VPNTunnelRemoteAddrHdr");
    
    // Fills the cleared builders from the stored remote tunnel string.
    parseTunnelAddr(getFieldValue("remoteTunnelledAddresses"), addr, subnet);
    
    // Remote Subnet
    remoteAddrText = panel.addJTextField("VPNTunnelRemoteAddr", null, 150, tunnelListener);
    remoteAddrText.setDocument(new NetworkAddressDocument());
    remoteAddrText.setText(addr.toString());      
    
    remoteSubnetText = panel.addJTextField("VPNTunnelRemoteSubnet", null, 150, tunnelListener);
    remoteSubnetText.setDocument(new NetworkAddressDocument());
    remoteSubnetText.setText(subnet.toString());
    
    // Keep content from being spread out when field vertical is too big
    panel.addVGlue(); 
  }
  
  /**
   * One adapter serves every tunnel-tab control; each branch compares the firing component by
   * reference and writes the new value into tunnelSettings.
   */
  private void createTunnelListener()
  {
    tunnelListener = new ControlChangeAdapter() {
      public void changePerformed(Object component, ActionEvent action, FocusEvent focus) {
        if ( component == nameText ) {
          setFieldValue("name", nameText.getText());
        }
        else if ( component == endpointText ) {
          setFieldValue("remoteVpnAddress", endpointText.getText());
        }
        else if ( component == localAddrText ||
                  component == localSubnetText ) {
          // Either half rebuilds the whole string from both fields' current text, so the stored
          // value always pairs the latest address and mask.
          setFieldValue("localTunnelledAddresses", tunnelAddrToString(localAddrText.getText(), localSubnetText.getText()));
        }
        else if ( component == remoteAddrText ||
                  component == remoteSubnetText ) {
          setFieldValue("remoteTunnelledAddresses", tunnelAddrToString(remoteAddrText.getText(), remoteSubnetText.getText()));
        }
        else if ( component == intfCombo ) {
          // The selected entry's value is the interface name string.
          UITextValuePair choice = (UITextValuePair)intfCombo.getSelectedItem();
          setFieldValue("interfaceName", (String) choice.getValue());
        }
        else if ( component == localEndpointCombo ) {
          // Only the host mode bit is replaced: flags "5" with the internal entry gives (5 & ~1) |
          // 1 = 5, and with the subnet entry gives 4 | 0 = 4.
          UITextValuePair choice = (UITextValuePair)localEndpointCombo.getSelectedItem();
          // get the host mode bit flag; flags that differ between the targets of a multi-target
          // edit are empty and count as 0
          String flagsStr = getFieldValue("flags");
          byte flags = flagsStr.length() == 0 ? 0 : Byte.parseByte(flagsStr);
          flags &= ~VPN_TUNNEL_FLAG_HOST_MODE;
          byte newFlags = (byte)(flags | (Byte) choice.getValue());
          // update the field
          setFieldValue("flags", String.valueOf(newFlags));
          // isSubnet follows the choice, so doOK validates and merges hostAddress according to the
          // latest selection.
          isSubnet = (Byte) choice.getValue() == 0;
          // The panels are checked for null because they do not exist until later in
          // setupTunnelLayout.
          if (subnetPanel != null)
            subnetPanel.setVisible(isSubnet);
          if (internalIntfPanel != null)
            internalIntfPanel.setVisible(!isSubnet);
        }
        else if ( component == negotiateTunnel ) {
          // Only the auto-start bit is replaced: flags "1" with negotiate checked becomes (1 & ~4)
          // | 4 = 5.
          int negotiate = 0;
          
          if (negotiateTunnel.isSelected())
            negotiate = VPN_TUNNEL_FLAG_AUTO_START;
          
          String flagsStr = getFieldValue("flags");
          byte flags = flagsStr.length() == 0 ? 0 : Byte.parseByte(flagsStr);
          flags &= ~VPN_TUNNEL_FLAG_AUTO_START;
          byte newFlags = (byte)(flags | negotiate);
          // update the field
          setFieldValue("flags", String.valueOf(newFlags));
        }
        // Identity event handling  
        else if ( component == identityText_UIC ) {
          // Both the field and the custom choice take the text, so switching away and back keeps
          // it.
          identityKvpField.setStringValue(identityText_UIC.getText());
          customIdentityChoice.setValue(identityText_UIC.getText());
        }
        else if ( component == identityCombo_UIC ) {
          UITextValuePair choice = (UITextValuePair)identityCombo_UIC.getSelectedItem();
          String choiceValue = (String) choice.getValue();      
          
          // A default identity is filled in only when the custom entry is chosen while its value
          // is empty.
          if ( choice == customIdentityChoice && choiceValue.length() == 0 ) {
            String identity = "user@device.example";
            
            if ( macAddressKvpField != null && macAddressKvpField.getStringValue().length() > 0 ) {
              // The capacity is only an initial size; StringBuilder grows as needed.
              StringBuilder identityBdr = new StringBuilder(identity.length()+1);
              identityBdr.append(macAddressKvpField.getStringValue()).append('@');
              identityBdr.append("device.example");
              identity = identityBdr.toString();
            }
            
            identityText_UIC.setText(identity);
            identityKvpField.setStringValue(identity);
            customIdentityChoice.setValue(identity);
          }
          else {
            // Fixed choices store their constant value, and a non-empty custom choice stores its
            // tracked text.
            identityKvpField.setStringValue(choiceValue);
          }
          
          // show custom identity field only for custom identity text
          tunnelPanel.setFieldVisible(identityText_UIC, (choice == customIdentityChoice));
        }
        else if ( component == hostAddrText ) {
          // Writes the host address through setFieldValue; doOK validates it only in internal
          // interface mode.
          setFieldValue("hostAddress", hostAddrText.getText());
        }
        else if ( component == discardPacketsUI ) {
          // Only the host-mode-security bit is replaced: flags "1" with discard checked becomes (1
          // & ~2) | 2 = 3.
          int discard = 0;
          
          if (discardPacketsUI.isSelected())
            discard = VPN_TUNNEL_FLAG_HOST_MODE_SECURITY;
          
          String flagsStr = getFieldValue("flags");
          byte flags = flagsStr.length() == 0 ? 0 : Byte.parseByte(flagsStr);
          flags &= ~VPN_TUNNEL_FLAG_HOST_MODE_SECURITY;
          byte newFlags = (byte)(flags | discard);
          // update the field
          setFieldValue("flags", String.valueOf(newFlags));
          // Reapplies the enable rule used at layout, since checking discard makes the local
          // fields editable in internal mode.
          localAddrText.setEnabled(isSubnet || discardPacketsUI.isSelected());
          localSubnetText.setEnabled(isSubnet || discardPacketsUI.isSelected());
       }
      }
    };
  }
  
  /**
   * The choice arrays must be built before the mode panels and the table models, whose field
   * initializers read encrChoices, authChoices, authenticationChoices and diffieChoices.
   */
  protected void setupSecurityLayout(GridContentPanel panel)
  {
    // encryption choices with keylength of value2
    encrChoices = new UITextValuePair[] {
      new UITextValueTriad( "VPNTunnelEncNone", "none", 0),
      new UITextValueTriad( "VPNTunnelEncDes", "DES", 0),
      new UITextValueTriad( "VPNTunnelEnc3Des", "3DES", 0),
      new UITextValueTriad( "VPNTunnelEncAes128", "AES", 16),
      new UITextValueTriad( "VPNTunnelEncAes192", "AES", 24),
      new UITextValueTriad( "VPNTunnelEncAes256", "AES", 32),
    };

    phase1EncrChoices = new UITextValuePair[] {
      new UITextValueTriad( "VPNTunnelEncNone", "none", 0),
      new UITextValueTriad( "VPNTunnelEncDes", "DES", 0),
      new UITextValueTriad( "VPNTunnelEnc3Des", "3DES", 0),
      new UITextValueTriad( "VPNTunnelEncAes128", "AES", 16),
      new UITextValueTriad( "VPNTunnelEncAes192", "AES", 24),
      new UITextValueTriad( "VPNTunnelEncAes256", "AES", 32),

    };
    
    // Placeholder for differing encryption values; its empty value and length 0 are what get
    // written if it is chosen.
    variesEncrChoice = new UITextValueTriad( "varies", "", 0);

    authChoices = new UITextValuePair[] {
      new UITextValuePair( "VPNTunnelAuthNone", "none"),
      new UITextValuePair( "VPNTunnelAuthMd5", "MD5"),
      new UITextValuePair( "VPNTunnelAuthSha1", "SHA1")   
    };
    
    // Placeholder for differing authentication values; its empty value is written and the changed
    // mark then cleared.
    variesAuthChoice = new UITextValuePair( "varies", "");

    // Values stored in the phase 1 table's authMethod column.
    authenticationChoices = new UITextValuePair[] {
      new UITextValuePair( "VPNTunnelAuthPSK", "sharedKey"),
      new UITextValuePair( "VPNTunnelAuthDSS", "DSS"),
      new UITextValuePair( "VPNTunnelAuthRSA", "RSA")   
    };
    
    // Group numbers as strings; the setup code below selects among exactly these four.
    diffieChoices = new UITextValuePair[] {
      new UITextValuePair( "VPNDiffie1", "1"),
      new UITextValuePair( "VPNDiffie2", "2"),
      new UITextValuePair( "VPNDiffie5", "5"),
      new UITextValuePair( "VPNDiffie14", "14")
    };
    
    // The listener must exist before any security control is created with it.
    createModeListener();
    
    // Mode Panels (from content panel)
    modeContent = new GridContentPanel(1);
    
    // Manual Mode Security
    createManualModeContent();
    
    // ISAKMP Mode Security
    createISAKMPModeContent();
        
    // Varies content panel
    variesModeContent = new GridContentPanel(1);
    
    // Mode
    modeChoices = new UITextValuePair[] {
        new UITextValuePair("VPNTunnelModeManual", new TunnelModeItem("manual", manualModeContent)),      
        new UITextValuePair("VPNTunnelModeISAKMP", new TunnelModeItem("isakmp", isakmpModeContent)),
    };
    
    // Not in modeChoices; it is inserted into the combo only for a multi-target edit with
    // differing modes.
    variesModeChoice = new UITextValuePair("varies", new TunnelModeItem("", variesModeContent));

    // Built with the four-argument addJComboBox, unlike most controls here.
    modeCombo = panel.addJComboBox("VPNTunnelMode", null, modeChoices, modeListener);
    
    manualModeContent.addBlankLine();
    // An empty mode means differing values in a multi-target edit, or no stored mode.
    String mode = getFieldValue("mode");
    
    // A stored mode matching neither entry stays on manual, the entry selected before the search.
    if (singleTarget || mode.length() != 0) {
      // default to manual, then select the stored mode
      modeCombo.setSelectedItem(modeChoices[0]);
      
      for (int i = 0; i < modeChoices.length; i++) {
        UITextValuePair modeChoice = modeChoices[i];
        
        if (((TunnelModeItem)modeChoice.getValue()).getMode().equals(mode)) {
          modeCombo.setSelectedItem(modeChoice);
          break;
        }
      }
      
    } else {
      // mode field > 1 target so set as "varies"
      modeCombo.insertItemAt(variesModeChoice, 0);
      // The placeholder goes first and is selected, so doOK sees mode "" until the user picks a
      // real mode.
      modeCombo.setSelectedIndex(0);
    }
    
    // modeContent is filled by the mode listener when the mode combo selection changes.
    panel.addPanel(modeContent);
  }
  
  /**
   * Builds the pre-shared key, phase 1 and phase 2 sections and both proposal tables, filling each
   * control from tunnelSettings.
   */
  private void createISAKMPModeContent()
  {      
    JScrollPane scrollPane;
    
    isakmpModeContent = new GridContentPanel(1);
    
    // ISAKMP Pre-Shared Key Settings
    isakmpModeContent.addTextLine("VPNPreSharedKeySettings");
    GridContentPanel prePanel = new GridContentPanel(1);
    // ISAKMP Address
    prePanel.addTextLine("VPNISAKMPAddr");
    // Edits isakmp.peerId; the mode listener writes its text on change.
    isakmpAddrText = prePanel.addJTextField(null, null, 150, modeListener, true);
    isakmpAddrText.setText(getFieldValue("isakmp.peerId"));
    
    // Pre-shared Key
    prePanel.addTextLine("VPNIsakmpPresharedKey");
    // Edits isakmp.key through the mode listener.
    isakmpPresharedKeyText = prePanel.addJTextField(null, null, 250, modeListener, true);
    isakmpPresharedKeyText.setText(getFieldValue("isakmp.key"));
    isakmpModeContent.addPanel(prePanel);
    
    // ISAKMP Phase 1 Security Section
    isakmpModeContent.addTextLine("VPNISAKMPPhase1");
    GridContentPanel isakmpPanel = new GridContentPanel(1);
      
    // General:
    // Text
    isakmpPanel.addTextLine("VPNIsakmpGeneral");
     
    // Connection Mode
    connectionModeChoices = new UITextValuePair[] {
        MainConnModePair,
        new UITextValuePair("VPNConnModeAggr", "Aggressive")
    };
    
    // Main is the first entry, and the connection mode handler compares the selection to
    // MainConnModePair.
    connectionModeCombo = isakmpPanel.addJComboBox("VPNConnectionModeChoices", null, connectionModeChoices, modeListener, 0, true);

    enablePFS_UIC = isakmpPanel.addJCheckBox("VPNPerfectForwardSecrecy", modeListener);
    // Flags that differ between the targets of a multi-target edit are empty. They leave PFS
    // unticked and the combo on its first entry, as selecting it would store the flags of every
    // target.
    if (flagsKvpField != null && flagsKvpField.getStringValue().length() != 0) {
      // Example: flags 24 (0x18) has both the PFS bit (16) and the aggressive bit (8) set, so PFS
      // is ticked and Aggressive selected.
      int flagValue = Integer.parseInt(flagsKvpField.getStringValue());
      enablePFS_UIC.setSelected( ((flagValue & VPN_TUNNEL_FLAG_PFS_ENABLE) != 0) );
      boolean aggressive = ((flagValue & VPN_TUNNEL_FLAG_AGGRESSIVE_MODE) != 0);
      if (aggressive)
        connectionModeCombo.setSelectedItem(connectionModeChoices[1]);
      else
        connectionModeCombo.setSelectedItem(connectionModeChoices[0]);
    }

    isakmpModeContent.addPanel(isakmpPanel);
    
    // NAT Traversal
    isakmpPanel = new GridContentPanel(1);
      
      // NAT Traversal
      isakmpPanel.addTextLine("VPNNATText");
      
      // Enable checkbox
      enableNAT_UIC = isakmpPanel.addJCheckBox("VPNNAT", modeListener);
      
      natKAIntervalText = isakmpPanel.addJTextField("VPNNATKAInterval", null, 40, modeListener, 0, true);
      // The document is set before the text so the stored interval goes through the
      // IntegerDocument.
      natKAIntervalText.setDocument(new IntegerDocument(0xff, false));
      natKAIntervalText.setText(getFieldValue("isakmp.nattKAInterval"));
      
      // An empty value leaves NAT unticked and the interval field in its default enabled state.
      String isakmpFlags = getFieldValue("isakmp.flags");
      if (isakmpFlags.length() != 0 ) {
        // Bit 0 of the ISAKMP flags is NAT-T; the interval field is editable only while it is set.
        boolean nat = ((Integer.parseInt(isakmpFlags) & VPN_ISAKMP_FLAGS_NATT_ENABLE) != 0);
        enableNAT_UIC.setSelected(nat);
        natKAIntervalText.setEnabled(nat);
      }
      
    isakmpModeContent.addPanel(isakmpPanel);
    
    // ISAKMP Security Policies
    isakmpModeContent.addTextLine("VPNISAKMPPhase1Policies");
    // The model reads and writes tunnelSettings directly, so table edits land in the working copy
    // like other controls.
    isakmpPolicyTable1 = new JTable(new VPNIsakmpPhase1TableModel(tunnelSettings, tunnelIndex, this.settingName));
    isakmpPolicyTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    scrollPane = new JScrollPane(isakmpPolicyTable1);
    scrollPane.setPreferredSize(new Dimension(250, 50));
    scrollPane.setBackground(Color.white);
    scrollPane.getViewport().setBackground(Color.white);
    VPNIsakmpPhase1TableModel phase1Model = (VPNIsakmpPhase1TableModel)isakmpPolicyTable1.getModel();
    // Editors are attached after the JTable has built its columns from the model, one per column
    // index.
    phase1Model.initTableCellEditors(isakmpPolicyTable1);
    isakmpModeContent.addPanel(scrollPane);
    
    // ISAKMP Phase 2 security Settings
    isakmpModeContent.addTextLine("VPNISAKMPPhase2Settings");
    isakmpPanel = new GridContentPanel(1);
    // Text
    isakmpPanel.addTextLine("VPNIsakmpGeneral2");
    // Diffie-Hellman group
    diffieModeCombo = isakmpPanel.addJComboBox("VPNDiffieModeChoices", null, diffieChoices, modeListener, 0, true);
    // Read only here for the initial selection; later changes go through setFieldValue.
    diffieKvpField = tunnelSettings.getField(this.settingName, tunnelIndex,
        "isakmp.diffieHellmanGroupPhase2", 1);
    
    // Integer.decode also accepts hex and octal forms, so "0x0E" decodes to 14 and selects the
    // last entry; 0 or any other group leaves the combo on its first entry.
    int selection = 0;
    if (diffieKvpField != null && diffieKvpField.getStringValue().length() != 0)
      selection = Integer.decode(diffieKvpField.getStringValue()).intValue();

    if (selection == 1)
      diffieModeCombo.setSelectedItem(diffieChoices[0]);
    else if (selection == 2)
      diffieModeCombo.setSelectedItem(diffieChoices[1]);
    else if (selection == 5)
      diffieModeCombo.setSelectedItem(diffieChoices[2]);
    else if (selection == 14)
      diffieModeCombo.setSelectedItem(diffieChoices[3]);
      
    isakmpModeContent.addPanel(isakmpPanel);
    
    // ISAKMP Security Policies
    isakmpModeContent.addTextLine("VPNISAKMPPhase2Policies");
    // Same arrangement as the phase 1 table, over 8 rows of isakmp.proposal fields.
    isakmpPolicyTable2 = new JTable(new VPNIsakmpPhase2TableModel(tunnelSettings, tunnelIndex, this.settingName));
    isakmpPolicyTable2.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    scrollPane = new JScrollPane(isakmpPolicyTable2);
    scrollPane.setPreferredSize(new Dimension(250, 100));
    scrollPane.setBackground(Color.white);
    scrollPane.getViewport().setBackground(Color.white);
    VPNIsakmpPhase2TableModel phase2Model = (VPNIsakmpPhase2TableModel)isakmpPolicyTable2.getModel();
    phase2Model.initTableCellEditors(isakmpPolicyTable2);
    isakmpModeContent.addPanel(scrollPane);
  }
  
  /**
   * Builds inbound then outbound controls in two columns, filling each from tunnelSettings; a
   * multi-target algorithm whose values differ gets a "varies" entry at index 0.
   */
  private void createManualModeContent()
  {
    // manual mode - index 0=inbound, 1=outbound
    manualModeContent = new GridContentPanel(2);

    // outer header for inbound
    manualModeContent.addTextLine("VPNManualInHdr");
    
    // incoming SPI
    manualSpiText[IN] = manualModeContent.addJTextField("VPNManualSpi", null, 75, modeListener, 0, false);
    // The SPI document is bounded at 0xFFFFFFFF, the largest unsigned 32-bit value.
    manualSpiText[IN].setDocument(new LongDocument(0xFFFFFFFFL, false));
    manualSpiText[IN].setText(getFieldValue("manual.inboundSpi"));
    manualModeContent.addJLabel("VPNManualSpiPostfix", null, 100, 1, true);
    
    // encryption
    manualEncrCombo[IN] = manualModeContent.addJComboBox("VPNManualEncryption", null, encrChoices, modeListener, 0, false);
    // An empty algorithm in a multi-target edit means the targets differ.
    String encr = getFieldValue("manual.inboundEncryptionAlgorithm");
    
    if (singleTarget || encr.length() != 0) {
      for (int i = 0; i < encrChoices.length; i++) {
        // The first entry with a matching value wins, so a stored "AES" always selects the 128-bit
        // entry; an unknown value leaves the first entry selected.
        if (encrChoices[i].equalsValue(encr)) {
          manualEncrCombo[IN].setSelectedItem(encrChoices[i]);
          break;
        }
      }
    } else {
      // The placeholder is inserted first and selected, so no real algorithm is written unless the
      // user picks one.
      manualEncrCombo[IN].insertItemAt(variesEncrChoice, 0);
      manualEncrCombo[IN].setSelectedIndex(0);
    }
    
    // encryption key
    manualEncrKeyText[IN] = manualModeContent.addJTextField("VPNManualEncryptionKey", null, 250, modeListener, 1, true);
    // Loads the inbound encryption key; doOK checks it against the chosen algorithm.
    manualEncrKeyText[IN].setText(getFieldValue("manual.inboundEncryptionKey"));
    
    // authentication
    manualAuthCombo[IN] = manualModeContent.addJComboBox("VPNManualAuthentication", null, authChoices, modeListener, 0, false);
    // Same "varies" rule as the encryption algorithm, for the authentication algorithm.
    String auth = getFieldValue("manual.inboundAuthenticationAlgorithm");
    
    if (singleTarget || auth.length() != 0) {
      for (int i = 0; i < authChoices.length; i++) {
        if (authChoices[i].equalsValue(auth)) {
          manualAuthCombo[IN].setSelectedItem(authChoices[i]);
          break;
        }
      }
    } else {
      manualAuthCombo[IN].insertItemAt(variesAuthChoice, 0);
      manualAuthCombo[IN].setSelectedIndex(0);
    }
    
    // authentication key
    manualAuthKeyText[IN] = manualModeContent.addJTextField("VPNManualAuthenticationKey", null, 250, modeListener, 1, true);
    // Loads the inbound authentication key; doOK checks its length against the chosen algorithm.
    manualAuthKeyText[IN].setText(getFieldValue("manual.inboundAuthenticationKey"));
    
    // header for outbound
    manualModeContent.addBlankLine();
    manualModeContent.addTextLine("VPNManualOutHdr");
    
    // outgoing SPI
    manualSpiText[OUT] = manualModeContent.addJTextField("VPNManualSpi", null, 75, modeListener, 0, false);
    // Outbound SPI uses the same 0xFFFFFFFF bound as inbound.
    manualSpiText[OUT].setDocument(new LongDocument(0xFFFFFFFFL, false));
    manualSpiText[OUT].setText(getFieldValue("manual.outboundSpi"));
    manualModeContent.addJLabel("VPNManualSpiPostfix", null, 100, 1, true);

    // encryption
    manualEncrCombo[OUT] = manualModeContent.addJComboBox("VPNManualEncryption", null, encrChoices, modeListener, 0, false);
    // The encr variable is reused for the outbound algorithm.
    encr = getFieldValue("manual.outboundEncryptionAlgorithm");
    
    if (singleTarget || encr.length() != 0) {
      for (int i = 0; i < encrChoices.length; i++) {
        if (encrChoices[i].equalsValue(encr)) {
          manualEncrCombo[OUT].setSelectedItem(encrChoices[i]);
          break;
        }
      }
    } else {
      manualEncrCombo[OUT].insertItemAt(variesEncrChoice, 0);
      manualEncrCombo[OUT].setSelectedIndex(0);
    }
    
    // encryption key
    manualEncrKeyText[OUT] = manualModeContent.addJTextField("VPNManualEncryptionKey", null, 250, modeListener, 1, true);
    manualEncrKeyText[OUT].setText(getFieldValue("manual.outboundEncryptionKey"));
    
    // authentication
    manualAuthCombo[OUT] = manualModeContent.addJComboBox("VPNManualAuthentication", null, authChoices, modeListener, 0, false);
    // The auth variable is reused for the outbound algorithm.
    auth = getFieldValue("manual.outboundAuthenticationAlgorithm");
    
    if (singleTarget || auth.length() != 0) {    
    for (int i = 0; i < authChoices.length; i++) {
      if (authChoices[i].equalsValue(auth)) {
        manualAuthCombo[OUT].setSelectedItem(authChoices[i]);
        break;
      }
    }
  } else {
    manualAuthCombo[OUT].insertItemAt(variesAuthChoice, 0);
    manualAuthCombo[OUT].setSelectedIndex(0);
  }
    
    // authentication key
    manualAuthKeyText[OUT] = manualModeContent.addJTextField("VPNManualAuthenticationKey", null, 250, modeListener, 1, true);
    manualAuthKeyText[OUT].setText(getFieldValue("manual.outboundAuthenticationKey"));
    
    // Glue keeps the rows packed at the top when the panel is taller than its content.
    manualModeContent.addVGlue();      
  }
 
  /**
   * Handles events for the tunnel mode & security settings (Manual & ISAKMP) 
   */
  private void createModeListener()
  {
    // One adapter serves the mode combo and every manual and ISAKMP control; each branch compares
    // the firing component by reference and writes into tunnelSettings.
    modeListener = new ControlChangeAdapter() {
      public void changePerformed(Object component, ActionEvent action, FocusEvent focus) 
      {
        if (component == modeCombo) {
          UITextValuePair modeChoice = (UITextValuePair)modeCombo.getSelectedItem();
          TunnelModeItem modeItem = (TunnelModeItem) modeChoice.getValue();
          
          // The previous mode panel is removed before the chosen one is added, so only one panel
          // shows.
          modeContent.removeAll();
          modeContent.addPanel(modeItem.getContent());
          // The "varies" item writes "" here, and the next step clears the changed mark so this
          // placeholder write is not treated as an edit.
          setFieldValue("mode", modeItem.getMode());
          
          // reset "varies" if that was initially selected
          if ( modeChoice == variesModeChoice )
            getField("mode").resetChanged();
        } 
        /* Connection Mode */
        else if ( component == connectionModeCombo ) {
          // Compares with equals against MainConnModePair; any other selection counts as
          // aggressive.
          boolean main = ( (UITextValuePair)connectionModeCombo.getSelectedItem()).equals(MainConnModePair);
          // Flags that differ between the targets of a multi-target edit are empty and count as 0.
          String flags = flagsKvpField.getStringValue();
          // Example: flags "16" with Aggressive chosen becomes 16 | 8 = 24, and choosing Main
          // again gives 24 & ~8 = 16.
          int flagValue = flags.length() == 0 ? 0 : Integer.parseInt(flags);
          
          if (main)
            flagValue &= ~VPN_TUNNEL_FLAG_AGGRESSIVE_MODE;
          else
            flagValue |= VPN_TUNNEL_FLAG_AGGRESSIVE_MODE;

          flagsKvpField.setStringValue(String.valueOf(flagValue));
        }
        /* Diffie-Hellman Mode */
        else if ( component == diffieModeCombo ) {
          // The selected value is the group number string, e.g. "14".
          String value = (String) ((UITextValuePair)diffieModeCombo.getSelectedItem()).getValue();
          setFieldValue("isakmp.diffieHellmanGroupPhase2", value);
        }
        else if ( component == enableNAT_UIC ) {
          boolean enable = enableNAT_UIC.isSelected();
          // The isakmp flags must hold an int here, or be empty, which counts as no bits set. Only
          // bit 0 (NAT-T) is toggled, and other bits are kept.
          String isakmpFlags = getFieldValue("isakmp.flags");
          // Example: flags "2" with NAT enabled becomes 2 | 1 = 3; disabling it restores 2.
          int flagValue = isakmpFlags.length() == 0 ? 0 : Integer.parseInt(isakmpFlags);
          
          if (enable)
            flagValue |= VPN_ISAKMP_FLAGS_NATT_ENABLE;
          else
            flagValue &= ~VPN_ISAKMP_FLAGS_NATT_ENABLE;
          
          setFieldValue("isakmp.flags", String.valueOf(flagValue));
          // The keep-alive interval is editable only while NAT-T is enabled.
          natKAIntervalText.setEnabled(enable);
        }
        else if ( component == natKAIntervalText ) {
          setFieldValue("isakmp.nattKAInterval", natKAIntervalText.getText());
        }
        else if ( component == enablePFS_UIC ) {
          String flags = flagsKvpField.getStringValue();
          // Example: flags "8" with PFS ticked becomes 8 | 16 = 24; unticking restores 8.
          int flagValue = flags.length() == 0 ? 0 : Integer.parseInt(flags);
          if (enablePFS_UIC.isSelected())
            flagValue |= VPN_TUNNEL_FLAG_PFS_ENABLE;
          else
            flagValue &= ~VPN_TUNNEL_FLAG_PFS_ENABLE;

          flagsKvpField.setStringValue(String.valueOf(flagValue));
        }
        /* Manual Mode - Incoming */
        else if ( component == manualSpiText[IN] ) {
          setFieldValue("manual.inboundSpi", manualSpiText[IN].getText());
        }
        else if ( component == manualEncrCombo[IN] ) {
          // The selected value is the algorithm name string, e.g. "3DES"; a "varies" selection
          // writes "".
          UITextValuePair choice = (UITextValuePair)manualEncrCombo[IN].getSelectedItem();          
          setFieldValue("manual.inboundEncryptionAlgorithm", (String)choice.getValue());
          
          // The placeholder write is not kept as a change, so doOK does not validate the key for
          // it in a multi-target edit.
          if ( choice == variesEncrChoice ) 
            getField("manual.inboundEncryptionAlgorithm").resetChanged();
        }
        else if ( component == manualEncrKeyText[IN] ) {
          setFieldValue("manual.inboundEncryptionKey", manualEncrKeyText[IN].getText());          
        }
        else if ( component == manualAuthCombo[IN] ) {
          UITextValuePair choice = (UITextValuePair)manualAuthCombo[IN].getSelectedItem();          
          setFieldValue("manual.inboundAuthenticationAlgorithm", (String)choice.getValue());

          // Same placeholder handling for the inbound authentication algorithm.
          if ( choice == variesAuthChoice )
            getField("manual.inboundAuthenticationAlgorithm").resetChanged();
        }
        else if ( component == manualAuthKeyText[IN] ) {
          setFieldValue("manual.inboundAuthenticationKey", manualAuthKeyText[IN].getText());
        }
        /* Manual Mode - Outgoing */
        else if ( component == manualSpiText[OUT] ) {
          setFieldValue("manual.outboundSpi", manualSpiText[OUT].getText());
        }
        else if ( component == manualEncrCombo[OUT] ) {
          UITextValuePair choice = (UITextValuePair)manualEncrCombo[OUT].getSelectedItem();          
          setFieldValue("manual.outboundEncryptionAlgorithm", (String)choice.getValue());

          // Same placeholder handling for the outbound encryption algorithm.
          if ( choice == variesEncrChoice )
            getField("manual.outboundEncryptionAlgorithm").resetChanged();
        }
        else if ( component == manualEncrKeyText[OUT] ) {
          setFieldValue("manual.outboundEncryptionKey", manualEncrKeyText[OUT].getText());          
        }
        else if ( component == manualAuthCombo[OUT] ) {
          UITextValuePair choice = (UITextValuePair)manualAuthCombo[OUT].getSelectedItem();          
          setFieldValue("manual.outboundAuthenticationAlgorithm", (String)choice.getValue());

          // Same placeholder handling for the outbound authentication algorithm.
          if ( choice == variesAuthChoice )
            getField("manual.outboundAuthenticationAlgorithm").resetChanged();
        }
        else if ( component == manualAuthKeyText[OUT] ) {
          setFieldValue("manual.outboundAuthenticationKey", manualAuthKeyText[OUT].getText());
        }
        /* ISAKMP Mode UI */
        else if ( component == isakmpPresharedKeyText ) {
          // Writes the pre-shared key text to isakmp.key; doOK merges it only in ISAKMP mode.
          setFieldValue("isakmp.key", isakmpPresharedKeyText.getText());
        }
        else if ( component == isakmpAddrText ) {
          setFieldValue("isakmp.peerId", isakmpAddrText.getText());
        }
      }
    };
  }
  
  /**
   * Overridden to set a minimum dialog size.
   * 
   * @see com.pelviza.config.ui.CommonDialog#loadProfile(java.lang.String)
   */
  protected void loadProfile(String profileName)
  {
    // The minimum is applied after the saved profile is restored, so a saved size cannot make the
    // dialog too small.
    super.loadProfile(profileName);
    
    // prevent resizing to something that is too small
    Dimension dim = getSize();
    // Both dimensions are reset together: a saved 700x500 becomes 625x550, shrinking the width as
    // well.
    if (dim.width < MIN_VPN_TUNNEL_DLG_WIDTH ||
        dim.height < MIN_VPN_TUNNEL_DLG_HEIGHT) {
      dim.width = MIN_VPN_TUNNEL_DLG_WIDTH;
      dim.height = MIN_VPN_TUNNEL_DLG_HEIGHT;
      setSize(dim);
    }
  }

  /**
   * Stores values for connection modes; manual and isakmp
   */
  class TunnelModeItem
  {
    /**
     * "manual", "isakmp" or "" for the placeholder; doOK compares it to choose validation and
     * merging.
     */
    protected String mode;
    /**
     * The panel the mode listener puts into modeContent when this item is selected.
     */
    protected JComponent content;
    
    public TunnelModeItem(String mode, JComponent content) 
    {
      this.mode = mode;
      this.content = content;
    }
    
    public String getMode()
    {
      return mode;
    }
    
    public JComponent getContent()
    {
      return content;
    }
  }
  
  /**
   * Table model that controls display of ISAKMP
   * Phase 2 policy settings.
   */
  class VPNIsakmpPhase2TableModel extends AbstractTableModel
  {
    /**
     * Column indexes into columns: lifetime is column 3 and encryption column 1.
     */
    private final int SA_LIFETIME_INDEX = 3;
    private final int ENCRYPTION_INDEX = 1;
    
    /* column name resource key, field name ("enabled" for boolean) */
    private final String[][] columns = {
        { "VPNIsakmpEnabledColumn",            "enabled" },
        { "VPNIsakmpEncryptionColumn",         "encryptionAlgorithm" },
        { "VPNIsakmpAuthenticationColumn",     "authenticationAlgorithm" },
        { "VPNIsakmpSaLifetimeColumn",         "saLifetime" }
    };
    /**
     * Copy of the name taken at construction; setSettingName on the dialog does not update it.
     */
    private String settingName;
    /**
     * Built from the dialog's choice arrays while the model is constructed, so those arrays must
     * already exist; neither combo holds a "varies" entry.
     */
    JComboBox isakmpEncrCombo = new JComboBox(encrChoices);
    JComboBox isakmpAuthCombo = new JComboBox(authChoices);
    // one editor per column
    private TableCellEditor[] cellEditors = {
        new DefaultCellEditor(new JCheckBox()),
        new DefaultCellEditor(isakmpEncrCombo),
        new DefaultCellEditor(isakmpAuthCombo),
        new DefaultCellEditor(new JTextField(new LongDocument(0xFFFFFFFFL, false), "", 10))
    };
    /**
     * The dialog's tunnelSettings, shared so table edits land in the same working copy.
     */
    private KvpNode settings;
    private int tunnelIndex;
    /**
     * Set by initTableCellEditors; validate selects a failing row only after this is set.
     */
    private JTable table;
    
    public VPNIsakmpPhase2TableModel(KvpNode tunnelSettings, int tunnelIndex, String settingName)
    {
      this.settings = tunnelSettings;
      this.tunnelIndex = tunnelIndex;
      this.settingName = settingName;
    }
    
    public int getColumnCount() 
    {
      return columns.length;
    }
    
    public String getColumnName(int columnIndex)
    {
      return ConfigResource.getUiRbString(columns[columnIndex][0]);
    }

    public int getRowCount()
    {
      // Always 8 rows, proposals 0 to 7, whether or not their fields exist.
      return 8;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      KvpField kvpField;
      // Row 2, column 3 maps to "isakmp.proposal.2.saLifetime".
      String fieldName = getIsakmpFieldName(rowIndex, columnIndex);
      kvpField = settings.getField(this.settingName, tunnelIndex, fieldName,
          1);
      
      // If the field was not found, return an empty string to the table
      if (kvpField != null) {
        
        String value = kvpField.getStringValue();
        
        if (columns[columnIndex][1].equals("enabled")) {
          // In a multi-target edit differing values show unchecked; otherwise the Boolean is true
          // only for the text "true", ignoring case.
          if (!singleTarget && value.length() == 0) {
            return new Boolean(false);
          }
          else {
            return new Boolean(value);
          }
        }
        else {
          // Differing values show as "varies", which validate cannot parse as a lifetime.
          if (!singleTarget && value.length() == 0)
            return "varies";
          else {
            // encryption algorithm indicates key length 
            if ( columnIndex == ENCRYPTION_INDEX && value.equals("AES") ) {
              fieldName = getIsakmpFieldName(rowIndex, "encryptionKeyLength");
              KvpField lenField = settings.getField(this.settingName,tunnelIndex, fieldName, 1);
              value += " (" + Integer.parseInt(lenField.getStringValue())*8 + " -bit)";
            }
            
            return value;            
          }
        }

      }

      // A missing field shows as an empty cell.
      return "";
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      KvpField kvpField;
      String fieldName = getIsakmpFieldName(rowIndex, columnIndex);

      // Nothing is written when the field does not exist in tunnelSettings.
      kvpField = settings.getField(this.settingName, tunnelIndex, fieldName,
          1);
      
      if (kvpField != null) {
        // Booleans come from the check box editor and are stored as "true" or "false".
        if (aValue instanceof Boolean) {
          kvpField.setStringValue(((Boolean)aValue).toString());
        } 
        else if (aValue instanceof UITextValuePair) {
          UITextValuePair item = (UITextValuePair)aValue;
          
          // Handle UITextValueTriads
          if ( aValue instanceof UITextValueTriad ) {
             // Only encryption entries are triads; the hidden key length is written before the
             // algorithm, e.g. the AES-256 entry stores "32".
             UITextValueTriad triad = (UITextValueTriad)aValue;
             
             // update the hidden key length field
             fieldName = getIsakmpFieldName(rowIndex, "encryptionKeyLength");

             KvpField lenField = settings.getField(this.settingName, tunnelIndex, fieldName,
                 1);

             lenField.setStringValue(triad.getValue2().toString());
          }
          
          // The pair's value is stored, e.g. "SHA1"; for a "varies" entry it is "".
          kvpField.setStringValue((String)item.getValue());
          
          // Placeholder entries clear the changed mark so they do not count as an edit.
          if ( item == variesEncrChoice ||
               item == variesAuthChoice )
            kvpField.resetChanged();
        } 
        else {
          // Remaining cells come from the lifetime text editor and are stored as typed.
          kvpField.setStringValue((String)aValue);
        }
        
      }
    }    

    /**
     * Boolean makes the table render and edit the enabled column as a check box.
     */
    public Class getColumnClass(int columnIndex)
    {
      if (columns[columnIndex][1].equals("enabled"))
        return Boolean.class;
      else
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Every cell is editable, including rows whose fields do not exist; edits to those are
      // dropped by setValueAt.
      return true;
    }
    
    public void initTableCellEditors(JTable policyTable)
    {
      // set the table column editor for each column
      TableColumnModel model = policyTable.getColumnModel();
      
      for (int i = 0; i < columns.length; i++) {
        // The editors array is index-aligned with columns, one editor per column.
        model.getColumn(i).setCellEditor(cellEditors[i]);
      }
      
      this.table = policyTable;
    }
    
    /**
     * Checks the lifetime of every row, skipping unchanged rows in multi-target edits; the row
     * number shown is index+1.
     */
    public boolean validate(int errorTabIndex) {
      KvpField field;
      
      // Validate SA Lifetime values
      for (int index = 0; index < getRowCount(); index++) {
        
        // make sure value is in the correct range
        try {
          // getField is the dialog's method, so it uses the dialog's tunnelSettings and
          // settingName rather than this model's copies.
          field = getField(getIsakmpFieldName(index, SA_LIFETIME_INDEX));
          if (singleTarget ||
              (!singleTarget && field.hasChanged())) {
            // Any exception here, such as a NumberFormatException for empty text or "varies", is
            // reported the same as a value below the minimum.
            if (new Long((String)getValueAt(index, SA_LIFETIME_INDEX)).longValue() < MIN_SALIFETIME) {
              throw new Exception("SA lifetime < " + MIN_SALIFETIME);
            }
          }
        }
        // a value below the minimum or one that is not a number
        catch (Exception e) {
          reportError("VPNTunnelIsakmpSaLifetimeError",
              new Serializable[] { new Integer(index+1), new Long(MIN_SALIFETIME) }, null, errorTabIndex);
          if (table != null)
            table.setRowSelectionInterval(index, index);
          // Returning at the first bad row means only one lifetime error per table is reported.
          return false;
        }
      }
      
      return true;
    }
    
    /**
     * Merges all 4 columns of all 8 rows plus each row's encryptionKeyLength: 40 merges in all.
     */
    public void mergeFields(KvpNode sourceNode, KvpNode destNode) {
      String fieldName;
      
      for (int i = 0; i < getRowCount(); i++) {
        for (int j = 0; j < getColumnCount(); j++) {
          fieldName = getIsakmpFieldName(i, j);
          destNode.mergeFrom(sourceNode, this.settingName,
              tunnelIndex, fieldName, 1);
          
          if (j == ENCRYPTION_INDEX) {
            fieldName = getIsakmpFieldName(i, "encryptionKeyLength");
            destNode.mergeFrom(sourceNode, this.settingName,
                tunnelIndex, fieldName, 1);
          }
          
        }
      }
    }
    
    /**
     * Maps a column index to its field name through columns.
     */
    protected String getIsakmpFieldName(int row, int column) {
      return getIsakmpFieldName(row, columns[column][1]);
    }
    
    protected String getIsakmpFieldName(int row, String columnName) {
      // Example: row 5 and "encryptionKeyLength" give "isakmp.proposal.5.encryptionKeyLength".
      StringBuilder fieldName = new StringBuilder("isakmp.proposal.");
      
      fieldName.append(row);
      fieldName.append(".");
      fieldName.append(columnName);
      
      return fieldName.toString();
    }
    
  }

  /**
   * Table model that controls display of ISAKMP
   * Phase 1 policy settings.
   */
  class VPNIsakmpPhase1TableModel extends AbstractTableModel
  {
    /**
     * Column indexes into columns: lifetime is column 4 and encryption column 2.
     */
    private final int SA_LIFETIME_INDEX = 4;
    private final int ENCRYPTION_INDEX = 2;
    
    /* column name resource key, field name ("enabled" for boolean) */
    private final String[][] columns = {
        { "VPNIsakmpEnabledColumn",            "enabled" },
        { "VPNIsakmpAuthenticationColumn",     "authMethod" },
        { "VPNIsakmpEncryptionColumn",         "encryptionAlgorithm" },
        { "VPNIsakmpIntegrityColumn",          "authAlgorithm" },
        { "VPNIsakmpSaLifetimeColumn",         "saLifetime" },
        { "VPNIsakmpDiffieHellmanGroupColumn", "diffieHellmanGroup" }
    };
    /**
     * Copy taken at construction, used for every field path of this table.
     */
    private String settingName;
    JComboBox isakmpEncrCombo = new JComboBox(encrChoices);
    JComboBox isakmpAuthCombo = new JComboBox(authChoices);
    /**
     * Editor for the authMethod column, offering shared key, DSS or RSA.
     */
    JComboBox isakmpAuthenticationCombo = new JComboBox(authenticationChoices);
    /**
     * Editor for the diffieHellmanGroup column, storing the group number as a string.
     */
    JComboBox isakmpDiffieCombo = new JComboBox(diffieChoices);
    // one editor per column
    private TableCellEditor[] cellEditors = {
        new DefaultCellEditor(new JCheckBox()),
        new DefaultCellEditor(isakmpAuthenticationCombo),
        new DefaultCellEditor(isakmpEncrCombo),
        new DefaultCellEditor(isakmpAuthCombo),
        new DefaultCellEditor(new JTextField(new LongDocument(0xFFFFFFFFL, false), "", 10)),
        new DefaultCellEditor(isakmpDiffieCombo)
        
    };
    private KvpNode settings;
    private int tunnelIndex;
    /**
     * Set by initTableCellEditors; used by validate to select the failing row.
     */
    private JTable table;
    
    /**
     * Basic constructor.
     * 
     * @param tunnelSettings KvpNode containing current settings.
     * @param tunnelIndex Tunnel index.
     * @param settingName The KvpNode settings name.
     */
    public VPNIsakmpPhase1TableModel(KvpNode tunnelSettings, int tunnelIndex, String settingName)
    {
      this.settings = tunnelSettings;
      this.tunnelIndex = tunnelIndex;
      this.settingName = settingName;
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
      return columns.length;
    }
    
    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex)
    {
      return ConfigResource.getUiRbString(columns[columnIndex][0]);
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
      // Always 2 phase 1 proposal rows.
      return 2;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      KvpField kvpField;
      // Row 1, column 4 maps to "isakmp.phase1_proposal.1.saLifetime".
      String fieldName = getIsakmpFieldName(rowIndex, columnIndex);
      
      kvpField = settings.getField(this.settingName, tunnelIndex, fieldName,
          1);
      
      // If the field was not found, return an empty string to the table
      if (kvpField != null) {
        
        String value = kvpField.getStringValue();
        
        if (columns[columnIndex][1].equals("enabled")) {
          // Differing values in a multi-target edit show unchecked; otherwise only "true",
          // ignoring case, shows checked.
          if (!singleTarget && value.length() == 0) {
            return new Boolean(false);
          }
          else {
            return new Boolean(value);
          }
        }
        else {
          // Differing values show as "varies", which validate cannot parse as a lifetime.
          if (!singleTarget && value.length() == 0)
            return "varies";
          else {
            // encryption algorithm indicates key length 
            if ( columnIndex == ENCRYPTION_INDEX && value.equals("AES") ) {
              fieldName = getIsakmpFieldName(rowIndex, "encryptionKeyLength");
              KvpField lenField = settings.getField(settingName, tunnelIndex, fieldName, 1);
              value += " (" + Integer.parseInt(lenField.getStringValue())*8 + " -bit)";
            }

            return value;            
          }
       }
      }

      // A missing field shows as an empty cell.
      return "";
    }
    
    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      KvpField kvpField;
      String fieldName = getIsakmpFieldName(rowIndex, columnIndex);
      
      kvpField = settings.getField(this.settingName, tunnelIndex, fieldName,
          1);
      
      // Nothing is written when the field does not exist in tunnelSettings.
      if (kvpField != null) {
        if (aValue instanceof Boolean) {
          kvpField.setStringValue(((Boolean)aValue).toString());
        } 
        else if (aValue instanceof UITextValuePair) {
          UITextValuePair item = (UITextValuePair)aValue;
          // Unlike the phase 2 model, the algorithm is written before the hidden key length.
          kvpField.setStringValue((String)item.getValue());
          // Handle UITextValueTriads
          if ( aValue instanceof UITextValueTriad ) {
            UITextValueTriad triad = (UITextValueTriad)aValue;
            // update the hidden key length field
            fieldName = getIsakmpFieldName(rowIndex, "encryptionKeyLength");
            // The key length field must exist whenever an encryption triad is chosen, since it is
            // written without a null check.
            KvpField lenField = settings.getField(settingName, tunnelIndex, fieldName, 1);
            lenField.setStringValue(triad.getValue2().toString());
          }
          
          // Placeholder entries clear the changed mark so they do not count as an edit.
          if ( item == variesEncrChoice ||
               item == variesAuthChoice )
            kvpField.resetChanged();
        } 
        else {
          // Remaining cells come from the lifetime text editor and are stored as typed.
          kvpField.setStringValue((String)aValue);
        }
        
      }
    }    

    /**
     * Reports Boolean for the "enabled" column so it is
     * rendered and edited as a check box.
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex)
    {
      if (columns[columnIndex][1].equals("enabled"))
        return Boolean.class;
      else
        return String.class;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return true;
    }
    
    public void initTableCellEditors(JTable policyTable)
    {
      // set the table column editor for each column
      TableColumnModel model = policyTable.getColumnModel();
      
      // The editors array is index-aligned with the six columns.
      for (int i = 0; i < columns.length; i++) {
        model.getColumn(i).setCellEditor(cellEditors[i]);
      }
      
      this.table = policyTable;
    }
    
   
    /**
     * Same lifetime rule as the phase 2 model, over 2 rows, stopping at the first bad one.
     */
    public boolean validate(int errorTabIndex) {
      KvpField field;
      
      // Validate SA Lifetime values
      for (int index = 0; index < getRowCount(); index++) {
        
        // make sure value is in the correct range
        try {
          // Uses the dialog's getField, which never returns null, so hasChanged is safe to call
          // even for a missing field.
          field = getField(getIsakmpFieldName(index, SA_LIFETIME_INDEX));
          if (singleTarget ||
              (!singleTarget && field.hasChanged())) {
            if (new Long((String)getValueAt(index, SA_LIFETIME_INDEX)).longValue() < MIN_SALIFETIME) {
              throw new Exception("SA lifetime < " + MIN_SALIFETIME);
            }
          }
        }
        // a value below the minimum or one that is not a number
        catch (Exception e) {
          // The message gets the 1-based row number and MIN_SALIFETIME; no component is passed, so
          // the failing row is selected instead of a field being focused.
          reportError("VPNTunnelIsakmpSaLifetimeError",
              new Serializable[] { new Integer(index+1), new Long(MIN_SALIFETIME) }, null, errorTabIndex);
          if (table != null)
            table.setRowSelectionInterval(index, index);
          return false;
        }        
      }
      
      return true;
    }
    
    /**
     * Merges all 6 columns of both rows plus each row's encryptionKeyLength: 14 merges in all.
     */
    public void mergeFields(KvpNode sourceNode, KvpNode destNode) {
      String fieldName;
      
      for (int i = 0; i < getRowCount(); i++) {
        for (int j = 0; j < getColumnCount(); j++) {
          fieldName = getIsakmpFieldName(i, j);
          destNode.mergeFrom(sourceNode, this.settingName,
              tunnelIndex, fieldName, 1);
          
          if (j == ENCRYPTION_INDEX) {
            fieldName = getIsakmpFieldName(i, "encryptionKeyLength");
            destNode.mergeFrom(sourceNode, this.settingName,
                tunnelIndex, fieldName, 1);
          }
        }
      }
    }
    
    protected String getIsakmpFieldName(int row, int column) {
      return getIsakmpFieldName(row, columns[column][1]);
    }
    
    /**
     * Example: row 1 and "diffieHellmanGroup" give "isakmp.phase1_proposal.1.diffieHellmanGroup".
     */
    protected String getIsakmpFieldName(int row, String columnName) {
      StringBuilder fieldName = new StringBuilder("isakmp.phase1_proposal.");
      
      fieldName.append(row);
      fieldName.append(".");
      fieldName.append(columnName);
      
      return fieldName.toString();
    }
  }

}
