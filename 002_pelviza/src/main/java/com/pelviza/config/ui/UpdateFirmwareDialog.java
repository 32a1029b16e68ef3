package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Update device/group firmware {@code ActionDialog}.
 * <p>
 * Opens a dialog to allow the user to update the firmware of a device/group
 * from a selected firmware file.
 */
public class UpdateFirmwareDialog extends ActionDialog {
    
    private JTextField firmwareField;
    
    /**
     * Creates a new {@code UpdateFirmwareDialog} for the given device list. The 
     * device list contains the selected devices on which the update firmware 
     * action will be performed.
     * 
     * @param frame The parent frame of the new dialog.
     * @param deviceList The {@code DeviceList} on which the update firmware 
     *     action will be performed.
     */
    public UpdateFirmwareDialog(Frame frame, DeviceList deviceList) {
        super(frame, "UpdateFirmware", deviceList);
        initialize();
        setupLayout();
    }

    /**
     * Creates a new {@code UpdateFirmwareDialog} for the given group. The group 
     * contains the devices on which the update firmware action will be 
     * performed.
     * 
     * @param frame The parent frame of the new dialog.
     * @param group The {@code Group} on which the update firmware action will 
     *     be performed.
     */
    public UpdateFirmwareDialog(Frame frame, Group group) {
        super(frame, "UpdateFirmware", group);
        initialize();
        setupLayout();
    }

    /**
     * Opens a file chooser dialog to browse for a firmware file.
     */
    public void doOpenFirmware() {
        JFileChooser openFileDialog = new JFileChooser();
        
        if (openFileDialog.showOpenDialog(UpdateFirmwareDialog.this) == JFileChooser.APPROVE_OPTION) {
            File firmwareFile = openFileDialog.getSelectedFile();
            firmwareField.setText(firmwareFile.getAbsolutePath());
        }
    }
    
    /**
     * Validates that the selected firmware file exists.
     */
    protected boolean doValidate() {
        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
        
        // Check file
        try {
            // Only existence is checked; a directory path also passes.
            if (!new File(firmwareField.getText()).exists())
                throw new FileNotFoundException();
        } catch(Exception e) {
            // Any failure, including the thrown FileNotFoundException, becomes one validation
            // error.
            errors.add(new ValidationError("UpdateFirmwareFileValidationError"));
        }
        
        // Show errors
        if (!errors.isEmpty()) {
            showErrors(getResource("UpdateFirmwareErrorMsg"), errors);
            firmwareField.requestFocus();
            return false;
        }
        return true;
    }
    
    /**
     * Updates the firmware for the selected entity of this dialog.
     */
    public void doUpdateFirmware() {
        if (!doValidate())
            return;
        ManagedEntity entity = getManagedEntity();
        ActionCommandWindow aw = new ActionCommandWindow("UpdateFirmware", this);
        aw.addEvent("UpdateFirmwareActionMsg", 
                ActionCommandEventFactory.createUpdateFirmwareEvent(
                        entity, firmwareField.getText()));
        // On failure or cancel the dialog stays open so the user can retry.
        if (!aw.run(true))
            return;   // User cancelled or a problem occurred, so do not close this action
        // The dialog closes only after the update command ran successfully.
        accept();
    }
    
    /**
     * Setups the layout of the dialog.
     */
    protected void setupLayout() {
        // Create firmware main panel
        GridPanel firmPanel = new GridPanel(0, 10);
        
        // Create update firmware description panel
        JLabel descriptionLabel = new JLabel(getResource("UpdateFirmwareDescription"));
        // The description spans three columns across the top row.
        firmPanel.add(descriptionLabel, 0, 1, 0, 3);
        firmPanel.setStretchFactor(descriptionLabel, 1.0, 0.0);
        firmPanel.setResizePolicy(descriptionLabel, 1);
        firmPanel.addRowSpacing(1, 10);
        
        // Create firmware components panel
        firmPanel.add(new JLabel(getResource("FirmwareLabel")), 2, 0);
        firmwareField = new JTextField();
        firmPanel.add(firmwareField, 2, 1);
        firmPanel.setStretchFactor(firmwareField, 1.0, 0.0);
        firmPanel.setResizePolicy(firmwareField, 2);
        // If the browse action cannot be created the button is silently omitted; the path can
        // still be typed.
        try {
            JButton button = new JButton(new ConfigAction("FileOpen", this, "doOpenFirmware"));
            firmPanel.add(button, 2, 2);
        } catch(Exception e) {}
        firmPanel.addRowExpansion(3);

        // Setup layout
        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(firmPanel);
        
        // Create update firmware button
        try {
            // A failure building either action skips the remaining buttons.
            JButton updateButton = new JButton(new ConfigAction("UpdateFirmware", this, "doUpdateFirmware"));
            getButtonPane().add(updateButton);
            // Create the cancel button
            JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
            getButtonPane().add(cancelButton);
        } catch(Exception e) {}
    }
    
    /*
     * (non-Javadoc)
     * @see com.pelviza.config.ui.ActionDialog#initialize()
     */
    @Override
    protected void initialize() {
        // Empty
    }
}
