/*
 * Keeps a network plan item's settings in step with the descriptor for its adapter type, and
 * exposes those settings for editing in a property sheet. Construction and resetSettings both fill
 * the settings with the descriptor's default values, which are looked up through the
 * ZigbeeTypeRegistry by adapter type. setAdapterType loads the new type's defaults and then writes
 * the previous values back over them. getSettingsProperties turns the registry's setting
 * categories into MeshProperty rows. It also adds a length-limited description row, which uses the
 * same reserved settings key as setDescription and getDescription.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.config.core.ZigbeeTypeRegistry;
import com.pelviza.config.ui.CommonDocument;
import com.pelviza.config.ui.planner.properties.ExtendedProperty;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.descriptor.Descriptor;
import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.descriptor.StringElement;
import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.l2fprod.common.propertysheet.Property;

import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTextField;

/**
 * Base class for mesh network plan items
 */
public class MeshPlanItemBase extends DefaultNetworkPlanItem {

    /**
     * Key used with ZigbeeTypeRegistry to find the descriptor and setting categories;
     * setAdapterType compares it with equals before changing anything.
     */
    protected String		adapterType;

	public MeshPlanItemBase( String type, String adapterType ) {
		super( type );
		this.adapterType = adapterType;
		// A new item starts with every descriptor default in place; the copy constructor below
		// does not reload them.
		loadDefaultSettings();
	}
	public MeshPlanItemBase( MeshPlanItemBase planbase ) {
		super( planbase );
		this.adapterType = planbase.adapterType;
	}

	/**
	 * Stored under the reserved key "__description__", the same key the description row in
	 * getSettingsProperties edits, so sheet edits show up here.
	 */
	public void setDescription( String description ) {
		// internal special usage
		setSetting( "__description__", description );
	}
	public String getDescription() {
		// internal special usage
		String description = (String) getSetting( "__description__" );
		// An unset description reads as the empty string, never null.
		return ( description != null ) ? description : "";
	}

	public void setAdapterType( String adapterType ) {
		if ( !this.adapterType.equals( adapterType ) ) {
			this.adapterType = adapterType;
			icon = null;

			// we need to copy over existing settings
			HashMap settings = new HashMap();
			// The current values are copied out before resetSettings clears them and loads the new
			// type's defaults; setSettings then lays the old values over those defaults, so a key
			// present in both keeps its previous value.
			this.getSettings( settings );
			resetSettings();
			this.setSettings( settings );
			
			// notify plan of type change
			if ( plan != null )
				plan.itemChanged( this, NetworkPlanEvent.HINT_MODIFIED_STRUCTURE );			
		}
	}
	public String getAdapterType() {
		return adapterType;
	}

	public void resetSettings() {
		super.resetSettings();
		loadDefaultSettings();
	}
	
	protected void loadDefaultSettings() {
		Descriptor descriptor = ZigbeeTypeRegistry.getInstance().getSettingsInfo( this.adapterType ).getDescriptor();

		HashMap attributes = descriptor.getDeviceAttributes();
		Set keys = attributes.keySet();
		Iterator it = keys.iterator();
		while ( it.hasNext() ) {
			// element
			String key = (String) it.next();
			// The setting is keyed by the element's own name, not by the map key it was stored
			// under.
			DescriptorElement element = (DescriptorElement) attributes.get( key );
			
			// name & value
			Object value = null;
			String name = null;
			if ( element != null ) {
				name = element.getName();
				// A numeric default is boxed as a Long, so a default of 5 becomes the value 5L;
				// enumeration and string defaults are stored as returned, while other element
				// kinds and null defaults leave no setting.
				if ( element instanceof NumericElement ) {
					NumericElement numElement = (NumericElement) element;
					value = new Long( numElement.getDefaultValue() );
				}
				else if ( element instanceof EnumerationElement ) {
					EnumerationElement enumElement = (EnumerationElement) element;
					value = enumElement.getDefaultValue();
				}
				else if ( element instanceof StringElement ) {
					StringElement stringElement = (StringElement) element;
					value = stringElement.getDefaultValue();
				}
			}
			
			// record setting
			if ( (value != null) && (name != null) )
				this.setSetting( name, value );
		}
	}
	
	protected void getSettingsProperties( List<Property> propertyList ) {
		MeshSettingsInfo info = ZigbeeTypeRegistry.getInstance().getSettingsInfo( adapterType );
		List categoryList = null;
		SettingsCategory category = null;
		List settingList = null;
		Setting setting = null;
		String generalCategory = null;
		
		categoryList = info.getCategories();
		Iterator catIt = categoryList.iterator();
		while ( catIt.hasNext() ) {
			// category
			category = (SettingsCategory) catIt.next();
			// If several categories have the id general, the last one's name wins; if none do, the
			// resource-bundle name below is used.
			if ( "general".equals( category.getId() ) )
				generalCategory = category.getName();
			
			// find all the settings
			settingList = category.getSettings();
			// Settings without a descriptor are skipped because the MeshProperty constructor reads
			// its name from the descriptor.
			Iterator settingIt = settingList.iterator();
			while ( settingIt.hasNext() ) {
				// setting
				setting = (Setting) settingIt.next();
				
				// add only valid settings
				if ( setting.getDescriptor() != null )
					propertyList.add( new MeshProperty( category.getName(), setting ) );
			}
		}

		// general properties
		if ( generalCategory == null )
			generalCategory = ConfigResource.getUiRbString( "MeshGeneralPropertyCategory" );
		// The description row is added after all category settings and is capped at 256
		// characters.
		propertyList.add( createInternalStringProperty(
				"__description__",
				generalCategory,
				256,
				"MeshDescriptionPropertyName",
				"MeshDescriptionPropertyDesc" ) );
	}

	protected ExtendedProperty createInternalStringProperty(
			String name,
			String category,
			int maxLength,
			String displayNameKey,
			String shortDescKey ) {
		InternalMeshProperty prop = new InternalMeshProperty(
				name,
				String.class,
				category,
				ConfigResource.getUiRbString( displayNameKey ),
				ConfigResource.getUiRbString( shortDescKey ) );

		// The cast below holds only if this editor's custom component is a JTextField; swapping in
		// a CommonDocument applies the cap to typed input.
		PropertyEditor propEditor = new StringPropertyEditor();
		
		// limit text entry to maxLength chars
		JTextField text = (JTextField) propEditor.getCustomEditor();
		text.setDocument( new CommonDocument( maxLength ) );
		
		prop.setEditor( propEditor );

		return prop;
	}
}
