/*
 * Dialog that reboots every device in a device list or group. Both constructors pass the entity to
 * ActionDialog and build the same layout. The Reboot button runs doReboot, which queues one reboot
 * event in an ActionCommandWindow for that entity. The dialog closes through accept only when the
 * window reports success.
 */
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
 * Dialog for rebooting a device list or group.
 */
public class RebootDialog extends ActionDialog {

    /**
     * Constructor.
     */
    public RebootDialog(Frame frame, DeviceList devices) {
        super(frame, "RebootDialog", devices);
        initialize();
        setupLayout();
    }

    /**
     * Constructor.
     */
    public RebootDialog(Frame frame, Group group) {
        super(frame, "RebootDialog", group);
        initialize();
        setupLayout();
    }

    /**
     * Reboot action.
     */
    public void doReboot() {

        ManagedEntity entity = getManagedEntity();

        // The dialog itself is passed as the window's owner.
        ActionCommandWindow window = new ActionCommandWindow("RebootDialog", entity, this);

        window.addEvent("RebootActionMsg", ActionCommandEventFactory.createRebootEvent(entity));

        // On failure the dialog stays open, so the user can retry or cancel.
        if (!window.run(true)) {
            return;
        }

        accept();
    }

    /* (non-Javadoc)
     * @see com.pelviza.config.ui.CommonDialog#initialize()
     */
    protected void initialize() {
    }

    /**
     * Initialize the layout for the form.
     */
    protected void setupLayout() {
        GridPanel layout = new GridPanel(0, 10);
        JLabel txtDesc = new JLabel(getResource("RebootDescription"));
        layout.add(txtDesc, 0, 0);
        layout.setStretchFactor(txtDesc, 1, 0);
        layout.setResizePolicy(txtDesc, GridBagConstraints.BOTH);
        // Letting the next row absorb extra height keeps the description at the top.
        layout.addRowExpansion(1);

        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(layout, BorderLayout.CENTER);

        try {
            getButtonPane().add(new JButton(new ConfigAction("Reboot", this, "doReboot")));
            getButtonPane().add(new JButton(new ConfigAction("Cancel", this, "cancel")));
        } catch (Exception e) {
        }
    }
}
