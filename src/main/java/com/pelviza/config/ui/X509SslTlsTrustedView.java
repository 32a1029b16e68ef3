/*
 * Shows the trusted peer certificates under a heading and rebuilds that content on each refresh.
 * The outer grid panel is emptied, and when a target is set it gets a headed sub-panel holding a
 * CertDisplayPanel, followed by vertical glue.
 */
package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;

/**
 * Tab of X509SslTlsView listing the trusted SSL/TLS peer certificates.
 */
public class X509SslTlsTrustedView extends RciConfigView {

	private GridContentPanel content;

	public X509SslTlsTrustedView() throws Exception {
		super(true);
		content = new GridContentPanel(getName(), 1);
	}

	public String getName() {
		return "X509SslTlsTrustedView";
	}

	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		content.removeAll();

		if (getTarget() == null) {
			return;
		}

		// A plain certificate model is given X509CaTableModel's column names, so this list is
		// headed the same way as that table.
		CertDisplayPanel certPanel = new CertDisplayPanel(new X509CertTableModel(X509CaTableModel.COLUMN_NAMES), "SslTlsTrustedCertListUnset", new Color(197, 214, 252));
		certPanel.refresh();

		GridContentPanel panel = new GridContentPanel(1);
		panel.addHeadingBar("Installed Trusted Peer Certificates");
		panel.addSubPanel(certPanel);
		content.addSubPanel(panel);
		content.addVGlue();
	}
}
