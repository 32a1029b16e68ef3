package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.RCIDeviceBackupCommand;
import com.pelviza.config.core.RCIDeviceSetSettingCommand;
import com.pelviza.config.core.RciCommand;
import com.pelviza.config.core.RciCommandFactory;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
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
 * This dialog defines a settings import action.
 */
public class ImportDialog extends ActionDialog implements ActionListener
{
	private JButton importCustomize;
	private JTextField importFilename;
	private JRadioButton importAllRadio;
	private JRadioButton importMostRadio;
	private JRadioButton importCustomRadio;
	
	private String lastImportFilename;
	private ArrayList importCustomSelected;
	private ArrayList importCustomExcluded;
	
	/**
	 * Constructs an import dialog which operates on a device list.
	 * 
	 * @param owner Owning window for this dialog.
	 * @param devices Device list to apply the import to.
	 */
	public ImportDialog(Frame owner, DeviceList devices)
	{
		super(owner, "ImportDialog", devices);
		initialize();
		setupLayout();
	}
	
	/**
	 * Constructs an import dialog which operates on a group.
	 * 
	 * @param owner Owning window for this dialog.
	 * @param group Group to apply the import to.
	 */
	public ImportDialog(Frame owner, Group group)
	{
		super(owner, "ImportDialog", group);
		initialize();
		setupLayout();
	}
	
	/**
	 * Handles the <code>Import</code> button.
	 * 
	 * <p>If settings are valid, the resulting configuration is applied to the
	 * managed entity.
	 */
	public void doImport()
	{
		// validate settings in all input fields
		if(!doValidate()) return;
		
		// import a KvpNode
		KvpNode kvp = importFromFile(importFilename.getText());
		if(kvp == null) return;
		
		// get managed entity from parent
		ManagedEntity entity = getManagedEntity();
		
		// create the command window
		ActionCommandWindow cw = new ActionCommandWindow("ImportDialog", entity, this);
		// The node is marked as changed before the import event is built. Without this, values
		// that match the device might not be sent.
		kvp.setChanged();
		cw.addEvent("ImportActionMsg", ActionCommandEventFactory.createImportEvent(entity, kvp));
		
		// run the command window
		if(!cw.run(true)) return;
		
		// import succeeded
		accept();
	}
	
	/**
	 * Handles the <code>Browse</code> button.
	 */
	public void doBrowse()
	{
		// create file chooser
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("xml");
		filter.setDescription("Settings Files");
		fc.setFileFilter(filter);
		
		// show dialog
		int result = fc.showOpenDialog(this);
		if(result == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			// The absolute path is stored here. doValidate later compares it by exact text with
			// lastImportFilename, so any edit to the field counts as a change.
			importFilename.setText(file.getAbsolutePath());
		}
	}

	/**
	 * Handles the <code>Customize</code> button.
	 * 
	 * <p>This branches to a {@code CustomConfigDialog} to select the settings
	 * that will be imported.
	 */
	public void doCustomize()
	{
		RciCommand importCommand = null;
		
		try
		{
			File importFile = new File(importFilename.getText());
			// Any failure is reported as a single validation error, whether the file is missing,
			// unreadable or an unsupported command.
			if(!importFile.exists()) throw new FileNotFoundException();
			
			importCommand = getImportCommand(importFile);
			if(importCommand == null) throw new Exception();
		}
		catch(Exception ex)
		{
			ArrayList errors = new ArrayList();
			errors.add(new ValidationError("ImportFileValidationError"));
			showErrors(getResource("ImportDialogErrorMsg"), errors);
			importFilename.requestFocus();
			return;
		}
		
		KvpNode kp = importCommand.getParameters();
		
		CustomConfigDialog configDialog = new CustomConfigDialog(this, kp, importCustomSelected, importCustomExcluded);
		
		int dialogResult = configDialog.showDialog();
		
		if(dialogResult == JOptionPane.YES_OPTION)
		{
			// Only an accepted customization ties the selection to this file name. doValidate
			// depends on this to reject a custom import from a different file.
			lastImportFilename = importFilename.getText();
		}
	}

	/**
	 * Action listener for the import option radio buttons.
	 * 
	 * @param e The {@link ActionEvent}.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		//Enable the customize button only if custom is on
		if(source == importAllRadio || source == importMostRadio || source == importCustomRadio)
			importCustomize.setEnabled(importCustomRadio.isSelected());
	}
	
	/**
	 * Gets an import command from a file.
	 * 
	 * @param importFile The file with the import data.
	 * 
	 * @return The import command, or null.
	 */
	protected RciCommand getImportCommand(File importFile)
	{
		RciCommand importCommand = null;
		try 
		{
			StringBuilder commandBuffer = new StringBuilder();
			FileReader reader = new FileReader(importFile.getCanonicalPath());
			BufferedReader input = new BufferedReader(reader);
			String line = null;
			// The lines are joined with no separator, so line breaks in the file are lost.
			while((line = input.readLine()) != null)
				commandBuffer.append(line);
			
			importCommand = RciCommandFactory.create(commandBuffer.toString());
			
			// A backup command is rewritten as a set-setting command with its parameters and
			// attributes unchanged. Any other command type is rejected.
			if(importCommand instanceof RCIDeviceBackupCommand)
			{
				KvpNode kp = importCommand.getParameters();
				HashMap attributes = importCommand.getAttributes();
				importCommand = new RCIDeviceSetSettingCommand(kp);
				importCommand.addAttributes(attributes);
			}
			
			if(!(importCommand instanceof RCIDeviceSetSettingCommand)) throw new Exception();
		} 
		catch (Exception ex)
		{
			// Read, parse and type errors all come back as null. The cause is not kept.
			importCommand = null;
		}
		
		return importCommand;
	}
	
	/**
	 * Imports a settings KVP from a file, with the settings excluded by the
	 * selected import option removed.
	 * 
	 * @param filename The file containing the settings to import.
	 * 
	 * @return The imported settings, or null if settings could not be imported.
	 */
	protected KvpNode importFromFile(String filename)
	{
		RciCommand importCommand = null;
		
		try
		{
			File importFile = new File(filename);
			if(!importFile.exists()) throw new FileNotFoundException();
			
			importCommand = getImportCommand(importFile);
			if(importCommand == null) throw new Exception();
			
		}
		catch(Exception ex)
		{
			return null;
		}
		
		KvpNode kp = importCommand.getParameters();
		
		if(importCustomRadio.isSelected())
		{
			// Only the names in importCustomExcluded are removed. Everything else in the file is
			// imported.
			for(Iterator it = importCustomExcluded.iterator(); it.hasNext();)
			{
				String parameter = (String)(it.next());
				int count = kp.getChildCount(parameter);
				// The count is taken before any removal, and the indices run 1 to count. If
				// removals renumber the remaining children, a later index can miss its entry.
				for(int i = 0; i < count; i++)
				{
					kp.removeChild(parameter, i + 1);
				}
				
			}
		}
		else if(importMostRadio.isSelected())
		{
			// Boot addressing settings and the management device ID are dropped, if those groups
			// are present. The other settings remain.
			KvpNode tempCfg = null;
			if ((tempCfg = kp.getGroup("boot")) != null)
			{
				tempCfg.removeChild("static");
				tempCfg.removeChild("dhcp");
				tempCfg.removeChild("autoip");
				tempCfg.removeChild("ip");
				tempCfg.removeChild("subnet");
				tempCfg.removeChild("gateway");
			}

			if ((tempCfg = kp.getGroup("mgmtglobal")) != null)
			{
				tempCfg.removeChild("deviceId");
			}
		}
		
		// This returns the same parameter node that was edited above, so it includes the removals.
		return importCommand.getParameters();
	}
	
	/**
	 * Validates all selections before applying.
	 * 
	 * @return Returns true if validation is successful.
	 */
	protected boolean doValidate()
	{
		ArrayList errors = new ArrayList();
		
		// The file is parsed here only to check that it can be read. The result is thrown away,
		// and importFromFile parses it again.
		try
		{
			File importFile = new File(importFilename.getText());
			if(!importFile.exists()) throw new FileNotFoundException();
			
			RciCommand importCommand = getImportCommand(importFile);
			if(importCommand == null) throw new Exception();
		}
		catch(Exception ex)
		{
			errors.add(new ValidationError("ImportFileValidationError"));
		}
		
		// Validate settings to be imported if importCustomRadio is selected
		if(importCustomRadio.isSelected())
		{
			if(importCustomSelected.size() == 0)
			{
				errors.add(new ValidationError("ImportCustomValidationError"));
			}
			else if(lastImportFilename == null || 
					!importFilename.getText().equals(lastImportFilename))
			{
				errors.add(new ValidationError("ImportCustomChangedError"));
			}
		}
		
		// any validation errors?
		if(!errors.isEmpty())
		{
			// show validation errors
			showErrors(getResource("ImportDialogErrorMsg"), errors);
			importFilename.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sets up the layout for this dialog.
	 */
	protected void setupLayout()
	{
		// intermediate panel used to layout main input area
		GridPanel inputPanel = new GridPanel(0, 10);
		
		// description at top
		JLabel desc = new JLabel(getResource("ImportDescription"));			
		inputPanel.add(desc, 0, 1, 0, 3);
		inputPanel.setStretchFactor(desc, 1.0, 0.0);
		inputPanel.setResizePolicy(desc, GridBagConstraints.BOTH);
		
		// import file row
		inputPanel.add(new JLabel(getResource("ImportFileLabel")), 1, 0);
		importFilename = new JTextField();
		inputPanel.add(importFilename, 1, 1);
		inputPanel.setStretchFactor(importFilename, 1.0, 0.0);
		inputPanel.setResizePolicy(importFilename, GridBagConstraints.HORIZONTAL);
		
		try
		{
			JButton browse = new JButton(new ConfigAction("Browse", this, "doBrowse"));
			inputPanel.add(browse, 1, 2);
		}
		catch(Exception ex)
		{
		}

		// import radio buttons
		ButtonGroup bg = new ButtonGroup();

		importAllRadio = new JRadioButton(getResource("ImportAllLabel"), true);
		importAllRadio.addActionListener(this);
		bg.add(importAllRadio);
		inputPanel.add(importAllRadio, 2, 1, 0, 3);
		inputPanel.setStretchFactor(importAllRadio, 1.0, 0.0);
		inputPanel.setResizePolicy(importAllRadio, GridBagConstraints.HORIZONTAL);
		
		importMostRadio = new JRadioButton(getResource("ImportMostLabel"));
		importMostRadio.addActionListener(this);
		bg.add(importMostRadio);
		inputPanel.add(importMostRadio, 3, 1, 0, 3);
		inputPanel.setStretchFactor(importMostRadio, 1.0, 0.0);
		inputPanel.setResizePolicy(importMostRadio, GridBagConstraints.HORIZONTAL);
		
		importCustomRadio = new JRadioButton(getResource("ImportCustomLabel"));
		importCustomRadio.addActionListener(this);
		
		bg.add(importCustomRadio);
		inputPanel.add(importCustomRadio, 4, 1, 0, 3);
		inputPanel.setStretchFactor(importCustomRadio, 1.0, 0.0);
		inputPanel.setResizePolicy(importCustomRadio, GridBagConstraints.HORIZONTAL);
				
		try
		{
			importCustomize = new JButton(new ConfigAction("ImportCustomize", this, "doCustomize"));
			importCustomize.setEnabled(false);

			// Place the customized button in a Box to get proper spacing and alignment
			Box customBox = Box.createHorizontalBox();
			customBox.add(Box.createHorizontalStrut(50));
			customBox.add(importCustomize);
			customBox.add(Box.createHorizontalGlue());
			inputPanel.add(customBox, 5, 1, 0, 3);
		}
		catch(Exception ex)
		{
		}
		
		inputPanel.addRowExpansion(6);
		
		// add to the base dialog
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(inputPanel);

		try
		{
			getButtonPane().add(new JButton(new ConfigAction("Import", this, "doImport")));
			getButtonPane().add(new JButton(new ConfigAction("Cancel", this, "cancel")));
		}
		catch(Exception ex)
		{
		}

		importFilename.requestFocus();
	}
	
	/**
	 * Initializes the ImportDialog.
	 */
	protected void initialize()
	{
		// Without a prior customization, a custom import fails validation until Customize is
		// accepted.
		lastImportFilename = null;
		importCustomSelected = new ArrayList();
		importCustomExcluded = new ArrayList();
	}
}
