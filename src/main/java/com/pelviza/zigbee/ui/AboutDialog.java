/*
 * Builds a modal dialog with a heading, a logo image loaded from a relative file path, and the
 * version, build date and build time read from ProgramSettings. The heading, the content and the
 * close button are stacked vertically. The close button only hides the dialog; it does not dispose
 * it.
 */
package com.pelviza.zigbee.ui;

import com.pelviza.zigbee.configuration.serial.ProgramSettings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**Basic About dialog, pulls its version information from the program settings.<br>
 * Any updates regarding the current version should be stored there, and not hard coded here
 * (This dialog is intended to be purely cosmetic)
 */
@SuppressWarnings("serial")
public class AboutDialog extends JDialog{

	public AboutDialog(JFrame parent){
		// The true flag makes the dialog modal, so setVisible(true) blocks input to the parent
		// until Close hides it again.
		super(parent, "About Digi Commissioning Tool", true);
		initializeUI(parent);
	}
	
	private void initializeUI(JFrame parent) {
		setSize(340, 260);
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.Y_AXIS));
		JPanel headingPanel = new JPanel(new GridLayout(1, 1));
		headingPanel.setBackground(ZigBeeToolFrame.HEADING_COLOR);
		headingPanel.add(new JHeading("<html><font size=\"+2\">Digi Commissioning Tool</font><br>Commissions XBee Networks</html>"));
		wrapperPanel.add(headingPanel);
		
		JPanel contentPanel = new JPanel(new BorderLayout());
				
		JLabel logo = new JLabel(new ImageIcon("tempGraphics/digi_logo_transparent.gif"));
		logo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(logo, BorderLayout.WEST);
		
		JPanel rightPanel = new JPanel(new GridLayout());
		
		// Each value stays empty when ProgramSettings has no entry for its key, so the label then
		// reads, for example, "Version: " with nothing after it.
		String version = "";
		String buildDate = "";
		String buildTime = "";
		if(ProgramSettings.hasSetting("BUILD_VERSION"))
			version = ProgramSettings.getSetting("BUILD_VERSION");
		if(ProgramSettings.hasSetting("BUILD_DATE"))
			buildDate = ProgramSettings.getSetting("BUILD_DATE");
		if(ProgramSettings.hasSetting("BUILD_TIME"))
			buildTime = ProgramSettings.getSetting("BUILD_TIME");
		
		rightPanel.add(new JLabel(
				"<html>Version: " + version +
				"<br><hr><br>Build Date: " + buildDate +
				"<br>Build Time: " + buildTime + "</html>"
				));
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		
		contentPanel.add(rightPanel, BorderLayout.CENTER);
		wrapperPanel.add(contentPanel);
		
		JPanel closePanel = new JPanel(new BorderLayout());
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.setVisible(false);
			}
		});
		closePanel.add(closeButton, BorderLayout.WEST);
		// Capping the maximum size at the preferred size keeps the vertical BoxLayout from
		// stretching the button row over the spare height.
		closePanel.setMaximumSize(closePanel.getPreferredSize());
		wrapperPanel.add(closePanel);
		
		add(wrapperPanel);
		// This size replaces the 340x260 set at the start, and the parent-relative placement runs
		// after it so that the final size is the one centred.
		setSize(320, 240);
		setLocationRelativeTo(parent);
		
	}
}
