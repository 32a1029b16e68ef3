package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceValidationException;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.core.RciCommandError;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BackupView extends ConfigViewImpl
{
    // internal cluster for this view, cleared whenever the device
    // settings change.
    KvpCluster viewSettingCluster = new KvpCluster();

    // refresh view when device settings change
    KvpGroupChangeListener settingChangeListener = new KvpGroupChangeListener()
    {
        // Runs on every device setting change, so it must stay cheap; it only clears the view
        // cluster.
        public void kvpGroupChange(KvpGroupChangeEvent e)
        {
            refreshViewKvpGroup();
            refreshViewControls();
        }
    };

    // content panel for the view
    GridContentPanel content = new GridContentPanel(2);

    GridContentPanel backupContent;
    GridContentPanel restoreContent;

    JTextField restoreFileName_UIC;
    JButton backup_UIC;
    JButton browse_UIC;
    JButton restore_UIC;

    // ========================================================================
    // action methods
    // ========================================================================

    /**
     * Backup Action Handler.
     * 
     * Prompt the user with a chooser for the filename and location,
     * performs the backup, writing a device backup file.
     * 
     * Note: This method is called via reflection from a ConfigAction.
     */
    public void doBackupAction()
    {
        SystemLog.debug( "Backup!" );
        
        JFileChooser backupChooser = new JFileChooser();
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("dcd");
        filter.setDescription(ConfigResource.getUiRbString("BackupDlg.Description"));
        backupChooser.setFileFilter(filter);
        backupChooser.setDialogTitle(ConfigResource.getUiRbString("BackupDlg.Title"));
        backupChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        backupChooser.setApproveButtonText(ConfigResource.getUiRbString("BackupDlg.Button"));
        backupChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        int rtn = backupChooser.showDialog(content, ConfigResource.getUiRbString("BackupDlg.Button"));

        if (rtn == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                String saveAs = backupChooser.getSelectedFile().getCanonicalPath();
                // The ".dcd" extension is appended only when missing, so a name like "site.dcd" is
                // kept as is and "site" becomes "site.dcd"; the overwrite check below runs on the
                // completed name, not the one the chooser returned.
                if (!(saveAs.endsWith(".dcd")))
                    saveAs = saveAs + ".dcd";
                File backupFile = new File(saveAs);
                if (backupFile.exists())
                {
                    // Ask to overwrite.
                    int choice = JOptionPane.showConfirmDialog(content,
                                new JLabel("File '" +
                                           saveAs +
                                           "' already exists. Are you sure you want to overwrite it?"),
                                           "Confirm overwrite",
                                           JOptionPane.YES_NO_OPTION);
                    // Only an explicit No cancels; closing the confirm dialog returns
                    // CLOSED_OPTION, which falls through and overwrites the file.
                    if (choice == JOptionPane.NO_OPTION)
                    {
                        SystemLog.log("Op1Cancelled", new Serializable[]{"Backup"}  );
                        return;
                    }
                }
                // createNewFile returns false when the file already exists; that result is ignored
                // and the stream below truncates the existing file.
                backupFile.createNewFile();
                FileOutputStream fstream = new FileOutputStream(backupFile);
                DataOutputStream out = new DataOutputStream(fstream);

                StringBuffer sb = new StringBuffer();
                // The backup is the device's internal setting cluster wrapped in a single
                // rci_backup root element; doRestoreAction accepts a file only when its first
                // child node carries this name.
                sb.append("<rci_backup>\n");

                    device.getInternalSettingCluster().toXml( sb, "",false );
                    sb.append("</rci_backup>\n");
                    // The text is written as UTF-8, the encoding the parser assumes for a file
                    // without an encoding declaration.
                    out.write(sb.toString().getBytes("UTF-8"));
                    out.close();
                    fstream.close();
                    SystemLog.log( "Op1Succ", new Serializable[]{"Backup"}  );
                return;

            }
            catch (Exception e)
            {
                // Any failure, including a failure partway through writing, is only logged; a
                // partly written file is left on disk.
                SystemLog.log( "Op1Fail", new Serializable[]{"Backup"}, e );
                return;
            }
        }
    }

        /**
     * Browse Action Handler.
     * 
     * Prompt the user for a new backup file to Restore.
     * 
     * Note: This method is called via reflection from a ConfigAction.
     */
    public void doBrowseAction()
    {
        SystemLog.debug( "Browse!" );
        JFileChooser restoreChooser = new JFileChooser();
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("dcd");
        filter.setDescription(ConfigResource.getUiRbString("RestoreDlg.Description"));
        restoreChooser.setFileFilter(filter);

        restoreChooser.setDialogTitle(ConfigResource.getUiRbString("RestoreDlg.Description"));
        restoreChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        restoreChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int rtn= restoreChooser.showOpenDialog(content);
        if (rtn == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                // The chosen path only fills the text field; nothing is read until doRestoreAction
                // runs, and the field can still be edited by hand in between.
                restoreFileName_UIC.setText(restoreChooser.getSelectedFile().getCanonicalPath());
            }
            catch (Exception e)
            {
                SystemLog.log( "Op1Fail", new Serializable[]{"Browse"}, e );
            }
        }
    }

    /**
     * Restore Action Handler.
     * 
     * Restores the given Settings from the provided backup file.
     * Overwrites the existing device data.
     * 
     * Note: This method is called via reflection from a ConfigAction.
     */
    public void doRestoreAction()
    {
        SystemLog.debug( "Restore!" );

        String filename = restoreFileName_UIC.getText();
        File restoreFile = new File(filename);
        // The ".dcd" fallback is tried only when the typed name does not exist and lacks the
        // extension, so an existing file with any other extension is still read.
        if (!(restoreFile.exists())) {
        // See if they're missing the extension
            if (!filename.endsWith(".dcd")) {
                filename = filename + ".dcd";
                restoreFile = new File(filename);
            }
        }
        if (restoreFile.exists())
        {
            try
            {
                FileInputStream fstream = new FileInputStream(restoreFile);
                DataInputStream in = new DataInputStream(fstream);
                DocumentBuilderFactory factory = null;
                DocumentBuilder builder = null;
                Document document = null;
                factory = DocumentBuilderFactory.newInstance();
                // backup files need no external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                builder = factory.newDocumentBuilder();
                document = builder.parse( in );
                // getFirstChild can be a comment or processing instruction before the root
                // element; in that case the name check fails and the file is reported invalid.
                Node e = document.getFirstChild();
                if (e.getNodeName().equals("rci_backup"))
                {
                    SystemLog.debug("Parsed rci_backup file. Extracting Settings");
                    KvpCluster newModifiedCluster = new KvpCluster(e);
                    StringBuffer buf = new StringBuffer();
                    newModifiedCluster.dump(buf, "  ");
                    System.out.println("Backup File contains:\n" + buf.toString());

                    // Marking the restored cluster as changed comes before handing it to the
                    // device, so the whole restored set counts as modified rather than matching
                    // what the device already holds.
                    newModifiedCluster.setChanged();
                    // This overwrites the device's setting cluster; validation or command failures
                    // raised here are handled by the specific catch blocks below.
                    device.setSettingCluster(newModifiedCluster);

                    SystemLog.log( "Op1Succ", new Serializable[]{ConfigResource.getUiRbString("RestoreMenu")} );
                }
                else
                {
                    SystemLog.log( "RestoreFileInvalidError", new Serializable[]{filename} );
                    return;
                }
            }

            // catch DeviceCommand
            catch (DeviceCommandException DeviceCommandE)
            {
                SystemLog.log( "Op1Fail", new Serializable[]{ ConfigResource.getUiRbString("RestoreMenu") }, DeviceCommandE );
            }

            // catch DeviceValidation
            catch (DeviceValidationException validationE)
            {
                SystemLog.debug("Invalid fields detected while saving to device", validationE);
                // Every entry in the failing cluster's error collection is expected to be an
                // RciCommandError; any other type throws ClassCastException from inside this
                // handler.
                Collection groupErrors=validationE.getCluster().getErrors();
                StringBuffer buf = new StringBuffer();
                Iterator iterator= groupErrors.iterator();
                while (iterator.hasNext())
                {
                    RciCommandError error=(RciCommandError)iterator.next();
                    buf.append(error.toString() + "\n");
                }

                SystemLog.log( "DeviceValidationError", new Serializable[]{buf.toString()} );
            }
            
            // catch other
            catch (Exception e)
            {
                SystemLog.log( "Op1Fail", new Serializable[]{ ConfigResource.getUiRbString("RestoreMenu") }, e );
            }
        }
        else
        {
            SystemLog.log( "RestoreFileInvalidError", new Serializable[]{filename} );
        }
    }

    // ========================================================================
    // constructor, other methods
    // ========================================================================

    /** 
     * Construct the panel, laying out controls.
     * @throws Exception if any control cannot be initialized
     */
    public BackupView() throws Exception
    {
        content.addBlankLine();
        content.addTextLine("BackupRestoreDesc");

        content.addBlankLine();
        content.addTextLine("BackupDesc");
        backupContent = new GridContentPanel(2);
        // The method name passed here is looked up by reflection when the ConfigAction is built,
        // so renaming doBackupAction without updating this string makes the constructor throw.
        backup_UIC = backupContent.addAction(null, new ConfigAction("Backup1", this, "doBackupAction" ), "Backup1Desc" );
        content.addSubPanel(backupContent);

        content.addBlankLine();
        content.addTextLine("RestoreDesc");
        restoreContent = new GridContentPanel(2);
        restoreFileName_UIC = restoreContent.addJTextField("RestoreLabel", null, 300, null, 0, false);
        browse_UIC = restoreContent.addAction(null, new ConfigAction("Browse", this, "doBrowseAction"), null, 1, true);
        restore_UIC = restoreContent.addAction(null, new ConfigAction("Restore", this, "doRestoreAction" ), null );
        content.addSubPanel(restoreContent);
        content.addVGlue();
    }

    /**
     * Returns name of this view
     * 
     * @return the name of this view
     */
    public String getName()
    {
        return "BackupView";
    }

    /**
     * Return/create the Swing component to use for the view.
     * 
     * @return component to display as the view
     */
    public Component getViewContent()
    {
        return content;
    }

    /**
     * Return bottom button panel with View-specific controls
     * 
     * @return button component to display below main view.
     */
    public Component getViewButtons()
    {
        return null;
    }

    /**
     * Set Device for this View.
     * 
     * Initializes the current view from the Settings cluster.
     * 
     * @param newDevice device from where Settings are stored.
     */
    public void setDevice(Device newDevice)
    {
        // allow superclass to do whatever it wants
        super.setDevice(newDevice);

        // update our own KVPs and view controls
        refreshViewKvpGroup();
        refreshViewControls();

        // listen for setting changes (and refresh on changes)
        newDevice.addSettingChangeListener(settingChangeListener);
    }

    // ------------------------------------------------------------------------
    // private methods
    // ------------------------------------------------------------------------

    /**
     * Clear the view's internal cluster
     */
    private void refreshViewKvpGroup()
    {
        viewSettingCluster.clear();
    }
    
    /**
     * Nothing to update; this view has no setting controls
     */
    private void refreshViewControls()
    {
    }

    // ------------------------------------------------------------------------
    // ChangeTracker methods
    // ------------------------------------------------------------------------
    
    /**
     * Respond to a request to activate this view.
     */
    public void activate()
    {
        SystemLog.debug( "Activating BackupView" );
    }

    /**
     * Respond to a request to deactivate this view.
     */
    public void deactivate()
    {
        SystemLog.debug( "Deactivating BackupView" );
    }
  
    /**
     * Determine whether the View's value(s) are changed.
     * 
     * @return true if the View has changed
     */
    public boolean isChanged()
    {
        // no changes possible
        return false;
    }
  
    /**
     * Retrieve changes.
     * 
     * @param changedCluster cluster to fill with changes.  each changed group
     *                       from this view should be cloned to the
     *                       changedCluster.
     * @param listCluster cluster to fill with groups of which lists might
     *                       be changing.  each KvpList being added to or
     *                       removed from in this view should have its parent
     *                       KvpGroup copied to this Cluster (even if the
     *                       values within the KvpGroup are *not* changed).
     *                       For each KvpGroup that has a KvpList copied to
     *                       this Cluster, the entire set of values within
     *                       that KvpGroup will be sent back to the device,
     *                       so every KvpValue in that KvpGroup should have
     *                       the correct value, even if those were not
     *                       changed by this View.
     */
    public void getChanges( KvpCluster changedCluster, KvpCluster listCluster )
    {
        // no changes possible
    }

    /**
     * Commit changes made in view back to device.
     * 
     * The view should take whatever steps are necessary to commit changes
     * to the backing cluster where all changes are accumulated.
     */
    public void commitChanges()
    {
        // no changes possible
    }

    /**
     * Cancel any changes made during view.
     * 
     * The view should revert to showing the committed settings
     */
    public void cancelChanges()
    {
        // no changes possible
    }
}
