/*
 * Shows the target device's network counters as read-only labels, grouped under IP, TCP, UDP and
 * ICMP headings. refreshViewContent builds one label per element name in a two-column grid.
 * refreshViewControls clears the view state tree, pulls each element of the "net_stats" section
 * from the target's internal state tree and writes its value into the matching label. The label
 * arrays are created only in refreshViewContent, so it must run before refreshViewControls.
 * refreshViewData does nothing, because the view reads only state fields.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * <p>Main Configuration View for displaying the Network status.
 */
public class NetworkStatisticsView extends RciConfigView {

	/**
	 * Column count shared by the grid panel and the layout loops; each label goes in column index
	 * % NUM_FIELD_COLUMNS.
	 */
	static final int NUM_FIELD_COLUMNS = 2;

	/**
	 * Element names in the "net_stats" state section; appending "Lbl" gives each label's resource
	 * key.
	 */
	private String[] ipFields = {
			 "ipinreceives", 
			 "ipforwdatagrams", 
			 "ipforwarding", 
			 "ipoutnoroutes", 
			 "iproutingdiscards", 
			 "ipdefaultttl"};

	private String[] tcpFields = {
			"tcpinsegs", 
			"tcpoutsegs", 
			"tcpactiveopens", 
			"tcppassiveopens", 
			"tcpinerrs", 
			"tcpattemptfails", 
			"tcpretranssegs", 
			"tcpestabresets"};

	private String[] udpFields = {
			"udpindatagrams", 
			"udpoutdatagrams", 
			"udpinerrors", 
			"udpnoports"};

	private String[] icmpFields = {
			"icmpinmsgs", 
			"icmpinerrors", 
			"icmpindestunreachs"};

	private GridContentPanel content;

	private JLabel[] ipLabels;
	private JLabel[] tcpLabels;
	private JLabel[] udpLabels;
	private JLabel[] icmpLabels;
	
	/**
	 * Creates a new instance.
	 * @throws Exception 
	 */
	public NetworkStatisticsView() throws Exception {
		super(false);
		setIncludeStateFields(true);
		setupLayout();
	}

	public String getName() {
		return "NetworkStatisticsView";
	}

	public Component getViewContent() {
		return content;
	}

	/*
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewContent()
	 */
	protected void refreshViewContent() {
		int x = 0;
		int y = 0;

		content.removeAll();

		if (getTarget() == null) return;
		
		y = 0;
		x = 0;
		content.addHeadingBar("ipStatisticsHeading");
		ipLabels = new JLabel[ipFields.length];
		for (y = 0; y < ipFields.length; y++) {
			// With two columns, indexes 0, 2 and 4 land in column 0 and indexes 1, 3 and 5 in
			// column 1, where the last argument becomes true.
			x = y % NUM_FIELD_COLUMNS;
		    ipLabels[y] = content.addJLabel(ipFields[y] + "Lbl",null, 0, x, (x == NUM_FIELD_COLUMNS-1));
		}
		
		y = 0;
		x = 0;
		content.addHeadingBar("tcpStatisticsHeading");
		tcpLabels = new JLabel[tcpFields.length];
		for (y = 0; y < tcpFields.length; y++) {
			x = y % NUM_FIELD_COLUMNS;
			tcpLabels[y] = content.addJLabel(tcpFields[y] + "Lbl",null, 0, x, (x == NUM_FIELD_COLUMNS-1));
		}
		
		y = 0;
		x = 0;
		content.addHeadingBar("udpStatisticsHeading");
		udpLabels = new JLabel[udpFields.length];
		for (y = 0; y < udpFields.length; y++) {
			x = y % NUM_FIELD_COLUMNS;
		    udpLabels[y] = content.addJLabel(udpFields[y] + "Lbl",null, 0, x, (x == NUM_FIELD_COLUMNS-1));
		}
		
		y = 0;
		x = 0;
		content.addHeadingBar("icmpStatisticsHeading");
		icmpLabels = new JLabel[icmpFields.length];
		for (y = 0; y < icmpFields.length; y++) {
			x = y % NUM_FIELD_COLUMNS;
			icmpLabels[y] = content.addJLabel(icmpFields[y] + "Lbl",null, 0, x, (x == NUM_FIELD_COLUMNS-1));
		}
		
		content.addVGlue();
	}
	
	protected void refreshViewData() {
		// There is no settings fields to load up.
	}
	
	/*
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewControls()
	 */
	protected void refreshViewControls() throws DeviceCommandException {
		int x = 0;

		// Cleared first so each refresh merges a fresh copy of every counter into an empty state
		// tree.
		viewStateTree.clear();
		
		for (x = 0; x < ipFields.length; x++) {
			refreshViewField(ipLabels[x], "net_stats", ipFields[x]);
		}
		for (x = 0; x < tcpFields.length; x++) {
			refreshViewField(tcpLabels[x], "net_stats", tcpFields[x]);
		}
		for (x = 0; x < udpFields.length; x++) {
			refreshViewField(udpLabels[x], "net_stats", udpFields[x]);
		}
		for (x = 0; x < icmpFields.length; x++) {
			refreshViewField(icmpLabels[x], "net_stats", icmpFields[x]);
		}
	}

	/**
	 * A missing element disables the label and leaves its earlier text in place; with several
	 * targets, an empty value is shown as "varies".
	 */
	protected void refreshViewField(JLabel pvControl, String section, String element)  throws DeviceCommandException {
		KvpField lvField = null;
		
		lvField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), section, element);
		pvControl.setEnabled(lvField != null);
		
		if (lvField != null) {
		    if ((lvField != null) && (isMultipleTarget()) && (lvField.getStringValue().length() == 0)) {
		    	pvControl.setText("varies");
		    } else {
		    	pvControl.setText(lvField.getStringValue());
		    }
		}
	}
	
	private void setupLayout() {
		content = new GridContentPanel(getName(), NUM_FIELD_COLUMNS);
	}
}
