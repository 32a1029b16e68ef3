package com.pelviza.config.ui;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files with one of its extensions
 * (matched without regard to case), described as "Description (*.ext1, *.ext2)".
 */
public class ExampleFileFilter extends FileFilter
{
	/**
	 * Extensions are stored lower-case and may repeat. Each repeat appears again in the
	 * description.
	 */
	private ArrayList extensions = new ArrayList();
	private String description;

	public ExampleFileFilter()
	{
	}

	/**
	 * @param extension   An extension without the dot, e.g. "xml".
	 * @param description The text shown for the filter.
	 */
	public ExampleFileFilter(String extension, String description)
	{
		addExtension(extension);
		setDescription(description);
	}

	/**
	 * Adds an extension (without the dot) to the files shown.
	 */
	public void addExtension(String extension)
	{
		if (extension != null)
		{
			// Lower-casing here and on the file name makes matching case-insensitive. A null
			// extension is ignored.
			extensions.add(extension.toLowerCase());
		}
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean accept(File f)
	{
		if (f == null)
		{
			return false;
		}
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// This rejects names with no dot, a leading dot only (".xml"), or a trailing dot ("cfg.").
		// For "a.tar.xml" only "xml" is checked.
		if (dot <= 0 || dot == name.length() - 1)
		{
			return false;
		}
		return extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription()
	{
		// Example: "Config" with xml and txt gives "Config (*.xml, *.txt)". With no description it
		// gives "(*.xml, *.txt)".
		StringBuffer text = new StringBuffer(description == null ? "" : description);
		if (!extensions.isEmpty())
		{
			text.append(text.length() > 0 ? " (" : "(");
			for (int i = 0; i < extensions.size(); i++)
			{
				if (i > 0)
				{
					text.append(", ");
				}
				text.append("*.").append(extensions.get(i));
			}
			text.append(")");
		}
		return text.toString();
	}
}
