/*
 * Builds and drives a form for the device's "mobile" settings: connection-reset and power-cycle
 * thresholds, the SureLink on/off switch, a choice of ping, TCP or DNS test with its addresses, a
 * repeat interval, an idle trigger and a failure limit. The constructor only creates the empty
 * content panel; refreshViewContent builds every widget and registers each with kvpMgr under a key
 * bound to a setting name. refreshViewData copies the target's "mobile" subtree into
 * viewSettingTree and hands it to kvpMgr. refreshViewControls then derives check box, enabled and
 * visibility states from the loaded values, so it relies on the widgets that refreshViewContent
 * built.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Configuration view for editing device system SureLink settings.
 */
public class SureLinkView extends RciConfigView {

	// Variables.

	private GridContentPanel content;
	/**
	 * Holds every bound widget by key; the listeners and refreshViewControls look components up by
	 * the same key strings used in refreshViewContent, so a renamed key must change in every place
	 * it appears.
	 */
	protected KvpUiComponentManager kvpMgr;
	
	/**
	 * Panel and check box for the reset threshold; the check box is not bound to a setting, and
	 * its state comes from whether the field value is "0".
	 */
	private GridContentPanel configConnReset;
	private JCheckBox configConnResetCheck;
	
	private GridContentPanel configConnPowerCycle;
	private JCheckBox configConnPowerCycleCheck;

	/**
	 * Wraps every control below the SureLink check box, so turning SureLink off disables the test
	 * type, addresses, interval, trigger and failure limit together.
	 */
	private GridContentPanel sureLinkButtonPane;
	/**
	 * The three panes for the test types; each is shown only while its radio button is selected.
	 */
	private GridContentPanel pingPane;
	private GridContentPanel tcpPane;
	private GridContentPanel dnsPane;
	private JRadioButton pingButton;
	private JRadioButton tcpButton;
	private JRadioButton dnsButton;

	/**
	 * The failure-limit check box sits in maxFailurePane, while only maxFailureSubPane is
	 * disabled, so the box stays clickable when the value is off.
	 */
	private JCheckBox maxFailureCheck;
	private GridContentPanel maxFailurePane;
	GridContentPanel maxFailureSubPane;

	/**
	 * Constructor.
	 */
	public SureLinkView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		kvpMgr = new KvpUiComponentManager();
		// content is created empty here; widgets are added later by refreshViewContent.
		setupLayout();
	}

	public String getName() {
		return "SureLinkView";
	}

	public Component getViewContent() {
		return content;
	}

	public void validateChanges(Collection<ValidationError> errors) {
		// Runs the validators attached in refreshViewContent, which are range checks on the reset,
		// power-cycle, port, interval and failure-limit fields.
		kvpMgr.validate(errors);
	}

	protected void updateRegistry() {}

	protected void refreshViewContent() {
		// Clears the previous widgets before rebuilding; with no target the view is left empty.
		content.removeAll();

		if (getTarget() == null) {
			return;
		}
		KvpUiComponent uiComp;

		GridContentPanel tempPanel = new GridContentPanel(1);

		content.addTextLines("SureLinkViewDesc", 400, 60);

		content.addHeadingBar("SureLinkResetHdr");
		
		configConnReset = new GridContentPanel(1);
		// Checking the box marks the field changed so its current value is written, and it leaves
		// the value as it was; unchecking sets "0", which refreshViewControls later reads back as
		// unchecked.
		ActionListener connReset = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox chk = (JCheckBox) e.getSource();
				KvpUiComponent comp = kvpMgr.get("connResetVal");
				// Unchecking the box writes "0" to the field.
				boolean state = chk.isSelected();
				if (state) {
					comp.getField().setChanged();
				} else {
					comp.getField().setStringValue("0");
				}
				configConnReset.setContainerEnabled(state);
			}
		};
		
		configConnResetCheck = content.addJCheckBox("SureLinkConnReset", connReset);

		JTextField connResetVal = configConnReset.addJTextField(null, "SureLinkConnRange", 50, null);
		connResetVal.setDocument(new IntegerDocument(255));
		
		uiComp = kvpMgr.createJTextField("connResetVal", connResetVal,
				new String[] { "mobile",
							   "mobile_failed_orig_to_reset_module"},
				new int[] {1, 
						   1});
		// A value outside 0 to 255 yields SureLinkConnResetValError with "0" and "255" as its
		// arguments; 0 itself is valid and means the box is unchecked.
		uiComp.setValidator(new KvpUiRangeValidator(0, 255,
				new ValidationError("SureLinkConnResetValError", 
						new String[] {String.valueOf(0), 
									  String.valueOf(255)})));

		content.addSubPanel(configConnReset);
		
		ActionListener connPowerCycle = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox chk = (JCheckBox) e.getSource();
				KvpUiComponent comp = kvpMgr.get("connPowerCycleVal");
				// Unchecking the box writes "0" to the field.
				boolean state = chk.isSelected();
				if (state) {
					comp.getField().setChanged();
				} else {
					comp.getField().setStringValue("0");
				}
				configConnPowerCycle.setContainerEnabled(state);
			}
		};
		
		configConnPowerCycle = new GridContentPanel(1);
		configConnPowerCycleCheck = content.addJCheckBox("SureLinkPowerCycle", connPowerCycle);

		JTextField connPowerCycleVal = configConnPowerCycle.addJTextField(null, "SureLinkCycleRange", 50, null);
		connPowerCycleVal.setDocument(new IntegerDocument(255));
		
		uiComp = kvpMgr.createJTextField("connPowerCycleVal", connPowerCycleVal,
				new String[] { "mobile",
							   "mobile_failed_orig_to_reset_system"},
				new int[] {1, 
						   1});
		// Same bounds and error key as the reset threshold.
		uiComp.setValidator(new KvpUiRangeValidator(0, 255,
				new ValidationError("SureLinkConnResetValError", 
						new String[] {String.valueOf(0), 
									  String.valueOf(255)})));

		content.addSubPanel(configConnPowerCycle);
		
		// Spacing between sub-pages.
		content.addBlankLine();

		content.addHeadingBar("SureLinkIntegrityHdr");
		content.addTextLines("SureLinkIntegrityDesc", 400, 40);

		// Stores "1" when the box is checked and "0" when it is not, and enables or disables
		// sureLinkButtonPane on each click.
		GenericCheckBoxListener enableListener =
			new GenericCheckBoxListener(content, "0", "1");
		JCheckBox enable = content.addJCheckBox("EnableSureLink", null);
		uiComp = kvpMgr.createJCheckBox("surelinkEnabled", enable,
				new String[] { "mobile",
							   "mobile_surelink_onoff"},
				new int[] {1, 
						   1});
		uiComp.setChangeListener(enableListener);

		sureLinkButtonPane = new GridContentPanel(1);
		ButtonGroup sureLinkButtons = new ButtonGroup();
		ButtonListener buttonListener = new ButtonListener();

		// All three radio buttons share one ButtonGroup and bind to mobile_surelink_type, with "1"
		// for ping, "2" for TCP and "3" for DNS; ButtonListener switches the panes.
		pingButton = sureLinkButtonPane.addJRadioButton("SureLinkPing", buttonListener, sureLinkButtons);		
		uiComp = kvpMgr.createJRadioButton("sureLinkPing", pingButton, "1", 
				new String[] { "mobile",
							   "mobile_surelink_type"},
				new int[] {1, 
						   1});
	
		pingPane = new GridContentPanel(1);

		JTextField primaryPinger =
			pingPane.addJTextField("SureLinkPingPrimary", null, 100, null);
		primaryPinger.setDocument(new NetworkHostnameDocument(63));
		uiComp = kvpMgr.createJTextField("pingPrimary", primaryPinger,
				new String[] { "mobile",
							   "mobile_surelink_pingaddr1"},
				new int[] {1, 
						   1});
	
		JTextField secondaryPinger =			
			pingPane.addJTextField("SureLinkPingSecondary", null, 100, null);
		secondaryPinger.setDocument(new NetworkHostnameDocument(63));
		uiComp = kvpMgr.createJTextField("pingSecondary", secondaryPinger,
				new String[] { "mobile",
							   "mobile_surelink_pingaddr2"},
				new int[] {1, 
						   1});
	
		sureLinkButtonPane.addSubPanel(pingPane);
		
		tcpButton = sureLinkButtonPane.addJRadioButton("SureLinkTCP", buttonListener, sureLinkButtons);
		uiComp = kvpMgr.createJRadioButton("sureLinkTCP", tcpButton, "2", 
				new String[] { "mobile",
							   "mobile_surelink_type"},
				new int[] {1, 
						   1});
		
		tcpPane = new GridContentPanel(1);
		JTextField tcpPort =		
			tcpPane.addJTextField("SureLinkTCPPort", null, 100, null);
		tcpPort.setDocument(new IntegerDocument(65535));
		uiComp = kvpMgr.createJTextField("tcpPort", tcpPort,
				new String[] { "mobile",
							   "mobile_surelink_ipport"},
				new int[] {1, 
						   1});
		// A port of 0 fails this check even though it is a number; only 1 to 65535 pass.
		uiComp.setValidator(new KvpUiRangeValidator(1, 65535,
				new ValidationError("SureLinkTCPPortError", 
						new String[] {String.valueOf(1), 
									  String.valueOf(65535)})));

		JTextField primaryTCP =
			tcpPane.addJTextField("SureLinkTCPPrimary", null, 100, null);
		primaryTCP.setDocument(new NetworkHostnameDocument(63));		
		uiComp = kvpMgr.createJTextField("tcpPrimary", primaryTCP,
				new String[] { "mobile",
							   "mobile_surelink_ipaddr1"},
				new int[] {1, 
						   1});

		JTextField secondaryTCP =	
			tcpPane.addJTextField("SureLinkTCPSecondary", null, 100, null);
		secondaryTCP.setDocument(new NetworkHostnameDocument(63));		
		uiComp = kvpMgr.createJTextField("tcpSecondary", secondaryTCP,
				new String[] { "mobile",
							   "mobile_surelink_ipaddr2"},
				new int[] {1, 
						   1});

		sureLinkButtonPane.addSubPanel(tcpPane);
		
		dnsButton = sureLinkButtonPane.addJRadioButton("SureLinkDNS", buttonListener, sureLinkButtons);
		uiComp = kvpMgr.createJRadioButton("sureLinkDNS", dnsButton, "3", 
				new String[] { "mobile",
							   "mobile_surelink_type"},
				new int[] {1, 
						   1});
		

		dnsPane = new GridContentPanel(1);

		JTextField primaryDNS =
			dnsPane.addJTextField("SureLinkDNSPrimary", null, 100, null);		
		primaryDNS.setDocument(new NetworkHostnameDocument(63));		
		uiComp = kvpMgr.createJTextField("dnsPrimary", primaryDNS,
				new String[] { "mobile",
							   "mobile_surelink_fqdn1"},
				new int[] {1, 
						   1});

		
		JTextField secondaryDNS =
			dnsPane.addJTextField("SureLinkDNSSecondary", null, 100, null);
		secondaryDNS.setDocument(new NetworkHostnameDocument(63));
		uiComp = kvpMgr.createJTextField("dnsSecondary", secondaryDNS,
				new String[] { "mobile",
							   "mobile_surelink_fqdn2"},
				new int[] {1, 
						   1});

		sureLinkButtonPane.addSubPanel(dnsPane);

		JTextField repeatInterval = sureLinkButtonPane.addJTextField("SureLinkRepeatInterval", "SureLinkRepeatIntervalPost", 100, null);
		repeatInterval.setDocument(new IntegerDocument(65535));
		uiComp = kvpMgr.createJTextField("repeatInterval", repeatInterval,
				new String[] { "mobile",
							   "mobile_surelink_interval"},
				new int[] {1, 
						   1});
		// The interval must be at least 10, so 5 is rejected with SureLinkRepeatIntervalError and
		// the bounds "10" and "65535".
		uiComp.setValidator(new KvpUiRangeValidator(10, 65535,
				new ValidationError("SureLinkRepeatIntervalError", 
						new String[] {String.valueOf(10), 
									  String.valueOf(65535)})));

		GridContentPanel triggerPane = new GridContentPanel(1);
		JCheckBox triggerOnIdle = triggerPane.addJCheckBox("SureLinkTrigger", null);
		uiComp = kvpMgr.createJCheckBox("surelinkTrigger", triggerOnIdle,
				new String[] { "mobile",
							   "mobile_surelink_trigger"},
				new int[] {1, 
						   1});
		// The trigger uses an inverted mapping; see TestIdleCheckBoxListener.
		uiComp.setChangeListener(new TestIdleCheckBoxListener(triggerPane));
		
		sureLinkButtonPane.addSubPanel(triggerPane);
		
		// Same pattern as the reset listener: unchecking writes "0", and only the sub pane holding
		// the value field is toggled.
		ActionListener maxFailure = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox chk = (JCheckBox) e.getSource();
				KvpUiComponent comp = kvpMgr.get("maxFailureVal");
				// Unchecking the box writes "0" to the field.
				boolean state = chk.isSelected();
				if (state) {
					comp.getField().setChanged();
				} else {
					comp.getField().setStringValue("0");
				}
				maxFailureSubPane.setContainerEnabled(state);
			}
		};
		
		maxFailurePane = new GridContentPanel(1);

		maxFailureCheck = maxFailurePane.addJCheckBox("SureLinkMaxFailure", maxFailure);
		maxFailureSubPane = new GridContentPanel(1);

		JTextField maxFailureVal = maxFailureSubPane.addJTextField(null, "SureLinkConnRange", 50, null);
		maxFailureVal.setDocument(new IntegerDocument(255));
		
		uiComp = kvpMgr.createJTextField("maxFailureVal", maxFailureVal,
				new String[] { "mobile",
				   "mobile_surelink_max_failures"},
				new int[] {1, 
						   1});
		uiComp.setValidator(new KvpUiRangeValidator(0, 255,
				new ValidationError("SureLinkMaxFailureValError", 
						new String[] {String.valueOf(0), 
									  String.valueOf(255)})));
				
		// Nesting the failure-limit panes inside sureLinkButtonPane means they are disabled along
		// with the rest when SureLink is off.
		maxFailurePane.addSubPanel(maxFailureSubPane);
		sureLinkButtonPane.addPanel(maxFailurePane);
		content.addSubPanel(sureLinkButtonPane);
		content.addSubPanel(tempPanel);
		content.addVGlue();
	}

	protected void refreshViewData() throws DeviceCommandException {
		// The tree is rebuilt from scratch each time, so values from an earlier target do not
		// linger; only the "mobile" child is merged.
		viewSettingTree.clear();

		viewSettingTree.mergeChild(
			getTarget().getInternalSettingTree().getChild("mobile", 1), true);
		kvpMgr.refreshData(viewSettingTree, 1);
	}

	protected void refreshViewControls() {
		KvpUiComponent comp;

		// Update the UI components in the KVP manager.
		kvpMgr.updateUI();
		
		boolean checked = true;
		// The box is unchecked only when the value is exactly "0"; a null or any other value, such
		// as "3", leaves it checked and the panel enabled.
		comp = kvpMgr.get("connResetVal");
		if (comp != null) {
			String connResetVal = comp.getFieldValue();
			if (connResetVal != null && connResetVal.equals("0"))
				checked = false;
			
			configConnResetCheck.setSelected(checked);
			configConnReset.setContainerEnabled(checked);
		}
		
		checked = true;
		comp = kvpMgr.get("connPowerCycleVal");
		if (comp != null) {
			String connPowerCycleVal = comp.getFieldValue();
			if (connPowerCycleVal != null && connPowerCycleVal.equals("0"))
				checked = false;
			
			configConnPowerCycleCheck.setSelected(checked);
			configConnPowerCycle.setContainerEnabled(checked);
		}
		
		// Read from the widget, not the field, so this depends on updateUI having run above.
		comp = kvpMgr.get("surelinkEnabled");
		boolean sureLinkEnabled = ((JCheckBox) comp.getUIComponent()).isSelected();
		if(sureLinkEnabled) {
			sureLinkButtonPane.setContainerEnabled(true);
		} else {
			sureLinkButtonPane.setContainerEnabled(false);
		}
		
		// If no radio button is selected, as when the stored type matches none of "1", "2" or "3",
		// all three panes are hidden.
		pingPane.setVisible(pingButton.isSelected());
		tcpPane.setVisible(tcpButton.isSelected());
		dnsPane.setVisible(dnsButton.isSelected());
		
		checked = true;
		// Same "0 means off" rule as the reset and power-cycle thresholds.
		comp = kvpMgr.get("maxFailureVal");
		if (comp != null) {
			String maxFailureVal = comp.getFieldValue();
			if (maxFailureVal != null && maxFailureVal.equals("0"))
				checked = false;
			
			maxFailureCheck.setSelected(checked);
			maxFailureSubPane.setContainerEnabled(checked);
		}
		
	}

	/**
	 * Sets up this view's layout and components.
	 */
	private void setupLayout() {
		// The panel is named after the view's own name.
		content = new GridContentPanel(getName(), 
				1);
	}
	
	/**
	 * Shows only the settings pane that belongs to the selected test type.
	 */
	class ButtonListener implements ActionListener {
		/**
		 * Only the button that fired matters: its pane follows its selected state and the other
		 * two take the opposite, so selecting TCP shows tcpPane and hides the ping and DNS panes.
		 */
		public void actionPerformed(ActionEvent e) {
			JRadioButton button = (JRadioButton) e.getSource();

			if (button.equals(pingButton)) {
				pingPane.setVisible(button.isSelected());
				tcpPane.setVisible(!button.isSelected());
				dnsPane.setVisible(!button.isSelected());
			} else if (button.equals(tcpButton)) {
				pingPane.setVisible(!button.isSelected());
				tcpPane.setVisible(button.isSelected());
				dnsPane.setVisible(!button.isSelected());
			}
			else if (button.equals(dnsButton)) {
				pingPane.setVisible(!button.isSelected());
				tcpPane.setVisible(!button.isSelected());
				dnsPane.setVisible(button.isSelected());
			}
		}
	}
	
	/**
	 * A simple editmode listener for checkboxes.  Updates the 
	 * specified field value based on the checkbox state.
	 */
	class TestIdleCheckBoxListener extends KvpUiGridContentFieldListener {
		/**
		 * These defaults are replaced in the constructor.
		 */
		private String offValue = "off";
		private String onValue = "on";
		
		public TestIdleCheckBoxListener(GridContentPanel panel) {
			super(panel, false);
			// A checked box is stored as "0", an unchecked one as "1".
			offValue = "1";
			onValue = "0";
		}
		
		/**
		 * Any value other than "1" checks the box; for example "0" gives a checked box, and "1" an
		 * unchecked one.
		 */
		public void dataChanged(KvpUiComponent component) {
			String val = component.getFieldValue();
			((JCheckBox) component.getUIComponent()).setSelected(
					!val.equals(offValue));
			updateUIState(component);
		}
		
		/**
		 * Writes the inverted value: checked stores "0", unchecked stores "1".
		 */
		public void uiChanged(KvpUiComponent component, KvpUiEvent e) {
			component.getField().setStringValue(
					((JCheckBox) component.getUIComponent()).isSelected() ? 
							onValue : offValue);
		}
	};
	
	/**
	 * A simple editmode listener for checkboxes.  Updates the 
	 * specified field value based on the checkbox state.
	 */
	class GenericCheckBoxListener extends KvpUiGridContentFieldListener {
		/**
		 * Replaced by the constructor arguments; this view passes "0" and "1".
		 */
		private String offValue = "off";
		private String onValue = "on";
		
		public GenericCheckBoxListener(GridContentPanel panel,
				String offValue, String onValue) {
			super(panel, false);
			this.offValue = offValue;
			this.onValue = onValue;
		}
		
		/**
		 * The box is checked unless the value equals offValue, so with "0" and "1" any stored
		 * value other than "0", even "2", shows as checked; this path does not touch
		 * sureLinkButtonPane, which refreshViewControls sets after loading.
		 */
		public void dataChanged(KvpUiComponent component) {
			String val = component.getFieldValue();
			((JCheckBox) component.getUIComponent()).setSelected(
					!val.equals(offValue));
			updateUIState(component);
		}
		
		/**
		 * Writes the new value and enables or disables the SureLink controls right away, so they
		 * respond to a click before the next refresh.
		 */
		public void uiChanged(KvpUiComponent component, KvpUiEvent e) {
			KvpField field = component.getField();
			JCheckBox cb = (JCheckBox) component.getUIComponent();
			field.setStringValue(cb.isSelected() ? onValue : offValue);
			
			if(cb.isSelected()) {			
				sureLinkButtonPane.setContainerEnabled(true);
			} else {
				sureLinkButtonPane.setContainerEnabled(false);
			}
		}
	};
}
