/*
 * Groups the network configuration sub-views for a device and, on each refresh, chooses which of
 * them to show from the capabilities reported by the target's device registry. The constructor
 * registers seventeen sub-views in a fixed order, and the integer constants are positions in that
 * order that refreshView passes to getView. refreshView first hides everything and then shows each
 * view whose feature flag is set. It picks between versioned variants by whether NAT interface
 * names are present and by which VPN setting nodes exist in the target's setting tree.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;

/**
 * A UI class for displaying any of the applicable network configuration on a device.
 */
public class NetworkView extends AggregateConfigView {

	/**
	 * Positions in the order in which the constructor adds sub-views. Each value must match its
	 * addView call, so reordering or inserting a view there means renumbering these.
	 */
	private final int NETWORK_BASIC_VIEW = 0;
	private final int NETWORK_WIRELESS_VIEW = 1;
	private final int NETWORK_WIRELESS_SECURITY_VIEW = 2;
	private final int NETWORK_DHCP_SERVER_VIEW = 3;
	private final int NETWORK_SERVICES_VIEW = 4;
	private final int NETWORK_ACL_VIEW = 5;
	private final int NETWORK_NAT_VIEW = 6;
	private final int NETWORK_VPN_VIEW = 7;
	private final int NETWORK_ADVANCED_VIEW = 8;
	private final int NETWORK_DYNAMIC_DNS_VIEW = 9;
	private final int NETWORK_SOCKET_TUNNEL_VIEW = 10;
	private final int NETWORK_IP_PASS_THROUGH_VIEW = 11;
	private final int NETWORK_WIRELESS_IP_VIEW = 12;
	private final int NETWORK_WIRELESS_SECURITY_VIEW_V2 = 13;
	private final int NETWORK_NAT_VIEW_V2 = 14;
	private final int NETWORK_VPN_VIEW_V2 = 15;
	private final int NETWORK_VPN_VIEW_V3 = 16;

	/**
	 * Constructs a new configuration view.
	 * 
	 * @throws Exception If a problem occurs initializing the view.
	 */
	public NetworkView() throws Exception {
		super(true);

		this.addView(new NetworkBasicView());
		this.addView(new NetworkWirelessView());
		this.addView(new NetworkWirelessSecurityViewV1());
		this.addView(new NetworkDHCPServerView());
		this.addView(new NetworkServicesView());
		this.addView(new NetworkACLView());
		this.addView(new NetworkNATViewV1());
		this.addView(new NetworkVPNView());
		this.addView(new NetworkAdvancedView());
		this.addView(new NetworkDynamicDNSView());
		this.addView(new SocketTunnelView());
		this.addView(new IPPassThroughView());  
		this.addView(new NetworkWirelessIPView());
		this.addView(new NetworkWirelessSecurityViewV2());
		this.addView(new NetworkNATViewV2());
		this.addView(new NetworkVPNView2());
		this.addView(new NetworkVPNView3());
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getName()
	 */
	@Override
	public String getName() {
		return "NetworkView";
	}

	@Override
	public void refreshView() {
		// Starting with nothing shown means a view enabled for a previous target does not stay
		// visible when the new target lacks the feature. With no target, only the services view is
		// shown.
		this.hideAllViews();

		if( getTarget() != null && getTarget().getDeviceRegistry().isEthernetEnabled() ){
			this.showView(getView(NETWORK_BASIC_VIEW));
		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isWirelessEnabled() ) {
			// wanView holds whichever view serves the WAN settings. In the wireless-only branch it
			// is the same object as the basic view, renamed before it is shown.
			ConfigView wanView = null;
			if (getTarget().getDeviceRegistry().isEthernetEnabled()) {
				// If the device has ethernet and wireless, use the View for wireless ip devices
				wanView = getView(NETWORK_WIRELESS_IP_VIEW);
			} else {
				//Otherwise, there is only wireless, so use this basic view 
				wanView = getView(NETWORK_BASIC_VIEW);
				((NetworkBasicView)wanView).setName("NetworkWirelessIPView");
			}
			showView(wanView);
			this.showView(getView(NETWORK_WIRELESS_VIEW));
			//Check if NAT not supported
			if (getTarget().getDeviceRegistry().getNATIFNames() == null) {
				// A null NAT interface list selects the first-version security and NAT views. A
				// non-null list, even an empty one, selects the V2 variants.
				this.showView(this.getView(NETWORK_WIRELESS_SECURITY_VIEW));				
			}
			else {
				this.showView(this.getView(NETWORK_WIRELESS_SECURITY_VIEW_V2));
			}
		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isDHCPServerEnabled() ) {
			this.showView(getView(NETWORK_DHCP_SERVER_VIEW));
		}
		this.showView(getView(NETWORK_SERVICES_VIEW));
		if( getTarget() != null && getTarget().getDeviceRegistry().isACLEnabled() ) {
			this.showView(getView(NETWORK_ACL_VIEW));
		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isRouterEnabled() ) {	
			//Check if NAT not supported
			if (getTarget().getDeviceRegistry().getNATIFNames() == null) {
				this.showView(getView(NETWORK_NAT_VIEW));
			}
			else {
				this.showView(getView(NETWORK_NAT_VIEW_V2));
			}

		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isVpnEnabled() ) {
			// Picks the newest VPN view whose setting node exists: vpn3_ first, then vpn2_,
			// otherwise the first-version view. A DeviceCommandException while reading the tree is
			// ignored and leaves tree null, so a failed read falls through to the next older
			// version.
			KvpNode tree = null;
			try {
				tree = getTarget().getInternalSettingTree().getChild("vpn3_");
			} catch (DeviceCommandException e) {
			}
			if (tree != null) {
				this.showView(getView(NETWORK_VPN_VIEW_V3));
			} else {
				try {
					tree = getTarget().getInternalSettingTree().getChild("vpn2_");
				} catch (DeviceCommandException e) {
				}
				if (tree != null) {
					this.showView(getView(NETWORK_VPN_VIEW_V2));
				} else {
					this.showView(getView(NETWORK_VPN_VIEW));
				}
			}
		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isEthernetEnabled() ){
			this.showView(getView(NETWORK_ADVANCED_VIEW));
		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isDynamicDNSEnabled() ){
			this.showView(getView(NETWORK_DYNAMIC_DNS_VIEW));
		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isSocketTunnelEnabled() ){
			this.showView(getView(NETWORK_SOCKET_TUNNEL_VIEW));
		}
		if( getTarget() != null && getTarget().getDeviceRegistry().isIPPassThroughEnabled() ){
			this.showView(getView(NETWORK_IP_PASS_THROUGH_VIEW));
		}

	}

}
