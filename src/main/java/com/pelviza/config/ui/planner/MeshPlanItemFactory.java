package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.descriptor.Descriptor;
import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.DeviceAttribute;
import com.pelviza.zigbee.configuration.manifest.ManifestDevice;
import com.pelviza.zigbee.configuration.manifest.ManifestNetwork;
import com.pelviza.zigbee.configuration.manifest.ManifestRadio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factory for creating NetworkPlanItems
 */
public class MeshPlanItemFactory  {

	private static final String NETWORK_TYPE_ELEMENT = "network_type";
	private static final String NETWORK_NAME_ELEMENT = "network_name";
	
	/**
	 * Loads a NetworkPlan from a ManifestNetwork
	 * 
	 * @param netPlan associated network plan
	 * @param network mesh network manifest
	 */
	public void loadFromManifestNetwork( NetworkPlan netPlan, ManifestNetwork network ) {

		// network
		netPlan.add( createMeshNetwork( network ) );

		// devices
		Map devices = network.getDevices();
		Iterator it = devices.keySet().iterator();
		while ( it.hasNext() ) {
			ManifestDevice device = (ManifestDevice) devices.get( (String) it.next() );
			
			// Don't create the coordinator ... It is part of the network.
			if ( !device.getDeviceType().equals( "coordinator" ) ) {
				netPlan.add( createMeshNode( device ) );
			}
		}
	}
	
	/**
	 * Creates a manifest network from a NetworkPlanItem, including its
	 * radio and the mesh node devices of its plan.
	 * 
	 * @param planItem network plan item
	 * @param index network's index
	 * @return manifest network
	 */
	public ManifestNetwork createManifestNetwork( NetworkPlanItem planItem, int index ) {
		ManifestNetwork network = null;
		
		// we can only create manifest from zigbee networks
		if ( planItem instanceof MeshNetworkPlanItem ) {
			// network
			network = new ManifestNetwork( "network" + index, "mesh" );
			network.getNetworkSettings().put( NETWORK_TYPE_ELEMENT, planItem.getType() );
			network.getNetworkSettings().put( NETWORK_NAME_ELEMENT, planItem.getName() );
			network.setDescription( planItem.getDescription() );
			network.setNetworkRadio( createManifestRadio( planItem ) );

			// devices
			Map devices = network.getDevices();
			NetworkPlan netPlan = planItem.getPlan();
			// Starts at 1 because index 0 is taken to be the network item itself. Device
			// identifiers reuse the plan index, so gaps appear where items are not mesh nodes
			// (e.g. items 1 and 3 give device1 and device3).
			for ( int i = 1; i < netPlan.getItemCount(); i++ ) {
				NetworkPlanItem item = netPlan.getItem( i );
				if ( item instanceof MeshNodePlanItem ) {
					ManifestDevice mdev = new ManifestDevice( "device" + i, network.getNetworkIdentifier() );
					mdev.setDescription( item.getDescription() );
					mdev.setDeviceRadio( createManifestRadio( item ) );
					devices.put( mdev.getIdentifier(), mdev );
				}
			}
		}
		
		return network;
	}

	/**
	 * Creates a MeshNetworkPlanItem
	 * 
	 * @param adapterType mesh network adapter type
	 * @return MeshNetworkPlanItem
	 */
	public MeshNetworkPlanItem createMeshNetwork( String adapterType ) {
		String coordinatorType = ZigbeeTypeRegistry.getInstance().getCoordinatorType( adapterType );
		return new MeshNetworkPlanItem( coordinatorType, adapterType );
	}

	/**
	 * Creates a MeshNetworkPlanItem from a ManifestNetwork
	 * 
	 * @param zbNetwork mesh network manifest
	 * @return MeshNetworkPlanItem
	 */
	public MeshNetworkPlanItem createMeshNetwork( ManifestNetwork zbNetwork ) {
		ZigbeeTypeRegistry registry = ZigbeeTypeRegistry.getInstance();
		String adapterType = zbNetwork.getNetworkRadio().getAdapterType();
		String coordinatorType = registry.getCoordinatorType( adapterType );
		MeshNetworkPlanItem planItem = new MeshNetworkPlanItem( coordinatorType, adapterType );
		loadNetworkManifest( zbNetwork, planItem, registry.getSettingsInfo( adapterType ) );

		return planItem;
	}
	
	/**
	 * Creates a MeshNodePlanItem
	 * 
	 * @param adapterType mesh network adapter type
	 * @return MeshNodePlanItem
	 */
	public MeshNodePlanItem createMeshNode( String adapterType ) {
		String nodeType = ZigbeeTypeRegistry.getInstance().getNodeType( adapterType );
		return new MeshNodePlanItem( nodeType, adapterType );
	}
	
	/**
	 * Creates a MeshNodePlanItem from a ManifestDevice
	 * 
	 * @param device mesh network device manifest
	 * @return MeshNodePlanItem
	 */
	public MeshNodePlanItem createMeshNode( ManifestDevice device ) {
		ZigbeeTypeRegistry registry = ZigbeeTypeRegistry.getInstance();
		String adapterType = device.getDeviceRadio().getAdapterType();
		String nodeType = registry.getNodeType( adapterType );
		MeshNodePlanItem planItem = new MeshNodePlanItem( nodeType, adapterType );
		loadDeviceManifest( device, planItem, registry.getSettingsInfo( adapterType ) );

		return planItem;
	}
	
	/**
	 * Loads properties from a mesh network manifest
	 * 
	 * @param network mesh network manifest
	 * @param planItem mesh network plan item
	 * @param info associated settings meta data
	 */
	protected void loadNetworkManifest( ManifestNetwork network, MeshNetworkPlanItem planItem, MeshSettingsInfo info ) {
		
		// general properties

		// description
		String descr = network.getDescription();
		// Assumes getDescription never returns null; an empty description keeps the item default.
		if ( descr.length() > 0 ) planItem.setSetting( "__description__", descr );
		
		// name
		String name = network.getNetworkSettings().get( NETWORK_NAME_ELEMENT );
		// Stored under a separate internal key from the description.
		if ( name != null ) planItem.setSetting( "__network_name__", name );
		
		// load the network radio
		this.loadRadioManifest( network.getNetworkRadio(), planItem, info );
	}
	
	/**
	 * Loads properties from a mesh device manifest
	 * 
	 * @param device mesh device manifest
	 * @param planItem mesh device plan item
	 * @param info associated settings meta data
	 */
	protected void loadDeviceManifest( ManifestDevice device, MeshNodePlanItem planItem, MeshSettingsInfo info ) {

		// description
		String descr = device.getDescription();
		if ( descr.length() > 0 ) 
			planItem.setSetting( "__description__", descr );

		// load the device radio
		this.loadRadioManifest( device.getDeviceRadio(), planItem, info );
	}
	
	/**
	 * Method that loads a manifest radio into a mesh plan item
	 * 
	 * @param radio
	 * @param planItem
	 * @param info
	 */
	protected void loadRadioManifest( ManifestRadio radio, MeshPlanItemBase planItem, MeshSettingsInfo info  ) {
		
		Map mapAttribute = radio.getAttributes();
		Set keys = mapAttribute.keySet();
		
		String key = null;
		String value = null;
		DescriptorElement element = null;

		Descriptor descriptor = info.getDescriptor();
		HashMap deviceAttributes = descriptor.getDeviceAttributes();

		// Process each attribute and store it on the planItem settings.
		// if the descriptor does not have the attribute then the value is discarded
		Iterator it = keys.iterator();
		while ( it.hasNext() ) {
			
			key = (String) it.next();
			value = (String) mapAttribute.get( key );
			
			try {
				element = (DescriptorElement)deviceAttributes.get( key );
				if ( element != null ) {
					// Assumes every descriptor attribute element is a DeviceAttribute; a failed
					// cast is caught like a conversion failure.
					Object realValue = ((DeviceAttribute) element).convertFromString( value );
					planItem.setSetting( key, realValue );
				}

			} catch ( Exception e) {
				System.out.println( "!!!!!ERROR!!!!! processing ManifestRadio: " + key );
				e.printStackTrace();
			}
		}
	}

	/**
	 * planItem must be a MeshPlanItemBase; any other type fails the cast.
	 */
	protected ManifestRadio createManifestRadio( NetworkPlanItem planItem ) {
		
		MeshPlanItemBase mplanItem = (MeshPlanItemBase)planItem;
		ZigbeeTypeRegistry registry = ZigbeeTypeRegistry.getInstance(); 
		MeshSettingsInfo info = registry.getSettingsInfo( mplanItem.getAdapterType() );
		
		ManifestRadio radio = new ManifestRadio( mplanItem.getAdapterType() );
		Map mapAttribute = radio.getAttributes();
		
		// process each setting
		List settingsList = info.getSettings();
		Iterator it = settingsList.iterator();
		while ( it.hasNext() ) {
			Setting s = (Setting)it.next();
			DescriptorElement element = s.getDescriptor();
			
			if ( element != null ) {
				String key = element.getName();
				// A missing setting reaches formatIntoString as null.
				Object value = planItem.getSetting( key );

				mapAttribute.put( key, ((DeviceAttribute) element).formatIntoString( value ) );
			}
		}
		
		return radio;
	}
}
