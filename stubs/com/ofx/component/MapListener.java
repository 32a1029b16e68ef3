// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): a listener for map viewer events.
package com.ofx.component;

public interface MapListener
{
	void mapAction(MapEvent event);
}
