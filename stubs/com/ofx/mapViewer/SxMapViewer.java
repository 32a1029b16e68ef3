// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): a plain panel with one blank map, named "DEFAULT",
// that draws the transient points (and visible labels) it was given, fitted to the panel. A click selects
// the nearest point of a selectable layer and sends MapEvent.SELECTION_CHANGED to the listeners.
package com.ofx.mapViewer;

import com.ofx.component.MapEvent;
import com.ofx.component.MapListener;
import com.ofx.geometry.SxGeometryFactory;
import com.ofx.repository.SxClass;
import com.ofx.repository.SxSymbology;
import com.ofx.repository.SxTextSpec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

public class SxMapViewer extends JPanel
{
	private static final int MARGIN = 30;

	private String mapName;
	private String propertyGroupName;
	private double zoomFactor;
	private Component waitComponent;
	private final Map<String, SxClass> classes = new HashMap<String, SxClass>();
	/** Per class ID: object ID to point (x = longitude, y = latitude), and object ID to label. */
	private final Map<String, Map<String, Point2D>> points = new HashMap<String, Map<String, Point2D>>();
	private final Map<String, Map<String, String>> labels = new HashMap<String, Map<String, String>>();
	private final Set<String> hiddenLabels = new HashSet<String>();
	private final Map<String, SxMapLayer> layers = new LinkedHashMap<String, SxMapLayer>();
	private final SxSelectionBin selectionBin = new SxSelectionBin();
	private final List<MapListener> listeners = new ArrayList<MapListener>();

	public SxMapViewer()
	{
		setBackground(new Color(0xE8F0F8));
		layers.put("FOREGROUNDCLASSES", new SxMapLayerRegistry(this, "FOREGROUNDCLASSES"));
		layers.put("FOREGROUNDLABELS", new SxMapLayerRegistry(this, "FOREGROUNDLABELS"));
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				select(e.getX(), e.getY());
			}
		});
	}

	public void setPropertyGroupName(String name) { propertyGroupName = name; }
	public void setZoomFactor(double factor) { zoomFactor = factor; }
	public void setWaitComponent(Component component) { waitComponent = component; }
	public void addMapListener(MapListener l) { listeners.add(l); }
	public SxSelectionBin getSelectionBin() { return selectionBin; }
	public SxMapLayer getLayer(String name) { return layers.get(name); }

	/** The query handle that classes and layers are made with; here the viewer itself. */
	public SxMapViewer getQuery() { return this; }

	public String getMapName() { return mapName; }

	public Vector<String> getAvailableMaps()
	{
		Vector<String> maps = new Vector<String>();
		maps.add("DEFAULT");
		return maps;
	}

	/** Opens the named map; the transient classes, objects, layers and selection of the former map are dropped. */
	public void setMapName(String name) throws SxInvalidNameException
	{
		if (!getAvailableMaps().contains(name))
		{
			throw new SxInvalidNameException("No map named '" + name + "'");
		}
		release();
		mapName = name;
		repaint();
	}

	public void release()
	{
		mapName = null;
		classes.clear();
		points.clear();
		labels.clear();
		hiddenLabels.clear();
		selectionBin.ids.clear();
		for (SxMapLayer layer : layers.values())
		{
			((SxMapLayerRegistry) layer).clear();
		}
	}

	/** The coordinate system argument is not used: points are kept in longitude/latitude. */
	public SxGeometryFactory getGeometryFactory(Object coordinateSystem)
	{
		return new SxGeometryFactory();
	}

	public void addTransientSpatialClass(SxClass sxClass)
	{
		classes.put(sxClass.getID(), sxClass);
		points.put(sxClass.getID(), new LinkedHashMap<String, Point2D>());
		labels.put(sxClass.getID(), new HashMap<String, String>());
	}

	public void createSpatialObject(String classID, String objectID, String label, Point2D point)
	{
		pointsOf(classID).put(objectID, point);
		labels.get(classID).put(objectID, label);
	}

	public void movePointObject(String classID, String objectID, double x, double y)
	{
		pointsOf(classID).put(objectID, new Point2D.Double(x, y));
	}

	public void deleteAllTransients(String classID)
	{
		pointsOf(classID).clear();
		labels.get(classID).clear();
	}

	public void setLabelVisibility(String classID, boolean visible)
	{
		if (visible) hiddenLabels.remove(classID); else hiddenLabels.add(classID);
		repaint();
	}

	private Map<String, Point2D> pointsOf(String classID)
	{
		Map<String, Point2D> p = points.get(classID);
		if (p == null)
		{
			throw new IllegalArgumentException("No transient class '" + classID + "'");
		}
		return p;
	}

	/** Screen positions of the points of every class drawn by a foreground class layer, fitted to the panel. */
	private Map<SxClassLayer, Map<String, Point2D>> screenPoints()
	{
		Map<SxClassLayer, Map<String, Point2D>> result = new LinkedHashMap<SxClassLayer, Map<String, Point2D>>();
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (SxMapLayer layer : ((SxMapLayerRegistry) layers.get("FOREGROUNDCLASSES")).getLayers())
		{
			if (!(layer instanceof SxClassLayer)) continue;
			Map<String, Point2D> p = points.get(((SxClassLayer) layer).getSxClass().getID());
			if (p == null) continue;
			for (Point2D pt : p.values())
			{
				minX = Math.min(minX, pt.getX()); maxX = Math.max(maxX, pt.getX());
				minY = Math.min(minY, pt.getY()); maxY = Math.max(maxY, pt.getY());
			}
			result.put((SxClassLayer) layer, p);
		}
		double span = Math.max(Math.max(maxX - minX, maxY - minY), 1e-6);
		double scale = Math.min(getWidth() - 2 * MARGIN, getHeight() - 2 * MARGIN) / span;
		double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
		for (Map.Entry<SxClassLayer, Map<String, Point2D>> e : result.entrySet())
		{
			Map<String, Point2D> screen = new LinkedHashMap<String, Point2D>();
			for (Map.Entry<String, Point2D> pt : e.getValue().entrySet())
			{
				screen.put(pt.getKey(), new Point2D.Double(getWidth() / 2 + (pt.getValue().getX() - cx) * scale,
						getHeight() / 2 - (pt.getValue().getY() - cy) * scale));
			}
			e.setValue(screen);
		}
		return result;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.GRAY);
		g.drawString(mapName == null ? "No map open" : "Map: " + mapName, 5, 15);
		Map<SxClassLayer, Map<String, Point2D>> screen = screenPoints();
		Set<SxClassLayer> labelled = new HashSet<SxClassLayer>();
		for (SxMapLayer layer : ((SxMapLayerRegistry) layers.get("FOREGROUNDLABELS")).getLayers())
		{
			if (layer instanceof SxLabelLayer) labelled.add(((SxLabelLayer) layer).getClassLayer());
		}
		for (Map.Entry<SxClassLayer, Map<String, Point2D>> e : screen.entrySet())
		{
			SxClass sxClass = e.getKey().getSxClass();
			SxSymbology sym = sxClass.getSymbology();
			int size = sym == null ? 8 : Math.max(sym.getSymbolSize(), 4);
			Vector<String> selected = selectionBin.getIDs(sxClass.getID());
			for (Map.Entry<String, Point2D> pt : e.getValue().entrySet())
			{
				int x = (int) pt.getValue().getX(), y = (int) pt.getValue().getY();
				g.setColor(sym == null ? Color.BLACK : new Color(sym.getFillColorRGB()));
				g.fillOval(x - size / 2, y - size / 2, size, size);
				g.setColor(selected.contains(pt.getKey()) ? Color.RED : Color.BLACK);
				g.drawOval(x - size / 2 - 1, y - size / 2 - 1, size + 2, size + 2);
				if (labelled.contains(e.getKey()) && !hiddenLabels.contains(sxClass.getID()))
				{
					drawLabel(g, sxClass.getLabelSpec(), labels.get(sxClass.getID()).get(pt.getKey()), x, y, size);
				}
			}
		}
	}

	private void drawLabel(Graphics g, SxTextSpec spec, String text, int x, int y, int size)
	{
		if (text == null) return;
		if (spec != null) g.setFont(new Font(spec.getFontName(), Font.PLAIN, spec.getFontSize()));
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text) + 4, h = fm.getHeight();
		int left = x - w / 2 + (spec == null ? 0 : spec.getHorizontalOffset() * (w / 2 + size / 2 + 2));
		int top = y - h / 2 + (spec == null ? 0 : spec.getVerticalOffset() * (h / 2 + size / 2 + 2));
		if (spec != null && spec.getBackingFillColor() != null)
		{
			g.setColor(spec.getBackingFillColor());
			g.fillRect(left, top, w, h);
		}
		g.setColor(spec == null || spec.getColor() == null ? Color.BLACK : spec.getColor());
		g.drawString(text, left + 2, top + fm.getAscent());
	}

	/** Selects the point nearest the click (within its symbol) of a selectable layer, or nothing. */
	private void select(int x, int y)
	{
		String hitClass = null, hitID = null;
		double best = Double.MAX_VALUE;
		for (Map.Entry<SxClassLayer, Map<String, Point2D>> e : screenPoints().entrySet())
		{
			if (!e.getKey().isSelectable()) continue;
			SxSymbology sym = e.getKey().getSxClass().getSymbology();
			double reach = (sym == null ? 8 : Math.max(sym.getSymbolSize(), 4)) / 2.0 + 3;
			for (Map.Entry<String, Point2D> pt : e.getValue().entrySet())
			{
				double d = pt.getValue().distance(x, y);
				if (d <= reach && d < best)
				{
					best = d;
					hitClass = e.getKey().getSxClass().getID();
					hitID = pt.getKey();
				}
			}
		}
		selectionBin.ids.clear();
		if (hitID != null)
		{
			Vector<String> ids = new Vector<String>();
			ids.add(hitID);
			selectionBin.ids.put(hitClass, ids);
		}
		repaint();
		MapEvent event = new MapEvent(this, MapEvent.SELECTION_CHANGED);
		for (MapListener l : new ArrayList<MapListener>(listeners))
		{
			l.mapAction(event);
		}
	}

	/** The selected object IDs of each class. */
	public class SxSelectionBin
	{
		private final Map<String, Vector<String>> ids = new HashMap<String, Vector<String>>();

		public Vector<String> getIDs(String classID)
		{
			Vector<String> v = ids.get(classID);
			return v == null ? new Vector<String>() : new Vector<String>(v);
		}

		public void setIDs(String classID, Vector<String> objectIDs)
		{
			ids.put(classID, new Vector<String>(objectIDs));
			repaint();
		}
	}
}
