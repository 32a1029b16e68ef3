package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.io.DeviceFile;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The UpdateGatewayRadioDialog displays a dialog allowing the 
 * user to update the Zigbee, 900 MHz., or 802.15.4 Mesh radio
 * firmware of a Connectware device using a specified firmware file.
 *
 */
public class UpdateGatewayRadioDialog extends ActionDialog
{
    /**
     * The known radio type names.
     */
    public static final String[] MeshRadios =
    {
            "XBee 802.15.4",
            "XBee-PRO 802.15.4",
            "XBee ZNet 2.5/ZB",
            "XBee-PRO ZNet 2.5/ZB",
            "XBee-PRO 900",
    };

    private JTextField firmwareField;
    private JTextField radioType;
    private JTextField radioFwVersion;

    /**
     * Class constructor. Creates a UpdateGatewayRadioDialog object
     * associated with the specified frame and devicelist.
     * </p>
     * 
     * @param frame
     *        The parent frame for this dialog.
     * @param deviceList
     *        The device list associated with this UpdateGatewayRadioDialog
     * 
     * @see com.pelviza.config.core.DeviceList
     */
    public UpdateGatewayRadioDialog(Frame frame, DeviceList deviceList)
    {
        super(frame, /*translate*/ "UpdateGatewayRadio", deviceList);

        // initialize runs before setupLayout so that any state it prepares is ready when the
        // fields are built.
        initialize();
        setupLayout();
    }

    /**
     * Class constructor. Creates an UpdateGatewayRadioDialog object
     * associated with the specified frame and group of devices.
     * </p>
     * 
     * @param frame
     *        The parent frame for the UpdateGatewayRadioDialog
     * @param group
     *        The group to associate with this UpdateGatewayRadioDialog
     * 
     * @see com.pelviza.config.core.Group
     */
    public UpdateGatewayRadioDialog(Frame frame, Group group)
    {
        super(frame, /*translate*/ "UpdateGatewayRadio", group);

        initialize();
        setupLayout();
    }

    
    /**
     * Opens a file for selection.
     * </p>
     */
    public void doOpenFirmware()
    {
        JFileChooser fileChooser = new JFileChooser(loadWorkDir());
        FileNameExtensionFilter ebl = new FileNameExtensionFilter(
            /*translate*/ "EBL or OEM Radio Firmware Image",
            /*translate*/ "ebl", "oem");
        fileChooser.addChoosableFileFilter(ebl);

        // Only an approved choice changes the field and the saved directory; cancelling leaves
        // both as they were.
        int n = fileChooser.showOpenDialog(this);

        if (n == JFileChooser.APPROVE_OPTION)
        {
            File source = fileChooser.getSelectedFile();
            firmwareField.setText(source.getAbsolutePath());
            saveWorkDir(source);
        }
    }
    
    protected boolean doValidate()
    {
        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
        try 
        {
            // An empty field yields a file relative to the working directory that usually does not
            // exist, so it is reported as a validation error.
            File firmwareFile = new File(firmwareField.getText());
            if (!firmwareFile.exists())
            {
                throw new FileNotFoundException();
            }
        } 
        catch (Exception e) 
        {
            errors.add(new ValidationError(
                /*translate*/ "UpdateGatewayRadioFileValidationError"));
        }
        if (!errors.isEmpty()) 
        {
            // Errors are shown all at once, and focus returns to the firmware field so the user
            // can correct the path.
            showErrors(getResource(
                /*translate*/ "UpdateGatewayRadioErrorMsg"), errors);
            firmwareField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Called to update the radio
     */
    public void doUpdateGatewayRadio()
    {
        // Validation shows its own error and returns focus to the file field, so nothing more is
        // reported here.
        if (!doValidate()) 
        {
            return;
        }

        String path = "/WEB";

        // Add firmware to device
        String firmwareName = firmwareField.getText();
        // An empty path cannot get this far, because doValidate rejects a file that does not
        // exist; this check only guards against a null or empty field.
        if (firmwareName == null || "".equals(firmwareName))
        {
            // No firmware to update
            return;
        }

        File firmwareSourceFile = new File(firmwareName);
        String fileName = firmwareSourceFile.getName();
        
        // The firmware is registered under /WEB with its own file name, so two sources with the
        // same name map to the same device path.
        String dataPath = path + "/" + fileName;
        DeviceFile redir = Connectware.getConnectware()
                .getDeviceFileSystemManager().createDeviceFile(path);
        redir.addFile(path, fileName);
        // The data source is keyed by the full device path (/WEB/name) and points at the local
        // absolute path.
        redir.setDataSource(dataPath, firmwareSourceFile.getAbsolutePath());
        
        ManagedEntity managedEntity = getManagedEntity();
        ActionCommandWindow commandWindow = new ActionCommandWindow(
                /*translate*/ "UpdateGatewayRadio", this);
        commandWindow.addEvent(
            /*translate*/ "UpdateGatewayRadioActionMsg",
            ActionCommandEventFactory.createUpdateGatewayRadioEvent(
                    managedEntity, redir));

        // Cancel if there is an error in the event
        if (!commandWindow.run(true))
        {
            return;
        }

        accept();
    }

    protected void setupLayout()
    {
        GridPanel actionPane = new GridPanel(0, 10);
        
        JLabel intro = new JLabel(
            getResource(/*translate*/ "UpdateGatewayRadioIntro"));
        actionPane.add(intro, 0, 1, 0, 3);
        actionPane.setStretchFactor(intro, 1.0, 0.0);
        actionPane.setResizePolicy(intro, GridBagConstraints.BOTH);
        
        actionPane.add(new JLabel("Radio Type:"), 1, 0); //$NON-NLS-1$
        radioType = new JTextField();
        // The radio type and firmware fields are read-only and filled once, when the layout is
        // built; they are not refreshed afterwards.
        radioType.setText(getRadioType());
        radioType.setBorder(BorderFactory.createEmptyBorder());
        radioType.setEditable(false);
        actionPane.add(radioType, 1, 1);
        actionPane.setStretchFactor(radioType, 1.0, 0.0);
        actionPane.setResizePolicy(radioType, GridBagConstraints.HORIZONTAL);
        
        actionPane.add(new JLabel("Firmware:"), 2, 0); //$NON-NLS-1$
        radioFwVersion = new JTextField();
        radioFwVersion.setText(getRadioFirmwareVersion());
        radioFwVersion.setBorder(BorderFactory.createEmptyBorder());
        radioFwVersion.setEditable(false);
        actionPane.add(radioFwVersion, 2, 1);
        actionPane.setStretchFactor(radioFwVersion, 1.0, 0.0);
        actionPane.setResizePolicy(radioFwVersion, GridBagConstraints.HORIZONTAL);
        
        actionPane.add(new JLabel(getResource(/*translate*/ "GatewayRadioLabel")),
                 3, 0);
        firmwareField = new JTextField();
        actionPane.add(firmwareField, 3, 1);
        actionPane.setStretchFactor(firmwareField, 1.0, 0.0);
        actionPane.setResizePolicy(firmwareField, GridBagConstraints.HORIZONTAL);
        try
        {
            JButton browseButton = new JButton(new ConfigAction(
                /*translate*/ "FileOpen", this,
                                                          "doOpenFirmware")); //$NON-NLS-1$
            actionPane.add(browseButton, 3, 2);

        }
        catch (Exception ex)
        {
            // not much point in handling this exception
        }
        
        // Row 3, which holds the firmware path and the browse button, takes the extra vertical
        // space.
        actionPane.addRowExpansion(3);

        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(actionPane);

        try
        {
            JButton updateButton = new JButton(new ConfigAction(
                /*translate*/ "UpdateGatewayRadio", this, "doUpdateGatewayRadio")); //$NON-NLS-1$
            getButtonPane().add(updateButton);
            JButton cancelButton = new JButton(new ConfigAction(
                /*translate*/ "Cancel", this, "cancel")); //$NON-NLS-1$
            getButtonPane().add(cancelButton);
        }
        catch (Exception e)
        {
            // not much point in handling this exception
        }
    }

    protected void initialize()
    {

    }
    
    // get display string for the radio type
    private String getRadioType() {
        try {
            // pull out the radio type field, and format it.
            String type = getManagedEntity().getInternalStateTree()
                .getGroup("zigbee_state").getChild("hardware_version") //$NON-NLS-1$ //$NON-NLS-2$
                .getStringValue();
            // lookup radio type in table
            type = verboseRadioType(type);
            // TODO figure out the correct string to use when node is unknown. 
            // (i.e., a group actions with disparate radio types.)
            return "".equals(type) ? "varies" : type; //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            // TODO figure a smarter exception handling behavior for
            // this knowing that it cannot fail
            return "unknown"; //$NON-NLS-1$
        }
    }

    // fully verbose radio type, used by radio updater dialog
    private String verboseRadioType(String hardwareVersion) {
        try {
            // The high byte of the decoded hardware version, minus 23, indexes MeshRadios; for
            // example "0x1900" decodes to 6400, shifts to 25 and gives index 2, "XBee ZNet
            // 2.5/ZB". Decode accepts a "0x" or "#" prefix for hex and a leading zero for octal.
            // Anything that fails to parse is returned as it was given.
            int i = (Integer.decode(hardwareVersion) >> 8) - 23;
            // Index 0 is never matched, because the test is strictly greater than zero, so "XBee
            // 802.15.4" is never shown. Values outside the table fall through to the raw string.
            if (0 < i && i < MeshRadios.length)
                return MeshRadios[i] + " (" + hardwareVersion + ")"; //$NON-NLS-1$ //$NON-NLS-2$
            else
                return hardwareVersion;
        } catch (Exception e) {
            return hardwareVersion;
        }
    }

    // Get firmware version of gateway radio
    private String getRadioFirmwareVersion() {
        try {
            // pull out the radio firmware field
            String fw = getManagedEntity().getInternalStateTree()
                .getGroup("zigbee_state").getChild("firmware_version") //$NON-NLS-1$ //$NON-NLS-2$
                .getStringValue();
            // An empty firmware version is shown as "varies", the same way as an empty radio type.
            return "".equals(fw) ? "varies" : fw; //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            // TODO figure a smarter exception handling behavior for
            // this knowing that it cannot fail
            return "unknown"; //$NON-NLS-1$
        }
    }
    
    // save the directory location of the dialog
    private void saveWorkDir(File source) {
        // If the chosen path is neither a file nor a directory, the default working directory is
        // stored instead.
        String wd = defaultWorkDir();
        if (source.isDirectory())
            wd = source.getAbsolutePath();
        else if (source.isFile())
            wd = source.getParent();
        // The last used directory persists across runs; loadWorkDir reads it back under the same
        // section and key.
        ConfigSettings.setProperty("UpdateGatewayRadioDialog",
            "UpdateGatewayRadioWorkDir", wd);
    }

    // load the directory to open the dialog
    private File loadWorkDir() {
        try {
            String wd = ConfigSettings.getProperty("UpdateGatewayRadioDialog",
                "UpdateGatewayRadioWorkDir");
            if (wd == null)
                wd = defaultWorkDir();
            File workDir = new File(wd);
            // A saved directory that no longer exists falls back to the process working directory.
            return workDir.isDirectory() ? workDir : new File(defaultWorkDir());
        } catch (Exception e) {
            return new File(defaultWorkDir());
        }
    }
    
    // get the default directory to find the device files
    private String defaultWorkDir() {
        try {
            // The absolute path of an empty File is the current working directory of the process.
            return new File("").getAbsolutePath(); //$NON-NLS-1$
        } catch (Exception e) {
            return "./"; //$NON-NLS-1$
        }
    }
    
}
