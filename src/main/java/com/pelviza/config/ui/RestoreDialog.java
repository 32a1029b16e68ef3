package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * A dialog for confirming the
 * performing restore action
 * on selected devices.
 */
public class RestoreDialog extends ActionDialog
{

    /**
     * Creates a RestoreDialog for the specified device list.
     * 
     * @param owner Frame that owns this dialog.
     * @param devices DeviceList on which the action will be performed.
     */
    public RestoreDialog(Frame owner, DeviceList devices)
    {
        super(owner, "RestoreDialog", devices);

        initialize();

        setupLayout();
    }

    /**
     * Creates a RestoreDialog for the specified group.
     * 
     * @param owner Frame that owns this dialog.
     * @param group Group on which the action will be performed..
     */
    public RestoreDialog(Frame owner, Group group)
    {
        super(owner, "RestoreDialog", group);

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
     * Performs the necessary UI actions when the Restore button is clicked.
     */
    public void doRestore()
    {
        // Get the managed entity to perform the action on
        ManagedEntity me = this.getManagedEntity();

        // create a new action command dialog to perform the restore.
        ActionCommandWindow acw = new ActionCommandWindow("RestoreDialog", me, this);

        // Restore needs no user input, so there is no validation step before the event is queued.
        acw.addEvent("RestoreActionMsg", ActionCommandEventFactory.createRestoreEvent(me));

        // Returning keeps the dialog open when the restore did not complete, letting the user
        // retry or cancel.
        if (!acw.run(true))
            return;

        this.accept();
    }

    /**
     * Sets up the layout of the dialog.
     */
    protected void setupLayout()
    {
        GridPanel gridPanel = new GridPanel(0, 10);

        JLabel helpText = new JLabel(this.getResource("RestoreDescription"));
        gridPanel.add(helpText, 0, 0);
        gridPanel.setStretchFactor(helpText, 1, 0);
        gridPanel.setResizePolicy(helpText, GridBagConstraints.BOTH);

        gridPanel.addRowExpansion(1);

        this.getActionPane().setLayout(new BorderLayout());
        this.getActionPane().add(gridPanel, BorderLayout.CENTER);

        // A failure building either action leaves the button pane incomplete with no message.
        try
        {
            JButton restoreButton = new JButton(new ConfigAction("Restore", this, "doRestore"));
            this.getButtonPane().add(restoreButton);
            JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
            this.getButtonPane().add(cancelButton);
        }
        catch (Exception e)
        {
            // do nothing
        }
    }
}
