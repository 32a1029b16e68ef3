/*
 * Wraps a ZigbeeNodeView in a CommonDialog. The constructor stores the node, then builds the
 * layout, which shows that node in the action pane and adds Save and Cancel buttons. Save closes
 * the dialog only when the view reports a successful save.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ZigbeeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;

/**
 * Shows a Zigbee node properties dialog.
 */
public class ZigbeeNodePropertiesDialog 
	extends CommonDialog
{
	private ZigbeeNodeView zigbeeNodeView;
	private ZigbeeNode zigbeeNode;

	/**
	 * Creates a Zigbee node properties dialog.
	 * 
	 * @param owner The dialog owner frame.
	 * @param zigbeeNode The ZigbeeNode that will be displayed.
	 */
	public ZigbeeNodePropertiesDialog(Frame owner, ZigbeeNode zigbeeNode)
	{
		super(owner, "ZigbeeNodeProperties");
		// The node must be stored before setupLayout runs, because setupLayout passes it to the
		// newly created view.
		this.zigbeeNode = zigbeeNode;
		setupLayout();
    }
    
	/**
	 * OK button handler.
	 */
	public void performOK() throws DeviceCommandException
	{
		// When save(false) returns false the dialog stays open, and a DeviceCommandException from
		// save passes to the caller.
		if (zigbeeNodeView.save(false)) 
			accept();
	}
	
	public void performCancel()
	{
		cancel();
	}
	
	protected void setupLayout()
	{
		try {
			zigbeeNodeView = new ZigbeeNodeView(getOwner());
			zigbeeNodeView.setZigbeeNode(zigbeeNode);
			getActionPane().setLayout(new BorderLayout());
			getActionPane().add(zigbeeNodeView, BorderLayout.CENTER);
			
			// The handler method is named here by string, so this text must follow any rename of
			// performOK.
			JButton okButton = new JButton(new ConfigAction("Save", this, "performOK"));
			getButtonPane().add(okButton);
			getRootPane().setDefaultButton(okButton);
			
			JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "performCancel"));
			getButtonPane().add(cancelButton);
			
			setPreferredSize(new Dimension(500, 550));
			
		} catch(Exception ex) {
			// An exception at any step is only printed, which can leave the dialog without its
			// buttons or size.
			ex.printStackTrace();
		}
	    
	}
}
