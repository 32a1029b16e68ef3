package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 *	The UI for the Serial REALport View
 */
public class SerialRealportView extends RciConfigView
{
    // view data
    KvpNode viewSettingTree = new KvpNode();
    
    // the content panel to display
    GridContentPanel content = new GridContentPanel(getName(), 1);
    
    // view Grid content panels for enabling / disabling items
    GridContentPanel serverContent;
    GridContentPanel secureServerContent;
    
    // KvpField objects
    KvpField realportServerEnabledKvpField, realportServerPortKvpField;
    KvpField secureRealportServerEnabledKvpField, secureRealportServerPortKvpField;
    
    // user interface components
    JCheckBox realportServerEnabled_UIC;
    JTextField realportServerPort_UIC;
    JCheckBox secureRealportServerEnabled_UIC;
    JTextField secureRealportServerPort_UIC;
    
    /**
     * Creates a new SerialRealportView
     */
    public SerialRealportView()
    throws Exception {
        super(true, true, false);
        // Ticking a checkbox also enables or disables the sub-panel that holds its port field, so
        // the port can be edited only while the server is on.
        ControlChangeAdapter changeAdapter = new ControlChangeAdapter() {
            public void changePerformed(Object control, ActionEvent e, FocusEvent focusEvent) {
                if(control == realportServerEnabled_UIC) {
                    realportServerEnabledKvpField.setStringValue(RciProtocol.toString(realportServerEnabled_UIC.isSelected()));
                    serverContent.setContainerEnabled(realportServerEnabled_UIC.isSelected());
                }
                else if(control == realportServerPort_UIC) {
                    if(realportServerPortKvpField != null) realportServerPortKvpField.setStringValue(realportServerPort_UIC.getText());
                }
                else if(control == secureRealportServerEnabled_UIC) {
                    secureRealportServerEnabledKvpField.setStringValue(RciProtocol.toString(secureRealportServerEnabled_UIC.isSelected()));
                    secureServerContent.setContainerEnabled(secureRealportServerEnabled_UIC.isSelected());
                }
                else if(control == secureRealportServerPort_UIC) {
                    if(secureRealportServerPortKvpField != null) secureRealportServerPortKvpField.setStringValue(secureRealportServerPort_UIC.getText());
                }
            }
        };
        
        // REALport server settings
        content.addHeadingBar("RealportServerHeading");
        realportServerEnabled_UIC = content.addJCheckBox("RealportServerEnabled", changeAdapter);
        
        // The port field sits in its own sub-panel so it can be enabled or disabled without
        // affecting the checkbox above it.
        serverContent = new GridContentPanel(1);  // create panel to separate content
        serverContent.addTextLine("RealportServerDesc");
        realportServerPort_UIC = serverContent.addJTextField("RealportServerPort", "RealportServerPortDesc", 100, changeAdapter);
        realportServerPort_UIC.setDocument(new IntegerDocument(65535));
        
        content.addSubPanel(serverContent);
        
        // Secure REALport server settings
        secureRealportServerEnabled_UIC = content.addJCheckBox("SecureRealportServerEnabled", changeAdapter);
        
        secureServerContent = new GridContentPanel(1);  // create panel to separate content
        secureServerContent.addTextLine("SecureRealportServerDesc");
        secureRealportServerPort_UIC = secureServerContent.addJTextField("SecureRealportServerPort", "SecureRealportServerPortDesc", 100, changeAdapter);
        secureRealportServerPort_UIC.setDocument(new IntegerDocument(65535));
        
        content.addSubPanel(secureServerContent);
        content.addVGlue();
    }
    
    public String getName() {
        return "SerialRealportView";
    }
    
    /**
     * Returns the View UI component
     */
    public Component getViewContent() {
        return content;
    }
    
    /**
     * Updates the view KvpNode for REALport data
     */
    protected void refreshViewData() throws DeviceCommandException {
        ManagedEntity device = getTarget();
        viewSettingTree.clear();
        // REALport and secure REALport each read "state" and "port" from their own setting. Any of
        // the four may come back null if the device lacks that setting.
        realportServerEnabledKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "realport", "state");
        realportServerPortKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "realport", "port");
        
        secureRealportServerEnabledKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "secure_realport", "state");
        secureRealportServerPortKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "secure_realport", "port");
    }
    
    /**
     * Updates the REALport fields in the UI
     */
    protected void refreshViewControls() {
        realportServerPort_UIC.setEnabled(realportServerPortKvpField != null);
        if(realportServerPortKvpField != null) realportServerPort_UIC.setText(realportServerPortKvpField.getStringValue());
        
        realportServerEnabled_UIC.setEnabled(realportServerEnabledKvpField != null);
        // The checkbox is set from the device value first, and then the sub-panel is enabled to
        // match it. This mirrors what the change adapter does on a user click.
        if(realportServerEnabledKvpField != null) {
            realportServerEnabled_UIC.setSelected(RciProtocol.booleanValue(realportServerEnabledKvpField.getStringValue()));
            serverContent.setContainerEnabled(realportServerEnabled_UIC.isSelected());
        }
        
        secureRealportServerPort_UIC.setEnabled(secureRealportServerPortKvpField != null);
        if(secureRealportServerPortKvpField != null) secureRealportServerPort_UIC.setText(secureRealportServerPortKvpField.getStringValue());
        
        secureRealportServerEnabled_UIC.setEnabled(secureRealportServerEnabledKvpField != null);
        if(secureRealportServerEnabledKvpField != null) {
            secureRealportServerEnabled_UIC.setSelected(RciProtocol.booleanValue(secureRealportServerEnabledKvpField.getStringValue()));
            secureServerContent.setContainerEnabled(secureRealportServerEnabled_UIC.isSelected());
        }
        
        // Only a missing plain REALport state disables the whole view. A missing secure REALport
        // affects just its own controls.
        if(realportServerEnabledKvpField == null)	content.setContainerEnabled(false);
    }
    
    /**
     * Returns whether or not the component data in the view has changed.
     */
    public boolean hasChanges() {
        return viewSettingTree.hasChanged();
    }
    
    /**
     * Validates the changed component data
     *
     * @param errors A Collection of ValidationError objects
     */
    public void validateChanges(Collection errors) {
        // Enabled servers need a port that passes isValidNetworkPort and is greater than 0. There
        // is no catch here, so any parse failure propagates to the caller.
        if(realportServerEnabled_UIC.isSelected() && (!ValidationHelper.isValidNetworkPort(realportServerPort_UIC.getText()) || Integer.parseInt(realportServerPort_UIC.getText()) <= 0))
            errors.add(new ValidationError("RealportServerPortValidationError"));
        
        // Same rule for the secure server, with its own error key.
        if(secureRealportServerEnabled_UIC.isSelected() && (!ValidationHelper.isValidNetworkPort(secureRealportServerPort_UIC.getText()) || Integer.parseInt(secureRealportServerPort_UIC.getText()) <= 0))
            errors.add(new ValidationError("SecureRealportServerPortValidationError"));
    }
    
    /**
     * Writes the component values to the KvpNode Objects
     *
     * @param settingTree The setting tree KvpNode object
     * @param stateChanges The new Device tree KvpNode object
     */
    public void getChanges(KvpNode settingTree, KvpNode stateChanges) {
        // The working copy is merged into the outgoing tree, and stateChanges is not used.
        settingTree.merge(viewSettingTree, false);
    }
    
    /**
     * Clears internal data now that changes have been sent to the device
     */
    public void commitChanges() {
        // Clears the change marks after sending, so hasChanges returns false until the next edit.
        viewSettingTree.resetChanged();
    }
    
    /**
     * Resets the view to the original values as received by the device
     */
    public void cancelChanges() throws DeviceCommandException {
        refreshViewData();
        refreshViewControls();
    }
}
