package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Configuration view for editing device system SNMP settings.
 */
public class SystemSNMPView extends RciConfigView {

	// Variables.

	private GridContentPanel content;
	GridContentPanel configTraps;
	GridContentPanel configEnable;
	protected KvpUiComponentManager kvpMgr;
	
	private JCheckBox enableTraps;

	/**
	 * Constructor.
	 */
	public SystemSNMPView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		kvpMgr = new KvpUiComponentManager();
		setupLayout();
	}

	public String getName() {
		return "SystemSNMPView";
	}

	public Component getViewContent() {
		return content;
	}

	public void validateChanges(Collection<ValidationError> errors) {
		kvpMgr.validate(errors);
	}

	protected void updateRegistry() {}

	protected void refreshViewContent() {
		content.removeAll();

		if (getTarget() == null) {
			return;
		}
		KvpUiComponent tmpComp;
		GridContentPanel tempPanel = new GridContentPanel(1);


		// Enable SNMP.
		GenericCheckBoxListener cbListener = 
			new GenericCheckBoxListener(content, "off", "on");
		JCheckBox cb = content.addJCheckBox("EnableSNMP", null);
		tmpComp = kvpMgr.createJCheckBox("snmpEnabled", 
				cb, 
				new String[] {"snmp_service",
							  "state"},
				new int[] {1, 
						   1});
		tmpComp.setChangeListener(cbListener);

		configEnable = new GridContentPanel(1);

		// public community
		JTextField tf = configEnable.addJTextField("SNMPPublic", null, 63, null);
		tmpComp = kvpMgr.createJTextField("snmpPublic", tf, 
				new String[] {"snmp",
							  "public_community"}, 
				new int[] {1, 
						   1});

		// private community
		tf = configEnable.addJTextField("SNMPPrivate", null, 63, null);
		tmpComp = kvpMgr.createJTextField("snmpPrivate", tf, 
				new String[] {"snmp",
							  "private_community"}, 
				new int[] {1, 
						   1});

		configEnable.addBlankLine();
		
		cb = configEnable.addJCheckBox("AllowSNMPClients", null);
		tmpComp = kvpMgr.createJCheckBox("allowClients", cb,
				new String[] {"snmp",
						   "snmp_sets_enabled"}, 
				new int[] {1, 
						   1});
		tmpComp.setChangeListener(cbListener);
				
		configEnable.addBlankLine();
		
		tempPanel.addPanel(configEnable);
		
		content.addSubPanel(tempPanel);
		
		// Enable Traps checkbox.
		enableTraps = content.addJCheckBox("EnableSNMPTraps", null);
		// The traps box has no setting of its own; its state is derived from whether a trap
		// destination is set.
		TrapEnableChangeListener trapListener = new TrapEnableChangeListener();
		enableTraps.addChangeListener(trapListener);

		configTraps = new GridContentPanel(1);

		// Trap destination.
		tf = configTraps.addJTextField("TrapDestination", null, 100, null);
		tf.setDocument(new NetworkHostnameDocument(63));
		// The path pairs with the index array: group "snmp" at index 1, then the field at index 1.
		tmpComp = kvpMgr.createJTextField("trapDest", tf, 
				new String[] { "snmp", 
							   "trap_dest"}, 
				new int[] {1, 
						   1});
		// The validator reads the check box, so a blank destination is rejected only while traps
		// are enabled.
		tmpComp.setValidator(new TrapDestinationValidator());

		configTraps.addBlankLine();

		// Auth Trap.
		cb = configTraps.addJCheckBox("SNMPAuthTrap", null);
		tmpComp = kvpMgr.createJCheckBox("authTraps", cb, 
				new String[] {"snmp",
							  "auth_trap"},
				new int[] {1, 
						   1});
		tmpComp.setChangeListener(cbListener);

		// Login Trap.
		cb = configTraps.addJCheckBox("SNMPLoginTrap", null);
		tmpComp = kvpMgr.createJCheckBox("loginTraps", cb, 
				new String[] {"snmp",
							  "login_trap"}, 
				new int[] {1, 
						   1});
		tmpComp.setChangeListener(cbListener);

		// Cold start Trap.
		cb = configTraps.addJCheckBox("SNMPColdStartTrap", null);
		tmpComp = kvpMgr.createJCheckBox("coldStartTraps", cb,
				new String[] {"snmp",
							  "cold_start_trap"},
				new int[] {1, 
						   1});
		tmpComp.setChangeListener(cbListener);

		// Link up Trap.
		cb = configTraps.addJCheckBox("SNMPLinkUpTrap", null);
		tmpComp = kvpMgr.createJCheckBox("linkUpTraps", cb,
				new String[] {"snmp",
							  "link_up_trap"},
				new int[] {1, 
						   1});
		tmpComp.setChangeListener(cbListener);

		content.addSubPanel(configTraps);

		content.addVGlue();
	}

	protected void refreshViewData() throws DeviceCommandException {
		// The settings come from two device groups, "snmp" and "snmp_service", and are merged into
		// one tree so a single manager refresh covers both.
		viewSettingTree.clear();

		viewSettingTree.mergeChild(
			getTarget().getInternalSettingTree().getChild("snmp", 1), true);

		viewSettingTree.mergeChild(
			getTarget().getInternalSettingTree().getChild("snmp_service", 1), true);
		
		kvpMgr.refreshData(viewSettingTree, 
				1); 
	}

	protected void refreshViewControls() {
		KvpUiComponent comp;

		// Update the UI components in the KVP manager.
		kvpMgr.updateUI();
		
		// Set up the trap destination check box.
		boolean enabled = true;
		comp = kvpMgr.get("trapDest");
		if (comp != null) {
			String value = comp.getFieldValue();
			if (value == null || value.equals("") || value.equals("0.0.0.0")) { 
				enabled = false;
			}
			this.enableTraps.setSelected(enabled);
			configTraps.setContainerEnabled(enabled);
		}
		comp = kvpMgr.get("snmpEnabled");
		// The SNMP enable box is reapplied after updateUI because that call sets the box but not
		// the panel state.
		configEnable.setContainerEnabled(((JCheckBox) comp.getUIComponent()).isSelected());
		
	}

	/**
	 * Sets up this view's layout and components.
	 */
	private void setupLayout() {
		content = new GridContentPanel(getName(), 1);
	}

	// Private classes.

	/**
	 * A change listener that marks the trap destination KVP field as changed
	 * when the user enables traps, and enables or disables the trap settings
	 * to match the check box.
	 */
	class TrapEnableChangeListener implements ChangeListener {

		/*
		 * (non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		public void stateChanged(ChangeEvent e) {
			JCheckBox cb = (JCheckBox) e.getSource();
			KvpUiComponent comp = kvpMgr.get("trapDest");
			
			boolean state = cb.isSelected();
			if (state) {
				// Mark the trap destination field for editing.
				comp.getField().setChanged();
			} else {
				// Clear the trap destination so traps are disabled on the device.
				String value = comp.getFieldValue();
				if (value != null && !value.equals("") && !value.equals("0.0.0.0")) {
					comp.getField().setStringValue("0.0.0.0");
					((JTextField) comp.getUIComponent()).setText("0.0.0.0");
					comp.getField().setChanged();
				}
			}
			configTraps.setContainerEnabled(state);
		}
	}

	/**
	 * A KVP validator that requires the trap destination to be set if the 
	 * "Enable SNMP Traps" check box is selected. Otherwise it is valid.
	 */
	class TrapDestinationValidator implements KvpUiValidator {

		/*
		 * (non-Javadoc)
		 * @see com.pelviza.config.ui.KvpUiValidator#validate(com.pelviza.config.ui.KvpUiComponent)
		 */
		public ValidationError validate(KvpUiComponent comp) 
		throws Exception {
			KvpUiComponent trapDest = kvpMgr.get("trapDest");
			boolean state = enableTraps.isSelected();
			String trapDestVal = trapDest.getFieldValue();
			if (state && (trapDestVal == null || trapDestVal.equals("") || 
					trapDestVal.equals("0.0.0.0"))) {
				return new ValidationError("SNMPTrapDestRequiredError");
			}
			return null;
		}
	}
	
	/**
	 * A simple editmode listener for checkboxes.  Updates the 
	 * specified field value based on the checkbox state.
	 */
	class GenericCheckBoxListener extends KvpUiGridContentFieldListener {
		private String offValue = "off";
		private String onValue = "on";
		
		public GenericCheckBoxListener(GridContentPanel panel,
				String offValue, String onValue) {
			super(panel, false);
			this.offValue = offValue;
			this.onValue = onValue;
		}
		
		public void dataChanged(KvpUiComponent component) {
			String val = component.getFieldValue();
			((JCheckBox) component.getUIComponent()).setSelected(
					!val.equals(offValue));
			updateUIState(component);
			
			// The SNMP enable check box determines the state of configEnable.
			KvpUiComponent tmpComp;
			tmpComp = kvpMgr.get("snmpEnabled");
			configEnable.setContainerEnabled(((JCheckBox) tmpComp.getUIComponent()).isSelected());
		}
		
		public void uiChanged(KvpUiComponent component, KvpUiEvent e) {
			component.getField().setStringValue(
					((JCheckBox) component.getUIComponent()).isSelected() ? 
							onValue : offValue);
			
			// The SNMP enable check box determines the state of configEnable.
			KvpUiComponent tmpComp;
			tmpComp = kvpMgr.get("snmpEnabled");
			configEnable.setContainerEnabled(((JCheckBox) tmpComp.getUIComponent()).isSelected());
		}
	};
}
