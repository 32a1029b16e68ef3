/*
 * Holds a device's feature table as name-to-text pairs and answers questions about it. Callers
 * fill the table with addFeature, then query it. Each boolean accessor passes one key constant to
 * isEnabled, which is true only when the stored value equals "on" in any letter case. Each count
 * accessor passes a key to getCount, which parses the stored text as an int, and the two
 * interface-name accessors split a stored comma-separated value into a list. Every query reads the
 * single map that addFeature fills, so a feature added later is seen by any query made after it,
 * and no query changes the map.
 */
package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Nothing here checks that a key passed to addFeature is one of the constants below; any string is
 * stored. Keys are matched case-sensitively by the map, even though isEnabled compares values
 * without regard to case.
 */
public class DeviceRegistry {
    /**
     * Keys from here down are the names looked up in registry_items. Each accessor below reads
     * exactly one of them, except isMobileATTWSEnabled, which reads two.
     */
    final static public String ETHERNET = "ethernet";
    final static public String WIRELESS = "wireless";
    /**
     * The constant name and its key text differ; the stored key must be "usb_wifi" for
     * isUSBWiFiEnabled to see it.
     */
    final static public String USB_WIFI_ENABLED = "usb_wifi";
    final static public String CELLULAR = "cellular";
    final static public String DHCP = "dhcp";
    final static public String SSL = "ssl";
    final static public String ADDP = "addp";
    final static public String PMODEM = "pmodem";
    final static public String REALPORT = "realport";
    final static public String SECURE_REALPORT = "secure_realport";
    final static public String TELNET = "telnet";
    final static public String RSH = "rsh";
    final static public String RLOGIN = "rlogin";
    final static public String SSH = "ssh";
    final static public String REVERSE_SSH = "reverse_ssh";
    final static public String SNMP = "snmp";
    final static public String LPD = "lpd";
    final static public String HTTP = "http";
    final static public String HTTPS = "https";
    final static public String ACL = "acl";
    /**
     * ACL_ADDRESSES and ACL_SUBNETS hold numbers rather than on/off flags, so they are read
     * through getCount, not isEnabled.
     */
    final static public String ACL_ADDRESSES = "acl_addresses";
    final static public String ACL_SUBNETS = "acl_subnets";
    final static public String ROUTER = "router";
    /**
     * Like ROUTER_PORTS above and NAT_MAX_COUNT below, this key holds a number read through
     * getCount.
     */
    final static public String ROUTER_PORTS = "router_ports";
    final static public String ROUTER_PROTOCOLS = "router_protocols";
    final static public String NAT_MAX_COUNT = "nat_max_count";
    /**
     * Holds a comma-separated list of interface names, read by getNATIFNames;
     * STATIC_ROUTE_IF_NAMES below uses the same format.
     */
    final static public String NAT_IF_NAMES = "nat_ifnames";
    final static public String DHCP_SERVER = "dhcp_server";
    /**
     * Reservation and exclusion entries are numbers read through getCount, while DHCP_SERVER
     * itself is an on/off flag.
     */
    final static public String DHCP_SERVER_RESERVATIONS = "dhcp_server_reservations";
    final static public String DHCP_SERVER_EXCLUSIONS = "dhcp_server_exclusions";
    final static public String VPN = "vpn";
    /**
     * VPN_TRANSFORMS and VPN_TUNNELS are counts read through getCount; VPN is the on/off flag.
     */
    final static public String VPN_TRANSFORMS = "vpn_transforms";
    final static public String VPN_TUNNELS = "vpn_tunnels";
    final static public String DNS = "dns";
    /**
     * The map key is "ddns_updater", not the constant's name, and isDynamicDNSEnabled reads it.
     */
    final static public String DYNAMIC_DNS = "ddns_updater";
    final static public String SOCKET_TUNNEL = "socket_tunnel";
    final static public String IP_PASS_THROUGH = "ip_passthrough";
    final static public String TCP_KEEP_ALIVE = "tcp_keepalive";
    /**
     * Read as a comma-separated list by getStaticRouteIFNames, not as a flag.
     */
    final static public String STATIC_ROUTE_IF_NAMES = "router_staticroute_ifnames";

    // Types of mobile firmwares
    final static public String MOBILE_CINGULAR = "mobile_cingular";
    /**
     * Each firmware key is an on/off flag read by its own accessor below.
     */
    final static public String MOBILE_SPRINT = "mobile_sprint";
    final static public String MOBILE_VERIZON = "mobile_verizon";
    final static public String MOBILE_ROGERS = "mobile_rogers";
    final static public String MOBILE_SUNCOM = "mobile_suncom";
    final static public String MOBILE_TMOBILE = "mobile_tmobile";
    final static public String MOBILE_TELSTRA = "mobile_telstra";
    final static public String MOBILE_PETROCOM = "mobile_petrocom";
    final static public String MOBILE_EUROPEAN = "mobile_european";
    final static public String MOBILE_CELLULAR_ONE = "mobile_cellular_one";
    final static public String MOBILE_CENTENNIAL_PR = "mobile_centennial_pr";
    /**
     * Besides its own accessor, this key is read by isMobileATTWSEnabled, where an "on" value
     * makes that result false even when cellular is on.
     */
    final static public String MOBILE_CUSTOM = "mobile_custom";
    final static public String MOBILE_ALLTEL = "mobile_alltel";
    final static public String MOBILE_IUSACELL = "mobile_iusacell";
    final static public String MOBILE_MIDWEST_WIRELESS = "mobile_midwest_wireless";
    final static public String MOBILE_OCEANIC_DIGITAL = "mobile_oceanic_digital";
    final static public String MOBILE_TELUS_MOBILITY = "mobile_telus_mobility";
    final static public String MOBILE_MOVISTAR_COLUMBIA = "mobile_movistar_colombia";
    final static public String MOBILE_MOVISTAR_PANAMA = "mobile_movistar_panama";
    final static public String MOBILE_MOVISTAR_PERU = "mobile_movistar_peru";
    final static public String MOBILE_VERIZON_PR = "mobile_verizon_pr";
    final static public String MOBILE_CELLULAR_SOUTH = "mobile_cellular_south";
    final static public String MOBILE_BELL_MOBILITY = "mobile_bell_mobility";
    final static public String MOBILE_DALACOM = "mobile_dalacom";

    /**
     * Module-specific firmware keys, each read as an independent on/off flag.
     */
    final static public String MOBILE_NOKIA12 = "mobile_nokia12";
    final static public String MOBILE_SIEMENS_MC55 = "mobile_siemens_mc55";
    final static public String MOBILE_SIEMENS_MC75 = "mobile_siemens_mc75";
    final static public String MOBILE_SIEMENS_TC63 = "mobile_siemens_tc63";

    // Kyocera device firmwares
    final static public String MOBILE_KYOCERA_M200_SPRINT = "mobile_kyocera_m200_sprint";
    final static public String MOBILE_KYOCERA_M200_VERIZON = "mobile_kyocera_m200_verizon";
    final static public String MOBILE_KYOCERA_M200_CENTENNIAL = "mobile_kyocera_m200_centennial";
    final static public String MOBILE_KYOCERA_M200_GENERIC = "mobile_kyocera_m200_generic";
    
    final static public String MOBILE_KYOCERA_M200_ALLTEL = "mobile_kyocera_m200_alltel";
    final static public String MOBILE_KYOCERA_M200_TELSTRA = "mobile_kyocera_m200_telstra";
    final static public String MOBILE_KYOCERA_M200_IUSACELL = "mobile_kyocera_m200_iusacell";
    final static public String MOBILE_KYOCERA_M200_MIDWES_WIRELESS = "mobile_kyocera_m200_midwest_wireless";
    final static public String MOBILE_KYOCERA_M200_OCEANIC_DIGITAL = "mobile_kyocera_m200_oceanic_digital";
    final static public String MOBILE_KYOCERA_M200_TELUS_MOBILITY = "mobile_kyocera_m200_telus_mobility";
    final static public String MOBILE_KYOCERA_M200_MIDWEST_WIRELESS = "mobile_kyocera_m200_midwest_wireless";
    final static public String MOBILE_KYOCERA_M200_MOVISTAR_COLUMBIA = "mobile_kyocera_m200_movistar_comlumbia";
    final static public String MOBILE_KYOCERA_M200_MOVISTAR_PANAMA = "mobile_kyocera_m200_movistar_panama";
    final static public String MOBILE_KYOCERA_M200_MOVISTAR_PERU = "mobile_kyocera_m200_movistar_peru";
    final static public String MOBILE_KYOCERA_M200_VERIZON_PR = "mobile_kyocera_m200_verizon_pr";
    final static public String MOBILE_KYOCERA_M200_CELLULAR_SOUTH = "mobile_kyocera_m200_cellular_south";
    final static public String MOBILE_KYOCERA_M200_BELL_MOBILITY = "mobile_kyocera_m200_bell_mobility";
    final static public String MOBILE_KYOCERA_M200_DALACOM = "mobile_kyocera_m200_dalacom";


    // Sierra device firmwares
    final static public String MOBILE_SIERRA_MC5720 = "mobile_sierra_mc5720";
    final static public String MOBILE_SIERRA_MC5725 = "mobile_sierra_mc5725";
    final static public String MOBILE_SIERRA_AIRCARD_GSM = "mobile_sierra_aircard_gsm";
    final static public String MOBILE_SIERRA_MCXX = "mobile_sierra_mc87xx";

    final static public String MOBILE_OPTION_GTM378 = "mobile_option_gtm378";
    final static public String MOBILE_GSM_GENERIC = "mobile_gsm_generic";

    // Identifies devices with GSM support
    final static public String MOBILE_GSM = "mobile_gsm";
    // Identifies devices with CDMA support
    final static public String MOBILE_CDMA = "mobile_cdma";


    /**
     * General service and hardware keys follow; most are on/off flags, and the exceptions are
     * noted where they occur.
     */
    final static public String SURELINK = "surelink";
    final static public String SNMP_TRAPS = "snmp_traps";
    final static public String MENU = "menu";
    final static public String PPP = "ppp";
    final static public String USER = "user";
    final static public String PORTBUFFERING = "portbuffering";
    final static public String POWER_MANAGEMENT = "power_management";
    final static public String CONNECTWARE = "connectware";
    final static public String GPIO = "gpio";
    /**
     * GPIO_PINS, ALARM_COUNT and SERIAL_PORTS hold numbers read through getCount.
     */
    final static public String GPIO_PINS = "gpio_pins";
    final static public String ALARM_COUNT = "alarm_count";
    final static public String SERIAL_PORTS = "serial_ports";
    final static public String RTS_TOGGLE = "rts_toggle";
    final static public String SOCKETID = "socketid";
    final static public String UDP_SERIAL = "udp_serial";
    /**
     * A number read through getCount by getUDPSerialDestinations, separate from the UDP_SERIAL
     * flag above.
     */
    final static public String UDP_SERIAL_COUNT = "udp_serial_count";
    final static public String SERIAL_TERM = "serial_term";
    final static public String AUTOCONNECT = "autoconnect";
    final static public String CAMERA = "camera";
    final static public String PYTHON = "python";
    final static public String FILE_SYSTEM_RCI = "file_system_rci";
    /**
     * A version held as a plain int and read through getCount, so its stored text must be a whole
     * number.
     */
    final static public String FS_RCI_VERSION = "fs_rci_version";
    final static public String GPS = "gps";
    final static public String STATIC_POSITION = "static_position";

    /**
     * Maps a feature key to the raw text given for it. The field starts as null, but the
     * constructor always replaces it, so every method can use it without a check.
     */
    private Map<String, String> registry_items = null;

    /**
     * A new registry is empty, so every flag reads false, every count reads -1 and each list
     * accessor returns null until addFeature is called.
     */
    public DeviceRegistry() {
        this.registry_items = new HashMap<String, String>();
    }

    /**
     * Stores or replaces the value for key, so the last call for a key wins: adding ("ssh","on")
     * and then ("ssh","off") makes isSSHEnabled false. A null value is stored and then reads like
     * an absent key, with isEnabled giving false and getCount -1.
     */
    public void addFeature(String key, String value) {
        this.registry_items.put(key, value);
    }

    /**
     * Only the text "on" in any letter case counts as enabled: "ON" and "On" give true, while
     * "yes", "1", "true", " on" with a leading space, or a missing key all give false.
     */
    public boolean isEnabled(String feature) {
        String value = this.registry_items.get(feature);

        // Checked first because get returns null for an absent key, and calling equalsIgnoreCase
        // on null would throw NullPointerException.
        if (value == null) 
            return false;
        return value.equalsIgnoreCase("on");
    }

    /**
     * Returns -1 for a missing key, so callers can tell "not present" from a stored "0". A present
     * value must be a decimal int: "8" gives 8, while "", "on", " 8" or "2147483648" make
     * Integer.parseInt throw NumberFormatException, which reaches the caller.
     */
    public int getCount(String feature) {
        String value = this.registry_items.get(feature);

        if (value == null)
            return -1;
        return Integer.parseInt(value);
    }

    // ethernet
    public boolean isEthernetEnabled() {
        // Like every single-key flag accessor below, this returns false both when the key is
        // missing and when its value is anything other than "on".
        return this.isEnabled(ETHERNET);
    }

    // ddns_updater
    public boolean isDynamicDNSEnabled() {
        return this.isEnabled(DYNAMIC_DNS);
    }

    // socket_tunnel
    public boolean isSocketTunnelEnabled() {
        return this.isEnabled(SOCKET_TUNNEL);
    }

    // ip_passthrough
    public boolean isIPPassThroughEnabled() {
        return this.isEnabled(IP_PASS_THROUGH);
    }

    // tcp_keepalive
    public boolean isTCPKeepAliveEnabled() {
        return this.isEnabled(TCP_KEEP_ALIVE);
    }

    // usb_wifi
    public boolean isUSBWiFiEnabled() {
        return this.isEnabled(USB_WIFI_ENABLED);
    }

    // wireless
    public boolean isWirelessEnabled() {
        return this.isEnabled(WIRELESS);
    }

    // cellular
    public boolean isCellularEnabled() {
        return this.isEnabled(CELLULAR);
    }

    // surelink
    public boolean isSurelinkEnabled() {
        return this.isEnabled(SURELINK);
    }

    // dhcp
    public boolean isDHCPEnabled() {
        return this.isEnabled(DHCP);
    }

    // ssl
    public boolean isSSLEnabled() {
        return this.isEnabled(SSL);
    }

    // addp
    public boolean isADDPEnabled() {
        return this.isEnabled(ADDP);
    }

    // pmodem
    public boolean isPModemEnabled() {
        return this.isEnabled(PMODEM);
    }

    // realport
    public boolean isRealPortEnabled() {
        return this.isEnabled(REALPORT);
    }

    // secure_realport
    public boolean isSecureRealPortEnabled() {
        return this.isEnabled(SECURE_REALPORT);
    }

    // telnet
    public boolean isTelnetEnabled() {
        return this.isEnabled(TELNET);
    }

    // rsh
    public boolean isRSHEnabled() {
        return this.isEnabled(RSH);
    }

    // rlogin
    public boolean isRLoginEnabled() {
        return this.isEnabled(RLOGIN);
    }

    // ssh
    public boolean isSSHEnabled() {
        return this.isEnabled(SSH);
    }

    // reverse_ssh
    public boolean isReverseSSHEnabled() {
        return this.isEnabled(REVERSE_SSH);
    }

    // snmp
    public boolean isSNMPEnabled() {
        return this.isEnabled(SNMP);
    }

    // lpd
    public boolean isLPDEnabled() {
        return this.isEnabled(LPD);
    }

    // http
    public boolean isWebServerEnabled() {
        // The method name speaks of a web server, but the key it reads is "http"; the HTTPS
        // accessor below reads "https" in the same way.
        return this.isEnabled(HTTP);
    }

    // https
    public boolean isSecureWebServerEnabled() {
        return this.isEnabled(HTTPS);
    }

    // acl
    public boolean isACLEnabled() {
        return this.isEnabled(ACL);
    }

    // acl_addresses
    public int getACLAddressCount() {
        // Like every count accessor, this returns -1 when the key was never added and throws when
        // its text is not an int.
        return this.getCount(ACL_ADDRESSES);
    }

    // acl_subnets
    public int getACLSubnetCount() {
        return this.getCount(ACL_SUBNETS);
    }

    // router
    public boolean isRouterEnabled() {
        return this.isEnabled(ROUTER);
    }

    // router_ports
    public int getNATPortForwardingCount() {
        // The "router_ports" key is reported here as a NAT port-forwarding count, and
        // "router_protocols" below as a protocol-forwarding count.
        return this.getCount(ROUTER_PORTS);
    }

    // router_protocols
    public int getNATProtocolForwardingCount() {
        return this.getCount(ROUTER_PROTOCOLS);
    }

    // nat_max_count
    public int getNATMaxCount() {
        return this.getCount(NAT_MAX_COUNT);
    }

    // nat_ifnames
    public List<String> getNATIFNames() {
        // Returns null, not an empty list, when the key is absent, so callers must check for null.
        // A present but empty value gives an empty list, because the scanner finds no token.
        List<String> list = null;
        String ifnames_string = this.registry_items.get(NAT_IF_NAMES);
        
        if( ifnames_string != null) 
        {
            // Only a comma separates names, so surrounding spaces are kept: "eth0, wlan0" gives
            // "eth0" and " wlan0".
            Scanner s = new Scanner(ifnames_string).useDelimiter(",");
            list = new ArrayList<String>();
            // Tokens are appended in stored order, so list position matches position in the stored
            // text.
            while (s.hasNext())
                list.add(s.next());
        }
        return list;
    }

    // router_staticroute_ifnames
    public List<String> getStaticRouteIFNames() {
        // Works like getNATIFNames on a different key. Each call builds a fresh list, so changes
        // made to a returned list do not reach the registry.
        List<String> list = null;
        String ifnames_string = this.registry_items.get(STATIC_ROUTE_IF_NAMES);

        if (ifnames_string != null)  
        {
            Scanner s = new Scanner(ifnames_string).useDelimiter(",");
            list = new ArrayList<String>();
            while (s.hasNext())
                list.add(s.next());
        }
        return list;
    }

    // dhcp_server
    public boolean isDHCPServerEnabled() {
        // The DHCP server flag is read independently of the DHCP client flag "dhcp", so both,
        // either or neither may be on.
        return this.isEnabled(DHCP_SERVER);
    }

    // dhcp_server_reservations
    public int getDHCPServerReservationCount() {
        // The reservation and exclusion counts are returned whether or not the DHCP server flag is
        // on; this class does not link them.
        return this.getCount(DHCP_SERVER_RESERVATIONS);
    }

    // dhcp_server_exclusions
    public int getDHCPServerExclusionCount() {
        return this.getCount(DHCP_SERVER_EXCLUSIONS);
    }

    // vpn
    public boolean isVpnEnabled() {
        // The tunnel and transform counts below are read from their own keys regardless of this
        // flag.
        return this.isEnabled(VPN);
    }

    // vpn_transforms
    public int getVpnTransformCount() {
        return this.getCount(VPN_TRANSFORMS);
    }

    // vpn_tunnels
    public int getVpnTunnelCount() {
        return this.getCount(VPN_TUNNELS);
    }

    // dns
    public boolean isDNSEnabled() {
        return this.isEnabled(DNS);
    }

    // Mobile types (support for different mobile device firmwares)
    
    // att ws
    public boolean isMobileATTWSEnabled() {
        // If cellular is enabled but the custom companion is not, 
        //  then assume device uses standard at&t ws firmware.
        return (this.isEnabled(CELLULAR) && !this.isEnabled(MOBILE_CUSTOM));
    }

    /**
     * Nothing here makes the firmware flags exclusive, so several can be "on" at once and every
     * matching accessor then returns true.
     */
    public boolean isMobileCingularEnabled() {
        return this.isEnabled(MOBILE_CINGULAR);
    }
    public boolean isMobileSprintEnabled() {
        return this.isEnabled(MOBILE_SPRINT);
    }
    public boolean isMobileVerizonEnabled() {
        return this.isEnabled(MOBILE_VERIZON);
    }
    public boolean isMobileRogersEnabled() {
        return this.isEnabled(MOBILE_ROGERS);
    }
    public boolean isMobileSunComEnabled() {
        return this.isEnabled(MOBILE_SUNCOM);
    }
    public boolean isMobileTMobileEnabled() {
        return this.isEnabled(MOBILE_TMOBILE);
    }
    public boolean isMobileTelstraEnabled() {
        return this.isEnabled(MOBILE_TELSTRA);
    }
    public boolean isMobilePetrocomEnabled() {
        return this.isEnabled(MOBILE_PETROCOM);
    }
    public boolean isMobileEuropeanEnabled() {
        return this.isEnabled(MOBILE_EUROPEAN);
    }
    public boolean isMobileCellularOneEnabled() {
        return this.isEnabled(MOBILE_CELLULAR_ONE);
    }
    public boolean isMobileCentennialPREnabled() {
        return this.isEnabled(MOBILE_CENTENNIAL_PR);
    }
    public boolean isMobileAlltelEnabled() {
        return this.isEnabled(MOBILE_ALLTEL);
    }
    public boolean isMobileIUSACellEnabled() {
        return this.isEnabled(MOBILE_IUSACELL);
    }
    public boolean isMobileMidwestWirelessEnabled() {
        return this.isEnabled(MOBILE_MIDWEST_WIRELESS);
    }
    public boolean isMobileOceanicDigitalEnabled() {
        return this.isEnabled(MOBILE_OCEANIC_DIGITAL);
    }
    public boolean isMobileTelusMobilityEnabled() {
        return this.isEnabled(MOBILE_TELUS_MOBILITY);
    }
    public boolean isMobileMovistarColumbiaEnabled() {
        return this.isEnabled(MOBILE_MOVISTAR_COLUMBIA);
    }
    public boolean isMobileMovistarPanamaEnabled() {
        return this.isEnabled(MOBILE_MOVISTAR_PANAMA);
    }
    public boolean isMobileMovistarPeruEnabled() {
        return this.isEnabled(MOBILE_MOVISTAR_PERU);
    }
    public boolean isMobileVerizonPREnabled() {
        return this.isEnabled(MOBILE_VERIZON_PR);
    }
    public boolean isMobileCellularSouthEnabled() {
        return this.isEnabled(MOBILE_CELLULAR_SOUTH);
    }
    public boolean isMobileBellMobilityEnabled() {
        return this.isEnabled(MOBILE_BELL_MOBILITY);
    }
    public boolean isMobileDalacomEnabled() {
        return this.isEnabled(MOBILE_DALACOM);
    }
    /**
     * Reads the same key that isMobileATTWSEnabled negates, so when cellular is on, exactly one of
     * the two returns true.
     */
    public boolean isMobileCustomEnabled() {
        return this.isEnabled(MOBILE_CUSTOM);
    }

    // Nokia device firmwares
    public boolean isMobileNokia12Enabled() {
        // Reads the single module key directly; it does not depend on the cellular flag.
        return this.isEnabled(MOBILE_NOKIA12);
    }

    // Siemens device firmwares
    public boolean isMobileSiemensMC55Enabled() {
        // The three module accessors here are independent of one another and of the carrier flags
        // above.
        return this.isEnabled(MOBILE_SIEMENS_MC55);
    }
    public boolean isMobileSiemensMC75Enabled() {
        return this.isEnabled(MOBILE_SIEMENS_MC75);
    }
    public boolean isMobileSiemensTC63Enabled() {
        return this.isEnabled(MOBILE_SIEMENS_TC63);
    }    


    // Kyocera device firmwares
    public boolean isMobileKyoceraM200SprintEnabled() {
        // Each of these firmware accessors reads its own key constant through isEnabled and does
        // not consult the plain carrier flags above.
        return this.isEnabled(MOBILE_KYOCERA_M200_SPRINT);
    }
    public boolean isMobileKyoceraM200VerizonEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_VERIZON);
    }
    public boolean isMobileKyoceraM200CentennialEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_CENTENNIAL);
    }
    public boolean isMobileKyoceraM200GenericEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_GENERIC);
    }

    public boolean isMobileKyoceraM200AlltelEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_ALLTEL);
    }
    public boolean isMobileKyoceraM200TelstraEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_TELSTRA);
    }
    public boolean isMobileKyoceraM200IUSACellEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_IUSACELL);
    }
    public boolean isMobileKyoceraM200OceanicDigitalEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_OCEANIC_DIGITAL);
    }
    public boolean isMobileKyoceraM200TelusMobilityEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_TELUS_MOBILITY);
    }
    public boolean isMobileKyoceraM200MidwestWirelessEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_MIDWEST_WIRELESS);
    }
    public boolean isMobileKyoceraM200MovistarColumbiaEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_MOVISTAR_COLUMBIA);
    }
    public boolean isMobileKyoceraM200MovistarPanamaEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_MOVISTAR_PANAMA);
    }
    public boolean isMobileKyoceraM200MovistarPeruEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_MOVISTAR_PERU);
    }
    public boolean isMobileKyoceraM200VerizonPREnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_VERIZON_PR);
    }
    public boolean isMobileKyoceraM200CellularSouthEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_CELLULAR_SOUTH);
    }
    public boolean isMobileKyoceraM200BellMobilityEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_BELL_MOBILITY);
    }
    public boolean isMobileKyoceraM200DalacomEnabled() {
        return this.isEnabled(MOBILE_KYOCERA_M200_DALACOM);
    }

    // Sierra device firmwares
    public boolean isMobileSierraMC5720Enabled() {
        // Module flags here are independent checks on separate keys, like the other firmware
        // accessors.
        return this.isEnabled(MOBILE_SIERRA_MC5720);
    }
    public boolean isMobileSierraMC5725Enabled() {
        return this.isEnabled(MOBILE_SIERRA_MC5725);
    }
    public boolean isMobileSierraAircardGSMEnabled() {
        return this.isEnabled(MOBILE_SIERRA_AIRCARD_GSM);
    }
    public boolean isMobileOptionGTM378Enabled() {
        return this.isEnabled(MOBILE_OPTION_GTM378);
    }

    public boolean isMobileSierraMCXXEnabled() {
        return this.isEnabled(MOBILE_SIERRA_MCXX);
    }


    /**
     * The generic GSM firmware key is separate from the GSM capability key read by
     * isMobileGsmEnabled.
     */
    public boolean isMobileGsmGenericEnabled() {
        return this.isEnabled(MOBILE_GSM_GENERIC);
    }
    /**
     * GSM and CDMA support are separate keys checked independently, so both, either or neither may
     * read as on.
     */
    public boolean isMobileGsmEnabled() {
        return (this.isEnabled(MOBILE_GSM));
    }
    public boolean isMobileCdmaEnabled() {
        return (this.isEnabled(MOBILE_CDMA));
    }

    // snmp_traps
    public boolean isSNMPTrapsEnabled() {
        return this.isEnabled(SNMP_TRAPS);
    }

    // menu
    public boolean isMenuEnabled() {
        return this.isEnabled(MENU);
    }

    // ppp
    public boolean isPPPEnabled() {
        return this.isEnabled(PPP);
    }

    // user
    public boolean isUserEnabled() {
        return this.isEnabled(USER);
    }

    // portbuffering
    public boolean isPortBufferingEnabled() {
        return this.isEnabled(PORTBUFFERING);
    }

    // power_management
    public boolean isPowerManagementEnabled() {
        return this.isEnabled(POWER_MANAGEMENT);
    }

    // connectware
    public boolean isConnectwareEnabled() {
        return this.isEnabled(CONNECTWARE);
    }

    // gpio
    public boolean isGPIOEnabled() {
        return this.isEnabled(GPIO);
    }

    // gpio_pins
    public int getGPIOPinCount() {
        // Returns -1 when the key is missing, which a caller using the result as an array size
        // must handle, since a negative size throws.
        return this.getCount(GPIO_PINS);
    }

    // alarm_count
    public int getAlarmCount() {
        return this.getCount(ALARM_COUNT);
    }

    // serial_ports
    public int getSerialPortCount() {
        // Returns -1 when the key is absent, so a loop bounded by i < getSerialPortCount() runs no
        // times for a missing key.
        return this.getCount(SERIAL_PORTS);
    }
 
    // rts_toggle
    public boolean isRTSToggleEnabled() {
        return this.isEnabled(RTS_TOGGLE);
    }

    // socketid
    public boolean isSocketIDEnabled() {
        return this.isEnabled(SOCKETID);
    }

    // udp_serial
    public boolean isUDPSerialEnabled() {
        return this.isEnabled(UDP_SERIAL);
    }

    // udp_serial_count
    public int getUDPSerialDestinations() {
	    // The method name says destinations, but the value comes from the "udp_serial_count" key
	    // through getCount.
	    return this.getCount(UDP_SERIAL_COUNT);
    }

    // serial_term
    public boolean isSerialTermEnabled() {
	    return this.isEnabled(SERIAL_TERM);
    }

    // autoconnect
    public boolean isAutoConnectEnabled() {
	    return this.isEnabled(AUTOCONNECT);
    }

    // python
    public boolean isPythonEnabled() {
	    return this.isEnabled(PYTHON);
    }

    // file_system_rci
    public boolean isFileSystemRciEnabled() {
	    return this.isEnabled(FILE_SYSTEM_RCI);
    }

    // fs_rci_version
    public int getFsRciVersion() {
	    // Parsed as an int like any count: "2" gives 2, while "2.1" makes getCount throw
	    // NumberFormatException.
	    return this.getCount(FS_RCI_VERSION);
    }

    // gps
    public boolean isGPSEnabled() {
        return this.isEnabled(GPS);
    }

    // static_position
    public boolean isStaticPositionEnabled() {
        // The last flag accessor; like the rest, it returns true only for a stored "on" in any
        // letter case.
        return this.isEnabled(STATIC_POSITION);
    }
    
}
