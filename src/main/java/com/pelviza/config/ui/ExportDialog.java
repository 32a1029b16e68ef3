/*
 * Exports the settings of one or more devices to XML files on disk. The user picks a scope with
 * three radio buttons and a target path. The scopes are everything, everything except the boot
 * addressing entries and the mgmtglobal deviceId, or a custom exclusion list. The target is a
 * single .xml file when one device is listed, and otherwise a directory that receives one
 * <deviceID>.xml per device. doExport checks the input through doValidate, refreshes each device
 * in an ActionCommandWindow, then hands the exported tree to exportToFile, which trims it by scope
 * and writes it. The two custom lists are shared by doCustomize, doValidate and exportToFile.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RCIDeviceSetSettingCommand;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Registered as the ActionListener of the three scope radios so the Customize button can follow
 * the custom choice.
 */
public class ExportDialog extends ActionDialog implements ActionListener
{
	/**
	 * Opens the custom selection dialog; it starts disabled and is enabled only while
	 * exportCustomRadio is selected.
	 */
	private JButton			exportCustomize;
	/**
	 * Holds a file path when there is one device and a directory path when there are several; for
	 * a single device, .xml is appended wherever it is missing.
	 */
	private JTextField		exportFilename;
	private JRadioButton	exportAllRadio;
	private JRadioButton	exportMostRadio;
	private JRadioButton	exportCustomRadio;

    /**
     * Passed to CustomConfigDialog; doValidate refuses a custom export while this list is empty.
     */
    private ArrayList       exportCustomSelected;
    /**
     * Setting names that exportToFile strips from the parameters in custom mode; the same list
     * object is handed to CustomConfigDialog.
     */
    private ArrayList       exportCustomExcluded;

    /**
     * ExportDialog constructor
     */
    public ExportDialog(Frame owner, DeviceList deviceList)
    {
        super(owner, "ExportDialog", deviceList);

		// initialize creates the custom lists before setupLayout builds the controls that lead to
		// doCustomize, doValidate and exportToFile.
		initialize();
        setupLayout();
    }

    /**
     * ExportDialog constructor
     */
    public ExportDialog(Frame owner, Group group)
    {
        super(owner, "ExportDialog", group);

		initialize();
        setupLayout();
    }

    /**
     * Bound to the Export button. A device whose refresh window fails is skipped silently, and the
     * dialog still closes at the end. Any exception stops the loop at that device and leaves the
     * dialog open. This includes the RuntimeException that exportToFile throws on a write failure.
     */
    public void doExport()
    {
		// Validate the user input
        if (!doValidate())
			return;

		try
		{
			DeviceList deviceList = getDeviceList();
			String filename = null;

			for (int i = 0;i < deviceList.size();i++)
			{
				Device device = deviceList.get(i);
				ActionCommandWindow actionWindow = new ActionCommandWindow("ExportDialog", device, this);

				// Refresh the RCI device settings
				actionWindow.addEvent("ExportActionMsg", ActionCommandEventFactory.createRefreshSettingEvent(device, true));

				// Perform the action.
				if (actionWindow.run(true))
				{
					// The tree is exported only after the refresh succeeds, so it holds the values
					// just read from the device.
					KvpNode exportedSettingsKvp = device.getSettingTree().exportSettings();

					// Get the filename to write the exported settings to
					if (deviceList.size() == 1)
					{
						// With one device the field is the file itself: text "out" becomes
						// "out.xml", and "out.xml" is kept as is.
						filename = exportFilename.getText();
						if (!filename.endsWith(".xml"))
							filename += ".xml";
					}
					else if (deviceList.size() > 1)
					{
						String filepath = exportFilename.getText();
						// With several devices the field is read as a directory: text "/exports"
						// and a device whose ID is "A1" give "/exports/A1.xml".
						filename = filepath + "/" + device.getDeviceID() + ".xml";
					}

					// Export the settings to the file
					exportToFile(filename, exportedSettingsKvp);
				}
			}
		}
		catch (Exception e)
		{
			// Don't take the dialog down if anything failed.
			SystemLog.debug("Error exporting device settings", e);
			// Returning before accept keeps the dialog open for a retry; files already written for
			// earlier devices stay on disk.
			return;
		}

		// Take the dialog down.
        accept();
    }

	/**
	 * Lets the user pick the target. For one device the chooser accepts files and offers an xml
	 * filter. For several devices it accepts directories only, matching how doExport reads the
	 * field.
	 */
	public void doBrowse()
	{
		JFileChooser chooser = new JFileChooser();

		if (getDeviceList().size() == 1)
		{
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("xml");
			filter.setDescription("Settings Files");
			chooser.setFileFilter(filter);
		}
		else
		{
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			// Get the target file name
			String filename = chooser.getSelectedFile().getAbsolutePath();
			// Directory paths chosen for several devices are left unchanged.
			if (getDeviceList().size() == 1 && !filename.endsWith(".xml"))
				filename += ".xml";
			exportFilename.setText(filename);
		}
	}

	/**
	 * Merges the internal setting trees of all devices into one tree and shows it in
	 * CustomConfigDialog for choosing what to export.
	 */
	public void doCustomize() throws DeviceCommandException
	{
        KvpNode setting_kvp = new KvpNode();
		DeviceList deviceList = getDeviceList();

		// Build a list of all supported settings
		for (int i = 0;i < deviceList.size();i++)
		{
			Device device = deviceList.get(i);

			// Only devices with no loaded settings are refreshed, here with false passed to the
			// refresh event, unlike doExport. A failed refresh skips that device, so its settings
			// are absent from the merged tree.
			if (!device.getSettingTree().hasData())
			{
				// Refresh the device
				ActionCommandWindow actionWindow = new ActionCommandWindow("ExportDialog", device, this);
				actionWindow.addEvent("ExportActionMsg", ActionCommandEventFactory.createRefreshSettingEvent(device, false));
				if (!actionWindow.run(true))
					continue;
			}

			// Add all supported setting to kvp tree
			setting_kvp.merge(device.getInternalSettingTree());
		}

		// Display customize dialog
		CustomConfigDialog dialog = new CustomConfigDialog(this, setting_kvp, exportCustomSelected, exportCustomExcluded);
		// The dialog gets the same list objects that doValidate and exportToFile read later, so
		// its selection state lives in this dialog's fields.
		dialog.showDialog();
	}

    /**
     * ActionListener's actionPerformed method
     */
    public void actionPerformed(ActionEvent ev)
    {
        // Events from any other source are ignored; for the radios, Customize is enabled exactly
        // when the custom radio is the selected one.
        Object source = ev.getSource();

        // Determine the value of export custom button
        if ((source == exportAllRadio) || (source == exportMostRadio) || (source == exportCustomRadio))
			exportCustomize.setEnabled(exportCustomRadio.isSelected());
    }

	/**
	 * Wraps the exported tree in an RCIDeviceSetSettingCommand and trims its parameters according
	 * to the selected scope. It then writes the command's XML form to the file as UTF-8 bytes.
	 */
	protected void exportToFile(String filename, KvpNode kvp)
	{
		File exportFile = new File(filename);
		try
		{
			RCIDeviceSetSettingCommand cmd = new RCIDeviceSetSettingCommand(kvp);
			KvpNode paramsKvp = cmd.getParameters();

			// Custom scope: each name in exportCustomExcluded is removed with removeChildren.
			if (exportCustomRadio.isSelected())
			{
				String settingName;
				for (Iterator excluded = exportCustomExcluded.iterator(); excluded.hasNext();)
				{
					settingName = (String)excluded.next();
					paramsKvp.removeChildren(settingName);
				}
			}
			else if (exportMostRadio.isSelected())
			{
				// Most scope: each named entry is removed from the boot group, and deviceId from
				// mgmtglobal; a group that is absent is skipped. The all scope removes nothing.
				KvpNode bootKvp = paramsKvp.getGroup("boot");
				if (bootKvp != null)
				{
					bootKvp.removeChild("static");
					bootKvp.removeChild("dhcp");
					bootKvp.removeChild("autoip");
					bootKvp.removeChild("ip");
					bootKvp.removeChild("subnet");
					bootKvp.removeChild("gateway");
				}

				KvpNode mgmtKvp = paramsKvp.getGroup("mgmtglobal");
				if (mgmtKvp != null)
					mgmtKvp.removeChild("deviceId");
			}

			// createNewFile does nothing to an existing file, and FileOutputStream then truncates
			// it, so an existing target is overwritten once doValidate has had the user confirm
			// it.
			exportFile.createNewFile();
			FileOutputStream fo = new FileOutputStream(exportFile);
			DataOutputStream os = new DataOutputStream(fo);

            StringBuilder xml = new StringBuilder();
            cmd.toXml(xml, "");

			// The XML text is written as UTF-8 so every character is kept intact.
			os.write(xml.toString().getBytes("UTF-8"));

			os.close();
			fo.close();
		}
		catch (Exception ex)
		{
			System.out.println("Exception: " + ex.getMessage());
			ex.printStackTrace();
			// Rethrowing as an unchecked exception lets doExport's catch stop the export and keep
			// the dialog open.
			throw new RuntimeException(ex);
		}
	}

    /**
     * Returns false after showing the problem, which keeps the dialog open. Rejected cases are an
     * empty path, an existing plain file when several devices are exported, a declined overwrite
     * prompt, and a custom scope with nothing selected.
     */
    protected boolean doValidate()
    {
		ArrayList	errors;
        String      filename;
        boolean     singleDevice;

		errors = new ArrayList();
        // A device count of zero also counts as single, so the .xml file rules apply.
        singleDevice = (getDeviceList().size() <= 1);
        filename = exportFilename.getText();

        // Validate the export filename
        if (filename.length() == 0)
        {
            // An empty path is reported immediately, and no later checks run.
            errors.add(new ValidationError("ExportFileValidationError"));

            // Display errors, if there are any and consume event
            showErrors(getResource("ExportDialogErrorMsg"), errors);
            exportFilename.requestFocus();
            return false;
        }
        else
        {
            // Uses the same suffix rule as doExport, so the existence check looks at the file that
            // will actually be written.
            if (singleDevice && !filename.endsWith(".xml"))
                filename += ".xml";

            try
            {
                File f = new File(filename);
                // A path that does not exist yet passes without any prompt.
                if (f.exists())
                {
					String title;

					// When several devices are exported, an existing path that is a plain file
					// cannot hold the per-device files and is refused.
					if (!singleDevice && !f.isDirectory())
					{
						errors.add(new ValidationError("ExportNonDirectoryValidationError"));
						showErrors(getResource("ExportDialogErrorMsg"), errors);
						exportFilename.requestFocus();
						return false;
					}

					title = getResource("ExportDialogErrorMsg");
					// An existing target needs a Yes to go ahead; the file or directory wording is
					// chosen by device count.
					if (JOptionPane.showConfirmDialog(this, singleDevice ? getResource("ExportFileExistsPrompt") : getResource("ExportDirectoryExistsPrompt"), title , JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                	{
                   		exportFilename.requestFocus();
                    	return false;
                	}
                }
            }
            catch (Exception e)
            {
            }
        }

		// The custom scope needs at least one selected setting.
		if (exportCustomRadio.isSelected())
		{
			// Validate custom configuration selection
			if (exportCustomSelected.size() == 0)
				errors.add(new ValidationError("ExportCustomValidationError"));
		}

        // Display errors, if there are any and consume event
        if(!errors.isEmpty())
        {
            showErrors(getResource("ExportDialogErrorMsg"), errors);
            // The only error that reaches here is about the scope, so focus returns to the scope
            // radios.
            exportAllRadio.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Builds the description, the three scope radios, the Customize button, and the path row with
     * Browse. It then adds the Export and Cancel buttons to the button pane.
     */
    protected void setupLayout()
    {
		GridPanel		gridPanel;
        JLabel          label;
		JButton         button;
        ButtonGroup		configGroup;
        Box				box;
        String          descKey;

		gridPanel = new GridPanel(0, 10);

        // Setup dialog labels
        descKey = (getDeviceList().size() == 1 ? "ExportDialogSingleDescription" : "ExportDialogMultipleDescription");
        label = new JLabel(getResource(descKey));
		gridPanel.add(label, 0, 1, 0, 3);
		gridPanel.setStretchFactor(label,1,0);
		gridPanel.setResizePolicy(label,GridBagConstraints.BOTH);

		// Setup export configuration radio buttons
		configGroup = new ButtonGroup();

		// Starts selected, which matches the Customize button starting disabled.
		exportAllRadio = new JRadioButton(getResource("ExportAllLabel"), true);
		exportAllRadio.addActionListener(this);
		configGroup.add(exportAllRadio);
		gridPanel.add(exportAllRadio, 1, 1, 0, 3);
		gridPanel.setStretchFactor(exportAllRadio,1,0);
		gridPanel.setResizePolicy(exportAllRadio,GridBagConstraints.BOTH);

		exportMostRadio = new JRadioButton(getResource("ExportMostLabel"));
		exportMostRadio.addActionListener(this);
		configGroup.add(exportMostRadio);
		gridPanel.add(exportMostRadio, 2, 1, 0, 3);
		gridPanel.setStretchFactor(exportMostRadio,1,0);
		gridPanel.setResizePolicy(exportMostRadio,GridBagConstraints.BOTH);

		exportCustomRadio = new JRadioButton(getResource("ExportCustomLabel"));
		exportCustomRadio.addActionListener(this);
		configGroup.add(exportCustomRadio);
		gridPanel.add(exportCustomRadio, 3, 1, 0, 3);
		gridPanel.setStretchFactor(exportCustomRadio,1,0);
		gridPanel.setResizePolicy(exportCustomRadio,GridBagConstraints.BOTH);

		try
		{
			// If building a ConfigAction fails, that button is left out instead of aborting the
			// rest of the layout.
			exportCustomize = new JButton(new ConfigAction("ExportCustomize", this, "doCustomize"));
			exportCustomize.setEnabled(false);
		    box = Box.createHorizontalBox();
		    box.add(Box.createHorizontalStrut(50));
		    box.add(exportCustomize);
		    box.add(Box.createHorizontalGlue());
			gridPanel.add(box, 4, 1, 0, 3);
		}
		catch (Exception e)
		{
		}

		// Setup export filename field
		gridPanel.addRowSpacing(5, 20);
		gridPanel.add(new JLabel("Export To:"), 6, 0);
		exportFilename = new JTextField();
		gridPanel.add(exportFilename, 6, 1);
		gridPanel.setStretchFactor(exportFilename,1,0);
		gridPanel.setResizePolicy(exportFilename,GridBagConstraints.HORIZONTAL);

		try
		{
			button = new JButton(new ConfigAction("Browse", this, "doBrowse"));
			gridPanel.add(button, 6, 2);
		}
		catch (Exception ex)
		{
		}

		gridPanel.addRowExpansion(7);

		// Setup dialog components
        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(gridPanel,BorderLayout.CENTER);

        try
        {
            // Setup buttons
            button = new JButton(new ConfigAction("Export", this, "doExport"));
            getButtonPane().add(button);
            button = new JButton(new ConfigAction("Cancel", this, "cancel"));
            getButtonPane().add(button);
        }
        catch (Exception e) {}

        // Set default control values
        exportAllRadio.requestFocus();
    }

    /**
     * Creates empty custom lists; doValidate and exportToFile read them, so they must exist before
     * any button is used.
     */
    @Override
    protected void initialize()
    {
		exportCustomSelected = new ArrayList();
		exportCustomExcluded = new ArrayList();
    }
}
