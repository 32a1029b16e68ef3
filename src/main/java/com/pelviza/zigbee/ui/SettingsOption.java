/*
 * Builds one settings row: the setting's name and an editor chosen by descriptor type, with a text
 * field for string and numeric settings and a combo box of "value:displayName" entries for
 * enumerations. value() reads the editor back, keeping only the part before ':' for enumerations,
 * and commitToProfile, commitToRadio, rawData, validates and hasChanged all build on it. The
 * four-argument constructor adds a button whose action command is the AT command string: a remove
 * button when hasValue is true, otherwise "Set This Parameter". No listener is attached to either
 * button here.
 */
package com.pelviza.zigbee.ui;

import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.descriptor.Option;
import com.pelviza.descriptor.StringElement;
import com.pelviza.zigbee.configuration.manifest.ManifestRadio;
import com.pelviza.zigbee.configuration.profiles.Profile;
import com.pelviza.zigbee.configuration.settings.Setting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SettingsOption extends JPanel
{
	private static Logger logger = Logger.getLogger(SettingsOption.class.getName());
	Setting setting;
	ATCommand at;
	JPanel editorPanel = new JPanel();
	JComponent opt;
	JButton disableButton;
	/**
	 * Starting value that hasChanged compares the current entry against.
	 */
	String init;
	boolean hasValue;
	private EmptyBorder border = new EmptyBorder(3, 3, 3, 3);
	
	public SettingsOption(Setting setting, ATCommand at, String defaultValue)
	{
		this.setting = setting;
		this.at = at;
		this.init = defaultValue;
		
		this.add(new JLabel(setting.getName()));
		this.setLayout(new GridLayout(1,2));
		
		DescriptorElement dElem = setting.getDescriptor();
		if(dElem instanceof StringElement)
		{
			opt = new JTextField(defaultValue);
		}
		else if(dElem instanceof EnumerationElement)
		{
			opt = new JComboBox();
			// With an empty default all options are still listed and the first one stays selected.
			for(Option option : ((EnumerationElement)dElem).getOptions())
			{
				((JComboBox)opt).addItem(option.getValue() + ":" + option.getDisplayName());
				// Default and option values are compared as hex, so default "0A" and option "A"
				// both parse to 10 and select that entry. A non-empty default that is not hex
				// throws NumberFormatException out of the constructor.
				if(!defaultValue.equals("") && Integer.parseInt(defaultValue, 16) == Integer.parseInt(option.getValue(), 16))
				{
					((JComboBox)opt).setSelectedIndex(((JComboBox)opt).getItemCount() - 1);
				}
			}
		}
		else if(dElem instanceof NumericElement)
		{
			opt = new JTextField(defaultValue);
		}
		// Every editor gets the same 125x20 preferred size.
		opt.setPreferredSize(new Dimension(125,20));
		editorPanel.setLayout(new BorderLayout());
		editorPanel.setBorder(border);
		editorPanel.add(opt, BorderLayout.CENTER);
		this.add(editorPanel);
	}
	
	public SettingsOption(Setting setting, ATCommand at, String defaultValue, Boolean hasValue)
	{
		this(setting, at, defaultValue);
		this.hasValue = hasValue;
		if(hasValue)
		{
			ImageIcon removeIcon = new ImageIcon("tempGraphics/remove.png");
			disableButton = new JButton(removeIcon);
			disableButton.setPreferredSize(new Dimension(20,20));
			// The AT command string lets one shared listener tell which setting's button fired.
			disableButton.setActionCommand(at.getCommand());
			editorPanel.add(disableButton, BorderLayout.EAST);
		}
		else
		{
			JButton setParamButton =  new JButton("Set This Parameter");
			setParamButton.setActionCommand(at.getCommand());
			editorPanel.add(setParamButton, BorderLayout.EAST);
		}
	}
	
	public void commitToProfile(Profile profile)
	{
		// Profile settings are keyed by AT command and store the raw editor text.
		profile.getSettings().put(at.getCommand(), value());
	}
	
	public void commitToRadio(ManifestRadio radio)
	{
		String value = value();
		
		try
		{
			if(setting.getDescriptor() instanceof NumericElement)
			{
				// Numeric entries are hex and are converted to a decimal string first, e.g. "3C"
				// becomes "60". A non-hex entry lands in the catch, is logged at FINER, and
				// nothing is written.
				value = Long.parseLong(value(), 16) + "";
			}
			// Radio attributes are keyed by descriptor name, unlike profiles, which use the AT
			// command.
			radio.getAttributes().put(setting.getDescriptor().getName(), setting.convertIntoRCIString(value));
		}
		catch (NumberFormatException e)
		{
			logger.finer("Committing to radio failed due to number format exception");
		}
	}
	
	public JComponent getOpt()
	{
		return opt;
	}
	
	public void setValue(String newValue)
	{
		if(opt instanceof JTextField)
		{
			((JTextField)opt).setText(newValue);
		}
		else if(opt instanceof JComboBox)
		{
			JComboBox jcb = (JComboBox)opt;
			for(int i=0; i<jcb.getItemCount(); i++)
			{
				// Matches on the value part before ':', so "2" selects an item such as "2:Router".
				if(((String)jcb.getItemAt(i)).split(":")[0].equals(newValue))
				{
					jcb.setSelectedIndex(i);
					break;
				}
			}
			((JComboBox)opt).setSelectedItem(newValue);
		}
	}
	
	public JButton getDisableButton()
	{
		return disableButton;
	}
	
	public byte[] rawData()
	{
		// Numeric fields hold hex, as they are shown and validated, so "3C" is sent as 0x3C.
		if(setting.getDescriptor() instanceof NumericElement && !value().startsWith("0x"))
		{
			return setting.getRawValue("0x" + value());
		}
		return setting.getRawValue(value());
	}
	
	public String value()
	{
		String value = "";
		DescriptorElement dElem = setting.getDescriptor();
		if(dElem instanceof StringElement)
		{
			value = ((JTextField)opt).getText();
		}
		else if(dElem instanceof EnumerationElement)
		{
			// Keeps only the value part of an item, e.g. "2:Router" gives "2".
			value = ((JComboBox)opt).getSelectedItem().toString().split(":")[0];
		}
		else
		{
			value = ((JTextField)opt).getText();
		}
		return value;
	}
	
	public ATCommand getAtCommand()
	{
		return at;
	}
	
	public Setting getSetting()
	{
		return setting;
	}
	
	public boolean validates()
	{
		return setting.validates(value());
	}
	
	public boolean hasChanged()
	{
		try
		{
			// Unchanged if the text equals the initial value, or if both parse to the same hex
			// number ("0a" against "A"), or to the same decimal number. Any parse failure counts
			// as changed, e.g. "abc" against "abd" passes the hex comparison as different, then
			// fails the decimal parse and returns true.
			if(value().equals(init))
			{
				return false;
			}
			if(Integer.parseInt(value(),16)==Integer.parseInt(init,16))
			{
				return false;
			}
			if(Integer.parseInt(value())==Integer.parseInt(init))
			{
				return false;
			}
		}
		catch(Exception e)
		{
			return true;
		}
		return true;
	}
}
