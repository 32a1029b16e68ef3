package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroup;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.core.RciAuthenticator;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 *
 * Security configuration view.
 *
 */
public class SecurityView extends ConfigViewImpl
{

	//////////////////////////////////////////////////////////////////////
	// View support
	//////////////////////////////////////////////////////////////////////

	KvpCluster viewSettingCluster = new KvpCluster();

	KvpGroupChangeListener settingChangeListener =
		new KvpGroupChangeListener()
		{
			public void kvpGroupChange(KvpGroupChangeEvent event)
			{
				// Refresh our view.
				refresh();
			}
		};

	//////////////////////////////////////////////////////////////////////
	// UI components
	//////////////////////////////////////////////////////////////////////

	GridContentPanel content = new GridContentPanel(1);

	GridContentPanel securityContent;

    KvpField passwordModeKvpField;
    KvpField userNameKvpField;
    KvpField passwordKvpField;

    JCheckBox passwordMode_UIC;
    JTextField userName_UIC;
    JPasswordField password_UIC;
    JPasswordField verifyPassword_UIC;

	//////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a new instance.
	 *
	 * @throws Exception
	 */
	public SecurityView() throws Exception
	{
		super(true);

		// Create our change adapter
		ControlChangeAdapter anAction = new ControlChangeAdapter()
		{
			public void changePerformed(Object source, ActionEvent e, FocusEvent f)
			{
				if (source == passwordMode_UIC)
				{
				    boolean passwordModeChecked = passwordMode_UIC.isSelected();
					// The check box maps to "test_password" when checked and "always_accept" when
					// cleared; the device value is kept in step at once.
					passwordModeKvpField.setStringValue(stringValuePasswordMode(passwordModeChecked));
					securityContent.setContainerEnabled(passwordModeChecked);
					// Unchecking reloads username and password from the device, so text typed
					// while the mode was on is discarded from the view.
					if (passwordModeChecked == false)
						refreshUserPassword();
				}
				else if (source == userName_UIC)
					userNameKvpField.setStringValue(userName_UIC.getText());
				else if (source == password_UIC)
				{
					// getPassword returns a char array; String.valueOf turns it into the text
					// stored in the field.
					passwordKvpField.setStringValue(String.valueOf(password_UIC.getPassword()));
				}
			}
		};

		// Password mode check box.
		passwordMode_UIC = content.addJCheckBox("SecurityPasswordMode", anAction);

		// Security parameters with password and username.
		securityContent = new GridContentPanel(1);

		// Add a text line to inform user about username/password features.
		securityContent.addTextLine("SecurityEnabledDesc");

		// Username.
		userName_UIC = securityContent.addJTextField("SecurityUserNameLbl", null, 150, anAction);
		// Each text control gets its own document from createGeneralDocument, replacing the
		// default one.
		userName_UIC.setDocument(this.createGeneralDocument());
		// Password.
		password_UIC = securityContent.addJPasswordField("SecurityPasswordLbl", null, 150, anAction);
		password_UIC.setDocument(this.createGeneralDocument());
		// Verify password.
		verifyPassword_UIC = securityContent.addJPasswordField("SecurityVerifyPasswordLbl", null, 150, anAction);
		verifyPassword_UIC.setDocument(this.createGeneralDocument());

		// Append security parameters to main panel.
		content.addSubPanel(securityContent);

		// End content with glue.
		content.addVGlue();

	}

	//////////////////////////////////////////////////////////////////////
	// ConfigView interface
	//////////////////////////////////////////////////////////////////////

	/**
	 * @see com.pelviza.config.ui.ConfigView#getName()
	 */
	public String getName()
	{
		return "SecurityView";
	}

	/**
	 *
	 * @see com.pelviza.config.ui.ConfigView#getViewContent()
	 */
	public Component getViewContent()
	{
		return content;
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#setDevice(Device)
	 */
	public void setDevice(Device device)
	{
		super.setDevice(device);

		// Refresh all controls.
		refresh();

		// Register to the current device.
		device.addSettingChangeListener(settingChangeListener);
	}

	/**
	 * Reloads the view's settings from the device and updates the controls.
	 */
	private void refresh()
	{
		// Get the cluster for all updates and erase previous content.
		viewSettingCluster.clear();

		// Password mode.
		passwordModeKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "simple_password", "password_mode");
		// A missing "password_mode" setting leaves the check box disabled and its state unchanged.
		passwordMode_UIC.setEnabled(passwordModeKvpField != null);
		if (passwordModeKvpField != null)
			passwordMode_UIC.setSelected(booleanValuePasswordMode(passwordModeKvpField.getStringValue()));

		// Refresh security relative components such as UserName, Password and verification.
		// The reason is that when Security option is changed, we need to get update of those parameters
		// for validation.
		refreshUserPassword();
	}

	/**
	 * Refresh parameters relative to SecurityView Username and Password elements.
	 */
	private void refreshUserPassword()
	{
		userNameKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "simple_password", "username");
		userName_UIC.setEnabled(userNameKvpField != null);
		if (userNameKvpField != null)
			userName_UIC.setText(userNameKvpField.getStringValue());

		KvpGroup p = viewSettingCluster.getGroup("simple_password");
		// When the "simple_password" group was not merged, passwordKvpField keeps whatever it held
		// before, so the password boxes may stay enabled.
		if (p != null)
		{
			// A fresh empty "password" field is added on every refresh, so the device password is
			// never read back and the password boxes always start blank.
			passwordKvpField = new KvpField("password");
			p.addField(passwordKvpField);
		}
		password_UIC.setEnabled(passwordKvpField != null);
		verifyPassword_UIC.setEnabled(passwordKvpField != null);
		if (passwordKvpField != null)
		{
			password_UIC.setText("");
			verifyPassword_UIC.setText("");
		}
		// The username and password panel follows the check box state after every refresh.
		securityContent.setContainerEnabled(passwordMode_UIC.isSelected());
		// Without a password mode setting the whole view is disabled, including the check box.
		if (passwordModeKvpField == null)
			content.setContainerEnabled(false);
	}

	/**
	 * Convert string value representing password mode into a boolean value.
	 */
	boolean booleanValuePasswordMode(String value)
	{
		// Returns a boolean depending on previously recovered value for the option.
		return !(value.equalsIgnoreCase("always_accept"));
	}

	/**
	 * Convert a boolean value representing password mode into a string value.
	 */
	String stringValuePasswordMode(boolean value)
	{
		// Password mode is enabled when the option is checked.
		return (value == true? "test_password":"always_accept");
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#activate()
	 */
	public void activate()
	{
		// No implementation performed.
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#deactivate()
	 */
	public void deactivate()
	{
		// No implementation performed.
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#isChanged()
	 */
	public boolean isChanged()
	{
		// Reports changes made through the field setters since the last refresh or commit.
		return viewSettingCluster.hasChanged();
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#validateChanges(java.util.Collection)
	 */
	String newPassword = "";
	public void validateChanges(Collection message)
	{
		// If security is disabled, no validation needed: do nothing.
		if (passwordMode_UIC.isSelected() == false)
			return;

		// Do local validation before applying changes to the device
		JTextComponent focusMe = null;

		String pwd = String.valueOf(password_UIC.getPassword());
		String verifyPwd = String.valueOf(verifyPassword_UIC.getPassword());

		// Validate password string and confirmation.
		if (pwd.length() == 0 || (pwd.length() > 15))
		{
			focusMe = password_UIC;
			message.add(new ValidationError("SecurityPasswordLengthError"));
		}
		else if (!pwd.equals(verifyPwd))
		{
			focusMe = password_UIC;
			message.add(new ValidationError("SecurityPasswordMismatchError"));
		}
		// Validate user name string.
		String userName = userName_UIC.getText().trim();
		// The trimmed user name is written to the field here, during validation, even when
		// validation then fails.
		userNameKvpField.setStringValue(userName);
		// Both user name and password must be 1 to 15 characters; for example 16 characters gives
		// a length error.
		if (userName.length() == 0 || (userName.length() > 15))
		{
			// The user name is checked last, so its control wins the focus when several errors are
			// found.
			focusMe = userName_UIC;
			message.add(new ValidationError("SecurityUserLengthError"));
		}
		// Focus on the last wrong parameter.
		if (focusMe != null)
		{
			focusMe.requestFocus();
			focusMe.selectAll();
		}

		// Get new password for commit phase where we must set the new user credentials to
		// the RciAuthenticator.
		newPassword = pwd;
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#getChanges(KvpCluster, KvpCluster)
	 */
	public void getChanges(KvpCluster active, KvpCluster changes)
	{
		// Simply sends all setting updates to the the active cluster. The source cluster is
		// not updated.
		active.merge(viewSettingCluster, false);
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#commitChanges()
	 */
	public void commitChanges()
	{
		// Update the RciAuthenticator
		if (booleanValuePasswordMode(passwordModeKvpField.getStringValue()))
		{
			// Credentials are passed only when the stored mode is not "always_accept"; the value
			// compare ignores case.
			RciAuthenticator.getInstance().setNewCredentials(userNameKvpField.getStringValue(), newPassword);
			// Ask the user to close the application.
			JOptionPane.showMessageDialog(content, ConfigResource.getUiRbString("SecurityCloseAfterChange"));
		}

		// All changes are committed. Reset the changed state of the entire
		// view's cluster.
		viewSettingCluster.resetChanged();
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#cancelChanges()
	 */
	public void cancelChanges()
	{
		// Reloading from the device drops unsaved edits and clears both password boxes.
		refresh();
	}

}
