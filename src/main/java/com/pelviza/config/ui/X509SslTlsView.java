/*
 * Groups the identity, trusted and untrusted certificate views into one aggregate view, and every
 * refresh hides all of them and shows the same three again.
 */
package com.pelviza.config.ui;

/**
 * Main view for SSL/TLS settings. Contains 3 other views:
 * X509SslTlsIdentityView, X509SslTlsTrustedView, X509SslTlsUntrustedView
 */
public class X509SslTlsView extends AggregateConfigView {

	/**
	 * These indices match the order of the addView calls in the constructor, so reordering those
	 * calls changes which view each constant fetches.
	 */
	private final int IDENTITY_CERT_KEY_VIEW = 0;
	private final int TRUSTED_PEER_CERT = 1;
	private final int UNTRUSTED_REVOKED_CERT = 2;
	
	public X509SslTlsView() throws Exception {
		super(true);
		addView(new X509SslTlsIdentityView());
		addView(new X509SslTlsTrustedView());
		addView(new X509SslTlsUntrustedView());
	}
	
	public String getName() {
		return "X509SslTlsView";
	}
	
	public void refreshView() {
		hideAllViews();
		showView(getView(IDENTITY_CERT_KEY_VIEW));
		showView(getView(TRUSTED_PEER_CERT));
		showView(getView(UNTRUSTED_REVOKED_CERT));
	}
}
