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

/**
 * Provide controls for the ObjectFX map viewer.
 */
public class MapPanelObjectFX extends JPanel implements MapPanel {
	/** The map class used to store device information */
	public static final String DEVICE_CLASS_ID = "DEVICE";
	public JMapViewer jMapViewer;
	public JMapCompass jMapCompass;
	public JMapLegend jMapLegend;
	public JMapCoordinateReadout jMapCoordinateReadout;
	public JMapToolbar jMapToolbar;
	
	private static final Log log = LogFactory.getLog(MapPanelObjectFX.class);
	private SxProperties props = SxProperties.singleton();
	public Box west;
	public Box south;
	public Box east;
	public JPanel center;
	private JMenu controlMenu;
	
	private JCheckBoxMenuItem showCompassItem;
	private JCheckBoxMenuItem showCoordsItem;
	private JCheckBoxMenuItem showLegendItem;
	private JCheckBoxMenuItem showToolsItem;

	public AbstractAction showCompassAction;
	public AbstractAction showCoordsAction;
	public AbstractAction showLegendAction;

	/** the current selected map class */
	protected SxClass deviceObject;
	/** the current selected map layer */
	protected SxClassLayer deviceLayer;
	/** the label layer associated with the current class layer */
	protected SxLabelLayer deviceLabel;
	/** All listeners interested in making map selections */
	protected ArrayList<MapSelectionListener> mapListeners = new ArrayList<MapSelectionListener>();

	/**
	 * Constructor.
	 */
	public MapPanelObjectFX() {
		this("DEFAULT");
	}
	
	/**
	 * Frees the viewer's resources; the panel must not be used for map work after this call.
	 */
	public void releaseMap() {
		jMapViewer.release();
	}
	
	/**
	 * Constructor.
	 * @param propertyGroupName Name of group that will contain map properties.
	 */
	public MapPanelObjectFX(String propertyGroupName) {
		super(new BorderLayout());

		south = Box.createHorizontalBox();
		east = Box.createVerticalBox();
		west = Box.createVerticalBox();
		center = new JPanel(new BorderLayout());

		jMapViewer = new JMapViewer();
		jMapViewer.setDistanceUnits(202);
		jMapViewer.getSxMapViewer().setPropertyGroupName(propertyGroupName);
		jMapViewer.getSxMapViewer().setZoomFactor(1.5);
		// The panel itself is given to the viewer as the component to mark busy while it works.
		jMapViewer.getSxMapViewer().setWaitComponent(this);
		jMapViewer.addMapListener(new MapEventListener());

		jMapCompass = new JMapCompass();
		jMapCompass.setAlignmentX(Component.CENTER_ALIGNMENT);

		jMapLegend = new JMapLegend();
		jMapCoordinateReadout = new JMapCoordinateReadout();
		jMapCoordinateReadout.setOrientation(1);
		jMapToolbar = new JMapToolbar(SwingConstants.HORIZONTAL);
		jMapToolbar.setAlignmentX(0);
		jMapToolbar.setShowTitle(false);

		// populate the pane extenders
		east.add(jMapCompass);
		east.add(jMapLegend);

		// populate the center pane
		center.add(jMapViewer, BorderLayout.CENTER);
		center.add(jMapCoordinateReadout, BorderLayout.SOUTH);

		// populate main holder
		add(center, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		add(west, BorderLayout.WEST);
		add(east, BorderLayout.EAST);

		// setup actions
		setupActions();

		// Hidden only after setupActions, so later toggles flip from a known hidden state.
		jMapCompass.setVisible(false);
		jMapLegend.setVisible(false);
		jMapCoordinateReadout.setVisible(false);
	}

	// ---------------------------------------------------------------------------
	//  From MapPanel
	// ---------------------------------------------------------------------------

	// INHERITED: From MapPanel
	public void openMapConnection() {
		// Falls back to the name "DEFAULT" when no map name property is set.
		changeToMap(props.getString("ofx.mapName", "DEFAULT"));
	}

	/**
	 * Changes the current map being viewed.  If the given name is
	 * not valid or existing, the first map in list is loaded when no
	 * map is open yet; otherwise the map does not change.
	 */
	public void changeToMap(String newMap) {
		String theMap = null;
		String prevMap = jMapViewer.getMapName();

		// Asking for the map already open does nothing, so the device class and layer are not
		// built twice.
		if (newMap.equals(prevMap))
			return;

		Vector availableMaps = jMapViewer.getAvailableMaps();
		// The loop stops at the first match because theMap is no longer null.
		for (Iterator it=availableMaps.iterator(); theMap==null && it.hasNext(); ) {
			String sxMap = it.next().toString();
			if (newMap.equals(sxMap))
				theMap = newMap;
		}

		if (theMap==null)
			if (prevMap==null) {
				theMap = availableMaps.firstElement().toString();
				if (log.isInfoEnabled())
					log.info("Map named '" + newMap + "' not found. Using first available map.");
			} else {
				if (log.isInfoEnabled())
					log.info("Map named '" + newMap + "' not found. Map will not change.");
			}

		if (theMap!=null) {
			try {
				jMapViewer.setMapName(theMap);
				// Runs after every map switch, so the device class, layer and label layer are
				// rebuilt for the new map and earlier device objects are not carried over.
				addTransientSupport();

				// Select the device class in the toolbar's class menu
				jMapToolbar.getClassMenu().setSelectedItem(deviceObject);

			} catch (SxInvalidNameException ine) {
				JOptionPane.showMessageDialog(this,
					"Error opening map: " + theMap,
					"Map Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns the controller component, which will typically be styled differently
	 * depending on the host application.
	 * @return this panel
	 */
	public Component getComponent() {
		return this;
	}

	// INHERITED: From MapPanel
	public JMenu getControlsMenu() {
		// Built lazily on first call; later calls return the same menu and add no further
		// listeners.
		if (controlMenu == null) {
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

			// Keeps each check box in step when its component is shown or hidden by other means
			// than the menu.
			PanelListener pl = new PanelListener();
			jMapCompass.addComponentListener(pl);
			jMapCoordinateReadout.addComponentListener(pl);
			jMapLegend.addComponentListener(pl);
		}
		return controlMenu;
	}

	/**
	 * Returns the toolbar for the map implementation. 
	 * @return The toolbar for the map implementation.
	 */
	public JPanel getMapToolbar() {
		return jMapToolbar;
	}

	// ---------------------------------------------------------------------------
	//  From MapPanel
	// ---------------------------------------------------------------------------

	// INHERITED: From MapPanel
	public void addDevice(String name, double latitude, double longitude) {
		if (jMapViewer.getMapName() == null)
			openMapConnection();
		SxMapViewer map = jMapViewer.getSxMapViewer();

		SxGeometryFactory builder = map.getGeometryFactory(null);
		builder.addVertex(longitude, latitude);
		map.createSpatialObject(DEVICE_CLASS_ID, name, name,
				builder.asPointGeometry());

		refreshDisplay();		
	}

	// INHERITED: From MapPanel
	public void removeDevices() {
		// Opening a map first, when none is open, ensures the device class exists before its
		// transients are deleted.
		if (jMapViewer.getMapName() == null)
			openMapConnection();
		SxMapViewer map = jMapViewer.getSxMapViewer();
		map.deleteAllTransients(DEVICE_CLASS_ID);
		refreshDisplay();
	}

	// INHERITED: From MapPanel
	public void setSelectedDevices(ArrayList<String> deviceIDs) {
		// Only the device class is affected; the list is copied into a Vector for the selection
		// bin.
		SxMapViewer map = jMapViewer.getSxMapViewer();
		map.getSelectionBin().setIDs(DEVICE_CLASS_ID, new Vector<String>(deviceIDs));
	}
		
	// INHERITED: From MapPanel
	public synchronized void addMapSelectionListener(MapSelectionListener l) {
		mapListeners.add(l);
	}

	// INHERITED: From MapPanel
	public synchronized void removeMapSelectionListener(MapSelectionListener l) {
		mapListeners.remove(l);
	}

	// INHERITED: From MapPanel
	public synchronized void fireMapSelection(ArrayList<String> deviceIDs) {
		for (MapSelectionListener l: mapListeners) {
			try {
				l.deviceSelected(deviceIDs);
			} catch (RuntimeException r) {
				// we would mostly like to log errors that may be thrown by the listeners
				if (log.isInfoEnabled())
					log.info("", r);
			}
		}
	}
	
	// ---------------------------------------------------------------------------
	// Device->Map Support
	// ---------------------------------------------------------------------------
	
	/**
	 * Adds draw supporting environment for Devices.
	 */
	void addTransientSupport() {
		createDeviceClass();
		addDeviceClass();
		createDeviceLayer();
		addDeviceLayer();
	}

	/**
	 * Create the device class for this viewer
	 */
	void createDeviceClass() {
		SxMapViewer map = jMapViewer.getSxMapViewer();
		// The name is used both as the class id and as the layer name, which is how addDevice,
		// removeDevices and selections find it.
		deviceObject = new SxClass(DEVICE_CLASS_ID, DEVICE_CLASS_ID, "Point",
									false, map.getQuery());
		//	define symbology
		SxSymbology sym = new SxSymbology("DEVICE_SYMBOL", "Point Symbol for Device");
		sym.setFillColorRGB(Color.YELLOW.getRGB());
		sym.setShape("Destination");
		sym.setSymbolSize(10);
		deviceObject.setSymbology(sym);

		//	define text
		SxTextSpec textSpec = new SxTextSpec("DeviceText", "Device Text Spec");
		textSpec.setFontName("Sans Serif");
		textSpec.setFontSize(10);
		textSpec.setColor(new Color(0, 0, 255));
		textSpec.setBackingFillColor(Color.WHITE);
		textSpec.setVerticalOffset(SxTextSpec.getVerticalOffsetForBelow());
		textSpec.setHorizontalOffset(SxTextSpec.getHorizontalOffsetForOn());
		deviceObject.setLabelSpec(textSpec);
	}

	/**
	 * Add the device class to the transient map.
	 */
	void addDeviceClass() {
		SxMapViewer map = jMapViewer.getSxMapViewer();
		map.addTransientSpatialClass(deviceObject);
	}

	/**
	 * Create the device layer to be displayed on the current map.
	 */
	void createDeviceLayer() {
		SxMapViewer map = jMapViewer.getSxMapViewer();
		deviceLayer = new SxClassLayer(deviceObject, false, map.getQuery());
		deviceLayer.setName(DEVICE_CLASS_ID);
		deviceLayer.setSelectable(true);
		// The label layer wraps the class layer and is named DEVICELABELS.
		deviceLabel = new SxLabelLayer(deviceLayer);
		deviceLabel.setName(DEVICE_CLASS_ID + "LABELS");
		deviceLabel.setSelectable(true);
	}

	/**
	 * Puts the device layer and its label layer into the foreground registries, hides device
	 * labels, then marks both registries dirty and asks them to repaint.
	 */
	void addDeviceLayer() {
		try {
			SxMapViewer map = jMapViewer.getSxMapViewer();
			SxMapLayerRegistry tfgc =
				(SxMapLayerRegistry)map.getLayer("FOREGROUNDCLASSES");
			SxMapLayerRegistry tfgl =
				(SxMapLayerRegistry)map.getLayer("FOREGROUNDLABELS");
			tfgc.addLayer(deviceLayer.getName(), deviceLayer);
			tfgl.addLayer(deviceLabel.getName(), deviceLabel);
			// Labels start hidden even though the label layer is registered.
			map.setLabelVisibility(DEVICE_CLASS_ID, false);
			tfgc.postDirtyEvent();
			tfgc.postPaintEvent();
			tfgl.postDirtyEvent();
			tfgl.postPaintEvent();
		} catch (SxMapLayerException mle) {
			mle.printStackTrace();
		}
	}
	
	/**
	 * Move the Device object to the new location.
	 */
	void moveDevices(String objID, double latitude, double longitude) {
		//	get the map viewer
		SxMapViewer map = jMapViewer.getSxMapViewer();
		//	move the device in the class
		map.movePointObject(DEVICE_CLASS_ID, objID, longitude, latitude);
		refreshDisplay();
	}

	/**
	 * Before any map is opened deviceLayer is null; the resulting exception is caught and printed.
	 */
	void refreshDisplay() {
		try {
			deviceLayer.postDirtyEvent();
			deviceLayer.postPaintEvent();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void setupActions() {
		showCompassAction = new AbstractAction("Map Compass") {
			public void actionPerformed(ActionEvent e) {
				jMapCompass.setVisible(!jMapCompass.isVisible());
			}
		};
		showCompassAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));

		showCoordsAction = new AbstractAction("Map Coordinates") {
			public void actionPerformed(ActionEvent e) {
				jMapCoordinateReadout.setVisible(!jMapCoordinateReadout.isVisible());
			}
		};
		showCoordsAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));

		showLegendAction = new AbstractAction("Map Legend") {
			public void actionPerformed(ActionEvent e) {
				jMapLegend.setVisible(!jMapLegend.isVisible());
			}
		};
		showLegendAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
	}


	/**
	 * Process any map events that we require notification. 
	 */
	private class MapEventListener implements MapListener {
		public void mapResult(MapEvent e) {
			// ignore
		}
		
		public void mapAction(MapEvent e) {
			// 107: selection state reported by the map tool
			if (e.getState() == 107) {
				//	get the map viewer
				SxMapViewer map = jMapViewer.getSxMapViewer();
				// The selected device ids are copied into an ArrayList; the null check never fails
				// after the constructor.
				Vector v = map.getSelectionBin().getIDs(DEVICE_CLASS_ID);
				ArrayList<String> desel = new ArrayList<String>(v);
				if (desel != null)
					fireMapSelection(desel);
			}
		}
	}
	
	private class PanelListener extends ComponentAdapter {

		public void componentHidden(ComponentEvent evt) {
			updateState(evt);
		}

		public void componentShown(ComponentEvent evt) {
			updateState(evt);
		}

		private void updateState(ComponentEvent evt) {
			// Never true, since no listener is added to the toolbar and showToolsItem is never
			// set.
			if (evt.getSource() == jMapToolbar) {
				showToolsItem.setSelected(jMapToolbar.isVisible());
			} else if (evt.getSource() == jMapLegend) {
				showLegendItem.setSelected(jMapLegend.isVisible());
			} else if (evt.getSource() == jMapCoordinateReadout) {
				showCoordsItem.setSelected(jMapCoordinateReadout.isVisible());
			} else if (evt.getSource() == jMapCompass) {
				showCompassItem.setSelected(jMapCompass.isVisible());
			}
		}
	}
}
