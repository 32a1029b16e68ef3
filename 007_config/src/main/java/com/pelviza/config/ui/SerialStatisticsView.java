package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * 
 * <p>
 * The <CODE>SerialStatisticsView</CODE> is a view contained within the 
 * Digi Device Configurator that provides viewing capability of the 
 * serial port statistics. 
 * </p>
 */
public class SerialStatisticsView extends ConfigViewImpl
{
	// used to contain all the KVP settings of this view
	KvpCluster viewStateCluster;

	// listener used to watch for changes to the state data
	KvpGroupChangeListener stateChangeListener;

	// the panel used to contain and layout the GUI components of this view
	GridContentPanel content;
	GridContentPanel signalsContent;
	GridContentPanel countersContent;
	
	KvpField overrunErrKvpField;
	KvpField overflowErrKvpField;
	KvpField frameErrKvpField;
	KvpField parityErrKvpField;
	
	KvpField rxKvpField;
	KvpField txKvpField;
	
	KvpField dtrKvpField;
	KvpField rtsKvpField;
	KvpField ctsKvpField;
	KvpField dsrKvpField;
	KvpField dcdKvpField;
	KvpField rtsToggleKvpField;
	
	JLabel overrunErr_UIC;
	JLabel overflowErr_UIC;
	JLabel frameErr_UIC;
	JLabel parityErr_UIC;
	
	JLabel rx_UIC;
	JLabel tx_UIC;

	// signals labels
	JLabel dtr_UIC;
	JLabel rts_UIC;
	JLabel cts_UIC;
	JLabel dsr_UIC;
	JLabel dcd_UIC;
	JLabel rtsToggle_UIC;
	
	public SerialStatisticsView() throws Exception
	{
		super(false);
		setIncludeStateFields(true);
		setIncludeSettingsFields(false);
		
		// construct the Cluster in which this view collects its KVP fields
		viewStateCluster = new KvpCluster();

		// construct a listener used to monitor for changes to the State clusters
		// of the Device
		stateChangeListener = new KvpGroupChangeListener()
		{
			// Fires for any change in the device's state clusters; the KVP fields are re-merged
			// before the labels are redrawn, so the labels read the new field objects rather than
			// ones left over from the cleared cluster.
			public void kvpGroupChange(KvpGroupChangeEvent e)
			{	
				// a change has occurred in one of the group which this view is 
				// monitoring so we must refresh the view
				refreshViewKvpGroup();
				refreshViewControls();
			}
		};
		
		// create the panel where the whole view content will be
		content = new GridContentPanel(5);
		content.addHeadingBar("SerialSignalsHeading");
		
		// create subpanel for signals statistics
		signalsContent = new GridContentPanel(5);
		dtr_UIC = signalsContent.addJLabel("DTR", null, 25, 0, false);
		rts_UIC = signalsContent.addJLabel("RTS", null, 25, 1, false);
		cts_UIC = signalsContent.addJLabel("CTS", null, 25, 2, false);
		dsr_UIC = signalsContent.addJLabel("DSR", null, 25, 3, false);
		// The last signal label passes true, which appears to end the row started by the preceding
		// labels at columns 0 to 3.
		dcd_UIC = signalsContent.addJLabel("DCD", null, 25, 4, true);
		// RTS toggle uses the short form of addJLabel, with no column or row-end argument, so it
		// is placed after the five signal labels.
		rtsToggle_UIC = signalsContent.addJLabel("RtsToggle", null, 25);
		
		content.addSubPanel(signalsContent);
		content.addHeadingBar("SerialStatisticsHeading");
		
		// Two columns here, so the six counters sit in pairs, with column 0 then column 1 ending
		// each row.
		countersContent = new GridContentPanel(2);
		tx_UIC = countersContent.addJLabel("TX", null, 100, 0, false);
		rx_UIC = countersContent.addJLabel("RX", null, 100, 1, true);
		overrunErr_UIC = countersContent.addJLabel("OverrunErr", null, 100, 0, false);
		overflowErr_UIC = countersContent.addJLabel("OverflowErr", null, 100, 1, true);
		frameErr_UIC = countersContent.addJLabel("FrameErr", null, 100, 0, false);
		parityErr_UIC = countersContent.addJLabel("ParityErr", null, 100, 1, true);
		
		content.addSubPanel(countersContent);
		content.addVGlue();	
	}
	
	public String getName()
	{
		return "SerialStatisticsView";
	}
	
	public Component getViewContent()
	{
		return content;
	}

	public void setDevice(Device device)
	{
		super.setDevice(device);
		// The cluster must be rebuilt before the controls are refreshed, because
		// refreshViewControls reads the fields that this step assigns.
		refreshViewKvpGroup();
		refreshViewControls();
	}

	/**
	 * Clears and re-merges every field from the device's current internal state cluster; any field
	 * the device lacks is left null and its label is later disabled.
	 */
	private void refreshViewKvpGroup()
	{
		// refresh our list of KvpFields we will be using in this view
		viewStateCluster.clear();
		
		// setup the fields related to the serial statistics
		overrunErrKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), 
				"serial_stats", "overrun_err");
		overflowErrKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), 
				"serial_stats", "overflow_err");
		frameErrKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), 
				"serial_stats", "frame_err");
		parityErrKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), 
				"serial_stats", "parity_err");
		rxKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), 
				"serial_stats", "rx");
		txKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), 
				"serial_stats", "tx");
		
		dtrKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "serial_stats", "dtr");
		rtsKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "serial_stats", "rts");
		ctsKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "serial_stats", "cts");
		dsrKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "serial_stats", "dsr");
		dcdKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "serial_stats", "dcd");
		rtsToggleKvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "serial_stats", "rts_toggle");	
	}

	private void refreshViewControls()
	{		
		// refresh the controls which show the serial statistics
		refreshUIFromField(overrunErr_UIC, overrunErrKvpField);
		refreshUIFromField(overflowErr_UIC, overflowErrKvpField);
		refreshUIFromField(frameErr_UIC, frameErrKvpField);
		refreshUIFromField(parityErr_UIC, parityErrKvpField);
		
		refreshUIFromField(rx_UIC, rxKvpField);
		refreshUIFromField(tx_UIC, txKvpField);
		
		refreshUIFromField(dtr_UIC, dtrKvpField);
		refreshUIFromField(rts_UIC, rtsKvpField);
		refreshUIFromField(cts_UIC, ctsKvpField);
		refreshUIFromField(dsr_UIC, dsrKvpField);
		refreshUIFromField(dcd_UIC, dcdKvpField);
		refreshUIFromField(rtsToggle_UIC, rtsToggleKvpField);
	}

	/**
	 * A null field disables the label and keeps its old text, so a missing value is shown as
	 * greyed out rather than blank.
	 */
	private void refreshUIFromField(JLabel uiControl, KvpField kvpField)
	{
		uiControl.setEnabled(kvpField != null);
		if (kvpField != null)
			uiControl.setText(kvpField.getStringValue());		
	}
	
	/**
	 * The listener is added before the refresh, so state changes that arrive as a result of the
	 * refresh reach this view and update the labels.
	 */
	public void activate()
	{
		SystemLog.debug("Activating " + getName());
		
		// register listeners so we can hear when the data we are concerned with
		// gets changed
		device.addStateChangeListener(stateChangeListener);

		// since we are a view which wraps state data which can only be retrieved
		// from device, we do a refresh from device action by default
		doRefreshAction();
	}
	
	public void deactivate()
	{
		// we no longer care when the data we are looking at changes
		device.removeStateChangeListener(stateChangeListener);
	}
	
		
	/**
	 * Every control is a label, so the user cannot edit anything here and there is never anything
	 * to report or commit.
	 */
	public boolean isChanged()
	{
		// this view is read only so it never has changes
		return false;
	}
	
	public void getChanges(KvpCluster destGroup, KvpCluster attributeGroup)
	{
		return;
	}
	
	public void commitChanges()
	{
		// this view never makes any changes to the data
	}
	
	public void cancelChanges()
	{
		// this view never makes any changes to the data
	}
}
