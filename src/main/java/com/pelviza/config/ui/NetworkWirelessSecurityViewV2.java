/*
 * Builds a Swing panel of wireless authentication, encryption, WEP key, WPA credential and EAP
 * method controls, and keeps it in step with string fields of a key-value setting tree.
 * refreshViewData copies the wireless fields from the target's internal setting tree into
 * viewSettingTree and keeps references to them. refreshViewContent rebuilds every control, and
 * refreshViewControls loads the field values into the controls and decides which controls are
 * enabled. One shared listener, made in setupLayout, applies the same enabling rules on each
 * change and writes comma-separated value strings back to the fields. refreshViewControls and
 * validateChanges read controls that only refreshViewContent creates, and the listener writes
 * through fields that only refreshViewData sets, so those two must have run first.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.Scanner;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Each refreshViewContent call replaces every control, so the control fields always point at the
 * newest set. The listener finds the source of an event by comparing it by identity against these
 * fields.
 */
public class NetworkWirelessSecurityViewV2 extends RciConfigView
{
	/**
	 * Root panel with one column, made once in setupLayout and returned by getViewContent.
	 * refreshViewContent empties it and fills it again.
	 */
	private GridContentPanel content;

	// Wireless Security
	private KvpField wlanWEPModeKvpField;
	/**
	 * Holds the transmit key number as the text "1" to "4", written by the radio buttons and read
	 * back by refreshViewControls.
	 */
	private KvpField wlanWEPTransmitKeyKvpField;
	/**
	 * Entry i holds the field for wepkey(i+1), for example index 0 for wepkey1. A null entry
	 * disables the matching text field in refreshViewControls.
	 */
	private KvpField[] wlanWEPKeyKvpField = new KvpField[4];
	/**
	 * Comma-separated authentication tokens taken from open, sharedkey, wep_auth, wpa_psk,
	 * wpa_auth and leap, in the order saveAuthChange writes them.
	 */
	private KvpField wlanSecurityKvpField;
	/**
	 * Comma-separated encryption tokens taken from open, wep, tkip and ccmp.
	 */
	private KvpField wlanEncryptKvpField;
	/**
	 * The PSK, user name and password fields are written only by the listener. refreshViewControls
	 * never copies them into the text boxes, so those boxes start empty after each rebuild.
	 */
	private KvpField wlanWPAPSKField;
	private KvpField wlanWPAUserNameField;
	private KvpField wlanWPAPasswordField;
	/**
	 * Comma-separated outer and inner EAP method tokens, parsed by refreshViewControls and rebuilt
	 * by saveEAPChange.
	 */
	private KvpField wlanEAPField;

	/**
	 * Index 0 is "Open (None)". The listener writes the selection to the field only for higher
	 * indexes.
	 */
	private JComboBox		wlanWEPMode_UIC;
	/**
	 * All four buttons share one ButtonGroup, so at most one is selected. Index i stands for key
	 * i+1.
	 */
	private JRadioButton[]	wlanWEPTransmitKey_UIC = new JRadioButton[4];
	private JTextField[]	wlanWEPKey_UIC = new JTextField[4];
	private JCheckBox		wlanAuthOpen_UIC;
	private JCheckBox		wlanAuthShared_UIC;
	private JCheckBox		wlanAuthWEP802_UIC;
	private JCheckBox		wlanAuthWPAPreShared_UIC;
	private JCheckBox		wlanAuthWPA802_UIC;
	private JCheckBox		wlanAuthCiscoLeap_UIC;
	private JCheckBox		wlanEncryptOpen_UIC;
	private JCheckBox		wlanEncryptWEP_UIC;
	private JCheckBox		wlanEncryptTKIP_UIC;
	private JCheckBox		wlanEncryptCCMP_UIC;
	private JCheckBox		wlanPeap;
	private JCheckBox		wlanTls;
	private JCheckBox		wlanTtls;
	private JCheckBox		wlanGtc;
	private JCheckBox		wlanMd5;
	private JCheckBox		wlanMschapv2;
	private JCheckBox		wlanOtp;
	private JCheckBox		wlanTtlschap;
	private JCheckBox		wlanTtlsmschap;
	private JCheckBox		wlanTtlsmschapV2;
	private JCheckBox		wlanTtlspap;
	private JPasswordField	wlanWPAPassPhraseConfirm;
	private JPasswordField	wlanWPAPassPhrase;
	private JTextField		wlanWPAUsername;
	private JPasswordField	wlanWPAPassWord;
	private JPasswordField	wlanWPAPassWordConfirm;
	/**
	 * Created once in setupLayout and passed to every control on each rebuild, so all controls
	 * report to the same changePerformed.
	 */
	private ControlChangeAdapter fieldListener;
	
	/**
	 * Set by refreshViewControls to whether the loaded authentication value held wpa_psk.
	 * validateChanges uses it to accept two empty passphrase boxes.
	 */
	private boolean preSharedOnDevice;

	/**
	 * setupLayout runs here so that content and the listener exist before any refresh. The
	 * controls themselves appear only when refreshViewContent runs.
	 */
	public NetworkWirelessSecurityViewV2() throws Exception
	{
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}

	// Methods
	public String getName()
	{
		// The same text also names the root panel in setupLayout.
		return "NetworkWirelessSecurityView";
	}
	public Component getViewContent()
	{
		return content;
	}

	/**
	 * Adds zero or more errors by key and never removes entries. Each group is checked on its own,
	 * so one call can add several errors, for example both a mismatch error and a length error for
	 * the passphrase.
	 */
	public void validateChanges(Collection<ValidationError> errors)
	{
		if (wlanAuthWPAPreShared_UIC.isSelected()){
			char[] passShared = wlanWPAPassPhrase.getPassword();
			char[] passCheck = wlanWPAPassPhraseConfirm.getPassword();
	
			// Exactly one of the two arrays being null counts as a mismatch. When both are null,
			// neither branch runs and no passphrase error is added.
			if(passShared == null && passCheck != null || passShared != null && passCheck == null){
	            errors.add(new ValidationError("WPAPassPhraseError"));
			}else if(passShared != null && passCheck != null){
				// When both boxes are empty and the loaded value already held wpa_psk, the checks
				// are skipped. The view never fills these boxes from the device, so blank boxes
				// are accepted there.
				if(passShared.length > 0 || passCheck.length > 0 || !this.preSharedOnDevice){
					// Walks both arrays until the first differing character or the end of the
					// shorter one. For example, "abcdefgh" against "abcdefg" stops at i = 7. Since
					// 7 is less than the first length of 8, a mismatch error is added.
					int i = 0;
					while((i<passShared.length) && (i<passCheck.length) && (passShared[i] == passCheck[i])) i++;
					if ((i < passShared.length) ||(i < passCheck.length)) errors.add(new ValidationError("WPAPassPhraseError"));
					// Both entries must be 8 to 63 characters long. A 7-character pair that
					// matches still gets the length error.
					if(passShared.length < 8 || passShared.length > 63 || passCheck.length < 8 || passCheck.length > 63) errors.add(new ValidationError("WPAPassPhraseLengthError"));
				}
			}
		}
		
		// A user name and password are needed only when WEP 802.1X, LEAP or WPA 802.1X is ticked.
		// These are the same three boxes that enable the credential fields.
		if (wlanAuthWEP802_UIC.isSelected() || wlanAuthCiscoLeap_UIC.isSelected() || wlanAuthWPA802_UIC.isSelected()){
			String eapuserName = wlanWPAUsername.getText();
			// The user name must be 1 to 32 characters. An empty box fails here.
			if(eapuserName == null || eapuserName.length() < 1 || eapuserName.length() > 32) errors.add(new ValidationError("WPAUsernameError"));
			
			char[] passString = wlanWPAPassWord.getPassword();
			char[] passCheck = wlanWPAPassWordConfirm.getPassword();

			if(passString == null && passCheck != null || passString != null && passCheck == null){
	            errors.add(new ValidationError("WPAPasswordError"));
			}else if(passString != null && passCheck != null){
				// Uses the same character walk as the passphrase check. Any characters left over
				// in either array mean the two entries differ.
				int i = 0;
	            while((i<passString.length) && (i<passCheck.length) && (passString[i] == passCheck[i])) i++;
	            if ((i < passString.length) ||(i < passCheck.length)) errors.add(new ValidationError("WPAPassWordMatchError"));
				// Each password entry must be 1 to 32 characters. Unlike the passphrase, there is
				// no exemption for empty boxes.
				if(passString.length < 1 || passString.length > 32 || passCheck.length < 1 || passCheck.length > 32) errors.add(new ValidationError("WPAPassWordError"));
			}
		}
		
		// At least one of the six authentication boxes must be ticked.
		if(!wlanAuthOpen_UIC.isSelected() && !wlanAuthShared_UIC.isSelected() && !wlanAuthWEP802_UIC.isSelected() && 
				!wlanAuthWPAPreShared_UIC.isSelected() && !wlanAuthWPA802_UIC.isSelected() && !wlanAuthCiscoLeap_UIC.isSelected()){
            errors.add(new ValidationError("WPA1AuthError"));
		}
		
		// At least one of the four encryption boxes must be ticked.
		if(!wlanEncryptCCMP_UIC.isSelected() && !wlanEncryptOpen_UIC.isSelected() && !wlanEncryptTKIP_UIC.isSelected() && !wlanEncryptWEP_UIC.isSelected()){
            errors.add(new ValidationError("WPA1EncError"));
		}
		
		// This check and the next run whatever authentication is chosen, so at least one outer EAP
		// method and one inner method must always be ticked.
		if(!wlanPeap.isSelected() && !wlanTls.isSelected() && !wlanTtls.isSelected()){
            errors.add(new ValidationError("WPA1EAPError"));
		}
		
		if(!wlanGtc.isSelected() && !wlanMd5.isSelected() && !wlanTtlsmschap.isSelected() && !wlanOtp.isSelected() 
				&& !wlanTtlschap.isSelected() && !wlanTtlsmschapV2.isSelected() && !wlanTtlspap.isSelected() && !wlanMschapv2.isSelected()){
            errors.add(new ValidationError("WPA1INNEREAPError"));
		}
		
		
	}

	/**
	 * Discards every control and builds a fresh set wired to fieldListener. With no target it
	 * returns after emptying the panel, and the control fields keep pointing at the earlier, now
	 * detached, controls.
	 */
	protected void refreshViewContent()
	{
		content.removeAll();
		if(getTarget() == null) return;

		//Wireless Security
		content.addHeadingBar("WLANNetworkAuth");
			// In each addJCheckBox call the integer counts columns up from 0, and the flag is true
			// on the last column of the panel. In this three-column panel that gives two rows of
			// three boxes.
			GridContentPanel pnlWLANNetworkAuth = new GridContentPanel(3);
			pnlWLANNetworkAuth.addTextLine("WLANNetworkAuthText");
			wlanAuthOpen_UIC = pnlWLANNetworkAuth.addJCheckBox("WLANOpen", fieldListener, 0, false);
			wlanAuthShared_UIC = pnlWLANNetworkAuth.addJCheckBox("WLANSharedKey", fieldListener, 1, false);
			wlanAuthWEP802_UIC = pnlWLANNetworkAuth.addJCheckBox("WLANWEP802", fieldListener, 2, true);
			wlanAuthWPAPreShared_UIC = pnlWLANNetworkAuth.addJCheckBox("WLANWPAPreShared", fieldListener, 0, false);
			wlanAuthWPA802_UIC = pnlWLANNetworkAuth.addJCheckBox("WLANWPA802", fieldListener, 1, false);
			wlanAuthCiscoLeap_UIC = pnlWLANNetworkAuth.addJCheckBox("WLANCisco", fieldListener, 2, true);
		content.addPanel(pnlWLANNetworkAuth);
		
		content.addBlankLine();
		
		content.addHeadingBar("WLANNetworkEncrypt");
			GridContentPanel pnlWLANNetworkEncrypt = new GridContentPanel(2);
			pnlWLANNetworkEncrypt.addTextLine("WLANNetworkEncryptText");
			wlanEncryptOpen_UIC = pnlWLANNetworkEncrypt.addJCheckBox("WLANEncOpen", fieldListener, 0, false);
			wlanEncryptWEP_UIC = pnlWLANNetworkEncrypt.addJCheckBox("WLANEncWEP", fieldListener, 1, true);
			wlanEncryptTKIP_UIC = pnlWLANNetworkEncrypt.addJCheckBox("WLANEncTKIP", fieldListener, 0, false);
			wlanEncryptCCMP_UIC = pnlWLANNetworkEncrypt.addJCheckBox("WLANEncCCMP", fieldListener, 1, true);
		content.addPanel(pnlWLANNetworkEncrypt);
		
		content.addHeadingBar("WLANWPAPSK");
			content.addTextLine("WLANWPAPSKTxt");
			GridContentPanel pnlWPAPreShared = new GridContentPanel(2);
				wlanWPAPassPhrase = pnlWPAPreShared.addJPasswordField("WPAPassPhrase", "", 100, fieldListener, 0, false);
				wlanWPAPassPhraseConfirm = pnlWPAPreShared.addJPasswordField("WPAPassPhraseConfirm", "", 100, fieldListener, 1, true);
			content.addPanel(pnlWPAPreShared);
		
		content.addHeadingBar("WLANUserName");
			content.addTextLine("WLANUserNameTxt");
			GridContentPanel pnlEAPUserName = new GridContentPanel(3);
				wlanWPAUsername = pnlEAPUserName.addJTextField("WPAUsername", "", 100, fieldListener, 0, false);
				wlanWPAPassWord = pnlEAPUserName.addJPasswordField("WPAPassWord", "", 100, fieldListener, 1, false);
				wlanWPAPassWordConfirm = pnlEAPUserName.addJPasswordField("WPAPassWordConfirm", "", 100, fieldListener, 2, true);
			content.addPanel(pnlEAPUserName);		
		
		content.addHeadingBar("WLANWepKeys");
			// The item text is the exact value written to and matched against the wep_type field.
			String[] modeArray = {"Open (None)","64bit","128bit"};
			wlanWEPMode_UIC = content.addJComboBox("WLANWepMode", "WLANWepModeDesc", modeArray, fieldListener);

			GridContentPanel pnlWEPByIndex = new GridContentPanel(5);
				// Grouping the buttons makes picking one transmit key clear the others.
				ButtonGroup group = new ButtonGroup(); 
				// The label takes column 0, so the four buttons fill columns 1 to 4 of the
				// five-column panel.
				pnlWEPByIndex.addJLabel("WLANWepTransmitKey", null, 0, 0, false);
				wlanWEPTransmitKey_UIC[0] = pnlWEPByIndex.addJRadioButton("1", fieldListener, group, 1, false);
				wlanWEPTransmitKey_UIC[1] = pnlWEPByIndex.addJRadioButton("2", fieldListener, group, 2, false);
				wlanWEPTransmitKey_UIC[2] = pnlWEPByIndex.addJRadioButton("3", fieldListener, group, 3, false);
				wlanWEPTransmitKey_UIC[3] = pnlWEPByIndex.addJRadioButton("4", fieldListener, group, 4, true);
			content.addPanel(pnlWEPByIndex);
		
		// The key panel is created before the blank line and caption are added to content but is
		// added after them, so the caption appears above the keys.
		GridContentPanel pnlWEPKeys = new GridContentPanel(2);
			content.addBlankLine();
			content.addTextLine("WLANWepEncryptionKeys");
			wlanWEPKey_UIC[0] = pnlWEPKeys.addJTextField("1:", "", 100, fieldListener, 0, false);
			wlanWEPKey_UIC[1] = pnlWEPKeys.addJTextField("2:", "", 100, fieldListener, 1, true);
			wlanWEPKey_UIC[2] = pnlWEPKeys.addJTextField("3:", "", 100, fieldListener, 0, false);
			wlanWEPKey_UIC[3] = pnlWEPKeys.addJTextField("4:", "", 100, fieldListener, 1, true);
		content.addPanel(pnlWEPKeys);
		
		content.addHeadingBar("WLANEAP");
			GridContentPanel pnlWLANEAP = new GridContentPanel(3);
				wlanPeap = pnlWLANEAP.addJCheckBox("WLANPEAP", fieldListener, 0, false);
				wlanTls = pnlWLANEAP.addJCheckBox("WLANTLS", fieldListener, 1, false);
				wlanTtls = pnlWLANEAP.addJCheckBox("WLANTTLS", fieldListener, 2, true);
			content.addPanel(pnlWLANEAP);
			
		content.addHeadingBar("WLANTunneled");
			// The first row holds the four inner methods also allowed under PEAP. The second row
			// holds the four TTLS-only methods that the enabling rules switch off unless TTLS is
			// ticked.
			GridContentPanel pnlWLANTunneled = new GridContentPanel(4);
				wlanGtc = pnlWLANTunneled.addJCheckBox("WLANGTC", fieldListener, 0, false);
				wlanMd5 = pnlWLANTunneled.addJCheckBox("WLANMD5", fieldListener, 1, false);
				wlanMschapv2 = pnlWLANTunneled.addJCheckBox("WLANMSCHAPv2", fieldListener, 2, false);
				wlanOtp = pnlWLANTunneled.addJCheckBox("WLANOTP", fieldListener, 3, true);
				wlanTtlschap = pnlWLANTunneled.addJCheckBox("WLANCHAP", fieldListener, 0, false);
				wlanTtlsmschap = pnlWLANTunneled.addJCheckBox("WLANMSCHAP", fieldListener, 1, false);
				wlanTtlsmschapV2 = pnlWLANTunneled.addJCheckBox("WLANTTLSMS", fieldListener, 2, false);
				wlanTtlspap = pnlWLANTunneled.addJCheckBox("WLANPAP", fieldListener, 3, true);
			content.addPanel(pnlWLANTunneled);
		
		content.addVGlue();
	}

	/**
	 * Rebuilds viewSettingTree from scratch. It chooses the node "boot", or "interface" when the
	 * registry reports both wireless and Ethernet enabled. It adds empty placeholder nodes so the
	 * key and credential fields always exist, then merges the device values and stores the field
	 * references.
	 */
	protected void refreshViewData() throws DeviceCommandException
	{
		viewSettingTree.clear();
		
		//Wireless Security
		String interfaceName = "boot";
		String securityName = "authentication";
		KvpNode bootNode = null;
		if(getTarget() != null && getTarget().getDeviceRegistry().isWirelessEnabled() && getTarget().getDeviceRegistry().isEthernetEnabled()){
			interfaceName = "interface";
			bootNode = getTarget().getInternalSettingTree().getChild(interfaceName);
		}

		//Add the key nodes if they are not present yet.
		wlanWEPKeyKvpField[0] = viewSettingTree.getField(interfaceName, "wepkey1");
		wlanWEPKeyKvpField[1] = viewSettingTree.getField(interfaceName, "wepkey2");
		wlanWEPKeyKvpField[2] = viewSettingTree.getField(interfaceName, "wepkey3");
		wlanWEPKeyKvpField[3] = viewSettingTree.getField(interfaceName, "wepkey4");
		
		// A fresh node carries the placeholders. When the device node has a name attribute, it is
		// copied onto the new node before the merge.
		KvpNode interfaceNode = new KvpNode(interfaceName);
		if (bootNode != null) {
			String name = bootNode.getAttribute("name"); //$NON-NLS-1$
			if(name != null) interfaceNode.setAttribute("name", name); //$NON-NLS-1$
		}
		
		if(wlanWEPKeyKvpField[0] == null) interfaceNode.mergeChild(new KvpNode("wepkey1"));
		if(wlanWEPKeyKvpField[1] == null) interfaceNode.mergeChild(new KvpNode("wepkey2"));
		if(wlanWEPKeyKvpField[2] == null) interfaceNode.mergeChild(new KvpNode("wepkey3"));
		if(wlanWEPKeyKvpField[3] == null) interfaceNode.mergeChild(new KvpNode("wepkey4"));
		
		// The credential nodes are always added empty and, unlike the others, are not merged from
		// the device tree. The view therefore starts with no stored passphrase, user name or
		// password.
		interfaceNode.mergeChild(new KvpNode("wpa_psk"));
		interfaceNode.mergeChild(new KvpNode("wpa_username"));
		interfaceNode.mergeChild(new KvpNode("wpa_password"));
		
		viewSettingTree.mergeChild(interfaceNode);
		
		// mergeFrom copies a field from the device tree into the view tree and returns its
		// reference. A null result makes refreshViewControls disable the matching control.
		wlanWEPModeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), interfaceName, "wep_type");
		wlanWEPTransmitKeyKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), interfaceName, "wepkey_index");
		// The key fields are looked up again after the merge, so the array refers to the fields
		// now held in viewSettingTree.
		wlanWEPKeyKvpField[0] = viewSettingTree.getField(interfaceName, "wepkey1");
		wlanWEPKeyKvpField[1] = viewSettingTree.getField(interfaceName, "wepkey2");
		wlanWEPKeyKvpField[2] = viewSettingTree.getField(interfaceName, "wepkey3");
		wlanWEPKeyKvpField[3] = viewSettingTree.getField(interfaceName, "wepkey4");
		wlanSecurityKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), interfaceName, securityName);
		wlanEncryptKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), interfaceName, "encrypt");
		wlanWPAPSKField = viewSettingTree.getField(interfaceName, "wpa_psk");
		wlanWPAUserNameField = viewSettingTree.getField(interfaceName, "wpa_username");
		wlanWPAPasswordField = viewSettingTree.getField(interfaceName, "wpa_password");
		wlanEAPField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), interfaceName, "eap");

	}

	/**
	 * Order matters: the authentication boxes are set before the encryption rules, and the EAP
	 * boxes before the inner method rules, because each later step reads the earlier selection.
	 */
	protected void refreshViewControls()
	{
		//Wireless Security
		wlanWEPMode_UIC.setEnabled(wlanWEPModeKvpField != null);
		// A value missing from the item list leaves the combo box selection unchanged, because the
		// box is not editable.
		if(wlanWEPModeKvpField != null) wlanWEPMode_UIC.setSelectedItem(wlanWEPModeKvpField.getStringValue());

		// This enabling is provisional. Later, the shared-key rule sets all four buttons and key
		// fields from the Shared Key box alone.
		wlanWEPTransmitKey_UIC[0].setEnabled(wlanWEPTransmitKeyKvpField != null);
		wlanWEPTransmitKey_UIC[1].setEnabled(wlanWEPTransmitKeyKvpField != null);
		wlanWEPTransmitKey_UIC[2].setEnabled(wlanWEPTransmitKeyKvpField != null);
		wlanWEPTransmitKey_UIC[3].setEnabled(wlanWEPTransmitKeyKvpField != null);
		if(wlanWEPTransmitKeyKvpField != null){
			// The stored index runs from 1 to 4, while the radio buttons use indexes 0 to 3. For
			// example, a value of "3" selects wlanWEPTransmitKey_UIC[2]. An empty or non-numeric
			// stored index matches no key.
			int wepIndex;
			try {
				wepIndex = new Integer(wlanWEPTransmitKeyKvpField.getStringValue());
			} catch (NumberFormatException e) {
				wepIndex = 0;
			}
			wlanWEPTransmitKey_UIC[0].setSelected(wepIndex == 1);
			wlanWEPTransmitKey_UIC[1].setSelected(wepIndex == 2);
			wlanWEPTransmitKey_UIC[2].setSelected(wepIndex == 3);
			wlanWEPTransmitKey_UIC[3].setSelected(wepIndex == 4);
		}
		
		// A key box stays empty when its field is null, and shows the field text otherwise.
		for(int i = 0; i<4; i++){
			wlanWEPKey_UIC[i].setEnabled(wlanWEPKeyKvpField[i] != null);
			if(wlanWEPKeyKvpField[i] != null) wlanWEPKey_UIC[i].setText(wlanWEPKeyKvpField[i].getStringValue());
		}
		
		// Every box is cleared first and then ticked per token. For example, "open,wpa_psk" ticks
		// Open and WPA pre-shared, and unknown tokens are ignored.
		wlanAuthOpen_UIC.setSelected(false);
		wlanAuthShared_UIC.setSelected(false);
		wlanAuthWEP802_UIC.setSelected(false);
		wlanAuthWPAPreShared_UIC.setSelected(false);
		wlanAuthWPA802_UIC.setSelected(false);
		wlanAuthCiscoLeap_UIC.setSelected(false);
		if(wlanSecurityKvpField != null){
			String fieldValue = wlanSecurityKvpField.getStringValue();
			if(fieldValue != null){
				Scanner sc = new Scanner(fieldValue).useDelimiter(",");
				while(sc.hasNext()){
					String check = sc.next();
					if("open".equals(check)){
						wlanAuthOpen_UIC.setSelected(true);
					}else if("sharedkey".equals(check)){
						wlanAuthShared_UIC.setSelected(true);
					}else if("wep_auth".equals(check)){
						wlanAuthWEP802_UIC.setSelected(true);
					}else if("wpa_psk".equals(check)){
						wlanAuthWPAPreShared_UIC.setSelected(true);
					}else if("wpa_auth".equals(check)){
						wlanAuthWPA802_UIC.setSelected(true);
					}else if("leap".equals(check)){
						wlanAuthCiscoLeap_UIC.setSelected(true);
					}
				}
			}
		}
		
		// Records whether pre-shared WPA came from the device, before the user can change
		// anything.
		if(wlanAuthWPAPreShared_UIC.isSelected()){
			this.preSharedOnDevice = true;
		}else  this.preSharedOnDevice = false;
		
		wlanEncryptOpen_UIC.setSelected(false);
		wlanEncryptWEP_UIC.setSelected(false);
		wlanEncryptTKIP_UIC.setSelected(false);
		wlanEncryptCCMP_UIC.setSelected(false);
		// The enabling rules in this block run only when the encrypt field exists. Without it, the
		// TKIP, CCMP and passphrase controls keep whatever state they had.
		if(wlanEncryptKvpField != null){
			String fieldValue = wlanEncryptKvpField.getStringValue();
			if(fieldValue != null){
				Scanner sc = new Scanner(fieldValue).useDelimiter(",");
				while(sc.hasNext()){
					String check = sc.next();
					if("open".equals(check)){
						wlanEncryptOpen_UIC.setSelected(true);
					}else if("wep".equals(check)){
						wlanEncryptWEP_UIC.setSelected(true);
					}else if("tkip".equals(check)){
						wlanEncryptTKIP_UIC.setSelected(true);
					}else if("ccmp".equals(check)){
						wlanEncryptCCMP_UIC.setSelected(true);
					}
				}
			}

			// Open encryption is offered only with Open or Shared Key authentication. Otherwise it
			// is also unticked.
			if(wlanAuthOpen_UIC.isSelected() || wlanAuthShared_UIC.isSelected()){
				wlanEncryptOpen_UIC.setEnabled(true);
			}else{
				wlanEncryptOpen_UIC.setEnabled(false);
				wlanEncryptOpen_UIC.setSelected(false);
			}
			
			// TKIP, CCMP and the passphrase boxes belong to the two WPA modes. Without either mode
			// they are disabled, unticked and greyed with the configured background colour.
			if(!wlanAuthWPAPreShared_UIC.isSelected() && !wlanAuthWPA802_UIC.isSelected()){
				wlanEncryptTKIP_UIC.setEnabled(false);
				wlanEncryptTKIP_UIC.setSelected(false);
				wlanEncryptCCMP_UIC.setEnabled(false);
				wlanEncryptCCMP_UIC.setSelected(false);
				
				wlanWPAPassPhrase.setEnabled(false);
				wlanWPAPassPhrase.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
				wlanWPAPassPhraseConfirm.setEnabled(false);
				wlanWPAPassPhraseConfirm.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
			}else{
				wlanEncryptTKIP_UIC.setEnabled(true);
				wlanEncryptCCMP_UIC.setEnabled(true);
				
				// With WPA 802.1X alone, the passphrase boxes are left as they were rather than
				// enabled.
				if(wlanAuthWPAPreShared_UIC.isSelected()){
					wlanWPAPassPhrase.setEnabled(true);
					wlanWPAPassPhrase.setBackground(Color.white);
					wlanWPAPassPhraseConfirm.setEnabled(true);
					wlanWPAPassPhraseConfirm.setBackground(Color.white);
				}
			}
		}
		
		// The EAP value is parsed like the authentication value. For example, "peap,gtc" ticks
		// PEAP and GTC.
		wlanPeap.setSelected(false);
		wlanTls.setSelected(false);
		wlanGtc.setSelected(false);
		wlanTtls.setSelected(false);
		wlanMd5.setSelected(false);
		wlanMschapv2.setSelected(false);
		wlanOtp.setSelected(false);
		wlanTtlschap.setSelected(false);
		wlanTtlsmschap.setSelected(false);
		wlanTtlsmschapV2.setSelected(false);
		wlanTtlspap.setSelected(false);
		if(wlanEAPField != null){
			String fieldValue = wlanEAPField.getStringValue();
			if(fieldValue != null){
				Scanner sc = new Scanner(fieldValue).useDelimiter(",");
				while(sc.hasNext()){
					String check = sc.next();
					if("peap".equals(check)){
						wlanPeap.setSelected(true);
					}else if("tls".equals(check)){
						wlanTls.setSelected(true);
					}else if("gtc".equals(check)){
						wlanGtc.setSelected(true);
					}else if("ttls".equals(check)){
						wlanTtls.setSelected(true);
					}else if("md5".equals(check)){
						wlanMd5.setSelected(true);
					}else if("mashapv2".equals(check)){
						wlanMschapv2.setSelected(true);
					}else if("otp".equals(check)){
						wlanOtp.setSelected(true);
					}else if("ttls-chap".equals(check)){
						wlanTtlschap.setSelected(true);
					}else if("ttls-mschap".equals(check)){
						wlanTtlsmschap.setSelected(true);
					}else if("ttls-mschapv2".equals(check)){
						wlanTtlsmschapV2.setSelected(true);
					}else if("ttls-pap".equals(check)){
						wlanTtlspap.setSelected(true);
					}
				}
			}
		}
		
		// WEP transmit keys and key fields follow the Shared Key box alone. This overrides the
		// field-based enabling done above.
		if(wlanAuthShared_UIC.isSelected()){
			wlanWEPTransmitKey_UIC[0].setEnabled(true);
			wlanWEPTransmitKey_UIC[1].setEnabled(true);
			wlanWEPTransmitKey_UIC[2].setEnabled(true);
			wlanWEPTransmitKey_UIC[3].setEnabled(true);

			wlanWEPKey_UIC[0].setEnabled(true);
			wlanWEPKey_UIC[0].setBackground(Color.white);
			wlanWEPKey_UIC[1].setEnabled(true);
			wlanWEPKey_UIC[1].setBackground(Color.white);
			wlanWEPKey_UIC[2].setEnabled(true);
			wlanWEPKey_UIC[2].setBackground(Color.white);
			wlanWEPKey_UIC[3].setEnabled(true);
			wlanWEPKey_UIC[3].setBackground(Color.white);
		}else{
			wlanWEPTransmitKey_UIC[0].setEnabled(false);
			wlanWEPTransmitKey_UIC[1].setEnabled(false);
			wlanWEPTransmitKey_UIC[2].setEnabled(false);
			wlanWEPTransmitKey_UIC[3].setEnabled(false);

			wlanWEPKey_UIC[0].setEnabled(false);
			wlanWEPKey_UIC[0].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
			wlanWEPKey_UIC[1].setEnabled(false);
			wlanWEPKey_UIC[1].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
			wlanWEPKey_UIC[2].setEnabled(false);
			wlanWEPKey_UIC[2].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
			wlanWEPKey_UIC[3].setEnabled(false);
			wlanWEPKey_UIC[3].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
		}
		
		// The user name and password boxes are live only with WEP 802.1X, LEAP or WPA 802.1X.
		if(wlanAuthWEP802_UIC.isSelected() || wlanAuthCiscoLeap_UIC.isSelected() || wlanAuthWPA802_UIC.isSelected()){
			wlanWPAPassWord.setEnabled(true);
			wlanWPAPassWord.setBackground(Color.white);
			wlanWPAPassWordConfirm.setEnabled(true);
			wlanWPAPassWordConfirm.setBackground(Color.white);
			
			wlanWPAUsername.setEnabled(true);
			wlanWPAUsername.setBackground(Color.white);
		}else{
			wlanWPAPassWord.setEnabled(false);
			wlanWPAPassWord.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
			wlanWPAPassWordConfirm.setEnabled(false);
			wlanWPAPassWordConfirm.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
			
			wlanWPAUsername.setEnabled(false);
			wlanWPAUsername.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
		}
			
		// TTLS enables all eight inner methods. PEAP without TTLS enables the first four and
		// clears the TTLS-only four. With neither ticked, all eight are disabled and cleared.
		if(wlanTtls.isSelected()){
			wlanGtc.setEnabled(true);
			wlanMd5.setEnabled(true);
			wlanMschapv2.setEnabled(true);
			wlanOtp.setEnabled(true);
			wlanTtlschap.setEnabled(true);
			wlanTtlsmschap.setEnabled(true);
			wlanTtlsmschapV2.setEnabled(true);
			wlanTtlspap.setEnabled(true);
		}else{
			if(wlanPeap.isSelected()){
				wlanGtc.setEnabled(true);
				wlanMd5.setEnabled(true);
				wlanMschapv2.setEnabled(true);
				wlanOtp.setEnabled(true);
				wlanTtlschap.setEnabled(false);
				wlanTtlschap.setSelected(false);
				wlanTtlsmschap.setEnabled(false);
				wlanTtlsmschap.setSelected(false);
				wlanTtlsmschapV2.setEnabled(false);
				wlanTtlsmschapV2.setSelected(false);
				wlanTtlspap.setEnabled(false);
				wlanTtlspap.setSelected(false);
			}else{
				wlanGtc.setEnabled(false);
				wlanGtc.setSelected(false);
				wlanMd5.setEnabled(false);
				wlanMd5.setSelected(false);
				wlanMschapv2.setEnabled(false);
				wlanMschapv2.setSelected(false);
				wlanOtp.setEnabled(false);
				wlanOtp.setSelected(false);
				wlanTtlschap.setEnabled(false);
				wlanTtlschap.setSelected(false);
				wlanTtlsmschap.setEnabled(false);
				wlanTtlsmschap.setSelected(false);
				wlanTtlsmschapV2.setEnabled(false);
				wlanTtlsmschapV2.setSelected(false);
				wlanTtlspap.setEnabled(false);
				wlanTtlspap.setSelected(false);
			}
		}
		
		// Without a wep_type field in the device tree, the whole panel is disabled.
		if(wlanWEPModeKvpField == null)
		{
			content.setContainerEnabled(false);
		}
	}

	/**
	 * Only creates the root panel and the shared listener. The listener's helpers read the control
	 * and field members directly, so they see whichever set was built last.
	 */
	private void setupLayout()
	{
		content = new GridContentPanel(getName(), 1);
		
		fieldListener = new ControlChangeAdapter()
		{
			// obj is the control that changed. Authentication changes rebuild the authentication
			// string first, and the enabling rules then run for every change, whatever the source.
			public void changePerformed(Object obj, ActionEvent e, FocusEvent f)
			{
				if(obj == wlanAuthOpen_UIC || obj == wlanAuthShared_UIC || obj == wlanAuthWEP802_UIC ||
						obj == wlanAuthWPAPreShared_UIC || obj == wlanAuthWPA802_UIC || obj == wlanAuthCiscoLeap_UIC){
					saveAuthChange();
				}
				// Ticking or unticking Shared Key turns the transmit key buttons and WEP key
				// fields on or off together.
				if(obj == wlanAuthShared_UIC){
					if(wlanAuthShared_UIC.isSelected()){
						wlanWEPTransmitKey_UIC[0].setEnabled(true);
						wlanWEPTransmitKey_UIC[1].setEnabled(true);
						wlanWEPTransmitKey_UIC[2].setEnabled(true);
						wlanWEPTransmitKey_UIC[3].setEnabled(true);

						wlanWEPKey_UIC[0].setEnabled(true);
						wlanWEPKey_UIC[0].setBackground(Color.white);
						wlanWEPKey_UIC[1].setEnabled(true);
						wlanWEPKey_UIC[1].setBackground(Color.white);
						wlanWEPKey_UIC[2].setEnabled(true);
						wlanWEPKey_UIC[2].setBackground(Color.white);
						wlanWEPKey_UIC[3].setEnabled(true);
						wlanWEPKey_UIC[3].setBackground(Color.white);
					}else{
						wlanWEPTransmitKey_UIC[0].setEnabled(false);
						wlanWEPTransmitKey_UIC[1].setEnabled(false);
						wlanWEPTransmitKey_UIC[2].setEnabled(false);
						wlanWEPTransmitKey_UIC[3].setEnabled(false);

						wlanWEPKey_UIC[0].setEnabled(false);
						wlanWEPKey_UIC[0].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
						wlanWEPKey_UIC[1].setEnabled(false);
						wlanWEPKey_UIC[1].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
						wlanWEPKey_UIC[2].setEnabled(false);
						wlanWEPKey_UIC[2].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
						wlanWEPKey_UIC[3].setEnabled(false);
						wlanWEPKey_UIC[3].setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
					}			
				}
				
				// The same open-encryption rule as in refreshViewControls is re-applied on every
				// change, not only on authentication changes.
				if(wlanAuthOpen_UIC.isSelected() || wlanAuthShared_UIC.isSelected()){
					wlanEncryptOpen_UIC.setEnabled(true);
				}else{
					wlanEncryptOpen_UIC.setEnabled(false);
					wlanEncryptOpen_UIC.setSelected(false);
				}
				
				// Either WPA mode enables TKIP and CCMP, while only pre-shared WPA enables the
				// passphrase boxes.
				if(wlanAuthWPAPreShared_UIC.isSelected() || wlanAuthWPA802_UIC.isSelected()){
					wlanEncryptTKIP_UIC.setEnabled(true);
					wlanEncryptCCMP_UIC.setEnabled(true);
					if(wlanAuthWPAPreShared_UIC.isSelected()) {
						wlanWPAPassPhrase.setEnabled(true);
						wlanWPAPassPhrase.setBackground(Color.white);
						wlanWPAPassPhraseConfirm.setEnabled(true);
						wlanWPAPassPhraseConfirm.setBackground(Color.white);
					}
				}else{
					wlanEncryptTKIP_UIC.setEnabled(false);
					wlanEncryptTKIP_UIC.setSelected(false);
					wlanEncryptCCMP_UIC.setEnabled(false);
					wlanEncryptCCMP_UIC.setSelected(false);
					
					wlanWPAPassPhrase.setEnabled(false);
					wlanWPAPassPhrase.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
					wlanWPAPassPhraseConfirm.setEnabled(false);
					wlanWPAPassPhraseConfirm.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
				}
				
				// WEP 802.1X authentication forces WEP encryption on and locks that box. When the
				// WEP 802.1X box itself is ticked, the encryption string is rebuilt so the forced
				// tick is saved.
				if(wlanAuthWEP802_UIC.isSelected()){
					wlanEncryptWEP_UIC.setEnabled(false);
					wlanEncryptWEP_UIC.setSelected(true);
					if(obj == wlanAuthWEP802_UIC) saveEncryptChange();
				}else wlanEncryptWEP_UIC.setEnabled(true);
				
				// The credential boxes are updated only when one of the three boxes that need them
				// is the source.
				if(obj == wlanAuthWEP802_UIC || obj == wlanAuthCiscoLeap_UIC || obj == wlanAuthWPA802_UIC){
					if(wlanAuthWEP802_UIC.isSelected() || wlanAuthCiscoLeap_UIC.isSelected() || wlanAuthWPA802_UIC.isSelected()){
						wlanWPAPassWord.setEnabled(true);
						wlanWPAPassWord.setBackground(Color.white);
						wlanWPAPassWordConfirm.setEnabled(true);
						wlanWPAPassWordConfirm.setBackground(Color.white);
						
						wlanWPAUsername.setEnabled(true);
						wlanWPAUsername.setBackground(Color.white);
					}else{
						wlanWPAPassWord.setEnabled(false);
						wlanWPAPassWord.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
						wlanWPAPassWordConfirm.setEnabled(false);
						wlanWPAPassWordConfirm.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
						
						wlanWPAUsername.setEnabled(false);
						wlanWPAUsername.setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
					}
				}	
				
				// The inner method rules are re-applied only when PEAP or TTLS itself changes.
				if(obj == wlanPeap || obj == wlanTtls){
					if(wlanTtls.isSelected()){
						wlanGtc.setEnabled(true);
						wlanMd5.setEnabled(true);
						wlanMschapv2.setEnabled(true);
						wlanOtp.setEnabled(true);
						wlanTtlschap.setEnabled(true);
						wlanTtlsmschap.setEnabled(true);
						wlanTtlsmschapV2.setEnabled(true);
						wlanTtlspap.setEnabled(true);
					}else if(wlanPeap.isSelected()){
						wlanGtc.setEnabled(true);
						wlanMd5.setEnabled(true);
						wlanMschapv2.setEnabled(true);
						wlanOtp.setEnabled(true);
						wlanTtlschap.setEnabled(false);
						wlanTtlschap.setSelected(false);
						wlanTtlsmschap.setEnabled(false);
						wlanTtlsmschap.setSelected(false);
						wlanTtlsmschapV2.setEnabled(false);
						wlanTtlsmschapV2.setSelected(false);
						wlanTtlspap.setEnabled(false);
						wlanTtlspap.setSelected(false);
					}else{
						wlanGtc.setEnabled(false);
						wlanGtc.setSelected(false);
						wlanMd5.setEnabled(false);
						wlanMd5.setSelected(false);
						wlanMschapv2.setEnabled(false);
						wlanMschapv2.setSelected(false);
						wlanOtp.setEnabled(false);
						wlanOtp.setSelected(false);
						wlanTtlschap.setEnabled(false);
						wlanTtlschap.setSelected(false);
						wlanTtlsmschap.setEnabled(false);
						wlanTtlsmschap.setSelected(false);
						wlanTtlsmschapV2.setEnabled(false);
						wlanTtlsmschapV2.setSelected(false);
						wlanTtlspap.setEnabled(false);
						wlanTtlspap.setSelected(false);
					}
				}

				// Only the first passphrase box is written to the field. The confirm box is only
				// compared in validateChanges.
				if(obj == wlanWPAPassPhrase){
					wlanWPAPSKField.setStringValue(String.valueOf(wlanWPAPassPhrase.getPassword()));
				}
				
				if(obj == wlanWPAPassWord){
					wlanWPAPasswordField.setStringValue(String.valueOf(wlanWPAPassWord.getPassword()));
				}	
				
				if(obj == wlanWPAUsername){
					wlanWPAUserNameField.setStringValue(String.valueOf(wlanWPAUsername.getText()));
				}	
				
				// Only 64bit and 128bit are written to "wep_type"; "Open (None)" leaves it as it was.
				if(obj == wlanWEPMode_UIC && wlanWEPMode_UIC.getSelectedIndex() > 0){
					wlanWEPModeKvpField.setStringValue((String) wlanWEPMode_UIC.getSelectedItem());
				}
				
				if(obj == wlanEncryptTKIP_UIC || obj == wlanEncryptCCMP_UIC || obj == wlanEncryptOpen_UIC ||
						obj == wlanEncryptWEP_UIC){
					saveEncryptChange();
				}
				
				if(obj == wlanPeap ||  obj == wlanTls || obj == wlanTtls || obj == wlanGtc || 
						obj == wlanMd5 || obj == wlanMschapv2 || obj == wlanOtp || obj == wlanTtlschap ||
						obj == wlanTtlsmschap || obj == wlanTtlsmschapV2 || obj == wlanTtlspap){
					saveEAPChange();
				}

				// The source can match at most one control, so a single field is written here. A
				// button writes its 1-based key number, for example button 0 writes "1".
				if (obj == wlanWEPTransmitKey_UIC[0])
				{
					wlanWEPTransmitKeyKvpField.setStringValue("1");
				}
				else if (obj == wlanWEPTransmitKey_UIC[1])
				{
					wlanWEPTransmitKeyKvpField.setStringValue("2");
				}
				else if (obj == wlanWEPTransmitKey_UIC[2])
				{
					wlanWEPTransmitKeyKvpField.setStringValue("3");
				}
				else if (obj == wlanWEPTransmitKey_UIC[3])
				{
					wlanWEPTransmitKeyKvpField.setStringValue("4");
				}
				else if (obj == wlanWEPKey_UIC[0])
				{
					// Each key text is copied as typed into the matching wepkey field.
					wlanWEPKeyKvpField[0].setStringValue(wlanWEPKey_UIC[0].getText());
				}
				else if (obj == wlanWEPKey_UIC[1])
				{
					wlanWEPKeyKvpField[1].setStringValue(wlanWEPKey_UIC[1].getText());
				}
				else if (obj == wlanWEPKey_UIC[2])
				{
					wlanWEPKeyKvpField[2].setStringValue(wlanWEPKey_UIC[2].getText());
				}
				else if (obj == wlanWEPKey_UIC[3])
				{
					wlanWEPKeyKvpField[3].setStringValue(wlanWEPKey_UIC[3].getText());
				}
			}
			
			// Rebuilds the authentication value in the fixed order open, sharedkey, wep_auth,
			// wpa_psk, wpa_auth, leap. The separator is added only after a first token. For
			// example, Open with WPA pre-shared gives "open,wpa_psk", and no ticked box gives an
			// empty string.
			private void saveAuthChange(){
				StringBuilder codeRack = new StringBuilder();
				String separator = "";
				
				if(wlanAuthOpen_UIC.isSelected()){
					codeRack.append("open");
					separator = ",";
				}
				if(wlanAuthShared_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("sharedkey");
					separator = ",";
				}
				if(wlanAuthWEP802_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("wep_auth");
					separator = ",";
				}
				if(wlanAuthWPAPreShared_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("wpa_psk");
					separator = ",";
				}
				if(wlanAuthWPA802_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("wpa_auth");
					separator = ",";
				}
				if(wlanAuthCiscoLeap_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("leap");
				}
				
				wlanSecurityKvpField.setStringValue(codeRack.toString());
			}
			
			// Rebuilds the encryption value in the order open, wep, tkip, ccmp. For example, WEP and
			// CCMP together give "wep,ccmp".
			private void saveEncryptChange(){
				StringBuilder codeRack = new StringBuilder();
				String separator = "";
				
				if(wlanEncryptOpen_UIC.isSelected()){
					codeRack.append("open");
					separator = ",";
				}
				if(wlanEncryptWEP_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("wep");
					separator = ",";
				}
				if(wlanEncryptTKIP_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("tkip");
					separator = ",";
				}
				if(wlanEncryptCCMP_UIC.isSelected()){
					codeRack.append(separator);
					codeRack.append("ccmp");
				}
				
				wlanEncryptKvpField.setStringValue(codeRack.toString());
			}
			
			// Rebuilds the EAP value with the outer methods first, then the inner ones, in the box
			// order of the panel. For example, PEAP with GTC gives "peap,gtc".
			private void saveEAPChange(){
				StringBuilder codeRack = new StringBuilder();
				String separator = "";
				
				if(wlanPeap.isSelected()){
					codeRack.append("peap");
					separator = ",";
				}
				if(wlanTls.isSelected()){
					codeRack.append(separator);
					codeRack.append("tls");
					separator = ",";
				}
				if(wlanTtls.isSelected()){
					codeRack.append(separator);
					codeRack.append("ttls");
					separator = ",";
				}
				if(wlanGtc.isSelected()){
					codeRack.append(separator);
					codeRack.append("gtc");
					separator = ",";
				}
				if(wlanMd5.isSelected()){
					codeRack.append(separator);
					codeRack.append("md5");
					separator = ",";
				}
				if(wlanMschapv2.isSelected()){
					codeRack.append(separator);
					codeRack.append("mashapv2");
				}
				if(wlanOtp.isSelected()){
					codeRack.append(separator);
					codeRack.append("otp");
				}
				if(wlanTtlschap.isSelected()){
					codeRack.append(separator);
					codeRack.append("ttls-chap");
				}
				if(wlanTtlsmschap.isSelected()){
					codeRack.append(separator);
					codeRack.append("ttls-mschap");
				}
				if(wlanTtlsmschapV2.isSelected()){
					codeRack.append(separator);
					codeRack.append("ttls-mschapv2");
				}
				if(wlanTtlspap.isSelected()){
					codeRack.append(separator);
					codeRack.append("ttls-pap");
				}
				
				wlanEAPField.setStringValue(codeRack.toString());
			}
		};
	}
}
