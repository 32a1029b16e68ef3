package com.pelviza.config.ui;

/**
 * <p>The Network View is a container for all the Network Views.
 * 
 */
public class NetworkView extends AggregateConfigView {
	
    // Views required for the Controller
    private final int NETWORK_BASIC_VIEW = 0;
    /**
     * These indices must match the order of the addView calls in the constructor.
     */
    private final int NETWORK_WIRELESS_VIEW = 1;
    private final int NETWORK_WIRELESS_SECURITY_VIEW = 2;
    private final int NETWORK_DHCP_SERVER_VIEW = 3;
    private final int NETWORK_SERVICES_VIEW = 4;
    private final int NETWORK_ACL_VIEW = 5;
    private final int NETWORK_NAT_VIEW = 6;
    private final int NETWORK_VPN_VIEW = 7;    
    private final int NETWORK_ADVANCED_VIEW = 8;
	
	/**
	 * Creates a new instance.
	 * @throws Exception 
	 */
	public NetworkView() throws Exception {
		super(true);

		// This order of these views are important because they match up to the index's above.
		addView(new NetworkBasicView());
		addView(new NetworkWirelessView());
		addView(new NetworkWirelessSecurityView());
		addView(new NetworkDHCPServerView());
		addView(new NetworkServicesView());
		addView(new NetworkACLView());
		addView(new NetworkNATView());
		addView(new NetworkVPNView());
		addView(new NetworkAdvancedView());
	}
		
    public String getName() {
        return "NetworkView";
    }

    /**
     * Starts with every sub-view hidden, then shows only those the target's device registry
     * supports. Basic is always shown.
     */
    public void refreshView() {
        hideAllViews();
        
        // ***** Basic Views *****
        showView(getView(NETWORK_BASIC_VIEW));
        
        if ((getTarget() != null) && (getTarget().getDeviceRegistry().isWirelessEnabled())) { 
        	showView(getView(NETWORK_WIRELESS_VIEW));
        	showView(getView(NETWORK_WIRELESS_SECURITY_VIEW));
        }
        
        if ((getTarget() != null) && (getTarget().getDeviceRegistry().isDHCPServerEnabled())) {
        	showView(getView(NETWORK_DHCP_SERVER_VIEW));
        }
        
        // Always displayed; the services view checks each service's registry flag itself.
       	showView(getView(NETWORK_SERVICES_VIEW));
        
        if ((getTarget() != null) && (getTarget().getDeviceRegistry().isACLEnabled())) {
        	showView(getView(NETWORK_ACL_VIEW));
        }

        if ((getTarget() != null) && (getTarget().getDeviceRegistry().isRouterEnabled())) {
        	showView(getView(NETWORK_NAT_VIEW));
        }

        if ((getTarget() != null) && (getTarget().getDeviceRegistry().isVpnEnabled())) {
        	showView(getView(NETWORK_VPN_VIEW));
        }
        
        if ((getTarget() != null) && (getTarget().getDeviceRegistry().isEthernetEnabled())) {
    		showView(getView(NETWORK_ADVANCED_VIEW));        	
        }
    }

}
