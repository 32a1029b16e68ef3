/*
 * Configures a device's X.509 CA certificate and CRL slots through an intro, a file put panel and
 * two tables of installed CA certificates and CRLs. setupLayout sizes four parallel arrays to the
 * slot maximums; refreshViewData fills them by merging each slot's data field from the device's
 * internal setting tree into viewSettingTree, and refreshCertTables shows that tree in the tables.
 * A put file is parsed as a certificate or else as a CRL, written in PEM form into the first empty
 * slot and saved at once. Rows flagged for removal have their data emptied when hasChanges is
 * called.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.Base64;
import com.pelviza.config.util.ConfigResource;

import java.awt.Color;
import java.awt.Component;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class X509CaCrlView extends RciConfigView implements PutFileEvent
{

    private JFileChooser fileChooser;
    
    private CertDisplayPanel caCertPanel;
    private X509CaTableModel caCertTableModel;
    private CertDisplayPanel crlCertPanel;
    private X509CrlTableModel crlCertTableModel;
    
    /**
     * Indexed by slot minus one: element i holds the ca_cert node and merged data field for slot
     * i+1; the crl arrays do the same for crl_cert.
     */
    private KvpNode[]  caCertSettingTree;
    private KvpField[] caCertDataKvpField;
    private KvpNode[]  crlCertSettingTree;
    private KvpField[] crlCertDataKvpField;
    
    private GridContentPanel content;
    
    /**
     * These stay at -1 in this class, so the getMaximum methods fall back to the defaults of 8.
     */
    private int caCertCount = -1;
    private int crlCertCount = -1;
    
    private static final int DEFAULT_MAXIMUM_CA_CERTS = 8;
    private static final int DEFAULT_MAXIMUM_CRL_CERTS = 8;
    
    public static String CA_CRL_OVERVIEW = "The <b>Certificate Authority (CA)</b> database is used to load certificate authority digital certificates. A certificate authority (CA) is a trusted third party which issues digital certificates for use by other parties. Digital certificates issued by the CA contain a public key. The certificate also contains information about the individual or organization to which the public key belongs. A CA verifies digital certificate applicants' credentials. The CA certificate allows verification of digital certificates, and the information contained therein, issued by that CA.<p>The <b>Certificate Revocation List (CRL)</b> database is used to load certificate revocation lists for loaded CAs. A certificate revocation list (CRL) is a file that contains the serial numbers of digital certificates issued by a CA which have been revoked, and should no longer be trusted. Like CAs, CRLs are a vital part of a public key infrastructure (PKI). The digital certifiicate of the corresponding CA must be installed before the CRL can be loaded."; //$NON-NLS-1$

    public X509CaCrlView() throws Exception
    {
        super(true);
        
        setIncludeSettingsFields(true);
        
        setupLayout();
    }

    public String getName()
    {
        return "X509CaCrlView"; //$NON-NLS-1$
    }
    
    public Component getViewContent()
    {
        return content; // layout of the view
    }
    
    /**
     * Rebuilds all content on each call, creating the table models that refreshCertTables and
     * deleteCert use, so it must run before those; with no target the content is left empty. The
     * file chooser is created once and reused, keeping its last directory between refreshes.
     */
    protected void refreshViewContent()
    {
        content.removeAll();
        
        if (getTarget() == null)
        {
            return;
        }
        
        if (fileChooser == null)
        {
            fileChooser = new JFileChooser();
        }
        
        IntroPanel overviewPanel = new IntroPanel(CA_CRL_OVERVIEW);
        
        PutFilePanel fileInputPanel = new PutFilePanel("Put certificate authority (CA) certificates, or certificate revocation list (CRL) files on device. Files may be in ASN.1 DER or PEM Base64 encoded formats.", "Put certificate", this, fileChooser);
        
        Color headingColor = new Color(197,214,252);
        caCertTableModel = new X509CaTableModel();
        caCertPanel = new CertDisplayPanel(caCertTableModel, /*translate*/ "CaCertificateListUnset", headingColor);
        caCertPanel.refresh();
        crlCertTableModel = new X509CrlTableModel();
        crlCertPanel = new CertDisplayPanel(crlCertTableModel, /*translate*/ "CrlCertificateListUnset", headingColor);
        crlCertPanel.refresh();

        content.addPanel(overviewPanel);
        
        GridContentPanel sub = new GridContentPanel(1);
        sub.addHeadingBar("Put Certificate Authority Certificates or Certificate Revocation Lists on Device");
        sub.addSubPanel(fileInputPanel);
        
        // Headings show the slot limits, 8 each unless a count is set.
        sub.addHeadingBar("Installed Certificate Authority Certificates [" + getMaximumCaCerts() + " Entries Maximum]");
        sub.addSubPanel(caCertPanel);
        sub.addHeadingBar("Installed Certificate Authority Certificate Revocation Lists [" + getMaximumCrlCerts() + " Entries Maximum]");
        sub.addSubPanel(crlCertPanel);
        content.addSubPanel(sub);
        
        content.addVGlue();
        
    }
    
    protected void refreshViewData() throws DeviceCommandException
    {
        // Cleared so fields merged on an earlier refresh don't linger.
        viewSettingTree.clear();
        
        for (int i = 0; i < getMaximumCaCerts(); i++)
        {
            // Device slots are numbered from 1, so slot i+1 lands in array index i; with the
            // default maximum of 8, slots 1 to 8 are read.
            caCertSettingTree[i] = getTarget().getInternalSettingTree().getChild("ca_cert", i+1);
            // The merged data field is kept so adds and removals can edit it directly; its edits
            // are what viewSettingTree.hasChanged detects.
            caCertDataKvpField[i] = viewSettingTree.mergeFrom(
                                getTarget().getInternalSettingTree(), "ca_cert", i+1, "data", 1);

            crlCertSettingTree[i] = getTarget().getInternalSettingTree().getChild("crl_cert", i+1);
            crlCertDataKvpField[i] = viewSettingTree.mergeFrom(
                            getTarget().getInternalSettingTree(), "crl_cert", i+1, "data", 1);
        }

        refreshCertTables();
    }

    private void refreshCertTables()
    {
        caCertTableModel.refresh(viewSettingTree, "ca_cert");
        caCertPanel.refresh();
        crlCertTableModel.refresh(viewSettingTree, "crl_cert");
        crlCertPanel.refresh();
    }
    
    /**
     * Applies removals as a side effect: flagged rows are cleared before the change check, so a
     * removal alone makes this return true.
     */
    public boolean hasChanges()
    {
        
        if (isReadOnly())
        {
            return false;
        }
        
        // delete any cert flagged to be removed
        deleteCertificates();
        
        // see if anything changed
        if (viewSettingTree.hasChanged())
        {
            return true;
        }
        
        return false;
    }
    
    public void validateChanges(Collection<ValidationError> errors)
    {
        // nothing to validate.
    }

    private void setupLayout()
    {        
        caCertSettingTree = new KvpNode [getMaximumCaCerts()];
        caCertDataKvpField = new KvpField [getMaximumCaCerts()];
        
        crlCertSettingTree = new KvpNode  [getMaximumCrlCerts()];
        crlCertDataKvpField = new KvpField [getMaximumCrlCerts()];
        
        content = new GridContentPanel(getName(), 1);
    }

    /**
     * Called through PutFileEvent with the chosen file; PutFilePanel is given this view for that.
     * A file that parses as neither kind is neither stored nor saved.
     */
    public void putFileEvent(String fileName)
    {
        try
        {
            if (addCertificate(fileName))
            {
                // Changes are saved only when the file parsed; a failure to save is reported in a
                // message.
                saveChanges();
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(content,
                    "Unable to save the certificate to the device: " + e.getMessage(),
                    "Put certificate", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void deleteCertificates()
    {
        deleteCert(caCertTableModel, caCertDataKvpField);
        deleteCert(crlCertTableModel, crlCertDataKvpField);
    }

    private void deleteCert(X509CertTableModel table, KvpField[] kvpFields)
    {
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            // A row flagged for removal with certificate index 3 clears kvpFields[2]; the emptied
            // slot then counts as free for addCA and addCRL.
            if (table.isCertRemove(i))
            {
                int certIndex = table.getCertIndex(i);
                KvpField field = kvpFields[certIndex-1];
                // simple way to delete is to remove the certificate
                field.setStringValue(""); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * With the short-circuit or, addCRL runs only when addCA fails, as when the file holds a CRL
     * rather than a certificate.
     */
    public boolean addCertificate(String selectedFile)
    {
        // try the file as a CA certificate first, then as a CRL
        return (addCA(selectedFile) || addCRL(selectedFile));
    }
    
    public boolean addCA(String selectedFile)
    {
        boolean added = true;
        InputStream is = null;
        try
        {
            is = new FileInputStream(selectedFile);
            CertificateFactory cf = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
            // Any parse or I/O failure lands in the catch and makes the method return false.
            X509Certificate cert = (X509Certificate)cf.generateCertificate(is);
            
            StringBuilder sb = new StringBuilder();
            // The certificate is re-encoded from its DER bytes as base64 between PEM markers, so
            // DER and PEM inputs are stored in the same form.
            sb.append("-----BEGIN CERTIFICATE-----\n"); //$NON-NLS-1$
            sb.append(Base64.encodeBytes(cert.getEncoded()));
            sb.append("\n-----END CERTIFICATE-----\n"); //$NON-NLS-1$
            String pem = sb.toString();
            
            // Only the first slot with empty data gets the certificate; later empty slots stay as
            // they are.
            for (KvpField kvp : caCertDataKvpField)
            {
                if ("".equals(kvp.getStringValue())) //$NON-NLS-1$
                {
                    kvp.setStringValue(pem);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            added = false;
        }
        finally
        {
            // Close failures are ignored so they can't change the result.
            try {
                if (is != null) is.close();
            }
            catch (Exception fe) { }
        }
        
        return added;
    }
    
    /**
     * Same steps as addCA, but the file is reopened, parsed as a CRL and stored with X509 CRL PEM
     * markers in the first empty CRL slot.
     */
    public boolean addCRL(String selectedFile)
    {
        boolean added = true;
        InputStream is = null;
        try
        {
            is = new FileInputStream(selectedFile);
            CertificateFactory cf = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
            X509CRL crl = (X509CRL)cf.generateCRL(is);

            StringBuilder sb = new StringBuilder();
            sb.append("-----BEGIN X509 CRL-----\n"); //$NON-NLS-1$
            sb.append(Base64.encodeBytes(crl.getEncoded()));
            sb.append("\n-----END X509 CRL-----\n"); //$NON-NLS-1$
            String pem = sb.toString();
            
            for (KvpField kvp : crlCertDataKvpField)
            {
                if ("".equals(kvp.getStringValue())) //$NON-NLS-1$
                {
                    kvp.setStringValue(pem);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            added = false;
        }
        finally
        {
            try {
                if (is != null) is.close();
            }
            catch (Exception e) { }
        }
        
        return added;
    }
    
    public String getUiRb(String keyString)
    {
        return ConfigResource.getUiRbString(keyString);
    }
    
    public String getUiRb(String keyString, String args)
    {
        // The single argument is wrapped in an Object array for the resource string's formatting.
        return ConfigResource.getUiRbString(keyString, new Object[] { args });
    }
    
    /**
     * A count of 0 or less, including the initial -1, gives the default of 8; a count of 5 would
     * give 5.
     */
    private int getMaximumCaCerts()
    {
        // falls back to the default when no count has been set
        return caCertCount <= 0 ? DEFAULT_MAXIMUM_CA_CERTS : caCertCount;
    }
    
    private int getMaximumCrlCerts()
    {
        return crlCertCount <= 0 ? DEFAULT_MAXIMUM_CRL_CERTS : crlCertCount;
    }
    
}
