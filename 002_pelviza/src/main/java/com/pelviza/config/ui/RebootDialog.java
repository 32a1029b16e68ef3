package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;

public class RebootDialog extends ActionDialog {

	/**
	 * Display the reboot dialog for a device list.
	 * 
	 * @param owner the dialog's owner
	 * @param device the devices to reboot
	 */
	public RebootDialog(Frame owner, DeviceList device) {
		// Both constructors share the dialog resource key and then run the same setup.
		super(owner, "RebootDialog", device);

		initialize();
		setupLayout();
	}

	/**
	 * Display the reboot dialog for a group.
	 * 
	 * @param owner the dialog's owner
	 * @param device the group to reboot
	 */
	public RebootDialog(Frame owner, Group device) {
		super(owner, "RebootDialog", device);

		initialize();
		setupLayout();
	}

	/**
	 * Initialize fields to default values.
	 */
	protected void initialize() {
	}

	/**
	 * Performs the reboot operation on the current device.  It shows
	 * a busy indicator dialog while the operation is in progress.
	 */
	public void doReboot() {
	    // The dialog passes itself as the progress window's owner. accept() closes the dialog only
	    // when the reboot command succeeds, and a failure leaves it open.
	    ManagedEntity entity = this.getManagedEntity();
	    ActionCommandWindow messageWindow = new ActionCommandWindow("RebootDialog", this);
		messageWindow.addEvent("RebootActionMsg", ActionCommandEventFactory.createRebootEvent(entity));
		if (!messageWindow.run(true))
			return;
			
		accept();
	}

	/**
	 * Lays out the components.
	 */
	protected void setupLayout() {

		/* Contents panel. */
		GridPanel contentPanel = new GridPanel(0, 10);

		// Create description.
		JLabel description = new JLabel(getResource("RebootDescription"));
		// The description is the only item that stretches horizontally. The row expansion below
		// centers the content vertically.
		contentPanel.add(description, 0, 0);
		contentPanel.setStretchFactor(description, 1.0, 0.0);
		contentPanel.setResizePolicy(description, 1);

		/* Puts everything vertically centered */
		contentPanel.addRowExpansion(1);

		// Add content to dialog.
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(contentPanel, BorderLayout.CENTER);
		
		// Create reboot action button.
		try {
			// ConfigAction refers to these methods by name, so renaming doReboot or cancel breaks
			// the buttons. Any failure to create the action is ignored, and the button is then
			// missing.
			ConfigAction rebootAction = new ConfigAction("Reboot", this, "doReboot");
			getButtonPane().add(new JButton(rebootAction));
			
			// Create cancel action.
			ConfigAction cancelAction = new ConfigAction("Cancel", this, "cancel");
			getButtonPane().add(new JButton(cancelAction));
		} catch (Exception e) {
		}
	}

}
