/*
 * Restores factory defaults on the dialog's managed entity and then reboots it. A pair of radio
 * buttons chooses a full or a partial restore. doFactoryReset queues the restore event and the
 * reboot event in one ActionCommandWindow and closes the dialog only when the run succeeds.
 * doCustomize and doRefresh load the entity's settings and show them in CustomConfigDialog.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEvent;
import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Dialog for restoring factory default settings and rebooting.
 */
public class FactoryResetDialog extends ActionDialog implements ActionListener
{
	/**
	 * Full restore; selects the createRestoreFactoryDefaultsEvent call with false.
	 */
	private JRadioButton		resetAllRadio;
	/**
	 * Partial restore and the initial choice; selects the call with true.
	 */
	private JRadioButton		resetMostRadio;

    /**
     * Passed to CustomConfigDialog by doCustomize; no other method here reads them.
     */
    private ArrayList       	resetCustomSelected;
    private ArrayList       	resetCustomExcluded;

    /**
     * FactoryResetDialog constructor
     */
    public FactoryResetDialog(Frame owner, DeviceList deviceList)
    {
        super(owner, "FactoryResetDialog", deviceList);

		initialize();
        setupLayout();
    }

    /**
     * FactoryResetDialog constructor
     */
    public FactoryResetDialog(Frame owner, Group group)
    {
        super(owner, "FactoryResetDialog", group);

		initialize();
        setupLayout();
    }

    /**
     * Bound to the FactoryReset button. It validates, builds the restore event for the chosen
     * scope, queues the reboot after it, and runs both in one window.
     */
    public void doFactoryReset()
    {
		// Validate the user input
        if (!doValidate())
			return;

		// Perform the factory reset
		ManagedEntity entity = getManagedEntity();
		ActionCommandWindow 	actionWindow;
		ActionCommandEvent		event = null;

		// resetMostRadio starts selected and the ButtonGroup keeps one radio selected, so one of
		// these branches always sets event.
		if (resetAllRadio.isSelected())
			event = ActionCommandEventFactory.createRestoreFactoryDefaultsEvent(entity, false);
		else if (resetMostRadio.isSelected())
			event = ActionCommandEventFactory.createRestoreFactoryDefaultsEvent(entity, true);

		actionWindow = new ActionCommandWindow("RestoreFactoryDefaults", entity, this);
		actionWindow.addEvent("RestoreFactoryDefaultsMsg", event);
		// The reboot is queued second, so it runs after the restore event in the same window.
		actionWindow.addEvent("RebootActionMsg", ActionCommandEventFactory.createRebootEvent(entity));

		// A failed or cancelled run returns early and leaves the dialog open.
		if (!actionWindow.run(true))
			return;

		// Take the dialog down.
        accept();
    }

	/**
	 * Reloads the entity's settings in a window of its own; doCustomize uses it when no settings
	 * have been loaded yet.
	 */
	public void doRefresh()
	{
		// Refresh the settings
		ManagedEntity entity = getManagedEntity();
		ActionCommandWindow actionWindow;

		// Refresh the device settings if needed
		actionWindow = new ActionCommandWindow("RefreshConfig", entity, this);
		actionWindow.addEvent("RefreshSettingsActionMsg", ActionCommandEventFactory.createRefreshSettingEvent(entity));
		if (!actionWindow.run(true))
			return;
	}

	/**
	 * Makes sure settings are loaded, then shows the entity's internal setting tree in
	 * CustomConfigDialog. If the refresh fails, the dialog is still shown with whatever tree the
	 * entity holds.
	 */
	public void doCustomize() throws DeviceCommandException
	{
        KvpNode setting_kvp = new KvpNode();
		ManagedEntity entity = getManagedEntity();

		// Make sure we have the settings
		if (!entity.getSettingTree().hasData())
			doRefresh();

		// Build a list of all supported settings
		setting_kvp = entity.getInternalSettingTree();

		// Display customize dialog
		CustomConfigDialog dialog = new CustomConfigDialog(this, setting_kvp, resetCustomSelected, resetCustomExcluded);
		dialog.showDialog();
	}

    /**
     * ActionListener's actionPerformed method
     */
    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();
    }

    /**
     * Collected errors are shown under the dialog's error title, focus moves to the first reset
     * option, and the reset is refused. An empty list lets the reset go ahead.
     */
    protected boolean doValidate()
    {
		ArrayList	errors;

		errors = new ArrayList();

		// Validate
        if(!errors.isEmpty())
        {
            showErrors(getResource("FactoryResetDialogErrorMsg"), errors);
            resetAllRadio.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Lays out the description and the two reset radios, then adds the FactoryReset and Cancel
     * buttons; a failed ConfigAction leaves those buttons out.
     */
    protected void setupLayout()
    {
		GridPanel		gridPanel;
        JLabel          label;
		JButton         button;
        ButtonGroup		configGroup;

		gridPanel = new GridPanel(0, 10);

        // Setup dialog labels
        label = new JLabel(getResource("FactoryResetDescription"));
		gridPanel.add(label, 0, 1, 0, 3);
		gridPanel.setStretchFactor(label,1,0);
		gridPanel.setResizePolicy(label,GridBagConstraints.BOTH);

		// Setup factory reset radio buttons
		configGroup = new ButtonGroup();

		resetAllRadio = new JRadioButton(getResource("FactoryResetAllLabel"));
		resetAllRadio.addActionListener(this);
		configGroup.add(resetAllRadio);
		gridPanel.add(resetAllRadio, 1, 1, 0, 3);
		gridPanel.setStretchFactor(resetAllRadio,1,0);
		gridPanel.setResizePolicy(resetAllRadio,GridBagConstraints.HORIZONTAL);

		// The partial restore is the preselected choice.
		resetMostRadio = new JRadioButton(getResource("FactoryResetMostLabel"), true);
		resetMostRadio.addActionListener(this);
		configGroup.add(resetMostRadio);
		gridPanel.add(resetMostRadio, 2, 1, 0, 3);
		gridPanel.setStretchFactor(resetMostRadio,1,0);
		gridPanel.setResizePolicy(resetMostRadio,GridBagConstraints.HORIZONTAL);

		gridPanel.addRowExpansion(6);

		// Setup dialog components
        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(gridPanel);

        try
        {
            // Setup buttons
            button = new JButton(new ConfigAction("FactoryReset", this, "doFactoryReset"));
            getButtonPane().add(button);
            button = new JButton(new ConfigAction("Cancel", this, "cancel"));
            getButtonPane().add(button);
        }
        catch (Exception e) {}

        // Set default control values
        resetAllRadio.requestFocus();
    }

    /**
     * Creates the empty lists that doCustomize passes to CustomConfigDialog.
     */
    @Override
    protected void initialize()
    {
		resetCustomSelected = new ArrayList();
		resetCustomExcluded = new ArrayList();
    }
}
