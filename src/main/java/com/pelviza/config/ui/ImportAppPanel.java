/*
 * Lets the user pick an XML settings file, turn it into a set-setting command, strip settings by
 * the chosen option, and send it to every address in the device list on a background worker.
 * doImportAction drives the flow: getImportFile checks the path, createImportCommand parses the
 * file, the radio choice prunes the parameter tree, and startImport runs doWork on a SwingWorker
 * whose finished callback restores the controls. The importCommand field is built on the Swing
 * side and then read by the worker. customSelected, customExcluded and lastCustomFile carry a
 * Customize choice over to a later Import. doCancelAction interrupts the worker, and doWork checks
 * for that interrupt between devices.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RCIDeviceBackupCommand;
import com.pelviza.config.core.RCIDeviceSetSettingCommand;
import com.pelviza.config.core.RciCommand;
import com.pelviza.config.core.RciCommandError;
import com.pelviza.config.core.RciCommandFactory;
import com.pelviza.config.core.RciSoapConnection;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.StatusDisplay;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Variant of StatusDisplay for use when displaying the "Import" applet panel.
 */
public class ImportAppPanel extends AbstractAppPanel implements StatusDisplay
{

	/**
	 * Passed to the superclass constructor as this panel's name.
	 */
	private static final String IMPORT_APP_NAME = "Import";

	/**
	 * Each entry is cast to String in doWork and used as a connection address; one command is sent
	 * per entry, in list order.
	 */
	ArrayList devices = null;

	/**
	 * Rebuilt from the file on every Customize or Import, then shared with the worker thread for
	 * the whole run.
	 */
	RciCommand importCommand;
	/**
	 * Both lists are handed to CustomConfigDialog, so a selection persists across Customize calls;
	 * doImportAction reads only the size of this one and the names in customExcluded.
	 */
	ArrayList customSelected = new ArrayList();
	ArrayList customExcluded = new ArrayList();

	// Worker thread
	SwingWorker worker;

	// GUI components
	JTextField importFileName;
	JButton browseBtn;
	JButton importBtn;
	JRadioButton allRadio;
	JRadioButton mostRadio;
	JRadioButton customRadio;
	JButton customizeBtn;
	StatusPanel statusPanel;
	MessageLogPane messageArea;
	JProgressBar progressBar;
	JButton cancelBtn;

	JSplitPane mainSplit;

	/**
	 * Empty means no customization has been confirmed yet, and doImportAction then skips the
	 * file-changed prompt.
	 */
	String lastCustomFile = "";

	/**
	 * Creates a new <code>ImportAppPanel</code>.
	 * 
	 * @param devices List of device addresses to import to.
	 */
	public ImportAppPanel(ArrayList devices)
	{
		super(IMPORT_APP_NAME);

		this.devices = devices;
		setLayout(new BorderLayout());

		// Keeps the Customize button enabled only while the custom radio is selected.
		ControlChangeAdapter controlChangeAdapter = new ControlChangeAdapter()
		{
			public void changePerformed(Object source, ActionEvent actionEvent, FocusEvent focusEvent)
			{
				if(source == allRadio || source == mostRadio || source == customRadio)
				{
					customizeBtn.setEnabled(customRadio.isSelected());
				}
			}
		};

		// Falls back to the configured window colour only when there is no background image and
		// the colour is missing or fully transparent.
		if(backgroundImage == null && (backgroundColor == null || backgroundColor.getAlpha() == 0))
		{
			setBackground(ConfigSettings.getColor("WindowSettings", "BackgroundColor"));
		}

		// Any failure while building the controls replaces the whole panel with a text area
		// holding the stack trace.
		try
		{
			GridContentPanel importGridPane = new GridContentPanel(1);
			CustomPanel importFileFieldPane = new CustomPanel();
			// Starts from the shared "DefaultExportFileName" value, which doImportAction
			// overwrites, so the last path used reappears.
			String initialFileName = (String)(getSharedAttr("DefaultExportFileName", ""));
			importFileName = new JTextField(initialFileName, 30);
			browseBtn = new JButton(new ConfigAction("Browse", this, "doBrowseAction"));
			importFileFieldPane.add(importFileName);
			importFileFieldPane.add(browseBtn);
			importGridPane.addField("ImportFileLabel", importFileFieldPane, null);

			importGridPane.addBlankLine();

			ButtonGroup optionGroup = new ButtonGroup();
			allRadio = importGridPane.addJRadioButton("ImportAllRadio", controlChangeAdapter);
			mostRadio = importGridPane.addJRadioButton("ImportMostRadio", controlChangeAdapter);
			customRadio = importGridPane.addJRadioButton("ImportCustomRadio", controlChangeAdapter);
			optionGroup.add(allRadio);
			optionGroup.add(mostRadio);
			optionGroup.add(customRadio);
			// All is the default, which is why Customize starts disabled.
			allRadio.setSelected(true);
			customizeBtn = new JButton(new ConfigAction("ImportCustomize", this, "doCustomizeAction"));
			importGridPane.addField("", customizeBtn, null);
			customizeBtn.setEnabled(false);

			importGridPane.addBlankLine();
			importGridPane.addBlankLine();

			CustomPanel buttonPane = new CustomPanel();
			importBtn = new JButton(new ConfigAction("Import", this, "doImportAction"));
			buttonPane.add(importBtn);

			CustomPanel actionPane = new CustomPanel("Dialog");
			actionPane.setLayout(new BorderLayout());
			actionPane.add(importGridPane, BorderLayout.CENTER);
			actionPane.add(buttonPane, BorderLayout.SOUTH);

			messageArea = new MessageLogPane();
			messageArea.setPreferredSize(new Dimension(200, 80));
			messageArea.doRefreshLogAction();
			messageArea.doSetMinimumSeverityInformationFilterAction();
			messageArea.doClearLogAction();

			mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, actionPane, messageArea);
			mainSplit.setOpaque(false);
			// A negative location lets the split use the components' preferred sizes, and weight
			// 1.0 gives all extra height to the upper action pane.
			mainSplit.setDividerLocation(-1);
			mainSplit.setResizeWeight(1.0);
			mainSplit.setDividerSize(3);

			statusPanel = new StatusPanel();
			progressBar = new JProgressBar();
			progressBar.setValue(0);
			cancelBtn = new JButton(new ConfigAction("CancelImport", this, "doCancelAction"));
			// Enabled only while an import runs (see setImportInProgress).
			cancelBtn.setEnabled(false);

			statusPanel.addTrayComponent(progressBar);
			statusPanel.addTrayComponent(cancelBtn);

			add(mainSplit, BorderLayout.CENTER);
			add(statusPanel, BorderLayout.SOUTH);
		}
		catch(Exception ex)
		{
			removeAll();
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String errorText = "Error initializing import applet panel: " + ex.getMessage() + "\n\n" + sw;
			JTextArea t = new JTextArea(errorText);
			add(t, BorderLayout.CENTER);
		}

		Busy.registerGUIComponent(this);
	}

	/**
	 * Browse for file action
	 */
	public void doBrowseAction()
	{
		// Opens the chooser at whatever path is currently typed.
		JFileChooser fc = new JFileChooser(importFileName.getText());
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("xml");
		filter.setDescription(ConfigResource.getUiRbString("ImportChooseFileDesc"));
		fc.setFileFilter(filter);
		fc.setDialogTitle(ConfigResource.getUiRbString("ImportChooseTitle"));
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int result = fc.showOpenDialog(this);

		if(result == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				// Prefers the canonical path; if resolving it fails, the raw chooser path is used
				// instead.
				importFileName.setText(fc.getSelectedFile().getCanonicalPath());
				importFileName.requestFocus();
			}
			catch(IOException ex)
			{
				importFileName.setText(fc.getSelectedFile().getPath());
			}
		}
	}

	/**
	 * Customize action
	 */
	public void doCustomizeAction()
	{
		File importFile = getImportFile();
		if(importFile == null)
		{
			importFileName.requestFocus();
			importFileName.selectAll();
			return;
		}

		// Every exit after this point, including the early return, must reach Busy.end to keep the
		// begin/end calls balanced.
		Busy.begin();
		importCommand = createImportCommand(importFile);
		if(importCommand == null)
		{
			importFileName.requestFocus();
			importFileName.selectAll();
			Busy.end();
			return;
		}

		try
		{
			KvpNode kp = importCommand.getParameters();

			// The dialog's result only records which file the selection was made against; the
			// selection lists themselves are passed by reference.
			int dialogResult = new CustomConfigDialog(this, kp, customSelected, customExcluded).showDialog();

			if(dialogResult == JOptionPane.YES_OPTION)
			{
				lastCustomFile = importFile.getPath();
			}
		}
		catch(Exception ex)
		{
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			errorMessage(ConfigResource.getUiRbString("ImportGeneralError", new String[]{sw.toString()}));
		}

		Busy.end();
	}

	/**
	 * Import action
	 */
	public void doImportAction()
	{
		File importFile = getImportFile();
		if(importFile == null)
		{
			importFileName.requestFocus();
			importFileName.selectAll();
			return;
		}

		// Error dialogs are modal - need to make sure if any are displayed, we
		// do not change lastCustomFile.
		if(customRadio.isSelected())
		{
			// Custom import with nothing selected is refused before any file parsing.
			if(customSelected.size() == 0)
			{
				infoMessage("ImportCustomEmptyPrompt");
				customizeBtn.requestFocus();
				return;
			}
			// The comparison ignores case, so a selection made on "C:\a.xml" is reused for
			// "c:\A.XML" without a prompt, while "b.xml" asks. No aborts; Yes adopts the new path,
			// so the next import does not ask again.
			if(lastCustomFile.length() > 0 && !importFile.getPath().equalsIgnoreCase(lastCustomFile))
			{
				String[] replacements = {lastCustomFile, importFile.getPath()};
				if(JOptionPane.showConfirmDialog(this, ConfigResource.getUiRbString("ImportCustomFileChangedPrompt", replacements), ConfigResource.getUiRbString("ImportMessageTitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				{
					customizeBtn.requestFocus();
					return;
				}
				lastCustomFile = importFile.getPath();
			}
		}

		// Save the last file name used
		putSharedAttr("DefaultExportFileName", importFile.getPath());

		Busy.begin();
		// The file is parsed afresh here, so exclusions apply to a new tree, not to the one shown
		// during Customize.
		importCommand = createImportCommand(importFile);
		Busy.end();

		if(importCommand == null)
		{
			importFileName.requestFocus();
			importFileName.selectAll();
			return;
		}

		KvpNode kp = importCommand.getParameters();

		if(customRadio.isSelected())
		{
			// For each excluded name, removeChild is called with indices 1 up to the child count;
			// for example, a count of 3 gives calls with 1, 2 and 3.
			for(Iterator it = customExcluded.iterator(); it.hasNext();)
			{
				String parameter = (String)(it.next());
				int count = kp.getChildCount(parameter);
				for(int i = 0; i < count; i++)
				{
					kp.removeChild(parameter, i + 1);
				}
			}
		}
		else if(mostRadio.isSelected())
		{
			// Most keeps everything except the boot addressing entries and the management
			// deviceId; a missing group is simply skipped.
			KvpNode tempCfg = null;
			if((tempCfg = kp.getGroup("boot")) != null)
			{
				tempCfg.removeChild("static");
				tempCfg.removeChild("dhcp");
				tempCfg.removeChild("autoip");
				tempCfg.removeChild("ip");
				tempCfg.removeChild("subnet");
				tempCfg.removeChild("gateway");
			}
			if((tempCfg = kp.getGroup("mgmtglobal")) != null)
			{
				tempCfg.removeChild("deviceId");
			}
		}

		// Returns at once, because the sending happens on the worker thread.
		startImport();

		importFileName.requestFocus();
		importFileName.selectAll();
	}

	/**
	 * Starts import process.
	 */
	public void startImport()
	{
		// Disables the inputs before the worker exists, so importCommand cannot be rebuilt while
		// it is being sent.
		setImportInProgress(true);

		try
		{
			// A failure to clear the log is ignored so that it cannot block the import.
			messageArea.doClearLogAction();
		}
		catch(Exception ex)
		{}

		worker = new SwingWorker()
		{
			public Object construct()
			{
				return doWork();
			}

			// Restores the controls whatever doWork returned.
			public void finished()
			{
				setImportInProgress(false);
			}
		};

		worker.start();
	}

	/**
	 * The import worker.
	 * 
	 * @return The exit status of the thread.
	 */
	Object doWork()
	{
		// Stays "unknown" in the error log if the failure happens before the first address is
		// read.
		String curdev = "unknown";
		try
		{
			for(Iterator it = devices.iterator(); it.hasNext();)
			{
				// Checked once per device before connecting, so a cancel takes effect only between
				// devices; interrupted() also clears the flag.
				if(Thread.interrupted())
				{
					throw new InterruptedException();
				}

				curdev = (String)(it.next());

				RciSoapConnection farCon = new RciSoapConnection(curdev);

				// The same command object goes to every device, which is why its result is cleared
				// before the next one.
				farCon.sendCommand(importCommand);

				if(importCommand.getResult().hasErrors())
				{
					// All reported errors are joined one per line into a single log entry for this
					// device.
					StringBuilder sb = new StringBuilder();
					for(Iterator it2 = importCommand.getResult().getErrors().iterator(); it2.hasNext();)
					{
						sb.append(((RciCommandError)(it2.next())).toString());
						sb.append("\n");
					}
					SystemLog.log("ImportConfigError", new String[]{curdev}, new String[]{sb.toString()});
				}
				else
				{
					SystemLog.log("ImportConfigSuccess", new String[]{curdev});
				}
				importCommand.clearResult();
			}

			return "Success";

		}
		catch(InterruptedException iex)
		{
			SystemLog.log("ImportCancelled");
			return "Interrupted";
		}
		catch(Exception ex)
		{
			// Any other exception ends the loop, and the remaining devices are not attempted.
			SystemLog.log("ImportConfigError", new String[]{curdev}, ex);
			return "Failed";
		}
	}


	/**
	 * Sets UI state based on if an import is in progress.
	 * 
	 * @param inProgress
	 */
	public void setImportInProgress(boolean inProgress)
	{
		// The bar only spins while busy; it never shows a per-device count.
		progressBar.setIndeterminate(inProgress);
		cancelBtn.setEnabled(inProgress);
		if(!inProgress)
		{
			// Reset the progress bar
			progressBar.setValue(0);
		}

		importFileName.setEnabled(!inProgress);
		browseBtn.setEnabled(!inProgress);
		importBtn.setEnabled(!inProgress);

		allRadio.setEnabled(!inProgress);
		mostRadio.setEnabled(!inProgress);
		customRadio.setEnabled(!inProgress);
		// Customize is re-enabled after a run only if the custom radio is still selected.
		customizeBtn.setEnabled(!inProgress && customRadio.isSelected());

		// The true and false calls pair a Busy.begin with a Busy.end.
		if(inProgress)
		{
			Busy.begin(ConfigResource.getUiRbString("ImportingStatusText"));
		}
		else
		{
			Busy.end();
		}
	}

	/**
	 * Cancel action
	 */
	public void doCancelAction()
	{
		// Disabled at once so a second click cannot interrupt again; the worker stops at its next
		// per-device check.
		cancelBtn.setEnabled(false);
		statusPanel.setStatusText(ConfigResource.getUiRbString("ImportCancellingStatus"));
		worker.interrupt();
	}

	/**
	 * Validates that an import file was selected and exists.
	 * 
	 * @return The file, or null if invalid.
	 */
	public File getImportFile()
	{
		// A blank entry and a path that does not exist each show their own prompt and return null;
		// anything that exists passes.
		String importFilePath = importFileName.getText().trim();

		if(importFilePath.length() == 0)
		{
			infoMessage("ImportNoFilePrompt");
			return null;
		}

		File importFile = new File(importFilePath);

		if(!importFile.exists())
		{
			infoMessage("ImportFileNotExistsPrompt");
			return null;
		}

		return importFile;
	}

	/**
	 * Creates the import command from the specified file.
	 * 
	 * @param importFile The file with the import data.
	 * 
	 * @return The import command, or null.
	 */
	public RciCommand createImportCommand(File importFile)
	{
		RciCommand retval = null;
		BufferedReader input = null;
		String line = null;
		StringBuilder commandBuffer = new StringBuilder();

		try
		{
			// Lines are concatenated without separators, so the factory receives the file as one
			// unbroken string.
			input = new BufferedReader(new FileReader(importFile.getCanonicalPath()));
			while((line = input.readLine()) != null)
				commandBuffer.append(line);
		}
		catch(Exception ex)
		{
			errorMessage(ex.getMessage());
			ex.printStackTrace();
			return null;
		}

		try
		{
			// A backup command is rewrapped as a set-setting command with the same parameters and
			// attributes; any other command type falls through to the format error.
			retval = RciCommandFactory.create(commandBuffer.toString());

			if(retval instanceof RCIDeviceBackupCommand)
			{
				KvpNode kp = retval.getParameters();
				HashMap attributes = retval.getAttributes();
				retval = new RCIDeviceSetSettingCommand(kp);
				retval.addAttributes(attributes);
			}

			if(!(retval instanceof RCIDeviceSetSettingCommand))
				throw new Exception("Invalid import file format");

			// always import whole file
			((RCIDeviceSetSettingCommand)retval).setSendOnlyModified(false);

		}
		catch(Exception ex)
		{
			// Every parse or type failure is reported with the same invalid-format message.
			errorMessage("ImportInvalidFormat");
			return null;
		}

		return retval;
	}

	/**
	 * Shows an error message with a given text.
	 * 
	 * @param messageRB Resource bundle key for the message to display.
	 */
	public void errorMessage(String messageRB)
	{
		// The argument is looked up as a resource key, not shown as literal text.
		JOptionPane.showMessageDialog(this, ConfigResource.getUiRbString(messageRB), ConfigResource.getUiRbString("ImportMessageTitle"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows an info message with a given text.
	 * 
	 * @param messageRB Resource bundle key for the message to display.
	 */
	public void infoMessage(String messageRB)
	{
		JOptionPane.showMessageDialog(this, ConfigResource.getUiRbString(messageRB), ConfigResource.getUiRbString("ImportMessageTitle"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Sets the initial focus for the applet.
	 */
	public void setInitialFocus()
	{
		importFileName.requestFocus();
	}

	/**
	 * Changes the state of the UI components to reflect that a network
	 * operation is pending. This updates the status text and changes the
	 * cursor to a busy cursor, if the <code>isBusy</code> parameter is set to
	 * <code>true</code>. If <code>isBusy</code> is set to <code>false</code>,
	 * then the default cursor is restored.
	 * 
	 * 
	 * @param isBusy If <code>true</code>, indicates that a network operation
	 *            has started. Otherwise, this parameter indicates that the
	 *            operation has completed.
	 * @param label The status message.
	 * 
	 * @see #setInitialFocus()
	 */
	public void updateStatus(boolean isBusy, String label)
	{
		// The label is shown as given; only the cursor over the split pane changes with isBusy.
		statusPanel.setStatusText(label);

		if(isBusy)
		{
			mainSplit.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			mainSplit.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Returns the text most recently set to be displayed in the status text
	 * area.
	 * 
	 * @return The string currently displayed in the status text area.
	 * 
	 * @see #updateStatus(boolean, String)
	 */
	public String getStatusText()
	{
		// Reads the text back from the status panel, not from a copy stored here.
		return statusPanel.getStatusText();
	}
}
