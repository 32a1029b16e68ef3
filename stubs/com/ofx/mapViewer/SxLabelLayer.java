// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): the layer that draws the labels of a class layer.
package com.ofx.mapViewer;

public class SxLabelLayer extends SxMapLayer
{
	private final SxClassLayer classLayer;

	public SxLabelLayer(SxClassLayer classLayer)
	{
		super(classLayer.viewer);
		this.classLayer = classLayer;
	}

	public SxClassLayer getClassLayer() { return classLayer; }
}
