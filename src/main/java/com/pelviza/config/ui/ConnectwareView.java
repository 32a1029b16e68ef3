/*
 * Combines the connections, security and advanced Connectware sub-views into one view; refreshView
 * hides them all, then shows each one by index.
 */
package com.pelviza.config.ui;

public class ConnectwareView extends AggregateConfigView {
	/**
	 * These indices must match the addView order in the constructor.
	 */
	private final int CONNECTWARE_CONNECTIONS_VIEW = 0;
	private final int CONNECTWARE_SECURITY_VIEW = 1;
	private final int CONNECTWARE_ADVANCED_VIEW = 2;

	public ConnectwareView() throws Exception {
		super(true);
		addView(new ConnectwareConnectionsView());
		addView(new ConnectwareSecurityView());
		addView(new ConnectwareAdvancedView());
	}

	public String getName() {
		return "ConnectwareView";
	}

	public void refreshView() {
		hideAllViews();
		showView(getView(CONNECTWARE_CONNECTIONS_VIEW));
		showView(getView(CONNECTWARE_SECURITY_VIEW));
		showView(getView(CONNECTWARE_ADVANCED_VIEW));
	}
}
