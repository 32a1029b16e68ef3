/*
 * Shows the installed SSL/TLS identity certificates under a heading and rebuilds that content on
 * each refresh. The outer grid panel is emptied, and when a target is set it gets a headed
 * sub-panel holding a CertDisplayPanel on an X509IdCertTableModel, followed by vertical glue.
 */
package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;

/**
 * Tab of X509SslTlsView listing the SSL/TLS identity certificates.
 */
public class X509SslTlsIdentityView extends RciConfigView {

	private GridContentPanel content;

	public X509SslTlsIdentityView() throws Exception {
		super(true);
		content = new GridContentPanel(getName(), 1);
	}

	public String getName() {
		return "X509SslTlsIdentityView";
	}

	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		// Emptied before the target check, so a refresh with no target leaves the tab blank.
		content.removeAll();

		if (getTarget() == null) {
			return;
		}

		CertDisplayPanel certPanel = new CertDisplayPanel(new X509IdCertTableModel(), "SslTlsIdCertListUnset", new Color(197, 214, 252));
		certPanel.refresh();

		GridContentPanel panel = new GridContentPanel(1);
		panel.addHeadingBar("Installed SSL/TLS Identity Certificates");
		panel.addSubPanel(certPanel);
		content.addSubPanel(panel);
		content.addVGlue();
	}
}
