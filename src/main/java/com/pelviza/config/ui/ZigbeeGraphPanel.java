package com.pelviza.config.ui;

import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;
import com.jgraph.layout.organic.JGraphFastOrganicLayout;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

public class ZigbeeGraphPanel extends JPanel implements ActionListener {

	// Variables.
	private JGraph graph;
	
	private JLabel orientLabel;
	private JRadioButton orientUpRadio;
	private JRadioButton orientDownRadio;
	private JRadioButton orientLeftRadio;
	private JRadioButton orientRightRadio;
	
	private JLabel layoutLabel;
	private JComboBox layoutCombo;
	
	private ZigbeeNetwork network;
	
	private LayoutType currentLayout = LayoutType.HIERARCHICAL;
	private GraphProperties graphProps = new GraphProperties();
	
	
	/**
	 * Class constructor. Instantiates a new {@code ZigbeeGraphPanel}.
	 */
	public ZigbeeGraphPanel() {
		// Controls must exist before loadProfile sets their state, and updateState needs the
		// layout that was loaded.
		initializeUserInterface();
		loadProfile();
		updateState();
	}
	
	/**
	 * Initializes user interface.
	 */
	private void initializeUserInterface() {
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setLayout(new BorderLayout());
		
		graph = createGraph();
		add(new JScrollPane(graph), BorderLayout.CENTER);
		
		JPanel controlsPanel = new JPanel();
		controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.LINE_AXIS));
		
		orientLabel = new JLabel(getResource("GraphOrientationLabel"));
		orientUpRadio = new JRadioButton(getResource("GraphOrientationUp"));
		orientUpRadio.addActionListener(this);
		orientDownRadio = new JRadioButton(getResource("GraphOrientationDown"), true);
		orientDownRadio.addActionListener(this);
		orientRightRadio = new JRadioButton(getResource("GraphOrientationRight"));
		orientRightRadio.addActionListener(this);
		orientLeftRadio = new JRadioButton(getResource("GraphOrientationLeft"));
		orientLeftRadio.addActionListener(this);
		ButtonGroup orientGroup = new ButtonGroup();
		orientGroup.add(orientUpRadio);
		orientGroup.add(orientDownRadio);
		orientGroup.add(orientRightRadio);
		orientGroup.add(orientLeftRadio);
		
		controlsPanel.add(orientLabel);
		controlsPanel.add(orientUpRadio);
		controlsPanel.add(orientDownRadio);
		controlsPanel.add(orientRightRadio);
		controlsPanel.add(orientLeftRadio);
		
		controlsPanel.add(Box.createHorizontalStrut(25));
		
		layoutLabel = new JLabel(getResource("GraphLayoutLabel"));
		layoutCombo = new JComboBox(new LayoutType[]{LayoutType.HIERARCHICAL, LayoutType.FAST_ORGANIC});
		// Index 0 must match the default currentLayout so that the combo and the field agree
		// before the profile loads.
		layoutCombo.setSelectedIndex(0);
		layoutCombo.addActionListener(this);
		
		controlsPanel.add(layoutLabel);
		controlsPanel.add(Box.createHorizontalStrut(5));
		controlsPanel.add(layoutCombo);
		
		controlsPanel.add(Box.createHorizontalGlue());
		add(controlsPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Creates a new graph.
	 * 
	 * @return Created graph.
	 */
	private JGraph createGraph() {
		DefaultGraphModel model = new DefaultGraphModel();
		GraphLayoutCache view = new GraphLayoutCache(model, new DefaultCellViewFactory());
		return new ZigbeeJGraph(model, view);
	}
	
	/**
	 * Sets the Zigbee node network to represent.
	 * 
	 * @param network The Zigbee node network to represent.
	 * 
	 * @see ZigbeeNetwork
	 */
	public void setZigbeeNetwork(ZigbeeNetwork network) {
		this.network = network;
		populateGraph(network);
		// A layout must run after every repopulation, because populateGraph only gives cells
		// random positions.
		currentLayout.applyLayout(graph, graphProps);
		// invalidate and repaint graph later on the event dispatch thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				graph.invalidate();
				graph.repaint();
			}
		});
	}
	
	/**
	 * Returns the Zigbee node network being represented.
	 * 
	 * @return The Zigbee node network being represented.
	 * 
	 * @see ZigbeeNetwork
	 */
	public ZigbeeNetwork getZigbeeNetwork() {
		return network;
	}
	
	public JGraph getGraph() {
		return this.graph;
	}

	/**
	 * Removes the given list of nodes from the network.
	 * 
	 * @param nodes The nodes to be removed from the network.
	 * 
	 * @see ZigbeeNode
	 */
	public void removeNodes(List<ZigbeeNode> nodes) {
		// for complete removal from the graph, just do a full repopulation
		populateGraph(network);
		currentLayout.applyLayout(graph, graphProps);
	}
	
	/**
	 * Updates graphic representation for the changes on the given nodes.
	 * 
	 * @param affectedNodes Change affected nodes.
	 * 
	 * @see ZigbeeNode
	 */
	public void nodeChanged(List<ZigbeeNode> affectedNodes) {
		List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
		Map<Object, Map> nested = new HashMap<Object, Map>();
		for (ZigbeeNode node: affectedNodes) {
			DefaultGraphCell cell = findGraphCell(node);
			if (cell != null) {
				cells.add(cell);
				Map attrs = new HashMap();
				GraphConstants.setIcon(attrs, node.getIcon());
				GraphConstants.setGradientColor(attrs, node.getColor());
				nested.put(cell, attrs);
			}
		}
		if (cells.size() > 0) {
			// store the current icon and color of each node in its cell
			graph.getGraphLayoutCache().edit(nested);
			// notify changes on cells
			DefaultGraphModel model = (DefaultGraphModel)graph.getModel();
			// cellsChanged makes the model refresh these cells from their user objects, such as
			// the tooltip. Cells no longer in the graph were skipped above.
			model.cellsChanged(cells.toArray());
		}
	}
	
	/**
	 * Returns the current selected Zigbee nodes in the graph view.
	 * 
	 * @return Selected Zigbee nodes.
	 * 
	 * @see ZigbeeNode
	 */
	public List<ZigbeeNode> getSelectedNodes() {
		ArrayList<ZigbeeNode> nodes = new ArrayList<ZigbeeNode>();
		if (!graph.isSelectionEmpty()) {
			Object cellArray[] = graph.getSelectionCells();
			// Cells without a user object, such as edges, are skipped, so the result can be
			// shorter than the selection.
			nodes = new ArrayList<ZigbeeNode>(cellArray.length);
			for (int i = 0; i < cellArray.length; i++){
				if (cellArray[i] instanceof DefaultGraphCell) {
					Object obj = ((DefaultGraphCell)cellArray[i]).getUserObject();
					if (obj != null) {
						nodes.add((ZigbeeNode)obj);
					}
				}
			}
		}
		return nodes;
	}

	/**
	 * Selects the given nodes in the graph view.
	 * 
	 * @param nodes Nodes to be selected in the graph view.
	 * 
	 * @see ZigbeeNode
	 */
	public void setSelectedNodes(List<ZigbeeNode> nodes) {
		// Selection is cleared first so that an empty or fully unmatched list leaves nothing
		// selected.
		graph.clearSelection();
		
		List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
		for (ZigbeeNode node: nodes) {
			DefaultGraphCell cell = findGraphCell(node);
			if (cell != null)
				cells.add(cell);
		}
		if (cells.size() > 0) {
			graph.setSelectionCells(cells.toArray(new DefaultGraphCell[cells.size()]));
		}
	}
	
	/**
	 * Populates the graph.
	 * 
	 * @param network Zigbee network to be represented in the graph.
	 * 
	 * @see ZigbeeNetwork
	 */
	public void populateGraph(ZigbeeNetwork network) {
		// remove all graph nodes and edges
		graph.getGraphLayoutCache().removeCells(graph.getGraphLayoutCache().getCells(true, true, true, true));
		// The graph is emptied before the null check, so passing null clears the view and leaves
		// it empty.
		if (network == null)
			return;
		List<ZigbeeNode> nodes = network.getNodes();

		// populate node map.
		Map<String,ZigbeeNode> zbNodes = new HashMap<String,ZigbeeNode>();
		// Nodes are keyed by network address. If two nodes share an address, the later one wins,
		// so edges to that address all point at that node.
		for (ZigbeeNode node: nodes)
			zbNodes.put(node.getNetworkAddress(), node);

		Map<ZigbeeNode,DefaultGraphCell> gNodes = new HashMap<ZigbeeNode,DefaultGraphCell>();
		for (ZigbeeNode node: nodes) {
			// create new graph cell (vertex)
			DefaultGraphCell cell = new DefaultGraphCell();
			// associate Zigbee node
			cell.setUserObject(node);
			// set icon
			GraphConstants.setIcon(cell.getAttributes(), node.getIcon());
			// randomize initial position in the screen
			GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(
					Math.random() * graph.getWidth() * 0.9, Math.random() * graph.getHeight() * 0.9, 40, 20));
			GraphConstants.setAutoSize(cell.getAttributes(), true);
			// set border
			GraphConstants.setBorder(cell.getAttributes(), BorderFactory.createRaisedBevelBorder());
			// set color
			GraphConstants.setGradientColor(cell.getAttributes(), node.getColor());
			GraphConstants.setOpaque(cell.getAttributes(), true);
			// add view port for the cell
			DefaultPort port = new DefaultPort();
			cell.add(port);
			port.setParent(cell);
			// add to graph
			graph.getGraphLayoutCache().insert(cell);
			gNodes.put(node, cell);
		}

		// create the edges
		for (ZigbeeNode node: nodes) {
			ZigbeeNode parent = zbNodes.get(node.getParentNetworkAddress());
			if (parent == null) // the node's parent is probably the root node (network's coordinator)
				parent = zbNodes.get("0x0");
			
			// The node == parent check keeps the "0x0" node from getting an edge to itself when
			// its own parent address does not resolve.
			if (parent == null || node == parent)
				continue; //If no parent or parent not found can't draw edges.
			
			DefaultEdge edge = new DefaultEdge();
			// Each vertex has exactly one child, the DefaultPort added during cell creation, so
			// child 0 is the port that edges attach to. Every node in the list has an entry in
			// gNodes, so neither lookup returns null.
			edge.setTarget(gNodes.get(node).getChildAt(0));
			edge.setSource(gNodes.get(parent).getChildAt(0));
			GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
			GraphConstants.setEndFill(edge.getAttributes(), true);
			GraphConstants.setRouting(edge.getAttributes(), GraphConstants.ROUTING_DEFAULT);
			GraphConstants.setLineStyle(edge.getAttributes(), GraphConstants.STYLE_ORTHOGONAL);
			graph.getGraphLayoutCache().insert(edge);
		}
	}
	
	/**
	 * Called when an action has been performed on one of the component of this panel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == layoutCombo) {
			currentLayout = (LayoutType)layoutCombo.getSelectedItem();
			currentLayout.applyLayout(graph, graphProps);
		} else if (e.getSource() == orientUpRadio) {
			graphProps.setOrientation(GraphProperties.ORIENTATION_UP);
			currentLayout.applyLayout(graph, graphProps);
		} else if (e.getSource() == orientDownRadio) {
			graphProps.setOrientation(GraphProperties.ORIENTATION_DOWN);
			currentLayout.applyLayout(graph, graphProps);
		} else if (e.getSource() == orientLeftRadio) {
			graphProps.setOrientation(GraphProperties.ORIENTATION_LEFT);
			currentLayout.applyLayout(graph, graphProps);
		} else if (e.getSource() == orientRightRadio) {
			graphProps.setOrientation(GraphProperties.ORIENTATION_RIGHT);
			currentLayout.applyLayout(graph, graphProps);
		}

		// The profile is saved after any action, even one from an unknown source.
		saveProfile();
		updateState();
	}

	/**
	 * Updates user interface.
	 */
	protected void updateState() {
		// Orientation only affects the hierarchical layout, since FAST_ORGANIC ignores props, so
		// the orientation controls are disabled for any other layout.
		orientLabel.setEnabled(currentLayout == LayoutType.HIERARCHICAL);
		orientUpRadio.setEnabled(currentLayout == LayoutType.HIERARCHICAL);
		orientDownRadio.setEnabled(currentLayout == LayoutType.HIERARCHICAL);
		orientRightRadio.setEnabled(currentLayout == LayoutType.HIERARCHICAL);
		orientLeftRadio.setEnabled(currentLayout == LayoutType.HIERARCHICAL);
	}
	
	/**
	 * @see ConfigResource#getUiRbString(String)
	 */
	protected String getResource(String key) {
		return ConfigResource.getUiRbString(key);
	}
	
	/**
	 * Search a graph cell for a given Zigbee node.
	 * 
	 * @param node Zigbee node to search graph cell.
	 * @return Graph cell associated to the Zigbee node if found, {@code null} otherwise.
	 * 
	 * @see DefaultGraphCell
	 * @see ZigbeeNode
	 */
	protected DefaultGraphCell findGraphCell(ZigbeeNode node) {
		// Only vertices are searched, not edges or ports. The match is by reference, so a node
		// equal to but distinct from the one stored in the cell is not found.
		Object cellArray[] = graph.getGraphLayoutCache().getCells(false, true, false, false);
		for (int i = 0; i < cellArray.length; i++){
			// This is a linear scan over all vertices, so selecting or changing n nodes costs n
			// times the vertex count.
			if (cellArray[i] instanceof DefaultGraphCell && ((DefaultGraphCell)cellArray[i]).getUserObject() == node)
				return (DefaultGraphCell)cellArray[i];
		}
		return null;
	}
	
	/**
	 * Loads the associated profile for the graphic representation.
	 */
	private void loadProfile() {
		int orientation = ConfigSettings.getInteger("ZigbeeGraphPanel", "orientation");
		// Unknown or missing stored values fall back to ORIENTATION_DOWN in setOrientation, and
		// the radio buttons are then synced to the value that was kept.
		graphProps.setOrientation(orientation);
		orientUpRadio.setSelected(graphProps.getOrientation() == GraphProperties.ORIENTATION_UP);
		orientDownRadio.setSelected(graphProps.getOrientation() == GraphProperties.ORIENTATION_DOWN);
		orientRightRadio.setSelected(graphProps.getOrientation() == GraphProperties.ORIENTATION_RIGHT);
		orientLeftRadio.setSelected(graphProps.getOrientation() == GraphProperties.ORIENTATION_LEFT);
		String layout = ConfigSettings.getProperty("ZigbeeGraphPanel", "layout", LayoutType.HIERARCHICAL.toString());
		// The stored layout is the localized display name. If the resource strings change
		// language, the match fails and HIERARCHICAL is used.
		currentLayout = LayoutType.getByName(layout);
		// setSelectedItem fires actionPerformed, which saves the profile right away; the radios
		// above do not fire because setSelected sends no action event.
		layoutCombo.setSelectedItem(currentLayout);
	}

	/**
	 * Saves the current profile for the graphic representation.
	 */
	private void saveProfile() {
		ConfigSettings.setProperty("ZigbeeGraphPanel", "layout", currentLayout.toString());
		ConfigSettings.setInteger("ZigbeeGraphPanel", "orientation", graphProps.getOrientation());
	}

	/**
	 * JGraph extension for Zigbee node network representation.
	 */
	class ZigbeeJGraph extends JGraph {
		
		/**
		 * Class constructor. Instantiates a new {@code ZigbeeJGraph}.
		 * 
		 * @param model
		 * @param view
		 */
		public ZigbeeJGraph(GraphModel model, GraphLayoutCache view) {
			super(model, view);
			// register tooltip
			ToolTipManager.sharedInstance().registerComponent(this);
		}
		
		/**
		 * Returns the tool tip script to show when the mouse hovers over a represented node.
		 */
		@Override
		public String getToolTipText(MouseEvent event) {
			String toolTipText = null;
			if (event != null){
				Object cell = getFirstCellForLocation(event.getX(), event.getY());
				// Only vertices carry a ZigbeeNode user object. Edges and empty space give a null
				// tooltip, which hides it.
				if (cell != null && cell instanceof DefaultGraphCell) {
					Object obj = ((DefaultGraphCell)cell).getUserObject();
					if (obj == null)
						toolTipText = null;
					else
						toolTipText = ((ZigbeeNode)obj).getToolTipText();
				}
			}
			return toolTipText;
		}
	}
	
	/**
	 * Enumeration for the layout type used to graphically represent the node network.
	 */
	protected static enum LayoutType {
		HIERARCHICAL {
			@Override
			void applyLayout(JGraph graph, GraphProperties props) {
				JGraphFacade facade = new JGraphFacade(graph);
				JGraphHierarchicalLayout layout = new JGraphHierarchicalLayout();
				// The integer is passed straight to the hierarchical layout, so the ORIENTATION_*
				// values must match the orientation constants that layout expects.
				layout.setOrientation(props.orientation);
				layout.run(facade);
				// The layout writes only to the facade. Editing the cache with the nested map is
				// what moves the cells and records the change.
				Map nestedMap = facade.createNestedMap(true, true);
		        graph.getGraphLayoutCache().edit(nestedMap);
			}
			
			@Override
			public String toString() {
				return ConfigResource.getUiRbString("GraphLayoutHierarchical");
			}
		},
		FAST_ORGANIC {
			@Override
			void applyLayout(JGraph graph, GraphProperties props) {
				JGraphFacade facade = new JGraphFacade(graph);
				JGraphFastOrganicLayout layout = new JGraphFastOrganicLayout();
				layout.run(facade);
				Map nestedMap = facade.createNestedMap(true, true);
		        graph.getGraphLayoutCache().edit(nestedMap);
			}
			
			@Override
			public String toString() {
				return ConfigResource.getUiRbString("GraphLayoutFastOrganic");
			}
		};
		
		/**
		 * Applies the layout for the given graphic interface.
		 * 
		 * @param graph Reference to the graphic interface.
		 * @param props Graph properties for the application of the graphic layout.
		 * 
		 * @see GraphProperties
		 */
		abstract void applyLayout(JGraph graph, GraphProperties props);
		
		/**
		 * Matching is case-insensitive against toString, which means the localized name. Any
		 * unmatched or null name gives HIERARCHICAL.
		 */
		static LayoutType getByName(String name) {
			LayoutType retVal = HIERARCHICAL;
			for (LayoutType type: values()) {
				if (type.toString().equalsIgnoreCase(name)) {
					retVal = type;
					break;
				}
			}
			return retVal;
		}
	}
	
	/**
	 * Class used to store the graph orientation.
	 */
	class GraphProperties {
		public final static int ORIENTATION_UP = 5;
		public final static int ORIENTATION_DOWN = 1;
		public final static int ORIENTATION_RIGHT = 7;
		public final static int ORIENTATION_LEFT = 3;

		private int orientation = ORIENTATION_DOWN;
		
		public GraphProperties() {
			orientation = ORIENTATION_DOWN;
		}
		
		/**
		 * Only the four ORIENTATION_* values are accepted; anything else becomes ORIENTATION_DOWN,
		 * so the stored orientation is always valid.
		 */
		public void setOrientation(int orientation) {
			switch(orientation) {
			case ORIENTATION_UP: 
			case ORIENTATION_DOWN: 
			case ORIENTATION_RIGHT: 
			case ORIENTATION_LEFT:
				this.orientation = orientation;
				break;
			default:
				this.orientation = ORIENTATION_DOWN;
				break;
			}
		}
		
		public int getOrientation() {
			return this.orientation;
		}
	}
}
