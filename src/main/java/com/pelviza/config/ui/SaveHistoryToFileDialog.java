package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

/**
 * Exports the rows of a session table to a CSV file the user picks, and remembers the folder
 * chosen for next time.
 */
public class SaveHistoryToFileDialog extends ActionDialog implements PutFileEvent
{
	private SessionTable sessionTable;
	private JLabel sessionID, deviceID;
	private JFileChooser fileChooser;
	
	public static SaveHistoryToFileDialog create(Window parent, Device device, SessionTable sessionTable)
	{
		// Any Window that is not a Dialog is cast to Frame, so other Window types raise
		// ClassCastException.
		if (parent instanceof Dialog)
			return new SaveHistoryToFileDialog((Dialog)parent, device, sessionTable);
		else
			return new SaveHistoryToFileDialog((Frame)parent, device, sessionTable);		
	}
	
	/**
	 * Constructor with a Dialog parent.  This dialog is used to save the session table to a local file
	 */
	public SaveHistoryToFileDialog(Dialog parent, Device device, SessionTable table)
	{
		super(parent, "SaveHistoryToFileDialog", device);
		// initialize clears sessionTable, so it must run before the table is assigned, not after.
		this.initialize();		
		sessionTable = table;
		setupLayout();
		refreshContent();
	}

	/**
	 * Constructor with a Frame parent.  This dialog is used to save the session table to a local file
	 */
	public SaveHistoryToFileDialog(Frame parent, Device device, SessionTable table)
	{
		super(parent, "SaveHistoryToFileDialog", device);
		this.initialize();		
		sessionTable = table;
		setupLayout();
		refreshContent();
	}
	
	protected void refreshContent()
	{		
		if (sessionTable == null)
			return;
	}

	protected void setupLayout()
	{
		if (fileChooser == null)
		{
			fileChooser = new JFileChooser(loadWorkDir());
			javax.swing.filechooser.FileFilter fileFilter = new javax.swing.filechooser.FileFilter() {
			    public boolean accept(File f) {
			        if (f.isDirectory()) {
			            return true;
			        }

			        String extension = Utils.getExtension(f);
			        if (extension != null) {
			            // The match is case-sensitive, so ".CSV" files are hidden by this filter.
			            if (extension.equals("csv")) {
			                    return true;			        
			            } else
			                return false;
			        }
			        return false;
			    }
			    
			    public String getDescription() {
			        return "Just csv";
			    }
			};
			
			fileChooser.addChoosableFileFilter(fileFilter);
		}
		
		PutFilePanel putFilePanel = new PutFilePanel(
				ConfigResource.getUiRbString("SaveToFileSelect"),
				ConfigResource.getUiRbString("SaveToFileSave"),
				this, fileChooser);
		
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(putFilePanel, BorderLayout.CENTER);
	}
	
    private void saveWorkDir(File file) {
    	String workDir = defaultDir();

    	// A path that is not a directory, including one that does not exist yet, stores its parent.
    	if (file.isDirectory()) {
    		workDir = file.getAbsolutePath();
    	} else if (file.getParent() != null) {
    		workDir = file.getParent();
    	}

    	// The key is shared with ManageFilePanel, so both dialogs open in the same remembered
    	// folder.
    	ConfigSettings.setProperty("ManageFilePanel", "ManageFileWorkDir", workDir);
    }

    private File loadWorkDir() {
    	try
    	{
    		String filePath = ConfigSettings.getProperty("ManageFilePanel", "ManageFileWorkDir");
    		
    		if (filePath == null)
    		{
    			filePath = defaultDir();
    		}
    		File saveFilesDir = new File(filePath);
    		// A stored folder that no longer exists falls back to the current working directory.
    		if (saveFilesDir.isDirectory())
    		{
    			return saveFilesDir;
    		}
    		else
    		{
    			return new File(defaultDir());
    		}
    	} catch (Exception e) {
    		return new File(defaultDir());
    	}
    }
    
    private String defaultDir() {
    	try {
    	// new File("") resolves to the current working directory.
    	return (new File("")).getAbsolutePath();
    	} catch (Exception e) {
    		return  "./";
    	}
    }
	/**
	 * Clears the session table reference.  Called at the start of the
	 * constructors.
	 */
	protected void initialize()
	{
		sessionTable = null;		
	}
	
	/**
	 * Writes the session table to the chosen file as CSV, then closes the dialog.
	 */
	public void putFileEvent (String actionFileName)
	{
		// A null or empty name is ignored and the dialog stays open.
		if (actionFileName == null || "".equals(actionFileName))
		{
			return;
		}
		
		File file = new File(actionFileName);
		file.getName();
		saveWorkDir(file);

		PrintStream fileout;
		try {
			// PrintStream creates or overwrites the file.
			fileout = new PrintStream(file);
			int columns = sessionTable.getColumnCount();
			
			// print headers
			for(int c = 0; c < columns; c ++)
			{
				fileout.print(sessionTable.getColumnName(c));
				if (c < columns - 1) fileout.print(',');
				else fileout.println();
			}
			
			// Get the table model
			TableModel model = sessionTable.getModel();
			
			// Print all rows
			int rows = model.getRowCount();
			for(int r = 0; r < rows; r ++)
			{
				// Print all columns
				for(int c = 0; c < columns; c ++)
				{
					Object value = model.getValueAt(r, c);
					if (value == null) value = "";
					// A value containing a comma is wrapped in quotes so it stays in one column;
					// quotes inside the value are not escaped, and a null cell is written empty.
					String strVal = value.toString().contains(",") 
							? "\"" + value.toString() + "\"" // value has a comma enclose in quotes
							: value.toString();
					fileout.print(strVal);
					if (c < columns - 1) fileout.print(',');
					else fileout.println();
				}
			}
			fileout.flush();
			fileout.close();
		} catch (FileNotFoundException e) {
			// If the file cannot be opened the error is shown and the dialog stays open.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.cancel();
	}

}
