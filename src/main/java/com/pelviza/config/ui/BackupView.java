/*
 * Gives a panel for saving the device's settings to a local file and loading them back.
 * doBackupAction exports the target's setting tree, drops three password-related children, wraps
 * the result in an rci_backup element and writes it as UTF-8 to a .dcd file. doBrowseAction only
 * puts a chosen path into the text field, and doRestoreAction later reads whatever that field
 * holds. A restore parses the file, checks the root name, marks every value changed and imports it
 * into the target's setting tree. setTarget links the view to a target whose change events reach
 * settingChangeListener.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceChangeEvent;
import com.pelviza.config.core.DeviceChangeListenerImpl;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceValidationException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.RciCommandError;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.GridBagConstraints;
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

/**
 * The backup view displays the following options
 * 
 *      Backup Backup   - allows the user to backup settings off the device
 * 
 *      Restore Browse  - browse to allow the user to restore the settings
 *                        that were previously backed off
 */
public class BackupView extends ConfigViewImpl
{
    /**
     * Only ever cleared, by refreshViewKvpNode, on each target change and each device change
     * event.
     */
    KvpNode viewSettingTree = new KvpNode();

    /**
     * Registered on the target in setTarget; each device change clears viewSettingTree and then
     * calls refreshViewControls.
     */
    DeviceChangeListenerImpl settingChangeListener = new DeviceChangeListenerImpl()
    {
        public void deviceChanged(DeviceChangeEvent e)
        {
            refreshViewKvpNode();
            refreshViewControls();
        }    
    };

    
    
    GridContentPanel content;
    GridContentPanel backupContent;
    GridContentPanel restoreContent;
    JTextField restoreFileName_UIC;
    JButton backup_UIC;
    JButton browse_UIC;
    JButton restore_UIC;



    public BackupView() throws Exception
    {
        // Rows are added top to bottom in call order: description lines, the backup row, then the
        // restore row.
        content = new GridContentPanel(getName(), 2);
        
        content.addBlankLine();
        content.addTextLine("BackupRestoreDesc");
        
        content.addBlankLine();
        content.addTextLine("BackupDesc");
        
        backupContent = new GridContentPanel(2);
        
        backup_UIC = backupContent.addAction(null, new ConfigAction("Backup1", this, "doBackupAction"), 
                                             "Backup1Desc");
        
        content.addSubPanel(backupContent);

        
        content.addBlankLine();
        content.addTextLine("RestoreDesc");
        
        restoreContent = new GridContentPanel(2);

        // The restore path is a plain text field, so a path typed by hand works as well as one
        // filled in by Browse.
        restoreFileName_UIC = restoreContent.addJTextField("RestoreLabel", null, 300, null, GridBagConstraints.NONE, false);
        
        browse_UIC = restoreContent.addAction(null, new ConfigAction("Browse", this, "doBrowseAction"), null, 1, true);
        
        restore_UIC = restoreContent.addAction(null, new ConfigAction("Restore", this, "doRestoreAction"), null);
        
        content.addSubPanel(restoreContent);

        // Make GridContentPanel fill whole view
        content.addVGlue();
    }

    
    public void doBackupAction()
    {
        SystemLog.debug("Backup!");

        final JFileChooser fc = new JFileChooser();
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("dcd");
        filter.setDescription(ConfigResource.getUiRbString("BackupDlg.Description"));

        fc.setFileFilter(filter);

        fc.setDialogTitle(ConfigResource.getUiRbString("BackupDlg.Title"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText(ConfigResource.getUiRbString("BackupDlg.Button"));
        fc.setDialogType(JFileChooser.SAVE_DIALOG);

        // Any result other than approve, such as cancel or closing the dialog, skips the whole
        // backup.
        int returnVal = fc.showDialog(content, ConfigResource.getUiRbString("BackupDlg.Button"));
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            String fileName;
            try
            {
                fileName = fc.getSelectedFile().getCanonicalPath();
                // The check is case-sensitive, so "settings" becomes "settings.dcd" and "a.DCD"
                // becomes "a.DCD.dcd".
                if (!fileName.endsWith(".dcd"))
                {
                    fileName = fileName + ".dcd";
                }
                File f = new File(fileName);
                // The overwrite question is asked after the extension is added, so it concerns the
                // file that will really be written.
                if(f.exists())
                {
                    int ret = JOptionPane.showConfirmDialog(content,
                                                            new JLabel("File '" + fileName + "' already exists. " +
                                                                       "Are you sure you want to overwrite it?"),
                                                            "Confirm overwrite",
                                                            JOptionPane.YES_NO_OPTION);
                    // Only an explicit Yes goes on and overwrites the file; any other answer
                    // cancels.
                    if(ret != JOptionPane.YES_OPTION)
                    {
                        SystemLog.log("Op1Cancelled", new Serializable[] {"Backup"});
                        return;
                    }
                }
                f.createNewFile();
                FileOutputStream fs = new FileOutputStream(f);
                DataOutputStream ds = new DataOutputStream(fs);
                StringBuilder outXML = new StringBuilder();
                outXML.append("<rci_backup version=\"1.1\">\n");                
                // The rci_backup wrapper and its version attribute are what doRestoreAction later
                // checks for when it reads the file back.
                KvpNode root = getTarget().getSettingTree().exportSettings();
                
                // Remove the Simple Password nodes so they are not written out
                KvpNode simplePass = root.getChild("simple_password");
                if (simplePass != null)
                {
                    simplePass.removeChild("password");
                    simplePass.removeChild("public_comm");
                    simplePass.removeChild("private_comm");
                }
                
                // The settings tree is serialized into the same builder between the opening and
                // closing rci_backup tags.
                root.toXml(outXML, "", false);
                
                outXML.append("</rci_backup>\n");
                // The XML is written as UTF-8, the encoding the parser assumes when none is
                // declared.
                ds.write(outXML.toString().getBytes("UTF-8"));
                ds.close();
                fs.close();
                SystemLog.log(    "Op1Succ", new Serializable[] {"Backup"});
            }
            catch(Exception e1)
            {
                // Any failure, from resolving the path through writing, is only logged; no dialog
                // is shown.
                SystemLog.log("Op1Fail", new Serializable[] {"Backup"}, e1);
            }
        }
    }

    
    public void doBrowseAction()
    {
        SystemLog.debug("Browse!");


        final JFileChooser fc = new JFileChooser();
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("dcd");
        filter.setDescription(ConfigResource.getUiRbString("RestoreDlg.Description"));

        fc.setFileFilter(filter);

        fc.setDialogTitle(ConfigResource.getUiRbString("RestoreDlg.Description"));
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Only an approved choice updates the field; cancelling leaves any earlier path in place.
        int returnVal = fc.showOpenDialog(content);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            String fileName;
            try
            {
                // The canonical path is stored so restore later opens the same absolute file.
                fileName = fc.getSelectedFile().getCanonicalPath();
                this.restoreFileName_UIC.setText(fileName);
            }
            catch(Exception e1)
            {
                SystemLog.log("Op1Fail", new Serializable[] {"Browse"}, e1);
            }
        }
    }

    
    public void doRestoreAction()
    {
        SystemLog.debug("Restore!");
        String fileName = this.restoreFileName_UIC.getText();
        // If the typed name does not exist and lacks the extension, ".dcd" is tried instead; "cfg"
        // becomes "cfg.dcd", while an existing "cfg" is used as given.
        File f = new File(fileName);
        if (!f.exists() && !fileName.endsWith(".dcd"))
        {
            fileName = fileName + ".dcd";
            f = new File(fileName);
        }

        // Started before the existence check, so it is ended on every path: the early return below
        // and the single call after the catches.
        Busy.begin(ConfigResource.getUiRbString("SaveChangesStatus"));
        if(f.exists())
        {
            try
            {
                FileInputStream fs = new FileInputStream(f);
                DataInputStream ds = new DataInputStream(fs);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs from the restore file
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(ds);
                // Only a document whose first child node is named rci_backup is accepted; anything
                // placed before that element, such as a comment, makes the check fail.
                Node root = doc.getFirstChild();
                if(!root.getNodeName().equals("rci_backup"))
                {
                    SystemLog.log("RestoreFileInvalidError", new Serializable[] {fileName});
                    Busy.end();
                    return;
                }

                SystemLog.debug("Parsed rci_backup file. Extracting Settings");
                // The whole parsed element, wrapper included, becomes the tree handed to
                // importSettings.
                KvpNode alltree = new KvpNode(root);
                // Every restored value is flagged as changed so all of them are sent to the device.
                alltree.setChanged();
                getTarget().getSettingTree().importSettings(alltree);

                SystemLog.log(    "Op1Succ", new Serializable[] {ConfigResource.getUiRbString("RestoreMenu")});
            }
            catch(DeviceCommandException dce)
            {
                SystemLog.log("Op1Fail", new Serializable[] {ConfigResource.getUiRbString("RestoreMenu")}, dce);
            }
            catch(DeviceValidationException dve)
            {
                SystemLog.debug("Invalid fields detected while saving to device", dve);
                // Each RciCommandError becomes one line of text; the same list is shown in an
                // error dialog under the description header and then logged.
                Collection clusters = dve.getCluster().getErrors();
                StringBuffer errors = new StringBuffer();
                for(Iterator i=clusters.iterator(); i.hasNext(); )
                {
                    RciCommandError error = (RciCommandError)i.next();
                    errors.append(error.toString() + "\n");
                }
                StringBuffer msg = new StringBuffer();
                msg.append(ConfigResource.getUiRbString("ValidationErrorDesc") + "\n");
                msg.append(errors);
                JOptionPane.showMessageDialog(content, msg.toString(),
                                            ConfigResource.getUiRbString("ValidationErrorTitle"),
                                            JOptionPane.ERROR_MESSAGE);
                SystemLog.log("ValidationError", new Serializable[] {errors.toString()});

            }
            catch(Exception e)
            {
                SystemLog.log("Op1Fail", new Serializable[] {ConfigResource.getUiRbString("RestoreMenu")}, e);
            }
        }
        else
        {
            // A missing file is logged with the name after any ".dcd" was added.
            SystemLog.log("RestoreFileInvalidError", new Serializable[] {fileName});
        }
        Busy.end();
    }


    /**
     * Returns the name of this view
     */
    public String getName()
    {
        return "BackupView";
    }
    
    
    /**
     * Returns the JComponent that holds the main content for this view.
     * 
     * NOTE: This content only presents the main panel and does not include
     * the buttons, tool-bar or status components.
     */
    public Component getViewContent()
    {
        return content;
    }

    /**
     * Method to retrieve the button panel for this view which would be placed
     * in a parent container such as a top-level dialog.
     */
    public Component getViewButtons()
    {
        // This view supplies no button panel of its own.
        return null;
    }    

    public void setTarget(ManagedEntity d)
    {
        super.setTarget(d);
        // Refresh runs on the new target before the listener is added.
        refreshViewKvpNode();
        refreshViewControls();
        // A listener is added on every call and none is removed, so each setTarget adds another
        // registration.
        d.addListener(settingChangeListener);
    }    

    /**
     * Clears the internal view KvpNode.
     */
    private void refreshViewKvpNode()
    {
        viewSettingTree.clear();
    }

    private void refreshViewControls() {
    }


    /**
     * Restore writes through getTarget directly in doRestoreAction, so this view reports no
     * pending edits, saveChanges returns true, and the change methods below have empty bodies.
     */
    public boolean hasChanges()
    {
        return false;
    }

    public boolean saveChanges()
    {
        return true;
    }

    public void refreshSettings() throws Exception
    {
    }

    public void getChanges(KvpNode settings, KvpNode commands)
    {
    }

    public void commitChanges()
    {
    }

    public void cancelChanges()
    {
    }
}
