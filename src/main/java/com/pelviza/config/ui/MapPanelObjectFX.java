/*
 * Wraps a map viewer component from the com.ofx library in a Swing panel with a compass, legend
 * and coordinate readout, and shows devices as transient point objects of one class, DEVICE.
 * changeToMap selects a map by name, falling back to the first available map when none is loaded
 * yet, and after a successful switch re-registers the device class, its symbology and its class
 * and label layers in the viewer's foreground registries. addDevice and removeDevices call
 * openMapConnection first, so a map and the device class are in place before transient objects are
 * created or deleted, then repaint the device layer. Selection changes on the map become lists of
 * device IDs delivered to registered MapSelectionListeners. A lazily built Map Controls menu
 * toggles the auxiliary widgets, and a component listener keeps its check boxes matching their
 * visibility.
 */
package com.pelviza.config.ui;

import com.ofx.base.SxProperties;
import com.ofx.component.MapEvent;
import com.ofx.component.MapListener;
import com.ofx.component.swing.JMapCompass;
import com.ofx.component.swing.JMapCoordinateReadout;
import com.ofx.component.swing.JMapLegend;
import com.ofx.component.swing.JMapToolbar;
import com.ofx.component.swing.JMapViewer;
import com.ofx.geometry.SxGeometryFactory;
import com.ofx.mapViewer.SxClassLayer;
import com.ofx.mapViewer.SxInvalidNameException;
import com.ofx.mapViewer.SxLabelLayer;
import com.ofx.mapViewer.SxMapLayerException;
import com.ofx.mapViewer.SxMapLayerRegistry;
import com.ofx.mapViewer.SxMapViewer;
import com.ofx.repository.SxClass;
import com.ofx.repository.SxSymbology;
import com.ofx.repository.SxTextSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MapPanelObjectFX extends JPanel implements MapPanel
{
	/**
	 * Serves as the class ID, the layer name, the label-layer name prefix and the selection-bin
	 * key, so these uses must stay consistent.
	 */
	public final static String DEVICE_CLASS_ID = "DEVICE";

	private static final Log log = LogFactory.getLog(MapPanelObjectFX.class);
	
	/**
	 * The constructor places the compass and legend in `east`; nothing is added to `south` or
	 * `west` here.
	 */
	public Box west;
	public Box south;
	public Box east;
	public JPanel center;
	
	public JMapViewer jMapViewer;
	public JMapLegend jMapLegend;
	public JMapCoordinateReadout jMapCoordinateReadout;
	public JMapCompass jMapCompass;
	public JMapToolbar jMapToolbar;

	public AbstractAction showCompassAction;
	public AbstractAction showCoordsAction;
	public AbstractAction showLegendAction;
	
	/**
	 * Read by openMapConnection for the "ofx.mapName" property.
	 */
	private SxProperties props = SxProperties.singleton();
	private JMenu controlMenu;
	private JCheckBoxMenuItem showCompassItem;
	private JCheckBoxMenuItem showCoordsItem;
	private JCheckBoxMenuItem showLegendItem;
	private JCheckBoxMenuItem showToolsItem;
	/**
	 * These three are rebuilt on every successful map change; deviceLayer stays null until the
	 * first one.
	 */
	protected SxClass deviceObject;
	protected SxClassLayer deviceLayer;
	protected SxLabelLayer deviceLabel;
	
    /**
     * Accessed only through the synchronized add, remove and fire methods below.
     */
    protected ArrayList<MapSelectionListener> mapListeners = new ArrayList<MapSelectionListener>();

	public MapPanelObjectFX()
	{
		// Uses "DEFAULT" as the viewer's property group name.
		this("DEFAULT");
	}

	
	public void releaseMap() {
		jMapViewer.release();
	}
	public MapPanelObjectFX(String propsGroup)
	{
		super(new BorderLayout());
		south = Box.createHorizontalBox();
		east = Box.createVerticalBox();
		west = Box.createVerticalBox();
		center = new JPanel(new BorderLayout());

		jMapViewer = new JMapViewer();
		jMapViewer.setDistanceUnits(202);
		jMapViewer.getSxMapViewer().setPropertyGroupName(propsGroup);
		jMapViewer.getSxMapViewer().setZoomFactor(1.5);
		jMapViewer.getSxMapViewer().setWaitComponent(this);
		// Turns viewer selection events into MapSelectionListener callbacks.
		jMapViewer.addMapListener(new MapEventListener());

		jMapCompass = new JMapCompass();
		jMapCompass.setAlignmentX(Component.CENTER_ALIGNMENT);
		jMapLegend = new JMapLegend();
		jMapCoordinateReadout = new JMapCoordinateReadout();
		jMapCoordinateReadout.setOrientation(SwingConstants.VERTICAL);

		jMapToolbar = new JMapToolbar(SwingConstants.HORIZONTAL);
		jMapToolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		jMapToolbar.setShowTitle(false);

		east.add(jMapCompass);
		east.add(jMapLegend);

		center.add(jMapViewer, BorderLayout.CENTER);
		center.add(jMapCoordinateReadout, BorderLayout.SOUTH);

		add(center, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		add(west, BorderLayout.WEST);
		add(east, BorderLayout.EAST);

		// Must run before getControlsMenu, whose check boxes are built from these actions.
		setupActions();

		// Initial settings
		jMapCompass.setVisible(false);
		jMapLegend.setVisible(false);
		jMapCoordinateReadout.setVisible(false);
	}

	public void openMapConnection()
	{
		// Falls back to the name "DEFAULT" when "ofx.mapName" is unset.
		changeToMap(props.getString("ofx.mapName", "DEFAULT"));
	}

	public void changeToMap(String mapName)
	{
		String newMapName = null;
		String currentMapName = jMapViewer.getMapName();

		// Requesting the current map does nothing, which keeps the repeated openMapConnection
		// calls in addDevice and removeDevices from re-registering the device class each time.
		if (mapName.equals(currentMapName))
		{
			return;
		}

		Vector availableMaps = jMapViewer.getAvailableMaps();
		Iterator it = availableMaps.iterator();

		// Stops at the first available map whose toString() equals the requested name.
		while (newMapName == null && it.hasNext())
		{
			if (mapName.equals(it.next().toString()))
			{
				newMapName = mapName;
			}
		}

		// Example: "X" is requested and not found; with no map loaded, the first available map is
		// used; with "Y" loaded, "Y" stays and nothing is re-registered.
		if(newMapName == null)
		{
			if(currentMapName == null)
			{
				newMapName = availableMaps.firstElement().toString();
				if (log.isInfoEnabled())
				{
					log.info("Map named '"+mapName+"' not found. Using first available map.");
				}
			}
			else
			{
				if (log.isInfoEnabled())
				{
					log.info("Map named '"+mapName+"' not found. Map will not change.");
				}
			}
		}

		if (newMapName != null)
		{
			try
			{
				this.jMapViewer.setMapName(newMapName);
				// The new map has no device class or layers yet, so they are registered before the
				// toolbar's class menu selects the device class.
				addTransientSupport();
				this.jMapToolbar.getClassMenu().setSelectedItem(this.deviceObject);
			}
			catch (SxInvalidNameException ex)
			{
				// On an invalid name only a dialog is shown; the device class is not
				// re-registered.
				JOptionPane.showMessageDialog(this, "Error opening map: " + newMapName, "Map Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public Component getComponent()
	{
		return this;
	}
	
	public JMenu getControlsMenu()
	{
		// Built once; each check box starts from the widget's current visibility.
		if (controlMenu == null)
		{
			controlMenu = new JMenu("Map Controls");
			controlMenu.setMnemonic(KeyEvent.VK_M);

			showCompassItem = new JCheckBoxMenuItem(showCompassAction);
			showCompassItem.setSelected(jMapCompass.isVisible());
			showCoordsItem = new JCheckBoxMenuItem(showCoordsAction);
			showCoordsItem.setSelected(jMapCoordinateReadout.isVisible());
			showLegendItem = new JCheckBoxMenuItem(showLegendAction);
			showLegendItem.setSelected(jMapLegend.isVisible());

			controlMenu.add(showCompassItem);
			controlMenu.add(showCoordsItem);
			controlMenu.add(showLegendItem);

			// The visibility listener is attached only here, so check box syncing starts once the
			// menu is first requested.
			PanelListener pl = new PanelListener();
			jMapCompass.addComponentListener(pl);
			jMapCoordinateReadout.addComponentListener(pl);
			jMapLegend.addComponentListener(pl);
		}

		return controlMenu;
	}

	public JPanel getMapToolbar()
	{
		// The constructor does not place the toolbar; callers embed the returned panel themselves.
		return jMapToolbar;
	}

	
	
	
	// Implementations of the MapPanel
	public void addDevice(String devName, double lat, double longi)
	{
		/* need to make the connection */
		this.openMapConnection();

		SxMapViewer sxMapViewer = jMapViewer.getSxMapViewer();
		SxGeometryFactory factory = sxMapViewer.getGeometryFactory(null);
		// Vertices take longitude first, as x, then latitude, as y.
		factory.addVertex(longi, lat);
		// The device name is passed for both name arguments of the new transient object.
		sxMapViewer.createSpatialObject(DEVICE_CLASS_ID, devName, devName, factory.asPointGeometry());

		refreshDisplay();
	}
	
	public void removeDevices() {
		/* need to make the connection */
		this.openMapConnection();

		// Removes every transient object of the device class in a single call.
		jMapViewer.getSxMapViewer().deleteAllTransients(DEVICE_CLASS_ID);

		refreshDisplay();
	}
	
	public void setSelectedDevices(ArrayList<String> deviceIds)
	{
		// Replaces the selection bin's IDs for the device class; no repaint is requested here.
		jMapViewer.getSxMapViewer().getSelectionBin().setIDs(DEVICE_CLASS_ID, new Vector<String>(deviceIds));
	}

	/**
	 * Adds a MapSelectionListener.
	 * @param msl the MapSelectionListener
	 */
	public synchronized void addMapSelectionListener(MapSelectionListener msl)
	{
		mapListeners.add(msl);
	}
	
	/**
	 * Removes a MapSelectionListener.
	 * @param msl the MapSelectionListener
	 */
	public synchronized void removeMapSelectionListener(MapSelectionListener msl)
	{
		mapListeners.remove(msl);
	}

    public synchronized void fireMapSelection(ArrayList<String> names)
    {
        // A RuntimeException from one listener is logged at info level and the rest are still
        // notified.
        for(MapSelectionListener l : mapListeners)
        {
            try
            {
                l.deviceSelected(names);
            }
            catch (RuntimeException ex)
            {
                // log the failure and go on with the other listeners
                if (log.isInfoEnabled())
                {
                    log.info("", ex);
                }
            }
        }
    }

    // Called whenever the map changes.
    void addTransientSupport()
	{
		// The order is fixed: the layers are built from deviceObject, and each item must exist
		// before it is registered.
		createDeviceClass();
		addDeviceClass();
		createDeviceLayer();
		addDeviceLayer();
	}

	void createDeviceClass()
	{
		SxMapViewer sxMapViewer = this.jMapViewer.getSxMapViewer();

		deviceObject = new SxClass(DEVICE_CLASS_ID, DEVICE_CLASS_ID, "Point", false, sxMapViewer.getQuery());

		// Devices are drawn as yellow "Destination" symbols of size 10, labelled in blue 10-point
		// text on white below the point.
		SxSymbology sym = new SxSymbology("DEVICE_SYMBOL", "Point Symbol for Device");
		sym.setFillColorRGB(Color.YELLOW.getRGB());
		sym.setShape("Destination");
		sym.setSymbolSize(10);
		deviceObject.setSymbology(sym);

		SxTextSpec labelSpec = new SxTextSpec("DeviceText", "Device Text Spec");
		labelSpec.setFontName("Sans Serif");
		labelSpec.setFontSize(10);
		labelSpec.setColor(new Color(0,0,255));
		labelSpec.setBackingFillColor(Color.WHITE);
		// changes label relative location.
		labelSpec.setVerticalOffset(SxTextSpec.getVerticalOffsetForBelow());
		labelSpec.setHorizontalOffset(SxTextSpec.getHorizontalOffsetForOn());
		deviceObject.setLabelSpec(labelSpec);
	}

	void addDeviceClass()
	{
		this.jMapViewer.getSxMapViewer().addTransientSpatialClass(deviceObject);
	}

	void createDeviceLayer()
	{
		SxMapViewer sxMapViewer = this.jMapViewer.getSxMapViewer();
		deviceLayer = new SxClassLayer(deviceObject, false, sxMapViewer.getQuery());
		deviceLayer.setName(DEVICE_CLASS_ID);
		deviceLayer.setSelectable(true);

		// The label layer wraps deviceLayer, so both must be rebuilt together.
		deviceLabel = new SxLabelLayer(deviceLayer);
		deviceLabel.setName(DEVICE_CLASS_ID + "LABELS");
		deviceLabel.setSelectable(true);
	}

	void addDeviceLayer()
	{
		try {
			SxMapViewer sxMapViewer = this.jMapViewer.getSxMapViewer();

			// Device points and labels go into the viewer's foreground class and label registries.
			SxMapLayerRegistry fgMapLayers = (SxMapLayerRegistry) sxMapViewer.getLayer("FOREGROUNDCLASSES");
			SxMapLayerRegistry fgLabelLayers = (SxMapLayerRegistry) sxMapViewer.getLayer("FOREGROUNDLABELS");
			fgMapLayers.addLayer(deviceLayer.getName(), deviceLayer);
			fgLabelLayers.addLayer(deviceLabel.getName(), deviceLabel);

			// Device labels start hidden after every map change.
			sxMapViewer.setLabelVisibility(DEVICE_CLASS_ID, false);

			// Both registries are marked dirty and repainted so the new layers appear at once.
			fgMapLayers.postDirtyEvent();
			fgMapLayers.postPaintEvent();
			fgLabelLayers.postDirtyEvent();
			fgLabelLayers.postPaintEvent();
		}
		catch (SxMapLayerException ex)
		{
			// A layer registration failure is only printed; the map stays open without device
			// layers.
			ex.printStackTrace();
		}
	}

	void moveDevices(String devName, double ns, double we)
	{
		// The arguments are passed as (we, ns), x then y, the same order addDevice uses.
		jMapViewer.getSxMapViewer().movePointObject(DEVICE_CLASS_ID, devName, we, ns);

		refreshDisplay();
	}

	/**
	 * Repaints only the device layer, not the whole map.
	 */
	void refreshDisplay()
	{
		try
		{
			deviceLayer.postDirtyEvent();
			deviceLayer.postPaintEvent();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	

	
	private void setupActions()
	{
		// Each action toggles one widget; the PanelListener then updates the matching check box.
		showCompassAction = new AbstractAction("Map Compass")
		{
			public void actionPerformed(ActionEvent ev)
			{
				jMapCompass.setVisible(!jMapCompass.isVisible());
			}
		};
		showCompassAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));

		showCoordsAction = new AbstractAction("Map Coordinates")
		{
			public void actionPerformed(ActionEvent ev)
			{
				jMapCoordinateReadout.setVisible(!jMapCoordinateReadout.isVisible());
			}
		};
		showCoordsAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));

		showLegendAction = new AbstractAction("Map Legend")
		{
			public void actionPerformed(ActionEvent ev)
			{
				jMapLegend.setVisible(!jMapLegend.isVisible());
			}
		};
		showLegendAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
	}


	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Private inner-classes
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private class MapEventListener implements MapListener
	{
		public void mapAction(MapEvent me)
		{
			// on map state 107, report the devices in the selection bin
			if (me.getState() == MapEvent.SELECTION_CHANGED)
			{
				Vector allIDs = jMapViewer.getSxMapViewer().getSelectionBin().getIDs(DEVICE_CLASS_ID);
				// The IDs are copied into a new list before being handed to the listeners.
				ArrayList<String> names = new ArrayList<String>(allIDs);
				if (names != null)
				{
					fireMapSelection(names);
				}
			}
		}

		public void mapResult(MapEvent me)
		{
		}
	}

	/**
	 * Reacts to the visibility changes of the widgets it is attached to, whatever caused them, and
	 * updates the matching check box.
	 */
	private class PanelListener extends ComponentAdapter
	{
		public void componentHidden(ComponentEvent event)
		{
			updateState(event);
		}

		public void componentShown(ComponentEvent event)
		{
			updateState(event);
		}

		private void updateState(ComponentEvent event)
		{
			// Matches the event source by identity against each widget field.
			if (event.getSource() == jMapToolbar)
			{
				showToolsItem.setSelected(jMapToolbar.isVisible());
			}
			else if (event.getSource() == jMapLegend)
			{
				showLegendItem.setSelected(jMapLegend.isVisible());
			}
			else if (event.getSource() == jMapCoordinateReadout)
			{
				showCoordsItem.setSelected(jMapCoordinateReadout.isVisible());
			}
			else if (event.getSource() == jMapCompass)
			{
				showCompassItem.setSelected(jMapCompass.isVisible());
			}
		}

	}
}
