/*
 * Builds the panel that exports a device's setting tree to an XML file, where the user picks a
 * file name and one of three filters: all settings, most settings, or a custom set. The customize
 * dialog and the export action share the customSelected and customExcluded lists, and the file
 * name is kept as a shared attribute so the next panel starts with it. Exporting copies the
 * setting tree into a set-setting command, removes entries as the filter says, and writes the
 * command's XML as UTF-8. Busy.begin/end drive the status bar and cursor through updateStatus.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RCIDeviceSetSettingCommand;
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
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ExportAppPanel extends AbstractAppPanel implements StatusDisplay
{
   /** The application name prefix string. */
   private static final String EXPORT_APP_NAME="Export";

   /**
    * Shared-attribute key under which the last export file name is stored and restored.
    */
   protected final static String EXPORT_FILE_NAME_KEY = "DefaultExportFileName";

   Device device;
   /**
    * The same list objects are handed to CustomConfigDialog on every customize; at export,
    * customSelected is checked only for emptiness and customExcluded supplies the names to remove.
    */
   ArrayList customSelected;
   ArrayList customExcluded;
   JTextField exportFileName;
   JButton browseBtn;
   JButton exportBtn;
   JRadioButton allRadio;
   JRadioButton mostRadio;
   JRadioButton customRadio;
   JButton customizeBtn;
   StatusPanel statusPanel;
   MessageLogPane messageArea;

   public ExportAppPanel(Device dv) {
      super(EXPORT_APP_NAME);
      device = null;
      customSelected = new ArrayList();
      customExcluded = new ArrayList();
      device = dv;
      setLayout(new BorderLayout());

      // Use the change adapter to permit enabling/disabling elements
      ControlChangeAdapter changeAdapter = new ControlChangeAdapter() {
         @Override
         public void changePerformed(Object source, ActionEvent ae, FocusEvent fe) {
            // Only the filter radios matter here; Customize stays enabled just while the custom
            // radio is selected.
            if (source==allRadio || source==mostRadio || source==customRadio) {
               customizeBtn.setEnabled(customRadio.isSelected());
            }
         }
      };

      // The configured background colour is used only when there is no background image and no
      // colour, or a fully transparent one.
      if (backgroundImage==null && (backgroundColor==null || backgroundColor.getAlpha()==0)) {
         setBackground(ConfigSettings.getColor("WindowSettings","BackgroundColor"));
      }

      try {
         // The tree is refreshed before the UI is built; if this or any later step throws, the
         // catch replaces the whole panel with the stack trace.
         device.getSettingTree().refreshTree(false);

         // Create the main content panel.
         GridContentPanel mainPanel=new GridContentPanel(1);

         // File name label, field and button combined as a single widget
         CustomPanel fileNamePanel=new CustomPanel();

         // Restores the name saved by doExportAction, or an empty field the first time.
         Object savedFileName = getSharedAttr(EXPORT_FILE_NAME_KEY, "");
         exportFileName = new JTextField((String)savedFileName, 30);
         browseBtn = new JButton(new ConfigAction("Browse", this, "doBrowseAction"));
         fileNamePanel.add(exportFileName);
         fileNamePanel.add(browseBtn);
         mainPanel.addField("ExportFileLabel", fileNamePanel, null);
         mainPanel.addBlankLine();

         // Radio button group for configuration filter options
         ButtonGroup bg = new ButtonGroup();
         allRadio = mainPanel.addJRadioButton("ExportAllRadio", changeAdapter);
         mostRadio = mainPanel.addJRadioButton("ExportMostRadio", changeAdapter);
         customRadio = mainPanel.addJRadioButton("ExportCustomRadio", changeAdapter);
         bg.add(allRadio);
         bg.add(mostRadio);
         bg.add(customRadio);
         // All is the default, which matches Customize starting disabled below.
         allRadio.setSelected(true);

         // Customize... button
         ConfigAction customizeAction = new ConfigAction("ExportCustomize", this,
                 "doCustomizeAction");
         customizeBtn = new JButton(customizeAction);
         mainPanel.addField("", customizeBtn, null);
         customizeBtn.setEnabled(false);
         mainPanel.addBlankLine();

         // Extra vertical space to position the Export button
         mainPanel.addBlankLine();

         // Export button
         CustomPanel buttonPanel = new CustomPanel();
         ConfigAction exportAction = new ConfigAction("Export", this, "doExportAction");
         exportBtn = new JButton(exportAction);
         buttonPanel.add(exportBtn);

         CustomPanel dialogPanel = new CustomPanel("Dialog");
         dialogPanel.setLayout(new BorderLayout());
         dialogPanel.add(mainPanel, BorderLayout.CENTER);
         dialogPanel.add(buttonPanel, BorderLayout.SOUTH);

         // ===================================
         // Create the message log pane
         messageArea=new MessageLogPane();
         messageArea.setPreferredSize(new Dimension(200, 80));
         messageArea.doRefreshLogAction();
         messageArea.doSetMinimumSeverityInformationFilterAction();
         messageArea.doClearLogAction();

         // Create a split pane with the dialog panel above the message log
         JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, dialogPanel, messageArea);
         splitPane.setOpaque(false);
         // A negative location makes the split pane place the divider from its components'
         // preferred sizes; resize weight 1.0 gives all extra height to the upper dialog panel.
         splitPane.setDividerLocation(-1);
         splitPane.setResizeWeight(1.0);
         splitPane.setDividerSize(3);

         statusPanel=new StatusPanel();
         add(splitPane, BorderLayout.CENTER);
         add(statusPanel, BorderLayout.SOUTH);
      }
      catch (Exception e) {
         // Discards any components added before the failure, so only the error text is shown.
         removeAll();
         StringWriter strWriter = new StringWriter();
         PrintWriter writer = new PrintWriter(strWriter);
         e.printStackTrace(writer);
         String errString = "Error initializing export applet panel: " + e.getMessage() + "\n\n" + strWriter;
         JTextArea textArea = new JTextArea(errString);
         add(textArea, BorderLayout.CENTER);
      }

      // Runs on both the success and failure paths, so the panel is always registered for busy
      // notifications.
      Busy.registerGUIComponent(this);
   }

   public void doBrowseAction() {
      JFileChooser fcDialog;
      // The chooser starts from the path currently typed in the field.
      fcDialog = new JFileChooser(exportFileName.getText());
      ExampleFileFilter filter = new ExampleFileFilter();
      filter.addExtension("xml");
      filter.setDescription(ConfigResource.getUiRbString("ExportChooseFileDesc"));
      fcDialog.setFileFilter(filter);
      fcDialog.setDialogTitle(ConfigResource.getUiRbString("ExportChooseTitle"));
      fcDialog.setDialogType(JFileChooser.OPEN_DIALOG);
      fcDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int nRetVal = fcDialog.showOpenDialog(this);
      if (nRetVal == JFileChooser.APPROVE_OPTION) {
         try {
            // The canonical form resolves relative parts such as "..", and if that lookup fails
            // the plain path is used instead.
            exportFileName.setText(fcDialog.getSelectedFile().getCanonicalPath());
            exportFileName.requestFocus();
         } catch (IOException e) {
            // Fall back to the plain path
            exportFileName.setText(fcDialog.getSelectedFile().getPath());
         }
      }
   }

   public void doCustomizeAction() throws DeviceCommandException {
      com.pelviza.config.core.SettingTree configTree = device.getSettingTree();
      CustomConfigDialog ccDialog = new CustomConfigDialog(this, configTree.getCopy(),
                                          customSelected, customExcluded);
      ccDialog.showDialog();
   }

   public void doExportAction() {
      String fileName = exportFileName.getText().trim();

      // A blank or whitespace-only name stops the export before anything is written.
      if (fileName.length() == 0) {
         infoMessage("ExportNoFilePrompt");
         exportFileName.requestFocus();
         exportFileName.selectAll();
         return;
      }

      // Custom mode needs at least one selected entry from the customize dialog.
      if (customRadio.isSelected() && customSelected.size() == 0) {
         infoMessage("ExportCustomEmptyPrompt");
         customizeBtn.requestFocus();
         return;
      }

      // The check is case-sensitive: "backup" becomes "backup.xml", and "backup.XML" becomes
      // "backup.XML.xml".
      if (!fileName.endsWith(".xml"))
         fileName = fileName + ".xml";

      // The name is saved before the overwrite prompt, so it is kept even if the user then
      // declines.
      putSharedAttr(EXPORT_FILE_NAME_KEY, fileName);
      File archiveFile = new File(fileName);
      if (archiveFile.exists()) {
         int nRetVal = JOptionPane.showConfirmDialog(this,
             ConfigResource.getUiRbString("ExportFileExistsPrompt", new String[]{fileName}),
             ConfigResource.getUiRbString("ExportFileExistsTitle"),
             JOptionPane.YES_NO_OPTION);
         // Only an explicit Yes goes on and overwrites the file; any other answer cancels.
         if (nRetVal != JOptionPane.YES_OPTION) {
            exportFileName.requestFocus();
            exportFileName.selectAll();
            return;
         }
      }

      try {
         Busy.begin(ConfigResource.getUiRbString("ExportingStatusText"));
         // The command is built from a copy of the tree, so removing entries below leaves the
         // device's own tree unchanged.
         RCIDeviceSetSettingCommand cmd = new RCIDeviceSetSettingCommand(device.getSettingTree().getCopy());
         KvpNode rciParams = cmd.getParameters();

         // For a custom export, remove the excluded entries from the exported config
         if (customRadio.isSelected()) {
            // Each excluded name is removed from the command parameters with removeChildren.
            for (String sel: (ArrayList<String>)customExcluded)
               rciParams.removeChildren(sel);
         } else if (mostRadio.isSelected()) {

            // Remove the network boot settings and the device ID

            KvpNode grp = rciParams.getGroup("boot");
            // Either group may be missing from the parameters, so each is checked for null before
            // its children are removed.
            if (grp != null) {
               grp.removeChild("static");
               grp.removeChild("dhcp");
               grp.removeChild("autoip");
               grp.removeChild("ip");
               grp.removeChild("subnet");
               grp.removeChild("gateway");
            }

            grp = rciParams.getGroup("mgmtglobal");
            if (grp != null) {
               grp.removeChild("deviceId");
            }
         }

         // createNewFile does nothing when the file already exists; the FileOutputStream then
         // truncates it, so the overwrite the user confirmed replaces the whole file.
         archiveFile.createNewFile();
         FileOutputStream fileOutputStream = new FileOutputStream(archiveFile);
         DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
         StringBuilder buff = new StringBuilder();
         // The command renders itself as XML into the buffer, using two spaces per indent level.
         cmd.toXml(buff, "  ");
         // The XML text is written as UTF-8 so every character is kept intact.
         dataOutputStream.write(buff.toString().getBytes("UTF-8"));
         // Closing the DataOutputStream also closes the wrapped FileOutputStream.
         dataOutputStream.close();
         fileOutputStream.close();

         // Log a message
         SystemLog.log("Op1Succ", new Serializable[] { EXPORT_APP_NAME });
         // Busy.end is called on both the success and failure paths, so the busy status is cleared
         // either way.
         Busy.end();
      }  catch (Exception ce) {
         // Any failure from building the command through writing the file is reported with its
         // message in an error dialog.
         errorMessage(ConfigResource.getMsgRbString("ExportGeneralError", new String[]{ce.getMessage()}));
         Busy.end();
      }
      // Focus returns to the file name after an export attempt, whether it succeeded or failed.
      exportFileName.requestFocus();
      exportFileName.selectAll();
   }

   public void errorMessage(String errString) {
      // The argument is used as a resource key and looked up in the UI bundle, with a shared title
      // key; infoMessage does the same for information messages.
      JOptionPane.showMessageDialog(this,
                                    ConfigResource.getUiRbString(errString),
                                    ConfigResource.getUiRbString("ExportMessageTitle"),
                                    JOptionPane.ERROR_MESSAGE);
   }

   public void infoMessage(String infoString) {
      JOptionPane.showMessageDialog(this,
                                    ConfigResource.getUiRbString(infoString),
                                    ConfigResource.getUiRbString("ExportMessageTitle"),
                                    JOptionPane.INFORMATION_MESSAGE);
   }

   public void setInitialFocus() {
      exportFileName.requestFocus();
   }

   /**
    * StatusDisplay callback: shows the message in the status bar and a wait cursor while busy, the
    * default cursor otherwise.
    */
   public void updateStatus(boolean bBusy, String statusMsg) {
      statusPanel.setStatusText(statusMsg);
      if (bBusy)
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      else setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   public String getStatusText() {
      return statusPanel.getStatusText();
   }
}
