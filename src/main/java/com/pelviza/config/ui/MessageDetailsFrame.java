/*
 * Shows the details of one system log entry in a modeless dialog; setMessage fills the pane,
 * repacks and shows it, and closing only hides the dialog so it can be reused for the next entry.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.SystemLogEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class MessageDetailsFrame extends JDialog implements MessageListener
{
	// Dialog panes.
	MessageDetailsPane detailsPane;

	public MessageDetailsFrame(JDialog owner)
	{
		super(owner, ConfigResource.getUiRbString("MessageDetailTitle"), false);
		setLocationRelativeTo(owner);
		setupLayout();
	}

	public MessageDetailsFrame(JFrame owner)
	{
		super(owner, ConfigResource.getUiRbString("MessageDetailTitle"), false);
		setLocationRelativeTo(owner);
		setupLayout();
	}

	public void setMessage(SystemLogEntry entry)
	{
		detailsPane.setMessageEntry(entry);
		pack();
		
		// A null entry is still passed to the pane and repacked, but it does not show the dialog,
		// nor hide one already visible.
		if (entry != null)
			setVisible(true);
	}

	/**
	 * Sets up this dialog's layout.
	 */
	protected void setupLayout()
	{
		// Set background color.
		setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));

		// Attributes.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setPreferredSize(new Dimension(400, 300));

		// Main panel.
		detailsPane = new MessageDetailsPane();
		getContentPane().add(detailsPane, BorderLayout.CENTER);
	}
}
