/*
 * Asks for confirmation before backing up a device list or a group. The dialog shows a description
 * label with Backup and Cancel buttons. Backup hands a backup event for the managed entity to an
 * ActionCommandWindow and accepts the dialog only when that window's run returns true.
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

public class BackupDialog extends ActionDialog {

    public BackupDialog(Frame parent, DeviceList deviceList) {
        super(parent, "BackupDialog", deviceList);
        // initialize here is the empty override, so status keeps its field default 0, which equals
        // CANCEL.
        initialize();
        setupLayout();
    }

    public BackupDialog(Frame parent, Group group) {
        super(parent, "BackupDialog", group);
        initialize();
        setupLayout();
    }

    /**
     * If run(true) returns false the dialog stays open with its status unchanged, so the caller's
     * run sees ACCEPT only after run(true) returns true.
     */
    public void doBackup() {
        ManagedEntity entity = getManagedEntity();
        ActionCommandWindow actionWindow = new ActionCommandWindow("BackupDialog", entity, this);
        actionWindow.addEvent("BackupActionMsg", ActionCommandEventFactory.createBackupEvent(entity));
        if(!actionWindow.run(true)) return;
        accept();
    }

    protected void setupLayout() {
        GridPanel panel = new GridPanel(0, 10);

        // The description fills its cell in both directions and takes all extra width through its
        // 1.0 horizontal weight.
        JLabel label = new JLabel(getResource("BackupDescription"));
        panel.add(label, 0, 0);
        panel.setStretchFactor(label, 1.0, 0.0);
        panel.setResizePolicy(label, GridBagConstraints.BOTH);
        panel.addRowExpansion(1);

        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(panel, BorderLayout.CENTER);

        try {
            // The action names match this class's public doBackup and cancel methods.
            getButtonPane().add(new JButton(new ConfigAction("Backup", this, "doBackup")));
            getButtonPane().add(new JButton(new ConfigAction("Cancel", this, "cancel")));
        } catch(Exception e){}
    }

    /**
     * Empty, so neither the base constructor's call nor this class's own call runs the base reset;
     * status starts at 0 either way.
     */
    @Override
    protected void initialize() {
    }
}
