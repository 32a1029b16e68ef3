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
 * Settings view for the device's network services: one grid row per supported service, with an
 * enable check box, a port field and, for some services, a keep-alive check box. Every per-service
 * array is indexed the same way as networkServices.
 */
public class NetworkServicesView extends RciConfigView {

	/* === Member Variable Declarations === */

	ControlChangeAdapter fieldListener;
	
	GridContentPanel content;

	/**
	 * Rebuilt by refreshViewRegistry on each content refresh; its order fixes the index used by
	 * every array below and by the grid rows.
	 */
	ArrayList<NetworkService> networkServices = new ArrayList<NetworkService>();

	/**
	 * These arrays are reallocated in refreshViewContent and are null until a target with services
	 * has been shown; an entry stays null when its service is unsupported or its setting is absent
	 * from the device.
	 */
	KvpField[] serverEnabledKvpField;
	KvpField[] serverPortKvpField;
	KvpField[] serverKeepAliveEnabledKvpField;

	JCheckBox[] serverEnabled_UIC;
	JTextField[] serverPort_UIC;
	JCheckBox[] serverKeepAliveEnabled_UIC;

	/* === Constructor === */

	public NetworkServicesView() throws Exception
	{
		super(true);
		
		// Setup the flags to indicate how this class works.
		setIncludeSettingsFields(true);
		
		// Lay-out the view skeleton (no data shown yet--just set up the containers).
		setupLayout();
	}

	public String getName()
	{
		return "NetworkServicesView";
	}
	
	public Component getViewContent()
	{
		return this.content;
	}

	/**
	 * Adds one "Serial<name>ServerPortError" per service whose port fails validation while its
	 * service is enabled. Any exception is printed and swallowed, so a failure partway through
	 * leaves only the errors found up to that point.
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors)
	{
		try {
			
			// A port is checked only when its setting changed; for a single target the inner
			// branch therefore also runs only on changed ports, even though it does not test
			// hasChanged again.
			for(int index = 0; index < networkServices.size(); index++) {
				NetworkService networkService = networkServices.get(index);
				
				/* If this service is supported by the device, then validate it. */
				if(networkService != null && networkService.isEnabled()) {
					
					/* If the server port field has changed, then validate it. */
					if(this.serverPortKvpField[index] != null && this.serverPortKvpField[index].hasChanged()) {
						JCheckBox enabledControl = null;
						
						/* HTTPS has no check box of its own; it uses the HTTP one before it. */
						if(networkService.getName().equals("https")) {
							// Relies on "https" being registered directly after "http" in
							// refreshViewRegistry; reordering that list would tie HTTPS to the
							// wrong check box or to index -1.
							enabledControl = this.serverEnabled_UIC[index - 1];
						} else {
							enabledControl = this.serverEnabled_UIC[index];
						}
					
						/* If we are editing a single-device, then validate whenever port field changes. */
						if(this.isSingleTarget()) {
							// The port must pass isValidNetworkPort and also be above zero, so "0"
							// is rejected. parseInt runs only after isValidNetworkPort has passed,
							// because of the short-circuit.
							if(enabledControl != null && enabledControl.isSelected()
									&& (!ValidationHelper.isValidNetworkPort(this.serverPort_UIC[index].getText()) || Integer.parseInt(this.serverPort_UIC[index].getText()) <= 0)) {
								errors.add(new ValidationError("Serial" + networkService.getName() + "ServerPortError"));
							}
						} else {
							
							/* In the case of multiple-device, only validate when the port field has changed. */
							if(enabledControl != null && enabledControl.isSelected() && this.serverPortKvpField[index].hasChanged()
									&& (!ValidationHelper.isValidNetworkPort(this.serverPort_UIC[index].getText()) || Integer.parseInt(this.serverPort_UIC[index].getText()) <= 0)) {
								errors.add(new ValidationError("Serial" + networkService.getName() + "ServerPortError"));
							}
						}
					}
				}
			}
			
		} catch(Exception e) {
			System.out.println("Caught Exception in NetworkServicesView::validationChanges()");
			e.printStackTrace();
		}
	}

	/* === RciConfigView Implementation === */

	@Override
	protected void refreshViewContent()
	{
		// Controls are rebuilt from scratch each time, so the old control arrays are replaced and
		// must not be reused after this call.
		content.removeAll();
		
		if(this.getTarget() == null) {
			return;
		}
		
		/* Refresh the view registry so we can know what services this device allows. */
		refreshViewRegistry();
		
		/* If there are no network services for this device, then exit! */
		if(this.networkServices.size() == 0) {
			return;
		}
		
		// All six arrays are sized to the full service list, not just the supported services, so
		// that indices match networkServices.
		this.serverEnabledKvpField = new KvpField[this.networkServices.size()];
		this.serverPortKvpField = new KvpField[this.networkServices.size()];
		this.serverKeepAliveEnabledKvpField = new KvpField[this.networkServices.size()];
		
		this.serverEnabled_UIC = new JCheckBox[this.networkServices.size()];
		this.serverPort_UIC = new JTextField[this.networkServices.size()];
		this.serverKeepAliveEnabled_UIC = new JCheckBox[this.networkServices.size()];
		
		content.addTextLine("NetworkServicesDesc");
		
		/* Create a grid for the different components of the services table. */
		GridContentPanel grid = new GridContentPanel(3);
		
		/* Loop through our network services, building the table out for each service. */
		for(int index = 0; index < this.networkServices.size(); index++) {
			NetworkService networkService = this.networkServices.get(index);
			
			/* Only services the device registry reports as supported are shown. */
			if(networkService != null && networkService.isEnabled()) {
				
				/* Add the service enabled/disabled check box. */
				if(!networkService.getName().equals("https")) {
					// HTTPS gets a blank label instead of a check box so that its port lands in
					// the same column as the others; its enable state comes from the HTTP row
					// above.
					this.serverEnabled_UIC[index] = grid.addJCheckBox(networkService.getName() + "ServerEnabled", fieldListener, 1, false);
				} else {
					grid.addJLabel(networkService.getName() + "ServerEnabled", "", 0, 1, false);
				}
				
				/* If this is a non-ADDP/SNMP/HTTP/HTTPS service, then add the additional components. */
				if(!networkService.getName().equals("addp") && !networkService.getName().equals("snmp") && !networkService.getName().equals("http") && !networkService.getName().equals("https")) {
					
					/* Add the port text field. */
					this.serverPort_UIC[index] = grid.addJTextField(networkService.getName() + "ServerPort", networkService.getName() + "ServerPortDesc", 100, fieldListener, 2, false);

					/* Add the keep-alive enabled/disabled check box. */
					this.serverKeepAliveEnabled_UIC[index] = grid.addJCheckBox(networkService.getName() + "ServerKeepAliveEnabled", fieldListener, 3, true);
				} else {
					
					/* Add the port text field. */
					this.serverPort_UIC[index] = grid.addJTextField(networkService.getName() + "ServerPort", networkService.getName() + "ServerPortDesc", 100, fieldListener, 2, true);
				}
				
				// Limits the port field to integer input with a ceiling of 65535, the highest
				// TCP/UDP port.
				this.serverPort_UIC[index].setDocument(new IntegerDocument(65535));
			}
		}

		content.addSubPanel(grid);
		
		/* Stuff any extra space at the bottom. */
		content.addVGlue();
	}

	/**
	 * Requires refreshViewContent to have run first, since it writes into the arrays allocated
	 * there. mergeFrom may return null when the device has no such setting, and later code treats
	 * a null field as "not present".
	 */
	@Override
	protected void refreshViewData() throws DeviceCommandException
	{
		this.viewSettingTree.clear();
		
		/* Loop through our network services, merging the settings of each service. */
		for(int index = 0; index < this.networkServices.size(); index++)
		{
			NetworkService networkService = this.networkServices.get(index);
			
			/* Only services the device registry reports as supported are merged. */
			if(networkService != null && networkService.isEnabled()) {
				
				String prefix = networkService.getSetting();
				
				/* Merge the state data for this service. */
				this.serverEnabledKvpField[index] = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), prefix, "state");
		
				/* Merge the port data for this service. */
				this.serverPortKvpField[index] = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), prefix, "port");
				
				/* Merge the keep-alive enabled data for this service. */
				this.serverKeepAliveEnabledKvpField[index] = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), prefix, "keepalive");
			}
		}
	}
	
	/**
	 * Requires a non-null target; refreshViewContent checks for that before calling here. The
	 * array order below is relied on elsewhere (HTTPS must follow HTTP).
	 */
	protected void refreshViewRegistry()
	{
		/* Clear the registry of network services. */
		this.networkServices.clear();
		
		DeviceRegistry registry = this.getTarget().getDeviceRegistry();
		
		/* Add the various network services to watch for. The first parameter indicates
		 * the token in the language file; the second parameter indicates the setting group;
		 * the third tells whether the device supports the service. */
		this.networkServices.add(new NetworkService("addp", "addp", registry.isADDPEnabled()));
		this.networkServices.add(new NetworkService("srp", "secure_realport", registry.isSecureRealPortEnabled()));
		this.networkServices.add(new NetworkService("lpd", "lpd", registry.isLPDEnabled()));
		this.networkServices.add(new NetworkService("rp", "realport", registry.isRealPortEnabled()));
		this.networkServices.add(new NetworkService("rlogin", "rlogin", registry.isRLoginEnabled()));
		this.networkServices.add(new NetworkService("rsh", "rsh", registry.isRSHEnabled()));
		this.networkServices.add(new NetworkService("snmp", "snmp_service", registry.isSNMPEnabled()));
		this.networkServices.add(new NetworkService("ssh", "ssh", registry.isSSHEnabled()));
		this.networkServices.add(new NetworkService("telnet", "telnet", registry.isTelnetEnabled()));
		this.networkServices.add(new NetworkService("http", "http", registry.isWebServerEnabled()));
		this.networkServices.add(new NetworkService("https", "https", registry.isSecureWebServerEnabled()));
	}

	/**
	 * A port field is enabled only if its setting exists and, where the service has an enable box,
	 * that box is checked.
	 */
	@Override
	protected void refreshViewControls()
	{
		/* Loop through our network services, updating the state controls for each service. */
		for(int index = 0; index < this.networkServices.size(); index++)
		{
			NetworkService networkService = this.networkServices.get(index);
			
			/* Only services the device registry reports as supported have controls. */
			if(networkService != null && networkService.isEnabled()) {
				
				/* Server Port */
				if(this.serverPort_UIC[index] != null) {
					this.serverPort_UIC[index].setEnabled(this.serverPortKvpField[index] != null);
					if(this.serverPortKvpField[index] != null) {
						this.serverPort_UIC[index].setText(this.serverPortKvpField[index].getStringValue());
					}
				}
		
				/* Server Enabled */
				if(this.serverEnabled_UIC[index] != null) {
					this.serverEnabled_UIC[index].setEnabled(this.serverEnabledKvpField[index] != null);
					if(this.serverEnabledKvpField[index] != null) {
						// With several devices, an empty state value stands for differing or
						// unknown values, and the box is shown checked so the port stays editable.
						if(this.serverEnabledKvpField[index].getStringValue().length() == 0 && this.isMultipleTarget())
							this.serverEnabled_UIC[index].setSelected(true);
						else
							this.serverEnabled_UIC[index].setSelected(RciProtocol.parseOnOff(this.serverEnabledKvpField[index].getStringValue()));
						
						if(this.serverPortKvpField[index] != null) {
							this.serverPort_UIC[index].setEnabled(this.serverEnabled_UIC[index].isSelected());
						}
						
						/* Keep Alive Enabled */
						if(this.serverKeepAliveEnabledKvpField[index] != null)
						{
							// A keep-alive box is enabled only when the device reports the feature
							// as supported; "unsupported" leaves the box as it was built.
							if(!"unsupported".equals(this.serverKeepAliveEnabledKvpField[index].getStringValue()))
							{
								this.serverKeepAliveEnabled_UIC[index].setEnabled(this.serverEnabled_UIC[index].isSelected());
								this.serverKeepAliveEnabled_UIC[index].setSelected(RciProtocol.parseOnOff(this.serverKeepAliveEnabledKvpField[index].getStringValue()));
							}
						}
					}
				}
			}
		}
	}

	/* === Helper Methods === */

	private void setupLayout()
	{
		this.content = new GridContentPanel(this.getName(), 1);

		// Finds the changed control by identity across every service row and copies its value into
		// the matching field. Fields are assumed non-null whenever their control exists.
		this.fieldListener = new ControlChangeAdapter()
		{
			@Override
			public void changePerformed(Object source, ActionEvent event, FocusEvent focus)
			{
				/* Loop through our network services to find the control that changed. */
				for(int index = 0; index < networkServices.size(); index++)
				{
					NetworkService networkService = networkServices.get(index);
					
					
					/* Only services the device registry reports as supported have controls. */
					if(networkService != null && networkService.isEnabled()) {
						
						if(source == serverEnabled_UIC[index]) {
							// HTTPS has no check box of its own, so toggling HTTP only re-enables
							// the HTTP row's port and keep-alive controls, never the HTTPS ones.
							serverEnabledKvpField[index].setStringValue(RciProtocol.onOffString(serverEnabled_UIC[index].isSelected()));

							if(serverPortKvpField[index] != null) {
								serverPort_UIC[index].setEnabled(serverEnabled_UIC[index].isSelected());
							}
							
							/* KeepAlive Change */
							if(serverKeepAliveEnabledKvpField[index] != null) {
								if(!("unsupported".equals(serverKeepAliveEnabledKvpField[index].getStringValue()))) {
									serverKeepAliveEnabled_UIC[index].setEnabled(serverEnabled_UIC[index].isSelected());
								}
							}
						} else if(source == serverPort_UIC[index]) {
							serverPortKvpField[index].setStringValue(serverPort_UIC[index].getText());
						} else if(source == serverKeepAliveEnabled_UIC[index]) {
							serverKeepAliveEnabledKvpField[index].setStringValue(RciProtocol.onOffString(serverKeepAliveEnabled_UIC[index].isSelected()));
						}
					}
				}
			}
		};
		
	}
	
	/* === NetworkService Inner Class Implementation === */
	
	class NetworkService {
		
		private String name;
		private String setting;
		private boolean enabled;
		
		/* === Constructors === */
		
		public NetworkService(String name, String setting)
		{
			this(name, setting, false);
		}

		public NetworkService(String name, String setting, boolean enabled)
		{
			this.name = name;
			this.setting = setting;
			this.enabled = enabled;
		}
	
		/* === Accessors === */
		
		/**
		 * Return the name of this service. The name of the service is used in the
		 * Token to lookup UI strings.
		 */
		public String getName()
		{
			return this.name;
		}
		
		/** Return the setting-group that is used to build the internal settings. */
		public String getSetting()
		{
			return this.setting;
		}
		
		/**  Optional setting for whether or not this network service is supported. */
		public boolean isEnabled()
		{
			return this.enabled;
		}
		
		/* === Mutators === */
		
		public void setEnabled(boolean value)
		{
			this.enabled = value;
		}
	}

}
