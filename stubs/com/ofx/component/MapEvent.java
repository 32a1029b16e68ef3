// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): an event sent by the map viewer.
package com.ofx.component;

import java.util.EventObject;

public class MapEvent extends EventObject
{
	/** State sent when the selection bin was changed by a click on the map. */
	public static final int SELECTION_CHANGED = 107;

	private final int state;

	public MapEvent(Object source, int state)
	{
		super(source);
		this.state = state;
	}

	public int getState()
	{
		return state;
	}
}
