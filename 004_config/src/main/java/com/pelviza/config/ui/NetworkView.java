/*
 * Holds sixteen child network views and, on each refresh, shows only those that suit the current
 * target device. The constructor adds the children in a fixed order, and the index constants below
 * name those positions for getView. refreshView hides every child first and then shows each one
 * whose registry check passes. Where a feature has two versions (wireless security, NAT, VPN), the
 * registry or the target's setting tree picks which one to show.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;

public class NetworkView extends AggregateConfigView
{
	// === Collection Index Constants === //
	
	private final int NETWORK_BASIC_VIEW	        = 0;
	private final int NETWORK_WIRELESS_VIEW			= 1;
	private final int NETWORK_WIRELESS_SECURITY_VIEW= 2;
	private final int NETWORK_DHCP_SERVER_VIEW		= 3;
	private final int NETWORK_SERVICES_VIEW			= 4;
	private final int NETWORK_ACL_VIEW				= 5;
	private final int NETWORK_NAT_VIEW				= 6;
	private final int NETWORK_VPN_VIEW				= 7;
	private final int NETWORK_ADVANCED_VIEW		    = 8;
	private final int NETWORK_DYNAMIC_DNS_VIEW		= 9;
	private final int NETWORK_SOCKET_TUNNEL_VIEW    = 10;
	private final int NETWORK_IP_PASS_THROUGH_VIEW   = 11;
	private final int NETWORK_WIRELESS_IP_VIEW           = 12;
	private final int NETWORK_WIRELESS_SECURITY_VIEW_V2= 13;
	private final int NETWORK_NAT_VIEW_V2 = 14;
	private final int NETWORK_VPN_VIEW_V2 = 15;
	
	public NetworkView() throws Exception
	{
		super(true);
		
		addView(new NetworkBasicView());
		addView(new NetworkWirelessView());
		addView(new NetworkWirelessSecurityViewV1());
		addView(new NetworkDHCPServerView());
		addView(new NetworkServicesView());
		addView(new NetworkACLView());
		addView(new NetworkNATViewV1());
		addView(new NetworkVPNView());
		addView(new NetworkAdvancedView());
		addView(new NetworkDynamicDNSView());
		addView(new SocketTunnelView());
		addView(new IPPassThroughView());
		addView(new NetworkWirelessIPView());
		addView(new NetworkWirelessSecurityViewV2());
		addView(new NetworkNATViewV2());
		addView(new NetworkVPNView2());
	}

	public String getName()
	{
		return "NetworkView";
	}
	
	@Override
	public void refreshView()
	{
		// Hiding everything first means a view shown for an earlier target is not left visible
		// when the new target lacks that feature.
		this.hideAllViews();
		
		// Every condition checks getTarget() for null on its own, because each block is
		// independent and runs whether or not earlier ones matched.
		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isEthernetEnabled()) {
			this.showView(this.getView(NETWORK_BASIC_VIEW));
		}
		
		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isWirelessEnabled()) {
			ConfigView child = null;
			
			/* For devices that support both Wired and Wireless, the Wireless IP/DHCP view is used;
			 * wireless-only devices reuse the basic view under the wireless name. */
			if(this.getTarget().getDeviceRegistry().isEthernetEnabled()) {
				child = this.getView(NETWORK_WIRELESS_IP_VIEW);
			} else {
				// A wireless-only device has no Ethernet child in use, so the basic view is shown
				// under the wireless IP name instead of the separate wireless IP view.
				child = this.getView(NETWORK_BASIC_VIEW);
				((NetworkBasicView) child).setName("NetworkWirelessIPView");
			}
			
			this.showView(child);
			
			this.showView(this.getView(NETWORK_WIRELESS_VIEW));
			
			// A null NAT interface list selects the V1 security view; any non-null list, even an
			// empty one, selects V2.
			if(this.getTarget().getDeviceRegistry().getNATIFNames() == null) {
				this.showView(this.getView(NETWORK_WIRELESS_SECURITY_VIEW));
			} else {
				this.showView(this.getView(NETWORK_WIRELESS_SECURITY_VIEW_V2));
			}
		}
		
		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isDHCPServerEnabled()) {
			this.showView(this.getView(NETWORK_DHCP_SERVER_VIEW));
		}

		// The services view is shown with no registry check, even when there is no target.
		this.showView(this.getView(NETWORK_SERVICES_VIEW));

		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isACLEnabled()) {
			this.showView(this.getView(NETWORK_ACL_VIEW));
		}

		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isRouterEnabled()) {
			if(this.getTarget().getDeviceRegistry().getNATIFNames() == null) {
				this.showView(this.getView(NETWORK_NAT_VIEW));
			} else {
				this.showView(this.getView(NETWORK_NAT_VIEW_V2));
			}
		}
		
		/* If the device has a 'vpn' setting group, then use the original (V1) VPN
		 * view; otherwise use the V2 VPN view. */
		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isVpnEnabled()) {
			
			KvpNode val = null;
			
			try {
				// A DeviceCommandException is ignored, which leaves val null and so selects the V2
				// VPN view.
				val = this.getTarget().getInternalSettingTree().getChild("vpn");
			} catch(DeviceCommandException exception) {}
			
			if(val != null) {
				this.showView(this.getView(NETWORK_VPN_VIEW));
			} else {
				this.showView(this.getView(NETWORK_VPN_VIEW_V2));
			}
		}

		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isEthernetEnabled()) {
			this.showView(this.getView(NETWORK_ADVANCED_VIEW));
		}
		
		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isDynamicDNSEnabled()) {
			this.showView(this.getView(NETWORK_DYNAMIC_DNS_VIEW));
		}
		
		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isSocketTunnelEnabled()) {
			this.showView(this.getView(NETWORK_SOCKET_TUNNEL_VIEW));
		}
		
		if(this.getTarget() != null && this.getTarget().getDeviceRegistry().isIPPassThroughEnabled()) {
			this.showView(this.getView(NETWORK_IP_PASS_THROUGH_VIEW));
		}
	}
}
