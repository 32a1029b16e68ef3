/*
 * Builds the VPN identity page: an intro, a file-put panel, a password panel, and two tables that
 * list identity certificates and keys under headings. The constructor creates the single
 * GridContentPanel that is returned as the view content. Each refreshViewContent call empties and
 * rebuilds that panel, recreating the table models and display panels while reusing one file
 * chooser. A null target leaves the panel empty. Resource-bundle lookups go through
 * ConfigResource.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JFileChooser;

public class X509VpnIdentitiesView extends RciConfigView implements PutFileEvent {

	private JFileChooser fileChooser;
	private CertDisplayPanel idCertPanel;
	private X509IdCertTableModel idCertTableModel;
	private CertDisplayPanel idKeyPanel;
	private X509KeyTableModel idKeyTableModel;

	private ControlChangeAdapter fieldListener;
	private GridContentPanel content;

	//Messages
	public static String VPN_IDENTITY_OVERVIEW = "The <b>Virtual Private Networking (VPN) Identities</b> database is used to load host certificates and keys. Identity certificates and keys keys allow for IPSec authentication and secure key exchange with ISAKMP/IKE using RSA or DSA signatures. The VPN identity certificate must be issued by a CA trusted by the peer.";
	
	/**
	 * setupLayout must run here because getViewContent and refreshViewContent both dereference
	 * content, which it creates.
	 */
	public X509VpnIdentitiesView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);

		setupLayout();
	}

	public String getName() {
		return "X509VpnIdentitiesView";
	}

	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		// Clearing first means a refresh with no target leaves an empty panel rather than stale
		// tables. Without it, each refresh would append another copy of every sub-panel.
		content.removeAll();	//Remove all existing sub components and recreate to get the proper layout
		
		if(getTarget() == null){
			return;
		}
		
		IntroPanel introPanel = new IntroPanel(VPN_IDENTITY_OVERVIEW, new Dimension(500,65));
		// The chooser is created once and kept in the field, so every rebuilt PutFilePanel shares
		// the same chooser instance.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		PutFilePanel putFilePanel = new PutFilePanel(
				"Put VPN RSA or DSA identity keys and certificates on device. " +
				"Identity certificate and key files may be in ASN.1 DER or" +
				"PEM Base64 encoded formats.", 
				"Put key or certificate",
				this, fileChooser);
		PasswordPanel passwordPanel = new PasswordPanel("A password is required only if the host key file is encrypted:");
		Color zebraStripe = new Color(197, 214, 252);	//blueish
		String[] columnNames;
		
		
		//Certificates
		idCertTableModel = new X509IdCertTableModel();
		idCertPanel = new CertDisplayPanel(idCertTableModel, "VpnIdCertListUnset", zebraStripe);
		idCertPanel.refresh();
		
		//Keys
		columnNames = new String[] {
				X509TableModel.REMOVE_COLUMN_NAME,
				"Type",
				"Matching Certificate"
			};
		idKeyTableModel = new X509KeyTableModel(columnNames);
		idKeyPanel = new CertDisplayPanel(idKeyTableModel, "VpnIKeyListUnset", zebraStripe);
		idKeyPanel.refresh();

		content.addPanel(introPanel);
		
		GridContentPanel panel = new GridContentPanel(1);
		panel.addHeadingBar("VPN Identity Keys and Certificates");
		panel.addSubPanel(putFilePanel);
		panel.addSubPanel(passwordPanel);
		panel.addHeadingBar("Installed VPN Identity Certificates [5 Entries Maximum]");
		panel.addSubPanel(idCertPanel);
		panel.addHeadingBar("Installed VPN Identity Keys [5 Entries Maximum]");
		panel.addSubPanel(idKeyPanel);
		

		content.addSubPanel(panel);
		//add vertical area
		content.addVGlue();
		
		//sample entries
		idCertTableModel.addRow(new String[]{ "Alex Sample", "Sample CA", "Dec 6 17:15:28 2008 GMT" , "Matching key found" } );
		// Each panel is refreshed again after its model gets a row, because the earlier refresh
		// ran while the model was still empty.
		idCertPanel.refresh();
		idKeyTableModel.addRow(new String[]{ "1024 bit RSA", "Alex Sample" } );
		idKeyPanel.refresh();
	}


	private void setupLayout() {
		content = new GridContentPanel(getName(), 1);

		//Create a listener for user changes. When this fires update the settings.
		fieldListener = new ControlChangeAdapter() {
			// Each change from a control, whether from an action or a focus event, is routed to
			// updateSettings with only its source.
			public void changePerformed(Object source, ActionEvent event, FocusEvent focusEvent) {
				updateSettings(source);
			}
		};
		
	}
	
	private void updateSettings(Object source) {
	}
	
	/**
	 * Put file from gui.
	 */
	public void putFileEvent(String filename) {
	}
	
	public String getUiRb(String key) {
		return ConfigResource.getUiRbString(key);
	}
	
	public String getUiRb(String key, String arg) {
		// The single argument is wrapped in a one-element Object array for ConfigResource's
		// parameterised lookup.
		return ConfigResource.getUiRbString(key, new Object [] {arg});
	}
}
