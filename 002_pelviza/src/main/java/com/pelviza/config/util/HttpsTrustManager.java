/*
 * Decides whether a TLS peer's certificate chain is trusted. It starts from an empty in-memory key
 * store and, when the standard SunX509 check fails, asks the user through a Swing yes/no dialog.
 * On acceptance, each certificate of the chain is added to the key store and the delegate trust
 * manager is rebuilt from it for later checks. Nothing is written to disk, so accepted
 * certificates last only as long as this object. Client checks and accepted issuers go straight to
 * the delegate.
 */
package com.pelviza.config.util;

import com.pelviza.config.ui.GridContentPanel;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;

public class HttpsTrustManager implements X509TrustManager {

    /**
     * Starts empty and grows only when the user accepts a chain in checkServerTrusted.
     */
    KeyStore keyStore = null;
    X509TrustManager sunX509TrustManager = null;

    public HttpsTrustManager() {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty store, which must happen before any
            // entry can be set.
            keyStore.load(null, null);

            initSunX509TrustManager(keyStore);
        } catch (Exception exception) {
        	exception.printStackTrace();
        }
    }

    public void checkClientTrusted(X509Certificate[] certificate, String authType) throws CertificateException {
    	sunX509TrustManager.checkClientTrusted(certificate, authType);
    }

    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        try {
        	sunX509TrustManager.checkServerTrusted(certificates, authType);
        } catch (CertificateException ce) {
        	
        	try {
				if (promptUser(certificates)) {
					for (int i=0; i<certificates.length;i++) {
						// The alias is the issuer's DN string, so two certificates with the same
						// issuer share an alias, and the later one replaces the earlier.
						keyStore.setCertificateEntry(certificates[i].getIssuerDN().toString(), certificates[i]);
					}
				} else {
					// This exception is caught just below and replaced by a generic "validation
					// error" CertificateException, so callers see the same message for a refusal
					// and for a failure.
					throw new CertificateException("Server certificate not trusted by the user.");
				}
	        	// Rebuilds the delegate so that it sees the certificates just added.
	        	initSunX509TrustManager(keyStore);
			} catch (Exception e) {
				System.out.println("Exception checking with user if server trusted: " + e);
				e.printStackTrace();
				throw new CertificateException("Server certificate validation error.");
			}
        }

    }

    public X509Certificate[] getAcceptedIssuers() {
    	return sunX509TrustManager.getAcceptedIssuers();
    }

    /**
     * Shows only the first certificate of the chain. The dialog blocks the calling thread until it
     * is answered, and any answer other than Yes, including closing the dialog, returns false.
     */
    private boolean promptUser(X509Certificate[] certificate) {
    	GridContentPanel gcp = new GridContentPanel(1);
    	gcp.setOpaque(false);
    	
    	String subject = certificate[0].getSubjectDN().toString();
    	String issuer = certificate[0].getIssuerDN().toString();

    	Object[] dialogObjects = new Object[3];
    	dialogObjects[0] = "<html>Do you want to accept the certificate from:<br><br>" + subject + "<br><br>to exchange encrypted information?</html>";
    	dialogObjects[1] = new String("");
    	dialogObjects[2] = "<html>The certificate was issued by:<br><br>" + issuer + "'.</html>";
    	int rc = JOptionPane.showConfirmDialog(null, dialogObjects, "Security Alert", JOptionPane.YES_NO_OPTION);
    	if (rc==JOptionPane.YES_OPTION) {
    		return true;
    	} else {
    		return false;
    	}
    }

	/**
	 * On failure, the previous delegate is kept; on the first call from the constructor, that
	 * leaves it null.
	 */
	private void initSunX509TrustManager(KeyStore ks) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(keyStore);
			sunX509TrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
