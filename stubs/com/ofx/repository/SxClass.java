// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): a class of map objects with its symbology and label spec.
package com.ofx.repository;

import com.ofx.mapViewer.SxMapViewer;

public class SxClass
{
	private final String id;
	private final String name;
	private final String geometryType;
	private final boolean persistent;
	private final SxMapViewer query;
	private SxSymbology symbology;
	private SxTextSpec labelSpec;

	public SxClass(String id, String name, String geometryType, boolean persistent, SxMapViewer query)
	{
		this.id = id;
		this.name = name;
		this.geometryType = geometryType;
		this.persistent = persistent;
		this.query = query;
	}

	public String getID() { return id; }
	public SxSymbology getSymbology() { return symbology; }
	public void setSymbology(SxSymbology symbology) { this.symbology = symbology; }
	public SxTextSpec getLabelSpec() { return labelSpec; }
	public void setLabelSpec(SxTextSpec labelSpec) { this.labelSpec = labelSpec; }

	public String toString()
	{
		return name;
	}
}
