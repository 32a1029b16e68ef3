/*
 * Lets the user turn each serial-over-network service on or off for one serial port and set its
 * port number. refreshViewRegistry builds the service list from the device registry.
 * refreshViewContent allocates four arrays parallel to that list and adds a checkbox and a port
 * field for each enabled service. refreshViewData binds each slot to the state and port fields of
 * the service's setting node, and refreshViewControls copies those values into the controls, so
 * both rely on refreshViewContent having run first for the current list. Edits flow back through
 * fieldListener into the fields, and getChanges marks the port's profile as custom.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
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

public class SerialNetworkServicesView extends RciConfigView
{
    /**
     * The order fixes each service's array index (0 rtelnet, 1 tcp, 2 rssh, 3 ssl, 4 udp), and
     * refreshViewControls relies on tcp being at index 1.
     */
    private ArrayList<NetworkService> networkServices = new ArrayList<NetworkService>();
	
    private GridContentPanel content;
    private ControlChangeAdapter fieldListener;
    
    private KvpField serialProfileKvpField;
    /**
     * Parallel to networkServices; a slot stays null for a disabled service, or when the device
     * has no such node or child.
     */
    private KvpField[] serverEnabledKvpField;
    private KvpField[] serverPortKvpField;
       
    /**
     * Also parallel to networkServices but filled only for enabled services, so every loop skips
     * disabled services before touching a slot.
     */
    private JCheckBox[] serverEnabled_UIC;
    private JTextField[] serverPort_UIC;

    public SerialNetworkServicesView() throws Exception
    {
        super(true);
        setIncludeSettingsFields(true);
        setupLayout();
    }

    @Override
    public String getName()
    {
        return "SerialNetworkServicesView";
    }

    @Override
    public Component getViewContent()
    {
        return content;
    }

    @Override
    public void validateChanges(Collection<ValidationError> errors) 
    {
    	try
    	{
    		// Disabled services are skipped because their array slots were never filled in
    		// refreshViewContent, and so are ports the device lacks, whose fields stay disabled.
    		for(int i = 0; i < networkServices.size(); i++) {
    			NetworkService net_serv = networkServices.get(i);
    			if(net_serv == null || !net_serv.isEnabled() || serverPortKvpField[i] == null)
    				continue;

    			// With one target every enabled service is checked; with several targets only a
    			// port field the user changed is checked, so untouched values are not judged.
    			if(isSingleTarget()) {
    				if (serverEnabled_UIC[i].isSelected()) {
    					// parseInt runs only after the helper accepts the text, and the second
    					// test rejects "0" on its own; for tcp the error key is
    					// SerialtcpServerPortError.
    					if(!ValidationHelper.isValidNetworkPort(serverPort_UIC[i].getText()) ||
    							Integer.parseInt(serverPort_UIC[i].getText()) <= 0) {
    						errors.add(new ValidationError("Serial"+net_serv.getName()+"ServerPortError"));
    					}
    				}
    			} else {
    				if (serverEnabled_UIC[i].isSelected()&& serverPortKvpField[i].hasChanged()) {
    					if(!ValidationHelper.isValidNetworkPort(serverPort_UIC[i].getText()) || 
    							Integer.parseInt(serverPort_UIC[i].getText()) <= 0) {
    						errors.add(new ValidationError("Serial"+net_serv.getName()+"ServerPortError"));
    					}
    				}
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		// Any exception ends the loop, so the remaining services are not checked and no error
    		// is added; the exception is only printed.
    		System.out.println("Caught Exception in SerialNetworkServicesView::validationChanges()");
    		e.printStackTrace();
    	}
    }

    @Override
    protected void refreshViewContent()
    {
        // The panel is rebuilt on every refresh, and the early returns leave it empty when there
        // is no target or no service.
        content.removeAll();

        if (getTarget() == null)
            return;
        
        refreshViewRegistry();
        if (networkServices.size() == 0)
            return;
        
        // New arrays are made on every content refresh, which drops the previous bindings, so
        // refreshViewData must run again before the controls are refreshed.
        serverEnabledKvpField = new KvpField[networkServices.size()];
        serverPortKvpField = new KvpField[networkServices.size()];
        serverEnabled_UIC = new JCheckBox[networkServices.size()];
        serverPort_UIC = new JTextField[networkServices.size()];

        content.addTextLine("SerialNetworkServicesDesc");
        content.addTextLine("SerialNetworkServicesDesc2");

        GridContentPanel tcpUdpRssh = new GridContentPanel(2);

        for(int i = 0; i < networkServices.size(); i++) {
        	
        	NetworkService net_serv = networkServices.get(i);
        	if(net_serv == null || !net_serv.isEnabled())
        		continue;
        	
        	// Resource keys come from the service name; for example tcp gives tcpServerEnabled,
        	// tcpServerPort and tcpServerPortDesc.
        	serverEnabled_UIC[i] = tcpUdpRssh.addJCheckBox(net_serv.getName() + "ServerEnabled", fieldListener, 1, false);
        	serverPort_UIC[i] = tcpUdpRssh.addJTextField(net_serv.getName() + "ServerPort", net_serv.getName() + "ServerPortDesc", 100, fieldListener, 2, true);
        	// IntegerDocument is built with 65535, the highest TCP/UDP port number.
        	serverPort_UIC[i].setDocument(new IntegerDocument(65535));
        }
        content.addSubPanel(tcpUdpRssh);

        content.addVGlue();
    }

    @Override
    protected void refreshViewData() throws DeviceCommandException
    {
        viewSettingTree.clear();

        int index = getViewIndex();

        // Copies the selected port's profile node into the view tree; its profile_type child is
        // what getChanges later sets to custom.
        KvpNode profile = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("profile",index),true);
        serialProfileKvpField = ((profile==null) ? null : profile.getChild("profile_type"));

        for(int i = 0; i < networkServices.size(); i++) {
        	NetworkService net_serv = networkServices.get(i);
        	if(net_serv == null || !net_serv.isEnabled())
        		continue;

        	// Each service reads its own node, such as tcp_server, at the same port index and
        	// binds that node's state and port children.
        	KvpNode server = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild(net_serv.getSetting(),index),true);
        	serverEnabledKvpField[i] = ((server==null) ? null : server.getChild("state"));
        	serverPortKvpField[i] = ((server==null) ? null : server.getChild("port"));
        }
    }
    
    protected void refreshViewRegistry()
    {
        networkServices.clear();

        DeviceRegistry reg = getTarget().getDeviceRegistry();
        // The registry flags decide which services get controls; tcp is enabled unconditionally.
        networkServices.add(new NetworkService("rtelnet", "telnet_server", reg.isTelnetEnabled()));
        networkServices.add(new NetworkService("tcp", "tcp_server", true));
        networkServices.add(new NetworkService("rssh", "ssh_server", reg.isReverseSSHEnabled()));
        networkServices.add(new NetworkService("ssl", "securesocket", reg.isSSLEnabled()));
        networkServices.add(new NetworkService("udp", "udp_server", reg.isUDPSerialEnabled()));
    }

    @Override
    protected void refreshViewControls() 
    {    	    	
    	for(int i = 0; i < networkServices.size(); i++) {
    		
    		NetworkService net_serv = networkServices.get(i);
    		
    		if(net_serv == null || !net_serv.isEnabled())
    			continue;
    		
    		// The port field is editable only when its field exists and, further down, only while
    		// the service checkbox is ticked.
    		serverPort_UIC[i].setEnabled(serverPortKvpField[i] != null);
            if (serverPortKvpField[i] != null)
                serverPort_UIC[i].setText(serverPortKvpField[i].getStringValue());

            serverEnabled_UIC[i].setEnabled(serverEnabledKvpField[i] != null);
            if (serverEnabledKvpField[i] != null)
            {
                // With several targets, an empty state value is shown as ticked instead of being
                // parsed.
                if (serverEnabledKvpField[i].getStringValue().length() == 0 && isMultipleTarget())
                    serverEnabled_UIC[i].setSelected(true);
                else
                    serverEnabled_UIC[i].setSelected(RciProtocol.parseOnOff(serverEnabledKvpField[i].getStringValue()));

                if (serverPortKvpField[i] != null)
                    serverPort_UIC[i].setEnabled(serverEnabled_UIC[i].isSelected());
            }
    	}
    	
        // Index 1 is "tcp", which is always enabled, so the whole panel is only disabled when its
        // state field is missing.
        if (serverEnabledKvpField[1] == null)
            content.setContainerEnabled(false);
    }

    @Override
    public void getChanges(KvpNode settingChanges, KvpNode stateChanges) 
    {
        // Any change on this view sets the profile type to custom before the base class collects
        // the changes.
        if (hasChanges() && serialProfileKvpField != null)
            serialProfileKvpField.setStringValue("custom");

        super.getChanges(settingChanges, stateChanges);
    }

    private void setupLayout()
    {
        content = new GridContentPanel(getName(), 1);

        // Finds the index of the source control by identity and writes its value into the matching
        // field; a checkbox also enables or disables its port field.
        fieldListener = new ControlChangeAdapter()
        {
            public void changePerformed(Object source, ActionEvent e, FocusEvent f)
            {
            	for (int i = 0; i < networkServices.size(); i++) {
            	
	            	NetworkService net_serv = networkServices.get(i);
	            	
	            	if(net_serv == null || !net_serv.isEnabled())
	            		continue;
	            	
	                if (source == serverEnabled_UIC[i]) {
	                    serverEnabledKvpField[i].setStringValue(RciProtocol.onOffString(serverEnabled_UIC[i].isSelected()));
	                    if (serverPortKvpField[i] != null)
	                        serverPort_UIC[i].setEnabled(serverEnabled_UIC[i].isSelected());
	                } else if (source == serverPort_UIC[i])
	                    serverPortKvpField[i].setStringValue(serverPort_UIC[i].getText());
            	}
            }
        };
    }
    
	/**
	 * Describes one service: name prefixes the resource and error keys, setting names its node in
	 * the setting tree, and enabled says whether the device offers it.
	 */
	class NetworkService 
	{
		private boolean enabled;
		private String name;
		private String setting;
		
		/**
		 * The two-argument form leaves the service disabled.
		 */
		public NetworkService(String name, String setting) {
			this(name,setting,false);
		}
		
		public NetworkService(String name, String setting, boolean enabled) {
			this.name = name;
			this.setting = setting;
			this.enabled = enabled;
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
		
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
