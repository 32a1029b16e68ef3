/*
 * Groups four certificate and key views (CA/CRL, VPN identities, SSL/TLS and SSH host keys) into
 * one aggregate view, added in that order.
 */
package com.pelviza.config.ui;

public class X509CertKeyMgmtView extends AggregateConfigView
{
    private final int CA_CRL_VIEW = 0;
    private final int VPN_IDENTITIES_VIEW = 1;
    private final int SSL_TLS_VIEW = 2;
    private final int SSH_HOST_KEY_VIEW = 3;
    
    public X509CertKeyMgmtView() throws Exception
    {
        super(true);
        addView(new X509CaCrlView());
        addView(new X509VpnIdentitiesView());
        addView(new X509SslTlsView());
        addView(new X509SshHostKeysView());
    }
    
    public String getName()
    {
        return "X509CertKeyMgmtView"; //$NON-NLS-1$
    }
    
    /**
     * Every view is hidden first, then the four are shown again through the index constants, which
     * follow the order of the addView calls.
     */
    public void refreshView()
    {
        // hide all views first, then show
        hideAllViews();

        showView(getView(CA_CRL_VIEW));
        showView(getView(VPN_IDENTITIES_VIEW));
        showView(getView(SSL_TLS_VIEW));
        showView(getView(SSH_HOST_KEY_VIEW));
    }
     
}
