package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A dialog for getting user input for
 * performing redirection action
 * on selected devices.
 */
public class RedirectDialog extends ActionDialog
{
    private JTextField serverField;


    /**
     * Creates a RedirectDialog for the specified device list.
     * 
     * @param owner Frame that owns this dialog.
     * @param devices DeviceList on which the action will be performed.
     */
    public RedirectDialog(Frame owner, DeviceList devices)
    {
        // Both constructors share this sequence; initialize() runs before setupLayout() so a
        // subclass override can prepare state that the layout then uses.
        super(owner, "RedirectDialog", devices);

        initialize();

        setupLayout();
    }


    /**
     * Creates a RedirectDialog for the specified group.
     * 
     * @param owner Frame that owns this dialog.
     * @param group Group on which the action will be performed..
     */
    public RedirectDialog(Frame owner, Group group)
    {
        super(owner, "RedirectDialog", group);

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
     * Performs the necessary UI actions when the Redirect button is clicked.
     */
    public void doRedirect()
    {
        // Validation stops the redirect before any action window is created, so an invalid host
        // never reaches the devices.
        if (!doValidate())
            return;

        String redirectTo = "en://" + this.serverField.getText();
        
        // Get the managed entity to perform the action on
        ManagedEntity me = this.getManagedEntity();

        // create a new action command dialog to perform the redirect.
        ActionCommandWindow acw = new ActionCommandWindow("RedirectDialog", me, this);

        // add the action command to be performed.
        acw.addEvent("RedirectActionMsg", ActionCommandEventFactory.createRedirectEvent(me, redirectTo));

        // The dialog stays open when the action window reports failure or cancellation; only a
        // successful run closes it through accept().
        if (!acw.run(true))
            return;

        this.accept();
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
        // Only the first failing control gets focus, which is why it is set only while still null.
        JComponent errorControl = null;

        // validate host name
        if (!ValidationHelper.isValidHostname(this.serverField.getText()))
        {
            validationErrors.add(new ValidationError("RedirectServerValidationError"));
            if (errorControl == null)
                errorControl = this.serverField;
        }

        if (!validationErrors.isEmpty())
        {
            this.showErrors(this.getResource("RedirectDialogErrorMsg"), validationErrors);

            if (errorControl != null)
                errorControl.requestFocus();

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

        JLabel helpText = new JLabel(this.getResource("RedirectDescription"));
        gridPanel.add(helpText, 0, 1, 0, 2);
        gridPanel.setStretchFactor(helpText, 1, 0);
        gridPanel.setResizePolicy(helpText, GridBagConstraints.BOTH);

        gridPanel.addRowSpacing(1, 10);

        // Redirect To
        JLabel serverLabel = new JLabel("Redirect To:");
        gridPanel.add(serverLabel, 2, 0);

        this.serverField = new JTextField();
        // The document caps input at 64 characters and applies its own hostname filtering as the
        // user types.
        this.serverField.setDocument(new NetworkHostnameDocument(64));
        gridPanel.add(this.serverField, 2, 1);
        gridPanel.setStretchFactor(this.serverField, 1, 0);
        gridPanel.setResizePolicy(this.serverField, GridBagConstraints.HORIZONTAL);

        gridPanel.addRowExpansion(3);

        this.getActionPane().setLayout(new BorderLayout());
        this.getActionPane().add(gridPanel, BorderLayout.CENTER);

        // ConfigAction construction can throw; if it does the buttons are silently left out and
        // the dialog shows without them.
        try
        {
            JButton redirectButton = new JButton(new ConfigAction("Redirect", this, "doRedirect"));
            this.getButtonPane().add(redirectButton);
            JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
            this.getButtonPane().add(cancelButton);
        }
        catch (Exception e)
        {
            // do nothing
        }
    }
}
