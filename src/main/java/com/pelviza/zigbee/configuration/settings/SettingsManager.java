/*
 * Loads the device and network settings once, when the class is first used, from two XML documents
 * read through DescriptorManager, and keeps them in static lists both flat and grouped by
 * category. Both loads resolve each attribute's key against one shared descriptor and write type
 * overrides back into it, so later lookups in that descriptor see the overridden elements. The
 * static getters hand out the live lists, and the lookup methods scan them in file order and
 * return the first match or null.
 */
package com.pelviza.zigbee.configuration.settings;

import com.pelviza.descriptor.Descriptor;
import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.DescriptorManager;
import com.pelviza.descriptor.ElementFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingsManager
{
    private static Logger logger = Logger
        .getLogger( SettingsManager.class.getName() );

    /**
     * Must be assigned before either load runs, because load reads and updates its attribute map.
     */
    private static Descriptor deviceDescriptor = null;

    /**
     * Category lists hold the same Setting objects as the flat list loaded beside them.
     */
    private static List<SettingsCategory> deviceCategories = new LinkedList<SettingsCategory>();

    private static List<SettingsCategory> networkCategories = new LinkedList<SettingsCategory>();

    private static List<Setting> deviceSettings = new LinkedList<Setting>();

    private static List<Setting> networkSettings = new LinkedList<Setting>();

    static
    {
        // Device settings load before network settings, so an element overridden by the device
        // file is what the network file finds under the same key.
        deviceDescriptor = DescriptorManager.getDescriptor( "0x0000", "0x0000" );
        load( "devicesettings.xml", deviceCategories, deviceSettings );
        load( "networksettings.xml", networkCategories, networkSettings );
    }

    private static void load( String inputFile,
        List<SettingsCategory> categories, List<Setting> settings )
    {
        try
        {
            Document settingDoc = DescriptorManager.getDocument( inputFile );
            Node firstChild = settingDoc.getFirstChild();

            // The document's first child is taken as the root; only its children named "category"
            // are read, and within them only children named "attribute".
            NodeList nodes = firstChild.getChildNodes();
            for( int i = 0; i < nodes.getLength(); i++ )
            {
                Node category = nodes.item( i );
                List<Setting> catSetting = new LinkedList<Setting>();
                if( category != null
                    && category.getNodeName().equals( "category" ) )
                {
                    NodeList cmdNodes = category.getChildNodes();
                    for( int j = 0; j < cmdNodes.getLength(); j++ )
                    {
                        Node attribute = cmdNodes.item( j );
                        if( attribute != null
                            && attribute.getNodeName().equals( "attribute" ) )
                        {
                            NamedNodeMap atts = attribute.getAttributes();
                            Node curNode = null;

                            // Each of the command, name, key and type attributes is optional and
                            // stays null when absent.
                            curNode = atts.getNamedItem( "command" );
                            String command = null;
                            if( curNode != null )
                                command = curNode.getTextContent();

                            curNode = atts.getNamedItem( "name" );
                            String attributeName = null;
                            if( curNode != null )
                                attributeName = curNode.getTextContent();

                            curNode = atts.getNamedItem( "key" );
                            String key = null;
                            if( curNode != null )
                                key = curNode.getTextContent();
                            curNode = atts.getNamedItem( "type" );
                            String type = null;
                            if( curNode != null )
                                type = curNode.getTextContent();

                            Setting setting = null;

                            DescriptorElement dElem = null;
                            // With no key, or a key absent from the descriptor, the setting gets
                            // no descriptor, and because the description argument is null its
                            // description is null too.
                            if( key != null )
                                dElem = ( DescriptorElement ) deviceDescriptor
                                    .getDeviceAttributes().get( key );

                            // An element is replaced only when a type is also given: the
                            // overridden element's current name becomes its display string, its
                            // name is reset to the key so the RCI-name lookups match on the key,
                            // and it is stored back under that key.
                            if( dElem != null && type != null )
                            {
                                dElem = ElementFactory.overrideElement(
                                    attribute, dElem, deviceDescriptor );
                                dElem.setDisplayString( dElem.getName() );
                                dElem.setName( key );
                                deviceDescriptor.getDeviceAttributes().put(
                                    key, dElem );
                            }
                            /* only put on the list if the command is non-null. */
                            if( command != null )
                            {
                                // Attributes without a command are dropped here, though any
                                // descriptor override above has already been applied.
                                setting = new Setting( attributeName,
                                    command, null, dElem );
                                if( setting == null )
                                    throw new Error(
                                        "Unknown setting type encountered" );
                                // Each setting goes into both the flat list and its category's
                                // list.
                                settings.add( setting );
                                catSetting.add( setting );
                            }
                        }
                    }
                    // A category needs a heading attribute; without one the resulting exception
                    // ends loading of this file.
                    NamedNodeMap catAtts = category.getAttributes();
                    SettingsCategory cat = new SettingsCategory(
                        catAtts.getNamedItem( "heading" ).getTextContent(),
                        catSetting );
                    categories.add( cat );
                }
            }
        }
        catch( Exception e )
        {
            // A failure stops the rest of this file but keeps the settings and categories already
            // added; the other file is loaded independently.
            logger.log( Level.WARNING, "Problem loading descriptor data.", e );
        }

    }

    public static List<SettingsCategory> getDeviceCategories()
    {
        return deviceCategories;
    }

    public static List<Setting> getDeviceSettings()
    {
        return deviceSettings;
    }

    public static Setting getDeviceSettingByName( String name )
    {
        for( Setting s : deviceSettings )
        {
            if( s.getName().equals( name ) )
            {
                return s;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, unlike the KY check in Setting.getRawValue.
     */
    public static Setting getDeviceSettingByAtCommand( String command )
    {
        for( Setting s : deviceSettings )
        {
            if( s.getCommand().equals( command ) )
            {
                return s;
            }
        }
        return null;
    }

    /**
     * The name matched is the XML key when load overrode the element; otherwise it is whatever
     * name the descriptor already gave the element.
     */
    public static Setting getDeviceSettingByRCIName( String rciName )
    {
        for( Setting s : deviceSettings )
        {
            // Settings without a descriptor are skipped.
            if( s.getDescriptor() != null
                && s.getDescriptor().getName().equals( rciName ) )
            {
                return s;
            }
        }
        return null;
    }

    public static List<SettingsCategory> getNetworkCategories()
    {
        return networkCategories;
    }

    public static List<Setting> getNetworkSettings()
    {
        return networkSettings;
    }

    /**
     * Network lookups mirror the device ones but scan the network list.
     */
    public static Setting getNetworkSettingByName( String name )
    {
        for( Setting s : networkSettings )
        {
            if( s.getName().equals( name ) )
            {
                return s;
            }
        }
        return null;
    }

    public static Setting getNetworkSettingByAtCommand( String command )
    {
        for( Setting s : networkSettings )
        {
            if( s.getCommand().equals( command ) )
            {
                return s;
            }
        }
        return null;
    }

    public static Setting getNetworkSettingByRCIName( String rciName )
    {
        for( Setting s : networkSettings )
        {
            if( s.getDescriptor() != null
                && s.getDescriptor().getName().equals( rciName ) )
            {
                return s;
            }
        }
        return null;
    }

    public static void main( String... args )
    {
        // Prints the device setting count, then each category with the value type, name, command
        // and description of its settings.
        System.out.println( "parsed total settings:" + deviceSettings.size() );

        System.out.println( "---===---" );
        for( SettingsCategory sc : deviceCategories )
        {
            System.out.println( "- --- " + sc.getName() + " --- -" );
            for( Setting s : sc.getSettings() )
            {
                System.out.println( s.getDescriptor().getValueType() + " "
                    + s.getName() + " (" + s.getCommand() + ") "
                    + s.getDescription() );
            }
        }
        System.out.println( "---===---" );
    }
}
