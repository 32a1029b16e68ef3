package com.pelviza.config.util;

import com.pelviza.config.ui.GridContentPanel;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;

/**
 * This class prompts the user with an alert when a certificate comes from an
 * untrusted source.
 */
public class HttpsTrustManager implements X509TrustManager {

	KeyStore keyStore = null;
	X509TrustManager sunX509TrustManager = null;
	
	/**
	 * Constructor.
	 */
	public HttpsTrustManager() {
		super();
		try{
			// The key store starts empty, so nothing is trusted until the user accepts a chain in
			// checkServerTrusted.
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			// If this throws, sunX509TrustManager stays null and every later check call fails with
			// a NullPointerException.
			initSunX509TrustManager(keyStore);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Overriden method from interface X509TrustManager.
	 */
	public void checkClientTrusted(X509Certificate[] x509Certs, String authType)throws CertificateException {
		sunX509TrustManager.checkClientTrusted(x509Certs, authType);
	}
	
	/**
	 * Overriden method from interface check to see if the server certificate
	 * is trusted or prompt the user first if not.
	 */
	public void checkServerTrusted(X509Certificate[] x509Certs, String authType)throws CertificateException {
	
		try {
			// Chains already accepted this session pass here without a prompt, because accepted
			// certificates are added to keyStore.
			sunX509TrustManager.checkServerTrusted(x509Certs, authType);
		} catch (CertificateException e) {
			try {
				if (promptUser(x509Certs)) {
					//add certificate to session so we don't prompt user again
					// Only the server's own certificate is stored. Entries are keyed by issuer
					// name, so a later certificate with the same issuer name replaces the earlier entry.
					keyStore.setCertificateEntry(x509Certs[0].getIssuerDN().toString(), x509Certs[0]);
					// The factory is rebuilt from the updated key store so the accepted chain
					// passes the next check without a prompt.
					initSunX509TrustManager(keyStore);
				}else {
					// This exception is caught by the handler below and replaced with the generic
					// validation error.
					throw new CertificateException("Server certificate not trusted by the user.");
				}
			} catch (Exception ex) {
				System.out.println("Exception checking with user if server trusted: " + ex);
				ex.printStackTrace();
				throw new CertificateException("Server certificate validation error.");
			}
		}
	}
	
	/**
	 * Overriden method from interface
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return sunX509TrustManager.getAcceptedIssuers();
	}
	
	/**
	 * Prompts the user with the information about the servers certificate
	 * and allows if they want to trust the certificate.
	 */
	private boolean promptUser(X509Certificate[] x509Certs){
		new JOptionPane();
		new GridContentPanel(1).setOpaque(false);
		final Object[] messages = new Object[3];		
		// Only the first certificate in the chain is shown to the user, and an empty chain throws
		// here.
		String subject = x509Certs[0].getSubjectDN().toString();
		String issuer = x509Certs[0].getIssuerDN().toString();		
		messages[0] = "Do you want to accept the certificate from '"
			+ subject + "' to exchange encrypted information?";
		messages[1] = "";
		messages[2] = "The certificate was issued by '" + issuer + "'.";

		// This blocks the TLS handshake thread until the user answers; closing the dialog counts
		// as a refusal.
		int i = JOptionPane.showConfirmDialog(null, messages, "Security Alert", JOptionPane.YES_NO_OPTION);
		return i == JOptionPane.YES_OPTION;
	}
	
	/**
	 * Utility method used to initialize the sun trust manager;.
	 */
	private void initSunX509TrustManager(KeyStore keyStore){
		try{
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			// The field is used, not the parameter; both refer to the same store in every call
			// shown.
			tmf.init(this.keyStore);
			// The first manager from a SunX509 factory is taken to be an X509TrustManager.
			sunX509TrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
