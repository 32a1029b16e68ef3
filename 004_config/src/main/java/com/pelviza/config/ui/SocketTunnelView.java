/*
 * Shows the socket_tunnel settings record of a device: an enable check box, a timeout, and
 * initiator and destination host, port and protocol fields. The base setTarget runs
 * refreshViewContent after each new target, which rebuilds the controls and binds each one through
 * kvpMgr to a field path under socket_tunnel. The base refreshView then runs refreshViewData,
 * which copies the record from the target into viewSettingTree and hands it to kvpMgr, and then
 * refreshViewControls, which lets kvpMgr update the widgets. The view is built read-only, so the
 * base hasChanges is always false and saveChanges just returns true.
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
 * View for the socket tunnel settings of a device: enable state, timeout,
 * and the initiator and destination endpoints with their ports and protocols.
 */
@SuppressWarnings("serial")
public class SocketTunnelView extends RciConfigView
{
//- Private Instance Members ---------------------------------------------------

    // general configuration panel
	private GridContentPanel content;
    /**
     * Holds every control binding made in refreshViewContent; validate, refreshData and updateUI
     * each act on all of them.
     */
    protected KvpUiComponentManager kvpMgr; // ui associator-manager
    private UITextValuePair[] protocolChoices;
    
    private JCheckBox socketEnabled_UIC;
    
//- Public and Protected Methods ---------------------------------------------
    
    public SocketTunnelView() throws Exception
    {
        // Read-only is fixed here; including settings means the base setTarget fetches settings
        // when the target has none, and refreshSettings re-reads them.
        super(true); // read-only view
        
        setIncludeSettingsFields(true);
        
        kvpMgr = new KvpUiComponentManager();
        // Must run before any target is set, since refreshViewContent uses both content and
        // protocolChoices.
        setupLayout();
    }
    
    public String getName() { return "SocketTunnelView"; }

    public Component getViewContent() { return content; }
   
	public void validateChanges(Collection<ValidationError> errors)
	{
		kvpMgr.validate(errors);
	}

    protected void updateRegistry() 
    { 
    }    
    
    /* Builds the configuration panel controls for the current target.
     */
	protected void refreshViewContent()
    {
        // Clearing first means each new target rebuilds the panel from scratch; with no target the
        // panel stays empty.
        content.removeAll();
        if (getTarget() == null)
            return;
        
		// Start building the content panel
		GridContentPanel tport = new GridContentPanel(1);
		
		// The listener writes "1" when the box is selected and "0" when it is not; the box sits
		// directly on content, above the tport sub-panel added later.
		GenericCheckBoxListener enablistener = new GenericCheckBoxListener(content, "0", "1");
		socketEnabled_UIC = content.addJCheckBox("SocketTunnelEnabled", null);
			
		kvpMgr.createJCheckBox("socketEnabled", socketEnabled_UIC, new String[]{"socket_tunnel", "state"}, new int[]{1, 1}).setChangeListener(enablistener);

		JTextField socketTimeout_UTF = tport.addJTextField("Timeout", "TimeoutDesc", 100, null);
		// Typing is limited by the document, and the range validator also rejects values below 0,
		// reporting the bounds "0" and "2147483647".
		socketTimeout_UTF.setDocument(new IntegerDocument(Integer.MAX_VALUE));
		kvpMgr.createJTextField("timeout", socketTimeout_UTF, new String[]{"socket_tunnel", "timeout"}, new int[]{1, 1})
				.setValidator(new KvpUiRangeValidator(0, Integer.MAX_VALUE, 
				new ValidationError("SocketTimeoutError", new String[]{String.valueOf(0), String.valueOf(Integer.MAX_VALUE)})));

		tport.addBlankLine();
		
		// local/from port and host
		GridContentPanel initiator = new GridContentPanel(2);
		JTextField socketInitiator_UTF = initiator.addJTextField("SocketEndpointInitiator", null, 100, null, 0, false);
		socketInitiator_UTF.setDocument(new NetworkHostnameDocument(127));
		kvpMgr.createJTextField("endpoint", socketInitiator_UTF, new String[]{"socket_tunnel", "from_hostname"}, new int[]{1, 1});
		
		JTextField initiatingPort_UTF = initiator.addJTextField("InitiatingPort", null, 100, null, 1, true);
		initiatingPort_UTF.setDocument(new IntegerDocument(65535));
		// The validator rejects 0 and reports the 1 to 65535 range; the destination port below
		// uses the same limits.
		kvpMgr.createJTextField("initiatingPort", initiatingPort_UTF, new String[]{"socket_tunnel", "from_port"}, new int[]{1, 1})
				.setValidator(new KvpUiRangeValidator(1, 65535, 
				new ValidationError("SocketTCPPortError", new String[]{String.valueOf(1), String.valueOf(65535)})));
		tport.addPanel(initiator);
		
		// initiator protocol
		GridContentPanel initiatorPr = new GridContentPanel(1);
		// Both protocol combo boxes share protocolChoices, so they offer the same two entries.
		JComboBox socketProt_CB = initiatorPr.addJComboBox("InitiatorProtocol", null, protocolChoices, null);
		kvpMgr.createJComboBox("initiatorProtocol", socketProt_CB, new String[]{"socket_tunnel", "from_protocol"}, new int[]{1, 1});
		tport.addPanel(initiatorPr);

		tport.addBlankLine();
		
		// remote/to host and port
		GridContentPanel destination = new GridContentPanel(2);
		JTextField socketTargetEndpoint_UTF = destination.addJTextField("SocketEndpointDestination", null, 100, null, 0, false);
		socketTargetEndpoint_UTF.setDocument(new NetworkHostnameDocument(127));
		// Only the destination host is required; the initiator host has no validator and may stay
		// empty.
		kvpMgr.createJTextField("destination", socketTargetEndpoint_UTF, new String[]{"socket_tunnel", "to_hostname"}, new int[]{1, 1})
				.setValidator(new TCPServerValidator());

		JTextField destinationPort_UTF = destination.addJTextField("DestinationPort", null, 100, null, 1, true);
		destinationPort_UTF.setDocument(new IntegerDocument(65535));
		kvpMgr.createJTextField("destinationPort", destinationPort_UTF, new String[]{"socket_tunnel", "to_port"}, new int[]{1, 1})
				.setValidator(new KvpUiRangeValidator(1, 65535, 
				new ValidationError("SocketTCPPortError", new String[]{String.valueOf(1), String.valueOf(65535)})));
		tport.addPanel(destination);
		
		// destination protocol
		GridContentPanel destinationPr = new GridContentPanel(1);
		JComboBox destinationProt_CB = destinationPr.addJComboBox("DestinationProtocol", null, protocolChoices, null);
		kvpMgr.createJComboBox("destinationProtocol", destinationProt_CB, new String[]{"socket_tunnel", "to_protocol"}, new int[]{1, 1});
		tport.addPanel(destinationPr);
		
		tport.addBlankLine();		
		
		content.addSubPanel(tport);
		
		content.addVGlue();
    }
    
	/* Replaces the view's setting data with the target's socket_tunnel record
	 * and pushes it into the UI components.
	 */
	protected void refreshViewData() throws DeviceCommandException
	{
        // Clearing drops fields left from an earlier target; this code expects a target to be set,
        // since getTarget() is dereferenced directly.
        viewSettingTree.clear();
        // Copies record 1 of socket_tunnel from the target's internal settings, and refreshData
        // below reads record 1 from it.
        viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("socket_tunnel", 1), true);

		kvpMgr.refreshData(viewSettingTree, 1);
	}
	
	protected void refreshViewControls()
	{
		kvpMgr.updateUI();
	}
    
//- Private and Protected Methods --------------------------------------------    
    
    /*
     * Construct the main panel
     */
    private void setupLayout()
    {
        content = new GridContentPanel(this.getName(), 1);
        // Each entry pairs a display key with the stored value: SocketSSL is "2" and SocketTCP is
        // "1".
        this.protocolChoices = new UITextValuePair[]{new UITextValuePair("SocketSSL", "2"), 
            	new UITextValuePair("SocketTCP", "1")};
    }

//- Embedded Classes ---------------------------------------------------------
    
	class TCPServerValidator  implements KvpUiValidator
	{
		/**
		 * Returns null, meaning valid, for any non-empty value, including one made only of spaces.
		 */
		public ValidationError validate(KvpUiComponent field) throws Exception 
		{
			ValidationError result = null;
			if (field.getFieldValue().length() == 0)
	        {
				result = new ValidationError("SocketTCPHostRequiredError");
	        }
			return result;
		}
	}
	
	/**
	 * Listener that maps the check box selection to on/off field values
	 */
	class GenericCheckBoxListener extends KvpUiGridContentFieldListener
	{
		private String offValue;
		private String onValue;
		
		/**
		 * 
		 * @param offValue String that represents when the check box value is off. Ex: "false" 
		 * @param onValue String that represents when the check box value is on. Ex: "true"
		 */
		public GenericCheckBoxListener(GridContentPanel p, String offValue, String onValue)
		{
			super(p, false);
			this.offValue = "off";
			this.onValue = "on";
			// These assignments replace the "off"/"on" defaults just set, so the constructor
			// arguments are the values actually used.
			this.offValue = offValue;
			this.onValue = onValue;
		}

		@Override
		public void dataChanged(KvpUiComponent affectedComponent) 
		{
			String vals = affectedComponent.getFieldValue();
			
			((JCheckBox)affectedComponent.getUIComponent()).setSelected(!vals.equals(offValue));
			this.updateUIState(affectedComponent);
		}

		@Override
		public void uiChanged(KvpUiComponent source, KvpUiEvent event) 
		{
			// Writes back only onValue or offValue, so this box stores "1" or "0".
			source.getField().setStringValue(((JCheckBox)source.getUIComponent()).isSelected()?onValue:offValue);
		}
	}

}
