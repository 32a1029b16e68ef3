package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.SystemLogEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This dialog is used to show the details of a system log entry.
 * 
 */

public class MessageDetailsFrame extends JDialog implements MessageListener {
	
	/**
	 * The pane that displays the message details.
	 */
	MessageDetailsPane detailsPane;

	/**
	 * Constructor initializes configurable parameters.
	 * 
	 * @param parent The owner of the dialog
	 */
	public MessageDetailsFrame(JDialog parent) {

		// The dialog is modeless, so the owner window stays usable while the details are open.
		super(parent, ConfigResource.getUiRbString("MessageDetailTitle"), false);
		setLocationRelativeTo(parent);

		setupLayout();
	}
	
	/**
	 * Constructor initializes configurable parameters.
	 * 
	 * @param parent The owner of the dialog
	 */
	public MessageDetailsFrame(JFrame parent) {

		super(parent, ConfigResource.getUiRbString("MessageDetailTitle"), false);
		setLocationRelativeTo(parent);

		setupLayout();
	}

	/**
	 * Set the message in the pane.
	 * 
	 * @param message The entry to display
	 */
	public void setMessage(SystemLogEntry message) {

		// The pane is updated even for a null entry so that its contents are cleared, but the
		// dialog is only shown for a non-null entry.
		detailsPane.setMessageEntry(message);
		pack();
		if (message != null) {
			setVisible(true);
		}
	}
	
	protected void setupLayout() {
		
		setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
		// Closing hides the dialog rather than disposing it, so the same instance can be shown
		// again by the next setMessage.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setPreferredSize(new Dimension(400, 300));
		
		detailsPane = new MessageDetailsPane();
		getContentPane().add(detailsPane, BorderLayout.CENTER);
	}
}
