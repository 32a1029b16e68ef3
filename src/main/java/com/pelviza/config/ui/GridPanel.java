package com.pelviza.config.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * JPanel using GridBagLayout. In every add method, x is the row and y is the column.
 */
public class GridPanel extends JPanel {

  /* Alignment constants. */
  public static final int CENTER = GridBagConstraints.CENTER;
  public static final int NORTHWEST = GridBagConstraints.NORTHWEST;
  public static final int NORTH = GridBagConstraints.NORTH;
  public static final int NORTHEAST = GridBagConstraints.NORTHEAST;
  public static final int EAST = GridBagConstraints.EAST;
  public static final int SOUTHEAST = GridBagConstraints.SOUTHEAST;
  public static final int SOUTH = GridBagConstraints.SOUTH;
  public static final int SOUTHWEST = GridBagConstraints.SOUTHWEST;
  public static final int WEST = GridBagConstraints.WEST;

  /* Resize policy constants. */
  public static final int NONE = GridBagConstraints.NONE;
  public static final int BOTH = GridBagConstraints.BOTH;
  public static final int HORIZONTAL = GridBagConstraints.HORIZONTAL;
  public static final int VERTICAL = GridBagConstraints.VERTICAL;

  /* Variable. */
  // the amount of extra space between the edges of the container
  // and the components
  private int margin;
  // the amount of extra space between the components
  private int padding;

  private GridBagLayout layout;

  /* Constructors. */
  public GridPanel() {
    // No margin and no padding.
    this(0, 0);
  }

  /**
   * The fields are reset before the border is applied. The layout is installed last, before any
   * add() call.
   */
  public GridPanel(int margin, int padding) {
    initialize();
    setMargin(margin);
    setPadding(padding);
    setupLayout();
  }

  /* Accessors. */
  public int getMargin() {
    return margin;
  }

  /**
   * Sets the size of the empty border surrounding the container contents.
   * Setting this value fixes the spacing between the container's edges
   * and the components being layed out.
   */
  public void setMargin(int margin) {
    this.margin = margin;
    setBorder(
      BorderFactory.createEmptyBorder(margin, margin, margin, margin)
    );
  }

  /**
   * Returns the spacing between components.
   */
  public int getPadding() {
    return padding;
  }

  /**
   * Sets the size of the space between components.  Setting this value causes
   * the components to be spaced equally from each other.
   */
  public void setPadding(int padding) {
    this.padding = padding;
  }

  /* Methods. */

  /**
   * Adds the specified component to the specified grid cell and aligns
   * it to the left.
   */
  public void add(Component comp,
                  int x,
                  int y) {
    // Defaults to a single cell anchored WEST.
    add(comp,
            x,
            1,
            y,
            1,
            GridBagConstraints.WEST);
  }

  /**
   * Adds the specified component.  The component is added to the
   * specified grid cell and aligned to the specified relative position.
   */
  public void add(Component comp,
                  int x,
                  int y,
                  int position) {
    add(comp,
            x,
            1,
            y,
            1,
            position);
  }

  /**
   * Adds the specified component with the given extents and aligns it
   * to the left.
   */
  public void add(Component comp,
                  int x,
                  int xextent,
                  int y,
                  int yextent) {
    add(comp,
            x,
            xextent,
            y,
            yextent,
            GridBagConstraints.WEST);
  }

  /**
   * Adds the specified component.  The component is added to the
   * specified grid cell and aligned to the specified relative position.
   */
  public void add(Component comp,
                  int x,
                  int xextent,
                  int y,
                  int yextent,
                  int position) {
    // x and y are swapped into gridy and gridx, and the extents likewise. xextent spans rows and
    // yextent spans columns.
    GridBagConstraints constraints = getDefaultConstraints();
    constraints.gridx = y;
    constraints.gridy = x;
    // Each side gets half the padding, so neighbouring components are a full padding apart. For
    // example, padding 6 gives 3 pixels per side. An odd padding loses one pixel to integer
    // division.
    constraints.insets = new Insets(padding / 2,
            padding / 2,
            padding / 2,
            padding / 2);
    constraints.anchor = position;
    constraints.gridwidth = yextent;
    constraints.gridheight = xextent;
    // Constraints must be registered on the layout before the component is added.
    layout.setConstraints(comp, constraints);
    super.add(comp);
  }

  /**
   * Creates blank space at the specified grid position.  The size is to be
   * specified in pixels.
   */
  public void addSpacing(int x,
                         int y,
                         int width,
                         int height) {
    // Minimum, maximum and preferred sizes are all pinned so the spacer keeps its exact pixel
    // size.
    JPanel spacer = new JPanel();
    spacer.setMinimumSize(new Dimension(width, height));
    spacer.setMaximumSize(new Dimension(width, height));
    spacer.setPreferredSize(new Dimension(width, height));
    spacer.setSize(new Dimension(width, height));
    spacer.setBackground(getBackground());
    add(spacer, x, y);
  }

  /**
   * Creates blank horizontal space (across multiple columns) at the
   * specified column.  The width to be spaced is specified in pixels.
   */
  public void addColumnSpacing(int y, int width) {
    // A 1-pixel-high spacer in row 0 that forces column y to at least the given width.
    addSpacing(0, y, width, 1);
  }

  /**
   * Creates blank vertical space (spaning multiple rows) at the
   * specified row.  The height to be spaced is specified in pixels.
   */
  public void addRowSpacing(int x, int height) {
    // A 1-pixel-wide spacer in column 0 that forces row x to at least the given height.
    addSpacing(x, 0, 1, height);
  }

  /**
   * Creates empty space at the specified grid position.  The size is fixed
   * and specified as a weight value that determines the space's size
   * relative to all other expanding columns or rows.
   */
  public void addExpansion(int x,
                           int y,
                           double width,
                           double height) {
    JPanel spacer = new JPanel();
    spacer.setMinimumSize(new Dimension(0, 0));
    // A large maximum size, so the spacer never limits how far it can grow.
    spacer.setMaximumSize(new Dimension(65535, 635535));
    spacer.setPreferredSize(new Dimension(0, 0));
    spacer.setBackground(getBackground());
    add(spacer, x, y);
    // Fill and weights are set after add(). getConstraints returns a copy, so each change has to
    // be written back with setConstraints.
    setResizePolicy(spacer, BOTH);
    setStretchFactor(spacer, width, height);
  }

  /**
   * Creates empty horizontal space (across multiple columns) at the
   * specified column.  The size is fixed and specified as a weight value
   * that determines the space's width relative to all other expanding columns.
   */
  public void addColumnExpansion(int y) {
    // Weight 1.0 in x only: column y absorbs extra width.
    addExpansion(0, y, 1.0, 0.0);
  }

  /**
   * Creates empty vertical space (across multiple rows) at the specified
   * row.  The size is fixed and specified as a weight value that determines
   * the space's height relative to all other expanding rows.
   */
  public void addRowExpansion(int x) {
    // Weight 1.0 in y only: row x absorbs extra height.
    addExpansion(x, 0, 0.0, 1.0);
  }

  /**
   * Changes the relative alignment of the specified component.
   */
  public void setAlignment(Component comp, int alignment) {
    // getConstraints returns a copy, so the change only takes effect through setConstraints.
    GridBagConstraints constraints = layout.getConstraints(comp);
    constraints.anchor = alignment;
    layout.setConstraints(comp, constraints);
  }

  /**
   * Changes the resize policy of the specified component.
   */
  public void setResizePolicy(Component comp, int policy) {
    GridBagConstraints constraints = layout.getConstraints(comp);
    constraints.fill = policy;
    layout.setConstraints(comp, constraints);
  }

  /**
   * Changes the resize stretch weight of the specified component.  The
   * stretch weights are used (both independent of and cumulatively with
   * other components) to determine how much space relative to other
   * components a component can occupy once the container is resized. A
   * stretch weight of zero means the component's size cannot be expanded
   * beyond its minimum.
   */
  public void setStretchFactor(Component comp,
                               double xfactor,
                               double yfactor) {
    GridBagConstraints constraints = layout.getConstraints(comp);
    constraints.weightx = xfactor;
    constraints.weighty = yfactor;
    layout.setConstraints(comp, constraints);
  }

  /* Methods. */

  /**
   * Returns a new GridBagConstraints object with default values.  This
   * method is used by the proceeding methods to setup the default
   * layout constraints.
   */
  protected GridBagConstraints getDefaultConstraints() {
    // Default constraints: no fill, WEST anchor, a single cell at 0,0 and zero weight, so nothing
    // grows unless a stretch factor is set.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    return constraints;
  }

  /**
   * Setup the visual layout of the controls.
   */
  private void setupLayout() {
    // create the layout
    layout = new GridBagLayout();
    // The layout must be set before any add() call, because the add methods use this layout field.
    setLayout(layout);
  }

  /* Methods. */
  private void initialize() {
    // attributes
    margin = 0;
    padding = 0;
  }
}
