/*
 * Shows a target device's mobile modem status: registration, carrier-specific cell identifiers,
 * signal quality bars with an RSSI reading, PPP traffic statistics and modem identity.
 * refreshViewContent rebuilds the labels in a GridContentPanel, picking Cingular or Sprint rows
 * from the device registry. refreshViewControls then fills those labels from the target's internal
 * state tree, reading each value through viewStateTree.mergeFrom. refreshViewControls uses the
 * labels created by refreshViewContent, so the content must have been built for the same carrier
 * mode first.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MobileStatisticsView extends RciConfigView {

	/**
	 * Created once in setupLayout and emptied at the start of each refreshViewContent.
	 */
	GridContentPanel content;
	
	/**
	 * Label fields are reassigned on every content rebuild. The carrier-specific ones are assigned
	 * only when their carrier is enabled.
	 */
	JLabel regStatus_UIC;
	Box signalStrength_UIC;
	JLabel signalRssi_UIC;
	JLabel cellularID_UIC;
	JLabel location_UIC;
	JLabel serviceID_UIC;
	JLabel networkID_UIC;
	JLabel pilotBase_UIC;
	JLabel lastDropCall_UIC;
	JLabel ipAddress_UIC;
	JLabel rxData_UIC;
	JLabel txData_UIC;
	JLabel modemResets_UIC;
	JLabel inactivityTicksRx_UIC;
	JLabel inactivityTicksTx_UIC;
	JLabel modemImsi_UIC;
	JLabel modemPhoneNo_UIC;
	JLabel modemManufacturer_UIC;
	JLabel modemModelNo_UIC;
	JLabel modemSerialNo_UIC;
	JLabel modemRevision_UIC;

    public MobileStatisticsView() throws Exception {
    	super(false);
    	setIncludeStateFields(true);
    	setupLayout();
    }
    
    public String getName() {
    	return "MobileStatisticsView";
    }
    
	public Component getViewContent() {
    	return content;
    }
    
    protected void refreshViewContent() {
    	content.removeAll();
        // With no target the panel is left empty and no labels are created.
        if (getTarget() == null)
        	return;
    	content.addHeadingBar("MobileStatsConnectHeading");
        
    	// Modem Registration Status
		regStatus_UIC = content.addJLabel("MobileStatsRegStatus", null);
    	// Cingular is checked first, so if both carriers are enabled only the Cingular rows are
    	// added. If neither is enabled, no carrier rows appear.
    	if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
    		// Cingular fields
    		cellularID_UIC = content.addJLabel("MobileStatsCellID", null);
    		location_UIC = content.addJLabel("MobileStatsLocation", null);
    	} else if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
    		// Sprint fields
    		serviceID_UIC = content.addJLabel("MobileStatsServiceID", null);
    		networkID_UIC = content.addJLabel("MobileStatsNetworkID", null);
    		pilotBase_UIC = content.addJLabel("MobileStatsPilotBase", null);
    		lastDropCall_UIC = content.addJLabel("MobileStatsLastDropCall", null);
    	}

		content.addBlankLine();

		// Signal Strength Indicator
		signalRssi_UIC = new JLabel();
		// Horizontal box that refreshViewControls fills with quality bars and then the RSSI label.
		// Bottom alignment makes the bars and the text share a bottom edge.
		signalStrength_UIC = Box.createHorizontalBox();
		signalRssi_UIC.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		signalRssi_UIC.setVerticalAlignment(SwingConstants.BOTTOM);
		signalStrength_UIC.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		content.addField("MobileStatsRssi", signalStrength_UIC, null);

    	content.addHeadingBar("MobileStatsStatsHeading");

    	// Statistics
		ipAddress_UIC = content.addJLabel("MobileStatsIpAddress", null);
		rxData_UIC = content.addJLabel("MobileStatsRxData", "MobileStatsRxDataDesc");
		txData_UIC = content.addJLabel("MobileStatsTxData", "MobileStatsTxDataDesc");
		modemResets_UIC = content.addJLabel("MobileStatsModemResets", null);
		inactivityTicksRx_UIC = content.addJLabel("MobileStatsInactivity", "MobileStatsInactivityRxDesc");
		// An empty caption puts the Tx inactivity value on its own row under the Inactivity
		// heading, with its own description.
		inactivityTicksTx_UIC = content.addJLabel("", "MobileStatsInactivityTxDesc");

		// Modem Information
		content.addHeadingBar("MobileStatsInfoHeading");

		if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
			modemImsi_UIC = content.addJLabel("MobileStatsModemIMSI", null);
		} else if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
			modemPhoneNo_UIC = content.addJLabel("MobileStatsModemPhoneNo", null);
		}
    	
		modemManufacturer_UIC = content.addJLabel("MobileStatsModemManuf", null);
		modemModelNo_UIC = content.addJLabel("MobileStatsModemModelNo", null);
		modemSerialNo_UIC = content.addJLabel("MobileStatsModemSerialNo", null);
		modemRevision_UIC = content.addJLabel("MobileStatsModemRevision", null);
		
		content.addVGlue();
    }

    protected void refreshViewData() {
    }

    protected void refreshViewControls() 
    throws DeviceCommandException {
    	// Cleared before merging, so values from the previous refresh do not carry over.
    	viewStateTree.clear();
    	
    	boolean regStatus_valid = false;
		String regStatus_value = "";
		// The registration code is the "code" attribute of mobile_stats/rstat. A missing node or
		// attribute becomes "", which disables the label and falls through to "Not Available".
		KvpNode regStatusNode = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "rstat");
		if (regStatusNode != null)
			regStatus_value = regStatusNode.getAttribute("code");
		if (regStatus_value == null)
			regStatus_value = "";
		regStatus_UIC.setEnabled(regStatusNode != null);
    	if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
    		// Codes 1 (home) and 5 (roaming) count as registered. Only then are the cell
    		// identifiers read; otherwise they show "N/A".
    		regStatus_valid = regStatus_value.equals("1") || regStatus_value.equals("5");
    		if (regStatus_value.equals("0"))
    			regStatus_UIC.setText("Not Registered");
    		else if (regStatus_value.equals("1"))
    			regStatus_UIC.setText("Registered (Home Network)");
    		else if (regStatus_value.equals("2"))
    			regStatus_UIC.setText("Search for Network...");
    		else if (regStatus_value.equals("3"))
    			regStatus_UIC.setText("Not Registered (Access Denied)");
    		else if (regStatus_value.equals("4"))
    			regStatus_UIC.setText("Not Available (Reason Unknown)");
    		else if (regStatus_value.equals("5"))
    			regStatus_UIC.setText("Registered (Roaming)");
    		else
    			regStatus_UIC.setText("Not Available");
    	} else if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
    		regStatus_valid = regStatus_value.equals("1") || regStatus_value.equals("5");
    		if (regStatus_value.equals("1"))
    			regStatus_UIC.setText("Registered (Home Network)");
    		else if (regStatus_value.equals("5"))
    			regStatus_UIC.setText("Registered (Roaming)");
    		else
    			regStatus_UIC.setText("Not Available");
    	}
    	
    	if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
	    	// Cellular ID
			try {
				// When registered but the field is absent, mergeFrom returns null and the label
				// text is not set.
				if (!regStatus_valid) {
    				cellularID_UIC.setText("N/A");
				} else {
					KvpField value = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "cid");
					if (value != null) {
						String valueStr = value.getStringValue();
						// The value is parsed as decimal and shown in hex with the original, e.g.
						// "4660" gives "0x1234 (4660)". A non-numeric value throws and the catch
						// shows "N/A".
						int hexValue = Integer.parseInt(valueStr);
						cellularID_UIC.setText("0x" + Integer.toString(hexValue, 16).toUpperCase()
								+ " (" + valueStr + ")");
					}
				}
			} catch (Exception e) {
				cellularID_UIC.setText("N/A");
			}

			// Location Area Code
			try {
				if (!regStatus_valid) {
    				location_UIC.setText("N/A");
				} else {
					KvpField value = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "lac");
					if (value != null) {
						String valueStr = value.getStringValue().toUpperCase();
						int hexValue = Integer.parseInt(valueStr);
						location_UIC.setText("0x" + Integer.toString(hexValue, 16).toUpperCase()
								+ " (" + valueStr + ")");
					}
				}
			} catch (Exception e) {
				location_UIC.setText("N/A");
			}
    	}

    	if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
	    	// Service ID
			try {
				if (!regStatus_valid) {
    				serviceID_UIC.setText("N/A");
				} else {
					KvpField value = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "sid");
					if (value != null) {
						String valueStr = value.getStringValue();
						int hexValue = Integer.parseInt(valueStr);
						serviceID_UIC.setText("0x" + Integer.toString(hexValue, 16).toUpperCase()
								+ " (" + valueStr + ")");
					}
				}
			} catch (Exception e) {
				serviceID_UIC.setText("N/A");
			}

			// Network ID
			try {
				if (!regStatus_valid) {
    				networkID_UIC.setText("N/A");
				} else {
					KvpField value = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "nid");
					if (value != null) {
						String valueStr = value.getStringValue().toUpperCase();
						int hexValue = Integer.parseInt(valueStr);
						networkID_UIC.setText("0x" + Integer.toString(hexValue, 16).toUpperCase()
								+ " (" + valueStr + ")");
					}
				}
			} catch (Exception e) {
				networkID_UIC.setText("N/A");
			}

			// Pilot Base
			try {
				if (!regStatus_valid) {
					pilotBase_UIC.setText("N/A");
				} else {
					KvpField value = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "pilotbase");
					if (value != null) {
						String valueStr = value.getStringValue().toUpperCase();
						int hexValue = Integer.parseInt(valueStr);
						pilotBase_UIC.setText("0x" + Integer.toString(hexValue, 16).toUpperCase()
								+ " (" + valueStr + ")");
					}
				}
			} catch (Exception e) {
				pilotBase_UIC.setText("N/A");
			}

			// Last Drop Call
			try {
				// The drop reason is shown as plain text, whatever the registration status.
				KvpField value = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "dropreason");
				if (value != null)
					lastDropCall_UIC.setText(value.getStringValue());
			} catch (Exception e) {
				lastDropCall_UIC.setText("N/A");
			}	
    	}

		// Signal Strength
		signalStrength_UIC.removeAll();
		// The "max" attribute of mobile_stats/quality sets the number of bars. A missing or
		// non-numeric attribute gives -1.
		KvpNode quality = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "quality");
		int maxQuality = -1;
		String maxQualStr = null;
		if (quality != null)
			maxQualStr = quality.getAttribute("max");
		if (maxQualStr == null) {
			maxQuality = -1;
		} else {
			try {
				maxQuality = Integer.parseInt(maxQualStr);
			} catch (Exception e) {
				maxQuality = -1;
			}
		}

		int qualValInt = -1;
		try {
			// A null quality node throws here and the catch sets -1, so no bar is marked.
			qualValInt = Integer.parseInt(quality.getStringValue());
		} catch (Exception ex) {
			qualValInt = -1;
		}

		// One icon per bar, with the first qualValInt flagged true. E.g. max 5 and value 3 give
		// five icons whose second argument runs from 10 to 50, the first three flagged true. With
		// max 0 or below, neither bars nor spacer are added.
		if (maxQuality > 0) {
			for (int i = 0; i < maxQuality; i++) {
				JLabel icon = new JLabel(new MobileBarIcon(10, 10 * (i + 1), i < qualValInt));
				icon.setAlignmentY(Component.BOTTOM_ALIGNMENT);
				icon.setVerticalAlignment(SwingConstants.BOTTOM);
				signalStrength_UIC.add(icon);
			}
			signalStrength_UIC.add(Box.createHorizontalStrut(10));
		}
		signalStrength_UIC.add(signalRssi_UIC);
        signalStrength_UIC.add(Box.createHorizontalGlue());
		KvpField rssi = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "rssi");
		signalRssi_UIC.setEnabled(rssi != null);
		if (rssi != null) {
			int rssiInt = 0;
			try {
				rssiInt = Integer.parseInt(rssi.getStringValue());
			} catch (Exception ex) {
				rssiInt = 0;
			}
			
			String rangeStr = null;
			// Bands: -101 or lower is Not Acceptable, -100 to -91 Weak, -90 to -81 Moderate, -80
			// to -75 Good, -74 to -1 Excellent. An unparsable value becomes 0 and shows "Not
			// Available (0 dBm)". E.g. -85 gives "Moderate (-85 dBm)".
			if (rssiInt <= -101)
				rangeStr = "Not Acceptable";
			else if (rssiInt >= -100 && rssiInt <= -91)
				rangeStr = "Weak";
			else if (rssiInt >= -90 && rssiInt <= -81)
				rangeStr = "Moderate";
			else if (rssiInt >= -80 && rssiInt <= -75)
				rangeStr = "Good";
			else if (rssiInt >= -74 && rssiInt <= -1)
				rangeStr = "Excellent";
			else
				rangeStr = "Not Available";
			
			signalRssi_UIC.setText(rangeStr + " (" + rssiInt + " dBm)");
		}

		// Selects which ppp_stats section instance feeds the statistics. It defaults to 2, and an
		// unparsable stats_index is logged to standard output while 2 is kept.
		int statsIdx = 2;
		KvpField statsIdxValue = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "stats_index");
		if (statsIdxValue != null) {
			try {
				statsIdx = Integer.parseInt(statsIdxValue.getStringValue());
			} catch (Exception ex) {
				System.out.println("Exception parsing mobile_stats.stats_index ("
						+ statsIdxValue.getStringValue() + "), defaulting to index " + statsIdx);
			}
		}
		refreshViewField(ipAddress_UIC, "ppp_stats", statsIdx, "ip_address");
		refreshViewField(rxData_UIC, "ppp_stats", statsIdx, "rx_data");
		refreshViewField(txData_UIC, "ppp_stats", statsIdx, "tx_data");
		refreshViewField(modemResets_UIC, "ppp_stats", statsIdx, "modem_resets");
		refreshViewField(inactivityTicksRx_UIC, "ppp_stats", statsIdx, "idle_timer_rx");
		refreshViewField(inactivityTicksTx_UIC, "ppp_stats", statsIdx, "idle_timer_tx");

    	if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
    		refreshViewField(modemImsi_UIC, "mobile_stats", "imsi");
    	} else if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
    		refreshViewField(modemPhoneNo_UIC, "mobile_stats", "phnum");
    	}

    	refreshViewField(modemManufacturer_UIC, "mobile_stats", "manuf");
    	refreshViewField(modemModelNo_UIC, "mobile_stats", "model");
    	refreshViewField(modemSerialNo_UIC, "mobile_stats", "sn");
    	refreshViewField(modemRevision_UIC, "mobile_stats", "rev");
    }
    
	/**
	 * Reads from the first instance of the section.
	 */
	protected void refreshViewField(JLabel component, String section, String element) 
	throws DeviceCommandException {
		refreshViewField(component, section, 1, element);
	}

    protected void refreshViewField(JLabel component, String section, int sectionIndex, String element) 
    throws DeviceCommandException {
		// A missing element disables the label and leaves its text unchanged. When several targets
		// are selected, an empty value is shown as "varies".
		KvpField value = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), section, sectionIndex, element, 1);
		component.setEnabled(value != null);
		if (value != null) {
			if (isMultipleTarget() && value.getStringValue().length() == 0)
				component.setText("varies");
			else
				component.setText(value.getStringValue());
		}
    }

    private void setupLayout() {
    	content = new GridContentPanel(getName(), 1);
    }

}
