package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeInfo;
import com.pelviza.config.util.XmlHelper;
import com.pelviza.descriptor.Descriptor;
import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.DescriptorManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds a device descriptor plus the categories and settings read from a layout XML file.
 */
public class MeshSettingsInfo {
	
	private static final String DEFAULT_AID = "0x0000";
	private static final String DEFAULT_FID = "0x0000";
	
	// cache of loaded sets of settings
	private static Map<String, MeshSettingsInfo> cache;

	/**
	 * Static "factory" method to load settings info for coordinator and nodes.
	 * Settings are loaded based on adapter type and firmware version.
	 * 
	 * @param info
	 * @return
	 */
	public static MeshSettingsInfo getMeshSettingsInfo( ZigbeeTypeInfo info ) {
		// The cache is lazily created and unsynchronized, so it assumes single-threaded use.
		if ( cache == null )
			cache = new HashMap<String, MeshSettingsInfo>();
		
		// The key is a plain concatenation; a null firmware appears in it as "null".
		String key = info.getName() + info.getAdapterType() + info.getFirmware();
		MeshSettingsInfo settingsInfo = cache.get( key );
		if ( settingsInfo == null ) {
			// Coordinators and other devices use different layout files, resolved against the
			// working directory.
			File file = (info.isCoordinator()) ?
					new File( "MeshNetworkSettings.xml" ) :
					new File( "MeshDeviceSettings.xml" );
			
			if ( info.getFirmware() != null ) {
				// Falls back to the adapter-only constructor when firmware is null.
				settingsInfo = new MeshSettingsInfo( info.getAdapterType(), info.getFirmware(), file );
			}
			
			if ( settingsInfo == null ) {
				settingsInfo = new MeshSettingsInfo( info.getAdapterType(), file );				
			}
			
			// cache loaded settings
			cache.put( key, settingsInfo );
		}
		
		return settingsInfo;
	}

	private Descriptor					deviceDescriptor	= null;
	private List<SettingsCategory>		categories			= new LinkedList<SettingsCategory>();
	private List<Setting>				settings			= new LinkedList<Setting>();

	// Constructors ----------------------------------------------------------

	/**
	 * Loads setting meta data for a given adapter type and firmware
	 * according to a settings layout xml file.
	 * 
	 * @param adapterType
	 * @param firmware
	 * @param layoutFile
	 */
	public MeshSettingsInfo( String adapterType, String firmware, File layoutFile ) {
		// retrieve descriptor for a device (firmware)
		deviceDescriptor = DescriptorManager.getDescriptor( adapterType, firmware );
		// A descriptor not found for this firmware falls back to the default descriptor, so
		// deviceDescriptor is non-null as long as that default exists.
		if ( deviceDescriptor == null ) {
			deviceDescriptor = getDefaultDescriptor();
		}

		// load layout file
		loadLayout( layoutFile );
	}

	/**
	 * Loads setting meta data for a given adapter type
	 * according to a settings layout xml file.
	 * 
	 * @param adapterType
	 * @param layoutFile
	 */
	public MeshSettingsInfo( String adapterType, File layoutFile ) {
		// retrieve descriptor for a device (all)
		deviceDescriptor = DescriptorManager.getDescriptor( adapterType );
		if ( deviceDescriptor == null ) {
			deviceDescriptor = getDefaultDescriptor();
		}

		// load layout file
		loadLayout( layoutFile );
	}

	/**
	 * Retrieves all categories defined for a set of settings for a given adapter/firmware.
	 * 
	 * @return list of SettingsCategory objects
	 */
	public List<SettingsCategory> getCategories() {
		return categories;
	}

	/**
	 * Retrieves a specific category associated with a given id.
	 * 
	 * @param id category id to find
	 * @return settings category with the associated id or null if not found
	 */
	public SettingsCategory getCategoryById( String id ) {
		// Matches by suffix, so "net" also matches a category whose id is "t". Returns null for a
		// null or empty id.
		if ( ( id != null ) && ( id.length() > 0 ) ) {
			SettingsCategory element = null;

			for ( Iterator<SettingsCategory> it = categories.iterator(); it.hasNext(); ) {
				element = it.next();
				if ( id.endsWith( element.getId() ) )
					return element;
			}
		}

		return null;
	}

	/**
	 * Retrieves all setting loaded for a set of settings for a given adapter/firmware.
	 * 
	 * @return list of Setting objects
	 */
	public List<Setting> getSettings() {
		return settings;
	}

	/**
	 * Retrieves a setting associated with a device attribute name.
	 * 
	 * @param name the device attribute name defined in the descriptor.
	 * @return
	 */
	public Setting getSettingByName( String name ) {
		Setting setting = null;
		DescriptorElement element = null;
		
		Iterator<Setting> it = settings.iterator();
		while ( it.hasNext() ) {
			setting = it.next();
			element = setting.getDescriptor();
			if ( (element != null ) && ( element.getName().equals( name ) ) ) {
				return setting;
			}
		}
		
		return null;
	}

	/**
	 * Retrieves a setting associated with an at command.
	 * 
	 * @param command the at command of the setting.
	 * @return
	 */
	public Setting getSettingByAtCommand( String command ) {
		Setting setting = null;
		
		Iterator<Setting> it = settings.iterator();
		while ( it.hasNext() ) {
			setting = it.next();
			// Assumes every setting has a non-null command.
			if ( setting.getCommand().equals( command ) )
				return setting;
		}
		
		return null;
	}

	/**
	 * Retrieves the descriptor associated with the settings
	 * 
	 * @return descriptor
	 */
	public Descriptor getDescriptor() {
		return deviceDescriptor;
	}

	protected Descriptor getDefaultDescriptor() {
		return DescriptorManager.getDescriptor( DEFAULT_AID, DEFAULT_FID );
	}
	
	/**
	 * Loads raw setting meta data according to xml file provided
	 * 
	 * @param f xml file containing settings meta data (general, network, security, pin i/o)
	 */
	protected void loadLayout( File f ) {
		FileInputStream fis = null;

		try {
			// open file stream & parse xml
			fis = new FileInputStream( f );
			Document doc = XmlHelper.parseDocument( fis );
			// Assumes the root element is the document's first child, with no leading comment or
			// processing instruction.
			Node rootElement = doc.getFirstChild();

			// parse category elements
			Node child = null;
			NodeList children = rootElement.getChildNodes();
			for ( int i = 0; i < children.getLength(); i++ ) {
				child = children.item( i );

				// process only category elements
				if ( child.getNodeName().equals( "category" ) ) {
					// process category settings
					String catId = null;
					String catName = null;
					List<Setting> catSettings = new LinkedList<Setting>();
					Node catChild = null;
					NodeList catChildren = child.getChildNodes();

					// iterate settings
					for ( int cci = 0; cci < catChildren.getLength(); cci++ ) {
						catChild = catChildren.item( cci );
						// process setting node
						if ( catChild.getNodeName().equals( "attribute" ) ) {
							String command = XmlHelper.getAttribute( catChild, "command" );
							String name = XmlHelper.getAttribute( catChild, "name" );
							String deviceAttribute = XmlHelper.getAttribute( catChild, "key" );
							Setting setting = null;
							
							DescriptorElement de = null;
							// Assumes getAttribute returns non-null. With an empty or unknown key
							// the setting still gets added, with a null descriptor, and is later
							// skipped by the UI and manifest code.
							if ( deviceAttribute.length() > 0 )
								de = (DescriptorElement) deviceDescriptor.getDeviceAttributes().get( deviceAttribute );
							
							setting = new Setting( name, command, null, de );
							if ( setting != null ) {
								settings.add( setting );
								catSettings.add( setting );
							} else {
								throw new Error( "Unknown setting type encountered" );
							}
						}
					}
					
					// create a category
					catId = XmlHelper.getAttribute( child, "id" );
					catName = XmlHelper.getAttribute( child, "heading" );
					SettingsCategory category = new SettingsCategory( catId, catName, catSettings );
					categories.add( category );
				}
			}
		} catch ( Exception ex ) {
			System.out.println( "Failed to load " + f.getName() );
			ex.printStackTrace();
		}
	}

	/*
	 * main for test
	 */
	public static void main( String[] args ) {
		if ( args.length < 3 ) {
			System.out.println( "Invalid input." );
			System.out.println( "Arguments: mid, fid, layoutFile" );
			System.out.println( "  (for example: 0x0000, 0x0000, devicesettings.xml)" );
			return;
		}

		String mid = args[0]; 
		String fid = args[1];
		String layout = args[2];
		
		File layoutFile = new File( layout );
		
		MeshSettingsInfo info = new MeshSettingsInfo( mid, fid, layoutFile );
		List settings = info.getSettings();
		System.out.println( "parsed total settings: " + settings.size() );
		
		List categories = info.getCategories();
		
		System.out.println( "---===---" );
		Iterator catIt = categories.iterator();
		SettingsCategory category = null;
		while ( catIt.hasNext() ) {
			category = (SettingsCategory) catIt.next();
			System.out.println( "- --- " + category.getName() + "(" + category.getId() + ") --- -" );

			Iterator settingsIt = category.getSettings().iterator();
			Setting setting = null;

			while ( settingsIt.hasNext() ) {
				setting = (Setting) settingsIt.next();
				DescriptorElement descr = setting.getDescriptor();
				String type = ( descr != null ) ? descr.getValueType() : "<no descriptor>";
				System.out.println( "  " + setting.getName() + " (" + setting.getCommand() + ") " + setting.getDescription() + " - " + type );
			}
		}
		System.out.println( "---===---" );
	}
}
