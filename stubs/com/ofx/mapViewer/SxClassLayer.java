// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): the layer that draws the points of one class.
package com.ofx.mapViewer;

import com.ofx.repository.SxClass;

public class SxClassLayer extends SxMapLayer
{
	private final SxClass sxClass;
	private final boolean persistent;

	public SxClassLayer(SxClass sxClass, boolean persistent, SxMapViewer query)
	{
		super(query);
		this.sxClass = sxClass;
		this.persistent = persistent;
	}

	public SxClass getSxClass() { return sxClass; }
}
