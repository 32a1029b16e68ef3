/*
 * A Swing settings view that edits a device's management-connection configuration: a
 * client-initiated connection, a server-initiated connection, a global idle timeout, and
 * per-network connection-method and proxy settings for the mobile, Ethernet and wireless networks
 * the device registry reports. refreshViewContent reads the registry and rebuilds the whole panel
 * tree, allocating the KvpField and control arrays that refreshViewData and refreshViewControls
 * use, so it must run before them. refreshViewData takes KvpField references from the target's
 * internal setting tree, refreshViewControls copies their values into the controls, and
 * refreshViewStates then enables or greys out panels. One shared listener writes each edit back to
 * its KvpField, converting display text to stored codes, and validateChanges checks the edited
 * values. Control arrays and KvpField arrays share indices (CONNECTION_TYPE_* or NETWORK_TYPE_*),
 * and in multi-target mode an empty stored value means the targets differ.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Each refresh rebuilds the panels and rebinds fields, so controls and KvpField references are
 * only valid until the next refreshViewContent/refreshViewData pair.
 */
public class ConnectwareConnectionsView extends RciConfigView {

	/**
	 * Indices into networkTypes and every per-network array; MOBILE=0, ETHERNET=1, WIRELESS=2, and
	 * MAX=3 is the array length. Index i reads setting node "mgmtnetwork" instance i+1.
	 */
	private final static int NETWORK_TYPE_MOBILE = 0;
	private final static int NETWORK_TYPE_ETHERNET = NETWORK_TYPE_MOBILE + 1;
	private final static int NETWORK_TYPE_WIRELESS = NETWORK_TYPE_ETHERNET + 1;
	private final static int NETWORK_TYPE_MAX = NETWORK_TYPE_WIRELESS + 1;

	/**
	 * Display strings for the connection-method combo box, mapped to and from stored codes in
	 * refreshViewControls and the listener. VARIES is not in the initial item list; it is inserted
	 * only for multi-target views whose values differ.
	 */
	private final static String CONNECTION_METHOD_NONE = "None";
	private final static String CONNECTION_METHOD_AUTOMATIC = "Automatic";
	private final static String CONNECTION_METHOD_TCP = "TCP";
	private final static String CONNECTION_METHOD_HTTP = "HTTP";
	private final static String CONNECTION_METHOD_HTTP_PROXY = "HTTP over Proxy";
	private final static String CONNECTION_METHOD_VARIES = "Varies";
	
	/**
	 * Indices into the per-connection arrays: CLIENT=0, TIMED=1, SERVER=2, MAX=3. Index i reads
	 * "mgmtconnection" instance i+1; fields are read for all three, but controls are built only
	 * for CLIENT and SERVER.
	 */
	private final static int CONNECTION_TYPE_CLIENT = 0;
	private final static int CONNECTION_TYPE_TIMED = CONNECTION_TYPE_CLIENT + 1;
	private final static int CONNECTION_TYPE_SERVER = CONNECTION_TYPE_TIMED + 1;
	private final static int CONNECTION_TYPE_MAX = CONNECTION_TYPE_SERVER + 1;

    /**
     * Set by refreshViewRegistry; picks the text document for the client server-address field when
     * the panels are built.
     */
    boolean dnsEnabled = false;

	/**
	 * Created once in setupLayout and attached to every control; it tells controls apart by object
	 * identity of the sender.
	 */
	private ControlChangeAdapter fieldListener;

	/**
	 * Root panel returned by getViewContent; created once, emptied and refilled on each
	 * refreshViewContent.
	 */
	private GridContentPanel content;

	/**
	 * Sub-panels kept as fields so refreshViewStates and the listener can enable or disable each
	 * group as a unit; several carry a "ServerField" tag read by refreshServerState.
	 */
	private GridContentPanel serverContent;
	private GridContentPanel reconnectContent;
	private GridContentPanel lkaContent;
	private GridContentPanel lkaServerContent;
	private GridContentPanel lkaRetryContent;
	private GridContentPanel connIdleTimeoutEnableContent;
	private GridContentPanel connIdleTimeoutContent;
	private GridContentPanel cicContent;
	private GridContentPanel sicContent;
	/**
	 * Indexed by NETWORK_TYPE_*; entries stay null for network types the registry reports as
	 * disabled.
	 */
	private GridContentPanel[] networkContent;
	private GridContentPanel[] proxyContent;

	/**
	 * One entry per NETWORK_TYPE_* index, rebuilt by refreshViewRegistry; isEnabled decides
	 * whether a network gets panels, fields and validation.
	 */
	private NetworkType[] networkTypes;

	// Management Connection settings
	private KvpField[] serverUrlKvpField;
	/**
	 * Indexed by CONNECTION_TYPE_*; an entry is null when the device tree lacks the node, and a
	 * null entry disables the matching control.
	 */
	private KvpField[] reconnectTimeoutKvpField;
	private KvpField[] connectionEnabledKvpField;
	private KvpField[] lkaUpdateEnabledKvpField;

	// Global connection settings
	private KvpField connIdleTimeoutKvpField;

	// Networks 1-3 settings
	private KvpNode[] networkSettingTree;
	private KvpField[] connectionMethodKvpField;
	private KvpField[] proxyServerKvpField;
	private KvpField[] proxyPortKvpField;
	private KvpField[] proxyUsernameKvpField;
	private KvpField[] proxyPasswordKvpField;
	private KvpField[] proxyPersistentKvpField;

	// Management Connection settings
	private JCheckBox[] serverState_UIC;
	/**
	 * Only the CLIENT and SERVER slots are filled; reconnectState_UIC holds only CLIENT, while
	 * lkaUpdateEnabled_UIC and lkaRetryEnabled_UIC hold only SERVER, where the retry checkbox
	 * plays the reconnect switch role.
	 */
	private JTextField[] serverUrl_UIC;
	private JCheckBox[] reconnectState_UIC;
	private JTextField[] reconnectTimeout_UIC;
	private JCheckBox[] lkaUpdateEnabled_UIC;
	private JCheckBox[] lkaRetryEnabled_UIC;
	
	// Global connection settings
	private JCheckBox connIdleTimeoutEnabled_UIC;
	/**
	 * Global idle-timeout controls; the text field holds seconds or the word "none" when disabled.
	 */
	private JTextField connIdleTimeout_UIC;
	
	// Networks 1-3 settings
	private JComboBox[] connectionMethod_UIC;
	/**
	 * Indexed by NETWORK_TYPE_*; filled only for enabled network types, and the combo box items
	 * are the CONNECTION_METHOD_* strings.
	 */
	private JTextField[] proxyServer_UIC;
	private JTextField[] proxyPort_UIC;
	private JTextField[] proxyUsername_UIC;
	private JTextField[] proxyPassword_UIC;
	private JCheckBox[] proxyPersistent_UIC;
	

	/**
	 * Sets both include flags on the base view, then setupLayout creates the root panel and
	 * listener that later refreshes depend on.
	 */
	public ConnectwareConnectionsView() throws Exception
	{
		super(true);
		
		setIncludeSettingsFields(true);
		setIncludeStateFields(true);
		
		setupLayout();
	}


	public String getName()
	{
		// Same string is used as the root panel's name in setupLayout.
		return "ConnectwareConnectionsView";
	}


	public Component getViewContent()
	{
		return content;
	}


	/**
	 * Each check runs always for a single target, but for multiple targets only when the matching
	 * KvpField has changed, so untouched differing values are not checked. Failures add a
	 * ValidationError with a message key; any exception during checking is printed and ends the
	 * remaining checks, keeping errors already added.
	 */
	public void validateChanges(Collection<ValidationError> errors)
	{
		try
		{
			// Empty text is skipped. Text in dotted form must pass the IP address check, anything
			// else must pass the hostname check; both failures use the same message key.
			if (serverUrl_UIC[CONNECTION_TYPE_CLIENT].getText().length() > 0 && (isSingleTarget() || (isMultipleTarget() && serverUrlKvpField[CONNECTION_TYPE_CLIENT].hasChanged())))
			{
				if (ValidationHelper.isNetworkDottedForm(serverUrl_UIC[CONNECTION_TYPE_CLIENT].getText()))
				{
					if (!ValidationHelper.isValidIPAddress(serverUrl_UIC[CONNECTION_TYPE_CLIENT].getText(), false))
					{
						errors.add(new ValidationError("CWServerValidationError"));
					}
				}
				else if (!ValidationHelper.isValidHostname(serverUrl_UIC[CONNECTION_TYPE_CLIENT].getText()))
				{
					errors.add(new ValidationError("CWServerValidationError"));
				}
			}
			
			// Same address rule for the server-initiated connection's address.
			if (serverUrl_UIC[CONNECTION_TYPE_SERVER].getText().length() > 0 && (isSingleTarget() || (isMultipleTarget() && serverUrlKvpField[CONNECTION_TYPE_SERVER].hasChanged())))
			{
				if (ValidationHelper.isNetworkDottedForm(serverUrl_UIC[CONNECTION_TYPE_SERVER].getText()))
				{
					if (!ValidationHelper.isValidIPAddress(serverUrl_UIC[CONNECTION_TYPE_SERVER].getText(), false))
					{
						errors.add(new ValidationError("CWServerValidationError"));
					}
				}
				else if (!ValidationHelper.isValidHostname(serverUrl_UIC[CONNECTION_TYPE_SERVER].getText()))
				{
					errors.add(new ValidationError("CWServerValidationError"));
				}
			}
			
			// Only checked while the reconnect checkbox is on; the disabled state stores -32768 in
			// the field, never in this text, so the range 0..32767 applies to enabled values only.
			if (reconnectState_UIC[CONNECTION_TYPE_CLIENT].isSelected() && (isSingleTarget() || (isMultipleTarget() && reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT].hasChanged())))
			{
				if (!ValidationHelper.isValidRange(reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].getText(), 0, 32767))
				{
					errors.add(new ValidationError("CWReconnectValidationError"));
				}
			}
			
			// For the server-initiated connection the retry checkbox acts as the reconnect switch,
			// and the same 0..32767 range applies.
			if (lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected() && (isSingleTarget() || (isMultipleTarget() && reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER].hasChanged())))
			{
				if (!ValidationHelper.isValidRange(reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].getText(), 0, 32767))
				{
					errors.add(new ValidationError("CWReconnectValidationError"));
				}
			}
			
			// Enabled idle timeout must be 300..43200; disabling writes 0 to the field and "none"
			// to the text, which this check then skips.
			if (connIdleTimeoutEnabled_UIC.isSelected() && (isSingleTarget() || (isMultipleTarget() && connIdleTimeoutKvpField.hasChanged())))
			{
				if (!ValidationHelper.isValidRange(connIdleTimeout_UIC.getText(), 300, 43200))
				{
					errors.add(new ValidationError("CWConnIdleTimeoutValidationError"));
				}
			}

			// Disabled network types have null control entries, so they are skipped here and
			// everywhere else.
			for (int i=0; i < NETWORK_TYPE_MAX; i++)
			{
				if (networkTypes[i].isEnabled())
				{
					// With Automatic, proxy address and port are optional and validated only when
					// non-empty.
					if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_AUTOMATIC))
					{
						String value = proxyServer_UIC[i].getText();
						if (isSingleTarget() || isMultipleTarget() && proxyServerKvpField[i].hasChanged())
							if (value.length() > 0 && !ValidationHelper.isValidIPAddress(value))
								errors.add(new ValidationError("CWProxyServerValidationError"));
						
						value = proxyPort_UIC[i].getText();
						if (isSingleTarget() || isMultipleTarget() && proxyPortKvpField[i].hasChanged())
							if (value.length() > 0 && !ValidationHelper.isValidNetworkPort(value))
									errors.add(new ValidationError("CWProxyPortValidationError"));
					}
					else if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_HTTP_PROXY))
					{
						String value = proxyServer_UIC[i].getText();
						
						if ((isSingleTarget() || (isMultipleTarget() && proxyServerKvpField[i].hasChanged())) && (value.length() == 0 || !ValidationHelper.isValidIPAddress(value) || InetAddress.getByName(value).equals(InetAddress.getByName("0.0.0.0"))))
							errors.add(new ValidationError("CWProxyServerValidationError"));
						
						if ((isSingleTarget() || (isMultipleTarget() && proxyPortKvpField[i].hasChanged())) && !ValidationHelper.isValidNetworkPort(proxyPort_UIC[i].getText()))
							errors.add(new ValidationError("CWProxyPortValidationError"));
						
						if ((isSingleTarget() || (isMultipleTarget() && proxyUsernameKvpField[i].hasChanged())) && proxyUsername_UIC[i].getText().length() == 0)
							errors.add(new ValidationError("CWProxyUsernameValidationError"));
						
						if ((isSingleTarget() || (isMultipleTarget() && proxyPasswordKvpField[i].hasChanged())) && proxyPassword_UIC[i].getText().length() == 0)
							errors.add(new ValidationError("CWProxyPasswordValidationError"));
					}
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions are reported to the console instead of as validation errors, so the
			// caller still gets the list built so far.
			System.out.println("Caught Exception in ConnectwareConnectionsView::validationChanges()");
			e.printStackTrace();
		}
	}


	protected void refreshViewContent()
	{
		// Cleared first so that, with no target, the view is left empty.
		content.removeAll();

		if (getTarget() == null)
			return;

		// Read Device Registry for current view
		refreshViewRegistry();
		
		// Server Connection settings
		serverUrlKvpField = new KvpNode[CONNECTION_TYPE_MAX];
		// These arrays, with serverUrlKvpField above, are filled by refreshViewData; sizing them
		// from the _MAX constants keeps every index used below in range.
		reconnectTimeoutKvpField = new KvpNode[CONNECTION_TYPE_MAX];
		connectionEnabledKvpField = new KvpNode[CONNECTION_TYPE_MAX];
		lkaUpdateEnabledKvpField = new KvpNode[CONNECTION_TYPE_MAX];
		networkSettingTree = new KvpNode[NETWORK_TYPE_MAX];
		connectionMethodKvpField = new KvpField[NETWORK_TYPE_MAX];
		proxyServerKvpField = new KvpField[NETWORK_TYPE_MAX];
		proxyPortKvpField = new KvpField[NETWORK_TYPE_MAX];
		proxyUsernameKvpField = new KvpField[NETWORK_TYPE_MAX];
		proxyPasswordKvpField = new KvpField[NETWORK_TYPE_MAX];
		proxyPersistentKvpField = new KvpField[NETWORK_TYPE_MAX];
		
		// Management Connection settings
		serverState_UIC = new JCheckBox[CONNECTION_TYPE_MAX];
		// Fresh control arrays per rebuild; slots for controls that are not built stay null.
		serverUrl_UIC = new JTextField[CONNECTION_TYPE_MAX];
		reconnectState_UIC = new JCheckBox[CONNECTION_TYPE_MAX];
		reconnectTimeout_UIC = new JTextField[CONNECTION_TYPE_MAX];
		lkaUpdateEnabled_UIC = new JCheckBox[CONNECTION_TYPE_MAX];
		lkaRetryEnabled_UIC = new JCheckBox[CONNECTION_TYPE_MAX];
		
		// Networks 1-3 settings
		networkContent = new GridContentPanel[NETWORK_TYPE_MAX];
		// Network arrays are sized for all types, but only enabled types get entries in the loop
		// below.
		connectionMethod_UIC = new JComboBox[NETWORK_TYPE_MAX];
		proxyContent = new GridContentPanel[NETWORK_TYPE_MAX];
		proxyServer_UIC = new JTextField[NETWORK_TYPE_MAX];
		proxyPort_UIC = new JTextField[NETWORK_TYPE_MAX];
		proxyUsername_UIC = new JTextField[NETWORK_TYPE_MAX];
		proxyPassword_UIC = new JTextField[NETWORK_TYPE_MAX];
		proxyPersistent_UIC = new JCheckBox[NETWORK_TYPE_MAX];

		// Initial item order; index 0 "None" is selected until refreshViewControls sets the stored
		// value. "Varies" may later be inserted ahead of these.
		String[] typeArr = new String[]
		{
			CONNECTION_METHOD_NONE,
			CONNECTION_METHOD_AUTOMATIC,
			CONNECTION_METHOD_TCP,
		    CONNECTION_METHOD_HTTP,
			CONNECTION_METHOD_HTTP_PROXY
		};

		
		content.addTextLine("ConnectwareConnectionsViewInfo");
		
		// Client Initiated Management Connection
		cicContent = new GridContentPanel(1);
		
		// Client-initiated master switch; panels tagged "serverCic" are enabled or disabled from
		// its state by refreshServerState.
		serverState_UIC[CONNECTION_TYPE_CLIENT] = cicContent.addJCheckBox("CWServerStateCIC", fieldListener);
		
		serverContent = new GridContentPanel(1);
		// Tag read by refreshServerState; panels tagged "serverCic" follow the client switch.
		serverContent.setClientProperty("ServerField", new String("serverCic"));
		
		serverUrl_UIC[CONNECTION_TYPE_CLIENT] = serverContent.addJTextField("CWServerURL", "CWServerURLDesc", 150, fieldListener);

        // With DNS support the field accepts hostnames up to 250 characters; otherwise it is
        // limited to a network address.
        if (dnsEnabled)
        {
        	serverUrl_UIC[CONNECTION_TYPE_CLIENT].setDocument(new NetworkHostnameDocument(250));
		}
		else
		{
			serverUrl_UIC[CONNECTION_TYPE_CLIENT].setDocument(new NetworkAddressDocument());
		}
		cicContent.addSubPanel(serverContent);
		
		// Placed inside serverContent so the tagged panel carries it along when the client switch
		// greys the group out.
		reconnectState_UIC[CONNECTION_TYPE_CLIENT] = serverContent.addJCheckBox("CWReconnectTimeoutState", fieldListener, 0, false);
		
		reconnectContent = new GridContentPanel(1);
		reconnectContent.setClientProperty("ServerField", new String("serverCic"));
		
		reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT] = reconnectContent.addJTextField("CWReconnectTimeout", "CWReconnectTimeoutDesc", 150, fieldListener);
		// Caps typed input at 32767, matching the upper bound validateChanges checks.
		reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].setDocument(new IntegerDocument(32767));
		cicContent.addSubPanel(reconnectContent);
		
		content.addHeadingBar("Client Initiated Management Connection");
		content.addSubPanel(cicContent);
		
		// Server Initiated Management Connection
		sicContent = new GridContentPanel(1);

		// Server-initiated master switch; panels tagged "serverSic" follow its state.
		serverState_UIC[CONNECTION_TYPE_SERVER] = sicContent.addJCheckBox("CWServerStateSIC", fieldListener);
		
		lkaContent = new GridContentPanel(1);
		lkaContent.setClientProperty("ServerField", new String("serverSic"));
		
		// Nesting: lkaContent holds this checkbox plus lkaServerContent (address and retry
		// checkbox) and lkaRetryContent (timeout), so each level can be greyed out separately.
		lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER] = lkaContent.addJCheckBox("CWSicLkaEnabled", fieldListener);
		sicContent.addSubPanel(lkaContent);
		
		lkaServerContent = new GridContentPanel(1);
		lkaServerContent.setClientProperty("ServerField", new String("serverSic"));
		
		serverUrl_UIC[CONNECTION_TYPE_SERVER] = lkaServerContent.addJTextField("CWServerURL", "CWServerURLDesc", 150, fieldListener);
		lkaContent.addSubPanel(lkaServerContent);
		
		lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER] = lkaServerContent.addJCheckBox("CWSicLkARetry", fieldListener);
		
		lkaRetryContent = new GridContentPanel(1);
		lkaRetryContent.setClientProperty("ServerField", new String("serverSic"));
		
		// This timeout field gets no IntegerDocument, so it can hold the text "none" written by
		// refreshViewControls and the listener.
		reconnectTimeout_UIC[CONNECTION_TYPE_SERVER] = lkaRetryContent.addJTextField("CWReconnectTimeout", "CWReconnectTimeoutDesc", 150, fieldListener);
						
		lkaContent.addSubPanel(lkaRetryContent);
		
		content.addHeadingBar("Server Initiated Management Connection");
		content.addSubPanel(sicContent);

		// Connection Settings
		connIdleTimeoutEnableContent = new GridContentPanel(1);
		
		// Idle-timeout checkbox; its timeout field sits in a nested panel so unchecking greys out
		// only the field.
		connIdleTimeoutEnabled_UIC = connIdleTimeoutEnableContent.addJCheckBox("CWConnIdleTimeoutEnable", fieldListener);
		
		connIdleTimeoutContent = new GridContentPanel(1);
		connIdleTimeoutEnableContent.addSubPanel(connIdleTimeoutContent);
		
		connIdleTimeout_UIC = connIdleTimeoutContent.addJTextField("CWConnIdleTimeout", "CWConnIdleTimeoutDesc", 150, fieldListener);
		
		content.addHeadingBar("Connection Settings");
		content.addSubPanel(connIdleTimeoutEnableContent);
		
		// Set while the network sections are added and cleared after the loop; refreshServerState
		// only reacts to "serverCic" and "serverSic", so this value changes nothing there.
		content.setClientProperty("ServerField",new String("server"));
		for (int i=0; i < NETWORK_TYPE_MAX; i++)
		{
			// Only enabled network types get a heading and panels; the others leave null array
			// entries that later loops skip.
			if (networkTypes[i].isEnabled())
			{
				content.addBlankLine();
				content.addHeadingBar(networkTypes[i].getName());
				
				// Panel 1: Heading text and other panels
				GridContentPanel panel = new GridContentPanel(2);
				// Nesting is panel > networkContent[i] > (combo, text line, proxyPanel >
				// proxyContent[i]); all are tagged "serverCic", so network sections follow the
				// client switch.
				panel.setClientProperty("ServerField",new String("serverCic"));
				
				// Panel 2: Components for the text window
				networkContent[i] = new GridContentPanel(2);
				networkContent[i].setClientProperty("ServerField",new String("serverCic"));
				
				// Options come from typeArr; each change goes through fieldListener, which maps
				// the choice to a stored code.
				connectionMethod_UIC[i] = networkContent[i].addJComboBox("CWConnectionMethod", "CWConnectionMethodDesc", typeArr, fieldListener, 0, true);
				
				// Panel 3: Heading text and other panels
				networkContent[i].addTextLine("CWProxySettings");
				
				GridContentPanel proxyPanel = new GridContentPanel(2);
				proxyPanel.setClientProperty("ServerField",new String("serverCic"));
				
				// Panel 4: Components for the text window
				proxyContent[i] = new GridContentPanel(2);
				proxyContent[i].setClientProperty("ServerField",new String("serverCic"));
	
				proxyServer_UIC[i] = proxyContent[i].addJTextField("CWProxyServer", "CWProxyServerDesc", 150, fieldListener, 0, false);
				// Proxy address accepts only a network address, matching the IP check in
				// validateChanges.
				proxyServer_UIC[i].setDocument(new NetworkAddressDocument());
				
				proxyUsername_UIC[i] = proxyContent[i].addJTextField("CWProxyUsername", "CWProxyUsernameDesc", 150, fieldListener, 1, true);
				
				proxyPort_UIC[i] = proxyContent[i].addJTextField("CWProxyPort", "CWProxyPortDesc", 75, fieldListener, 0, false);
				// Caps typed port input at 65535.
				proxyPort_UIC[i].setDocument(new IntegerDocument(65535));
				
				proxyPassword_UIC[i] = proxyContent[i].addJTextField("CWProxyPassword", "CWProxyPasswordDesc", 150, fieldListener, 1, true);
				
				proxyPersistent_UIC[i] = proxyContent[i].addJCheckBox("CWProxyPersistent", fieldListener);
				
				// Add the subpanels to their respective parents
				proxyPanel.addSubPanel(proxyContent[i]);
				// proxyContent[i] is kept separately so refreshViewStates can grey out just the
				// proxy fields for methods that do not use a proxy.
				networkContent[i].addPanel(proxyPanel); // Add the proxy settings subpanel
						
				panel.addSubPanel(networkContent[i]);
				content.addPanel(panel);
			}
		}

		// Clears the tag set before the network loop so later additions are untagged.
		content.setClientProperty("ServerField",null);
		content.addVGlue();
	}


	/**
	 * Clears the view tree, merges the needed nodes from the target's internal tree, and reads
	 * fields from the returned nodes. A missing node yields null for every field under it, which
	 * later disables the matching controls.
	 */
	protected void refreshViewData() throws DeviceCommandException
	{
		viewSettingTree.clear();
		
		// Global Connection Settings
		KvpNode nodeGlobal = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("mgmtglobal"), true);
		connIdleTimeoutKvpField =
				nodeGlobal != null ? nodeGlobal.getChild("connIdleTimeout") : null;

		for (int i = 0; i < CONNECTION_TYPE_MAX; i++)
		{
			// Instance numbers are one-based, so index 0 (CLIENT) reads instance 1 and index 2
			// (SERVER) reads instance 3.
			KvpNode nodeConnection = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("mgmtconnection", i+1), true);
			
			// Server URLs, Reconnect Timeouts, and Connection states
			KvpNode nodeArray = nodeConnection != null ? nodeConnection.getChild("serverArray", 1) : null;
			serverUrlKvpField[i] = nodeArray != null ? nodeArray.getChild("serverAddress") : null;
			reconnectTimeoutKvpField[i] = nodeConnection != null ? nodeConnection.getChild("clientConnectionReconnectTimeout") : null;
			connectionEnabledKvpField[i] = nodeConnection != null ? nodeConnection.getChild("connectionEnabled") : null;
			lkaUpdateEnabledKvpField[i] = nodeConnection != null ? nodeConnection.getChild("lastKnownAddressUpdateEnabled") : null;
		}
		
		for (int i=0; i < NETWORK_TYPE_MAX; i++)
		{
			// Disabled network types keep null nodes and fields; later loops also check isEnabled
			// before using them.
			if (networkTypes[i].isEnabled())
			{
				networkSettingTree[i] = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("mgmtnetwork", i+1), true);
			
				connectionMethodKvpField[i] = networkSettingTree[i] != null ? networkSettingTree[i].getChild("connectMethod") : null;
				
				// Proxy Settings
				proxyServerKvpField[i] = networkSettingTree[i] != null ? networkSettingTree[i].getChild("proxyAddress") : null;
				proxyPortKvpField[i] = networkSettingTree[i] != null ? networkSettingTree[i].getChild("proxyPort") : null;
				proxyUsernameKvpField[i] = networkSettingTree[i] != null ? networkSettingTree[i].getChild("proxyLogin") : null;
				proxyPasswordKvpField[i] = networkSettingTree[i] != null ? networkSettingTree[i].getChild("proxyPassword") : null;
				proxyPersistentKvpField[i] = networkSettingTree[i] != null ? networkSettingTree[i].getChild("proxyPersistentConnection") : null;
			}
		}
	}

	/**
	 * Rebuilds networkTypes from the registry on every call, in the fixed MOBILE, ETHERNET,
	 * WIRELESS order that the index constants expect, and records DNS support.
	 */
	protected void refreshViewRegistry()
    {
		dnsEnabled = getTarget().getDeviceRegistry().isDNSEnabled();

		networkTypes = new NetworkType[NETWORK_TYPE_MAX];

		networkTypes[NETWORK_TYPE_MOBILE] = new NetworkType("CWMobileSettings",
				getTarget().getDeviceRegistry().isCellularEnabled());
 
		networkTypes[NETWORK_TYPE_ETHERNET] = new NetworkType("CWEthernetSettings",
				getTarget().getDeviceRegistry().isEthernetEnabled());

		networkTypes[NETWORK_TYPE_WIRELESS] = new NetworkType("CWWirelessSettings",
				getTarget().getDeviceRegistry().isWirelessEnabled());
    }

	/**
	 * Copies field values into the controls. In multi-target mode an empty value means the targets
	 * differ and is shown as a default (usually checked). It ends with refreshViewStates because
	 * enabling depends on the checkbox states just set.
	 */
	protected void refreshViewControls()
	{
		String value;

		// Each control is set only when its field exists; a null field leaves the control at its
		// built default.
		if (this.connectionEnabledKvpField[CONNECTION_TYPE_CLIENT] != null)
		{
			// If multi-target and the value comes back empty, then it was "varies" and we should
			// default it to on.
			if (isMultipleTarget() && connectionEnabledKvpField[CONNECTION_TYPE_CLIENT].getStringValue().length() == 0)
			{
				serverState_UIC[CONNECTION_TYPE_CLIENT].setSelected(true);
			}
			else
			{
				// parseOnOff turns the stored on/off text into the checkbox state.
				serverState_UIC[CONNECTION_TYPE_CLIENT].setSelected(RciProtocol.parseOnOff(connectionEnabledKvpField[CONNECTION_TYPE_CLIENT].getStringValue()));
			}
		}
		if (this.connectionEnabledKvpField[CONNECTION_TYPE_SERVER] != null)
		{
			// If multi-target and the value comes back empty, then it was "varies" and we should
			// default it to on.
			if (isMultipleTarget() && connectionEnabledKvpField[CONNECTION_TYPE_SERVER].getStringValue().length() == 0)
			{
				serverState_UIC[CONNECTION_TYPE_SERVER].setSelected(true);
			}
			else
			{
				serverState_UIC[CONNECTION_TYPE_SERVER].setSelected(RciProtocol.parseOnOff(connectionEnabledKvpField[CONNECTION_TYPE_SERVER].getStringValue()));
			}
		}
		
		if (this.serverUrlKvpField[CONNECTION_TYPE_CLIENT] != null) 
		{
			value = this.serverUrlKvpField[CONNECTION_TYPE_CLIENT].getStringValue();			
			if (!value.matches("^en://[a-zA-Z0-9._-]+$"))
			{
				serverUrl_UIC[CONNECTION_TYPE_CLIENT].setText("");
			}
			else
			{
				serverUrl_UIC[CONNECTION_TYPE_CLIENT].setText(value.substring(5));
			}
		}
		// Server address accepts either the prefixed form (prefix stripped) or a bare name of the
		// same characters shown as is; anything else clears the field.
		if (this.serverUrlKvpField[CONNECTION_TYPE_SERVER] != null) 
		{
			value = this.serverUrlKvpField[CONNECTION_TYPE_SERVER].getStringValue();
			// Server Initiated Management
			// Try to parse out connectware hosted addresses
			if (value.matches("^en://[a-zA-Z0-9._-]+$"))
			{
				serverUrl_UIC[CONNECTION_TYPE_SERVER].setText(value.substring(5));
			}
			// else, try to parse the non-connectware hosted addresses
			else if (!value.matches("[a-zA-Z0-9._-]+$"))
			{
				// null out value if neither Connectware or non-connectware addresses              
				serverUrl_UIC[CONNECTION_TYPE_SERVER].setText("");
			}
			else
			{
				serverUrl_UIC[CONNECTION_TYPE_SERVER].setText(value);
			}
		}
		// A negative stored timeout means reconnect is disabled: the box is unchecked and the text
		// preset to "10", so checking it writes 10. Integer.parseInt throws NumberFormatException
		// on non-numeric text, which leaves this method.
		if (this.reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT] != null)
		{
			// If multi-target and the value comes back empty, then it was "varies" and we should
			// default it to on.
			if (isMultipleTarget() && reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT].getStringValue().length() == 0)
			{
				reconnectState_UIC[CONNECTION_TYPE_CLIENT].setSelected(true);
				reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].setText("");
			}
			else
			{
				// Reconnect timeout disabled if value < 0.
				int disabledValue = -32768;
				if (Integer.parseInt(this.reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT].getStringValue()) < 0)
				{
					reconnectState_UIC[CONNECTION_TYPE_CLIENT].setSelected(false);
					// When clicked, the timeout value should jump to 10.
					reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].setText("10");
				}
				else
				{
					reconnectState_UIC[CONNECTION_TYPE_CLIENT].setSelected(true);
					reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].setText(reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT].getStringValue());
				}
			}
		}
		// Same negative-means-disabled rule for the server-initiated retry, but the text shows
		// "none" for both the disabled and the multi-target differing cases.
		if (this.reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER] != null)
		{
			// If multi-target and the value comes back empty, then it was "varies" and we should
			// default it to on.
			if (isMultipleTarget() && reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER].getStringValue().length() == 0)
			{
				lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].setSelected(true);
				reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].setText("none");
			}
			else
			{
				// Reconnect timeout disabled if value < 0.
				int disabledValue = -32768;
				if (Integer.parseInt(this.reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER].getStringValue()) < 0)
				{
					lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].setSelected(false);
					// When clicked, the timeout value should jump to none.
					reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].setText("none");
				}
				else
				{
					lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].setSelected(true);
					reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].setText(reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER].getStringValue());
				}
			}
		}
		// Last-known-address updates use on/off text, with differing multi-target values shown as
		// checked.
		if (this.lkaUpdateEnabledKvpField[CONNECTION_TYPE_SERVER] != null)
		{
			// If multi-target and the value comes back empty, then it was "varies" and we should
			// default it to on.
			if (isMultipleTarget() && lkaUpdateEnabledKvpField[CONNECTION_TYPE_SERVER].getStringValue().length() == 0)
			{
				lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER].setSelected(true);
			}
			else
			{
				lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER].setSelected(RciProtocol.parseOnOff(lkaUpdateEnabledKvpField[CONNECTION_TYPE_SERVER].getStringValue()));
			}
		}
		// Connections idle timeouts disabled if value == 0.
		if (this.connIdleTimeoutKvpField != null)
		{
			// If multi-target and the value comes back empty, then it was "varies" and we should
			// default it to on.
			if (isMultipleTarget() && connIdleTimeoutKvpField.getStringValue().length() == 0)
			{
				connIdleTimeoutEnabled_UIC.setSelected(true);
				connIdleTimeout_UIC.setText("none");
			}
			else
			{
				int disabledValue = 0;
				// Zero means idle timeout disabled; a nonzero value is parsed and printed again,
				// so a stored "0600" displays as "600".
				if (Integer.parseInt(this.connIdleTimeoutKvpField.getStringValue()) == 0)
				{
					connIdleTimeoutEnabled_UIC.setSelected(false);
					connIdleTimeout_UIC.setText("none");
				}
				else
				{
					connIdleTimeoutEnabled_UIC.setSelected(true);
					int timer = Integer.parseInt(this.connIdleTimeoutKvpField.getStringValue());
					connIdleTimeout_UIC.setText(Integer.toString(timer));
				}
			}
		}
		// A network needs both an enabled type and a merged node before its controls are filled.
		for (int i=0; i < NETWORK_TYPE_MAX; i++)
		{
			if (networkTypes[i].isEnabled() && networkSettingTree[i] != null)
			{
				if (this.connectionMethodKvpField[i] != null)
				{
					value = this.connectionMethodKvpField[i].getStringValue();
					// The check on item 0 inserts "Varies" only once, even across repeated
					// refreshes, then selects it.
					if (isMultipleTarget() && value.length() == 0)
					{
						// Add the "Varies" item.
						if (!connectionMethod_UIC[i].getItemAt(0).equals(CONNECTION_METHOD_VARIES))
							connectionMethod_UIC[i].insertItemAt(CONNECTION_METHOD_VARIES, 0);
						connectionMethod_UIC[i].setSelectedIndex(0);
					}
					else if (value.equals("none"))
						connectionMethod_UIC[i].setSelectedItem(CONNECTION_METHOD_NONE);
					else if (value.equals("auto"))
						connectionMethod_UIC[i].setSelectedItem(CONNECTION_METHOD_AUTOMATIC);
					else if (value.equals("mt"))
						connectionMethod_UIC[i].setSelectedItem(CONNECTION_METHOD_TCP);
					else if (value.equals("mdh"))
						connectionMethod_UIC[i].setSelectedItem(CONNECTION_METHOD_HTTP);
					else if (value.equals("proxy"))
						connectionMethod_UIC[i].setSelectedItem(CONNECTION_METHOD_HTTP_PROXY);
					else
						connectionMethod_UIC[i].setSelectedItem(CONNECTION_METHOD_VARIES);
				}
				// Proxy text values are copied as stored, without reformatting.
				if (this.proxyServerKvpField[i] != null)
					proxyServer_UIC[i].setText(this.proxyServerKvpField[i].getStringValue());
				if (this.proxyPortKvpField[i] != null)
					proxyPort_UIC[i].setText(this.proxyPortKvpField[i].getStringValue());
				if (this.proxyUsernameKvpField[i] != null)
					proxyUsername_UIC[i].setText(this.proxyUsernameKvpField[i].getStringValue());
				if (this.proxyPasswordKvpField[i] != null)
					proxyPassword_UIC[i].setText(this.proxyPasswordKvpField[i].getStringValue());
				if (this.proxyPersistentKvpField[i] != null)
				{
					// Differing multi-target values show the persistent-connection box as checked.
					if (isMultipleTarget() && proxyPersistentKvpField[i].getStringValue().length() == 0)
					{
						proxyPersistent_UIC[i].setSelected(true);
					}
					else
					{
						proxyPersistent_UIC[i].setSelected(RciProtocol.parseOnOff(this.proxyPersistentKvpField[i].getStringValue()));
					}
				}
			}
		}
		
		// Must follow the value updates, since enabling depends on the checkbox and combo states
		// set above.
		refreshViewStates();
	}

	/**
	 * Enables the whole view, then disables what does not apply. The order matters: a later
	 * setContainerEnabled(true) on content would undo the narrower disables. A control is enabled
	 * only when its KvpField exists.
	 */
	protected void refreshViewStates()
	{
		// Enable the whole panel, then disable the parts that don't apply
		content.setContainerEnabled(true);
		
		serverState_UIC[CONNECTION_TYPE_CLIENT].setEnabled(this.connectionEnabledKvpField[CONNECTION_TYPE_CLIENT] != null);
		serverUrl_UIC[CONNECTION_TYPE_CLIENT].setEnabled(this.serverUrlKvpField[CONNECTION_TYPE_CLIENT] != null);
		reconnectState_UIC[CONNECTION_TYPE_CLIENT].setEnabled(this.reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT] != null);
		reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].setEnabled(this.reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT] != null);
		// An unchecked reconnect box greys out the timeout panel.
		if (!reconnectState_UIC[CONNECTION_TYPE_CLIENT].isSelected())
		{
			reconnectContent.setContainerEnabled(false);
		}

		serverState_UIC[CONNECTION_TYPE_SERVER].setEnabled(this.connectionEnabledKvpField[CONNECTION_TYPE_SERVER] != null);
		lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER].setEnabled(this.lkaUpdateEnabledKvpField[CONNECTION_TYPE_SERVER] != null);
		serverUrl_UIC[CONNECTION_TYPE_SERVER].setEnabled(this.serverUrlKvpField[CONNECTION_TYPE_SERVER] != null);
		lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].setEnabled(this.reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER] != null);
		reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].setEnabled(this.reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER] != null);
		// Server switch off greys out lkaContent, which contains both lkaServerContent and
		// lkaRetryContent; each is also disabled on its own checkbox.
		if (!serverState_UIC[CONNECTION_TYPE_SERVER].isSelected())
		{
			lkaContent.setContainerEnabled(false);
		}
		if (!lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected())
		{
			lkaServerContent.setContainerEnabled(false);
		}
		if (!lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected())
		{
			lkaRetryContent.setContainerEnabled(false);
		}
		
		// With no field the whole idle-timeout group is disabled. Otherwise it is disabled when
		// both master switches are off, and the timeout field alone is disabled when its checkbox
		// is off.
		if (connIdleTimeoutKvpField == null)
		{
			connIdleTimeoutEnableContent.setContainerEnabled(false);
		}
		else
		{
			connIdleTimeoutEnableContent.setContainerEnabled(true);
			
			connIdleTimeout_UIC.setEnabled(true);
			if (!serverState_UIC[CONNECTION_TYPE_CLIENT].isSelected() && !serverState_UIC[CONNECTION_TYPE_SERVER].isSelected())
				connIdleTimeoutEnableContent.setContainerEnabled(false);
			if(!connIdleTimeoutEnabled_UIC.isSelected())
				connIdleTimeoutContent.setContainerEnabled(false);
		}
		
		for (int i=0; i < NETWORK_TYPE_MAX; i++)
		{
			if (networkTypes[i].isEnabled())
			{
				// A network whose node is missing is disabled as a whole.
				if (networkSettingTree[i] == null)
				{
					networkContent[i].setContainerEnabled(false);
				}
				else
				{
					connectionMethod_UIC[i].setEnabled(this.connectionMethodKvpField[i] != null);
					proxyServer_UIC[i].setEnabled(this.proxyServerKvpField[i] != null);
					proxyPort_UIC[i].setEnabled(this.proxyPortKvpField[i] != null);
					proxyUsername_UIC[i].setEnabled(this.proxyUsernameKvpField[i] != null);
					proxyPassword_UIC[i].setEnabled(this.proxyPasswordKvpField[i] != null);
					proxyPersistent_UIC[i].setEnabled(this.proxyPersistentKvpField[i] != null);

					// Proxy fields apply only to Automatic and HTTP over Proxy, the same two
					// methods whose proxy values validateChanges checks.
					if (!connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_AUTOMATIC) && 
							!connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_HTTP_PROXY))
					{
						proxyContent[i].setContainerEnabled(false);
					}
				}
			}
		}

		// Runs only when the client switch is off, so the "serverCic" panels are greyed out; it
		// also sets the "serverSic" panels from the server switch.
		if (!serverState_UIC[CONNECTION_TYPE_CLIENT].isSelected())
		{
			refreshServerState(content);
		}
	}


	/**
	 * Walks the component tree depth first. Each JComponent tagged "serverCic" or "serverSic" is
	 * enabled from the matching master switch. Every Container, tagged or not, is then visited,
	 * and a child changes only if it carries its own tag.
	 */
	public void refreshServerState(Container parentPanel)
	{
		boolean cicEnabled = serverState_UIC[CONNECTION_TYPE_CLIENT].isSelected();
		boolean sicEnabled = serverState_UIC[CONNECTION_TYPE_SERVER].isSelected();
		
		Component[] components = parentPanel.getComponents();
		for (int i=0; i<components.length; i++)
		{
			if (components[i] instanceof JComponent)
			{
				String serverField = (String)((JComponent)components[i]).getClientProperty("ServerField");
				if (serverField != null)
				{
					if ("serverCic".equals(serverField))
					{
						components[i].setEnabled(cicEnabled);
					}
					
					if ("serverSic".equals(serverField))
					{
						components[i].setEnabled(sicEnabled);
					}
				}
			}
	
			// JComponent extends Container, so tagged components are also descended into.
			if (components[i] instanceof Container)
			{
				refreshServerState((Container)components[i]);
			}
		}
	}


	/**
	 * Creates the root panel and the shared listener. The listener reads fields when an event
	 * arrives, so it sees the arrays and controls rebuilt by each refresh.
	 */
	private void setupLayout()
	{
		content = new GridContentPanel(getName(),1);

		fieldListener = new ControlChangeAdapter() 
		{
			public void changePerformed(Object sender, ActionEvent actionEvent, FocusEvent focusEvent) 
			{
				// Master switches store "on"/"off" and then recompute the tagged panels' enabled
				// state.
				if (sender == serverState_UIC[CONNECTION_TYPE_CLIENT])
				{
					if (connectionEnabledKvpField[CONNECTION_TYPE_CLIENT] != null)
					{
						connectionEnabledKvpField[CONNECTION_TYPE_CLIENT].setStringValue((serverState_UIC[CONNECTION_TYPE_CLIENT].isSelected())? "on" : "off");
					}
					refreshServerState(content);
				}
				else if (sender == serverState_UIC[CONNECTION_TYPE_SERVER])
				{
					if (connectionEnabledKvpField[CONNECTION_TYPE_SERVER] != null)
					{
						connectionEnabledKvpField[CONNECTION_TYPE_SERVER].setStringValue((serverState_UIC[CONNECTION_TYPE_SERVER].isSelected())? "on" : "off");
					}
					refreshServerState(content);
				}
				else if (sender == serverUrl_UIC[CONNECTION_TYPE_CLIENT])
                {
					if (serverUrlKvpField[CONNECTION_TYPE_CLIENT] != null)
					{
						serverUrlKvpField[CONNECTION_TYPE_CLIENT].setStringValue("en://" + serverUrl_UIC[CONNECTION_TYPE_CLIENT].getText());
					}
				}
				else if (sender == serverUrl_UIC[CONNECTION_TYPE_SERVER])
                {
					if (serverUrlKvpField[CONNECTION_TYPE_SERVER] != null)
					{
						// Server address is stored as typed, without a prefix.
						serverUrlKvpField[CONNECTION_TYPE_SERVER].setStringValue(serverUrl_UIC[CONNECTION_TYPE_SERVER].getText());
					}
				}
				else if (sender == reconnectState_UIC[CONNECTION_TYPE_CLIENT])
				{
					// Checked stores the current text; unchecked stores -32768, a negative marker
					// that refreshViewControls reads back as disabled.
					if (reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT] != null)
					{
						// Reconnect timeout disabled if value < 0.
						if (reconnectState_UIC[CONNECTION_TYPE_CLIENT].isSelected())
						{
							reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT].setStringValue(reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].getText());
						}
						else
						{
							reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT].setStringValue((new Integer(-32768)).toString());
						}
					}
					reconnectContent.setContainerEnabled(reconnectState_UIC[CONNECTION_TYPE_CLIENT].isSelected());
				}
				else if (sender == lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER])
				{
					// Same marker for the server retry, plus the text is set to "none" so the
					// disabled state reads the same as after a refresh.
					if (reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER] != null)
					{
						// Reconnect timeout disabled if value < 0.
						if (lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected())
						{
							reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER].setStringValue(reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].getText());
						}
						else
						{
							reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER].setStringValue((new Integer(-32768)).toString());
							reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].setText("none");
						}
					}
					lkaRetryContent.setContainerEnabled(lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected());
				}
				else if (sender == reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT])
				{
					if (reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT] != null)
					{
						reconnectTimeoutKvpField[CONNECTION_TYPE_CLIENT].setStringValue(reconnectTimeout_UIC[CONNECTION_TYPE_CLIENT].getText());
					}
				}
				else if (sender == reconnectTimeout_UIC[CONNECTION_TYPE_SERVER])
				{
					if (reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER] != null)
					{
						reconnectTimeoutKvpField[CONNECTION_TYPE_SERVER].setStringValue(reconnectTimeout_UIC[CONNECTION_TYPE_SERVER].getText());
					}
				}
				else if (sender == lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER])
				{
					// After storing on/off, the address panel follows this box, and the retry
					// panel is enabled only when both this box and the retry box are checked.
					if (lkaUpdateEnabledKvpField[CONNECTION_TYPE_SERVER] != null)
					{
						lkaUpdateEnabledKvpField[CONNECTION_TYPE_SERVER].setStringValue((lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected())? "on" : "off");
					}
					boolean selected = lkaUpdateEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected();
					lkaServerContent.setContainerEnabled(selected);
					if (!selected)
					{
						lkaRetryContent.setContainerEnabled(false);						
					}
					else
					{
						lkaRetryContent.setContainerEnabled(lkaRetryEnabled_UIC[CONNECTION_TYPE_SERVER].isSelected());
					}
				}
				else if (sender == connIdleTimeoutEnabled_UIC)
				{
					// Enabling parses the current text; if it fails, for example on "none" left by
					// the disabled state, 300 is used and written both to the field and the text,
					// so re-enabling from "none" gives 300.
					if (connIdleTimeoutKvpField != null)
					{
						// Idle timeout disabled if value == 0.
						if (connIdleTimeoutEnabled_UIC.isSelected())
						{
							int connIdleTimeout = 300; // Sensible default
							try
							{
								connIdleTimeout = Integer.parseInt(connIdleTimeout_UIC.getText());
							}
							catch (Exception e)
							{
								connIdleTimeout_UIC.setText(Integer.toString(connIdleTimeout));
							}
							connIdleTimeoutKvpField.setStringValue(Integer.toString(connIdleTimeout));
						}
						else
						{
							// Zero is the stored marker for a disabled idle timeout.
							connIdleTimeoutKvpField.setStringValue((new Integer(0)).toString());
							connIdleTimeout_UIC.setText("none");
						}
					}
					connIdleTimeoutContent.setContainerEnabled(connIdleTimeoutEnabled_UIC.isSelected());
				}
				else if (sender == connIdleTimeout_UIC)
				{
					// Typed idle timeout uses the same fallback: unparsable text is replaced by
					// 300 before it is stored.
					int connIdleTimeout = 300; // Sensible default
					try
					{
						connIdleTimeout = Integer.parseInt(connIdleTimeout_UIC.getText());
					}
					catch (Exception e)
					{
						connIdleTimeout_UIC.setText(Integer.toString(connIdleTimeout));
					}
					connIdleTimeoutKvpField.setStringValue(Integer.toString(connIdleTimeout));
				}
				else
				{
					// Any other sender is matched against the per-network controls; each matching
					// branch returns, so the loop stops at the first match.
					for (int i=0; i < NETWORK_TYPE_MAX; i++)
					{
						if (networkTypes[i].isEnabled())
						{
							if (sender == connectionMethod_UIC[i])
							{
								// Reverse of the code mapping in refreshViewControls.
								if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_NONE))
									connectionMethodKvpField[i].setStringValue("none");
								else if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_AUTOMATIC))
									connectionMethodKvpField[i].setStringValue("auto");
								else if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_TCP))
									connectionMethodKvpField[i].setStringValue("mt");
								else if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_HTTP))
									connectionMethodKvpField[i].setStringValue("mdh");
								else if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_HTTP_PROXY))
									connectionMethodKvpField[i].setStringValue("proxy");
								else if (connectionMethod_UIC[i].getSelectedItem().equals(CONNECTION_METHOD_VARIES))
								{
									// Writing the empty string and then clearing the changed flag
									// leaves hasChanged false for a "Varies" selection.
									connectionMethodKvpField[i].setStringValue("");
									// Have to do this as don't want the changed flag to be set if the default string
									// values don't change. Assume that "varies" will not be changed by the user.  
									connectionMethodKvpField[i].resetChanged();
								}

								// The method decides whether the proxy panel applies, so states
								// are recomputed.
								refreshViewStates();
								return;
							}
							else if (sender == proxyServer_UIC[i])
							{
								proxyServerKvpField[i].setStringValue(proxyServer_UIC[i].getText());
								return;
							}
							else if (sender == proxyPort_UIC[i])
							{
								proxyPortKvpField[i].setStringValue(proxyPort_UIC[i].getText());
								return;
							}
							else if (sender == proxyUsername_UIC[i])
							{
								proxyUsernameKvpField[i].setStringValue(proxyUsername_UIC[i].getText());
								return;
							}
							else if (sender == proxyPassword_UIC[i])
							{
								proxyPasswordKvpField[i].setStringValue(proxyPassword_UIC[i].getText());
								return;
							}
							else if (sender == proxyPersistent_UIC[i])
							{
								proxyPersistentKvpField[i].setStringValue((proxyPersistent_UIC[i].isSelected())? "on" : "off");
								return;
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Holds a network's heading key and whether the registry reports that network; the
	 * one-argument constructor defaults to disabled.
	 */
	class NetworkType
	{
		private String name;
		private boolean enabled;

		public NetworkType(String name)
		{
			this(name, false);
		}

		public NetworkType(String name, boolean enabled)
		{
			this.name = name;
			this.enabled = enabled;
		}

		public String getName()
		{
			return name;
		}

		public boolean isEnabled()
		{
			return enabled;
		}
		
		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}
	}
}
