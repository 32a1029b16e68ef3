/*
 * Shows a read-only system summary for the current target, which is a single Device or a Group or
 * DeviceList of devices. refreshViewContent rebuilds the label rows, choosing them by target type
 * and by the registry's cellular and Connectware flags. refreshViewData copies the needed state
 * and setting fields from the target into the view's own trees and keeps a reference to each.
 * refreshViewControls then writes those fields into the labels. It dereferences labels and fields
 * made by the other two methods, so both must have run for the current target first.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceType;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ManagedEntity;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;

public class HomeView extends RciConfigView
{
	//------------------------------------------------------------
	// Member variables
	//------------------------------------------------------------
	private GridContentPanel content;

	private KvpField ipKvpField;
	private KvpField pppIpKvpField;
	private KvpField macAddressKvpField;
	private KvpField sysNameKvpField;
	private KvpField sysContactKvpField;
	private KvpField sysLocationKvpField;
	private KvpField deviceIDKvpField;
	
	private JLabel model_UIC;
	private JLabel ip_UIC;
	private JLabel pppIp_UIC;
	private JLabel macAddress_UIC;
	private JLabel sysName_UIC;
	private JLabel sysContact_UIC;
	private JLabel sysLocation_UIC;	
	private JLabel deviceID_UIC;
	private JLabel deviceCount_UIC;
	private JLabel groupName_UIC;
	
	//------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------
	public HomeView() throws Exception
	{
		super(false);
		
		// need the state tree also - will include configuration settings to help with some values
		setIncludeStateFields(true);
		setIncludeSettingsFields(true);
		
		// setup the layout
		setupLayout();
	}

	public String getName()
	{
		// The same name is also passed to the content panel in setupLayout.
		return "HomeView";
	}
	
	//------------------------------------------------------------
	// Methods
	//------------------------------------------------------------
	public Component getViewContent()
	{
		return content;
	}
	
	protected void refreshViewContent()
	{
		// Old rows are removed first so that switching targets does not stack a second set of
		// labels under the first.
		content.removeAll();
		
		// With no target, the panel stays empty apart from the rows removed above.
		if (getTarget() == null)
			return;

		content.addHeadingBar( "SystemSummary" );
		
		if ( getTarget() instanceof Device )
		{
			// With cellular, MAC comes before a blank line and the IP and PPP rows follow it.
			// Without cellular, pppIp_UIC is not assigned here, which is why refreshViewControls
			// tests it for null as well as checking the flag.
			if (getTarget().getDeviceRegistry().isCellularEnabled())
			{	// cell devices show PPP address as well
				model_UIC      = content.addJLabel( "Model"       , "ModelDesc" );
				macAddress_UIC = content.addJLabel( "MACAddress"  , "MACAddressDesc" );
				content.addBlankLine();
				ip_UIC         = content.addJLabel( "Home" + "." + "IPAddress"     , "Home" + "." + "IPAddressDesc" );
				pppIp_UIC      = content.addJLabel( "Home" + "." + "PPPAddress"    , "Home" + "." + "PPPAddressDesc" );				
			}
			else
			{
				model_UIC      = content.addJLabel( "Model"       , "ModelDesc" );
				ip_UIC         = content.addJLabel( "Home" + "." + "IPAddress"     , "Home" + "." + "IPAddressDesc" );
				macAddress_UIC = content.addJLabel( "MACAddress"  , "MACAddressDesc" );
			}
			content.addBlankLine();
			sysName_UIC        = content.addJLabel( "SystemName"     , "SystemNameDesc" );
			sysContact_UIC     = content.addJLabel( "SystemContact"  , "SystemContactDesc" );
			sysLocation_UIC    = content.addJLabel( "SystemLocation" , "SystemLocationDesc" );
			// The device ID row exists only under this flag, and refreshViewControls checks the
			// same flag before touching it.
			if (getTarget().getDeviceRegistry().isConnectwareEnabled())
			{
				content.addBlankLine();
				deviceID_UIC    = content.addJLabel( "DeviceID" , "DeviceIDDesc" );
			}
		}
		else
		{
			// Groups and device lists get a count, and for groups only a name, but no IP, PPP or
			// MAC rows.
			deviceCount_UIC = content.addJLabel( "DeviceCount" , "DeviceCountDesc" );
			if (getTarget() instanceof Group)
				groupName_UIC = content.addJLabel( "GroupName" , "GroupNameDesc" );
			model_UIC = content.addJLabel( "Model"       , "ModelDesc" );
			content.addBlankLine();
			sysName_UIC     = content.addJLabel( "SystemName"    , "SystemNameDesc" );
			sysContact_UIC  = content.addJLabel( "SystemContact" , "SystemContactDesc" );
			sysLocation_UIC = content.addJLabel( "SystemLocation", "SystemLocationDesc" );
		}

		content.addVGlue();
	}

	protected void refreshViewData()
	// can throw this exception because trees are being loaded
	throws DeviceCommandException
	{
		// clear the trees in the super class
		viewSettingTree.clear();
		// Both trees are cleared before the null check, so a null target leaves no fields from the
		// previous target behind.
		viewStateTree.clear();
		
		// grab what we are going to display
		ManagedEntity target = getTarget();
		
		// if no target, then there is nothing to load
		if (target == null)
			return;
		
		// get the ip address
		ipKvpField = viewStateTree.mergeFrom( 
				target.getStateTree().getTree(),
				"boot_stats", "ip" );
		// get the ppp ip address
		KvpField pppAdapter = viewStateTree.mergeFrom( getTarget().getInternalStateTree(),
				"mobile_stats", "stats_index" );
		// The fallback index is 2. It is kept when stats_index is absent or not an integer: "abc"
		// is logged and 2 is used, while "3" selects entry 3.
		int pppadapter = 2;
		if (pppAdapter != null)
		{
			try{
				pppadapter = Integer.parseInt( pppAdapter.getStringValue() );
			}
			catch(Exception e){
				System.out.println("Exception parsing mobile_stats.stats_index ("+pppAdapter.getStringValue()+"), defaulting to index "+pppadapter);
			}
		}
		// The parsed adapter index picks which ppp_stats entry supplies the address. A null result
		// later disables the PPP label.
		pppIpKvpField = viewStateTree.mergeFrom( target.getStateTree().getTree(),
				"ppp_stats", pppadapter, "ip_address", 1 );
		// get the MAC Address
		macAddressKvpField = viewStateTree.mergeFrom( 
				target.getStateTree().getTree(),
				"device_info", "mac" );
		// get the system name
		sysNameKvpField = viewSettingTree.mergeFrom( 
				target.getInternalSettingTree(),
				"system",  "description" );
		// get the system contact
		sysContactKvpField = viewSettingTree.mergeFrom( 
				target.getInternalSettingTree(),
				"system",  "contact" );
		// get the system location
		sysLocationKvpField = viewSettingTree.mergeFrom( 
				target.getInternalSettingTree(),
				"system",  "location" );
		
		// get the device ID
		deviceIDKvpField = viewSettingTree.mergeFrom( 
				target.getInternalSettingTree(),
				"mgmtglobal", "deviceId" );
	}

	protected void refreshViewControls()
	{
		// Labels are filled only where the matching field was found. A missing field disables its
		// label and leaves its text unchanged.
		ManagedEntity target = getTarget();
		
		if ( target instanceof Device )
			model_UIC.setText( ((Device)target).getDeviceType().getDeviceType() );
		else if ( (target instanceof DeviceList) || (target instanceof Group) )
		{
			// Distinct models are collected through contains, so repeated types count once. Three
			// devices of two types give "Varies (2 different models)".
			ArrayList deviceTypeList = new ArrayList();
			DeviceList targetDeviceList = target instanceof DeviceList ? (DeviceList)target : ((Group)target).getDeviceList();
			for ( int i=0; i < targetDeviceList.size(); i++ )
			{
				DeviceType devType = targetDeviceList.get(i).getDeviceType();
				if ( !deviceTypeList.contains(devType) )
					deviceTypeList.add(devType);
			}
			
			// An empty list shows "Not Available", and one shared model shows its name.
			if ( deviceTypeList.size() == 0 )
				model_UIC.setText( "Not Available" );
			else if ( deviceTypeList.size() == 1 )
				model_UIC.setText( ((DeviceType)deviceTypeList.get(0)).getDeviceType() );
			else
				model_UIC.setText( "Varies (" + deviceTypeList.size() + " different models)" );

			// The count is read again from the list rather than from the loop, with the same
			// result for both target kinds.
			if (target instanceof DeviceList)
				deviceCount_UIC.setText( "" + ((DeviceList)target).size() );
			else
				deviceCount_UIC.setText( "" + ((Group)target).getDeviceList().size() );
			
			if (target instanceof Group)
				groupName_UIC.setText(((Group)target).getName() );
		}
		
		// IP, PPP and MAC apply only to a single device, matching the rows built in
		// refreshViewContent.
		if ( target instanceof Device )
		{
			ip_UIC.setEnabled( ipKvpField != null );
			if ( ipKvpField != null )
				ip_UIC.setText( ipKvpField.getStringValue() );

			if ( target.getDeviceRegistry().isCellularEnabled() && (pppIp_UIC != null) )
			{
				pppIp_UIC.setEnabled( pppIpKvpField != null );
				if ( pppIpKvpField != null )
				{
					if ( pppIpKvpField.getStringValue().equals("0") ||
						 pppIpKvpField.getStringValue().equals("0.0.0.0") )
						pppIp_UIC.setText( "Not Connected" );
					else
						pppIp_UIC.setText( pppIpKvpField.getStringValue() );
				}
			}			
				
			macAddress_UIC.setEnabled( macAddressKvpField != null );
			if ( macAddressKvpField != null )
				macAddress_UIC.setText( macAddressKvpField.getStringValue() );
		}
		// The null check covers the case where refreshViewContent has not yet built the row.
		if ( sysName_UIC != null )
		{
			sysName_UIC.setEnabled( sysNameKvpField != null );
			if ( sysNameKvpField != null )
			{
				// An empty value reads "None" for a device but "Varies" for a group or list.
				if ( sysNameKvpField.getStringValue().length() > 0 )
					sysName_UIC.setText( sysNameKvpField.getStringValue() );
				else if ( target instanceof Device )
					sysName_UIC.setText( "None" );
				else
					sysName_UIC.setText( "Varies" );
			}
		}
		if ( sysContact_UIC != null )
		{
			sysContact_UIC.setEnabled( sysContactKvpField != null );
			if ( sysContactKvpField != null )
			{
				if ( sysContactKvpField.getStringValue().length() > 0 )
					sysContact_UIC.setText( sysContactKvpField.getStringValue() );
				else if ( target instanceof Device )
					sysContact_UIC.setText( "None" );
				else
					sysContact_UIC.setText( "Varies" );
			}
		}
		if ( sysLocation_UIC != null )
		{
			sysLocation_UIC.setEnabled( sysLocationKvpField != null );
			if ( sysLocationKvpField != null )
			{
				if ( sysLocationKvpField.getStringValue().length() > 0 )
					sysLocation_UIC.setText( sysLocationKvpField.getStringValue() );
				else if ( target instanceof Device )
					sysLocation_UIC.setText( "None" );
				else
					sysLocation_UIC.setText( "Varies" );
			}
		}
		
		if ( target != null )
			if (target.getDeviceRegistry().isConnectwareEnabled() && (deviceID_UIC != null))
			{
				deviceID_UIC.setEnabled( deviceIDKvpField != null );
				if(deviceIDKvpField != null)
				{
					// If the device ID looks like an 16-byte ID then format it for better readability.
					String devIdStrValue = deviceIDKvpField.getStringValue().toUpperCase();
					// "0X" plus 32 hex digits gives 34 characters. For example,
					// "0x0123456789abcdef0123456789abcdef" becomes
					// "01234567-89ABCDEF-01234567-89ABCDEF". Other values are shown as they are,
					// only upper-cased.
					if (devIdStrValue.startsWith("0X") && devIdStrValue.length() == 34)
					{
						String devIdStrFormated = devIdStrValue.substring(2,10) + "-" +
								  				  devIdStrValue.substring(10,18) + "-" +
								  				  devIdStrValue.substring(18,26) + "-" +
								  				  devIdStrValue.substring(26,34);
						devIdStrValue = devIdStrFormated;
					}					
						
					deviceID_UIC.setText( devIdStrValue );
				}
			}
	}

	/**
	 * The panel is created once here, and each refreshViewContent call refills it.
	 */
	private void setupLayout()
	{
		// get the component that we will add the profile controls to
		content = new GridContentPanel( getName(), 1 );
	}
}
