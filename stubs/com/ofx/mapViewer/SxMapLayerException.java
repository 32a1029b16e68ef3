// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): a layer could not be added.
package com.ofx.mapViewer;

public class SxMapLayerException extends Exception
{
	public SxMapLayerException(String message)
	{
		super(message);
	}
}
