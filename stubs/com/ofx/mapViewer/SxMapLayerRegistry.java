// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): a layer holding named layers, drawn in the order added.
package com.ofx.mapViewer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SxMapLayerRegistry extends SxMapLayer
{
	private final Map<String, SxMapLayer> layers = new LinkedHashMap<String, SxMapLayer>();

	SxMapLayerRegistry(SxMapViewer viewer, String name)
	{
		super(viewer);
		setName(name);
	}

	public void addLayer(String name, SxMapLayer layer) throws SxMapLayerException
	{
		if (layers.containsKey(name))
		{
			throw new SxMapLayerException("Layer '" + name + "' is already in " + getName());
		}
		layers.put(name, layer);
	}

	Collection<SxMapLayer> getLayers() { return layers.values(); }

	void clear() { layers.clear(); }
}
