package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class provides a remove mechanism that removes one or more devices
 * from connectware.
 */
public class DeviceRemoveDialog extends ActionDialog {

	/**
	 * Null means removal from the server. Only a StaticGroup enables the choice of removing from
	 * the group instead.
	 */
	private Group removeGroup;

	/** UI components */
	private JRadioButton removeFromGroup;
	/**
	 * Both radio buttons are created only for a StaticGroup; elsewhere they stay null, and every
	 * read is guarded by the same StaticGroup test.
	 */
	private JRadioButton removeFromServer;
	
	/**
	 * Construct a remove dialog with no specific group to remove from.
	 * The removal will be done from the device server.
	 * 
	 * @param frame	The parent frame for this dialog.
	 * @param list List of devices to remove.
	 */
	public DeviceRemoveDialog(Frame frame, DeviceList list) {
		this(frame, list, null);
	}
	
	/**
	 * Construct a remove dialog for multiple devices.
	 * 
	 * @param frame	The parent frame for this dialog.
	 * @param list List of devices to remove.
	 * @param group The group to remove the devices from, may be null for device server.
	 */
	public DeviceRemoveDialog(Frame frame, DeviceList list, Group group) {
		super(frame, "DeviceRemoveDialog", list);
		// The group is assigned after initialize but before setupLayout, because the layout
		// depends on it.
		initialize();
		this.removeGroup = group;
		setupLayout();
	}
	
	/**
	 * Remove the selected device.
	 */
	public void doRemove() {
		if (doValidate() == false) {
			return;
		}

		ActionCommandWindow window = new ActionCommandWindow("RemoveDevice", getDeviceList(), this);
		// Removing only the group membership needs a static group and the group button selected;
		// every other case removes the devices from the server.
		if ((removeGroup != null) && (removeGroup instanceof StaticGroup) && removeFromGroup.isSelected()) {
			window.addEvent("RemoveGroupDeviceActionMsg", 
					ActionCommandEventFactory.createRemoveGroupDeviceEvent(getDeviceList(), removeGroup));
		}
		else {
			window.addEvent("RemoveDeviceActionMsg", 
					ActionCommandEventFactory.createRemoveDeviceEvent(getDeviceList()));
		}

		// On failure the dialog stays open.
		if (window.run(true) == false) {
			return;
		}
		accept();
	}
	
	/**
	 * Validate display criteria
	 */
	protected boolean doValidate() {
		ArrayList errorList = new ArrayList();
		
		// Invalid scenarios
		if ((removeGroup != null) && (removeGroup instanceof StaticGroup) ) {
			// The group option is selected by default, so this only fails if the selection is
			// cleared by code.
			if ((removeFromGroup.isSelected() == false) && (removeFromServer.isSelected() == false)) {
				errorList.add(new ValidationError("DeviceRemoveTypeValidationError"));
			}
		}
		
		// Check for errors
		if (errorList.isEmpty() == false) {
			showErrors(getResource("DeviceRemoveDialogErrorHeading"), errorList);
			return false;
		}
		return true;
	}
	
	/**
	 * Setup UI window layout
	 */
	protected void setupLayout() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setMinimumSize(new Dimension(300, 100));
		panel.setPreferredSize(new Dimension(300, 100));
			
		// label modified based on group type && group selected
		if ((removeGroup != null) && (removeGroup instanceof StaticGroup)) {

			// Label when user is in a group
			JLabel instructionsLabel = new JLabel(getResource("RemoveDeviceGroupDesc"));
			panel.add(Box.createRigidArea(new Dimension(0,5)));
			panel.add(instructionsLabel);
			panel.add(Box.createRigidArea(new Dimension(0,5)));

			// Button group to support being able to toggle between options
			ButtonGroup group = new ButtonGroup();

			// button to remove from group
			String removeFromGroupLabel = ConfigResource.getUiRbString("RemoveDeviceFromGroupLabel", new Object[]{removeGroup.getName()});
			// Selected by default, so the less destructive group removal is the initial choice.
			removeFromGroup = new JRadioButton(removeFromGroupLabel, true);
			group.add(removeFromGroup);
			panel.add(removeFromGroup);

			// button to remove from server
			removeFromServer = new JRadioButton(getResource("RemoveDeviceFromServerLabel"));
			group.add(removeFromServer);
			panel.add(removeFromServer);

		} else {
			
			// Label when user is not a group
			JLabel instructionsLabel = new JLabel(getResource("RemoveDeviceServerDesc"));
			panel.add(Box.createRigidArea(new Dimension(0,15)));
			panel.add(instructionsLabel);
		}
		
		// Setup action pane layout
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(panel, BorderLayout.CENTER);
		
		// Add Remove and Cancel buttons
		try {
			JButton button = new JButton(new ConfigAction("RemoveDevice", this, "doRemove"));
			getButtonPane().add(button);
			JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(cancelButton);
	
			// Cancel is the default button, so pressing Enter does not remove devices.
			getRootPane().setDefaultButton(cancelButton);
		}
		catch (Exception exception) {
		}
	}

	@Override
	protected void initialize() {
		// Do Nothing now
	}
	
}
