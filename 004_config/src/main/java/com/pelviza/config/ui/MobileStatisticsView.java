/*
 * Shows read-only mobile modem status in a one-column grid panel: registration, cell or network
 * identifiers, signal quality bars with an RSSI rating, PPP traffic counters and modem identity.
 * refreshViewContent rebuilds the label rows and picks which ones to add from the device
 * registry's Cingular and Sprint flags. refreshViewControls then fills those rows by merging nodes
 * from the target's internal state tree into viewStateTree. The labels are only assigned in
 * refreshViewContent, so it must run for the current target before refreshViewControls writes to
 * them, and both must see the same registry flags. refreshViewData does nothing, so every value
 * comes from the state tree.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * <p>Implements the Mobile Statistics configuration view UI for the configuration tree.</p><br>
 * Provides a GUI for:
 * <br>&nbsp;&nbsp;Mobile "Statistics"
 */
public class MobileStatisticsView extends RciConfigView
{
	////// Layout Containers //////
	GridContentPanel content;

	////// Message View Data Fields //////
	JLabel regStatus_UIC;
	/**
	 * Horizontal box that refreshViewControls empties and refills on every call with the quality
	 * bars, a spacer, signalRssi_UIC and glue.
	 */
	Box signalStrength_UIC;
	/**
	 * Text part of the signal row, holding the RSSI rating and value; it sits inside
	 * signalStrength_UIC rather than directly in the grid.
	 */
	JLabel signalRssi_UIC;
	/**
	 * Assigned only when the registry reports Cingular mobile, together with location_UIC;
	 * otherwise it stays null.
	 */
	JLabel cellularID_UIC;
	JLabel location_UIC;
	/**
	 * Assigned only when the registry reports Sprint mobile, together with the network ID, pilot
	 * base and last drop call labels.
	 */
	JLabel serviceID_UIC;
	JLabel networkID_UIC;
	JLabel pilotBase_UIC;
	JLabel lastDropCall_UIC;

	// -------------------- Statistics data fields (dynamic) -------------------------------------

	JLabel ipAddress_UIC;
	JLabel rxData_UIC;
	JLabel txData_UIC;
	JLabel modemResets_UIC;
	JLabel inactivityTicksRx_UIC;
	JLabel inactivityTicksTx_UIC;

	// -------------------- Modem Information data fields (static) ------------------------------

	JLabel modemImsi_UIC;
	/**
	 * Created only for Sprint when Cingular is not enabled; Cingular shows the IMSI row instead.
	 */
	JLabel modemPhoneNo_UIC;
	JLabel modemManufacturer_UIC;
	JLabel modemModelNo_UIC;
	JLabel modemSerialNo_UIC;
	JLabel modemRevision_UIC;


	/**
	 * <p>Constructor for {@link MobileStatisticsView} class.</p>
	 * @throws Exception
	 */
	public MobileStatisticsView() throws Exception
	{
		super(false);
		setIncludeStateFields(true);
		// The content panel is created here, so getViewContent returns a non-null panel right
		// after construction, before any refresh.
		setupLayout();
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#getName()
	 */
	public String getName()
	{
		return "MobileStatisticsView";
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#getViewContent()
	 */
	public Component getViewContent() {
		return content;
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewContent()
	 */
	@Override
	protected void refreshViewContent()
	{
		// Remove all the widgets from the content panel.
		content.removeAll();

		// If the view doesn't have a target, leave the content panel empty.
		if(this.getTarget() == null)
			return;

		// current modem connection status and signal strength
		content.addHeadingBar("MobileStatsConnectHeading");
		// The registration row is always added, while the carrier rows below depend on the
		// registry flags; if both flags are set, both groups appear.
		regStatus_UIC  = content.addJLabel("MobileStatsRegStatus", null);
		if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
			cellularID_UIC = content.addJLabel("MobileStatsCellID", null);
			location_UIC   = content.addJLabel("MobileStatsLocation", null);
		}
		if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
			serviceID_UIC    = content.addJLabel("MobileStatsServiceID", null);
			networkID_UIC    = content.addJLabel("MobileStatsNetworkID", null);
			pilotBase_UIC    = content.addJLabel("MobileStatsPilotBase", null);
			lastDropCall_UIC = content.addJLabel("MobileStatsLastDropCall", null);
		}
		content.addBlankLine();
		// New label and box on every content refresh; both are bottom-aligned so the RSSI text
		// lines up with the bottoms of the bars placed beside it.
		signalRssi_UIC     = new JLabel();
		signalStrength_UIC = Box.createHorizontalBox();
		signalRssi_UIC.setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
		signalRssi_UIC.setVerticalAlignment(JLabel.BOTTOM);
		signalStrength_UIC.setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
		// Only the box goes into the grid here; its contents are added later by
		// refreshViewControls.
		content.addField("MobileStatsRssi", signalStrength_UIC, null);

		// mobile statistics
		content.addHeadingBar("MobileStatsStatsHeading");
		ipAddress_UIC        = content.addJLabel("MobileStatsIpAddress", null);
		rxData_UIC           = content.addJLabel("MobileStatsRxData", "MobileStatsRxDataDesc");
		txData_UIC           = content.addJLabel("MobileStatsTxData", "MobileStatsTxDataDesc");
		modemResets_UIC      = content.addJLabel("MobileStatsModemResets", null);
		inactivityTicksRx_UIC = content.addJLabel("MobileStatsInactivity", "MobileStatsInactivityRxDesc");
		inactivityTicksTx_UIC = content.addJLabel("", "MobileStatsInactivityTxDesc");

		// RCI static data
		content.addHeadingBar("MobileStatsInfoHeading");
		// IMSI for Cingular, phone number for Sprint; Cingular wins if both flags are set, and
		// neither row appears if neither flag is set.
		if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
			modemImsi_UIC    = content.addJLabel("MobileStatsModemIMSI", null);
		} else if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
			modemPhoneNo_UIC = content.addJLabel("MobileStatsModemPhoneNo", null);
		}
		modemManufacturer_UIC  = content.addJLabel("MobileStatsModemManuf", null);
		modemModelNo_UIC       = content.addJLabel("MobileStatsModemModelNo", null);
		modemSerialNo_UIC      = content.addJLabel("MobileStatsModemSerialNo", null);
		modemRevision_UIC      = content.addJLabel("MobileStatsModemRevision", null);

		// Add vertical glue at the end of content
		content.addVGlue();
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewData()
	 */
	@Override
	protected void refreshViewData() {
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewControls()
	 */
	@Override
	protected void refreshViewControls() throws DeviceCommandException {

		// RCI -------------------------------------------------

		// Clear the view state tree.
		viewStateTree.clear();

		// RCI registration status (wait until we know what we're registered to before
		// updating other fields)
		String code = "";
		// Only codes 1 and 5 count as registered; when false, the identifier rows below show N/A
		// instead of reading the tree.
		boolean registered = false;
		// A missing rstat node leaves code empty, which disables the label and falls through to
		// the Not Available text.
		KvpNode rstatNode = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "rstat");
		if (rstatNode != null) {
			code = rstatNode.getAttribute("code");
		}
		// getAttribute may give null; normalizing it to an empty string keeps the equals calls
		// below from throwing.
		if (code == null) code = "";
		regStatus_UIC.setEnabled(rstatNode != null);
		// For example, code "3" shows Not Registered (Access Denied) and leaves registered false.
		if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
			registered = (code.equals("1") || code.equals("5"));
			if (code.equals("0")) {
				regStatus_UIC.setText("Not Registered");
			} else if (code.equals("1")) {
				regStatus_UIC.setText("Registered (Home Network)");
			} else if (code.equals("2")) {
				regStatus_UIC.setText("Search for Network...");
			} else if (code.equals("3")) {
				regStatus_UIC.setText("Not Registered (Access Denied)");
			} else if (code.equals("4")) {
				regStatus_UIC.setText("Not Available (Reason Unknown)");
			} else if (code.equals("5")) {
				regStatus_UIC.setText("Registered (Roaming)");
			} else {
				regStatus_UIC.setText("Not Available");
			}
		} else if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
			// Sprint names only codes 1 and 5; any other code, including 0, shows Not Available.
			registered = (code.equals("1") || code.equals("5"));
			if (code.equals("1")) {
				regStatus_UIC.setText("Registered (Home Network)");
			} else if (code.equals("5")) {
				regStatus_UIC.setText("Registered (Roaming)");
			} else {
				regStatus_UIC.setText("Not Available");
			}
		}

		// RCI cellId and location
		if (getTarget().getDeviceRegistry().isMobileCingularEnabled()) {
			try {
				if (!registered) {
					cellularID_UIC.setText("N/A");
				} else {
					// Read only when registered; the decimal text is shown with its hexadecimal
					// form, so "1234" becomes 0x4D2 (1234).
					KvpField cellIdField =
						viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "cid");
					// When the field is absent, the label keeps whatever text it already had.
					if (cellIdField != null) {
						String str   = cellIdField.getStringValue();
						int num      = Integer.parseInt(str);
						String hex   = Integer.toString(num, 16).toUpperCase();
						cellularID_UIC.setText("0x"+hex+" ("+str+")");
					}
				}
			} catch (Exception e) {
				// Any failure while reading or parsing, such as non-numeric text, replaces the
				// label with N/A.
				cellularID_UIC.setText("N/A");
			}
			try {
				if (!registered) {
					location_UIC.setText("N/A");
				} else {
					KvpField lacField =
						viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "lac");
					if (lacField != null) {
						String str    = lacField.getStringValue().toUpperCase();
						int num       = Integer.parseInt(str);
						String hex    = Integer.toString(num, 16).toUpperCase();
						location_UIC.setText("0x"+hex+" ("+str+")");
					}
				}
			} catch (Exception e) {
				location_UIC.setText("N/A");
			}
		}

		// RCI sid, nid, pilot base, and last drop call
		if (getTarget().getDeviceRegistry().isMobileSprintEnabled()) {
			try {
				if (!registered) {
					serviceID_UIC.setText("N/A");
				} else {
					KvpField sidField =
						viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "sid");
					if (sidField != null) {
						String str = sidField.getStringValue();
						int num    = Integer.parseInt(str);
						String hex = Integer.toString(num, 16).toUpperCase();
						serviceID_UIC.setText("0x"+hex+" ("+str+")");
					}
				}
			} catch (Exception e) {
				if (serviceID_UIC != null) {
					serviceID_UIC.setText("N/A");
				}
			}
			try {
				if (networkID_UIC != null) {
					if (!registered) {
						networkID_UIC.setText("N/A");
					} else {
						KvpField nidField =
							viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "nid");
						if (nidField != null) {
							String str = nidField.getStringValue().toUpperCase();
							int num    = Integer.parseInt(str);
							String hex = Integer.toString(num, 16).toUpperCase();
							networkID_UIC.setText("0x"+hex+" ("+str+")");
						}
					}
				}
			} catch (Exception e) {
				networkID_UIC.setText("N/A");
			}
			try {
				if (!registered) {
					pilotBase_UIC.setText("N/A");
				} else {
					KvpField pilotBaseField =
						viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "pilotbase");
					if (pilotBaseField != null) {
						String str = pilotBaseField.getStringValue().toUpperCase();
						int num    = Integer.parseInt(str);
						String hex = Integer.toString(num, 16).toUpperCase();
						pilotBase_UIC.setText("0x"+hex+" ("+str+")");
					}
				}
			} catch (Exception e) {
				pilotBase_UIC.setText("N/A");
			}
			// The drop reason is read whether or not the modem is registered, and it is shown as
			// raw text.
			try {
				KvpField dropreasonField =
					viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "dropreason");
				if (dropreasonField != null) {
					lastDropCall_UIC.setText(dropreasonField.getStringValue());
				}
			} catch (Exception e) {
				lastDropCall_UIC.setText("N/A");
			}
		}

		// RCI RSSI strength and max quality
		signalStrength_UIC.removeAll();
		KvpNode qualityNode =
			viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "quality");
		// -1 means unknown; bars are drawn only when the max attribute parses to a positive
		// number.
		int maxQuality = -1;
		String maxQualityStr = null;
		if (qualityNode != null) {
			maxQualityStr = qualityNode.getAttribute("max");
		}
		if (maxQualityStr == null) {
			maxQuality = -1;
		} else {
			try {
				maxQuality = Integer.parseInt(maxQualityStr);
			} catch (Exception ex) {
			}
		}
		int quality = -1;
		// If qualityNode is null or its value is not numeric, the exception is swallowed and
		// quality stays -1, so every bar is drawn unmarked.
		try {
			quality = Integer.parseInt(qualityNode.getStringValue());
		} catch (Exception ex1) {
		}
		if (maxQuality > 0) {
			// draw quality bars
			for (int i = 0; i < maxQuality; i++) {
				// Example: max 5 and quality 3 give five bars whose second argument runs 10, 20,
				// 30, 40, 50, with the first three passed true.
				JLabel bar = new JLabel(new MobileBarIcon(10, 10*(i+1), (i < quality)));
				bar.setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
				bar.setVerticalAlignment(JLabel.BOTTOM);
				signalStrength_UIC.add(bar);
			}
			// A 10-pixel strut separates the bars from the RSSI text.
			signalStrength_UIC.add(Box.createHorizontalStrut(10));
		}
		signalStrength_UIC.add(signalRssi_UIC);
		signalStrength_UIC.add(Box.createHorizontalGlue());

		KvpField rssiField =
			viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "rssi");
		signalRssi_UIC.setEnabled(rssiField != null);
		if (rssiField != null) {
			// A non-numeric value leaves rssi at 0, which matches no band and reads Not Available.
			int rssi = 0;
			try {
				rssi = Integer.parseInt(rssiField.getStringValue());
			} catch (Exception e) {
			}
			String rssiNa = null;
			// For example, -85 falls in -90 to -81 and shows Moderate (-85 dBm); 0 or any positive
			// value ends in Not Available.
			if (rssi <= -101) {
				rssiNa = "Not Acceptable";
			} else if (rssi >= -100 && rssi <= -91) {
				rssiNa = "Weak";
			} else if (rssi >= -90  && rssi <= -81) {
				rssiNa = "Moderate";
			} else if (rssi >= -80  && rssi <= -75) {
				rssiNa = "Good";
			} else if (rssi >= -74  && rssi <= -1) {
				rssiNa = "Excellent";
			} else {
				rssiNa = "Not Available";
			}
			signalRssi_UIC.setText(rssiNa+" ("+rssi+" dBm)");
		}


		// PPP Stats -------------------------------------------

		int index = 2;
		KvpField indexField =
			viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats","stats_index");
		if (indexField != null) {
			try {
				index = Integer.parseInt(indexField.getStringValue());
			} catch (Exception e) {
				System.out.println("Exception parsing mobile_stats.stats_index (" +
				                    indexField.getStringValue()+"), defaulting to index "+index);
			}
		}

		// The PPP rows all read the same ppp_stats instance chosen above.
		refreshViewField(ipAddress_UIC, "ppp_stats", index, "ip_address");
		refreshViewField(rxData_UIC, "ppp_stats", index, "rx_data");
		refreshViewField(txData_UIC, "ppp_stats", index, "tx_data");
		refreshViewField(modemResets_UIC, "ppp_stats", index, "modem_resets");
		refreshViewField(inactivityTicksRx_UIC, "ppp_stats", index, "idle_timer_rx");
		refreshViewField(inactivityTicksTx_UIC, "ppp_stats", index, "idle_timer_tx");
		// Mirrors the row choice in refreshViewContent, so only the label that was created is
		// written.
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
	 * Shortcut that always reads instance 1 of the group.
	 */
	protected void refreshViewField(JLabel field, String group, String name) throws DeviceCommandException
	{
		refreshViewField(field, group, 1, name);
	}

	protected void refreshViewField(JLabel field, String group, int instance, String name) throws DeviceCommandException
	{
		// A missing node disables the label and leaves its text unchanged.
		KvpField node =	viewStateTree.mergeFrom(getTarget().getInternalStateTree(), group, instance, name, 1);
		field.setEnabled(node != null);
		if(node != null) {
			// When several targets are selected, an empty merged value is shown as varies instead
			// of blank.
			if(isMultipleTarget() && node.getStringValue().length() == 0) field.setText("varies");
			else field.setText(node.getStringValue());
		}
	}

	/**
	 * <p>Sets up the layout for the <code>MobileStatisticsView</code> ui component.</p>
	 */
	private void setupLayout()
	{
		// Create the content panel with a grid layout manager.
		content = new GridContentPanel(this.getName(), 1);
	}

}
