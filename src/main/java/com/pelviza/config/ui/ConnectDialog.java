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
 * Action dialog for connecting devices. 
 */
public class ConnectDialog extends ActionDialog 
{
    /**
     * Constructs the ConnectDialog
     */ 
    public ConnectDialog(Frame owner, DeviceList devices)
    {
        // The two constructors differ only in whether a device list or a group is passed as the
        // entity to act on.
        super(owner, "ConnectDialog", devices);
        initialize();
        setupLayout();
    }

    /**
     * Constructs the ConnectDialog
     */ 
    public ConnectDialog(Frame owner, Group group)
    {
        super(owner, "ConnectDialog", group);
        initialize();
        setupLayout();
    }

    /**
     * Invoked by the connect button click action
     *
     */
    public void doConnect() 
    {
        ManagedEntity me = getManagedEntity();
        ActionCommandWindow aw = new ActionCommandWindow("ConnectDialog", me, this);
        aw.addEvent("ConnectActionMsg", ActionCommandEventFactory.createConnectEvent(me));
        // accept() closes the dialog as accepted only when the command window reports success. On
        // failure or cancel the dialog stays open.
        if (!aw.run(true)) {
            return;
        }
        accept();
    }

    @Override
    protected void initialize()
    {
        // empty
    }

    /**
     * Sets up the center panel layout
     */
    protected void setupLayout()
    {
        // create a main panel for the gui and layout the screen.  This is layout using a GridPanel
        GridPanel mainPanel = new GridPanel(0, 10);

        // description
        JLabel description = new JLabel(getResource("ConnectDescription"));
        mainPanel.add(description, 0, 0);
        mainPanel.setStretchFactor(description, 1.0, 0.0);
        mainPanel.setResizePolicy(description, GridBagConstraints.BOTH);

        // The expanding row below the description takes up the extra vertical space, so the label
        // stays at the top.
        mainPanel.addRowExpansion(1);

        // add the panel to the actions content pane
        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(mainPanel, BorderLayout.CENTER);

        try {
            // add the action buttons (Connect, Cancel)
            getButtonPane().add(new JButton(new ConfigAction("Connect", this, "doConnect")));
            // The Connect and Cancel actions are bound by method name to doConnect and cancel on
            // this dialog.
            getButtonPane().add(new JButton(new ConfigAction("Cancel", this, "cancel")));
        } 
        catch (Exception e) {
            // buttons are left out if an action cannot be created
        }
    }
}
