package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A dialog for getting user input for
 * performing restrict and unrestrict actions
 * on selected devices.
 */
public class RestrictDialog extends ActionDialog implements ActionListener
{
    private JRadioButton deviceRestricted;
    private JRadioButton deviceUnrestricted;

    /**
     * Creates a RestrictDialog for the specified device list.
     * 
     * @param owner Frame that owns this dialog.
     * @param devices DeviceList on which the action will be performed.
     */
    public RestrictDialog(Frame owner, DeviceList devices)
    {
        super(owner, "RestrictDialog", devices);

        initialize();

        setupLayout();
    }


    /**
     * Creates a RestrictDialog for the specified group.
     * 
     * @param owner Frame that owns this dialog.
     * @param group Group on which the action will be performed..
     */
    public RestrictDialog(Frame owner, Group group)
    {
        super(owner, "RestrictDialog", group);

        initialize();

        setupLayout();
    }

    /**
     * Initializes controls and custom components for the dialog.
     */
    protected void initialize()
    {
        // no controls/components to initialize
    }

    /**
     * Performs the necessary UI actions when the Save button is clicked.
     */
    public void doSave()
    {
        // Validation requires one of the two radio buttons to be chosen, because a mixed selection
        // starts with neither selected.
        if (!doValidate())
            return;

        // 1 = restricted, 0 = unrestricted
        int restriction = this.deviceRestricted.isSelected() ? Device.RESTRICTED : Device.UNRESTRICTED;

        // The restriction is set on each device object before saving, so a failed save leaves
        // these in-memory values already changed.
        DeviceList devices = super.getDeviceList();
        for (int index = 0; index < devices.size(); index++)
        {
            // Set restriction for each device.
            Device dev = devices.get(index);
            dev.setRestriction(restriction);
        }

        if (!this.saveDevices(devices))
            return;

        this.accept();
    }

    /**
     * Saves changes to the devices and refreshes their properties.
     */
    protected boolean saveDevices(DeviceList devices)
    {
        // create a new action command dialog to perform the commands.
        ActionCommandWindow acw = new ActionCommandWindow("RestrictDialog", devices, this);

        // add the save device command to be performed.
        acw.addEvent("SaveDeviceActionMsg", ActionCommandEventFactory.createSaveDeviceEvent(devices));

        // The refresh is queued after the save so the displayed properties reflect what the
        // devices actually accepted.
        acw.addEvent("RefreshDevicePropMsg", ActionCommandEventFactory.createRefreshDevicePropEvent(devices));

        return acw.run(true);
    }

    /**
     * Handles action events from the dialog's controls.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
    }


    /**
     * Performs validations and returns true if all data is valid,
     * otherwise, prompts the user with the validation errors
     * and returns false.
     * 
     * @return true if all inputs are valid, false otherwise.
     */
    protected boolean doValidate()
    {
        ArrayList<ValidationError> validationErrors = new ArrayList<ValidationError>();

        if (!this.deviceRestricted.isSelected() && !this.deviceUnrestricted.isSelected())
        {
            validationErrors.add(new ValidationError("DeviceRestrictionValidationError"));
        }

        if (!validationErrors.isEmpty())
        {
            this.showErrors(this.getResource("DevicePropsDialogErrorHeading"), validationErrors);

            return false;
        }

        return true;
    }

    /**
     * Sets up the layout of the dialog.
     */
    protected void setupLayout()
    {
        GridPanel gridPanel = new GridPanel(0, 10);

        this.setupRestrictLayout(gridPanel);

        this.getActionPane().setLayout(new BorderLayout());
        this.getActionPane().add(gridPanel, BorderLayout.CENTER);

        try
        {
            JButton saveButton = new JButton(new ConfigAction("SaveDevice", this, "doSave"));
            this.getButtonPane().add(saveButton);
            JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
            this.getButtonPane().add(cancelButton);
            // Enter triggers Save because it is the root pane's default button.
            this.getRootPane().setDefaultButton(saveButton);
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * Sets up the layout for the Restrict Access fields
     * @param gridPanel - GridPanel to add the restrict fields
     */
    protected void setupRestrictLayout(GridPanel gridPanel)
    {
        DeviceList selectedDevices = super.getDeviceList();

        // Device Restriction Option
        JLabel restrictTypeLabel = new JLabel(this.getResource("DeviceRestriction"));
        gridPanel.add(restrictTypeLabel, 6, 0);

        JPanel radioPanel = new JPanel();

        ButtonGroup buttonGroup = new ButtonGroup();

        this.deviceUnrestricted = new JRadioButton(this.getResource("DeviceUnrestricted"));
        buttonGroup.add(this.deviceUnrestricted);
        radioPanel.add(this.deviceUnrestricted);

        this.deviceRestricted = new JRadioButton(this.getResource("DeviceRestricted"));
        buttonGroup.add(this.deviceRestricted);
        radioPanel.add(this.deviceRestricted);

        // -1 means the devices do not share one restriction value
        int currentRestriction = -1;
        // The loop keeps a value only if every selected device shares it; the first mismatch
        // resets it to -1 and stops. An empty list also leaves -1.
        for (int index = 0; index < selectedDevices.size(); index++)
        {
            Device device = selectedDevices.get(index);

            if (index == 0)
            {
                currentRestriction = device.getRestriction();
            }
            else if (currentRestriction != device.getRestriction())
            {
                currentRestriction = -1;
                break;
            }
        }

        // With -1 neither radio button is selected, forcing the user to pick one explicitly before
        // saving.
        if (currentRestriction == Device.RESTRICTED
                || currentRestriction == Device.UNRESTRICTED)
        {
            // select the matching radio button
            this.deviceRestricted.setSelected(currentRestriction == Device.RESTRICTED);
            this.deviceUnrestricted.setSelected(currentRestriction == Device.UNRESTRICTED);
        }

        gridPanel.add(radioPanel, 6, 1);

        gridPanel.addRowExpansion(7);
    }

}
