/*
 * Shows the installed SSH host keys under a heading and rebuilds that content on each refresh. The
 * outer grid panel is emptied, and when a target is set it gets a headed sub-panel holding a
 * CertDisplayPanel built on an X509KeyTableModel, followed by vertical glue.
 */
package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;

/**
 * Tab of X509CertKeyMgmtView listing the SSH host keys.
 */
public class X509SshHostKeysView extends RciConfigView {

	private GridContentPanel content;

	public X509SshHostKeysView() throws Exception {
		super(true);
		content = new GridContentPanel(getName(), 1);
	}

	public String getName() {
		return "X509SshHostKeysView";
	}

	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		// This runs before the target check, so with no target the tab is left blank rather than
		// keeping the previous panels.
		content.removeAll();

		if (getTarget() == null) {
			return;
		}

		CertDisplayPanel certPanel = new CertDisplayPanel(new X509KeyTableModel(new String[] { "Type", "Matching Certificate" }), "SshHostKeyListUnset", new Color(197, 214, 252));
		certPanel.refresh();

		GridContentPanel panel = new GridContentPanel(1);
		panel.addHeadingBar("Installed SSH Host Keys");
		panel.addSubPanel(certPanel);
		content.addSubPanel(panel);
		content.addVGlue();
	}
}
