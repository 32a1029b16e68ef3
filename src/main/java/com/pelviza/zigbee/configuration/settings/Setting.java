/*
 * A configuration setting pairing a name and a command with an optional descriptor element. The
 * descriptor's type decides how input is validated, how it becomes raw bytes and how it is
 * rewritten as the string form of the matching element in the descriptor fetched for "0x0000",
 * "0x0000". SettingsManager builds these from XML. With no descriptor, every input validates, and
 * getRawValue yields an empty array unless the command is KY.
 */
package com.pelviza.zigbee.configuration.settings;

import com.pelviza.descriptor.Descriptor;
import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.DescriptorManager;
import com.pelviza.descriptor.DeviceAttribute;
import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.descriptor.StringElement;

public class Setting
{
    String name;
    String command;
    String desc;
    DescriptorElement descriptor;

    public Setting( String name, String command, String desc,
        DescriptorElement descriptor )
    {
        this.name = name;
        this.command = command;
        this.descriptor = descriptor;
        // A descriptor's display string takes precedence over the desc argument, which is kept
        // only when there is no descriptor.
        this.desc = ( this.descriptor != null ) ? this.descriptor
            .getDisplayString() : desc;
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand( String command )
    {
        this.command = command;
    }

    public String getDescription()
    {
        return desc;
    }

    public void setDescription( String desc )
    {
        this.desc = desc;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public byte[] getRawValue( String input )
    {
        // The empty array stays the result for a descriptor of any other type, or none.
        byte[] value = new byte[0];

        DescriptorElement dElem = getDescriptor();
        if( dElem instanceof StringElement )
        {
            value = input.getBytes();

        }
        else if( dElem instanceof NumericElement )
        {
            int data;

            // Input with "0x" is parsed as hex and anything else as decimal, so "0x10" and "16"
            // both give 16.
            if( input.startsWith( "0x" ) )
            {
                data = Integer.parseInt( input.substring( 2 ), 16 );
            }
            else
            {
                data = Integer.parseInt( input );
            }
            NumericElement ne = ( NumericElement ) dElem;
            // A length of 2 yields one byte keeping only the low 8 bits; any other length yields
            // two bytes high first, so 0x1234 gives 0x12, 0x34.
            if( ne.getLength() == 2 )
            {
                value = new byte[1];
                value[0] = ( byte ) data;
            }
            else
            {
                value = new byte[2];
                value[0] = ( byte ) ( data >> 8 );
                value[1] = ( byte ) data;
            }
        }
        else if( dElem instanceof EnumerationElement )
        {
            value = new byte[1];
            // Enumeration input is read as a hex byte string, so "0A" gives 10.
            value[0] = ( byte ) Integer.parseInt( input, 16 );
        }
        //override the raw data for a KY command
        //it's Hex 2, but we have to treat it differently
        if( command.equalsIgnoreCase( "KY" ) )
        {
            // This replaces whatever the descriptor branch produced: exactly 16 hex digits become
            // 8 bytes, two digits per byte in order, and any other length gives an empty array.
            if( input.length() == 16 )
            {
                value = new byte[8];
                value[0] = ( byte ) Integer.parseInt( input.substring( 0, 2 ),
                    16 );
                value[1] = ( byte ) Integer.parseInt( input.substring( 2, 4 ),
                    16 );
                value[2] = ( byte ) Integer.parseInt( input.substring( 4, 6 ),
                    16 );
                value[3] = ( byte ) Integer.parseInt( input.substring( 6, 8 ),
                    16 );
                value[4] = ( byte ) Integer.parseInt( input.substring( 8, 10 ),
                    16 );
                value[5] = ( byte ) Integer.parseInt( input
                    .substring( 10, 12 ), 16 );
                value[6] = ( byte ) Integer.parseInt( input
                    .substring( 12, 14 ), 16 );
                value[7] = ( byte ) Integer.parseInt( input
                    .substring( 14, 16 ), 16 );
            }
            else
            {
                value = new byte[0];
            }
        }
        return value;
    }

    public String convertIntoRCIString( String input )
    {
        // The element is looked up under this setting's descriptor name, so a descriptor must be
        // set, and the branch taken follows the looked-up element's type.
        Descriptor rciDescriptor = DescriptorManager.getDescriptor( "0x0000",
            "0x0000" );
        DescriptorElement dElem = ( DescriptorElement ) rciDescriptor
            .getDeviceAttributes().get( descriptor.getName() );
        String value = "";
        if( dElem instanceof StringElement )
        {
            value = input;
        }
        else if( dElem instanceof EnumerationElement )
        {
            value = input;
        }
        else if( dElem instanceof NumericElement )
        {
            int radix = ( ( NumericElement ) dElem ).getRadix();
            String prefix = ( radix == 16 ) ? "0x" : "";
            // Long.decode accepts decimal, "0x" or "#" hex and leading-zero octal; the value is
            // then rewritten in the element's radix, so "255" with radix 16 becomes "0xff" and
            // with radix 10 stays "255".
            Long inVal = Long.decode( input );
            value = prefix + Long.toString( inVal, radix );
        }
        else
        {
            value = input;
        }
        return value;
    }

    public boolean validates( Object input )
    {
        String toValidate = input.toString();
        if( descriptor instanceof DeviceAttribute )
        {
            DeviceAttribute attribute = ( DeviceAttribute ) descriptor;
            if( attribute instanceof NumericElement )
            {
                // Numeric values are entered as hex, so "10" is checked as 0x10; a value that
                // already has the "0x" prefix is checked as given.
                if( !toValidate.startsWith( "0x" ) )
                {
                    toValidate = "0x" + toValidate;
                }
            }
            // The attribute converts the string itself before its own validation runs on the
            // converted value.
            return attribute
                .validates( attribute.convertFromString( toValidate ) );
        }
        else
        {
            return true;
        }
    }

    public DescriptorElement getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor( DescriptorElement descriptor )
    {
        this.descriptor = descriptor;
    }
}
