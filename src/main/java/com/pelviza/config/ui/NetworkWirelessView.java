/*
 * Shows a device's wireless boot settings (connection mode, SSID, country and channel) as Swing
 * controls and writes the user's edits back into the view's settings tree. The constructor builds
 * an empty panel and one shared change listener. When a target is set, the base class calls
 * refreshViewContent, which rebuilds every control. refreshView then runs refreshViewData, which
 * copies four "boot" fields from the target's internal setting tree, and refreshViewControls,
 * which loads those values into the controls. The listener writes later edits into the same
 * KvpField objects, so controls must exist before refreshViewControls runs.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NetworkWirelessView extends RciConfigView {
    private ControlChangeAdapter fieldListener;
    private GridContentPanel content;
    private GridContentPanel wlanSSIDContent;
    private KvpField wlanModeKvpField;
    private KvpField wlanSSIDKvpField;
    private KvpField wlanCountryKvpField;
    private KvpField wlanChannelKvpField;
    private JRadioButton wlanModeInfrastructure_UIC;
    private JRadioButton wlanModeAdHoc_UIC;
    private JRadioButton wlanAutoSSID_UIC;
    private JRadioButton wlanManualSSID_UIC;
    private JTextField wlanSSID_UIC;
    private JComboBox wlanCountry_UIC;
    private JComboBox wlanChannel_UIC;

    /**
     * Creates a new Configuration View for displaying and configuring the 
     * NetworkWireless settings.
     * 
     * @throws Exception if an error occurred creating the view.
     */
    public NetworkWirelessView() throws Exception {
        // Passing only true selects the base constructor that includes buttons but turns off both
        // settings and state fields, so settings are switched on on the next line.
        super(true);

        setIncludeSettingsFields(true);
        setupLayout();
    }

    /**
     * @see com.pelviza.config.core.ConfigView#getName()
     */
    public String getName() {
        return "NetworkWirelessView";
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#getViewContent()
     */
    public Component getViewContent() {
        return content;
    }

    /**
     * @see com.pelviza.config.ui.RciConfigView#validateChanges(java.util.Collection)
     */
    public void validateChanges(Collection<ValidationError> errors) {
    	try {
    		// A manual SSID needs text; auto mode is stored as an empty SSID, so an empty manual
    		// entry could not be told apart from auto. If the controls were never built, for
    		// example because no target connected, the resulting exception is caught and printed
    		// instead of being reported as a validation error.
    		if (wlanManualSSID_UIC.isSelected() && (wlanSSID_UIC.getText().length() == 0)) {
    			errors.add(new ValidationError("WLANSSIDValidationError"));
    		}
    	} catch (Exception e) {
    		System.out.println("Caught Exception in NetworkWirelessView::validationChanges()");
    		e.printStackTrace();
    	}
    }

    /**
     * @see com.pelviza.config.ui.RciConfigView#refreshViewContent()
     */
    protected void refreshViewContent() {
    	// Every control is discarded and re-created on each call, so the control fields always
    	// point at the newest instances.
    	content.removeAll();
    	
    	// If our target is null (did not connect successfully), we have no content to show
        if (getTarget() == null) {
            return;
        }
        
		// WLAN Connection Method
        content.addTextLine("WLANConnectMethod");
        // Each ButtonGroup keeps its pair of radio buttons mutually exclusive.
        ButtonGroup connectionmethod = new ButtonGroup();
        wlanModeInfrastructure_UIC = content.addJRadioButton("WLANModeInfrastructure", fieldListener);
        connectionmethod.add(wlanModeInfrastructure_UIC);
        wlanModeAdHoc_UIC = content.addJRadioButton("WLANModeAdHoc", fieldListener);
        connectionmethod.add(wlanModeAdHoc_UIC);
        content.addBlankLine();
        
        // WLAN Connect Network
        content.addTextLine("WLANConnectNetwork");
        ButtonGroup networkmethod = new ButtonGroup();
        wlanAutoSSID_UIC = content.addJRadioButton("WLANAutoSSID", fieldListener);
        networkmethod.add(wlanAutoSSID_UIC);
        wlanManualSSID_UIC = content.addJRadioButton("WLANManualSSID", fieldListener);
        networkmethod.add(wlanManualSSID_UIC);
        // The SSID text field sits in its own sub-panel so that it can be enabled or disabled as a
        // unit with the manual SSID choice.
        wlanSSIDContent = new GridContentPanel(1);
        wlanSSID_UIC = wlanSSIDContent.addJTextField("WLAN_SSID", "WLAN_SSIDDesc", 100, fieldListener);
        content.addSubPanel(wlanSSIDContent);
        content.addBlankLine();
        
        // WLAN Country Code
        String[] countries = { "United States", "Canada" };  
        wlanCountry_UIC = content.addJComboBox("WLANCountry", "WLANCountryDesc", countries, fieldListener);

        // WLAN Channel
        String[] channels = { "Auto-Scan", "1", "2", "3", "4", "5", "6", "7", 
        		                       	   "8", "9", "10", "11", "12", "13", "14" };  
        wlanChannel_UIC = content.addJComboBox("WLANChannel", "WLANChannelDesc", channels, fieldListener);

		// Add vertical glue to make sure everything is aligned
		content.addVGlue();
    }

    /**
     * @see com.pelviza.config.ui.RciConfigView#refreshViewData()
     */
    protected void refreshViewData() throws DeviceCommandException {
        // Clearing first drops fields left over from an earlier target before the four fields are
        // merged in again.
        viewSettingTree.clear();

        // A null result means the field could not be merged, and refreshViewControls then leaves
        // the matching controls disabled.
        wlanModeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "protocol_mode");
        wlanSSIDKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "ssid");
        wlanCountryKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "country_code");
        wlanChannelKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "channel");
    }

    /**
     * @see com.pelviza.config.ui.RciConfigView#refreshViewControls()
     */
    protected void refreshViewControls() {
		// WLAN SSID
        wlanSSID_UIC.setEnabled(wlanSSIDKvpField != null);
		if (wlanSSIDKvpField != null) {
	        wlanSSID_UIC.setText(wlanSSIDKvpField.getStringValue());
		}
		
        // WLAN Connection Method
        wlanModeInfrastructure_UIC.setEnabled(wlanModeKvpField != null);
        wlanModeAdHoc_UIC.setEnabled(wlanModeKvpField != null);
        if (wlanModeKvpField != null) {
            // Only the exact value "bss_join" selects Infrastructure; any other stored mode
            // selects Ad Hoc.
            boolean infra = (wlanModeKvpField.getStringValue().compareTo(new String("bss_join")) == 0);
            wlanModeInfrastructure_UIC.setSelected(infra);
            wlanModeAdHoc_UIC.setSelected(!infra);
        }

        // WLAN Connect Network
		wlanAutoSSID_UIC.setEnabled(wlanSSIDKvpField != null);
		wlanManualSSID_UIC.setEnabled(wlanSSIDKvpField != null);
		if (wlanSSIDKvpField != null) {
			// An empty stored SSID means auto. For example, "" selects Auto and disables the text
			// field, while "lab" selects Manual and enables it.
			boolean autoSSID = (wlanSSIDKvpField.getStringValue().length() == 0);
			wlanAutoSSID_UIC.setSelected(autoSSID);
			wlanManualSSID_UIC.setSelected(!autoSSID);
			wlanSSIDContent.setContainerEnabled(!autoSSID);
		}

		// WLAN Country Code
        wlanCountry_UIC.setEnabled(wlanCountryKvpField != null);
        if (wlanCountryKvpField != null) {
            wlanCountry_UIC.setSelectedItem(wlanCountryKvpField.getStringValue());
        }

		// WLAN Channel
        wlanChannel_UIC.setEnabled(wlanChannelKvpField != null);
        if (wlanChannelKvpField != null) {
			// The stored channel "0" maps to "Auto-Scan" at index 0. Any other value is selected
			// by its text, so "6" selects the item "6".
			if (new Integer(wlanChannelKvpField.getStringValue()).intValue() == 0) {
				wlanChannel_UIC.setSelectedIndex(0);
			}
			else {
	            wlanChannel_UIC.setSelectedItem(wlanChannelKvpField.getStringValue());
			}
        }

        // Enable/disable the main container based on kvp data availability
        if (wlanModeKvpField == null)
            content.setContainerEnabled(false);
    }

    /**
     * Sets up the layout for this view.
     */
    private void setupLayout() {
        // Only the panel and the listener are created here; the controls are added later by
        // refreshViewContent.
        content = new GridContentPanel(this.getName(), 1);

        // Setup field listener for all fields.
        fieldListener = new ControlChangeAdapter() {
            public void changePerformed(Object source, ActionEvent actionEvent, FocusEvent focusEvent) {
                if (source == wlanModeInfrastructure_UIC || source == wlanModeAdHoc_UIC) {
					// Both radio buttons of a group report to this listener, so the mode is read
					// from the current selection rather than from the source of the event.
					if (wlanModeInfrastructure_UIC.isSelected()) {
		                wlanModeKvpField.setStringValue("bss_join");
					}
					else if (wlanModeAdHoc_UIC.isSelected()) {
						wlanModeKvpField.setStringValue("ibss_join_create");
					}
				}
                else if (source == wlanAutoSSID_UIC || source == wlanManualSSID_UIC) {
					if (wlanAutoSSID_UIC.isSelected()) {
						// Choosing Auto clears the stored SSID but keeps the typed text in the
						// field, so switching back to Manual copies that text into the SSID again.
						wlanSSIDKvpField.setStringValue("");  // Empty string == auto SSID
					}
					else if (wlanManualSSID_UIC.isSelected()) {
						wlanSSIDKvpField.setStringValue(wlanSSID_UIC.getText());
					}
					wlanSSIDContent.setContainerEnabled(wlanManualSSID_UIC.isSelected());
				}
                else if (source == wlanSSID_UIC) {
					wlanSSIDKvpField.setStringValue(wlanSSID_UIC.getText());
				}
                else if (source == wlanCountry_UIC) {
                    // The country is stored as its display text, for example "Canada".
                    wlanCountryKvpField.setStringValue(wlanCountry_UIC.getSelectedItem().toString());
                }
                else if (source == wlanChannel_UIC) {
					// This is the reverse of the mapping in refreshViewControls: "Auto-Scan" is
					// stored as "0", and channel "11" is stored as "11".
					if (wlanChannel_UIC.getSelectedIndex() == 0) {
	                    wlanChannelKvpField.setStringValue(new String("0"));
					}
					else {
                        wlanChannelKvpField.setStringValue(wlanChannel_UIC.getSelectedItem().toString());
					}
                }
            }
        };
    }
}
