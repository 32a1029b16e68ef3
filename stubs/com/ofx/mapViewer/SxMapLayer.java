// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): a named layer drawn by a map viewer.
package com.ofx.mapViewer;

public class SxMapLayer
{
	protected final SxMapViewer viewer;
	private String name;
	private boolean selectable;

	protected SxMapLayer(SxMapViewer viewer)
	{
		this.viewer = viewer;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isSelectable() { return selectable; }
	public void setSelectable(boolean selectable) { this.selectable = selectable; }

	/** The stand-in keeps no drawn image, so a dirty layer just needs a repaint. */
	public void postDirtyEvent()
	{
		viewer.repaint();
	}

	public void postPaintEvent()
	{
		viewer.repaint();
	}
}
