package com.pelviza.config.ui;

import java.io.InputStream;

/**
 * Table of identity certificates: subject, issuer, expiration and whether the matching key is
 * installed (left empty when read from a certificate alone).
 */
public class X509IdCertTableModel extends X509CertTableModel {

	public static final String[] COLUMN_NAMES = { "Subject", "Issuer", "Expiration", "Key" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	public X509IdCertTableModel() {
		super(COLUMN_NAMES);
	}

	public String[] getColumnData(InputStream in) {
		String[] cert = super.getColumnData(in);
		if (cert == null)
			return null;
		return new String[] { cert[0], cert[1], cert[2], "" };
	}
}
