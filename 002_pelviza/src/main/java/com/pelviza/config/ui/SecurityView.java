/*
 * Edits a target's username, password mode, password and, when the device registry reports SSH
 * enabled, its SSH public key. refreshViewData copies the simple_password username, password_mode
 * and public_key fields from the target's internal setting tree into viewSettingTree and adds an
 * empty password node. refreshViewContent builds the controls, and refreshViewControls loads them
 * from those fields. The shared fieldListener writes each control edit back into its field, and
 * validateChanges checks lengths, counting a field in a multi-target edit only when it has
 * changed.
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

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The Security view panel is used to configure Security settings for a Target Device.
 * 
 */
public class SecurityView extends RciConfigView {

	// Variables.
	private ControlChangeAdapter fieldListener;
	
	/**
	 * content is the outer panel; securityContent holds the two password boxes and sshContent
	 * holds the key area, so each can be enabled or disabled as a block when its checkbox toggles.
	 */
	private GridContentPanel content;
	private GridContentPanel securityContent;
	private GridContentPanel sshContent;
	
	// Change field.
	private String newPassword = "";
	
	// Volatile settings.
	private KvpField passwordModeKvpField;
	private KvpField userNameKvpField;
	/**
	 * This node is created in refreshViewData rather than merged from the target, so it starts
	 * empty on each refresh and stays null if the simple_password group was not found.
	 */
	private KvpNode passwordKvpField;
	private KvpField publicKeyKvpField;
	
	// UI Controls
	private JCheckBox passwordMode_UIC;
	private JTextField userName_UIC;
	private JPasswordField password_UIC;
	private JPasswordField verifyPassword_UIC;
	private JCheckBox sshMode_UIC;
	private JTextArea publicKey_UIC;
	
	/**
	 * Constructor for the Security view panel.
	 * 
	 * @throws Exception if an exception occurs setting up the display.
	 */
	public SecurityView() throws Exception
	{
		super(true);
		
		setIncludeSettingsFields(true);
		// setupLayout only creates content and fieldListener; the controls themselves are added
		// later by refreshViewContent.
		setupLayout();
	}
	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getName()
	 */
	public String getName()
	{
		return "SecurityView";
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getViewContent()
	 */
	public Component getViewContent()
	{
		return content;
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#validateChanges(java.util.Collection)
	 */
	public void validateChanges(Collection<ValidationError> errors)
	{
		// The username must be 1 to 15 characters after trimming, e.g. "  admin " trims to 5 and
		// passes; with several targets it is checked only if the field has changed.
		String userName = userName_UIC.getText().trim();
		
		if ((isSingleTarget() || (isMultipleTarget() && this.userNameKvpField.hasChanged())) && 
			(userName.length() == 0 || userName.length() > 15))
			errors.add(new ValidationError("SecurityUserLengthError"));

		if (this.passwordMode_UIC.isSelected())
		{
			// Password checks run only with password mode on; length 1 to 15 is tested first, so a
			// mismatch is reported only for a password of valid length.
			String password = String.valueOf(password_UIC.getPassword());
			String verifyPassword = String.valueOf(verifyPassword_UIC.getPassword());
			
			if (isSingleTarget() || (isMultipleTarget() && this.passwordKvpField.hasChanged()))
			{
				if(password.length() == 0 || password.length() > 15)
					errors.add(new ValidationError("SecurityPasswordLengthError"));
				else if (!password.equals(verifyPassword))
					errors.add(new ValidationError("SecurityPasswordMismatchError"));
			}
			
			// newPassword records the entered text whether or not the checks above passed.
			newPassword = password;
		}

		// The public key must be 1 to 512 characters after trimming, checked only when SSH is
		// enabled and its checkbox is ticked.
		if (getTarget().getDeviceRegistry().isSSHEnabled() && this.sshMode_UIC.isSelected())
		{
			String pubkey = publicKey_UIC.getText().trim();

			if((isSingleTarget() || (isMultipleTarget() && this.publicKeyKvpField.hasChanged())) && 
				(pubkey.length() == 0 || pubkey.length() > 512))
				errors.add(new ValidationError("SecurityPublicKeyLengthError"));
		}
	}

	/**
	 * Refreshes the content panel for the Device Security view.
	 */
	protected void refreshViewContent()
	{
		// Controls are rebuilt from scratch on each refresh, so the _UIC fields point at new
		// components afterwards; with no target the panel stays empty.
		content.removeAll();
		
		// Handle no target device
		if(getTarget() == null)
			return;
		
		content.addTextLine("SecurityDesc");

		userName_UIC = content.addJTextField("SecurityUserNameLbl", null, 150, fieldListener);
		content.addBlankLine();
		
		passwordMode_UIC = content.addJCheckBox("SecurityPasswordMode", fieldListener);
		
		// Sub panel for the password fields
		securityContent = new GridContentPanel(1);
		password_UIC = securityContent.addJPasswordField("SecurityPasswordLbl", null, 150, fieldListener);
		verifyPassword_UIC = securityContent.addJPasswordField("SecurityVerifyPasswordLbl", null, 150, fieldListener);
		content.addSubPanel(securityContent);
		content.addBlankLine();

		// The SSH checkbox, key area and sshContent exist only when this branch runs, which is why
		// refreshViewControls and validateChanges test isSSHEnabled before touching them.
		if(getTarget().getDeviceRegistry().isSSHEnabled())
		{
			sshMode_UIC = content.addJCheckBox("SecuritySSHMode", fieldListener);
			
			// Sub panel for the ssh public key
			sshContent = new GridContentPanel(1);
			publicKey_UIC = sshContent.addJTextArea(null, null, 250, fieldListener);
			content.addSubPanel(sshContent);
			content.addBlankLine();
		}
		
		content.addVGlue();
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewData()
	 */
	protected void refreshViewData() throws DeviceCommandException
	{
		// Clear the view filtered settings.
		viewSettingTree.clear();
				
		// Transfer the view fields.
		userNameKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "simple_password", "username");
		passwordModeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "simple_password", "password_mode");
		publicKeyKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "simple_password", "public_key");

		// Transfer the visible but not view fields.
		KvpNode passwordKvpGroup = viewSettingTree.getGroup("simple_password");
		// The password is never read from the device: a fresh empty node named password is added
		// under the simple_password group so that a newly typed password has a field to be stored
		// in.
		if (passwordKvpGroup != null)
		{
			passwordKvpField = new KvpNode("password");
			passwordKvpGroup.addChild(passwordKvpField);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewControls()
	 */
	protected void refreshViewControls()
	{
		// See if the passwordMode field was transferred.
		if (passwordModeKvpField == null)
		{
			// Without a password_mode field the whole view is disabled and no control is loaded.
			content.setContainerEnabled(false);
			return;
		}
		
		content.setContainerEnabled(true);
		
		// Update the user name controls.
		userName_UIC.setEnabled(userNameKvpField != null);
		if (userNameKvpField != null)
			userName_UIC.setText(userNameKvpField.getStringValue());
		
		// Update the password trust controls.
		passwordMode_UIC.setEnabled(passwordModeKvpField != null);
		if (passwordModeKvpField != null)
		{
			// A mode of always_accept clears the checkbox and any other value ticks it; with
			// several targets an empty mode also ticks it.
			if(this.isMultipleTarget() == false || passwordModeKvpField.getStringValue().length() > 0)
			{
				if(passwordModeKvpField.getStringValue().equalsIgnoreCase("always_accept"))
					passwordMode_UIC.setSelected(false);
				else
					passwordMode_UIC.setSelected(true);
			}
			else
			{
				// Default to "true" when the mode is empty for multiple targets.
				passwordMode_UIC.setSelected(true);
			}
		}

		// Update the password controls.
		password_UIC.setEnabled(passwordKvpField != null);
		verifyPassword_UIC.setEnabled(passwordKvpField != null);
		if(passwordKvpField != null)
		{
			// The password boxes are emptied on every refresh, matching the empty password node.
			password_UIC.setText("");
			verifyPassword_UIC.setText("");
		}
		
		// Disable the password container if password mode is not selected
		if(passwordMode_UIC.isSelected() == false)
		{
			// This step only disables the sub panel; the checkbox handler enables it again when
			// the box is ticked.
			securityContent.setContainerEnabled(false);
		}

		if(getTarget().getDeviceRegistry().isSSHEnabled())
		{
			sshMode_UIC.setEnabled(publicKeyKvpField != null);
			if(publicKeyKvpField != null)
			{
				// SSH mode shows as on whenever the stored key is non-empty, e.g. any key text of
				// length 1 or more.
				sshMode_UIC.setSelected((publicKeyKvpField.getStringValue().length() > 0)? true : false);
			}
	
			publicKey_UIC.setEnabled(publicKeyKvpField != null);
			if(publicKeyKvpField != null)
				publicKey_UIC.setText(publicKeyKvpField.getStringValue());
			
			if(sshMode_UIC.isSelected() == false)
			{
				sshContent.setContainerEnabled(false);
			}
		}
	}
	
	/**
	 * Sets up the basic security view layout.
	 */
	private void setupLayout()
	{
		// Create the main content panel.
		content = new GridContentPanel(getName(), 1);
		
		// Create the value change listener.
		fieldListener = new ControlChangeAdapter()
		{
			// Finds the control that fired by identity and writes its new value into the matching
			// field; the verify box has no branch, so it only feeds validation.
			public void changePerformed(Object source, ActionEvent event, FocusEvent fevent)
			{
				if(source == userName_UIC)
				{
					userNameKvpField.setStringValue(userName_UIC.getText());
				}
				else if (source == passwordMode_UIC)
				{
					// Update password mode.
					boolean passwordModeSelected = passwordMode_UIC.isSelected();
					// Ticking writes test_password and unticking writes always_accept; unticking
					// also blanks the stored and typed passwords.
					passwordModeKvpField.setStringValue((passwordModeSelected ? "test_password" : "always_accept"));
					securityContent.setContainerEnabled(passwordModeSelected);
					
					if(!passwordModeSelected)
					{
						if(passwordKvpField != null)
							passwordKvpField.setStringValue("");
						password_UIC.setText("");
						verifyPassword_UIC.setText("");
					}
				}
				else if(source == password_UIC)
					passwordKvpField.setStringValue(String.valueOf(password_UIC.getPassword()));
				else if(source == sshMode_UIC)
				{
					// Unticking SSH mode clears the stored key, leaving public_key empty.
					boolean sshModeSelected = sshMode_UIC.isSelected();
					sshContent.setContainerEnabled(sshModeSelected);
					
					if(!sshModeSelected)
					{
						if(publicKeyKvpField != null)
							publicKeyKvpField.setStringValue("");
						publicKey_UIC.setText("");
					}
				}
				else if(source == publicKey_UIC)
					publicKeyKvpField.setStringValue(publicKey_UIC.getText());
			}
		};
	}
}
