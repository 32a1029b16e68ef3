package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * <CODE>DeviceRegistry</CODE> provides a list of static constants for the 
 * name-value pairs defined in the <CODE>Device</CODE> registry data.
 * 
 * <p>
 * <DT><DIV ALIGN="left"><B>Related To:</B></DIV></DT><br>
 * <DD><DIV ALIGN="left">{@link Device }</DIV></DD><br>
 * </DL>
 * </p>
 */
public class DeviceRegistry 
{    
	/*--------------------------------------------------------------------------
	  Defined Constants
	  --------------------------------------------------------------------------*/

	public static final String ETHERNET                     = "ethernet";
	public static final String WIRELESS                     = "wireless";
	public static final String CELLULAR                     = "cellular";
	public static final String DHCP                         = "dhcp";
	public static final String SSL                          = "ssl";
	public static final String ADDP                         = "addp";
	public static final String PMODEM                       = "pmodem";
	public static final String REALPORT                     = "realport";
	public static final String SECURE_REALPORT              = "secure_realport";
	public static final String TELNET                       = "telnet";
	public static final String RSH                          = "rsh";  
	public static final String RLOGIN                       = "rlogin";  
	public static final String SSH                          = "ssh";  
	public static final String REVERSE_SSH                  = "reverse_ssh";
	public static final String SNMP                         = "snmp";
	public static final String LPD                          = "lpd";
	public static final String HTTP                         = "http";
	public static final String HTTPS                        = "https";
	public static final String ACL                          = "acl";
	public static final String ACL_ADDRESSES                = "acl_addresses";
	public static final String ACL_SUBNETS                  = "acl_subnets";
	public static final String ROUTER                       = "router";
	public static final String ROUTER_PORTS                 = "router_ports";
	public static final String ROUTER_PROTOCOLS             = "router_protocols";
	public static final String NAT_MAX_COUNT                = "nat_max_count";
	public static final String NAT_IF_NAMES                 = "nat_ifnames";
	public static final String DHCP_SERVER                  = "dhcp_server";
	public static final String DHCP_SERVER_RESERVATIONS     = "dhcp_server_reservations";
	public static final String DHCP_SERVER_EXCLUSIONS       = "dhcp_server_exclusions";
	public static final String VPN                          = "vpn";
	public static final String VPN_TRANSFORMS               = "vpn_transforms";
	public static final String VPN_TUNNELS                  = "vpn_tunnels";
	public static final String DNS                          = "dns";
	public static final String DYNAMIC_DNS                  = "ddns_updater";
	public static final String SOCKET_TUNNEL                = "socket_tunnel";
	public static final String IP_PASS_THROUGH              = "ip_passthrough";
	public static final String TCP_KEEP_ALIVE               = "tcp_keepalive";
	public static final String STATIC_ROUTE_IF_NAMES        = "router_staticroute_ifnames"; 
	public static final String MOBILE_CINGULAR              = "mobile_cingular";    
	public static final String MOBILE_SPRINT                = "mobile_sprint";
	public static final String MOBILE_VERIZON               = "mobile_verizon";
	public static final String MOBILE_ROGERS                = "mobile_rogers";
	public static final String MOBILE_SUNCOM                = "mobile_suncom";
	public static final String MOBILE_TMOBILE               = "mobile_tmobile";
	public static final String MOBILE_TELSTRA               = "mobile_telstra";
	public static final String MOBILE_PETROCOM              = "mobile_petrocom";
	public static final String MOBILE_EUROPEAN              = "mobile_european";    
	public static final String MOBILE_CELLULAR_ONE          = "mobile_cellular_one";
	public static final String MOBILE_CENTENNIAL_PR         = "mobile_centennial_pr";
	public static final String MOBILE_CUSTOM                = "mobile_custom";    
	public static final String MOBILE_NOKIA12               = "mobile_nokia12";
	public static final String MOBILE_SIEMENS_MC55          = "mobile_siemens_mc55";
	public static final String MOBILE_SIEMENS_MC75          = "mobile_siemens_mc75";
	public static final String MOBILE_KYOCERA_M200_SPRINT   = "mobile_kyocera_m200_sprint";
	public static final String MOBILE_KYOCERA_M200_VERIZON  = "mobile_kyocera_m200_verizon";
	public static final String MOBILE_KYOCERA_M200_CENTENNIAL  = "mobile_kyocera_m200_centennial";
	public static final String MOBILE_SIERRA_MC5720			= "mobile_sierra_mc5720";
	public static final String MOBILE_SIERRA_AC775			= "mobile_sierra_ac775";
	public static final String MOBILE_GSM_GENERIC           = "mobile_gsm_generic";       
	public static final String MOBILE_GSM                   = "mobile_gsm";
	public static final String MOBILE_CDMA                  = "mobile_cdma"; 
	public static final String SURELINK                     = "surelink";
	public static final String SNMP_TRAPS                   = "snmp_traps";
	public static final String MENU                         = "menu"; 
	public static final String PPP                          = "ppp"; 
	public static final String USER                         = "user"; 
	public static final String PORTBUFFERING                = "portbuffering";
	public static final String POWER_MANAGEMENT             = "power_management";
	public static final String CONNECTWARE                  = "connectware";
	public static final String GPIO                         = "gpio";
	public static final String GPIO_PINS                    = "gpio_pins";
	public static final String ALARM_COUNT                  = "alarm_count";
	public static final String SERIAL_PORTS                 = "serial_ports";
	public static final String RTS_TOGGLE                   = "rts_toggle";     
	public static final String SOCKETID                     = "socketid";
	public static final String UDP_SERIAL                   = "udp_serial";
	public static final String UDP_SERIAL_COUNT             = "udp_serial_count";
	public static final String SERIAL_TERM					= "serial_term";
	public static final String AUTOCONNECT					= "autoconnect";
	public static final String CAMERA						= "camera";


	/**
	 * Maps feature names to the raw string values given to addFeature; a later value for the same
	 * name replaces the earlier one.
	 */
	private Map<String,String> registry_items = null;

	/**
	 * Initializes a new instance of <CODE>DeviceRegistry</CODE>.
	 */
	public DeviceRegistry() 
	{
		registry_items = new HashMap<String,String>();
	}

	/**
	 * Loads a feature into the <CODE>DeviceRegistry</CODE> from the given 
	 * name-value pair.
	 * 
	 * @param name  Name of the feature.
	 * @param value  Value of the feature.
	 */
	public void addFeature(String name, String value)
	{
		// The value is kept as given; interpretation as on/off or as a count is deferred to
		// isEnabled and getCount.
		registry_items.put(name, value);
	}

	/**
	 * Determines if a feature is enabled or not.
	 * 
	 * @param name  Name of the feature to determine if enabled.
	 * 
	 * @return <CODE>true</CODE> if the feature is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isEnabled(String name) 
	{
		// A feature that was never added reads as disabled.
		String value = registry_items.get(name);

		if (value == null) 
			return false;
		else
			return value.equalsIgnoreCase("on");
	}

	/**
	 * Returns the number of instances of the specified feature in the 
	 * registry.
	 * 
	 * @param name  The name of the feature to get the count of.
	 * 
	 * @return Number of instances of the specified feature; -1 for features that 
	 * are not specified.
	 */
	public int getCount(String name)
	{
		String value = registry_items.get(name);
		
		// -1 means the feature was not listed at all, which is distinct from a listed count of
		// zero.
		if (value == null)
			return -1;
		else
			return Integer.parseInt(value);
	}

	/**
	 * Returns whether the Ethernet communications mode is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if Ethernet communications is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isEthernetEnabled()
	{
		return isEnabled(ETHERNET);
	}

	/**
	 * Returns whether the Dynamic DNS feature is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if the Dynamic DNS is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isDynamicDNSEnabled()
	{
		return isEnabled(DYNAMIC_DNS);
	}

	/**
	 * Returns whether the socket tunnel feature is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if the socket tunnel is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isSocketTunnelEnabled()
	{
		return isEnabled(SOCKET_TUNNEL);
	}

	/**
	 * Returns whether the IP pass through feature is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if the IP pass through is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isIPPassThroughEnabled()
	{
		return isEnabled(IP_PASS_THROUGH);
	}
	
	/**
	 * Returns whether the TCP Keep Alive option is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if the TCP Keep Alive is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isTCPKeepAliveEnabled()
	{
		return isEnabled(TCP_KEEP_ALIVE);
	}	
	
	/**
	 * Returns whether the wireless communications mode is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if wireless communications is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isWirelessEnabled() 
	{
		return isEnabled(WIRELESS);
	}
	
	/**
	 * Returns whether the cellular communications mode is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if cellular communications is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isCellularEnabled() 
	{
		return isEnabled(CELLULAR);
	}
	
	/**
	 * Returns whether the Surelink feature is enabled on the cellular device. 
	 * 
	 * @return <CODE>true</CODE> if Surelink is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isSurelinkEnabled() 
	{
		return isEnabled(SURELINK);
	}
	
	/**
	 * Returns whether the Dynamic Host Configuration Protocol (DHCP) for  
	 * network communications settings is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if DHCP is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isDHCPEnabled() 
	{
		return isEnabled(DHCP);
	}

	/**
	 * Returns whether the Secure Socket Layer (SSL) is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if SSL is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isSSLEnabled() 
	{
		return isEnabled(SSL);
	}

	/**
	 * Returns whether the discovery protocol (ADDP) is enabled 
	 * on the device.
	 * 
	 * @return <CODE>true</CODE> if ADDP is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isADDPEnabled() 
	{
		return isEnabled(ADDP);
	}

	/**
	 * Returns whether the Modem Emulation is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if modem emulation is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isPModemEnabled()
	{
		return isEnabled(PMODEM);
	}

	/**
	 * Returns whether the Real Port Application Programming Interface (API)
	 * support is enabled on the device.
	 * 
	 * @return <CODE>true</CODE> if Real Port is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isRealPortEnabled()
	{
		return isEnabled(REALPORT);
	}

	/**
	 * Returns whether the Secure Real Port Application Programming Interface (API)
	 * support is enabled on the device.
	 * 
	 * @return <CODE>true</CODE> if Secure Real Port is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isSecureRealPortEnabled()
	{
		return isEnabled(SECURE_REALPORT);
	}

	/**
	 * Returns whether the Telnet application on the device is enabled. 
	 * 
	 * @return <CODE>true</CODE> if Telnet is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isTelnetEnabled() 
	{
		return isEnabled(TELNET);
	}

	/**
	 * Returns whether the  Remote Shell (RSH) application on the device 
	 * is enabled. 
	 * 
	 * <p>
     * RSH is a UNIX shell command that accepts standard input, 
     * such as host name and user's log-on name, and sends it to the 
     * identified host. If the host is configured to permit it, the 
     * RSH command will accept the host name and then prompt for the 
     * log-on name.
	 * </p>
	 * 
	 * @return <CODE>true</CODE> if RSH is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isRSHEnabled() 
	{
		return isEnabled(RSH);
	}

	/**
	 * Returns whether the Remote Login (RLogin) application on the device 
	 * is enabled. 
	 * 
     * <p>
     * RLogin is a UNIX command that sends standard input, 
     * such as the host name and user's log-on name, to the specified 
     * remote host.
     * </p>
	 * 
	 * @return <CODE>true</CODE> if RLogin is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isRLoginEnabled() 
	{
		return isEnabled(RLOGIN);
	}

	/**
	 * Returns whether the Secure Shell (SSH) application on the device 
	 * is enabled. 
	 * 
     * <p>
     * SSH is a UNIX command that allows login to another computer over 
     * a network, to execute commands on a remote machine, and to move 
     * files from one machine to another.
     * </p> 
	 * 
	 * @return <CODE>true</CODE> if SSH is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isSSHEnabled() 
	{
		return isEnabled(SSH);
	}

	/**
	 * Returns whether the Reverse Secure Shell (Reverse SSH) application on 
	 * the device is enabled. 
	 * 
	 * <p>
     * Reverse SSH is a SSH Client implementation.
     * </p> 
	 * 
	 * @return <CODE>true</CODE> if Reverse SSH is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isReverseSSHEnabled() 
	{
		return isEnabled(REVERSE_SSH);
	}

	/**
	 * Returns whether Simple Network Management Protocol (SNMP) is 
	 * enabled on the device. 
	 * 
	 * <p>
     * SNMP manages network bandwidth and access control by offering 
     * these three basic functions:
	 *  <ol>
	 *   <li>Obtain data messages from a remote management agent.</li>
	 *   <li>Change configuration settings on a remote management agent.</li>
	 *   <li>Receive and acknowledge alert messages from the remote management agent.</li>
	 *  </ol>
	 * </p>  
	 * 
	 * @return <CODE>true</CODE> if SNMP is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isSNMPEnabled() 
	{
		return isEnabled(SNMP);
	}

	/**
	 * Returns whether the Line Printer Daemon (LPD) application on the device 
	 * is enabled.
	 * 
	 * @return <CODE>true</CODE> if LPD is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isLPDEnabled() 
	{
		return isEnabled(LPD);
	}

	/**
	 * Returns whether the web server is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if the web server is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isWebServerEnabled()
	{
		return isEnabled(HTTP);
	}

	/**
	 * Returns whether the secure web server is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if the secure web server is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isSecureWebServerEnabled()
	{
		return isEnabled(HTTPS);
	}

	/**
	 * Returns whether the Access Control List (ACL) application on the device 
	 * is enabled. 
	 * 
	 * <p>
	 * The ACL can control which devices are allowed to send UDP or 
	 * TCP packets to the device.
	 * </p>
	 * 
	 * @return <CODE>true</CODE> if ACL is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isACLEnabled() 
	{
		return isEnabled(ACL);
	}

	/**
	 * Returns how many IP addresses are available to the Access Control List (ACL).
	 * 
	 * @return Number of IP addresses available to ACL; -1 if the count is not 
	 * specified in the registry.
	 */
	public int getACLAddressCount()
	{
		return getCount(ACL_ADDRESSES);
	}

	/**
	 * Returns how many SubNet addresses are available to the Access Control 
	 * List (ACL).
	 * 
	 * @return Number of subnet addresses available to ACL; -1 if the count is not 
	 * specified in the registry.
	 */
	public int getACLSubnetCount()
	{
		return getCount(ACL_SUBNETS);
	}

	/**
	 * Returns whether the Router application on the device is enabled. 
	 * 
	 * @return <CODE>true</CODE> if Router is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isRouterEnabled() 
	{
		return isEnabled(ROUTER);
	}

	/**
	 * Returns the number of port forwarding entries available to the Network 
	 * Address Translation (NAT).
	 * 
	 * @return Number of ports available for port forwarding; -1 if the count 
	 * is not specified in the registry.
	 */
	public int getNATPortForwardingCount()
	{
		return getCount(ROUTER_PORTS);
	}

	/**
	 * Returns the number of protocol forwarding entries available to  
	 * Network Address Translation (NAT).
	 * 
	 * @return Number of protocol available for port forwarding; -1 if 
	 * the count is not specified in the registry.
	 */

	public int getNATProtocolForwardingCount()
	{
		return getCount(ROUTER_PROTOCOLS);
	}
	
	/**
	 * Returns the number of maximum NAT Forward bindings available to 
	 * Network Address Translation (NAT).
	 * 
	 * @return Number of NAT forward binding available for port forwarding; -1 if
	 * the count is not specified in the registry.
	 */
	public int getNATMaxCount()
	{
		return getCount(NAT_MAX_COUNT);
	}
	
	/**
	 * Returns a list of the  interfaces available to Network Address 
	 * Translation (NAT).
	 * 
	 * @return A list of interfaces available for Network Address Translation. 
	 * Returns null if NAT interfaces are not available.
	 */
	public List<String> getNATIFNames()
	{
		// A missing entry gives null, while a present entry always gives a list, so callers must
		// check for null before using the result.
		String list_string = registry_items.get(NAT_IF_NAMES);
		List<String> list  = null;
		if (list_string != null)
		{
			// Splits on commas only, so spaces next to commas stay part of the names; for example
			// "eth0, ppp0" gives "eth0" and " ppp0".
			Scanner scanner = new Scanner(list_string).useDelimiter(",");
			list = new ArrayList<String>();
			// Empty text yields an empty list rather than null.
			while (scanner.hasNext()) 
				list.add(scanner.next()); 
		}
		
		return list;
	}
	
	/**
	 * Returns a list of the static route interfaces available on a device. 
	 * 
	 * @return A list of interfaces available for static routes. Returns 
	 * null if static route interfaces are not available.
	 */
	public List<String> getStaticRouteIFNames()
	{
		// Same parsing as getNATIFNames: null when absent, otherwise the comma-separated names
		// without trimming.
		String list_string = registry_items.get(STATIC_ROUTE_IF_NAMES);
		List<String> list  = null;
		if (list_string != null)
		{
			Scanner scanner = new Scanner(list_string).useDelimiter(",");
			list = new ArrayList<String>();
			while (scanner.hasNext()) 
				list.add(scanner.next()); 
		}

		return list;
	}
	
	/**
	 * Returns whether the Dynamic Host Configuration Protocol (DHCP) server
	 * is enabled on the device.
	 * 
	 * @return <CODE>true</CODE> if a DHCP server is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isDHCPServerEnabled()
	{
		return isEnabled(DHCP_SERVER);
	}

	/**
	 * Returns the number of Dynamic Host Configuration Protocol (DHCP) 
	 * reservations.
	 * 
	 * @return Number of DHCP reservations; -1 if the count is not 
	 * specified in the registry.
	 */
	public int getDHCPServerReservationCount()
	{
		return getCount(DHCP_SERVER_RESERVATIONS);
	}

	/**
	 * Returns the number of exclusions available to the Dynamic Host 
	 * Configuration Protocol (DHCP) server.
	 * 
	 * @return Number of exclusions available to the DHCP server; -1 if 
	 * the count is not specified in the registry.
	 */
	public int getDHCPServerExclusionCount()
	{
		return getCount(DHCP_SERVER_EXCLUSIONS);
	}

	/**
	 * Returns whether the Virtual Private Network (VPN) server
	 * is enabled on the device. 
	 * 
	 * @return <CODE>true</CODE> if a VPN server is enabled, 
	 * <CODE>false</CODE> otherwise.
	 */
	public boolean isVpnEnabled() 
	{
		return isEnabled(VPN);
	}

	/**
	 * Returns the number of transforms available to Virtual Private Network 
	 * (VPN) server.
	 * 
	 * @return Number of transforms available; -1 if the count is not 
	 * specified in the registry.
	 */
	public int getVpnTransformCount()
	{
		return getCount(VPN_TRANSFORMS);
	}

	/**
	 * Returns the number of VPN tunnels available to Virtual Private Network 
	 * (VPN) server.
	 * 
	 * @return Number of tunnels available; -1 if the count is not 
	 * specified in the registry.
	 */
	public int getVpnTunnelCount()
	{
		return getCount(VPN_TUNNELS);
	}

	/**
	 * Returns whether the Domain Name System (DNS) feature 
	 * on the client device is enabled. 
	 * 
	 * <p>
	 * DNS translates Internet Protocol address and domain names for
	 * routing information.</p>
	 * 
	 * @return <CODE>true</CODE> if DNS is enabled, <CODE>false</CODE> otherwise.
	 */
	public boolean isDNSEnabled() 
	{
		return isEnabled(DNS);
	}

	/**
	 * Reports true for any device with cellular enabled unless the custom mobile feature is also
	 * on; no feature of its own is read.
	 */
	public boolean isMobileATTWSEnabled()
	{
		// Both flags use the same "on" test, so a missing cellular entry makes this false
		// regardless of the custom flag.
		return isEnabled(CELLULAR) && !isEnabled(MOBILE_CUSTOM);    	
	}

	public boolean isMobileCingularEnabled()
	{
		return isEnabled(MOBILE_CINGULAR);
	}

	public boolean isMobileSprintEnabled()
	{
		return isEnabled(MOBILE_SPRINT);
	}

	public boolean isMobileVerizonEnabled()
	{
		return isEnabled(MOBILE_VERIZON);
	}


	public boolean isMobileRogersEnabled()
	{
		return isEnabled(MOBILE_ROGERS);
	}

	public boolean isMobileSunComEnabled()
	{
		return isEnabled(MOBILE_SUNCOM);
	}

	public boolean isMobileTMobileEnabled()
	{
		return isEnabled(MOBILE_TMOBILE);
	}

	public boolean isMobileTelstraEnabled()
	{
		return isEnabled(MOBILE_TELSTRA);
	}


	public boolean isMobilePetrocomEnabled()
	{
		return isEnabled(MOBILE_PETROCOM);
	}


	public boolean isMobileEuropeanEnabled()
	{
		return isEnabled(MOBILE_EUROPEAN);
	}

	public boolean isMobileCellularOneEnabled()
	{
		return isEnabled(MOBILE_CELLULAR_ONE);
	}

	public boolean isMobileCentennialPREnabled()
	{
		return isEnabled(MOBILE_CENTENNIAL_PR);
	}

	public boolean isMobileCustomEnabled()
	{
		return isEnabled(MOBILE_CUSTOM);
	}

	public boolean isMobileNokia12Enabled()
	{
		return isEnabled(MOBILE_NOKIA12);
	}

	public boolean isMobileSiemensMC55Enabled()
	{
		return isEnabled(MOBILE_SIEMENS_MC55);
	}

	public boolean isMobileSiemensMC75Enabled()
	{
		return isEnabled(MOBILE_SIEMENS_MC75);
	}

	public boolean isMobileKyoceraM200SprintEnabled()
	{
		return isEnabled(MOBILE_KYOCERA_M200_SPRINT);
	}

	public boolean isMobileKyoceraM200VerizonEnabled()
	{
		return isEnabled(MOBILE_KYOCERA_M200_VERIZON);
	}

	public boolean isMobileKyoceraM200CentennialEnabled()
	{
		return isEnabled(MOBILE_KYOCERA_M200_CENTENNIAL);
	}
	
	public boolean isMobileSierraMC5720Enabled()
	{
		return isEnabled(MOBILE_SIERRA_MC5720);
	}
	
	public boolean isMobileSierraAC775Enabled()
	{
		return isEnabled(MOBILE_SIERRA_AC775);
	}
	
	public boolean isMobileGsmGenericEnabled()
	{
		return isEnabled(MOBILE_GSM_GENERIC);
	}

	public boolean isMobileGsmEnabled()
	{
		return isEnabled(MOBILE_GSM);
	}

	public boolean isMobileCdmaEnabled()
	{
		return isEnabled(MOBILE_CDMA);
	}

	public boolean isSNMPTrapsEnabled()
	{
		return isEnabled(SNMP_TRAPS);
	}

	public boolean isMenuEnabled()
	{
		return isEnabled(MENU);
	}

	public boolean isPPPEnabled()
	{
		return isEnabled(PPP);      
	}

	public boolean isUserEnabled()
	{
		return isEnabled(USER);
	}

	public boolean isPortBufferingEnabled()
	{
		return isEnabled(PORTBUFFERING);
	}

	public boolean isPowerManagementEnabled()
	{
		return isEnabled(POWER_MANAGEMENT);
	}

	public boolean isConnectwareEnabled()
	{
		return isEnabled(CONNECTWARE);
	}

	public boolean isGPIOEnabled() 
	{
		return isEnabled(GPIO);
	}
	
	/**
	 * Returns -1 when the device lists no pin count, so check for it before using the value as a
	 * loop bound or array size.
	 */
	public int getGPIOPinCount()
	{
		return getCount(GPIO_PINS);
	}
	
	public int getAlarmCount()
	{
		return getCount(ALARM_COUNT);
	}
	
	/**
	 * Returns -1 when the serial port count is not listed; a listed value is returned as parsed,
	 * without a range check.
	 */
	public int getSerialPortCount()
	{
		return getCount(SERIAL_PORTS);
	}
	
	public boolean isRTSToggleEnabled() 
	{
		return isEnabled(RTS_TOGGLE);
	}

	public boolean isSocketIDEnabled() 
	{
		return isEnabled(SOCKETID);
	}

	public boolean isUDPSerialEnabled() 
	{
		return isEnabled(UDP_SERIAL);
	}
	
	/**
	 * Reads the UDP serial count entry; -1 when absent, and a non-numeric value throws.
	 */
	public int getUDPSerialDestinations()
	{
		return getCount(UDP_SERIAL_COUNT);
	}

	public boolean isSerialTermEnabled() 
	{
		return isEnabled(SERIAL_TERM);
	}

	public boolean isAutoConnectEnabled() 
	{
		return isEnabled(AUTOCONNECT);
	}
}
