/*
 * Edits a device's Connectware security settings: simple or encrypted security, the discovery and
 * messaging schemes, the client key size and the key itself. setupLayout builds the outer panel
 * and one shared change listener. refreshViewContent rebuilds the controls, and refreshViewData
 * merges the devicesecurity settings into viewSettingTree as KvpFields. refreshViewControls copies
 * field values into the controls and then calls refreshViewStates to enable them. Device tokens
 * such as aesMd5 or 256Bit become display labels in refreshViewControls, and the listener turns
 * the labels back into tokens. When several targets disagree on a value, the combo shows a Varies
 * entry instead.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class ConnectwareSecurityView extends RciConfigView {
	/**
	 * The listener compares these labels against the combo selection with equals, so each must
	 * stay distinct within its combo.
	 */
	private static final String ENCRYPTION_SCHEME_NONE_NONE = "None/None";
	private static final String ENCRYPTION_SCHEME_AES_MD5 = "AES/MD5";
	private static final String ENCRYPTION_SCHEME_NONE_MD5 = "None/MD5";
	private static final String ENCRYPTION_SCHEME_VARIES = "Varies";
	
	/**
	 * The 128-bit label stands for both device tokens default and 128Bit.
	 */
	private static final String ENCRYPTION_SIZE_128 = "128-bit";
	private static final String ENCRYPTION_SIZE_192 = "192-bit";
	private static final String ENCRYPTION_SIZE_256 = "256-bit";
	private static final String ENCRYPTION_SIZE_VARIES = "Varies";

	/**
	 * One listener serves every control and dispatches on the source component; setupLayout
	 * creates it before refreshViewContent hands it to the controls.
	 */
	private ControlChangeAdapter fieldListener;

	/**
	 * content is the whole view; encryptedContent holds the controls that apply only to encrypted
	 * security, so they can be disabled as one block.
	 */
	private GridContentPanel content, encryptedContent;
	/**
	 * This is the target's raw devicesecurity node, or null when it has none; refreshViewStates
	 * then disables the whole view.
	 */
	private KvpNode securitySettingTree;
	/**
	 * Each field is null when the device lacks that setting, and its control is then disabled.
	 */
	private KvpField securityMethodKvpField, discoverySchemeKvpField,
						messagingSchemeKvpField, encryptionKeySizeKvpField,
						encryptionKeyKvpField;
	private JRadioButton simpleSecurity_UIC, encryptedSecurity_UIC;
	private JComboBox discoveryScheme_UIC, messagingScheme_UIC, encryptionKeySize_UIC;
	private JRadioButton generatedKey_UIC, deviceKey_UIC;
	private JTextArea encryptionKey_UIC;
	
	public ConnectwareSecurityView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}
	
	public String getName() {
		return "ConnectwareSecurityView";
	}
	
	public Component getViewContent() {
		return content;
	}

	public void validateChanges(Collection<ValidationError> errors){
		try{
			if(encryptedSecurity_UIC.isSelected()) {
				String value;
				value = encryptionKey_UIC.getText();
				// An encrypted key must be exactly 66 characters, e.g. 0x followed by 64 hex
				// digits, and 0x followed only by zeros is rejected; simple security skips the
				// check.
				if(value.length() != 66 || value.matches("^0x0+$"))
					errors.add(new ValidationError("CWEncryptionKeyValidationError"));
			}
		} catch (Exception e) {
			System.out.println("Caught Exception in ConnectwareSecurityView::validationChanges()");
			e.printStackTrace();
		}
	}
	
	protected void refreshViewContent() {
		content.removeAll();

		// Without a target no controls are built and the view stays empty.
		if(getTarget()==null)
			return;
		
		// These arrays hold no Varies entry; refreshViewControls inserts it only for mixed
		// multi-target values.
		final String[] encryptionSchemes = { ENCRYPTION_SCHEME_NONE_NONE,
											 ENCRYPTION_SCHEME_AES_MD5, 
											 ENCRYPTION_SCHEME_NONE_MD5 };
		
		final String[] encryptionSizes = { ENCRYPTION_SIZE_128,
										   ENCRYPTION_SIZE_192,
										   ENCRYPTION_SIZE_256 };
		
		content.addTextLine("ConnectwareSecurityViewInfo");
		content.addBlankLine();
		
		// The button groups make the two security choices, and later the two key choices, mutually
		// exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();
		simpleSecurity_UIC = content.addJRadioButton("CWSimpleSecurity", fieldListener);
		buttonGroup.add(simpleSecurity_UIC);
		encryptedSecurity_UIC = content.addJRadioButton("CWEncryptedSecurity", fieldListener);
		buttonGroup.add(encryptedSecurity_UIC);
		
		// Encrypted-only controls get their own panel so refreshViewStates can disable them
		// together.
		encryptedContent = new GridContentPanel(1);
		discoveryScheme_UIC = encryptedContent.addJComboBox("CWDiscoveryScheme", "CWDiscoverySchemeDesc", encryptionSchemes, fieldListener,
				0, true);
		messagingScheme_UIC = encryptedContent.addJComboBox("CWMessagingScheme", "CWMessagingSchemeDesc", encryptionSchemes, fieldListener,
				0, true);
		encryptionKeySize_UIC = encryptedContent.addJComboBox("CWEncryptionKeySize", "CWEncryptionKeySizeDesc", encryptionSizes, fieldListener, 
				0, true);
		encryptedContent.addBlankLine();
		ButtonGroup keyGroup = new ButtonGroup();
		generatedKey_UIC = encryptedContent.addJRadioButton("CWGeneratedEncryptionKey", fieldListener);
		keyGroup.add(generatedKey_UIC);
		deviceKey_UIC = encryptedContent.addJRadioButton("CWDeviceEncryptionKey", fieldListener);
		keyGroup.add(deviceKey_UIC);
		// The key text area sits in a one-column panel nested inside a two-column panel before it
		// joins encryptedContent.
		GridContentPanel keyContent = new GridContentPanel(2);
		GridContentPanel keyColumnContent = new GridContentPanel(1);
		encryptionKey_UIC = keyColumnContent.addJTextArea(null, null, 200, fieldListener);
		keyContent.addSubPanel(keyColumnContent);
		encryptedContent.addPanel(keyContent);
		content.addSubPanel(encryptedContent);
		content.addVGlue();
	}

	protected void refreshViewData() throws DeviceCommandException {
		boolean validKey = false;
		// Clearing first keeps fields from a previous target out of this refresh.
		viewSettingTree.clear();
		securitySettingTree = getTarget().getInternalSettingTree().getChild("devicesecurity");
		// This field holds simple or crypto, as read by refreshViewControls.
		securityMethodKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "devicesecurity", "identiyVerificationForm");
		discoverySchemeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "devicesecurity", "discoveryCodingScheme");
		messagingSchemeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "devicesecurity", "messagePassingScheme");
		encryptionKeySizeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "devicesecurity", "clientKeySize");
		if(securitySettingTree != null)
		{
			// keyEncryptionKey is used only when it is non-empty, made of whole hex byte pairs
			// with an optional 0x, and not all zeros. For example, 0x1A2B passes and 0x1A2 fails
			// the pair rule; anything that fails binds keyGeneratingKey instead.
			KvpNode child = securitySettingTree.getChild("keyEncryptionKey");
			if(child != null && child.getStringValue().length() != 0)
			{
				if(child.getStringValue().matches("^(0x)?([A-Fa-f0-9][A-Fa-f0-9])+") && !child.getStringValue().matches("^(0x)?0+$"))
					validKey = true;
			}
		}
			
		// The bound field's name later decides which key radio button refreshViewControls selects.
		if(validKey)
		{
			encryptionKeyKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "devicesecurity", "keyEncryptionKey");
		}
		else
		{
			encryptionKeyKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "devicesecurity", "keyGeneratingKey");
		}
	}

	protected void refreshViewControls() {
		if (securityMethodKvpField != null) {
			// Any other method value selects simple only on a single target; on several targets
			// neither button is set.
			if(securityMethodKvpField.getStringValue().equals("simple"))
				simpleSecurity_UIC.setSelected(true);
			else if(securityMethodKvpField.getStringValue().equals("crypto"))
				encryptedSecurity_UIC.setSelected(true);
			else if (isSingleTarget())
				simpleSecurity_UIC.setSelected(true);
		}
		if (discoverySchemeKvpField != null) {
			// An empty value across several targets means they differ, so Varies is inserted once
			// at index 0 and selected. An unknown token leaves the selection as it was.
			if(isMultipleTarget() && "".equals(discoverySchemeKvpField.getStringValue())) {
				if (!discoveryScheme_UIC.getItemAt(0).equals(ENCRYPTION_SCHEME_VARIES))
					discoveryScheme_UIC.insertItemAt(ENCRYPTION_SCHEME_VARIES, 0);

				discoveryScheme_UIC.setSelectedIndex(0);
			} else {
				if(discoverySchemeKvpField.getStringValue().equals("noneNone"))
					discoveryScheme_UIC.setSelectedItem(ENCRYPTION_SCHEME_NONE_NONE);
				else if(discoverySchemeKvpField.getStringValue().equals("aesMd5"))
					discoveryScheme_UIC.setSelectedItem(ENCRYPTION_SCHEME_AES_MD5);
				else if(discoverySchemeKvpField.getStringValue().equals("noneMd5"))
					discoveryScheme_UIC.setSelectedItem(ENCRYPTION_SCHEME_NONE_MD5);
			}
		}
		if (messagingSchemeKvpField != null) {
			if(isMultipleTarget() && "".equals(messagingSchemeKvpField.getStringValue())) {
				if (!messagingScheme_UIC.getItemAt(0).equals(ENCRYPTION_SCHEME_VARIES))
					messagingScheme_UIC.insertItemAt(ENCRYPTION_SCHEME_VARIES, 0);

				messagingScheme_UIC.setSelectedIndex(0);
			} else {
				if(messagingSchemeKvpField.getStringValue().equals("noneNone"))
					messagingScheme_UIC.setSelectedItem(ENCRYPTION_SCHEME_NONE_NONE);
				else if(messagingSchemeKvpField.getStringValue().equals("aesMd5"))
					messagingScheme_UIC.setSelectedItem(ENCRYPTION_SCHEME_AES_MD5);
				else if(messagingSchemeKvpField.getStringValue().equals("noneMd5"))
					messagingScheme_UIC.setSelectedItem(ENCRYPTION_SCHEME_NONE_MD5);
			}
		}
		if (encryptionKeySizeKvpField != null) {
			if(isMultipleTarget() && "".equals(encryptionKeySizeKvpField.getStringValue())) {
				if (!encryptionKeySize_UIC.getItemAt(0).equals(ENCRYPTION_SIZE_VARIES))
					encryptionKeySize_UIC.insertItemAt(ENCRYPTION_SIZE_VARIES, 0);

				encryptionKeySize_UIC.setSelectedIndex(0);
			} else {
				// Both default and 128Bit display as 128-bit; the listener keeps default when
				// 128-bit is reselected.
				if(encryptionKeySizeKvpField.getStringValue().equals("default"))
					encryptionKeySize_UIC.setSelectedItem(ENCRYPTION_SIZE_128);
				else if(encryptionKeySizeKvpField.getStringValue().equals("128Bit"))
					encryptionKeySize_UIC.setSelectedItem(ENCRYPTION_SIZE_128);
				else if(encryptionKeySizeKvpField.getStringValue().equals("192Bit"))
					encryptionKeySize_UIC.setSelectedItem(ENCRYPTION_SIZE_192);
				else if(encryptionKeySizeKvpField.getStringValue().equals("256Bit"))
					encryptionKeySize_UIC.setSelectedItem(ENCRYPTION_SIZE_256);
			}
		}
		if (encryptionKeyKvpField != null) {
			if(encryptionKeyKvpField.getName().equals("keyGeneratingKey"))
				generatedKey_UIC.setSelected(true);
			else if (encryptionKeyKvpField.getName().equals("keyEncryptionKey"))
				deviceKey_UIC.setSelected(true);
				
			// The key text comes from whichever of the two device keys refreshViewData bound.
			encryptionKey_UIC.setText(encryptionKeyKvpField.getStringValue());
		}
		
		// Enable states depend on the selections just made, so they are recomputed last.
		refreshViewStates();
	}
	
	protected void refreshViewStates() {
		// With no devicesecurity node the whole view is disabled, and no per-control state is set.
		if (securitySettingTree == null){
			content.setContainerEnabled(false);
			return;
		}
		else content.setContainerEnabled(true);
		
		// Each control is usable only if its field was merged.
		simpleSecurity_UIC.setEnabled(securityMethodKvpField != null);
		encryptedSecurity_UIC.setEnabled(securityMethodKvpField != null);
		discoveryScheme_UIC.setEnabled(discoverySchemeKvpField != null);
		messagingScheme_UIC.setEnabled(messagingSchemeKvpField != null);
		encryptionKeySize_UIC.setEnabled(encryptionKeySizeKvpField != null);
		generatedKey_UIC.setEnabled(encryptionKeyKvpField != null);
		deviceKey_UIC.setEnabled(encryptionKeyKvpField != null);
		encryptionKey_UIC.setEnabled(encryptionKeyKvpField != null);
		
		// This runs after the per-control enables, so choosing simple security overrides them for
		// the whole encrypted panel.
		if(!encryptedSecurity_UIC.isSelected())
			encryptedContent.setContainerEnabled(false);
	}

	private void setupLayout() {
		content = new GridContentPanel(getName(), 1);
		fieldListener = new ControlChangeAdapter() {
			public void changePerformed(Object source, ActionEvent event, FocusEvent focus) {
				// Switching the method rewrites the field and recomputes enable states, so the
				// encrypted panel follows the choice.
				if(source == simpleSecurity_UIC) {
					securityMethodKvpField.setStringValue("simple");
					refreshViewStates();
				} else if(source == encryptedSecurity_UIC) {
					securityMethodKvpField.setStringValue("crypto");
					refreshViewStates();
				} else if(source == discoveryScheme_UIC) {
					if(discoveryScheme_UIC.getSelectedItem().equals(ENCRYPTION_SCHEME_NONE_NONE))
						discoverySchemeKvpField.setStringValue("noneNone");
					else if(discoveryScheme_UIC.getSelectedItem().equals(ENCRYPTION_SCHEME_AES_MD5))
						discoverySchemeKvpField.setStringValue("aesMd5");
					else if(discoveryScheme_UIC.getSelectedItem().equals(ENCRYPTION_SCHEME_NONE_MD5))
						discoverySchemeKvpField.setStringValue("noneMd5");
					else {
						// Choosing Varies clears the value and calls resetChanged on the field.
						discoverySchemeKvpField.setStringValue("");
						discoverySchemeKvpField.resetChanged();
					}
				} else if(source == messagingScheme_UIC) {
					if(messagingScheme_UIC.getSelectedItem().equals(ENCRYPTION_SCHEME_NONE_NONE))
						messagingSchemeKvpField.setStringValue("noneNone");
					else if(messagingScheme_UIC.getSelectedItem().equals(ENCRYPTION_SCHEME_AES_MD5))
						messagingSchemeKvpField.setStringValue("aesMd5");
					else if(messagingScheme_UIC.getSelectedItem().equals(ENCRYPTION_SCHEME_NONE_MD5))
						messagingSchemeKvpField.setStringValue("noneMd5");
					else {
						messagingSchemeKvpField.setStringValue("");
						messagingSchemeKvpField.resetChanged();
					}
				} else if(source == encryptionKeySize_UIC) {
					if(encryptionKeySize_UIC.getSelectedItem().equals(ENCRYPTION_SIZE_128)) {
						// An untouched default stays default; any other value, e.g. 256Bit,
						// becomes 128Bit when 128-bit is picked.
						if(!encryptionKeySizeKvpField.getStringValue().equals("default"))
							encryptionKeySizeKvpField.setStringValue("128Bit");
					} else if(encryptionKeySize_UIC.getSelectedItem().equals(ENCRYPTION_SIZE_192))
						encryptionKeySizeKvpField.setStringValue("192Bit");
					else if(encryptionKeySize_UIC.getSelectedItem().equals(ENCRYPTION_SIZE_256))
						encryptionKeySizeKvpField.setStringValue("256Bit");
					else {
						encryptionKeySizeKvpField.setStringValue("");
						encryptionKeySizeKvpField.resetChanged();
					}
				} else if(source == generatedKey_UIC || source == deviceKey_UIC) {
					// Renaming the field sends the key text to keyGeneratingKey or
					// keyEncryptionKey, following the radio that was picked.
					encryptionKeyKvpField.setName((source == generatedKey_UIC) ? "keyGeneratingKey" : "keyEncryptionKey");
					encryptionKeyKvpField.setStringValue(encryptionKey_UIC.getText());
				} else if(source == encryptionKey_UIC) {
					// Typed text follows the selected key radio; with neither selected it goes to
					// keyEncryptionKey.
					if (generatedKey_UIC.isSelected())
						encryptionKeyKvpField.setName("keyGeneratingKey");
					else
						encryptionKeyKvpField.setName("keyEncryptionKey");
					
					encryptionKeyKvpField.setStringValue(encryptionKey_UIC.getText());
				}
			}
		};
	}
}
