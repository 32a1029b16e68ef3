/*
 * Certificate table model for CA certificates, with Subject, Issuer and Expiration columns.
 */
package com.pelviza.config.ui;

public class X509CaTableModel extends X509CertTableModel
{
    public static final String[] COLUMN_NAMES = { "Subject", "Issuer", "Expiration" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public X509CaTableModel()
    {
        super(COLUMN_NAMES);
    }
}
