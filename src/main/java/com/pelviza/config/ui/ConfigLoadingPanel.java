/*
 * Shows a centered card while a device loads: the device name, a status line, a progress bar and a
 * refresh button that is hidden at first. startLoading animates the bar and disables refresh.
 * finishLoading stops the animation, re-enables refresh, reveals the button on failure, and sets
 * the flag that isFinished returns. The constructor runs createLayout first, because setStatus and
 * both loading methods use the components it creates.
 */
package com.pelviza.config.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ConfigLoadingPanel extends JPanel {

	private boolean finished = false;
	/**
	 * Holds the title passed in, shown upper-cased; it must not be null, because createLayout
	 * calls toUpperCase on it.
	 */
	private String deviceID;
	
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private JButton refreshButton;

	private Action refreshAction;
	
	public ConfigLoadingPanel(String deviceTitle, Action refreshAction) {
		this.deviceID = deviceTitle;
		this.refreshAction = refreshAction;
		createLayout();
	}
	
	public void setStatus(String status) {
		statusLabel.setText(status);
	}
	
	public void startLoading() {
		progressBar.setIndeterminate(true);
		refreshButton.setEnabled(false);
		finished = false;
	}
	public void finishLoading(boolean success) {
		progressBar.setIndeterminate(false);
		refreshButton.setEnabled(true);
		// Nothing hides the button again, so once shown after a failure it stays visible after
		// later successes.
		if (success == false) {
			refreshButton.setVisible(true);
		}
		finished = true;
	}
	
	public boolean isFinished() { return finished; }
	
	protected void createLayout() {
		JPanel windowPanel = new JPanel();
		windowPanel.setLayout(new BoxLayout(windowPanel, BoxLayout.Y_AXIS));

		JPanel internalPanel = new JPanel();
		internalPanel.setLayout(new BoxLayout(internalPanel, BoxLayout.Y_AXIS));
		
		internalPanel.add(new JLabel("Device: " + deviceID.toUpperCase()));
		
		internalPanel.add(Box.createVerticalStrut(3));

		statusLabel = new JLabel();
		internalPanel.add(statusLabel);
		
		internalPanel.add(Box.createVerticalStrut(10));
		
		progressBar = new JProgressBar();
		// With the value at the maximum, the bar reads full before loading starts and after
		// finishLoading turns animation off.
		progressBar.setMaximum(100);
		progressBar.setValue(100);
		internalPanel.add(progressBar);
		
		internalPanel.add(Box.createVerticalStrut(10));

		// refresh button
        JPanel refreshPanel = new JPanel();
        refreshPanel.setLayout(new FlowLayout());
        refreshButton = new JButton(refreshAction);
        // Hidden until a failed finishLoading.
        refreshButton.setVisible(false);
        refreshButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        refreshPanel.add(refreshButton);
		
		windowPanel.add(internalPanel);
		windowPanel.add(refreshPanel);

		// Glue on both sides, horizontally and vertically, keeps the card centered at any panel
		// size.
		Box hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalGlue());
		hbox.add(windowPanel);
		hbox.add(Box.createHorizontalGlue());

		Box vbox = Box.createVerticalBox();
		vbox.add(Box.createVerticalGlue());
		vbox.add(hbox);
		vbox.add(Box.createVerticalGlue());
		
		setLayout(new BorderLayout());
		add(vbox, BorderLayout.CENTER);
	}

}
