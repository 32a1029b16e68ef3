package com.pelviza.config.ui;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Table of installed keys. A PEM key names its type in its BEGIN line ("-----BEGIN RSA PRIVATE
 * KEY-----"); that type is the first column, the second (matching certificate) is left empty.
 */
public class X509KeyTableModel extends X509TableModel {

	public X509KeyTableModel(String[] names) {
		super(names);
	}

	public String[] getColumnData(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII")); //$NON-NLS-1$
			String line;
			while ((line = reader.readLine()) != null) {
				int begin = line.indexOf("-----BEGIN "); //$NON-NLS-1$
				int end = line.lastIndexOf("-----"); //$NON-NLS-1$
				if (begin >= 0 && end > begin + 11) {
					return new String[] { line.substring(begin + 11, end).trim(), "" };
				}
			}
		} catch (Exception e) {
			// not a PEM key
		}
		return null;
	}
}
