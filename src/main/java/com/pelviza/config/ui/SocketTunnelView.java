/*
 * Builds the Swing form for the socket_tunnel settings section: an enabled checkbox, a timeout,
 * and a from/to pair of hostname, port and protocol. Each control is bound through kvpMgr to a key
 * path under socket_tunnel with indices {1, 1}, and most carry a validator that validateChanges
 * runs through kvpMgr. refreshViewData copies the target's socket_tunnel instance 1 into
 * viewSettingTree and loads it into kvpMgr, and refreshViewControls pushes those values into the
 * controls. The constructor's setupLayout call creates content and protocolChoices, which
 * refreshViewContent dereferences.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * This class provides a view for the Socket Tunnel config section. 
 * 
 */
public class SocketTunnelView extends RciConfigView {	
	             
	/** ********************** UI Components ************************ **/
	
	private GridContentPanel 		content;
	protected KvpUiComponentManager kvpMgr;
	private UITextValuePair[]		protocolChoices;	
	private JCheckBox 				socketEnabled_UIC;

	/** ***************************** Methods **************************** **/

	public SocketTunnelView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		kvpMgr = new KvpUiComponentManager();
		this.setupLayout();
	}


	@Override
	public String getName() {
		return "SocketTunnelView";
	}	

	public Component getViewContent() {
		return this.content;
	}	

	@Override
	public void validateChanges(Collection<ValidationError> errors) {
		kvpMgr.validate(errors);
	}

	protected void updateRegistry() {
	}

	@Override
	protected void refreshViewContent() {
		// Clearing first keeps repeated refreshes from stacking duplicate controls; with no target
		// the panel is left empty.
		content.removeAll();
		if (getTarget() == null)
			return;

		GridContentPanel tunnelContent = null;
		GridContentPanel rowContent = null;
		KvpUiComponent uiComp = null;
		
		tunnelContent = new GridContentPanel(1);

		// Maps the checkbox to the strings "0" and "1": ticking writes "1", unticking writes "0",
		// and any loaded value other than "0" shows as ticked.
		GenericCheckBoxListener listener = new GenericCheckBoxListener(content, "0", "1"); 

		// Socket Tunnel enabled
		socketEnabled_UIC = content.addJCheckBox("SocketTunnelEnabled", null);		
		// This checkbox goes straight onto content rather than tunnelContent, so it is added ahead
		// of the sub-panel attached at the end of this method.
		uiComp = kvpMgr.createJCheckBox("socketEnabled", socketEnabled_UIC, new String[]{ "socket_tunnel", "state" },  new int[] { 1, 1 });
		uiComp.setChangeListener(listener);
		
		JTextField timeoutField = tunnelContent.addJTextField("Timeout", "TimeoutDesc", 100, null);
		timeoutField.setDocument(new IntegerDocument(Integer.MAX_VALUE));
		uiComp = kvpMgr.createJTextField("timeout", timeoutField, new String[]{ "socket_tunnel", "timeout" },  new int[] { 1, 1 });
		// Accepts 0 through Integer.MAX_VALUE; an out-of-range value yields SocketTimeoutError
		// with the two bounds as its parameters.
		uiComp.setValidator(new KvpUiRangeValidator(0, Integer.MAX_VALUE, new ValidationError("SocketTimeoutError", 
				new String[]{String.valueOf(0), String.valueOf(Integer.MAX_VALUE)})));
		tunnelContent.addBlankLine();
		
		// From-endpoint
		rowContent = new GridContentPanel(2);
		JTextField txt = rowContent.addJTextField("SocketEndpointInitiator", null, 100, null, 0, false);
		txt.setDocument(new NetworkHostnameDocument(127));
		// Unlike the destination hostname, no validator is attached here, so an empty initiator
		// host passes validateChanges.
		uiComp = kvpMgr.createJTextField("endpoint", txt, new String[]{ "socket_tunnel", "from_hostname" },  new int[] { 1, 1 });
		
		// Endpoint initiating port
		txt = rowContent.addJTextField("InitiatingPort", null, 100, null, 1, true);		
		txt.setDocument(new IntegerDocument(65535));
		uiComp = kvpMgr.createJTextField("initiatingPort", txt, new String[]{ "socket_tunnel", "from_port" },  new int[] { 1, 1 });
		// Ports must fall in 1..65535, so 0 or 70000 gives SocketTCPPortError with "1" and "65535"
		// as parameters.
		uiComp.setValidator(new KvpUiRangeValidator(1, 65535, new ValidationError("SocketTCPPortError", new String[]{String.valueOf(1), 
				String.valueOf(65535)})));
		
		tunnelContent.addPanel(rowContent);

		// From protocol
		rowContent = new GridContentPanel(1);
		// Both protocol combos use the same protocolChoices array built in setupLayout.
		JComboBox combo = rowContent.addJComboBox("InitiatorProtocol", null, protocolChoices, null);
		uiComp = kvpMgr.createJComboBox("initiatorProtocol", combo, new String[]{ "socket_tunnel", "from_protocol" },  new int[] { 1, 1 });
		tunnelContent.addPanel(rowContent);
		tunnelContent.addBlankLine();
		
		// To-endpoint 
		rowContent = new GridContentPanel(2);
		txt = rowContent.addJTextField("SocketEndpointDestination", null, 100, null, 0, false);
		txt.setDocument(new NetworkHostnameDocument(127));
		uiComp = kvpMgr.createJTextField("destination", txt, new String[]{ "socket_tunnel", "to_hostname" },  new int[] { 1, 1 });
		// Makes the destination host mandatory: an empty string fails validation.
		uiComp.setValidator(new TCPServerValidator());
		
		// Endpoint destination port
		txt = rowContent.addJTextField("DestinationPort", null, 100, null, 1, true);		
		txt.setDocument(new IntegerDocument(65535));
		uiComp = kvpMgr.createJTextField("destinationPort", txt, new String[]{ "socket_tunnel", "to_port" },  new int[] { 1, 1 });
		uiComp.setValidator(new KvpUiRangeValidator(1, 65535, new ValidationError("SocketTCPPortError", new String[]{String.valueOf(1), 
				String.valueOf(65535)})));
		tunnelContent.addPanel(rowContent);
		
		// To protocol 
		rowContent = new GridContentPanel(1);
		combo = rowContent.addJComboBox("DestinationProtocol", null, protocolChoices, null);
		uiComp = kvpMgr.createJComboBox("destinationProtocol", combo, new String[]{ "socket_tunnel", "to_protocol" },  new int[] { 1, 1 });
		tunnelContent.addPanel(rowContent);
		
		// Add the internal panel to the main one.
		tunnelContent.addBlankLine();
		content.addSubPanel(tunnelContent);
		content.addVGlue();
	}

	@Override
	protected void refreshViewData() throws DeviceCommandException {
		// Cleared before merging so values from a previously shown target do not linger.
		viewSettingTree.clear();
		// Only instance 1 of socket_tunnel is taken, matching the {1, 1} indices each control was
		// registered with.
		viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("socket_tunnel", 1), true);
		kvpMgr.refreshData(viewSettingTree, 1);		
	}

	@Override
	protected void refreshViewControls() {
		this.kvpMgr.updateUI();
	}

	private void setupLayout() {
		this.content = new GridContentPanel(getName(), 1);

		// The combos store the second string of each pair: SSL saves "2" and TCP saves "1".
		this.protocolChoices = new UITextValuePair[] {
				new UITextValuePair("SocketSSL", "2"),
				new UITextValuePair("SocketTCP", "1")};
	} 	

	class TCPServerValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent field) throws Exception {
			// A null return means the field is valid; only a zero-length value produces an error.
			if (field.getFieldValue().length() == 0)
				return new ValidationError("SocketTCPHostRequiredError");
			
			return null;
		}
	}
	
	class GenericCheckBoxListener extends KvpUiGridContentFieldListener {
		/**
		 * These defaults apply only until the constructor replaces them; this view passes "0" and
		 * "1".
		 */
		private String offValue = "off"; 
		private String onValue = "on"; 
		
		public GenericCheckBoxListener(GridContentPanel gcp, String offValue, String onValue) {
			super(gcp, false);
			this.offValue = offValue;
			this.onValue = onValue;
		}
		public void dataChanged(KvpUiComponent uiComp) {			
			// Only an exact match with offValue unticks the box, so "1", "" or any unexpected
			// value shows as ticked.
			String val = uiComp.getFieldValue(); 
			((JCheckBox)uiComp.getUIComponent()).setSelected(!val.equals(offValue));

			//Update Field UI
			updateUIState(uiComp);
		}

		public void uiChanged(KvpUiComponent uiComp, KvpUiEvent event) {
			// Writes the checkbox state back as onValue or offValue, the reverse of dataChanged.
			boolean checked = ((JCheckBox)uiComp.getUIComponent()).isSelected(); 
			
			//Update Field
			uiComp.getField().setStringValue(checked ? onValue : offValue);
		}		
	}
}
