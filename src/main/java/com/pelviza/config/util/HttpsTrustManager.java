/*
 * Decides whether a server's certificate chain is trusted, starting from an empty in-memory
 * keystore, so the first chain from any server fails the SunX509 check. That failure opens a Swing
 * yes/no dialog. On yes, the whole chain is stored in the keystore and the delegate is rebuilt, so
 * the same chain later passes without asking again. Client checks and accepted issuers go straight
 * to the delegate, and accepted certificates last only as long as this instance.
 */
package com.pelviza.config.util;

import com.pelviza.config.ui.GridContentPanel;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;

public class HttpsTrustManager implements X509TrustManager
{
	KeyStore keyStore = null;
    X509TrustManager sunX509TrustManager = null;
    
    public HttpsTrustManager()
    {
        try
        {
			// Create our empty keystore.  We use this to save new certs
			keyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
			// Loading with a null stream initialises an empty keystore; setCertificateEntry would
			// throw on one that was never loaded.
			keyStore.load(null, null);
			
			// Initialize our sunX509TrustManager
			initSunX509TrustManager(keyStore);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
	
	public void checkClientTrusted(java.security.cert.X509Certificate[] x509certificates, String authType)
		throws java.security.cert.CertificateException
	{
		sunX509TrustManager.checkClientTrusted(x509certificates, authType);	
	}

    public void checkServerTrusted(java.security.cert.X509Certificate[] x509certificates, String authType)
        throws java.security.cert.CertificateException
    {
		try {
			// First try the trust manager built from our keystore
			sunX509TrustManager.checkServerTrusted(x509certificates, authType);
		}
		catch (CertificateException e) {
			try {
				if (!promptUser(x509certificates)) {
					throw new CertificateException("Server certificate not trusted by the user.");
				}
				
				//They said "Yes"
				// Add all the certs to the keystore
				for ( int x = 0; x < x509certificates.length; x++ )
				{
					// The alias is the issuer DN, so two certificates with the same issuer share
					// one entry and the later one overwrites the earlier.
					keyStore.setCertificateEntry(x509certificates[x].getIssuerDN().toString() ,x509certificates[x]);
				}
				// We must refresh the our sunX509TrustManager because we changed the cert list.
				initSunX509TrustManager(keyStore);
			}
			catch(Exception ex)
			{
				System.out.println("Exception checking with user if server trusted: " + ex);
				ex.printStackTrace();
				// Every exception in this block, including the refusal thrown just above, surfaces
				// as this generic CertificateException.
				throw new CertificateException("Server certificate validation error.");
			}
		}
    }

	public X509Certificate[] getAcceptedIssuers()
	{
		return sunX509TrustManager.getAcceptedIssuers();
	}
	
	private boolean promptUser(X509Certificate[] x509certificates)
	{
		// Pop-up a Yes/No box to allow the user the option of accepting this cert
		new GridContentPanel( 1 ).setOpaque( false);
        // Only the first certificate of the chain is shown, and names are escaped because the
        // dialog renders its text as HTML.
        String subjectName = escapeHtml(x509certificates[0].getSubjectDN().toString());
        String issuerName = escapeHtml(x509certificates[0].getIssuerDN().toString());

		Object[] params = {
			"<html>Do you want to accept the certificate from:<br><br>" + subjectName + "<br><br>to exchange encrypted information?</html>",					
			new String(""),
			"<html>The certificate was issued by:<br><br>" + issuerName + "'.</html>"
		};
		int choice = JOptionPane.showConfirmDialog(null,params,"Security Alert",javax.swing.JOptionPane.YES_NO_OPTION);
		// Closing the dialog gives CLOSED_OPTION, which counts as a refusal.
		return choice == javax.swing.JOptionPane.YES_OPTION;
	}


	private static String escapeHtml(String s)
	{
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped twice; for example, "a<b" becomes "a&lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void initSunX509TrustManager(KeyStore keyStore)
	{
		try
		{
			TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance("SunX509");
			trustmanagerfactory.init(keyStore);
			TrustManager arraytrustmanager[] = trustmanagerfactory.getTrustManagers();
			sunX509TrustManager = (X509TrustManager)arraytrustmanager[0];
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
