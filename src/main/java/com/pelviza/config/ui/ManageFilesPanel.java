/*
 * Builds a Swing panel for moving files between the local disk and one directory on a managed
 * device or group: a put section, a table of remote files, and Get File, Delete and Refresh
 * buttons. setTarget rebuilds the whole layout with an empty table model, so the list stays hidden
 * until refreshRemoteDirectoryList or a successful put fills it. Each device operation is wrapped
 * as an event from ActionCommandEventFactory and run in an ActionCommandWindow, and the table
 * changes only when that run returns true. The last local folder used is kept in ConfigSettings
 * and reused as the start directory of the shared file chooser.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceFileSystemManager;
import com.pelviza.config.core.DeviceFsOptions;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.io.DeviceFile;
import com.pelviza.config.io.DeviceFilePathFilter;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.TableAutoFit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Receives chosen local files through putFileEvent, which the PutFilePanel built in setupLayout
 * calls with this panel as its listener.
 */
public class ManageFilesPanel extends JPanel implements PutFileEvent {

    //=================================================
    // Member data
    //=================================================

    private boolean refreshed = false;
    /**
     * Follows the current target: true for a Device target, false for any other target.
     */
    private boolean getFileAllowed = true;
    /**
     * Rows loaded by the last refreshPanelData; reset by setupLayout and used by
     * refreshRemoteDirectoryList to decide whether to show the table.
     */
    private int manageFileCount = 0;

    /**
     * Created once and kept across layout rebuilds, so the put panel and getFileTargetDirectory
     * share the same chooser and its current directory.
     */
    private JFileChooser fileChooser;
    private JButton getFileButton;
    private JButton deleteButton;
    private JButton refreshButton;
    private JTable filesTable;
    private JTableHeader tableHeader;
    /**
     * Replaced on every setupLayout; its column set depends on the target's device count at that
     * moment.
     */
    private ManageFileTableModel mftm;
    private JLabel noManageFiles;

    private String remoteDirectory;
    private ManagedEntity target;
    private Window parentWindow;

    /**
     * Result of the last directory listing; while it is null, refreshPanelData leaves the table
     * untouched.
     */
    private DeviceFile fileList;
    /**
     * Filled lazily by getDeviceFsManager.
     */
    private DeviceFileSystemManager dfsm;

    private GridContentPanel content;

    //=================================================
    // Constructor
    //=================================================

    public ManageFilesPanel(String remoteDirectory) {
        // A no-argument GridLayout puts components in one row, so the single content panel added
        // in setupLayout fills the whole panel.
        super(new GridLayout());
        this.remoteDirectory = remoteDirectory;
        // Runs before any target is set, so the first table model has the three single-device
        // columns.
        setupLayout();
    }

    //=================================================
    // Methods
    //=================================================

    public void setRemoteDirectory(String path)
    {
        // Only stores the path; the rows shown stay those of the old directory until the next
        // refresh, which filters by this value.
        this.remoteDirectory = path;
    }

    public String getDeviceDirectory()
    {
        return this.remoteDirectory;
    }

    public void setTarget(ManagedEntity target)
    {
        this.target = target;
        // Any target that is not a Device leaves Get File visible but disabled, as applied in
        // showManageFile.
        getFileAllowed = (target instanceof Device);
                
        // Rebuilding discards the table and resets the refreshed flag, so after a target change
        // the list has to be loaded again.
        setupLayout();
    }

    public ManagedEntity getTarget()
    {
        return this.target;
    }

    public void setParentWindow(Window window)
    {
        this.parentWindow = window;
    }

    public Window getParentWindow()
    {
        return this.parentWindow;
    }
    
    private void setupLayout() {
        
        // Clears the previous content so repeated calls from setTarget replace the panel instead
        // of stacking a second one.
        this.removeAll();

        Color lightBlue = new Color(197, 214, 252);

        IntroPanel workPanel = new IntroPanel("", new Dimension(500, 35));

        // The chooser starts in the saved work directory, or the process working directory when
        // none is usable.
        if (fileChooser == null)
            fileChooser = new JFileChooser(loadWorkDir());

        PutFilePanel putFilePanel =
            new PutFilePanel(getUiRb("Xfer2Device"), getUiRb("PutFile"), this, fileChooser);

        noManageFiles = new JLabel(getUiRb("ManagedFileListUnset"));

        boolean isTargetGroup = false;
        // More than one device selects the group model with an extra Instances column; a null
        // target or a one-device target gets three columns. The target's device list must not be
        // null.
        if (target != null && target.getDeviceList().size() > 1)
            isTargetGroup = true;

        mftm = new ManageFileTableModel(isTargetGroup);
        filesTable = new JTable(mftm);
        ManagedFileTableRenderer mftr = new ManagedFileTableRenderer();
        
        // Registered for Object: because getColumnClass reports the class of the first row's
        // values, the String columns use it while the Boolean select column keeps JTable's
        // built-in check-box renderer.
        filesTable.setDefaultRenderer(Object.class, mftr);

        // The header is placed in the grid by hand because the table is not inside a JScrollPane,
        // which is what normally shows a JTable header.
        tableHeader = filesTable.getTableHeader();
        tableHeader.setOpaque(true);
        tableHeader.setBackground(lightBlue);

        GridPanel tablePanel = new GridPanel(10, 0);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        tablePanel.add(noManageFiles, 0, 1, 0, 1, GridBagConstraints.WEST);
        tablePanel.setResizePolicy(noManageFiles, GridBagConstraints.BOTH);
        tablePanel.setStretchFactor(noManageFiles, 1.0, 0.0);
        tablePanel.add(tableHeader, 1, 1, 0, 1, GridBagConstraints.WEST);
        tablePanel.setResizePolicy(tableHeader, GridBagConstraints.NONE);
        tablePanel.setStretchFactor(tableHeader, 1.0, 0.0);
        tablePanel.add(filesTable, 2, 1, 0, 1, GridBagConstraints.WEST);
        tablePanel.setResizePolicy(filesTable, GridBagConstraints.NONE);
        tablePanel.setStretchFactor(filesTable, 0.0, 0.0);

        getFileButton = new JButton("Get File");
        getFileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == getFileButton)
                    getFiles();
            }
        });

        deleteButton = new JButton("Delete");
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == deleteButton)
                    removeFiles();
            }
        });

        refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == refreshButton)
                    refreshRemoteDirectoryList();
            }
        });

        GridPanel buttonRow = new GridPanel(10, 0);
        buttonRow.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        buttonRow.add(getFileButton, 0, 1, 0, 1, GridBagConstraints.WEST);
        buttonRow.setResizePolicy(getFileButton, GridBagConstraints.NONE);
        buttonRow.setStretchFactor(getFileButton, 0.0, 0.0);
        buttonRow.add(deleteButton, 0, 1, 1, 1, GridBagConstraints.WEST);
        buttonRow.setResizePolicy(deleteButton, GridBagConstraints.NONE);
        buttonRow.setStretchFactor(deleteButton, 0.0, 0.0);
        buttonRow.add(refreshButton, 0, 1, 2, 1, GridBagConstraints.WEST);
        buttonRow.setResizePolicy(refreshButton, GridBagConstraints.NONE);
        buttonRow.setStretchFactor(refreshButton, 0.3, 0.0);

        content = new GridContentPanel(1);
        content.addPanel(workPanel);
        GridContentPanel main = new GridContentPanel(1);
        main.addHeadingBar("Put Files");
        main.addSubPanel(putFilePanel);
        main.addHeadingBar("Manage Files");
        main.addSubPanel(tablePanel);
        main.addSubPanel(buttonRow);

        content.addSubPanel(main);
        content.addVGlue();
        add(content);

        // After a rebuild the new model is empty, so the count and refresh state start over and
        // the notice label is shown.
        manageFileCount = 0;
        // A later put only appends a row when refreshed is true; otherwise it triggers a full
        // listing first.
        refreshed = false;
        showManageFile(false);
    }

    /**
     * Fixed-size blank panel: minimum, preferred, maximum and current size all equal, so a layout
     * can neither stretch nor shrink it.
     */
    private JComponent filler(int width, int height)
    {
        JPanel pad = new JPanel();
        Dimension dimension = new Dimension(width, height);
        pad.setMaximumSize(dimension);
        pad.setMinimumSize(dimension);
        pad.setPreferredSize(dimension);
        pad.setSize(dimension);

        return pad;
    }

    /**
     * Swaps between the table with its Get/Delete buttons and the notice label; Refresh is never
     * hidden, and Get File's enabled state follows the target type whether shown or not.
     */
    private void showManageFile(boolean show)
    {
        filesTable.setVisible(show);
        tableHeader.setVisible(show);
        getFileButton.setVisible(show);
        getFileButton.setEnabled(getFileAllowed);
        deleteButton.setVisible(show);
        noManageFiles.setVisible(!show);
    }
    
    private String getFileTargetDirectory()
    {
        // Reconfigures the shared chooser for picking one folder, starting at the saved work
        // directory.
        this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        this.fileChooser.setAcceptAllFileFilterUsed(false);
        this.fileChooser.setCurrentDirectory(loadWorkDir());

        
        int status = this.fileChooser.showDialog(this, "OK");
        if (status == JFileChooser.APPROVE_OPTION)
        {
            File newDirectory = this.fileChooser.getSelectedFile();
            this.fileChooser.setCurrentDirectory(newDirectory);
            saveWorkDir(newDirectory);
            // The chosen folder is also saved as the work directory for later choosers; on cancel
            // or any other result null is returned, which getFiles reports as not a directory.
            return newDirectory.getAbsolutePath();
        }
        
        return null;
    }

    /**
     * Checks writability by really opening the file: an existing file is opened in append mode so
     * its contents stay intact, while a missing file is created and deleted again. Any exception,
     * such as a missing parent folder or no permission, gives false.
     */
    private boolean isFileWritable(String fileName)
    {
        FileOutputStream fos = null;
        File f = new File(fileName);
        try
        {
            if (f.exists())
                fos = new FileOutputStream(f, true);
            else
            {
                fos = new FileOutputStream(f);
                fos.close();
                f.delete();
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            if (fos != null)
                try {
                    fos.close(); }
                catch(IOException xe) {}
        }
    }

    /**
     * A file that does not exist needs no confirmation, and an exception during the check also
     * counts as yes.
     */
    private boolean confirmOverwriteFile(String fileName)
    {
        try
        {
            File f = new File(fileName);
            if (!f.exists())
                return true;

            return confirmDialog("ConfirmOverwriteFile", f.getName());
        }
        catch(Exception e)
        {
            return true;
        }
    }
    
    private boolean confirmCreateTargetDir(String dirName)
    {
        return confirmDialog("ConfirmCreateTargetDirectory", dirName);
    }
    private boolean confirmGetFile(String dirName)
    {
        return confirmDialog("ConfirmGetFile", dirName);
    }
    private boolean confirmDeleteFile()
    {
        return confirmDialog("ConfirmRemoveFile", null);
    }
    /**
     * showConfirmDialog without an option type offers Yes/No/Cancel; YES_OPTION and OK_OPTION are
     * both 0, so Yes confirms while No, Cancel or closing the dialog refuse.
     */
    private boolean confirmDialog(String key, String arg)
    {
        StringBuilder sb = new StringBuilder();
        if (arg == null)
            sb.append(getUiRb(key));
        else
            sb.append(getUiRb(key, arg));
        int answer = JOptionPane.showConfirmDialog(this, sb);
        if (answer == JOptionPane.OK_OPTION)
            return true;
        return false;
    }

    private void alertNotDirectory(String name)
    {
        // A null name, as passed after a cancelled chooser, becomes an empty message argument.
        alertDialog("AlertNotDirectory", (name == null ? "" : name));
    }
    private void alertMkdirFailed(String name)
    {
        alertDialog("AlertMakeDirectoryFailed", name);
    }
    private void alertNotWritable(String name)
    {
        alertDialog("AlertNotWritable", name);
    }
    private void alertDialog(String key, String arg)
    {
        StringBuilder sb = new StringBuilder();
        if (arg == null)
            sb.append(getUiRb(key));
        else
            sb.append(getUiRb(key, arg));
        JOptionPane.showMessageDialog(this, sb);
    }

    /**
     * Column 0 holds the select Boolean and column 1 the file name; the list follows row order,
     * which is the model's sorted name order.
     */
    private ArrayList<String> getSelectedFiles()
    {
        ArrayList<String> sel = new ArrayList<String>();;
        int rows = mftm.getRowCount();
        for (int i = 0; i < rows; i++)
            if ((Boolean)mftm.getValueAt(i, 0))
                sel.add((String)mftm.getValueAt(i, 1));
        return sel;
    }
    //=================================================
    // Member methods
    //=================================================
    public void refreshFileList() {
        // Public entry used by putFileEvent and other callers; it performs the full device listing
        // round trip, not just a redraw.
        refreshRemoteDirectoryList();
    }
    private void refreshPanelData()
    {
        // The model is cleared and rebuilt from scratch, so manageFileCount matches only the rows
        // added in this pass.
        if (fileList != null)
        {
            mftm.clearRows();
            manageFileCount = 0;
            
            /* include only files with the same remote directory */
            for (String name : fileList.list(new DeviceFilePathFilter(remoteDirectory)))
            {
            	// Each name from the filtered listing is looked up again; a name with no entry is
            	// skipped and not counted.
            	DeviceFile deviceFileInfo = fileList.getFile(name);
            	if (deviceFileInfo != null)
            	{
            		// The merge count is passed for every row, but a single-device model drops it
            		// in addRow.
            		mftm.addRow(deviceFileInfo.getName(), deviceFileInfo.length(), getMergeCount(deviceFileInfo));
            		manageFileCount++;
            	}
            }
        }
    }

    @SuppressWarnings("boxing")
    private int getMergeCount(DeviceFile iteminfo)
    {
        // Returns -1 when the MergeCount metadata is missing or not a whole number; for example
        // "3" gives 3 and "x" gives -1.
        int count = -1;
        String mc = iteminfo.getMetadata(DeviceFile.FileMetadata.MergeCount);
        if (mc != null)
        {
            try {
                count = Integer.parseInt(mc);
            }
            catch(Exception e) {}
        }
        return count;
    }

    //=================================================
    // UI support methods
    //=================================================
    public String getUiRb(String key)
    {
        return ConfigResource.getUiRbString(key);
    }
    public String getUiRb(String key, String arg)
    {
        // Wraps the single argument in an array for the resource formatter.
        return ConfigResource.getUiRbString(key, new Object[] {arg});
    }
    /**
     * Sizes the table to its content: width from TableAutoFit and height as rows times row height,
     * so 4 rows of 16 px give 64 px. The preferred size is set directly because the table sits in
     * a grid cell, not a scroll pane.
     */
    public void autoFitFilesTable()
    {
        int tblRowHeight = filesTable.getRowHeight();
        int tblRowCount = filesTable.getRowCount();
        int tblWidth = TableAutoFit.autoFit(filesTable, true);
        filesTable.setPreferredSize(new Dimension(tblWidth, tblRowCount*tblRowHeight));
        filesTable.invalidate();
        filesTable.repaint();
    }

    //=================================================
    // Manage Files panel methods
    //=================================================

    private void refreshRemoteDirectoryList()
    {
        // A new DeviceFile for the directory replaces fileList before the run, and
        // refreshPanelData reads its entries afterwards; it is replaced even if the run then
        // fails.
        fileList = getDeviceFsManager().createDeviceFile(this.remoteDirectory);
        // create device fs options object
        DeviceFsOptions fsOptions = getDeviceFsManager().createDeviceFsOptions();
        
        ActionCommandWindow acw = new ActionCommandWindow("RefreshDeviceFiles", getParentWindow());
        acw.addEvent("RefreshDeviceFilesActionMsg", ActionCommandEventFactory.createListDeviceFsEvent(target, fileList, fsOptions));
        // Only a true result reloads the table; after a failed run the previous rows stay on
        // screen.
        if (acw.run(true))
        {
            refreshPanelData();
            // Once a listing has succeeded the notice switches from the "unset" text to the
            // "empty" text.
            noManageFiles.setText(getUiRb("ManagedFilesListEmpty"));
            if (manageFileCount > 0)
            {
                showManageFile(true);
                autoFitFilesTable();
            }
            // set refresh done
            refreshed = true;
        }
    }

    /**
     * Called by PutFilePanel with the chosen local path; null or empty means nothing was chosen.
     * The file keeps its local name on the device: /tmp/a.py put into /WEB/python becomes
     * /WEB/python/a.py.
     */
    public void putFileEvent(String fileName)
    {
        if (fileName == null || "".equals(fileName))
            return;

        File file = new File(fileName);
        String file2beput = file.getName();
        
        String remFullName = this.remoteDirectory + "/" + file2beput;

        // Saves the file's parent folder as the next chooser start directory.
        saveWorkDir(file);

        DeviceFile putFileList = getDeviceFsManager().createDeviceFile(this.remoteDirectory);
        putFileList.addFile(this.remoteDirectory, file2beput);
        // The data source maps the remote full name to the local absolute path whose bytes are
        // uploaded.
        putFileList.setDataSource(remFullName, file.getAbsolutePath());

        ActionCommandWindow acw = new ActionCommandWindow("PutDeviceFiles", getParentWindow());
        acw.addEvent("PutFileToDeviceActionMsg", ActionCommandEventFactory.createPutFileDeviceFsEvent(target, putFileList));
        if (acw.run(true))
        {
            // add the newly put file to table model, or load the full list if not done yet
            if (refreshed)
            {
                // Size comes from the local file and the instance count is the target's device
                // count, which a single-device model discards; putting a name already listed
                // replaces that row.
                mftm.addRow(file.getName(), file.length(), target.getDeviceList().size());
                showManageFile(true);
                autoFitFilesTable();
            }
            else
                refreshFileList();
        }
    }

    private void getFiles()
    {
        // An empty selection returns before any dialog is shown.
        ArrayList<String> sel = getSelectedFiles();
        if (sel.size() <= 0)
            return;

        String targetDir = getFileTargetDirectory();
        if (targetDir == null || "".equals(targetDir))
        {
            alertNotDirectory(targetDir);
            return;
        }

        File targetDirObj = new File(targetDir);
        // A missing folder is created after confirmation with mkdir, which makes only the last
        // path element, so a missing parent ends in the mkdir-failed alert. An existing non-folder
        // is rejected, and an existing folder needs its own confirmation.
        if (!targetDirObj.exists())
        {
            if (!confirmCreateTargetDir(targetDir))
                return;
        
            boolean status = false;
            try {
                status = targetDirObj.mkdir();
            }
            catch(Exception e) {
                alertMkdirFailed(targetDir);
                return;
            }
            if (!status)
            {
                alertMkdirFailed(targetDir);
                return;
            }
        }
        else if (!targetDirObj.isDirectory())
        {
            alertNotDirectory(targetDir);
            return;
        }
        else
        {
        	if (!confirmGetFile(targetDir))
                return;
        }

        DeviceFile targetList = null;
        // Each selected file is checked on its own: declining the overwrite skips it silently, an
        // unwritable destination raises an alert and skips it, and the rest go into one DeviceFile
        // created on first use.
        for (String fileName : sel)
        {
            String targetFileName = targetDir + File.separator + fileName;
            if (confirmOverwriteFile(targetFileName))
            {
                if (isFileWritable(targetFileName))
                {
                    String fromRemote = this.remoteDirectory+"/"+fileName;
                    if (targetList == null)
                    	targetList = getDeviceFsManager().createDeviceFile(remoteDirectory);
                	
                	targetList.addFile(remoteDirectory, fileName);
                    // Maps the remote full name, such as /WEB/python/a.py, to the local path
                    // targetDir plus separator plus a.py.
                    targetList.setDataDestination(fromRemote, targetFileName);
                    
                }
                else
                    alertNotWritable(targetFileName);
            }
        }
        // No file passed the checks, so no transfer window is opened.
        if (targetList == null)
            return;

        ActionCommandWindow acw = new ActionCommandWindow("GetDeviceFiles", getParentWindow());
        acw.addEvent("GetFileFromDeviceActionMsg", ActionCommandEventFactory.createGetFileDeviceFsEvent(target, targetList));
        if (acw.run(true))
        {

        }
    }

    private void removeFiles()
    {
        ArrayList<String> sel = getSelectedFiles();
        if (sel.size() <= 0)
            return;

        // One confirmation covers every selected file.
        if (!confirmDeleteFile())
            return;
        
        DeviceFile deleteFileList = getDeviceFsManager().createDeviceFile(this.remoteDirectory);
        
        for (String fileName : sel)
        {
            deleteFileList.addFile(this.remoteDirectory, fileName);
        }
        
        // create device fs options object
        DeviceFsOptions fsOptions = getDeviceFsManager().createDeviceFsOptions();
        
        ActionCommandWindow acw = new ActionCommandWindow("RemoveDeviceFiles", getParentWindow());
        acw.addEvent("RemoveFileFromDeviceActionMsg", ActionCommandEventFactory.createRemoveFileDeviceFsEvent(target, deleteFileList, fsOptions));
        // The table changes only after the device run succeeds; rows are removed by name, and an
        // emptied model hides the table and buttons again.
        if (acw.run(true))
        {
            boolean gotChanged = false;
            for (String fileName : sel)
            {
                int removed = mftm.removeRow(fileName);
                if (removed > 0)
                    gotChanged = true;
            }
            if (mftm.getRowCount() <=0)
                showManageFile(false);
            else if (gotChanged)
                autoFitFilesTable();
        }
    }

    /**
     * Looked up from Connectware on first use and kept for the panel's lifetime.
     */
    private DeviceFileSystemManager getDeviceFsManager()
    {
    	if (this.dfsm == null)
    		this.dfsm = Connectware.getConnectware().getDeviceFileSystemManager();
    	
    	return this.dfsm;
    }
    
    //=================================================
    // Table renderer class
    //=================================================
    class ManagedFileTableRenderer extends DefaultTableCellRenderer {
        //=================================================
        // Methods
        //=================================================
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The superclass sets text, colors and selection look; only the alignment is adjusted
            // afterwards.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            /**
             * Get UI column order to apply corresponding alignment.
             * Make sure it matches the order being configured at the ManagedFileTableModel:
             * Each file is a row with: Select, File Name, File Size, Device Count if it's a group selected
             **/
            switch (column)
            {
                case 0: // file select
                    setHorizontalAlignment(CENTER);
                    break;
                case 1: // file name
                    setHorizontalAlignment(LEFT);
                    break;
                // Size and instance count are right-aligned like numbers although the model stores
                // them as strings.
                case 2: // file size
                case 3: // instance count, only shown for groups
                    setHorizontalAlignment(RIGHT);
                    break;
                default:
                    setHorizontalAlignment(LEFT);
            }
            return this;
        }
    }

    //=================================================
    // Table model class
    //=================================================
    private class ManageFileTableModel extends AbstractTableModel {
        //=================================================
        // Member data
        //=================================================
        private boolean mergeDisplay = false;
        /**
         * Three names, or four for a group model; getColumnCount and toContent both follow this
         * array's length.
         */
        private String[] colNames;
        /**
         * Snapshot rebuilt from files on every add or remove; null means no rows.
         */
        private Object[][] data = null;
        /**
         * Rows keyed by file name in sorted order, each holding the size text and, for group
         * models, the instance count text.
         */
        private TreeMap<String, ArrayList<String>> files = new TreeMap<String, ArrayList<String>>();
        //=================================================
        // Methods
        //=================================================
        public ManageFileTableModel()
        {
            this(false);
        }
        public ManageFileTableModel(boolean isGroup)
        {
            if (isGroup)
            {
                colNames = new String[] {"Action", "File Name", "Size", "Instances"};
                mergeDisplay = true;
            }
            else
            {
                colNames = new String[] {"Action", "File Name", "Size"};
            }
        }
        public boolean isCellEditable(int row, int column)
        {
            // Only the select column is editable, so clicks toggle its check box while name, size
            // and count stay read-only.
            if (column < 1)
                return true;
            else
                return false;
        }

        public void setValueAt(Object value, int row, int column)
        {
            // Writes into the current snapshot only; the next add or remove rebuilds it and resets
            // every select box to false.
            if (data != null)
            {
                data[row][column] = value;
                fireTableCellUpdated(row, column);
            }
        }

        public int getColumnCount()
        {
            return colNames.length;
        }

        public int getRowCount()
        {
            return (data == null ? 0 : data.length);
        }

        public String getColumnName(int col)
        {
            return colNames[col];
        }

        public Object getValueAt(int row, int column)
        {
            // With no rows a plain Object is returned, so getColumnClass reports Object for every
            // column.
            if (data != null)
                return data[row][column];
            else
                return new Object();
        }

        public Class getColumnClass(int column)
        {
            // Column class is taken from row 0, so once rows exist the select column reports
            // Boolean and gets a check-box editor.
            return getValueAt(0, column).getClass();
        }

        @SuppressWarnings("boxing")
        public void addRow(String name, long size, int mergeCount)
        {
            ArrayList<String> rowData = new ArrayList<String>();
            // -2 is shown as "varies"; any other value, including -1, is written as its decimal
            // text.
            if (size == -2)
                rowData.add("varies");
            else
                rowData.add(Long.toString(size));

            // Only group models keep the count, so single-device rows hold just the size.
            if (mergeDisplay)
                rowData.add(String.valueOf(mergeCount));

            files.put(name, rowData);
            // The whole snapshot is rebuilt, which also clears every select box.
            data = toContent();
            fireTableRowsInserted(1, 1);
        }

        public int removeRow(String name)
        {
            // Removing a name that is not present leaves the map unchanged and still rebuilds the
            // snapshot.
            files.remove(name);
            if (files.size() > 0)
                data = toContent();
            else
                data = null;
            fireTableRowsDeleted(1, 1);
            return 1;
        }

        public void clearRows()
        {
            files.clear();
            data = null;
            fireTableRowsDeleted(1, 1);
        }

        /**
         * Flattens the map into rows: column 0 a false Boolean, column 1 the name, then the stored
         * strings from column 2; {a.py: [120, 2]} in a group model gives [false, a.py, 120, 2].
         */
        private Object[][] toContent()
        {
            int fCount = files.size();
            int cCount = colNames.length;
            Object[][] table = new Object[fCount][cCount];

            int fIdx = 0;
            for (String fName : files.keySet())
            {
                table[fIdx][0] = new Boolean(false);
                table[fIdx][1] = fName;
                ArrayList<String> rowData = files.get(fName);
                for (int i = 0; i < rowData.size(); i++)
                    table[fIdx][2+i] = rowData.get(i);

                fIdx++;
            }
            return table;
        }
    }

    //=================================================
    // Directory handling
    //=================================================

    private void saveWorkDir(File selection)
    {
        // For an existing folder its own path is saved and for an existing file its parent, so
        // /tmp/a.py saves /tmp; anything else saves the process working directory.
        String paneDir = defaultDir();
        if (selection.isDirectory())
            paneDir = selection.getAbsolutePath();
        else if (selection.isFile())
            paneDir = selection.getParent();
        ConfigSettings.setProperty("ManageFilePanel", "ManageFileWorkDir", paneDir);
    }

    /**
     * A stored path that is missing or no longer a folder, or any exception, falls back to the
     * process working directory.
     */
    private File loadWorkDir()
    {
        try {
            String paneDir = ConfigSettings.getProperty("ManageFilePanel", "ManageFileWorkDir");
            if (paneDir == null)
                paneDir = defaultDir();
            File paneDirF = new File(paneDir);
            return (paneDirF.isDirectory() ? paneDirF : new File(defaultDir()));
        }
        catch(Exception e) {
            return new File(defaultDir());
        }
    }
    private String defaultDir()
    {
        try
        {
            // An empty relative path resolves to the process working directory.
            return new File("").getAbsolutePath();
        }
        catch(Exception e)
        {
            return "./";
        }
    }

    //=================================================
    // Entry point for testing
    //=================================================

    public static void main(String[] args) {
        // Standalone harness; closing the frame exits the JVM.
        JFrame frame = new JFrame("File Management");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        
        String subDir = "python";
        String devDir = "/WEB/"+subDir;

        // The server session and the device come from -DSoapHost/Port/Protocol/UserName/Password and -DDeviceID, as in ConfigApp.
        new Connectware();
        ManageFilesPanel mfPanel = new ManageFilesPanel(devDir);
        // Only the first comma-separated id of the DeviceID property is used; with the property
        // unset the id is empty.
        mfPanel.setTarget(new Device(System.getProperty("DeviceID", "").split(",")[0]));
        frame.getContentPane().add(mfPanel);
        frame.pack();
        frame.setSize(600, 800);
        frame.setVisible(true);
    }
}
