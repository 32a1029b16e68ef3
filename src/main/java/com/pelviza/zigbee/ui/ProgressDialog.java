/*
 * Shows a modal, undecorated window with a message beside an indeterminate progress bar, centred
 * over its owner. Both constructors delegate to initializeUserInterface, which fills the panel and
 * then sizes the window through setPreferredSize.
 */
package com.pelviza.zigbee.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog
{
	private JPanel contentPanel = new JPanel();
	private JLabel messageLabel;
	private JProgressBar progressBar;

	/**
	 * Creates the dialog form.
	 */
	public ProgressDialog(Frame frame, String message)
	{
		// Modal, so calling setVisible(true) blocks the caller until the dialog is hidden or
		// disposed.
		super(frame, true);
		initializeUserInterface(message);
	}

	/**
	 * Creates the dialog form.
	 */
	public ProgressDialog(JDialog dialog, String message)
	{
		super(dialog, true);
		initializeUserInterface(message);
	}

	public void initializeUserInterface(String message)
	{
		this.setUndecorated(true);
		setResizable(false);
		this.contentPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		this.add(this.contentPanel, BorderLayout.CENTER);

		this.messageLabel = new JLabel(message);
		this.progressBar = new JProgressBar();
		this.progressBar.setIndeterminate(true);

		this.contentPanel.add(messageLabel);
		this.contentPanel.add(progressBar);

		// Set Size Dynamically
		setPreferredSize();
		// Centring comes after sizing because the location depends on the window size.
		this.setLocationRelativeTo(this.getOwner());
	}

	protected void setPreferredSize()
	{
		// pack runs first so preferred sizes are computed. Width is fixed at 400 and height is the
		// taller component plus 15, e.g. label 16 and bar 14 give 31.
		this.pack();
		// Get preferred width
		int maxWidth = 400;
		// Get preferred height
		// Compare with height of components
		int messageHeight = (int) messageLabel.getPreferredSize().getHeight();
		int progressHeight = (int) progressBar.getPreferredSize().getHeight();
		int maxHeight = Math.max(messageHeight, progressHeight) + 15;
		// Set preferred size
		Dimension preferredSize = new Dimension(maxWidth, maxHeight);
		this.setSize(preferredSize);
	}
}
