package com.pelviza.config.ui;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Table of installed X.509 certificates (and, through X509CrlTableModel, revocation lists): subject
 * and issuer common names and the expiration date.
 */
public class X509CertTableModel extends X509TableModel {

	public X509CertTableModel(String[] names) {
		super(names);
	}

	/**
	 * Whether the row's "Remove" box is ticked.
	 */
	public boolean isCertRemove(int row) {
		return isSettingRemove(row);
	}

	/**
	 * The device entry number (1-based) the row was read from.
	 */
	public int getCertIndex(int row) {
		return getSettingIndex(row);
	}

	/**
	 * Returns subject, issuer and expiration of the certificate read from the stream, or null when the
	 * data is no certificate.
	 */
	public String[] getColumnData(InputStream in) {
		// This consumes the stream. Any failure, including data that is a CRL rather than a
		// certificate, gives null instead of an exception.
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in); //$NON-NLS-1$
			return new String[] {
				extractCommonName(cert.getSubjectX500Principal()),
				extractCommonName(cert.getIssuerX500Principal()),
				cert.getNotAfter().toString() };
		} catch (Exception e) {
			return null;
		}
	}
}
