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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog that loads a settings file, turns it into a set-setting command and queues it as an
 * import event on the device list or group.
 */
public class ImportDialog extends ActionDialog implements ActionListener {
    private JButton importCustomize;
    private JTextField importFilename;
    private JRadioButton importAllRadio;
    private JRadioButton importMostRadio;
    private JRadioButton importCustomRadio;

    /**
     * Holds the file that was open when the custom dialog was last confirmed; a custom import is
     * refused if the file name has changed since then.
     */
    private String lastImportFilename;
    /**
     * Paths chosen in the custom configuration dialog; custom import is refused while the list is
     * empty.
     */
    private ArrayList importCustomSelected;
    /**
     * Paths removed from the parsed settings before a custom import.
     */
    private ArrayList importCustomExcluded;

    /**
     * Creates a new ImportDialog with the specified parent frame
     * and attached to the specified DeviceList.
     */
    public ImportDialog(Frame parent, DeviceList devices) {
        super(parent,"ImportDialog", devices);

        // Runs before setupLayout so the lists exist before any component can use them.
        initialize();
        setupLayout();
    }

    /**
     * Creates a new ImportDialog with the specified parent frame
     * and attached to the specified Group.
     */
    public ImportDialog(Frame parent, Group group) {
        super(parent,"ImportDialog", group);

        initialize();
        setupLayout();
    }

//
// Callback Functions for the ImportDialog
//

    /**
     * Invoked when an "Import" button is clicked.
     */
    public void doImport() {
        // Validate import settings
        if (!doValidate())
            return;

        // Retrieve settings from file
        String filename = importFilename.getText();
        // The file is read and parsed a second time here even though doValidate has already parsed
        // it; a null result stops the import.
        KvpNode import_node = importFromFile(filename);
        if (import_node == null)
            return;

        ManagedEntity entity = getManagedEntity();

        // Create the action command window
        ActionCommandWindow acw = new ActionCommandWindow("ImportDialog", this );

        // Mark the parsed node as changed and queue the import event
        import_node.setChanged();
        acw.addEvent("ImportActionMsg",ActionCommandEventFactory.createImportEvent(entity, import_node));

        // Passing true runs the window, and the dialog closes only when run reports success.
        if(!acw.run(true))
            return;
        accept();
    }

    /**
     * A browse dialog, to select a file for import.
     */
    public void doBrowse() {
        // Set up the file dialog
        JFileChooser chooser = new JFileChooser();

        // The filter shows only .xml files. It does not stop a user from typing another path into
        // the text field.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ExampleFileFilter xmlFilter = new ExampleFileFilter();
        xmlFilter.addExtension("xml");
        xmlFilter.setDescription("Settings Files");
        chooser.setFileFilter(xmlFilter);

        // Display the dialog
        if(chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
            // get the selected file
            File dir = chooser.getSelectedFile();
            importFilename.setText(dir.getAbsolutePath());
        }
    }

    /**
     * A custom configuration dialog, to select exactly what
     * will be imported from the settings file.
     */
    public void doCustomize() {
        RciCommand importCommand = null;
        KvpNode importNode = null;

        // Retrieve a local copy of the import command
        try {
            // Any failure is shown as one generic file error, whether the file is missing or fails
            // to parse.
            File importFile = new File( importFilename.getText() );
            if( !importFile.exists()) {
                throw new FileNotFoundException();
            }

            importCommand = getImportCommand( importFile );
            if( importCommand == null ) {
                throw new Exception();
            }
        } catch( Exception ex ) {
            ArrayList errors = new ArrayList();
            errors.add(new ValidationError("ImportFileValidationError"));
            showErrors(getResource("ImportDialogErrorMsg"),errors);
            importFilename.requestFocus();
            return;
        }

        // Pass the child node in to the Custom Configuration Dialog
        importNode = importCommand.getParameters();

        // Retrieve output from the Import Customization tool
        CustomConfigDialog custom = new CustomConfigDialog(
            /*parent*/         this,
            /*importParent*/   importNode,
            /*importSelected*/ importCustomSelected,
            /*importExcluded*/ importCustomExcluded
        );

        // Display the configuration dialog
        int state = custom.showDialog();

        // The file is remembered only when the user confirms, so cancelling leaves any earlier
        // match in place.
        if( state == JOptionPane.OK_OPTION ) {
            // Remember the import settings file
            lastImportFilename = importFilename.getText();
        }
    }

//
// ActionListener Implementation
//

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // Disable configure button if not needed
        if( source == importAllRadio ||
            source == importMostRadio ||
            source == importCustomRadio
        ) {
            // Customize is enabled only while the custom radio is selected; it starts disabled
            // because "all" is the default.
            importCustomize.setEnabled( importCustomRadio.isSelected() );
            return;
        }
    }

    /**
     * Reads the given file and parses it into a set-setting command.
     * Returns null if the file can't be read or holds no settings.
     */
    protected RciCommand getImportCommand( File importFile ) {
        RciCommand c = null;
        StringBuilder data = null;

        try {
            data = new StringBuilder();
            // The reader is not closed on any path.
            BufferedReader importFileReader = new BufferedReader( new FileReader( importFile.getCanonicalPath() ) );
            String line = null;

            while((line = importFileReader.readLine()) != null) {
                // readLine drops the line ends, so the lines are joined with no separator. For
                // example, "<a>" and "</a>" become "<a></a>".
                data.append(line);
            }

            c = RciCommandFactory.create(data.toString());

            // convert backup configs into set-setting commands
            if(c instanceof RCIDeviceBackupCommand) {
                KvpNode params = c.getParameters();
                HashMap attrs = c.getAttributes();
                c = new RCIDeviceSetSettingCommand(params);
                c.addAttributes(attrs);
            }

            if(!(c instanceof RCIDeviceSetSettingCommand))
                throw new Exception( );

        } catch(Exception e) {
            c = null;
        }

        return( c );
    }

    /**
     * Retrieves the Device RCI response node from the the specified
     * import file. Some fields may be excluded from the KvpNode depending
     * on the type of import selection.
     */
    protected KvpNode importFromFile(String importFilename) {
        RciCommand importCommand = null;

        // Retrieve an instance of the import command
        try {
            File importFile = new File( importFilename );
            if( !importFile.exists()) {
                throw new FileNotFoundException();
            }

            importCommand = getImportCommand( importFile );
            if( importCommand == null ) {
                throw new Exception();
            }

        } catch( Exception ex ) {
            // After a failure importCommand is null, so the getParameters call below throws.
            // Callers depend on doValidate having checked the file first.
            importCommand = null;
        }

        // Retrieve the import node
        KvpNode importChild = importCommand.getParameters();

        // Adjust the behavior of the command based on options
        if(importCustomRadio.isSelected()) {
            // Remove excluded fields
            for( String path : (ArrayList<String>) importCustomExcluded) {
                // Removals use 1-based indexes (i+1).
                int count = importChild.getChildCount(path);

                for( int i = 0 ; i < count ; i++ ) {
                    importChild.removeChild(path,i+1);
                }
            }
        } else {
            if(importMostRadio.isSelected()) {

                // Remove all settings, that should not be imported.
                KvpNode boot_node = importChild.getGroup("boot");
                if (boot_node != null) {
                    boot_node.removeChild("static");
                    boot_node.removeChild("dhcp");
                    boot_node.removeChild("autoip");
                    boot_node.removeChild("ip");
                    boot_node.removeChild("subnet");
                    boot_node.removeChild("gateway");
                }
                KvpNode mgmtglobal_node = importChild.getGroup("mgmtglobal");
                if (mgmtglobal_node != null) {
                    mgmtglobal_node.removeChild("deviceId");
                }
            }
        }
        return importCommand.getParameters();
    }

	/**
	 * Collects every error before showing any, so the user sees them all at once; returns true
	 * only when none were found.
	 */
	protected boolean doValidate() {
		ArrayList errors = new ArrayList();

        // Check the import settings file for existence/validity
        try {
            File importFile = new File( importFilename.getText() );
            if( !importFile.exists()) {
                throw new FileNotFoundException();
            }

            RciCommand importCommand = getImportCommand( importFile );
            if( importCommand == null ) {
                throw new Exception();
            }

        } catch( Exception ex ) {
            errors.add(new ValidationError("ImportFileValidationError"));
        }

        // If custom import is selected
        if(importCustomRadio.isSelected()) {
            if(importCustomSelected.size()==0)
                errors.add(new ValidationError("ImportCustomValidationError"));
            else {
                // A custom selection counts only for the file it was made against, so a new or
                // changed file name needs the customize step again.
                if(lastImportFilename==null || !importFilename.getText().equals(lastImportFilename))
                    errors.add(new ValidationError("ImportCustomChangedError"));
            }
        }

        // Display errors
        if(!errors.isEmpty()) {
            showErrors(getResource("ImportDialogErrorMsg"),errors);
            importFilename.requestFocus();
        }

        // Passed common validation test
        return errors.isEmpty();
    }

    /**
     * Lays out the dialog's components.
     */
    protected void setupLayout() {
        // Layout the event dialog's components
        GridPanel pane = new GridPanel(0,10);
        JLabel uiLabel = null;

//      +-------------------------------------------------------+
//      | +---------------------------------------------------+ |
//      | |  <import-description>                             | |
//      | +---------------------------------------------------+ |
//      |                                                       |
//      |   <import-file>                               [B} {2} |
//      |  ( ) <import-all>                                     |
//      |  ( ) <import-most>                                    |
//      |  ( ) <import-cfg>                                     |
//      |                 [#####<import-customize>####]         |
//      |                                                       |
//      +-------------------------------------------------------+

        // Description label
        uiLabel = new JLabel(getResource("ImportDescription"));
        // The description spans the full width of row 0; the layout sketch below shows the rows.
        pane.add(uiLabel,0,1,0,3);
        pane.setStretchFactor(uiLabel,1,0);
        pane.setResizePolicy(uiLabel,1);

        // Import file label
        uiLabel = new JLabel(getResource("ImportFileLabel"));
        pane.add(uiLabel,1,0);

        // Import file field
        importFilename = new JTextField();
        pane.add(importFilename,1,1);
        pane.setStretchFactor(importFilename,1,0);
        pane.setResizePolicy(importFilename,2);

        // Import file button
        try
        {
            ConfigAction action = new ConfigAction("Browse", this,"doBrowse");
            pane.add(new JButton(action),1,2);
        } catch(Exception e) {}

        // Create a group of radio buttons for the import selection
        //  - Import All
        //  - Import Most
        //  - Import Custom 

        ButtonGroup group = new ButtonGroup();

        // Import all radio button
        importAllRadio = new JRadioButton(getResource("ImportAllLabel"), true);
        importAllRadio.addActionListener(this);
        group.add(importAllRadio);
        pane.add(importAllRadio,2,1,0,3);
        pane.setStretchFactor(importAllRadio,1,0);
        pane.setResizePolicy(importAllRadio,2);

        // Import most radio button
        importMostRadio = new JRadioButton(getResource("ImportMostLabel"));
        importMostRadio.addActionListener(this);
        group.add(importMostRadio);
        pane.add(importMostRadio,3,1,0,3);
        pane.setStretchFactor(importMostRadio,1,0);
        pane.setResizePolicy(importMostRadio,2);

        // Custom Import radio button
        importCustomRadio = new JRadioButton(getResource("ImportCustomLabel"));
        importCustomRadio.addActionListener(this);
        group.add(importCustomRadio);
        pane.add(importCustomRadio,4,1,0,3);
        pane.setStretchFactor(importCustomRadio,1,0);
        pane.setResizePolicy(importCustomRadio,2);

        try {
            // Import customize button
            ConfigAction action = new ConfigAction("ImportCustomize", this, "doCustomize");
            importCustomize = new JButton(action);
            // Starts disabled because "all" is preselected; actionPerformed keeps it in step with
            // the radios.
            importCustomize.setEnabled(false);

            Box box = Box.createHorizontalBox();
            box.add(Box.createHorizontalStrut(50));
            box.add(importCustomize);
            box.add(Box.createHorizontalGlue());
            pane.add(box,5,1,0,3);
        } catch(Exception e) {}

        // Create a dull row at the bottom of the layout
        // The object is to push stuff up to the top...
        pane.addRowExpansion(6);

        // Import dialog
        getActionPane().setLayout( new BorderLayout());
        getActionPane().add(pane);

        // Add to the button pane
        try
        {
            getButtonPane().add(new JButton(new ConfigAction("Import", this,"doImport")));
            getButtonPane().add(new JButton(new ConfigAction("Cancel", this,"cancel")));
        } catch(Exception e) {}

        // Set the initial focus on the import filename
        importFilename.requestFocus();
    }

    /**
     * Initializes the dialog's state. 
     */
    @Override
    protected void initialize() {
        lastImportFilename = null;
        importCustomSelected = new ArrayList();
        importCustomExcluded = new ArrayList();
    }
}
