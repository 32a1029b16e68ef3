package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The Redirect dialog lets the user redirect target devices to
 * a specific server.
 * 
 */
public class RedirectDialog extends ActionDialog
{
	
	// Private class variables.
	private JTextField		serverField;
	
	/**
	 * RedirectDialog constructor taking a list of devices as the target.
	 * 
	 * @param parent - The parent Frame.
	 * @param devices - The Devices on which to perform the redirect action.
	 */
	public RedirectDialog(Frame parent, DeviceList devices)
	{
		// Both constructors call initialize before setupLayout, so any state reset in initialize
		// is in place before the controls are built.
		super(parent, "RedirectDialog", devices);
		
		initialize();
		setupLayout();
	}

	/**
	 * RedirectDialog constructor taking a group as the target.
	 * 
	 * @param parent - The parent Frame.
	 * @param group - The Group on which to perform the redirect action.
	 */
	public RedirectDialog(Frame parent, Group group)
	{
		super(parent, "RedirectDialog", group);
		
		initialize();
		setupLayout();
	}
	
	/**
	 * ButtonAction handler for sending the redirect action to the 
	 * remote device(s).
	 * 
	 * <p>This method will perform the following steps:<ol>
	 * <li>Validate user input</li>
	 * <li>Send a redirect action message to the device</li>
	 * <li>Close the dialog</li></ol></p> 
	 */
	public void doRedirect()
	{
		// Validate user input.
		if (!doValidate())
			return;

		// Prepend "en://" to server URL
		String serverURL = "en://" + serverField.getText();
		
		// Send the redirect action for each device.
		ManagedEntity entity = getManagedEntity();
		
		// The window runs the redirect event against the whole managed entity, whether the dialog
		// was opened on a device list or a group.
		ActionCommandWindow window = new ActionCommandWindow("RedirectDialog", this);
		window.addEvent("RedirectActionMsg", ActionCommandEventFactory.createRedirectEvent(entity, serverURL));
		
		// Keep the dialog open if the action did not complete.
		if (!window.run(true))
			return;
		
		// Reached only when validation passed and the action window reported completion; any
		// earlier return leaves the dialog open for another try.
		accept();
	}
	
	/**
	 * Validates the user input and shows any errors.
	 * 
	 * @return true if the input is valid, false otherwise.
	 */
	protected boolean doValidate()
	{
		// List of errors for UI validation
		java.util.List<ValidationError> errors = new ArrayList<ValidationError>();
		
		// Server address must be a valid domain name.
		if (!ValidationHelper.isValidHostname(serverField.getText()))
			errors.add(new ValidationError("RedirectServerValidationError"));
		
		if (!errors.isEmpty())
		{
			// Focus goes back to the server field so the user can correct the hostname straight
			// away.
			showErrors(getResource("RedirectDialogErrorMsg"), errors);
			serverField.requestFocus();
			return false;
		}

		return true;
	}
	
	/**
	 * Builds the dialog's controls and buttons.
	 */
	protected void setupLayout()
	{
		GridPanel layoutPanel = new GridPanel(
				0, 10);
		
		// Create dialog info label
		JLabel descriptionLabel = new JLabel(
				getResource("RedirectDescription"));

		// The description spans two columns starting at column 0 of row 0, above both the label
		// and the field on row 2.
		layoutPanel.add(descriptionLabel, 0, 1, 0, 2);
		layoutPanel.setStretchFactor(descriptionLabel, 1, 0);
		layoutPanel.setResizePolicy(descriptionLabel, 1);
		// Row 1 is left empty as a 10 pixel gap between the description and the input row.
		layoutPanel.addRowSpacing(1, 10);

		// Create redirect To: label
		JLabel serverLabel = new JLabel("Redirect To:");
		
		layoutPanel.add(serverLabel, 2, 0);
		
		// Create string for user entered server to redirect to
		serverField = new JTextField();
		serverField.setDocument(new NetworkHostnameDocument(64));
		
		layoutPanel.add(serverField, 2, 1);
		layoutPanel.setStretchFactor(serverField, 1, 0);
		layoutPanel.setResizePolicy(serverField, 2);

		// Add glue to push components to the top.
		layoutPanel.addRowExpansion(3);
		
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(layoutPanel, BorderLayout.CENTER);
		
		// Any exception from building the ConfigAction buttons is swallowed, so a failure leaves
		// the button pane without those buttons and raises no error.
		try
		{
			// Setup the "Redirect" button. 
			JButton redirectButton = new JButton(
					new ConfigAction("Redirect", this, "doRedirect"));
			getButtonPane().add(redirectButton);
	
			// Setup the "Cancel" button.
			JButton cancelButton = new JButton(
					new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(cancelButton);
		}
		catch (Exception e)
		{
			// Shouldn't get here
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see 
	 * com.pelviza.config.ui.ActionDialog#initialize()
	 */
	protected void initialize()
	{

	}
	
}
