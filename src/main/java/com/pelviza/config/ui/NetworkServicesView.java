package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Configuration view listing the network services a device supports, with an enable checkbox and a
 * port field per service. All per-service arrays are indexed by the position of the service in
 * networkServices, so that list's order fixes every index.
 */
public class NetworkServicesView extends RciConfigView {

	ControlChangeAdapter fieldListener;

	ArrayList<NetworkService> networkServices = new ArrayList<NetworkServicesView.NetworkService>();

	KvpField[] serverEnabledKvpField;
	KvpField[] serverPortKvpField;

	JCheckBox[] serverEnabled_UIC;
	JTextField[] serverPort_UIC;

	GridContentPanel content;

	public NetworkServicesView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}

	public String getName() {
		return "NetworkServicesView";
	}

	public Component getViewContent() {
		return content;
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#validateChanges(java.util.Collection)
	 */
	public void validateChanges(Collection<ValidationError> pvErrors) {
		try {
			NetworkService ns = null;
			JCheckBox enabled_UIC;
			int checkboxIndex=0;
			
			for(int i=0; i < networkServices.size(); i++) {
				ns = networkServices.get(i);
				
				if (	(ns != null) && (ns.isEnabled()) && (serverPortKvpField[i] != null) && 
						(serverPortKvpField[i].hasChanged()) ) {
	
					if (ns.getName().equals("https")) {
						// Relies on https being added directly after http in refreshViewRegistry;
						// reordering that list would make this pick another service's checkbox.
						checkboxIndex = i-1; // HTTPS has no serverEnabled checkbox of its own, so the
						// checkbox of the preceding service is used.
						enabled_UIC = serverEnabled_UIC[checkboxIndex];
					} else {
						checkboxIndex = i;
						enabled_UIC = serverEnabled_UIC[checkboxIndex];
					}
	
					// With one target every changed port of a checked service is checked. Ports
					// that fail isValidNetworkPort or parse to zero or less are reported.
					if (isSingleTarget()) {
						// Checking if the value typed in is a numeric value.
						if (
								((enabled_UIC == null) || (enabled_UIC.isSelected())) &&
						 		(   (!ValidationHelper.isValidNetworkPort(serverPort_UIC[i].getText())) ||
									(Integer.parseInt(serverPort_UIC[i].getText()) <= 0) ) ) {
							// The error key is built from the service name, e.g. "Serialhttp" +
							// "ServerPortError" for http.
							pvErrors.add(new ValidationError("Serial" + ns.getName() + "ServerPortError"));
						}
					} else {
						// Only validating if the checkbox was enabled and the user typed in a new value.
						if (	((enabled_UIC == null) || (enabled_UIC.isSelected())) &&
								(serverPortKvpField[i].hasChanged()) &&
								(   (!ValidationHelper.isValidNetworkPort(serverPort_UIC[i].getText())) ||
									(Integer.parseInt(serverPort_UIC[i].getText()) <= 0))) {
							pvErrors.add(new ValidationError("Serial" + ns.getName() + "ServerPortError"));
						}
					}
				}
			}
		} catch(Exception e) {
			// Any failure during validation is only logged, so it adds no error to pvErrors.
			System.out.println("Caught Exception in NetworkServicesView::validationChanges()");
			e.printStackTrace();
		}
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewContent()
	 */
	protected void refreshViewContent() {
		content.removeAll();

		// Without a target the panel stays empty and the arrays keep their previous contents.
		if (getTarget() == null) return;

		// Update the list of network services that should be displayed.
		refreshViewRegistry();
		
		if ( networkServices.size() == 0 ) {
			// We have no network service to configure.
			return;
		}
		
		// Number of total possible fields is determined by the number of network services.
		serverEnabledKvpField = new KvpField[networkServices.size()];
		// Arrays are sized to the full service list, not only enabled services, so disabled
		// services leave null slots that later loops must skip.
		serverPortKvpField = new KvpField[networkServices.size()];
		
		serverEnabled_UIC = new JCheckBox[networkServices.size()];
		serverPort_UIC = new JTextField[networkServices.size()];

		content.addTextLine("NetworkServicesDesc");
		GridContentPanel pnlNetworkServicesView = new GridContentPanel(2);

		NetworkService ns = null;
		for(int i=0; i < networkServices.size(); i++) {
			ns = networkServices.get(i);

			if ( (ns != null) && (ns.isEnabled() == true)) {
				// HTTPS gets a label instead of a serverEnabled checkbox.
				if (ns.getName().equals("https") == false) {
					// Enabled services get a checkbox in column 1; https gets only a label,
					// leaving its checkbox slot null.
					serverEnabled_UIC[i] = pnlNetworkServicesView.addJCheckBox(ns.getName() + "ServerEnabled",fieldListener,1,false);
				} else {
					pnlNetworkServicesView.addJLabel(ns.getName() + "ServerEnabled", "", 0, 1, false);
				}
				
				// The port field goes in column 2 and ends the grid row.
				serverPort_UIC[i] = pnlNetworkServicesView.addJTextField(ns.getName() + "ServerPort", ns.getName() + "ServerPortDesc", 100, fieldListener,2,true);
				// Limits input to integers up to 65535, the highest TCP/UDP port.
				IntegerDocument doc = new IntegerDocument(65535);
				serverPort_UIC[i].setDocument(doc);
			}
		}
		
		content.addSubPanel(pnlNetworkServicesView);
		content.addVGlue();
	}

	/**
	 * Must run after refreshViewContent has sized the field arrays, since it writes into them by
	 * service index.
	 */
	protected void refreshViewData() throws DeviceCommandException {

		viewSettingTree.clear();

		NetworkService ns = null;
		for(int i=0; i < networkServices.size(); i++) {
			ns = networkServices.get(i);

			// Only refresh the data if the service is enabled,
			// it doesn't make sense to get data from a service
			// that isn't enabled on the device.
			if ( (ns != null) && (ns.isEnabled() == true)) {
				String lvPathOption = ns.getSetting();
				
				// Each service's "state" and "port" entries are read from the device setting tree
				// under the service's setting path.
				serverEnabledKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),lvPathOption, "state");
				serverPortKvpField[i]    = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),lvPathOption, "port");
				
			}
		}
	}

	/**
	 * Refreshes the data on the registry tree
	 */
	protected void refreshViewRegistry() {
		
		// Resetting the values on the network services array list.
		networkServices.clear();

		// Adding network services that can be enabled on this device.
		DeviceRegistry dr = getTarget().getDeviceRegistry();

		// The order here defines every index used by this view; keep http immediately before
		// https.
		networkServices.add(new NetworkService("addp", "addp", dr.isADDPEnabled()));
		networkServices.add(new NetworkService("srp", "secure_realport", dr.isSecureRealPortEnabled()));
		networkServices.add(new NetworkService("lpd", "lpd", dr.isLPDEnabled()));
		networkServices.add(new NetworkService("rp", "realport", dr.isRealPortEnabled()));
		networkServices.add(new NetworkService("rlogin", "rlogin", dr.isRLoginEnabled()));
		networkServices.add(new NetworkService("rsh", "rsh", dr.isRSHEnabled()));
		networkServices.add(new NetworkService("snmp", "snmp_service", dr.isSNMPEnabled()));
		networkServices.add(new NetworkService("ssh", "ssh", dr.isSSHEnabled()));
		networkServices.add(new NetworkService("telnet", "telnet", dr.isTelnetEnabled()));
		networkServices.add(new NetworkService("http", "http", dr.isWebServerEnabled()));
		networkServices.add(new NetworkService("https", "https", dr.isSecureWebServerEnabled()));
	}
	
	/**
	 * Copies loaded field values into the controls. A field missing from the device leaves its
	 * control disabled.
	 */
	protected void refreshViewControls() {
		NetworkService ns = null;
		for(int i=0; i < networkServices.size(); i++) {
			ns = networkServices.get(i);

			// Only refresh the controls if the service is enabled,
			// it doesn't make sense to diplay data from a service
			// that isn't enabled on the device.
			if ( (ns != null) && (ns.isEnabled() == true)) {
				if (serverPort_UIC[i] != null) {
					serverPort_UIC[i].setEnabled(serverPortKvpField[i] != null);
					if (serverPortKvpField[i] != null) {
						serverPort_UIC[i].setText(serverPortKvpField[i].getStringValue());
					}
				}

				if (serverEnabled_UIC[i] != null) {
					serverEnabled_UIC[i].setEnabled(serverEnabledKvpField[i] != null);
					if (serverEnabledKvpField[i] != null) {
						// A value that varies across multiple targets shows as selected.
						if ( (serverEnabledKvpField[i].getStringValue().length() == 0) && (isMultipleTarget() == true) ) {
							serverEnabled_UIC[i].setSelected(true);
						} else {
							serverEnabled_UIC[i].setSelected(RciProtocol.parseOnOff(serverEnabledKvpField[i].getStringValue()));
						}
						if (serverPortKvpField[i] != null) {
							// A port can only be edited while its service is checked.
							serverPort_UIC[i].setEnabled(serverEnabled_UIC[i].isSelected());
						}
					}
				}
			}
		}
	}

	private void setupLayout() {
		// The top-level container.
		content = new GridContentPanel(getName(), 1);

		// Listens to control changed by the context pane and modifies the controls
		// of the view as a result of those changes.
		fieldListener = new ControlChangeAdapter(){
			// Pushes control changes back into the setting fields, matching the source control to
			// its service by index.
			public void changePerformed(Object source, ActionEvent e, FocusEvent fe) {
				NetworkService ns = null;
				for(int i=0; i < networkServices.size(); i++) {
					ns = networkServices.get(i);

					if ( (ns != null) && (ns.isEnabled() == true)) {
						if (source == serverEnabled_UIC[i]) {
							// The checkbox state is stored as the protocol's on/off string.
							serverEnabledKvpField[i].setStringValue(RciProtocol.onOffString(serverEnabled_UIC[i].isSelected()));
							// Not every entry in the serverEnabled array is active.
							if (serverPortKvpField[i] != null) {
								serverPort_UIC[i].setEnabled(serverEnabled_UIC[i].isSelected());
							}
						}
						else if (source == serverPort_UIC[i]) {
							serverPortKvpField[i].setStringValue(serverPort_UIC[i].getText());
						}
					}
				}
			}
		};        
	}

	/**
	 * Stores the name of a network service, its settings path in the system
	 * settings tree and whether it is enabled on the device.
	 */
	class NetworkService {
		
		private String name;
		private String setting;
		private boolean enabled;
		
		public NetworkService(String n, String s) {
			this(n, s, false);
		}
		
		public NetworkService(String n, String s, boolean e) {
			name 	= n;
			setting = s;
			enabled = e;
		}
		
		public String getName() {
			return name;
		}
		
		public String getSetting() {
			return setting;
		}
		
		public boolean isEnabled() {
			return enabled;
		}
		public void setEnabled(boolean state) {
			enabled = state;
		}
	}
}
