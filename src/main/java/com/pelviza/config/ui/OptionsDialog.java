/*
 * Edits one general option, automatic refresh on or off and its interval in seconds, stored in
 * ConfigSettings under "GeneralSettings". The constructor runs setupLayout, which builds the
 * General tab and the buttons and then calls loadSettings to fill the new controls. Save calls
 * doSave, which validates, persists the values and closes the dialog. The checkbox listener in
 * actionPerformed keeps the interval field enabled only while auto refresh is on.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class OptionsDialog extends CommonDialog
implements ActionListener {

    private JCheckBox autoRefreshState;
    private JTextField autoRefresh;
    
    /**
     * Constructor
     */
    public OptionsDialog(Frame f) {
        super(f, "OptionsDialog");
        initialize();
        setupLayout();
    }
    
    /**
     * Save action
     */
    public void doSave() {
        // When validation fails, the error list has already been shown, and the dialog stays open
        // so the user can correct the value.
        if (!doValidate()) {
            return;
        }
        saveSettings();
        accept();
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == autoRefreshState) {
            // Keeps the interval field editable only while automatic refresh is ticked.
            autoRefresh.setEnabled(autoRefreshState.isSelected());
        }
    }
    
    /**
     * Validates the entered options and shows any errors found
     */
    protected boolean doValidate() {
        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
        
        // The interval is checked only while auto refresh is on, so a disabled field with any
        // contents passes validation.
        if (autoRefreshState.isSelected()) {
            // The accepted range is 10 to 65535 seconds: "9" fails and "10" passes.
            if (!ValidationHelper.isValidRange(autoRefresh.getText(), 10L, 65535L)) {
                errors.add(new ValidationError("OptionAutoRefreshValidationError"));
            }
        }

        if (!errors.isEmpty()) {
            showErrors(getResource("OptionsDialogErrorHeading"), errors);
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Persists option settings
     */
    public void saveSettings() {
        ConfigSettings.setBoolean("GeneralSettings", "AutoRefreshState", autoRefreshState.isSelected());
        // When auto refresh is off, the earlier timeout is left in the settings unchanged.
        if (autoRefreshState.isSelected()) {
            ConfigSettings.setInteger("GeneralSettings", "AutoRefreshTimeout", Integer.parseInt(autoRefresh.getText()));
        }
        
        try {
            // A failed save shows an error naming the exception message, but doSave still calls
            // accept afterwards.
            ConfigSettings.save();
        } catch (Exception e) {
            ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
            errors.add(new ValidationError("OptionsDialogSaveError", new Serializable[] {e.getMessage()}));
            showErrors(getResource("OptionsDialogErrorHeading"), errors);
        }
    }
    
    /**
     * Loads option settings and initializes the UI
     */
    public void loadSettings() {
        boolean stateOn = ConfigSettings.getBoolean("GeneralSettings", "AutoRefreshState");
        int timeout = ConfigSettings.getInteger("GeneralSettings", "AutoRefreshTimeout");
        
        // A zero or negative stored timeout is replaced by the default, so the field never shows a
        // value of 0 or less.
        if (timeout <= 0) {
            timeout = OptionsConstants.AUTO_REFRESH_TIMEOUT_DEFAULT;
        }
        
        autoRefreshState.setSelected(stateOn);
        autoRefresh.setText(new Integer(timeout).toString());
        autoRefresh.setEnabled(stateOn);
    }
    
    /* (non-Javadoc)
     * @see com.pelviza.config.ui.CommonDialog#initialize()
     */
    protected void initialize() {        
    }

    /**
     * Lays out the tabs and buttons of the dialog
     */
    protected void setupLayout() {        
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("General", setupGeneralContent());
        
        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(tabs, BorderLayout.CENTER);
        
        try {
            JButton btnSave = new JButton(new ConfigAction("Save", this, "doSave"));
            getButtonPane().add(btnSave);
            JButton btnCancel = new JButton(new ConfigAction("Cancel", this, "cancel"));
            getButtonPane().add(btnCancel);
            
            // As the root pane's default button, Save is triggered when Enter is pressed in the
            // dialog.
            getRootPane().setDefaultButton(btnSave);
        } catch (Exception e) {}
        
        // Must come after setupGeneralContent, because loadSettings writes into the checkbox and
        // text field created there.
        loadSettings();
    }
    
    /**
     * Lays out the 'General' tab
     */
    protected Component setupGeneralContent() {
        GridPanel generalTab = new GridPanel(0, 5);
        generalTab.addColumnSpacing(0, 30);
        generalTab.addColumnSpacing(2, 10);
        generalTab.addColumnExpansion(4);

        autoRefreshState = new JCheckBox(getResource("OptionsDialogAutoRefresh"));
        autoRefreshState.addActionListener(this);
        generalTab.add(autoRefreshState, 1, 1, 0, 5);
        generalTab.setResizePolicy(autoRefreshState, GridBagConstraints.HORIZONTAL);
        generalTab.setStretchFactor(autoRefreshState, 1, 0);

        generalTab.add(new JLabel(getResource("OptionsDialogRefreshLabel")), 2, 1);
        Box refreshBox = Box.createHorizontalBox();
        autoRefresh = new JTextField();
        autoRefresh.setColumns(5);
        // Sets a minimum width of 50 pixels while keeping the field's own minimum height, so the
        // five-column field cannot shrink to nothing.
        autoRefresh.setMinimumSize(new Dimension(50, (int)autoRefresh.getMinimumSize().getHeight()));
        // Replaces the field's document, so this must run before any text is set, and loadSettings
        // does so later in setupLayout.
        autoRefresh.setDocument(new IntegerDocument(65535));
        refreshBox.add(autoRefresh);
        refreshBox.add(Box.createHorizontalStrut(5));
        refreshBox.add(new JLabel("secs"));
        refreshBox.add(Box.createHorizontalGlue());
        generalTab.add(refreshBox, 2, 3);
        generalTab.setAlignment(refreshBox, GridBagConstraints.WEST);

        generalTab.addRowExpansion(3);
        
        return generalTab;
    }
}
