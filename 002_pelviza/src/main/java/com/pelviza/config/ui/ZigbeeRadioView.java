/*
 * Builds a Swing form for the radio settings of one Zigbee node and binds each input to a key
 * under the node's "radio" setting subtree. refreshView empties the panel, the view's setting tree
 * and the component manager, copies the node's first "radio" child into that tree, and then has
 * updateView lay out headings, text fields and combo boxes. Each widget is registered with the
 * manager under a path, a shared change listener and usually a validator; the manager then loads
 * values from the tree, and validateChanges later runs the validators. Several ranges and help
 * texts depend on whether the network's device type is F8, X9 or FZ, and the serial section
 * appears only when the tree holds a serial_rate entry.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ZigbeeDeviceType;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The constructor lays out only an empty grid; every widget and binding below is rebuilt from
 * scratch on each refreshView, so nothing kept in a component survives a refresh.
 */
public class ZigbeeRadioView extends ZigbeeConfigView {
    
    // constants
	//binary strings
	private static final String			OFF						= "off";
	private static final String			ON						= "on";
	/**
	 * FALSE and TRUE are the "0" and "1" strings stored in settings. The combo lists mix them with
	 * literal digits such as "2", so within one list a constant and a literal can sit side by side
	 * with consecutive meanings.
	 */
	private static final String			FALSE					= "0";
	private static final String			TRUE					= "1";

	
	// general constants
	private static final int	MAX_PAN_ID_LEN					= 6;
	private static final int	MAX_NODE_ID_LEN					= 20;
	private static final int	MAX_SCAN_CHANNEL_LEN			= 6;
	private static final int	MAX_SCAN_DURATION				= 7;
	private static final int	MAX_DELAY_SLOTS					= 3;
	private static final int	MAX_BROADCAST_HOPS				= 10;
	/**
	 * MAX_JOIN_TIME only reaches the join-time document; JoinTimeValidator applies its own rule of
	 * 0 to 64 or exactly 255.
	 */
	private static final int	MAX_JOIN_TIME					= 255;
	/**
	 * The threshold's lower bound of 0x24 lives in CCAThreshholdValidator, not among these
	 * constants.
	 */
	private static final int	MAX_CCA_THRESHOLD				= 80;
	private static final int	MAX_RSSI_TIMER					= 255;
	private static final int	MAX_AGGR						= 0xFF;
	private static final int	MAX_PACKET_TIMEOUT				= 0xFF;
	private static final int	MAX_ASS_LED_BLINK				= 0xFFFF;
	private static final int	MAX_CLUSTER_ID_LEN				= 6;
	/**
	 * MAX_DEST_END and MAX_SOURCE_ENDPOINT are both 0xF0 (240); their validators pair them with a
	 * minimum of 1, so endpoint 0 is refused.
	 */
	private static final int	MAX_DEST_END					= 0xF0;
	private static final int	MAX_IO							= 0x05;
	private static final int	MAX_ENCRYPT_OPT					= 0x07;
	private static final int	MAX_GUARD_TIME					= 3300;
	private static final int	MAX_PULLUP						= 0x1fff;
	private static final int	MAX_OP_CHAN						= 0x1a;
	private static final int	MAX_COORD_ASSOC					= 0x07;
	private static final int	MAX_DX_TIMEOUT					= 0xff;
	private static final int	MAX_END_ASSOC					= 0x0f;
	/**
	 * 0x17e is 382; the flow-threshold validator pairs it with a minimum of 17.
	 */
	private static final int	MAX_FLOW_THRESHOLD				= 0x17e;
	private static final int	MAX_HOP_SEQ						= 7;
	private static final int	MAX_MAC_RET						= 15;
	private static final int	MAX_HOPS						= 255;
	private static final int	MAX_MESH_RETRIES				= 7;
	private static final int	MAX_NET_ADDR					= 0xffff;
	private static final int	MAX_NET_DELAY					= 0x0a;
	private static final int	MAX_PWM0_LEVEL					= 1023;
	private static final int	MAX_PWM1_LEVEL					= 1023;
	private static final int	MAX_PWM_TIMEOUT					= 0xFF;
	private static final int	MAX_ROUTE_REQUESTS				= 10;
	private static final int	MAX_SAMPLE_RATE					= 0xffff;
	private static final int	MAX_SLEEP_COUNT					= 0xffff;
	/**
	 * 0x68b0 is 26800, the same value the F8 branch uses as the sleep-period maximum.
	 */
	private static final int	MAX_SLEEP_DIS					= 0x68b0;
	private static final int	MAX_SLEEP_MODE					= 5;
	private static final int	MAX_SLEEP_TIME					= 0xffff;
	private static final int	MAX_SOURCE_ENDPOINT				= 0xF0;
    
	/**
	 * Created in setupLayout during construction; refreshView and updateView use it without a null
	 * check, and each refresh detaches every component added by the previous one.
	 */
	protected GridContentPanel mainPanel;
    
    /**
     * Holds every bound component that updateView creates; refreshView empties it before
     * rebuilding, so bindings from an earlier layout do not linger and get loaded or validated
     * again.
     */
    protected KvpUiComponentManager kvpMgr = new KvpUiComponentManager();

    /**
     * Builds only the empty panel; no setting is read until refreshView is called.
     */
    public ZigbeeRadioView(Device device, ZigbeeNetwork zigbeeNetwork, ZigbeeNode node) throws Exception
    {
        super(device, zigbeeNetwork, node, true);
        
        // setupLayout assigns mainPanel, which every later refresh depends on, so it has to run
        // here before any refresh.
        setupLayout();
    }
    
    /**
     * Returns a fixed identifier, the same for every instance whatever node is shown.
     */
    public String getName()
    {
        return "ZigbeeRadioView";
    }

    /**
     * Hands the caller's collection to the manager so the validators attached in updateView can
     * add their errors to it; the method itself checks nothing.
     */
    public void validateChanges(Collection<ValidationError> vErrors)
    {
        kvpMgr.validate(vErrors);
    }

    public void refreshView() throws DeviceCommandException
    {
        // The three clears come first so a second refresh starts from an empty panel, tree and
        // manager; without them every widget and binding would be added again beside the old ones.
        mainPanel.removeAll();
        viewSettingTree.clear();
        kvpMgr.removeAll();
        
        // A node whose setting tree holds no data gets a message instead of the form; the early
        // return leaves the manager with no components, so later validation has none of this
        // view's validators to run.
        if (!getZigbeeNode().getSettingTree().hasData()) {
            mainPanel.addBlankLine();
            mainPanel.addBlankLine();
            mainPanel.addJLabel("CantConfigZigbeeNodeRadioMsg", null);
            return;
        }
        
        // Only the first "radio" child is merged into the view tree, and every path bound in
        // updateView starts at that "radio" node.
        KvpNode nodeTree = getZigbeeNode().getSettingTree().getTree();
        viewSettingTree.mergeChild(nodeTree.getChild("radio", 1), true);

        // Layout has to come before refreshData, because the manager can only fill components that
        // updateView has already registered with it.
        updateView();

        // Loads the current values from the view tree into all registered components, then
        // updateUI pushes them into the widgets; the 1 matches the instance numbers used in every
        // bound path.
        kvpMgr.refreshData(viewSettingTree, 1);

        kvpMgr.updateUI();
        
        // removeAll and the many add calls change the panel's children, so Swing needs validate to
        // lay them out again and repaint to draw the result.
        mainPanel.validate();
        mainPanel.repaint();
    }

    /**
     * Lays the form out top to bottom in three sections, and the call order is the on-screen
     * order. Each text field follows one pattern: add it with a label key and description key,
     * replace its document to limit what can be typed, bind it to a "radio" child path, attach the
     * shared change listener and, for most fields, a validator. Device-type checks run before the
     * affected field is added, so the chosen bounds reach the document, the validator and the
     * error message alike.
     */
    private void updateView()
    {
    	// One listener of each kind is shared by all components; the checkbox listener writes "1"
    	// when its box is checked and "0" when cleared.
    	GenericCheckBoxListener commonCheck = new GenericCheckBoxListener(mainPanel, FALSE,
    			TRUE);
		KvpUiGridContentFieldListener commonField = new KvpUiGridContentFieldListener(mainPanel,
				false);
    	
		mainPanel.addHeadingBar("ZigbeeBasicHdr");
		JTextField tf;
		JComboBox cb;
		KvpUiComponent uic;
		KvpField field;

        // pan ID
        tf = mainPanel.addJTextField("ZigbeePanID", "ZigbeePanIDDesc", 100, null, 0, true);
		// The pan ID document is limited through MAX_PAN_ID_LEN, and PanIDValidator then checks
		// that the decoded value lies in 0 to 0xffff; the initial pan ID field further down reuses
		// both.
		tf.setDocument(new HexDocument(MAX_PAN_ID_LEN));
        // The name and path pair binds this field to radio/pan_id; the int array gives an instance
        // number for each path step, 1 at every step throughout this form, matching the
        // getChild("radio", 1) call in refreshView.
        uic = kvpMgr.createJTextField("panID", tf, new String[]{"radio", "pan_id"}, new int[]{1, 1});
        uic.setChangeListener(commonField);
        uic.setValidator(new PanIDValidator());
        
        // node ID
        tf = mainPanel.addJTextField("ZigbeeNodeID", "ZigbeeNodeIDDesc", 150, null, 0, true);
		// Node ID is free text limited through CommonDocument and has no validator, so any value
		// the document lets through is accepted.
		tf.setDocument(new CommonDocument(MAX_NODE_ID_LEN));
        uic = kvpMgr.createJTextField("nodeID", tf, new String[]{"radio", "node_id"}, new int[]{1, 1});
        uic.setChangeListener(commonField);

        // discover timeout
        int maxVal = 0xfc;
        // Defaults are 0x20 to 0xfc (32 to 252) with the second description; F8, X9 and FZ
        // networks lower only the minimum, to 1, and take the first description. The chosen pair
        // feeds the document, the validator and the error message together.
        int minVal = 0x20;
        String desc = "ZigbeeDiscoverTimeoutDesc2";
        // The device type is fetched anew for each comparison, up to three times; any type other
        // than F8, X9 or FZ keeps the defaults.
        if (getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.F8)
        		|| getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.X9)
        		|| getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.FZ)) {
        	maxVal = 0xfc;
        	minVal = 0x01;
        	desc = "ZigbeeDiscoverTimeoutDesc";
        }
        tf = mainPanel.addJTextField("ZigbeeDiscoverTimeout", desc, 100, null, 0, true);
		tf.setDocument(new IntegerDocument(maxVal));
        uic = kvpMgr.createJTextField("discoverTimeout", tf, new String[]{"radio", "discover_timeout"}, new int[]{1, 1});
        uic.setChangeListener(commonField);
        // The error arguments are built with String.valueOf, so users see decimal bounds such as 1
        // and 252 even though the values are written in hex.
        uic.setValidator(new KvpUiRangeValidator(minVal, maxVal, new ValidationError(
				"ZigbeeDiscoverTimeoutError", new String[] { String.valueOf(minVal),
						String.valueOf(maxVal) })));
        
        // scan channel
        tf = mainPanel.addJTextField("ZigbeeScanChannel", "ZigbeeScanChannelDesc", 100, null, 0, true);
		// Scan channels are typed into a hex document and checked by ScanChannelValidator's bit
		// mask rather than by a range.
		tf.setDocument(new HexDocument(MAX_SCAN_CHANNEL_LEN));
        uic = kvpMgr.createJTextField("scanChannel", tf, new String[]{"radio", "scan_channels"}, new int[]{1, 1});
        uic.setChangeListener(commonField);
        uic.setValidator(new ScanChannelValidator());
        
        // scan duration
        maxVal = 0xff;
        // Only F8 narrows scan duration, from 0 to 255 down to 0 to 15; X9 and FZ keep the wider
        // range here, unlike the discover timeout above.
        desc = "ZigbeeScanDurationDesc2";
        if (getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.F8)) {
        	maxVal = 0x0f;
        	desc = "ZigbeeScanDurationDesc";
        }
        tf = mainPanel.addJTextField("ZigbeeScanDuration", desc, 100, null, 0, true);
		tf.setDocument(new IntegerDocument(maxVal));
        uic = kvpMgr.createJTextField("scanDuration", tf, new String[]{"radio", "scan_duration"}, new int[]{1, 1});
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0, maxVal, new ValidationError(
				"ZigbeeScanDurationError", new String[] { String.valueOf(0),
						String.valueOf(maxVal) })));
        
        // Two blank rows and a heading start the advanced section, which holds every remaining
        // field outside the serial group.
        mainPanel.addBlankLine();
        mainPanel.addBlankLine();
        mainPanel.addHeadingBar("ZigbeeAdvancedHdr");
        
        // zigbee aggregation
        tf = mainPanel.addJTextField("ZigbeeAggregation", "ZigbeeAggregationDesc", 100, null, 0, true);
		// Aggregation accepts 0 to 0xFF (255), the same bound given to the document and the
		// validator.
		tf.setDocument(new IntegerDocument(MAX_AGGR));
        uic = kvpMgr.createJTextField("zAggr", tf, new String[] { "radio", "aggregation" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0, MAX_AGGR, new ValidationError(
				"ZigbeeAggregationError", new String[] { String.valueOf(0),
						String.valueOf(MAX_AGGR) })));
        
        // zigbee assocaition light blinking time
        tf = mainPanel.addJTextField("ZigbeeAssLEDBlink", "ZigbeeAssLEDBlinkDesc", 100, null, 0, true);
		// The LED blink setting accepts 0 to 0xFFFF, that is 0 to 65535.
		tf.setDocument(new IntegerDocument(MAX_ASS_LED_BLINK));
        uic = kvpMgr.createJTextField("assLEDBlink", tf, new String[] { "radio", "assoc_led" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0, MAX_ASS_LED_BLINK, new ValidationError(
				"ZigbeeAssLEDError", new String[] { String.valueOf(0),
						String.valueOf(MAX_ASS_LED_BLINK) })));
        
        // broadcast hops
        tf = mainPanel.addJTextField("ZigbeeBroadcastHops", "ZigbeeBroadcastHopsDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_BROADCAST_HOPS));
        uic = kvpMgr.createJTextField("broadcastHops", tf, new String[] { "radio", "broadcast_hops" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0, MAX_BROADCAST_HOPS, new ValidationError(
				"ZigbeeBroadcastHopsError", new String[] { String.valueOf(0),
						String.valueOf(MAX_BROADCAST_HOPS) })));
        
        // CCA threshold
        tf = mainPanel.addJTextField("ZigbeeCCAThreshold", "ZigbeeCCAThresholdDesc", 100, null, 0, true);
		// The document receives only the upper value of 80; the lower bound of 0x24 (36) is
		// enforced only by CCAThreshholdValidator, so an entry of 20 fails at validation.
		tf.setDocument(new IntegerDocument(MAX_CCA_THRESHOLD));
        uic = kvpMgr.createJTextField("ccaThreshold", tf, new String[] { "radio", "cca_threshold" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new CCAThreshholdValidator());
        
        // operating channel
        tf = mainPanel.addJTextField("ZigbeeOperatingChannel", "ZigbeeOperatingChannelDesc", 100, null, 0, true);
		// The operating channel is entered in hex and must decode to 0x0b through 0x1a (11 to 26);
		// the error text carries the hex literals rather than decimal numbers.
		tf.setDocument(new HexDocument(MAX_OP_CHAN));
        uic = kvpMgr.createJTextField("opChan", tf, new String[] { "radio", "channel" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0b, MAX_OP_CHAN, new ValidationError(
				"ZigbeeOperatingChannelError", new String[] { "0x0b",
						"0x1a" })));
        
        // zigbee command character
        tf = mainPanel.addJTextField("ZigbeeCommandChar", "ZigbeeCommandCharDesc", 15, null, 0, true);
        // No document is set on the command character box, so its length is limited only by
        // CommandCharValidator, which allows zero or one character.
        uic = kvpMgr.createJTextField("ZigCmdChar", tf, new String[] { "radio", "command_char" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new CommandCharValidator());
        
        // zigbee cluster id
        tf = mainPanel.addJTextField("ZigbeeClusterID", "ZigbeeClusterIDDesc", 100, null, 0, true);
		// The cluster ID is hex input checked by its own validator for 0 to 0xffff.
		tf.setDocument(new HexDocument(MAX_CLUSTER_ID_LEN));
        uic = kvpMgr.createJTextField("clusterID", tf, new String[] { "radio", "cluster_id" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new ClusterIDValidator());
        
        // zigbee command timeout
        maxVal = 0x28f;
        // The default command timeout is 2 to 0x28f (655); F8 and X9 raise the maximum to 0xFFFF
        // (65535) and switch to the second description, while FZ keeps the default.
        desc = "ZigbeeCommandTimeoutDesc";
        if (getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.F8)
        		|| getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.X9)) {
        	maxVal = 0xFFFF;
        	desc = "ZigbeeCommandTimeoutDesc2";
        }
        tf = mainPanel.addJTextField("ZigbeeCommandTimeout", desc, 100, null, 0, true);
		tf.setDocument(new IntegerDocument(maxVal));
        uic = kvpMgr.createJTextField("commandTimeout", tf, new String[] { "radio", "command_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x02, maxVal, new ValidationError(
				"ZigbeeCommandTimeoutError", new String[] { String.valueOf(2),
						String.valueOf(maxVal) })));
        
        // zigbee coordinator association
        tf = mainPanel.addJTextField("ZigbeeCoordAssoc", "ZigbeeCoordAssocDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_COORD_ASSOC));
        uic = kvpMgr.createJTextField("coordAssoc", tf, new String[] { "radio", "coord_assoc" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_COORD_ASSOC, new ValidationError(
				"ZigbeeCoordAssocError", new String[] { "0", "0x07" })));
        
        // zigbee coordinator allowed to join
        UITextValuePair[] coordEnableVPs = new UITextValuePair[] {
				new UITextValuePair("Disable", FALSE),
				new UITextValuePair("Enable", TRUE) };
		// Coordinator enable is a two-item combo whose Disable and Enable entries store "0" and
		// "1".
		cb = mainPanel.addJComboBox("ZigbeeCoordEnable",
				null, coordEnableVPs, null);
		kvpMgr.createJComboBox("joinVerify", cb, new String[] { "radio",
				"coord_enable" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // digital timeout 0 to 7
        tf = mainPanel.addJTextField("ZigbeeD0OutputTimeout", "ZigbeeD0OutputTimeoutDesc", 100, null, 0, true);
		// The eight digital output timeouts D0 to D7 repeat one pattern: a hex document and a
		// range of 0 to 0xff, all sharing the ZigbeeDXTimeoutError message, so a change of bound
		// for all of them belongs in MAX_DX_TIMEOUT.
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d0Timeout", tf, new String[] { "radio", "d0_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        tf = mainPanel.addJTextField("ZigbeeD1OutputTimeout", "ZigbeeD1OutputTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d1Timeout", tf, new String[] { "radio", "d1_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        tf = mainPanel.addJTextField("ZigbeeD2OutputTimeout", "ZigbeeD2OutputTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d2Timeout", tf, new String[] { "radio", "d2_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        tf = mainPanel.addJTextField("ZigbeeD3OutputTimeout", "ZigbeeD3OutputTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d3Timeout", tf, new String[] { "radio", "d3_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        tf = mainPanel.addJTextField("ZigbeeD4OutputTimeout", "ZigbeeD4OutputTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d4Timeout", tf, new String[] { "radio", "d4_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        tf = mainPanel.addJTextField("ZigbeeD5OutputTimeout", "ZigbeeD5OutputTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d5Timeout", tf, new String[] { "radio", "d5_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        tf = mainPanel.addJTextField("ZigbeeD6OutputTimeout", "ZigbeeD6OutputTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d6Timeout", tf, new String[] { "radio", "d6_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        tf = mainPanel.addJTextField("ZigbeeD7OutputTimeout", "ZigbeeD7OutputTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_DX_TIMEOUT));
        uic = kvpMgr.createJTextField("d7Timeout", tf, new String[] { "radio", "d7_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DX_TIMEOUT, new ValidationError(
				"ZigbeeDXTimeoutError", new String[] { "0", "0xff" })));
        
        // zigbee delay slots
        tf = mainPanel.addJTextField("ZigbeeDelaySlots", "ZigbeeDelaySlotsDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_DELAY_SLOTS));
        uic = kvpMgr.createJTextField("delaySlots", tf, new String[] { "radio", "delay_slots" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_DELAY_SLOTS, new ValidationError(
				"ZigbeeDelaySlotsError", new String[] { String.valueOf(0),
						String.valueOf(MAX_DELAY_SLOTS) })));
        
        // zigbee destination address
        tf = mainPanel.addJTextField("ZigbeeDestinationAddress", "ZigbeeDestinationAddressDesc", 150, null, 0, true);
		// ZigbeeAddrValidator wants eight colon-separated hex byte pairs followed by "!"; the IO
		// address field further down uses the same document and validator.
		tf.setDocument(new ExtendedAddressDocument());
        uic = kvpMgr.createJTextField("destinationAddr", tf, new String[] { "radio", "dest_addr" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new ZigbeeAddrValidator());
        
        // zigbee destination endpoint
        tf = mainPanel.addJTextField("ZigbeeDestinationEndpoint", "ZigbeeDestinationEndpointDesc", 100, null, 0, true);
		// Endpoint 0 is refused: the range starts at 0x1 and ends at 0xF0 (240).
		tf.setDocument(new HexDocument(MAX_DEST_END));
        uic = kvpMgr.createJTextField("destEnd", tf, new String[] { "radio", "dest_endpoint" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x1, MAX_DEST_END, new ValidationError(
				"ZigbeeDestinationEndpointError", new String[] { "0x1",
						"0xf0" })));
        
        // zigbee DI0 - DI13 (no DI9)
        tf = mainPanel.addJTextField("ZigbeeDI0", "ZigbeeDI0Desc", 100, null, 0, true);
		// The DI fields cover dio0 to dio13 except dio9, each taking 0 to 5 (MAX_IO); dio7_config
		// is bound a second time, to a checkbox, when the serial section is shown.
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI0", tf, new String[] { "radio", "dio0_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI1", "ZigbeeDI1Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI1", tf, new String[] { "radio", "dio1_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI2", "ZigbeeDI2Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI2", tf, new String[] { "radio", "dio2_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI3", "ZigbeeDI3Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI3", tf, new String[] { "radio", "dio3_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI4", "ZigbeeDI4Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI4", tf, new String[] { "radio", "dio4_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI5", "ZigbeeDI5Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI5", tf, new String[] { "radio", "dio5_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI6", "ZigbeeDI6Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI6", tf, new String[] { "radio", "dio6_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI7", "ZigbeeDI7Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI7", tf, new String[] { "radio", "dio7_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI8", "ZigbeeDI8Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI8", tf, new String[] { "radio", "dio8_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI10", "ZigbeeDI10Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI10", tf, new String[] { "radio", "dio10_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI11", "ZigbeeDI11Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI11", tf, new String[] { "radio", "dio11_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI12", "ZigbeeDI12Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI12", tf, new String[] { "radio", "dio12_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        tf = mainPanel.addJTextField("ZigbeeDI13", "ZigbeeDI13Desc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_IO));
        uic = kvpMgr.createJTextField("zDI13", tf, new String[] { "radio", "dio13_config" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x00, MAX_IO, new ValidationError(
				"ZigbeeDISettingError", new String[] { String.valueOf(0x0),
						String.valueOf(MAX_IO) })));
        
        // zigbee DIO change detect
        maxVal = 0xffff;
        // DIO change detection defaults to 0 to 0xffff with the first description; F8 narrows it
        // to 0 to 0xff and takes the second.
        desc = "ZigbeeDIODetectDesc";
        if (getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.F8)) {
        	maxVal = 0xff;
        	desc = "ZigbeeDIODetectDesc2";
        }
        tf = mainPanel.addJTextField("ZigbeeDIODetect", desc, 100, null, 0, true);
		tf.setDocument(new HexDocument(maxVal));
        uic = kvpMgr.createJTextField("dioDetect", tf, new String[] { "radio", "dio_detect" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        // The upper bound in the message comes from Integer.toHexString, which gives "ffff" or
        // "ff" with no 0x prefix, while the lower bound is the literal "0x0".
        uic.setValidator(new KvpUiRangeValidator(0x0, maxVal, new ValidationError(
				"ZigbeeDIODetectError", new String[] { "0x0",
        		Integer.toHexString(maxVal) })));
        
        // zigbee encryption enable
        UITextValuePair[] encryptVPs = new UITextValuePair[] {
				new UITextValuePair("Disable", FALSE),
				new UITextValuePair("Enable", TRUE) };
		// Encryption enable stores "0" for Disable and "1" for Enable.
		cb = mainPanel.addJComboBox("ZigbeeEncryptEnable",
				null, encryptVPs, null);
		kvpMgr.createJComboBox("encryptEnable", cb, new String[] { "radio",
				"encrypt_enable" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // encryption options
        tf = mainPanel.addJTextField("ZigbeeEncryptOptions", "ZigbeeEncryptOptionsDesc", 100, null, 0, true);
		// Encryption options accept 0 to 0x07, typed as hex.
		tf.setDocument(new HexDocument(MAX_ENCRYPT_OPT));
        uic = kvpMgr.createJTextField("encryptOpt", tf, new String[] { "radio", "encrypt_options" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_ENCRYPT_OPT, new ValidationError(
				"ZigbeeEncryptOptError", new String[] { "0x0",
        		"0x7" })));
        
        // zigbee network key; the stored value is never shown
        tf = mainPanel.addJTextField("ZigbeeNetworkKey", "ZigbeeNetworkKeyDesc", 200, null, 0, true);
		// The key box gets a HexDocument with no argument, and ZigbeeKeyValidator requires "0x"
		// plus 32 hex digits whenever anything is entered.
		tf.setDocument(new HexDocument());
        uic = kvpMgr.createJTextField("networkKey", tf, new String[] { "radio", "network_key" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new ZigbeeKeyValidator());
        // Loading this one component's data early and then overwriting it with an empty string
        // keeps the saved key out of the text box; resetChanged clears the change mark so the
        // blanking is not treated as a user edit.
        uic.refreshData(viewSettingTree, 1);
        field = uic.getField();
        // getField can return null, which this check guards; then nothing is blanked.
        if (field != null) {
			field.setStringValue("");
			field.resetChanged();
		}
        
        // zigbee end device association
        tf = mainPanel.addJTextField("ZigbeeEndAssoc", "ZigbeeEndAssocDesc", 100, null, 0, true);
		tf.setDocument(new HexDocument(MAX_END_ASSOC));
        uic = kvpMgr.createJTextField("endAssoc", tf, new String[] { "radio", "end_assoc" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_END_ASSOC, new ValidationError(
				"ZigbeeEndAssocError", new String[] { "0x0",
        		"0x0f" })));
        
        // zigbee extended PAN ID
        tf = mainPanel.addJTextField("ZigbeeExtendedPANID", "ZigbeeExtendedPANIDDesc", 200, null, 0, true);
		// The extended pan ID must be "0x" followed by exactly 16 hex digits, as
		// ExtendedPANIDValidator checks.
		tf.setDocument(new HexDocument());
        uic = kvpMgr.createJTextField("extPanID", tf, new String[] { "radio", "ext_pan_id" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new ExtendedPANIDValidator());
        
        // zigbee flow control threshold
        tf = mainPanel.addJTextField("ZigbeeFlowThreshold", "ZigbeeFlowThresholdDesc", 100, null, 0, true);
		// Flow threshold accepts 17 to 0x17e (382).
		tf.setDocument(new IntegerDocument(MAX_FLOW_THRESHOLD));
        uic = kvpMgr.createJTextField("zFlowThresh", tf, new String[] { "radio", "flow_threshold" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(17, MAX_FLOW_THRESHOLD, new ValidationError(
				"ZigbeeFlowThresholdError", new String[] { String.valueOf(17),
						String.valueOf(MAX_FLOW_THRESHOLD) })));
        
        // zigbee guard time
        tf = mainPanel.addJTextField("ZigbeeGuardTime", "ZigbeeGuardTimeDesc", 100, null, 0, true);
		// Guard time accepts 2 to 3300.
		tf.setDocument(new IntegerDocument(MAX_GUARD_TIME));
        uic = kvpMgr.createJTextField("zGuardTime", tf, new String[] { "radio", "guard_times" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(2, MAX_GUARD_TIME, new ValidationError(
				"ZigbeeGuardTimeError", new String[] { String.valueOf(2),
						String.valueOf(MAX_GUARD_TIME) })));
        
        // zigbee hopping sequence
        tf = mainPanel.addJTextField("ZigbeeHoppingSequence", "ZigbeeHoppingSequenceDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_HOP_SEQ));
        uic = kvpMgr.createJTextField("zHopseq", tf, new String[] { "radio", "hop_sequence" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_HOP_SEQ, new ValidationError(
				"ZigbeeHoppingSequenceError", new String[] { String.valueOf(0),
						String.valueOf(MAX_HOP_SEQ) })));
        
        // zigbee IO address
        tf = mainPanel.addJTextField("ZigbeeIOAddress", "ZigbeeIOAddressDesc", 150, null, 0, true);
		// The IO address shares the destination address document and validator.
		tf.setDocument(new ExtendedAddressDocument());
        uic = kvpMgr.createJTextField("zIOAddr", tf, new String[] { "radio", "io_address" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new ZigbeeAddrValidator());
        
        // zigbee DIO enable
        UITextValuePair[] ioEnableVPs = new UITextValuePair[] {
    				new UITextValuePair("Disable", FALSE),
    				new UITextValuePair("Enable", TRUE) };
        cb = mainPanel.addJComboBox("ZigbeeIOEnable",
    				null, ioEnableVPs, null);
        kvpMgr.createJComboBox("ioEnable", cb, new String[] { "radio",
    				"io_enable" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // zigbee initial Pan ID
        tf = mainPanel.addJTextField("ZigbeeInitialPanID", "ZigbeeInitialPanIDDesc", 100, null, 0, true);
		// The initial pan ID is typed and checked exactly like the pan ID field at the top of the
		// form.
		tf.setDocument(new HexDocument(MAX_PAN_ID_LEN));
        uic = kvpMgr.createJTextField("initialPanID", tf, new String[] { "radio", "initial_pan_id" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new PanIDValidator());
        
        // zigbee join time
        tf = mainPanel.addJTextField("ZigbeeJoinTime", "ZigbeeJoinTimeDesc", 100, null, 0, true);
		// The document receives 255 while JoinTimeValidator allows 0 to 64 plus 255 alone, so an
		// entry of 100 fails at validation.
		tf.setDocument(new IntegerDocument(MAX_JOIN_TIME));
        uic = kvpMgr.createJTextField("joinTime", tf, new String[] { "radio", "join_time" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new JoinTimeValidator());
        
        // zigbee join notification
        tf = mainPanel.addJTextField("ZigbeeJoinNotification", "ZigbeeJoinNotificationDesc", 100, null, 0, true);
		// Join notification takes 0 to 2; the literal 2 serves both the document and the validator
		// instead of a constant.
		tf.setDocument(new IntegerDocument(2));
        uic = kvpMgr.createJTextField("joinNotify", tf, new String[] { "radio", "join_notification" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, 2, new ValidationError(
				"ZigbeeJoinNotificationError", new String[] { String.valueOf(0x0),
        		String.valueOf(0x2) })));
        
        // zigbee join verify
        UITextValuePair[] joinVerifyVPs = new UITextValuePair[] {
				new UITextValuePair("Disable", FALSE),
				new UITextValuePair("Enable", TRUE) };
		cb = mainPanel.addJComboBox("ZigbeeJoinVerify",
				null, joinVerifyVPs, null);
		kvpMgr.createJComboBox("joinVerify", cb, new String[] { "radio",
				"join_verification" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // zigbee link key; the stored value is never shown
        tf = mainPanel.addJTextField("ZigbeeLinkKey", "ZigbeeLinkKeyDesc", 200, null, 0, true);
		// The link key follows the network key's steps: hex input, the 32-digit key check, and the
		// loaded value blanked with its change mark reset.
		tf.setDocument(new HexDocument());
        uic = kvpMgr.createJTextField("linkKey", tf, new String[] { "radio", "link_key" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new ZigbeeKeyValidator());
        uic.refreshData(viewSettingTree, 1);
        field = uic.getField();
        if (field != null) {
			field.setStringValue("");
			field.resetChanged();
		}
        
        // zigbee mac mode
        UITextValuePair[] macModeVPs = new UITextValuePair[] {
				new UITextValuePair("802.15.4 + MAXSTREAM HEADER", "0"),
				new UITextValuePair("802.15.4 NO ACKS", "1"),
				new UITextValuePair("802.15.4 WITH ACKS", "2") };
		// MAC mode items store the literal strings "0", "1" and "2" in the order they are listed.
		cb = mainPanel.addJComboBox("ZigbeeMacMode",
				null, macModeVPs, null);
		kvpMgr.createJComboBox("macMode", cb, new String[] { "radio",
				"mac_mode" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // mac retries
        tf = mainPanel.addJTextField("ZigbeeMACRetries", "ZigbeeMACRetriesDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_MAC_RET));
        uic = kvpMgr.createJTextField("zMAcRet", tf, new String[] { "radio", "mac_retries" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_MAC_RET, new ValidationError(
				"ZigbeeMACRetriesError", new String[] { String.valueOf(0),
						String.valueOf(MAX_MAC_RET) })));
        
        // zigbee max hops
        tf = mainPanel.addJTextField("ZigbeeMaxHops", "ZigbeeMaxHopsDesc", 100, null, 0, true);
		// Max hops starts at 1, so 0 is rejected.
		tf.setDocument(new IntegerDocument(MAX_HOPS));
        uic = kvpMgr.createJTextField("zMaxHops", tf, new String[] { "radio", "max_hops" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x1, MAX_HOPS, new ValidationError(
				"ZigbeeMaxHopsError", new String[] { String.valueOf(1),
						String.valueOf(MAX_HOPS) })));
        
        // zigbee mesh retries
        tf = mainPanel.addJTextField("ZigbeeMeshRetries", "ZigbeeMeshRetriesDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_MESH_RETRIES));
        uic = kvpMgr.createJTextField("zMeshRetries", tf, new String[] { "radio", "mesh_retries" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_MESH_RETRIES, new ValidationError(
				"ZigbeeMeshRetriesError", new String[] { String.valueOf(0),
						String.valueOf(MAX_MESH_RETRIES) })));
        
        // zigbee network address
        tf = mainPanel.addJTextField("ZigbeeNetworkAddress", "ZigbeeNetworkAddressDesc", 100, null, 0, true);
		// The network address spans the full 16-bit range, 0 to 0xffff, typed as hex.
		tf.setDocument(new HexDocument(MAX_NET_ADDR));
        uic = kvpMgr.createJTextField("netAddr", tf, new String[] { "radio", "net_addr" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_NET_ADDR, new ValidationError(
				"ZigbeeNetworkAddressError", new String[] { "0x0",
        		"0xffff" })));
        
        // zigbee network delay slots
        tf = mainPanel.addJTextField("ZigbeeNetDelaySlots", "ZigbeeNetDelaySlotsDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_NET_DELAY));
        uic = kvpMgr.createJTextField("zNetDelay", tf, new String[] { "radio", "net_delay_slots" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_NET_DELAY, new ValidationError(
				"ZigbeeNetDelaySlotsError", new String[] { String.valueOf(0),
						String.valueOf(MAX_NET_DELAY) })));
        
        // zigbee packet timeout
        tf = mainPanel.addJTextField("ZigbeePacketTimeout", "ZigbeePacketTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_PACKET_TIMEOUT));
        uic = kvpMgr.createJTextField("packetTimeout", tf, new String[] { "radio", "packet_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_PACKET_TIMEOUT, new ValidationError(
				"ZigbeePacketTimeoutError", new String[] { String.valueOf(0),
						String.valueOf(MAX_PACKET_TIMEOUT) })));
        
        // zigbee power level
        UITextValuePair[] powerLevelVPs = new UITextValuePair[] {
        		new UITextValuePair("ZigbeePowerLevel0", "0"),
				new UITextValuePair("ZigbeePowerLevel1", "1"),
				new UITextValuePair("ZigbeePowerLevel2", "2"),
				new UITextValuePair("ZigbeePowerLevel3", "3"),
				new UITextValuePair("ZigbeePowerLevel4", "4") };
		// Power level items carry message keys as their text and store "0" to "4" in list order.
		cb = mainPanel.addJComboBox("ZigbeePowerLevel",
				null, powerLevelVPs, null);
		kvpMgr.createJComboBox("powerLevel", cb, new String[] { "radio",
				"power_level" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // zigbee power mode
        UITextValuePair[] powerModeVPs = new UITextValuePair[] {
				new UITextValuePair("Disable", FALSE),
				new UITextValuePair("Enable", TRUE) };
		cb = mainPanel.addJComboBox("ZigbeePowerMode",
				null, powerModeVPs, null);
		kvpMgr.createJComboBox("pwrMode", cb, new String[] { "radio",
				"power_mode" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // zigbee pullup resistor enable
        tf = mainPanel.addJTextField("ZigbeePullupEnable", "ZigbeePullupEnableDesc", 100, null, 0, true);
		// Pull-up enable is hex input from 0 to 0x1fff (8191).
		tf.setDocument(new HexDocument(MAX_PULLUP));
        uic = kvpMgr.createJTextField("pullUPEnable", tf, new String[] { "radio", "pullup_enable" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_PULLUP, new ValidationError(
				"ZigbeePullupError", new String[] { "0x0",
						"0x1fff" })));
        
        // zigbee PWM0 configuration
        UITextValuePair[] pwm0ConfigVPs = new UITextValuePair[] {
				new UITextValuePair("Disable", FALSE),
				new UITextValuePair("RSSIPWM0Out", TRUE) };
		// PWM0 config offers only Disable ("0") and the RSSI output item ("1").
		cb = mainPanel.addJComboBox("ZigbeePWM0Cfg",
				null, pwm0ConfigVPs, null);
		kvpMgr.createJComboBox("pmw0Cfg", cb, new String[] { "radio",
				"pwm0_config" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // zigbee PWM0 level
        tf = mainPanel.addJTextField("ZigbeePWM0Level", "ZigbeePWM0LevelDesc", 100, null, 0, true);
		// The PWM0 and PWM1 levels each accept 0 to 1023.
		tf.setDocument(new IntegerDocument(MAX_PWM0_LEVEL));
        uic = kvpMgr.createJTextField("pwm0Level", tf, new String[] { "radio", "pwm0_level" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_PWM0_LEVEL, new ValidationError(
				"ZigbeePWM0LevelError", new String[] { String.valueOf(0),
						String.valueOf(MAX_PWM0_LEVEL) })));
        
        // zigbee PWM1 configuration
        UITextValuePair[] pwm1ConfigVPs = new UITextValuePair[] {
        		new UITextValuePair("Disable", FALSE),
				new UITextValuePair("PWM1NA1", TRUE),
				new UITextValuePair("PWM1NA2", "2") };
		// PWM1 config stores "0", "1" or "2"; the last is a literal because FALSE and TRUE cover
		// only the first two.
		cb = mainPanel.addJComboBox("ZigbeePWM1Cfg",
				null, pwm1ConfigVPs, null);
		kvpMgr.createJComboBox("pmw1Cfg", cb, new String[] { "radio",
				"pwm1_config" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // zigbee PWM1 level
        tf = mainPanel.addJTextField("ZigbeePWM1Level", "ZigbeePWM1LevelDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_PWM1_LEVEL));
        uic = kvpMgr.createJTextField("pwm1Level", tf, new String[] { "radio", "pwm1_level" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_PWM1_LEVEL, new ValidationError(
				"ZigbeePWM0LevelError", new String[] { String.valueOf(0),
						String.valueOf(MAX_PWM1_LEVEL) })));
        
        // zigbee PWM timeout
        tf = mainPanel.addJTextField("ZigbeePWMTimeout", "ZigbeePWMTimeoutDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_PWM_TIMEOUT));
        uic = kvpMgr.createJTextField("pwmTimeout", tf, new String[] { "radio", "pwm_timeout" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_PWM_TIMEOUT, new ValidationError(
				"ZigbeePWMTimeoutError", new String[] { String.valueOf(0),
						String.valueOf(MAX_PWM_TIMEOUT) })));
        
        // zigbee route requests
        tf = mainPanel.addJTextField("ZigbeeRouteRequests", "ZigbeeRouteRequestsDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_ROUTE_REQUESTS));
        uic = kvpMgr.createJTextField("pwmRouteReq", tf, new String[] { "radio", "route_requests" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_ROUTE_REQUESTS, new ValidationError(
				"ZigbeeRouteRequestsError", new String[] { String.valueOf(0),
						String.valueOf(MAX_ROUTE_REQUESTS) })));
        
        // zigbee RSSI timer
        tf = mainPanel.addJTextField("ZigbeeRSSITimer", "ZigbeeRSSITimerDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_RSSI_TIMER));
        uic = kvpMgr.createJTextField("rssiTimer", tf, new String[] { "radio", "rssi_timer" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_RSSI_TIMER, new ValidationError(
				"ZigbeeRSSITimerError", new String[] { String.valueOf(0),
						String.valueOf(MAX_RSSI_TIMER) })));
        
        // sample rate
        tf = mainPanel.addJTextField("ZigbeeSampleRate", "ZigbeeSampleRateDesc", 100, null, 0, true);
		// Sample rate accepts 0 to 0xffff (65535).
		tf.setDocument(new IntegerDocument(MAX_SAMPLE_RATE));
        uic = kvpMgr.createJTextField("sampleRate", tf, new String[] { "radio", "sample_rate" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_SAMPLE_RATE, new ValidationError(
				"ZigbeeSampleRateError", new String[] { String.valueOf(0),
						String.valueOf(MAX_SAMPLE_RATE) })));
        
        // sleep count
        tf = mainPanel.addJTextField("ZigbeeSleepCount", "ZigbeeSleepCountDesc", 100, null, 0, true);
		// Sleep count and sleep time both run from 1 to 0xffff, so 0 is rejected in each.
		tf.setDocument(new IntegerDocument(MAX_SLEEP_COUNT));
        uic = kvpMgr.createJTextField("sleepCount", tf, new String[] { "radio", "sleep_count" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x1, MAX_SLEEP_COUNT, new ValidationError(
				"ZigbeeSleepCountError", new String[] { String.valueOf(1),
						String.valueOf(MAX_SLEEP_COUNT) })));
        
        // zigbee sleep disassociate
        tf = mainPanel.addJTextField("ZigbeeSleepDisassoc", "ZigbeeSleepDisassocDesc", 100, null, 0, true);
		// Sleep disassociate accepts 0 to 0x68b0 (26800).
		tf.setDocument(new IntegerDocument(MAX_SLEEP_DIS));
        uic = kvpMgr.createJTextField("sleepDisassoc", tf, new String[] { "radio", "sleep_disassoc" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_SLEEP_DIS, new ValidationError(
				"ZigbeeSleepDisassocError", new String[] { String.valueOf(0),
						String.valueOf(MAX_SLEEP_DIS) })));
        
        // zigbee sleep mode
        tf = mainPanel.addJTextField("ZigbeeSleepMode", "ZigbeeSleepModeDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_SLEEP_MODE));
        uic = kvpMgr.createJTextField("sleepMode", tf, new String[] { "radio", "sleep_mode" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, MAX_SLEEP_MODE, new ValidationError(
				"ZigbeeSleepModeError", new String[] { String.valueOf(0),
						String.valueOf(MAX_SLEEP_MODE) })));
        
        // zigbee sleep options
        maxVal = 0xff;
        // Sleep options default to 0 to 0xff with the first description; F8 narrows them to 0 to
        // 0x01 with the second. The validator minimum is 0 in both cases.
        desc = "ZigbeeSleepOptionsDesc";
        if (getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.F8)) {
        	maxVal = 0x01;
        	desc = "ZigbeeSleepOptionsDesc2";
        }
        tf = mainPanel.addJTextField("ZigbeeSleepOptions", desc, 100, null, 0, true);
		tf.setDocument(new HexDocument(maxVal));
        uic = kvpMgr.createJTextField("sleepOptions", tf, new String[] { "radio", "sleep_options" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, maxVal, new ValidationError(
				"ZigbeeSleepOptionsError", new String[] { "0x1",
        		Integer.toHexString(maxVal) })));
        
        // zigbee sleep period
        maxVal = 0xaf0;
        // Sleep period defaults to 0x20 to 0xaf0 (32 to 2800); F8 widens it to 0 to 0x68b0
        // (26800). Both error arguments pass through Integer.toHexString, so the default message
        // shows "20" and "af0".
        minVal = 0x20;
        desc = "ZigbeeSleepPeriodDesc";
        if (getZigbeeNetwork().getZigbeeDeviceTypeForNetwork().equals(ZigbeeDeviceType.F8)) {
        	maxVal = 0x68b0;
        	minVal = 0x0;
        	desc = "ZigbeeSleepPeriodDesc2";
        }
        tf = mainPanel.addJTextField("ZigbeeSleepPeriod", desc, 100, null, 0, true);
		tf.setDocument(new HexDocument(maxVal));
        uic = kvpMgr.createJTextField("sleepPeriod", tf, new String[] { "radio", "sleep_period" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(minVal, maxVal, new ValidationError(
				"ZigbeeSleepPeriodError", new String[] { Integer.toHexString(minVal),
        		Integer.toHexString(maxVal) })));
        
        // zigbee sleep time
        tf = mainPanel.addJTextField("ZigbeeSleepTime", "ZigbeeSleepTimeDesc", 100, null, 0, true);
		tf.setDocument(new IntegerDocument(MAX_SLEEP_TIME));
        uic = kvpMgr.createJTextField("sleepTime", tf, new String[] { "radio", "sleep_time" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x1, MAX_SLEEP_TIME, new ValidationError(
				"ZigbeeSleepTimeError", new String[] { String.valueOf(1),
						String.valueOf(MAX_SLEEP_TIME) })));
        
        // source endpoint
        tf = mainPanel.addJTextField("ZigbeeSourceEndpoint", "ZigbeeSourceEndpointDesc", 100, null, 0, true);
		// Source endpoint accepts 1 to 0xF0 (240) like the destination endpoint, but its document
		// is an IntegerDocument rather than a HexDocument.
		tf.setDocument(new IntegerDocument(MAX_SOURCE_ENDPOINT));
        uic = kvpMgr.createJTextField("sourceEndPoint", tf, new String[] { "radio", "source_endpoint" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x1, MAX_SOURCE_ENDPOINT, new ValidationError(
				"ZigbeeSourceEndpointError", new String[] { String.valueOf(1),
						String.valueOf(MAX_SOURCE_ENDPOINT) })));
        
        // stack profile
        tf = mainPanel.addJTextField("ZigbeeStackProfile", "ZigbeeStackProfileDesc", 50, null, 0, true);
		// Stack profile accepts 0 to 2.
		tf.setDocument(new IntegerDocument(0x2));
        uic = kvpMgr.createJTextField("stackProfile", tf, new String[] { "radio", "stack_profile" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, 0x2, new ValidationError(
				"ZigbeeStackProfileError", new String[] { String.valueOf(0),
						String.valueOf(0x02) })));
        
        // zigbee stop bits
        UITextValuePair[] stopBitsVPs = new UITextValuePair[] {
        		new UITextValuePair("stopBit1", "0"),
				new UITextValuePair("stopBit2", TRUE) };
		// Stop bits store "0" for one bit and TRUE ("1") for two.
		cb = mainPanel.addJComboBox("ZigbeeStopBits",
				null, stopBitsVPs, null);
		kvpMgr.createJComboBox("stopBits", cb, new String[] { "radio",
				"stop_bits" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // supply threshold
        tf = mainPanel.addJTextField("ZigbeeSupplyThreshold", "ZigbeeSupplyThresholdDesc", 100, null, 0, true);
		// Supply threshold accepts 0 to 0x4b0 (1200).
		tf.setDocument(new IntegerDocument(0x4b0));
        uic = kvpMgr.createJTextField("supThresh", tf, new String[] { "radio", "supply_threshold" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, 0x4b0, new ValidationError(
				"ZigbeeSupplyThresholdError", new String[] { String.valueOf(0),
						String.valueOf(0x4b0) })));
        
        // transmit samples
        tf = mainPanel.addJTextField("ZigbeeTXSamples", "ZigbeeTXSamplesDesc", 100, null, 0, true);
		// Transmit samples accepts 1 to 0xff (255).
		tf.setDocument(new IntegerDocument(0xff));
        uic = kvpMgr.createJTextField("txSamp", tf, new String[] { "radio", "tx_samples" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x1, 0xff, new ValidationError(
				"ZigbeeTXSamplesError", new String[] { String.valueOf(1),
						String.valueOf(0xff) })));
        
        // zigbee XBee retries
        tf = mainPanel.addJTextField("ZigbeeXBeeRetries", "ZigbeeXBeeRetriesDesc", 100, null, 0, true);
		// XBee retries accepts 0 to 6.
		tf.setDocument(new IntegerDocument(6));
        uic = kvpMgr.createJTextField("xbeeRet", tf, new String[] { "radio", "xbee_retries" }, new int[] { 1, 1 });
        uic.setChangeListener(commonField);
        uic.setValidator(new KvpUiRangeValidator(0x0, 6, new ValidationError(
				"ZigbeeXBeeRetriesError", new String[] { String.valueOf(0),
						String.valueOf(0x6) })));
        
        // zigbee address enable
        UITextValuePair[] zigEnableVPs = new UITextValuePair[] {
				new UITextValuePair("Disable", FALSE),
				new UITextValuePair("Enable", TRUE) };
		cb = mainPanel.addJComboBox("ZigbeeAddrEnable",
				null, zigEnableVPs, null);
		kvpMgr.createJComboBox("zigEnable", cb, new String[] { "radio",
				"zigbee_enable" }, new int[] { 1, 1 }).setChangeListener(commonField);
        
        // serial port settings
        KvpNode child = viewSettingTree.getChild(new String[]{"radio", "serial_rate"}, new int[] {1, 1});
        if (child != null) {
        	mainPanel.addBlankLine();
            mainPanel.addBlankLine();
            mainPanel.addHeadingBar("ZigbeeSerialHdr");
            
            // baud rate
            UITextValuePair[] baudRateVPs = new UITextValuePair[] {
    				new UITextValuePair("1200", FALSE),
    				new UITextValuePair("2400", TRUE),
    				new UITextValuePair("4800", "2"),
					new UITextValuePair("9600", "3"),
					new UITextValuePair("19200", "4"),
					new UITextValuePair("38400", "5"),
					new UITextValuePair("57600", "6"),
					new UITextValuePair("115200", "7") };
    		// Baud items map 1200 through 115200 to "0" through "7" in list order; FALSE and TRUE
    		// supply the first two values.
    		cb = mainPanel.addJComboBox("ZigbeeBaudRate",
    				null, baudRateVPs, null);
    		kvpMgr.createJComboBox("baudRate", cb,
    				new String[] { "radio", "serial_rate" }, new int[] { 1, 1 }).setChangeListener(commonField);
            
            // parity
            UITextValuePair[] parityVPs = new UITextValuePair[] {
    				new UITextValuePair("ParityNone", FALSE),
    				new UITextValuePair("ParityEven", TRUE),
    				new UITextValuePair("ParityOdd", "2"),
					new UITextValuePair("ParityMark", "3"),
					new UITextValuePair("ParitySpace", "4") };
    		// Parity stores "0" for none up to "4" for space.
    		cb = mainPanel.addJComboBox("ZigbeeParity",
    				null, parityVPs, null);
    		kvpMgr.createJComboBox("parity", cb, new String[] { "radio",
    				"serial_parity" }, new int[] { 1, 1 }).setChangeListener(commonField);
            
            // DIO7 Config
            JCheckBox dio7Check = mainPanel.addJCheckBox("ZigbeeDIO7Cfg",
					"ZigbeeDIO7CfgDesc", null);
			// This checkbox edits the same dio7_config key as the zDI7 text field, but through
			// commonCheck it can only write "1" when checked or "0" when cleared.
			kvpMgr.createJCheckBox("dio7Cfg", dio7Check, new String[] {
					"radio", "dio7_config" }, new int[] { 1, 1 }).setChangeListener(commonCheck);
            
        }
       
    }
    
    /**
     * Sets a BorderLayout on the base class's content panel and fills its center with the grid
     * that refreshView later empties and refills.
     */
    private void setupLayout() throws DeviceCommandException {
        JPanel content = getContentPanel();
        content.setLayout(new BorderLayout());

        mainPanel = new GridContentPanel(1);
        content.add(mainPanel, BorderLayout.CENTER);
    }
    
    /**
     * Accepts only values that Integer.decode parses to 0x24 through 80 (36 to 80). For example
     * "0x30" decodes to 48 and passes, while "20" or a non-number returns the error; the catch
     * also turns a null field value into the same error.
     */
    class CCAThreshholdValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			int val = 0;
			try {
				val = Integer.decode(uiComponent.getFieldValue());
				if (val < 0x24 || val > MAX_CCA_THRESHOLD)
					return new ValidationError("ZigbeeCCAThreshholdError");
			} catch (Exception e) {
				return new ValidationError("ZigbeeCCAThreshholdError");
			}
			return null;
		}
	}
    
    /**
     * Allows 0 to 64 and the single value 255. "0xFF" decodes to 255 and passes, "65" and "100"
     * fail, and negative numbers fail the first test.
     */
    class JoinTimeValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			int val = 0;
			try {
				val = Integer.decode(uiComponent.getFieldValue());
				if (val < 0 || (val > 64 && val != 255))
					return new ValidationError("ZigbeeJoinTimeError");
			} catch (Exception e) {
				return new ValidationError("ZigbeeJoinTimeError");
			}
			return null;
		}
	}
    
    /**
     * Requires the whole string to be "0x" and exactly 16 hex digits, 18 characters in all; "0X"
     * or a missing prefix fails, and a null value raises an exception that the catch turns into
     * the same error.
     */
    class ExtendedPANIDValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			try {
				String val = uiComponent.getFieldValue();
				if (val.matches("^0x[A-Fa-f0-9]{16}$")){
					return null;
				} else {
					return new ValidationError("ZigbeeExtendedPanIDError");
				}
			} catch (Exception e) {
				return new ValidationError("ZigbeeExtendedPanIDError");
			}
		}
	}
    
    /**
     * A non-blank key must be "0x" followed by exactly 32 hex digits, 34 characters in all; 31 or
     * 33 digits fail, as does any non-hex character.
     */
    class ZigbeeKeyValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			try {
				String val = uiComponent.getFieldValue();
				// an empty key is accepted; only a non-empty value gets written
				if (val == null || val.length() <= 0){
					return null;
				} else if (val.matches("^0x[A-Fa-f0-9]{32}$")){
					return null;
				} else {
					return new ValidationError("ZigbeeKeyError");
				}
			} catch (Exception e) {
				return new ValidationError("ZigbeeKeyError");
			}
		}
	}
    
    /**
     * Requires eight two-digit hex groups joined by colons and ending in "!", for instance
     * "00:13:a2:00:40:0a:12:34!" (24 characters); without the trailing "!" the value fails, and a
     * null value ends in the catch.
     */
    class ZigbeeAddrValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			try {
				String val = uiComponent.getFieldValue();
				if (val.matches("^([A-Fa-f0-9]{2}:){7}[A-Fa-f0-9]{2}!$")){
					return null;
				} else {
					return new ValidationError("ZigbeeAddressError");
				}
			} catch (Exception e) {
				return new ValidationError("ZigbeeAddressError");
			}
		}
	}
    
    /**
     * Integer.decode accepts decimal, 0x or # hex and leading-zero octal. Worked example: 0x1FFE
     * masked with 0xe001 gives 0 and passes; 0x7FFF gives 0x6001 and fails; 0 fails the positive
     * test.
     */
    class ScanChannelValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			int val = 0;
			try {
				val = Integer.decode(uiComponent.getFieldValue());
				// must be positive, with bit 0 and bits 13-15 clear
				if (val <= 0 || (val & 0xe001) != 0)
					return new ValidationError("ZigbeeScanChannelsError");
			} catch (Exception e) {
				return new ValidationError("ZigbeeScanChannelsError");
			}
			return null;
		}
	}
    
    /**
     * Zero or one character passes, so an empty value is accepted; the length call throws on null,
     * which the catch reports as the error.
     */
    class CommandCharValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			try {
				//cannot be more then 1 character
				if (uiComponent.getFieldValue().length() <= 1){
					return null;
				} else {
					return new ValidationError("ZigbeeCommandCharError");
				}
			} catch (Exception e) {
				return new ValidationError("ZigbeeCommandCharError");
			}
		}
	}
    
    /**
     * Decodes the text and accepts 0 to 0xffff; "-1" fails the range test, and text too large for
     * an int throws, which the catch maps to the same error.
     */
    class ClusterIDValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			int val = 0;
			try {
				val = Integer.decode(uiComponent.getFieldValue());
				if (val < 0 || val > 0xffff)
					return new ValidationError("ZigbeeClusterIDError");
			} catch (Exception e) {
				return new ValidationError("ZigbeeClusterIDError");
			}
			return null;
		}
	}
    
    /**
     * The same rule as ClusterIDValidator under the pan ID message: "0x3332" decodes to 13106 and
     * passes, "0x10000" (65536) fails.
     */
    class PanIDValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent uiComponent)
				throws Exception {
			int val = 0;
			try {
				val = Integer.decode(uiComponent.getFieldValue());
				if (val < 0 || val > 0xffff)
					return new ValidationError("ZigbeePanIDError");
			} catch (Exception e) {
				return new ValidationError("ZigbeePanIDError");
			}
			return null;
		}
	}
    
    /**
     * Keeps a checkbox and a string setting in step: dataChanged mirrors the stored value into the
     * check state, and uiChanged writes onValue or offValue back when the user toggles it, with
     * updateUIState called after each load.
     */
    class GenericCheckBoxListener extends KvpUiGridContentFieldListener {

		/**
		 * The OFF and ON defaults are overwritten by the only constructor, so they never take
		 * effect.
		 */
		private String offValue = OFF;
		private String onValue = ON;

		public GenericCheckBoxListener(GridContentPanel mainPanel,
				String offValue, String onValue) {
			// The false flag matches the one used for commonField in updateView.
			super(mainPanel, false);
			this.offValue = offValue;
			this.onValue = onValue;
		}

		@Override
		public void dataChanged(KvpUiComponent uiComponent) {
			String value = uiComponent.getFieldValue();
			// The cast assumes the component wraps a JCheckBox, which holds for the one component
			// this listener is attached to here.
			JCheckBox checkBox = (JCheckBox) uiComponent.getUIComponent();
			// Only an exact match with onValue checks the box, so a setting that also holds other
			// modes (DIO7's 2 to 5) shows unchecked then. A null value throws here.
			checkBox.setSelected(value.equals(onValue));
			updateUIState(uiComponent);
		}

		@Override
		public void uiChanged(KvpUiComponent uiComponent, KvpUiEvent evt) {
			KvpField field = uiComponent.getField();
			JCheckBox checkBox = (JCheckBox) uiComponent.getUIComponent();
			// Only the check state is read, so a dio7_config of 3 shows unchecked; checking the
			// box then writes "1", and clearing it again writes "0".
			field.setStringValue(checkBox.isSelected() ? onValue : offValue);
		}
	}
}
