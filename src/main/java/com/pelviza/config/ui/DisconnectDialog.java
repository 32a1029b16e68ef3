/*
 * Confirmation dialog for disconnecting either a list of devices or a group. It shows a
 * description with Disconnect and Cancel buttons. Disconnect runs an action command window holding
 * a single disconnect event for the dialog's managed entity.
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
 * DisconnectDialog ActionDialog subclass.
 * 
 */
public class DisconnectDialog extends ActionDialog
{
	public DisconnectDialog(Frame owner, DeviceList devices)
	{
		super(owner, "DisconnectDialog", devices);
		initialize();
		setupLayout();
	}
	
	public DisconnectDialog(Frame owner, Group group)
	{
		super(owner, "DisconnectDialog", group);
		initialize();
		setupLayout();
	}
	
	public void doDisconnect()
	{
		ManagedEntity me = getManagedEntity();
		
		ActionCommandWindow cw = new ActionCommandWindow("DisconnectDialog", me, this);
		cw.addEvent("DisconnectActionMsg", ActionCommandEventFactory.createDisconnectEvent(me));
		// When run returns false the dialog stays open. Only a true result closes it through
		// accept.
		if (!cw.run(true))
			return;

		accept();
	}
	
	protected void initialize()
	{}
	
	protected void setupLayout()
	{
		GridPanel dataPanel = new GridPanel(0, 10);
		
		JLabel info = new JLabel(getResource("DisconnectDescription"));
		// The description sits in the top grid cell and stretches horizontally only (weights 1.0
		// and 0.0).
		dataPanel.add(info, 0, 0);
		dataPanel.setStretchFactor(info, 1.0, 0.0);
		dataPanel.setResizePolicy(info, GridBagConstraints.BOTH);
		
		dataPanel.addRowExpansion(1);
		
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(dataPanel, BorderLayout.CENTER);
		
		try
		{
			// Each ConfigAction binds its button to a method of this dialog, named by a string. An
			// exception while building them is caught and ignored, and any button not yet added is
			// left out.
			getButtonPane().add(new JButton(new ConfigAction("Disconnect", this, "doDisconnect")));
			getButtonPane().add(new JButton(new ConfigAction("Cancel", this, "cancel")));
		} catch (Exception e) { }
	}
}
