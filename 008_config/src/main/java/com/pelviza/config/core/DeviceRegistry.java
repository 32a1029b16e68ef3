package com.pelviza.config.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A representation of the Device Registry 
 * 
 * 
 */
public class DeviceRegistry 
{
    // ethernet
    // wireless
    //
    // vpn
    //    vpn_transforms <number>
    //    vpn_tunnels <number>

    public final static String ETHERNET = "ethernet";
    /**
     * Feature keys for the registry. Each value is stored as text and read with isEnabled for
     * on/off keys or with getCount for numeric keys.
     */
    public final static String WIRELESS = "wireless";
    public final static String CELLULAR = "cellular";


    // ssl
    // dhcp
    // dns
    public final static String DHCP = "dhcp";
    public final static String SSL = "ssl";
    
    // addp
    // pmodem
    
    public final static String ADDP = "addp";
    public final static String PMODEM = "pmodem";
    
    // router
    //    router_ports <number>
    //    router_protocols <number>
    // dhcp_server
    //    dhcp_server_reservations <number>
    //    dhcp_server_exclusions <number>

    public final static String REALPORT = "realport";
    public final static String SECURE_REALPORT = "secure_realport";
    public final static String TELNET = "telnet";
    public final static String RSH = "rsh";
    public final static String RLOGIN = "rlogin";
    public final static String SSH = "ssh";
    public final static String REVERSE_SSH = "reverse_ssh";
    public final static String SNMP = "snmp";
    public final static String LPD = "lpd";
    public final static String HTTP = "http";
    public final static String HTTPS = "https";
    public final static String ACL = "acl";
    public final static String ACL_ADDRESSES = "acl_addresses";
    public final static String ACL_SUBNETS = "acl_subnets";
    public final static String ROUTER = "router";
    public final static String ROUTER_PORTS = "router_ports";
    public final static String ROUTER_PROTOCOLS = "router_protocols";
    public final static String DHCP_SERVER = "dhcp_server";
    public final static String DHCP_SERVER_RESERVATIONS = "dhcp_server_reservations";
    public final static String DHCP_SERVER_EXCLUSIONS = "dhcp_server_exclusions";
    public final static String VPN = "vpn";
    public final static String VPN_TRANSFORMS = "vpn_transforms";
    public final static String VPN_TUNNELS = "vpn_tunnels";
    public final static String DNS = "dns";
        
    
    
    public final static String MOBILE_CINGULAR = "mobile_cingular";
    public final static String MOBILE_SPRINT = "mobile_sprint";
    
    public final static String MOBILE_VERIZON = "mobile_verizon";
    public final static String MOBILE_ROGERS = "mobile_rogers";
    public final static String MOBILE_SUNCOM = "mobile_suncom";
    public final static String MOBILE_TMOBILE = "mobile_tmobile";
    public final static String MOBILE_TELSTRA = "mobile_telstra";
    public final static String MOBILE_PETROCOM = "mobile_petrocom";
    public final static String MOBILE_EUROPEAN = "mobile_european";
    public final static String MOBILE_CENTENNIAL_PR = "mobile_centennial_pr";
    public final static String MOBILE_CUSTOM = "mobile_custom";
    
    public final static String MOBILE_NOKIA12 = "mobile_nokia12";
    public final static String MOBILE_SIEMENS_MC55 = "mobile_siemens_mc55";
    public final static String MOBILE_SIEMENS_MC75 = "mobile_siemens_mc75";
    
    public final static String MOBILE_KYOCERA_M200_SPRINT = "mobile_kyocera_m200_sprint";
    public final static String MOBILE_KYOCERA_M200_VERIZON = "mobile_kyocera_m200_verizon";
    public final static String MOBILE_KYOCERA_M200_CENTENNIAL = "mobile_kyocera_m200_centennial";
    public final static String MOBILE_SIERRA_MC5720 = "mobile_sierra_mc5720";
    public final static String MOBILE_SIERRA_AC775 = "mobile_sierra_ac775";
    
    public final static String MOBILE_GSM_GENERIC = "mobile_gsm_generic";
    public final static String MOBILE_GSM = "mobile_gsm";
    public final static String MOBILE_CDMA = "mobile_cdma";
    
    public final static String SNMP_TRAPS = "snmp_traps";
    public final static String MENU = "menu";
    public final static String PPP = "ppp";
    public final static String USER = "user";  
    public final static String PORTBUFFERING = "portbuffering";
    public final static String POWER_MANAGEMENT = "power_management";
    public final static String CONNECTWARE = "connectware";
    public final static String GPIO = "gpio";
    public final static String GPIO_PINS = "gpio_pins";
    public final static String ALARM_COUNT = "alarm_count";
    public final static String SERIAL_PORTS = "serial_ports";
    public final static String RTS_TOGGLE = "rts_toggle";
    public final static String SOCKETID = "socketid";
    public final static String UDP_SERIAL = "udp_serial";
    public final static String UDP_SERIAL_COUNT = "udp_serial_count";
    public final static String SERIAL_TERM = "serial_term"; 
    public final static String AUTOCONNECT = "autoconnect";
    public final static String CAMERA = "camera";
    
    
    /**
     * Raw registry text keyed by feature name. Adding a key a second time replaces its earlier
     * value.
     */
    private Map<String, String> registry_items = null;

    /**
     * Starts with no features, so every isEnabled is false and every getCount is -1 until
     * addFeature is called.
     */
    public DeviceRegistry()
    {
        registry_items = new HashMap<String, String>();
    }
    
    /**
     * Stores the value without checking it. A later call with the same key overwrites it. A null
     * value reads back the same as a missing key.
     */
    public void addFeature(String key, String value)
    {
        registry_items.put(key, value);
    }
    
    /**
     * Check in registry if feature is present and "on"
     * @param feature the registry key
     * @return true if the feature's value is "on" (ignoring case), otherwise false.
     */
    public boolean isEnabled(String feature)
    {
        // Only the text "on" counts as enabled, in any case. "ON" and "On" give true; "yes", "1",
        // "true" and "" give false.
        String value = registry_items.get(feature);
        if( value == null )
            return false;
        return value.equalsIgnoreCase("on");
    }
    
    /**
     * Returns the numeric value when the setting has a numeric value.
     * @param feature the registry key
     * @return -1 if missing, otherwise the parsed numeric value.
     */
    public int getCount(String feature)
    {
        // The value must be a plain decimal int. Text such as "on", "" or a number outside the int
        // range makes parseInt throw NumberFormatException. A stored "-1" cannot be told apart
        // from a missing key.
        String value = registry_items.get(feature);
        if( value == null )
            return -1;
        return Integer.parseInt( value );
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isEthernetEnabled()
    {
        // Reads the ethernet key. Enabled only when its value is "on".
        return isEnabled(ETHERNET);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isWirelessEnabled()
    {
        return isEnabled(WIRELESS);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isCellularEnabled()
    {
        return isEnabled(CELLULAR);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isDHCPEnabled()
    {
        return isEnabled(DHCP);
    }
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isSSLEnabled()
    {
        return isEnabled(SSL);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isADDPEnabled()
    {
        return isEnabled(ADDP);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isPModemEnabled()
    {
        return isEnabled(PMODEM);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isRealPortEnabled()
    {
        return isEnabled(REALPORT);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isSecureRealPortEnabled()
    {
        return isEnabled(SECURE_REALPORT);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isTelnetEnabled()
    {
        return isEnabled(TELNET);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isRSHEnabled()
    {
        return isEnabled(RSH);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isRLoginEnabled()
    {
        return isEnabled(RLOGIN);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isSSHEnabled()
    {
        return isEnabled(SSH);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isReverseSSHEnabled()
    {
        return isEnabled(REVERSE_SSH);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isSNMPEnabled()
    {
        return isEnabled(SNMP);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isLPDEnabled()
    {
        return isEnabled(LPD);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isWebServerEnabled()
    {
        return isEnabled(HTTP);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isSecureWebServerEnabled()
    {
        return isEnabled(HTTPS);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isACLEnabled()
    {
        return isEnabled(ACL);
    }

    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getACLAddressCount()
    {
        // Counts use -1 for a missing key, so callers must test for a negative value before using
        // the result as a size.
        return getCount(ACL_ADDRESSES);
    }
    
    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getACLSubnetCount()
    {
        return getCount(ACL_SUBNETS);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isRouterEnabled()
    {
        return isEnabled(ROUTER);
    }

    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getNATPortForwardingCount()
    {
        // Reads the router_ports key.
        return getCount(ROUTER_PORTS);
    }
    
    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getNATProtocolForwardingCount()
    {
        // Reads the router_protocols key.
        return getCount(ROUTER_PROTOCOLS);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isDHCPServerEnabled()
    {
        return isEnabled(DHCP_SERVER);
    }

    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getDHCPServerReservationCount()
    {
        return getCount(DHCP_SERVER_RESERVATIONS);
    }

    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getDHCPServerExclusionCount()
    {
        return getCount(DHCP_SERVER_EXCLUSIONS);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isVpnEnabled()
    {
        return isEnabled(VPN);
    }
    
    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getVpnTransformCount()
    {
        return getCount(VPN_TRANSFORMS);
    }

    /**
     * @return  -1 if missing, otherwise the numeric value.
     */
    public int getVpnTunnelCount()
    {
        return getCount(VPN_TUNNELS);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isDNSEnabled()
    {
        return isEnabled(DNS);
    }

    /**
     * This value is derived and has no key of its own. It is true when cellular is "on" and
     * mobile_custom is not "on". For example, cellular=on with no mobile_custom gives true, and
     * cellular=on with mobile_custom=on gives false.
     */
    public boolean isMobileATTWSEnabled()
    {
        return isEnabled(CELLULAR) && ! isEnabled(MOBILE_CUSTOM);
    }
    
    /**
     * Each mobile key below is an independent on/off flag. Setting one does not clear or imply any
     * other.
     */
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
    
    public boolean isMobileCentennialPREnabled()
    {
        return isEnabled(MOBILE_CENTENNIAL_PR);
    }
    
    /**
     * This key also turns off isMobileATTWSEnabled when it is "on".
     */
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

    
    /**
     * Reads the menu key, which none of the factory methods set.
     */
    public boolean isMenuEnabled()
    {
        return isEnabled(MENU);
    }

    

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isPPPEnabled()
    {
        return isEnabled(PPP);
    }

        
    /**
     * The type-based factory sets this key only for EM, ME, SP and their wi- variants.
     */
    public boolean isUserEnabled()
    {
        return isEnabled(USER);
    }
    
    
    public boolean isPortBufferingEnabled()
    {
        return isEnabled(PORTBUFFERING);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isPowerManagementEnabled()
    {
        return isEnabled(POWER_MANAGEMENT);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isConnectwareEnabled()
    {
        return isEnabled(CONNECTWARE);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isGPIOEnabled()
    {
        return isEnabled(GPIO);
    }

    /**
     * @return  -1 if missing, otherwise the GPIO pin count.
     */
    public int getGPIOPinCount()
    {
        // For type-based registries this is 9 for EM and wi-EM, 5 for ME and wi-ME, and -1 for all
        // others.
        return getCount(GPIO_PINS);
    }

    /**
     * @return  -1 if missing, otherwise the alarm count.
     */
    public int getAlarmCount()
    {
        return getCount(ALARM_COUNT);
    }
    
    /**
     * @return  -1 if missing, otherwise the serial port count.
     */
    public int getSerialPortCount()
    {
        // Type-based registries always set this key: 2 for EM and wi-EM, 1 for all other types.
        return getCount(SERIAL_PORTS);
    }

    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isRTSToggleEnabled()
    {
        return isEnabled(RTS_TOGGLE);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isSocketIDEnabled()
    {
        return isEnabled(SOCKETID);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isUDPSerialEnabled()
    {
        return isEnabled(UDP_SERIAL);
    }
    
    /**
     * @return  -1 if missing, otherwise the UDP Serial Destinations count.
     */
    public int getUDPSerialDestinations()
    {
        // The default registry sets this count to 64.
        return getCount(UDP_SERIAL_COUNT);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isSerialTermEnabled()
    {
        return isEnabled(SERIAL_TERM);
    }
    
    /**
     * @return  false if missing or not "on", otherwise true.
     */
    public boolean isAutoConnectEnabled()
    {
        return isEnabled(AUTOCONNECT);
    }

}
