/*
 * Presents one descriptor-backed Setting as a property-sheet row and moves its value between the
 * sheet and a NetworkPlanItem's settings. The constructor derives the key, labels, value type,
 * editor and renderer from the setting's descriptor element, so the setting must carry a
 * descriptor. readFromObject and writeToObject both use the element name as the settings key.
 * writeToObject checks the value against the descriptor before storing it.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.config.ui.planner.properties.EnumerationElemPropertyEditor;
import com.pelviza.config.ui.planner.properties.EnumerationElemPropertyRenderer;
import com.pelviza.config.ui.planner.properties.ExtendedProperty;
import com.pelviza.config.ui.planner.properties.HexNumberPropertyEditor;
import com.pelviza.config.ui.planner.properties.HexNumberPropertyRenderer;
import com.pelviza.config.ui.planner.properties.NumericElemPropertyEditor;
import com.pelviza.config.ui.planner.properties.PanIDPropertyEditor;
import com.pelviza.config.ui.planner.properties.PanIDPropertyRenderer;
import com.pelviza.config.ui.planner.properties.ScanChannelsPropertyEditor;
import com.pelviza.config.ui.planner.properties.ScanChannelsPropertyRenderer;
import com.pelviza.config.ui.planner.properties.StringElemPropertyEditor;
import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.DeviceAttribute;
import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.descriptor.StringElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;

import javax.swing.table.TableCellRenderer;

/**
 * Mesh property
 * 
 * abstraction is created based on the determination of mesh properties
 * originating from mesh settings xml file.
 */
public class MeshProperty extends ExtendedProperty {

	private static final String LABEL_FORMAT =
			"mesh.property.1$s.name";
	
	private static final String DESCRIPTION_FORMAT =
			"mesh.property.1$s.descr";

	/**
	 * Kept after construction so writeToObject can validate against the same descriptor.
	 */
	protected Setting		setting;
	
	public MeshProperty( String category, Setting setting ) {
		// we need the setting to derive all other settings
		this.setting = setting;
		// Dereferenced straight away, so a setting with a null descriptor throws
		// NullPointerException here.
		DescriptorElement element = setting.getDescriptor();
		
		// name & category
		setName( element.getName() );
		setCategory( category );

		// properties
		setDisplayName( setting.getName() );
		// The display name comes from the layout setting, while the short description comes from
		// the descriptor element's display string.
		setShortDescription( element.getDisplayString() );

		// class type
		Class type = null;
		// Only numeric elements are typed as Long, matching the Long defaults that
		// MeshPlanItemBase stores; enumerations, strings and other kinds are edited as String.
		if ( element instanceof NumericElement ) {
			type = Long.class;
		} else {
			// default type String
			type = String.class;
		}
		setType( type );
		
		// editor & renderer
		setEditor( createEditor( element ) );
		setRenderer( createRenderer( element ) );
	}

	// Methods Inherited From Property ---------------------------------------
	
	public void readFromObject( Object data ) {
		NetworkPlanItem planItem = (NetworkPlanItem) data;
		// A missing setting leaves the property's current value untouched rather than clearing it.
		Object value = planItem.getSetting( getName() );
		if ( value != null )
			initializeValue( value );
	}
	
	public void writeToObject( Object data ) {
		try {
			NetworkPlanItem planItem = (NetworkPlanItem) data;

			DescriptorElement element = setting.getDescriptor();
			// Only DeviceAttribute elements are validated; any other element is written without a
			// check.
			if ( element instanceof DeviceAttribute ) {
				DeviceAttribute attribute = (DeviceAttribute) element;
				
				if ( !attribute.validates( getValue() ) ) {
					// A rejected value throws a veto carrying the stored old value and the new
					// one; it escapes wrapped below, so the plan item keeps its old setting.
					throw new PropertyVetoException(
							"invalid property value",
							new PropertyChangeEvent( this, getName(), planItem.getSetting( getName() ), getValue() ) );
				}
			}
			
			planItem.setSetting( getName(), getValue() );
			
		} catch ( Exception ex ) {
			// Any failure, including a ClassCastException when data is not a NetworkPlanItem,
			// surfaces as an unchecked exception.
			throw new RuntimeException( ex );
		}
	}

	// Helpers ---------------------------------------------------------------
	
	protected PropertyEditor createEditor( DescriptorElement element ) {
		// special case cases
		if ( element.getName().equals( "pan_id" ) && ( element instanceof NumericElement ) ) {
			// The name-matched cases are tested first because pan_id and scan_channels are numeric
			// and would otherwise fall to the generic numeric branch.
			NumericElement numEle = (NumericElement)element;
			return new PanIDPropertyEditor( numEle );
		}
		else if ( element.getName().equals( "scan_channels" ) && ( element instanceof NumericElement ) ) {
			NumericElement numEle = (NumericElement)element;
			return new ScanChannelsPropertyEditor( numEle );
		}
		// general cases
		else if ( element instanceof EnumerationElement ) {
			EnumerationElement enumEle = (EnumerationElement)element;
			return new EnumerationElemPropertyEditor( enumEle );
		}
		else if ( element instanceof StringElement ) {
			StringElement strEle = (StringElement)element;
			return new StringElemPropertyEditor( strEle );
		}
		else if ( element instanceof NumericElement ) {
			NumericElement numEle = (NumericElement)element;
			// Radix 16 selects a hex editor sized by the element's length narrowed to int, while
			// any other radix uses the plain numeric editor; element kinds not listed get a null
			// editor.
			if ( ( (NumericElement) element ).getRadix() == 16 ) {
				return new HexNumberPropertyEditor( (int) (numEle).getLength() );
			}
			return new NumericElemPropertyEditor( numEle );
		}

		else return null;
	}
	
	/**
	 * Mirrors createEditor's special cases, but strings and non-hex numbers get no custom renderer
	 * and return null.
	 */
	protected TableCellRenderer createRenderer( DescriptorElement element ) {
		// special case cases
		if ( element.getName().equals( "pan_id" ) && ( element instanceof NumericElement ) ) {
			return new PanIDPropertyRenderer();
		}
		else if ( element.getName().equals( "scan_channels" ) && ( element instanceof NumericElement ) ) {
			return new ScanChannelsPropertyRenderer();
		}
		// general cases
		else if ( element instanceof EnumerationElement ) {
			EnumerationElement enumEle = (EnumerationElement)element;
			return new EnumerationElemPropertyRenderer( enumEle );
		}
		else if ( ( element instanceof NumericElement ) && ( ( (NumericElement) element ).getRadix() == 16 ) ) {
			return new HexNumberPropertyRenderer();
		}
		
		else return null;
	}
}
