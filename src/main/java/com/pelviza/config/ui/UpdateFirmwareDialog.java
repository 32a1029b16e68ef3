/*
 * A dialog that picks a firmware file and starts an update on a device list or group. The path
 * comes from typing or from the file chooser. doUpdateFirmware first checks that the file exists,
 * then runs one update event through an ActionCommandWindow. It closes the dialog with accept only
 * if that run succeeds. Both buttons name their handler methods as strings in ConfigAction.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UpdateFirmwareDialog extends ActionDialog {
	private JTextField firmwareField;
	
	/** ******************************************
	 *		Constructor()
	 ******************************************* */
	public UpdateFirmwareDialog(Frame owner, DeviceList list) {
	    super(owner, "UpdateFirmware", list);
	    initialize();
	    setupLayout();
	}
	
	/** ******************************************
	 *		Constructor()
	 ******************************************* */
	public UpdateFirmwareDialog(Frame owner, Group group) {
	    super(owner, "UpdateFirmware", group);
	    initialize();
	    setupLayout();
	}
	
	/** ******************************************
	 *		doOpenFirmware()
	 ******************************************* */
	public void doOpenFirmware() {
		JFileChooser dialog = new JFileChooser();
		// Only an approved choice fills the field; cancelling keeps the previous text.
		if(dialog.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = dialog.getSelectedFile();
			firmwareField.setText(file.getAbsolutePath());
		}
	}
	
	protected boolean doValidate() {
		 ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		 
	     try{
	    	 // Only existence is checked; an empty field gives File(""), which does not exist, so
	    	 // it is reported as an error.
	    	 File firmwareFile = new File(firmwareField.getText());
	    	 if (!firmwareFile.exists())
	    		 throw new FileNotFoundException();
	     }
	     catch(Exception x) {
	     	errors.add(new ValidationError("UpdateFirmwareFileValidationError"));
	     }
	 
	 
	     // On failure the errors are shown, focus goes back to the path field, and no update
	     // starts.
	     if(!errors.isEmpty()) {
	         showErrors(getResource("UpdateFirmwareErrorMsg"), errors);
	         firmwareField.requestFocus();
	         return false;
	     }
	     
	     return true;
	 }
	
	/** ******************************************
	 *		doUpdateFirmware()
	 ******************************************* */
	public void doUpdateFirmware() {
		// Validate first
		if(!doValidate()) return;
		
		ManagedEntity target = getManagedEntity();
		ActionCommandWindow w = new ActionCommandWindow("UpdateFirmware", target, this);
		// The path is sent exactly as shown in the field.
		w.addEvent("UpdateFirmwareActionMsg", ActionCommandEventFactory.createUpdateFirmwareEvent(target, firmwareField.getText()));
		// A failed run leaves the dialog open so the user can retry or cancel.
		if(!w.run(true)) return;
		accept();
	}
	
	/** ******************************************
	 *		initialize()
	 ******************************************* */
	@Override
	protected void initialize() {
		
	}
	
	/** ******************************************
	 *		setupLayout()
	 ******************************************* */
	protected void setupLayout() {
		GridPanel actionPanel = new GridPanel(0, 10);
		
		JLabel label = new JLabel(getResource("UpdateFirmwareDescription"));
		actionPanel.add(label, 0, 1, 0, 3);
		actionPanel.setStretchFactor(label, 1, 0);
		actionPanel.setResizePolicy(label, GridBagConstraints.BOTH);
		actionPanel.addRowSpacing(1, 10);
		
		actionPanel.add(new JLabel(getResource("FirmwareLabel")), 2, 0);
		firmwareField = new JTextField();
		actionPanel.add(firmwareField, 2, 1);
		actionPanel.setStretchFactor(firmwareField, 1, 0);
		actionPanel.setResizePolicy(firmwareField, GridBagConstraints.HORIZONTAL);
		// If creating the action throws, the exception is swallowed and the browse button is
		// simply left out.
		try { actionPanel.add(new JButton(new ConfigAction("FileOpen", this, "doOpenFirmware")), 2, 2); }
		catch(Exception x) { }

		actionPanel.addRowExpansion(3);
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(actionPanel);

		try {
			// The handlers are named by string, so doUpdateFirmware and cancel are tied to these
			// literals.
			getButtonPane().add(new JButton(new ConfigAction("UpdateFirmware", this, "doUpdateFirmware")));
			getButtonPane().add(new JButton(new ConfigAction("Cancel", this, "cancel")));
		}
		catch(Exception x) { }
	}
}
