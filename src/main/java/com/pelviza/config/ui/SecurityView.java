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
 * A panel for managing the simple password security settings of a device.
 */
public class SecurityView extends RciConfigView
{
    // Variables.

    /**
     * Adapter that will handle change events from the fields.
     */
    private ControlChangeAdapter fieldListener;

    private GridContentPanel content;
    private GridContentPanel securityContent;
    private GridContentPanel sshContent;

    private String newPassword = "";

    /**
     * KvpField that points to the setting in the setting tree that holds the password mode.
     *  This may or may not point to actual device data.
     */
    private KvpField passwordModeKvpField;

    /**
     * KvpField that points to the setting in the setting tree that holds the user name.
     * This may or may not point to actual device data.
     */
    private KvpField userNameKvpField;

    /**
     * KvpNode added to the setting tree that holds the new password.
     */
    private KvpNode passwordKvpField;

    /**
     * KvpField that points to the setting in the setting tree that holds the public ssh key.
     *  This may or may not point to actual device data.
     */
    private KvpField publicKeyKvpField;

    // Controls.

    /**
     * Checkbox that indicated security mode: selection indicates <i>User Name and Password</i>
     */
    private JCheckBox passwordMode_UIC;

    /**
     * Text field for editing the simple password user name field
     */
    private JTextField userName_UIC;

    /**
     * Field for editing the simple password user's password
     */
    private JPasswordField password_UIC;

    /**
     * Field for re-entering the password for verification
     */
    private JPasswordField verifyPassword_UIC;

    /**
     * Checkbox that specifies if a public key is in use for access.
     */
    private JCheckBox sshMode_UIC;

    /**
     * Text area for setting the SSH public key
     */
    private JTextArea publicKey_UIC;

    //Constructors.

    /**
     * Creates a new <code>SecurityView</code> instance to show settings for a device.
     */
    public SecurityView() throws Exception
    {
        super(true);

        this.setIncludeSettingsFields(true);

        this.setupLayout();
    }

    //Overriden methods from RciConfigView.

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#getName()
     */
    public String getName()
    {
        return "SecurityView";
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#getViewContent()
     */
    public Component getViewContent()
    {
        return this.content;
    }

    /**
     * Method that is called to give the view a chance to validate input from the user before saving changes.
     */
    public void validateChanges(Collection<ValidationError> errors)
    {
        String userName = this.userName_UIC.getText().trim();

        // For several targets a field is only checked if the user edited it, so untouched fields
        // keep each device's own value. A device without the user name setting has none to check.
        if (this.userNameKvpField != null && (this.isSingleTarget() || (this.isMultipleTarget() && this.userNameKvpField.hasChanged())))
        {
            // User names must be 1 to 15 characters after trimming.
            if (userName.length() == 0 ||userName.length() > 15)
                errors.add(new ValidationError("SecurityUserLengthError"));
        }

        if (this.passwordMode_UIC.isSelected())
        {
            String password = String.valueOf(this.password_UIC.getPassword());
            String verifiedPassword = String.valueOf(this.verifyPassword_UIC.getPassword());

            if (this.isSingleTarget() || (this.isMultipleTarget() && this.passwordKvpField.hasChanged()))
            {
                // The password must be 1 to 15 characters and is compared with the verify field
                // only once the length passes.
                if (password.length() == 0 ||password.length() > 15)
                    errors.add(new ValidationError("SecurityPasswordLengthError"));
                else if (!password.equals(verifiedPassword))
                    errors.add(new ValidationError("SecurityPasswordMismatchError"));
            }

            // The typed password is kept even when validation fails, since this assignment runs
            // regardless of the errors above.
            this.newPassword = password;
        }

        if (this.getTarget().getDeviceRegistry().isSSHEnabled() && this.sshMode_UIC.isSelected())
        {
            String key = this.publicKey_UIC.getText().trim();

            if (this.isSingleTarget() || (this.isMultipleTarget() && this.publicKeyKvpField.hasChanged()))
            {
                // A public key must be 1 to 512 characters after trimming.
                if (key.length() == 0 ||key.length() > 512)
                    errors.add(new ValidationError("SecurityPublicKeyLengthError"));
            }
        }
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#refreshViewContent()
     */
    protected void refreshViewContent()
    {
        // Controls are rebuilt from scratch, so the control fields point to new instances after
        // every refresh.
        this.content.removeAll();

        if (this.getTarget() == null)
            return;

        this.content.addTextLine("SecurityDesc");

        this.userName_UIC = this.content.addJTextField("SecurityUserNameLbl", null, 150, this.fieldListener);

        this.content.addBlankLine();

        this.passwordMode_UIC = this.content.addJCheckBox("SecurityPasswordMode", this.fieldListener);

        this.securityContent = new GridContentPanel(1);

        this.password_UIC = this.securityContent.addJPasswordField("SecurityPasswordLbl", null, 150, this.fieldListener);
        this.verifyPassword_UIC = this.securityContent.addJPasswordField("SecurityVerifyPasswordLbl", null, 150, this.fieldListener);

        this.content.addSubPanel(this.securityContent);

        this.content.addBlankLine();

        if (this.getTarget().getDeviceRegistry().isSSHEnabled())
        {
            this.sshMode_UIC = this.content.addJCheckBox("SecuritySSHMode", this.fieldListener);

            this.sshContent = new GridContentPanel(1);

            this.publicKey_UIC = this.sshContent.addJTextArea(null, null, 250, this.fieldListener);

            this.content.addSubPanel(this.sshContent);

            this.content.addBlankLine();
        }

        // glue space
        this.content.addVGlue();
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#refreshViewData()
     */
    protected void refreshViewData() throws DeviceCommandException
    {
        KvpNode node;

        // Clear the current setting tree.
        this.viewSettingTree.clear();

        this.userNameKvpField = this.viewSettingTree
                .mergeFrom(this.getTarget().getInternalSettingTree(), "simple_password", "username");
        this.passwordModeKvpField = this.viewSettingTree
                .mergeFrom(this.getTarget().getInternalSettingTree(), "simple_password", "password_mode");
        this.publicKeyKvpField = this.viewSettingTree
                .mergeFrom(this.getTarget().getInternalSettingTree(), "simple_password", "public_key");

        // Look for the Password node.
        node = this.viewSettingTree.getGroup("simple_password");
        if (node != null)
        {
            // The password is not read from the device; a fresh empty node is added so only a
            // newly typed password is sent.
            this.passwordKvpField = new KvpNode("password");
            node.addChild(this.passwordKvpField);
        }
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#refreshViewControls()
     */
    protected void refreshViewControls()
    {
        // Without a password mode setting the whole panel is disabled and the remaining fields are
        // not populated.
        if (this.passwordModeKvpField == null)
        {
            this.content.setContainerEnabled(false);
            return;
        }
        else
        {
            this.content.setContainerEnabled(true);
        }

        this.userName_UIC.setEnabled(this.userNameKvpField != null);
        if (this.userNameKvpField != null)
        {
            this.userName_UIC.setText(this.userNameKvpField.getStringValue());
        }

        this.passwordMode_UIC.setEnabled(this.passwordModeKvpField != null);
        if (this.passwordModeKvpField != null)
        {
            // With several targets an empty mode means the devices differ, so password mode is
            // shown as selected.
            if (isMultipleTarget() && this.passwordModeKvpField.getStringValue().length() == 0)
                this.passwordMode_UIC.setSelected(true);
            else
                this.passwordMode_UIC.setSelected(!this.passwordModeKvpField.getStringValue().equalsIgnoreCase("always_accept"));
        }

        this.password_UIC.setEnabled(this.passwordKvpField != null);
        this.verifyPassword_UIC.setEnabled(this.passwordKvpField != null);
        if (this.passwordKvpField != null)
        {
            this.password_UIC.setText("");
            this.verifyPassword_UIC.setText("");
        }

        if (!this.passwordMode_UIC.isSelected())
        {
            this.securityContent.setContainerEnabled(false);
        }

        // The ssh controls exist only when the registry enables SSH, so they must be guarded by
        // the same check as in refreshViewContent.
        if (this.getTarget().getDeviceRegistry().isSSHEnabled())
        {
            this.sshMode_UIC.setEnabled(this.publicKeyKvpField != null);
            if (this.publicKeyKvpField != null)
                this.sshMode_UIC.setSelected(this.publicKeyKvpField.getStringValue().length() > 0);

            this.publicKey_UIC.setEnabled(this.publicKeyKvpField != null);
            if (this.publicKeyKvpField != null)
                this.publicKey_UIC.setText(this.publicKeyKvpField.getStringValue());

            if (!this.sshMode_UIC.isSelected())
            {
                this.sshContent.setContainerEnabled(false);
            }
        }
    }

    //Private methods.

    private void setupLayout()
    {
        this.content = new GridContentPanel(this.getName(), 1);

        this.fieldListener = new ControlChangeAdapter()
        {
            public void changePerformed(Object src, ActionEvent e, FocusEvent fe)
            {
                if (src == SecurityView.this.userName_UIC)
                {
                    SecurityView.this.userNameKvpField.setStringValue(
                            SecurityView.this.userName_UIC.getText());
                }
                else if (src == SecurityView.this.passwordMode_UIC)
                {
                    boolean selected = SecurityView.this.passwordMode_UIC.isSelected();
                    // The checkbox maps to the device values "test_password" when checked and
                    // "always_accept" when cleared.
                    SecurityView.this.passwordModeKvpField.setStringValue(
                            selected ? "test_password" : "always_accept");

                    SecurityView.this.securityContent.setContainerEnabled(selected);
                    // Turning password mode off clears both the stored and the typed passwords so
                    // a stale value is not saved.
                    if (!selected)
                    {
                        // Mode is now Off, clear the field.
                        if (SecurityView.this.passwordKvpField != null)
                            SecurityView.this.passwordKvpField.setStringValue("");

                        SecurityView.this.password_UIC.setText("");
                        SecurityView.this.verifyPassword_UIC.setText("");
                   }
                }
                else if (src == SecurityView.this.password_UIC)
                {
                    SecurityView.this.passwordKvpField.setStringValue(
                        String.valueOf(SecurityView.this.password_UIC.getPassword()));
                }
                else if (src == SecurityView.this.sshMode_UIC)
                {
                    boolean selected = SecurityView.this.sshMode_UIC.isSelected();

                    SecurityView.this.sshContent.setContainerEnabled(selected);

                    // Turning SSH mode off empties the stored key, which the device reads as no
                    // key in use.
                    if (!selected)
                    {
                        // Mode is now Off, clear the field.
                        if (SecurityView.this.publicKeyKvpField != null)
                            SecurityView.this.publicKeyKvpField.setStringValue("");

                        SecurityView.this.publicKey_UIC.setText("");
                   }
                }
                else if (src == SecurityView.this.publicKey_UIC)
                {
                    SecurityView.this.publicKeyKvpField.setStringValue(
                            SecurityView.this.publicKey_UIC.getText());
                }
            }
        };
    }
}
