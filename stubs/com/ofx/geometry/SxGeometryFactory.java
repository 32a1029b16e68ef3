// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): builds a point geometry from its vertices (x = longitude, y = latitude).
package com.ofx.geometry;

import java.awt.geom.Point2D;

public class SxGeometryFactory
{
	private double x, y;

	public void addVertex(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public Point2D asPointGeometry()
	{
		return new Point2D.Double(x, y);
	}
}
