package com.pelviza.config.ui;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

/**
 * Table of installed certificate revocation lists: issuer common name, the date of the list and the
 * date of the next one.
 */
public class X509CrlTableModel extends X509CertTableModel {

	public static final String[] COLUMN_NAMES = { "Issuer", "Last Update", "Next Update" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public X509CrlTableModel() {
		super(COLUMN_NAMES);
	}

	/**
	 * Returns issuer, this update and next update of the CRL read from the stream, or null when the
	 * data is no CRL.
	 */
	public String[] getColumnData(InputStream in) {
		try {
			X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in); //$NON-NLS-1$
			return new String[] {
				extractCommonName(crl.getIssuerX500Principal()),
				crl.getThisUpdate().toString(),
				crl.getNextUpdate() == null ? "" : crl.getNextUpdate().toString() };
		} catch (Exception e) {
			return null;
		}
	}
}
