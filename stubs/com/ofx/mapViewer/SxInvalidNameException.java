// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): no map has the given name.
package com.ofx.mapViewer;

public class SxInvalidNameException extends Exception
{
	public SxInvalidNameException(String message)
	{
		super(message);
	}
}
