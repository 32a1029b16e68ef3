package com.pelviza.config.ui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.jgraph.JGraph;

/**
 * Provides zoom controls for a JGraph or related element.
 */
public class ZoomGraphControl extends JPanel {

	private double minScale = 0.1;  // 10%
	private double maxScale = 5;    // 500%
	private double increment = 0.1; // 10%
	private JGraph graph;
	
	private DropDownMenuButton zoomToBtn;
	
	private ConfigAction zoomInAction;
	private ConfigAction zoomOutAction;
	
    /**
     * Creates a new zoom control for the specified JGraph.
     * 
     * @param graph - JGraph
     */
    public ZoomGraphControl(JGraph graph)
    {
        // Note these defaults (0.1 to 10 in steps of 0.1) differ from the field initialisers,
        // which they replace.
        this(graph, 0.10, 10, .10, null);
    }

	/**
	 * Create a new zoom control for a specified graph.
	 * 
	 * @param graph - JGraph to zoom
	 * @param min - minimum scaling value
	 * @param max - maximum scaling value
	 * @param increment - scale increment
	 * @param options - additional zoom options. Set to null if using defaults.
	 */
	public ZoomGraphControl(JGraph graph, double min, double max, double increment, double[] options) {
		this.graph = graph;
		// Negative minimums clamp to 0, and a maximum below the minimum collapses to the minimum.
		// For example, min -1 with max 0.5 gives a range of 0 to 0.5.
		this.minScale = min < 0 ? 0 : min;
		this.maxScale = max > minScale ? max : minScale;
		// Non-positive steps fall back to 0.1 so zooming in and out always moves.
		this.increment = increment > 0 ? increment : 0.1;

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder());

		try {
			zoomInAction = new ConfigAction("ZoomIn", this, "doZoom", "+");
			JButton zoomInBtn = new JButton(zoomInAction);
			// The button shows only the action's icon.
			zoomInBtn.setText(null);
			zoomInBtn.setFocusPainted(false);
			zoomInBtn.setMargin(new Insets(1, 1, 1, 1));
			this.add(zoomInBtn);

			zoomOutAction = new ConfigAction("ZoomOut", this, "doZoom", "-");
			JButton zoomOutBtn = new JButton(zoomOutAction);
			zoomOutBtn.setText(null);
			zoomOutBtn.setFocusPainted(false);
			zoomOutBtn.setMargin(new Insets(1, 1, 1, 1));
			this.add(zoomOutBtn);

			// set up the pop up menu of pre-defined zoom levels
			if (options != null) {
				JMenu zoomMenu = new JMenu();
				for (int i = 0; i < options.length; i++) {
					double option = options[i];
					// Compared against the raw arguments, not the clamped range. For example, min
					// -1 would still admit options down to 0.
					if (option < min || option > max)
						continue;
					
					// Truncated, not rounded: 0.255 is shown as "25%".
					String menuItemLabel = "" + ((int) (option * 100)) + "%";
					ConfigAction action = new ConfigAction(menuItemLabel, this, "doZoom", Double.toString(option));
					zoomMenu.add(new JMenuItem(action));
				}
				
				// set the label of the dropdown menu equal to the current zoom level
				double current = graph.getScale();
				String zoomLabel = "" + ((int) (current * 100)) + "%";
				
				zoomToBtn = new DropDownMenuButton(zoomLabel);
				zoomToBtn.setMenu(zoomMenu);
				zoomToBtn.getMainButton().setFocusPainted(false);
				zoomToBtn.getMainButton().setMargin(new Insets(1, 1, 1, 1));
				// A fixed 45-pixel width keeps the bar from shifting as the label text changes.
				zoomToBtn.getMainButton().setMaximumSize(new Dimension(45, Short.MAX_VALUE));
				zoomToBtn.getMainButton().setMinimumSize(new Dimension(45, 8));
				zoomToBtn.getMainButton().setPreferredSize(new Dimension(45, 8));
				zoomToBtn.getDropDownButton().setFocusPainted(false);
				zoomToBtn.getDropDownButton().setMargin(new Insets(1, 1, 1, 1));
				zoomToBtn.reLayout();
				this.add(zoomToBtn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		// The actions must exist. If the constructor's catch swallowed a failure, these fields are
		// null.
		zoomInAction.setEnabled(enable);
		zoomOutAction.setEnabled(enable);
		if (zoomToBtn != null) {
			zoomToBtn.setEnabled(enable);
			zoomToBtn.reLayout();
		}
	}

	/**
	 * Zoom the specified JGraph based on one of these actions:
	 * <li> "+", zoom in
	 * <li> "-", zoom out
	 * <li> <number>, a scale to set directly
	 * @param action zoom action
	 */
	public void doZoom(String action) {
		double value = 0;
		if (action.equals("+")) {
			// Stepping is bounded by the clamped range. A numeric option is applied as given,
			// unclamped.
			value = Math.min(maxScale, graph.getScale() + increment);
		} else if (action.equals("-")) {
			value = Math.max(minScale, graph.getScale() - increment);
		} else {
			// A non-numeric string throws NumberFormatException.
			value = Double.valueOf(action);
		}
		graph.setScale(value);

		if (zoomToBtn != null) {
			// change the label to reflect the current zoom level
			String text = "" + ((int) (value * 100)) + "%";
			zoomToBtn.getMainButton().setText(text);
			zoomToBtn.reLayout();
		}
	}
}
