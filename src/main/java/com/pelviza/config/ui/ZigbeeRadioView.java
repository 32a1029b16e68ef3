/*
 * Builds and refreshes an editable form of radio settings for one Zigbee node, with fields grouped
 * under basic, advanced and, when present, serial headings. Each text field, combo box or check
 * box is registered with kvpMgr under a path below "radio" in viewSettingTree, together with a
 * change listener and, for most text fields, a validator. refreshView clears the panel, the tree
 * and the manager, copies the node's "radio" settings into viewSettingTree, builds the controls in
 * updateView, and then has kvpMgr load values into them. validateChanges collects errors from the
 * validators that updateView attached.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;

import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Concrete implementation of <code>ZigbeeConfigView</code>
 */
public class ZigbeeRadioView extends ZigbeeConfigView
{
	/**
	 * The three *_LEN constants are passed as length arguments to the text documents. Six of the
	 * other MAX_* values act both as the IntegerDocument argument and as the upper bound of a
	 * 0-based range validator. MAX_JOIN_TIME and MAX_CCA_THRESHOLD feed only the document, because
	 * their validators check their own bounds.
	 */
	private static final int MAX_PAN_ID_LEN = 6;
	private static final int MAX_NODE_ID_LEN = 20;
	private static final int MAX_SCAN_CHANNEL_LEN = 6;
	private static final int MAX_DISCOVER_TIMEOUT = 0xFC;
	private static final int MAX_SCAN_DURATION = 7;
	private static final int MAX_DELAY_SLOTS = 3;
	private static final int MAX_BROADCAST_HOPS = 7;
	private static final int MAX_JOIN_TIME = 0xFF;
	private static final int MAX_CCA_THRESHOLD = 80;
	private static final int MAX_RSSI_TIMER = 0xFF;
	private static final int MAX_PACKET_TIMEOUT = 0xFF;
	
	/**
	 * Created once in setupLayout and refilled by every refreshView.
	 */
	protected GridContentPanel mainPanel;
	
	/**
	 * Holds every bound component that updateView creates. refreshView empties it before each
	 * rebuild, so the validators and data paths always match the controls currently shown.
	 */
	protected KvpUiComponentManager kvpMgr = new KvpUiComponentManager();
	
	//=========================================================================
	// Constructors
	//=========================================================================
	/**
	 * Constructs a <code>ZigbeeRadioView</code> with the specified
	 * device, network and node
	 * 
	 * @param device The device
	 * @param network The network
	 * @param node The node
	 */
	public ZigbeeRadioView(Device device, ZigbeeNetwork network, ZigbeeNode node) throws Exception
	{
		super(device, network, node, true);
		
		// Runs after the base constructor because it takes the content panel from the base view.
		// It creates mainPanel, which refreshView needs.
		setupLayout();
	}
	
	//=========================================================================
	// Methods
	//=========================================================================
	public String getName()
	{
		return "ZigbeeRadioView";
	}

	@Override
	public void validateChanges(Collection<ValidationError> errors)
	{
		// Validation runs only the validators that updateView attached, so fields without one,
		// such as node ID and the combo boxes, add no errors.
		kvpMgr.validate(errors);
	}

	@Override
	public void refreshView() throws DeviceCommandException
	{
		// updateView appends rows and registers components. Without this clearing, each refresh
		// would duplicate every control and binding.
		mainPanel.removeAll();
		viewSettingTree.clear();
		kvpMgr.removeAll();
		
		// With no setting data, only a message is shown and the method returns early. No
		// components are registered, so nothing is bound or validated.
		if (!getZigbeeNode().getSettingTree().hasData())
		{
			mainPanel.addBlankLine();
			mainPanel.addBlankLine();
			mainPanel.addJLabel("CantConfigZigbeeNodeRadioMsg", null);
			
			return;
		}
		
		KvpNode cfgTree = getZigbeeNode().getSettingTree().getTree();
		// The "radio" child at index 1 is merged in as a child, which is why every path in
		// updateView begins with "radio".
		this.viewSettingTree.mergeChild(
				cfgTree.getChild("radio", 1), true);	

		// Must follow the merge, because the serial section checks viewSettingTree for
		// serial_rate. It must also precede refreshData, since the components have to exist before
		// data is pushed into them.
		updateView();

		kvpMgr.refreshData(this.viewSettingTree, 1);
		kvpMgr.updateUI();
		
		mainPanel.validate();
		mainPanel.repaint();
	}	

	//=========================================================================
	// Internal Methods
	//=========================================================================
	private void updateView()
	{
		// All text fields and combo boxes share one field listener. Check boxes share a separate
		// listener that stores "0" for unchecked and "1" for checked.
		GenericCheckBoxListener onOffCheckBoxListener = new GenericCheckBoxListener(mainPanel, "0", "1");
		KvpUiGridContentFieldListener fieldListener = new KvpUiGridContentFieldListener(mainPanel, false);
		
		mainPanel.addHeadingBar("ZigbeeBasicHdr");
		{
			JTextField textField = mainPanel.addJTextField("ZigbeePanID", "ZigbeePanIDDesc", 100, null, 0, true);
			textField.setDocument(new HexDocument(MAX_PAN_ID_LEN));
			// The name array and the index array are parallel. Each name is paired with the index
			// at the same position, so {"radio","pan_id"} with {1,1} selects the first "radio"
			// node and its first "pan_id".
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("panID", textField, 
					new String[]{"radio", "pan_id"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			kvpUiComponent.setValidator(new PanIDValidator());
		}
		{
			// Node ID has no validator; the document's length argument is its only constraint.
			JTextField textField = mainPanel.addJTextField("ZigbeeNodeID", "ZigbeeNodeIDDesc", 150, null, 0, true);
			textField.setDocument(new CommonDocument(MAX_NODE_ID_LEN));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("nodeID", textField, 
					new String[]{"radio", "node_id"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeDiscoverTimeout", "ZigbeeDiscoverTimeoutDesc", 100, null, 0, true);
			textField.setDocument(new IntegerDocument(MAX_DISCOVER_TIMEOUT));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("discoverTimeout", textField, 
					new String[]{"radio", "discover_timeout"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			// The same 0 and maximum are passed as message arguments, so the error text shows "0"
			// and "252" for this field.
			kvpUiComponent.setValidator(new KvpUiRangeValidator(0, MAX_DISCOVER_TIMEOUT, 
								new ValidationError("ZigbeeDiscoverTimeoutError", 
										new String[] {String.valueOf(0), String.valueOf(MAX_DISCOVER_TIMEOUT)})));
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeScanChannel", "ZigbeeScanChannelDesc", 100, null, 0, true);
			textField.setDocument(new HexDocument(MAX_SCAN_CHANNEL_LEN));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("scanChannel", textField, 
					new String[]{"radio", "scan_channels"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			kvpUiComponent.setValidator(new ScanChannelValidator());
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeScanDuration", "ZigbeeScanDurationDesc", 100, null, 0, true);
			textField.setDocument(new IntegerDocument(MAX_SCAN_DURATION));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("scanDuration", textField, 
					new String[]{"radio", "scan_duration"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			kvpUiComponent.setValidator(new KvpUiRangeValidator(0, MAX_SCAN_DURATION, 
					new ValidationError("ZigbeeScanDurationError", 
							new String[] {String.valueOf(0), String.valueOf(MAX_SCAN_DURATION)})));
		}
		
		mainPanel.addBlankLine();
		mainPanel.addBlankLine();
		mainPanel.addHeadingBar("ZigbeeAdvancedHdr");		

		{
			// The stored values are the codes "0" to "4"; the first argument of each pair is the
			// text shown.
			UITextValuePair[] items = new UITextValuePair[5];
			items[0] = new UITextValuePair("ZigbeePowerLevel0", "0");
			items[1] = new UITextValuePair("ZigbeePowerLevel1", "1");
			items[2] = new UITextValuePair("ZigbeePowerLevel2", "2");
			items[3] = new UITextValuePair("ZigbeePowerLevel3", "3");
			items[4] = new UITextValuePair("ZigbeePowerLevel4", "4");
		
			JComboBox cb = mainPanel.addJComboBox("ZigbeePowerLevel", null, items, null);		
			KvpUiComponent kvpUiComponent = kvpMgr.createJComboBox("powerLevel", cb, 
					new String[]{"radio", "power_level"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeJoinTime", "ZigbeeJoinTimeDesc", 100, null, 0, true);
			textField.setDocument(new IntegerDocument(MAX_JOIN_TIME));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("joinTime", textField, 
					new String[]{"radio", "join_time"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			// The document is given 0xFF, but JoinTimeValidator is stricter and accepts only 0 to
			// 0x40 or exactly 255.
			kvpUiComponent.setValidator(new JoinTimeValidator());
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeCCAThreshold", "ZigbeeCCAThresholdDesc", 100, null, 0, true);
			textField.setDocument(new IntegerDocument(MAX_CCA_THRESHOLD));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("ccaThreshold", textField, 
					new String[]{"radio", "cca_threshold"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			kvpUiComponent.setValidator(new CCAThreshholdValidator());
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeDelaySlots", "ZigbeeDelaySlotsDesc", 100, null, 0, true);
			textField.setDocument(new IntegerDocument(MAX_DELAY_SLOTS));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("delaySlots", textField, 
					new String[]{"radio", "delay_slots"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			kvpUiComponent.setValidator(new KvpUiRangeValidator(0, MAX_DELAY_SLOTS, 
					new ValidationError("ZigbeeDelaySlotsError", 
							new String[] {String.valueOf(0), String.valueOf(MAX_DELAY_SLOTS)})));
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeBroadcastHops", "ZigbeeBroadcastHopsDesc", 100, null, 0, true);
			textField.setDocument(new IntegerDocument(MAX_BROADCAST_HOPS));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("broadcastHops", textField, 
					new String[]{"radio", "broadcast_hops"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			kvpUiComponent.setValidator(new KvpUiRangeValidator(0, MAX_BROADCAST_HOPS, 
					new ValidationError("ZigbeeBroadcastHopsError", 
							new String[] {String.valueOf(0), String.valueOf(MAX_BROADCAST_HOPS)})));
		}		
		{
			// Bound through the on/off listener, so the box is checked only when pwm0_config
			// equals "1".
			JCheckBox cb = mainPanel.addJCheckBox("ZigbeePWM0Cfg", "ZigbeePWM0CfgDesc", null);
			KvpUiComponent kvpUiComponent = kvpMgr.createJCheckBox("pmw0Cfg", cb, 
					new String[]{"radio", "pwm0_config"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(onOffCheckBoxListener);
		}
		{
			JTextField textField = mainPanel.addJTextField("ZigbeeRSSITimer", "ZigbeeRSSITimerDesc", 100, null, 0, true);
			textField.setDocument(new IntegerDocument(MAX_RSSI_TIMER));
			KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("rssiTimer", textField, 
					new String[]{"radio", "rssi_timer"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
			kvpUiComponent.setValidator(new KvpUiRangeValidator(0, MAX_RSSI_TIMER, 
					new ValidationError("ZigbeeRSSITimerError", 
							new String[] {String.valueOf(0), String.valueOf(MAX_RSSI_TIMER)})));
		}
		{
			UITextValuePair[] items = new UITextValuePair[2];
			items[0] = new UITextValuePair("ZigbeeAssociateLEDDisable", "0");
			items[1] = new UITextValuePair("ZigbeeAssociateLEDEnable", "1");
		
			JComboBox cb = mainPanel.addJComboBox("ZigbeeDIO5Cfg", null, items, null);		
			KvpUiComponent kvpUiComponent = kvpMgr.createJComboBox("dio5Cfg", cb, 
					new String[]{"radio", "dio5_config"}, new int[] {1, 1});
			kvpUiComponent.setChangeListener(fieldListener);
		}

		// serial settings are only shown when the radio reports a serial rate
		KvpNode serialRateNode = viewSettingTree.getChild(new String[]{"radio", "serial_rate"}, new int[] {1, 1});
		// The serial heading and its four controls are built only if the merged tree has a
		// serial_rate node. Without one, none of them are registered or validated.
		if (serialRateNode != null)
		{
			mainPanel.addBlankLine();
			mainPanel.addBlankLine();
			mainPanel.addHeadingBar("ZigbeeSerialHdr");
		
			{
				// Each baud label maps to a code that is stored in serial_rate. For example,
				// choosing "9600" stores "3", not 9600.
				UITextValuePair[] items = new UITextValuePair[8];
				items[0] = new UITextValuePair("1200", "0");
				items[1] = new UITextValuePair("2400", "1");
				items[2] = new UITextValuePair("4800", "2");
				items[3] = new UITextValuePair("9600", "3");
				items[4] = new UITextValuePair("19200", "4");
				items[5] = new UITextValuePair("38400", "5");
				items[6] = new UITextValuePair("57600", "6");
				items[7] = new UITextValuePair("115200", "7");
			
				JComboBox cb = mainPanel.addJComboBox("ZigbeeBaudRate", null, items, null);		
				KvpUiComponent kvpUiComponent = kvpMgr.createJComboBox("baudRate", cb, 
						new String[]{"radio", "serial_rate"}, new int[] {1, 1});
				kvpUiComponent.setChangeListener(fieldListener);
			}
			{
				UITextValuePair[] items = new UITextValuePair[5];
				items[0] = new UITextValuePair("ParityNone", "0");
				items[1] = new UITextValuePair("ParityEven", "1");
				items[2] = new UITextValuePair("ParityOdd", "2");
				items[3] = new UITextValuePair("ParityMark", "3");
				items[4] = new UITextValuePair("ParitySpace", "4");
			
				JComboBox cb = mainPanel.addJComboBox("ZigbeeParity", null, items, null);		
				KvpUiComponent kvpUiComponent = kvpMgr.createJComboBox("parity", cb, 
						new String[]{"radio", "serial_parity"}, new int[] {1, 1});
				kvpUiComponent.setChangeListener(fieldListener);
			}
			{
				JCheckBox cb = mainPanel.addJCheckBox("ZigbeeDIO7Cfg", "ZigbeeDIO7CfgDesc", null);
				KvpUiComponent kvpUiComponent = kvpMgr.createJCheckBox("dio7Cfg", cb, 
						new String[]{"radio", "dio7_config"}, new int[] {1, 1});
				kvpUiComponent.setChangeListener(onOffCheckBoxListener);
			}
			{
				JTextField textField = mainPanel.addJTextField("ZigbeePacketTimeout", "ZigbeePacketTimeoutDesc", 100, null, 0, true);
				textField.setDocument(new IntegerDocument(MAX_PACKET_TIMEOUT));
				KvpUiComponent kvpUiComponent = kvpMgr.createJTextField("packetTimeout", textField, 
						new String[]{"radio", "packet_timeout"}, new int[] {1, 1});
				kvpUiComponent.setChangeListener(fieldListener);
				kvpUiComponent.setValidator(new KvpUiRangeValidator(0, MAX_PACKET_TIMEOUT, 
						new ValidationError("ZigbeePacketTimeoutError", 
								new String[] {String.valueOf(0), String.valueOf(MAX_PACKET_TIMEOUT)})));
			}
		}
	}
	
	private void setupLayout() throws DeviceCommandException
	{
		JPanel contentPanel = getContentPanel();
		// One GridContentPanel holds every row; refreshView empties and refills it rather than
		// replacing it.
		mainPanel = new GridContentPanel(1);
		contentPanel.add(mainPanel);
	}
	
	//=========================================================================
	// Internal Classes
	//=========================================================================
	class PanIDValidator implements KvpUiValidator
	{
		/**
		 * Returns null when the value is accepted and a ZigbeePanIDError otherwise. Unparseable
		 * input is treated the same as an out-of-range value.
		 */
		public ValidationError validate(KvpUiComponent kvpUiComponent) throws Exception
		{
			String sVal = kvpUiComponent.getFieldValue();
			try
			{
				// Integer.decode reads "0x"/"#" as hex and a leading 0 as octal, and any other
				// digits as decimal. So "1000" means decimal 1000, while "0x1000" means 4096. An
				// empty string throws and is reported as an error.
				int val = Integer.decode(sVal).intValue();
				// Accepts 0 to 0x3FFF or exactly 0xFFFF. For example, "0x4000" (16384) fails,
				// while "0xFFFF" passes.
				if (val < 0 || (val > 0x3FFF && val != 0xFFFF))
					return new ValidationError("ZigbeePanIDError");
			}
			catch(Exception e)
			{
				return new ValidationError("ZigbeePanIDError");
			}
			
			return null;
		}
	}

	/**
	 * Checks the scan-channel bit mask typed as hex or decimal.
	 */
	class ScanChannelValidator implements KvpUiValidator
	{
		public ValidationError validate(KvpUiComponent kvpUiComponent) throws Exception
		{
			String sVal = kvpUiComponent.getFieldValue();
			try
			{
				int val = Integer.decode(sVal).intValue();
				
				// Zero or a negative value fails, so at least one bit must be set.
				if (val <= 0) throw new Exception();
				// 0xE001 covers bits 0, 13, 14 and 15, so any of them being set fails. For
				// example, "0x1FFE" passes, while "0x2000" and "0x0001" fail.
				if ((val & 0xE001) != 0) throw new Exception();
			}
			catch(Exception e)
			{
				return new ValidationError("ZigbeeScanChannelsError");
			}
			
			return null;
		}
	}
	
	/**
	 * Accepts join times from 0 to 0x40, plus the single value 255.
	 */
	class JoinTimeValidator implements KvpUiValidator
	{
		public ValidationError validate(KvpUiComponent kvpUiComponent) throws Exception
		{
			String sVal = kvpUiComponent.getFieldValue();
			try
			{
				int val = Integer.decode(sVal).intValue();
				
				if (val < 0) throw new Exception();
				// For example, "0x40" (64) passes, "0x41" (65) fails, and "0xFF" (255) passes.
				if ((val > 0x40) && (val != 255)) throw new Exception();
			}
			catch(Exception e)
			{
				return new ValidationError("ZigbeeJoinTimeError");
			}
			
			return null;
		}
	}

	/**
	 * Accepts only 0x24 to 0x50 inclusive, which is 36 to 80.
	 */
	class CCAThreshholdValidator implements KvpUiValidator
	{
		public ValidationError validate(KvpUiComponent kvpUiComponent) throws Exception
		{
			String sVal = kvpUiComponent.getFieldValue();
			try
			{
				int val = Integer.decode(sVal).intValue();
				
				// Because of decode, "0x30" is 48 and passes, while "30" is decimal 30 and fails
				// for being below 36.
				if ((val < 0x24) || (val > 0x50)) throw new Exception();
			}
			catch(Exception e)
			{
				return new ValidationError("ZigbeeCCAThreshholdError");
			}
			
			return null;
		}
	}
	
	/**
	 * Maps a check box to two stored strings, in both directions, between the field and the box.
	 */
	class GenericCheckBoxListener extends KvpUiGridContentFieldListener
	{
		private String offValue = "off";
		private String onValue = "on";
		
		public GenericCheckBoxListener(GridContentPanel panel, String vOff, String vOn)
		{
			// The field defaults are always replaced here, since this is the only constructor.
			super(panel, false);
			offValue = vOff;
			onValue = vOn;
		}
		
		@Override
		public void dataChanged(KvpUiComponent kvpUiComponent)
		{
			String val = kvpUiComponent.getFieldValue();
			
			// Only the on string checks the box: DIO7 and PWM0 also hold other modes, which are not
			// the feature the box turns on.
			((JCheckBox)kvpUiComponent.getUIComponent()).setSelected(
					val.equals(onValue));
			
			// Called after the box state is set, so the shared grid logic sees the updated
			// selection.
			updateUIState(kvpUiComponent);
		}
		
		@Override
		public void uiChanged(KvpUiComponent kvpUiComponent, KvpUiEvent event)
		{
			boolean val = ((JCheckBox)kvpUiComponent.getUIComponent()).isSelected();
			// Any click writes exactly onValue or offValue. A different stored value, which
			// dataChanged showed as unchecked, is replaced after the first toggle.
			kvpUiComponent.getField().setStringValue(val ? onValue : offValue);
		}			
	}
}
