// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): the Swing map component around an SxMapViewer.
package com.ofx.component.swing;

import com.ofx.component.MapListener;
import com.ofx.mapViewer.SxInvalidNameException;
import com.ofx.mapViewer.SxMapViewer;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

public class JMapViewer extends JPanel
{
	private final SxMapViewer sxMapViewer = new SxMapViewer();
	private int distanceUnits;

	public JMapViewer()
	{
		super(new BorderLayout());
		add(sxMapViewer, BorderLayout.CENTER);
	}

	public SxMapViewer getSxMapViewer() { return sxMapViewer; }
	public void setDistanceUnits(int units) { distanceUnits = units; }
	public void addMapListener(MapListener l) { sxMapViewer.addMapListener(l); }
	public void release() { sxMapViewer.release(); }
	public String getMapName() { return sxMapViewer.getMapName(); }
	public Vector<String> getAvailableMaps() { return sxMapViewer.getAvailableMaps(); }

	public void setMapName(String name) throws SxInvalidNameException
	{
		sxMapViewer.setMapName(name);
	}
}
