package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.text.Format;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class constructs a JPanel suitable for use as a content panel. Controls
 * are laid out in a grid with alignment such that attached labels are all on the
 * left side and extra space is all on the right.
 * 
 * Adding entries to a GridContentPanel is accomplished by calling one of the addJ???
 * methods. These methods return the generated object.
 * 
 * You can group panels on the content panel by first calling addHeadingBar to place
 * a titled divider between groups. You can place a group inside its own panel and 
 * then call addSubPanel to place the group panel in the overall layout.
 *
 */
public class GridContentPanel extends CustomPanel {
    /**
     * A debug aid to see panel boundaries
     */
    private static boolean debugBoundaries = false;

    /**
     * A single shared constraints object is reused for every add. Each add method has to set every
     * field it relies on, or values left over from the previous add carry into the next one.
     */
    GridBagLayout gbl;
    GridBagConstraints c;
    int rowCount;
    int maxColumns;
	/**
	 * Set by addField and cleared by nextRow; freshRow uses it to finish a row left open by
	 * endRow=false.
	 */
	boolean edittingRow = false;

	/**
	 * Constructor.
	 * 
	 * @param columns
	 */
	public GridContentPanel(int columns) {
	    this(null, columns);
	}
	
    /**
     * Constructor.
     * @param customizeKey
     * @param columns
     */
	public GridContentPanel(String customizeKey, int columns) {
		// When the key is null, the lookups in CustomPanel use the string "nullPanel…", so in
		// practice only the Default fallbacks apply.
		super(customizeKey);
	    // This field's initializer runs after super() and before this check, so the fallback color
	    // is used only when the setting is missing.
	    if (headingBarColor == null) {
	        headingBarColor = new Color(197, 214, 252);
	    }
		if (debugBoundaries) {
		    setOpaque(true);
		    setBackground(Color.PINK);
		}
		gbl = new GridBagLayout();
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(3,5,3,5);
		c.weightx = 0;
		c.weighty = 0;
		c.gridheight = 1;
		rowCount = 0;

		// Each logical column takes four grid cells: left label, field, right label, and glue. For
		// example, 2 columns give grid columns 0 to 7.
		maxColumns = columns * 4;	// fields and labels take a column each
		setLayout(gbl);
	}
	
	/**
	 * Sets this container and all its children enabled/disabled (on/off)
	 * 
	 * @param enabled
	 */
	public void setContainerEnabled(boolean enabled) {
	    this.setContainerEnabled(this, enabled);
	}
	
	/**
	 * Sets the contained components enabled/disabled
	 * @param c
	 * @param enabled
	 */
	public void setContainerEnabled(Container c, boolean enabled) {
	    // Recurses through every nested Container, and since JComponents are Containers, their
	    // internal children are also switched.
	    Component[] children = c.getComponents();
	    for (int i = 0; i < children.length; i++) {
	        children[i].setEnabled(enabled);
	        if (children[i] instanceof Container) {
	            setContainerEnabled((Container)children[i], enabled);
	        }
	    }
	}

	/**
	 * Instance initializers run after the CustomPanel constructor but before the rest of this
	 * constructor body.
	 */
	Color headingBarColor = ConfigSettings.getColor("WindowSettings", 
	    "HeadingBarBackgroundColor");
	
	/**
     * Adds a horizontal header bar to the form. Normally reserved for top level
     * headings, this is, however, completely up to the user.
     * @param headingKey
     */
	public void addHeadingBar(String headingKey) {
		String text = ConfigResource.getUiRbString(headingKey);
		JLabel l = new JLabel(text);
		l.setOpaque(true);
		l.setBackground(headingBarColor);
		l.setAlignmentX(LEFT_ALIGNMENT);

		if (debugBoundaries)
		    l.setBorder(BorderFactory.createEtchedBorder());
		
		// This sets fill and weightx but does not restore them. The next add must set both again,
		// as the other add methods do.
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = maxColumns;	// spanning entire content panel

		this.add(l, c);

		// rowCount is incremented directly rather than through nextRow, so edittingRow is left
		// unchanged here.
		rowCount++;
	}
	
    /**
     * Adds a blank line to the bottom of the panel.
     */
	public void addBlankLine() {
		// The saved weight is never restored here. weighty and weightx are both left at 0 for
		// later adds.
		double oldWeight = c.weighty;
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = rowCount;
		JLabel l = new JLabel();
		this.add(l, c);
		rowCount++;
	}

	/**
     * Adds a line of text to the bottom of the panel.
     * @param lineKey 
     */
    public void addTextLine(String lineKey) {
        String text = ConfigResource.getUiRbString(lineKey);
        JLabel l = new JLabel(text);
        l.setAlignmentX(LEFT_ALIGNMENT);

        if (debugBoundaries)
            l.setBorder(BorderFactory.createEtchedBorder());
        
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = rowCount;
        c.gridheight = 1;
        c.gridwidth = maxColumns;    // spanning entire content panel

        this.add(l, c);

        rowCount++;
    }

	/**
	 * Adds a column heading label to the panel and ends the row.
	 * 
	 * @param headingKey
	 * @param evl
	 * @return
	 */
    public JLabel addColumnHeading(String headingKey, ActionListener evl) {
        return addColumnHeading(headingKey, evl, 0, true);
    }
    
    /**
     * The full version of this method can add a column heading to column <i>columnId</i>. The
     * user must specify <i>endRow</i> (true/false) depending upon whether this action finishes
     * a row, in which case a new row will be started.
     * 
	 * @param headingKey
	 * @param evl
     * @param columnId
     * @param endRow
	 * @return
	 */
    public JLabel addColumnHeading(String headingKey, ActionListener evl, int columnId, boolean endRow) {
    	String text = ConfigResource.getUiRbString(headingKey);
    	JLabel label = new JLabel(text);
    	// The heading takes the field slot with no side labels, so it spans three grid cells in
    	// its column.
    	addField(null, label, null, columnId, endRow);
    	return label;
    }
    
	/**
     * Adds an empty label to the panel, preceded by the text of <i>valueKey</i>
     * and followed by the text of <i>leftKey</i> when those keys are not null.
     * 
     * @param valueKey
     * @param leftKey
     */
	public JLabel addJLabel(String valueKey, String leftKey) {
	    return addJLabel(valueKey, leftKey, 0, 0, true);
	}

    /**
     * Add label with specified width.
     * 
     * @see #addJLabel(String, String)
     */
    public JLabel addJLabel(String valueKey, String leftKey, int width) {
        return addJLabel(valueKey, leftKey, width, 0, true);
    }

    /**
     * The full version of addJLabel allows the caller to specify the column and next
     * row conditions.
     * 
     * @see #addJLabel(String, String)
     */
    public JLabel addJLabel(String valueKey, String leftKey, int width, int columnId, boolean endRow) {
        JLabel label = new JLabel();
        if (width > 0) {
            label.setMaximumSize(new Dimension(width,20));
            label.setPreferredSize(new Dimension(width,20));
        }
        addField(valueKey, label, leftKey, columnId, endRow);
        return label;
    }

    /**
	 * Adds a field to the second column of the panel to receive text-type input.
	 * <i>leftKey</i> and <i>rightKey</i> will specify text labels to precede and follow
	 * the field.
	 * 
	 * @param leftKey
	 * @param rightKey
	 * @param maxWidth
	 * @param evl
	 * @return
	 */
	public JTextField addJTextField(String leftKey, String rightKey, int maxWidth, FocusListener evl) {
	    return addJTextField(leftKey, rightKey, maxWidth, evl, 0, true);
	}
	
    /**
     * The full version of addJTextField allows the caller to specify the column and 
     * next row conditions.
     * 
     * @see #addJTextField(String, String, int, FocusListener)
     * @param leftKey
     * @param rightKey
     * @param maxWidth
     * @param evl
     * @param columnId
     * @param endRow
     * @return
     */
    public JTextField addJTextField(String leftKey, String rightKey, int maxWidth, FocusListener evl, int columnId,
            boolean endRow) {
        JTextField tf = new JTextField();
        tf.addFocusListener(evl);
        tf.setMaximumSize(new Dimension(maxWidth,20));
        tf.setPreferredSize(new Dimension(maxWidth,20));
        addField(leftKey, tf, rightKey, columnId, endRow);
        return tf;
    }
    
    /**
     * Adds a formatted text field to the form.
     * 
     * @param leftKey
     * @param rightKey
     * @param formatter
     * @param maxWidth
     * @param evl
     * @return
     */
    public JFormattedTextField addJFormattedTextField(String leftKey, String rightKey, 
            JFormattedTextField.AbstractFormatter formatter, int maxWidth, FocusListener evl) {
        return addJFormattedTextField(leftKey, rightKey, formatter, maxWidth, evl, 0, true);
    }

    /**
     * The full version of addJFormattedTextField allows the caller to specify the column and 
     * next row conditions.
     * 
     * @see #addJFormattedTextField(String, String, AbstractFormatter, int, FocusListener)
     * @param leftKey
     * @param rightKey
     * @param formatter
     * @param maxWidth
     * @param evl
     * @param columnId
     * @param endRow
     * @return
     */
    public JFormattedTextField addJFormattedTextField(String leftKey, String rightKey, 
            JFormattedTextField.AbstractFormatter formatter, int maxWidth, FocusListener evl, int columnId, boolean endRow) {
        JFormattedTextField tf = new JFormattedTextField(formatter);
        tf.addFocusListener(evl);
        tf.setMaximumSize(new Dimension(maxWidth,20));
        tf.setPreferredSize(new Dimension(maxWidth,20));
        addField(leftKey, tf, rightKey, columnId, endRow);
        return tf;
    }

    /**
     * Adds a formatted text field to the form.
     * 
     * @param leftKey
     * @param rightKey
     * @param formatter
     * @param maxWidth
     * @param evl
     * @return
     */
    public JFormattedTextField addJFormattedTextField(String leftKey, String rightKey, 
            Format formatter, int maxWidth, FocusListener evl) {
        return addJFormattedTextField(leftKey, rightKey, formatter, maxWidth, evl, 0, true);
    }

    /**
     * The full version of addJFormattedTextField allows the caller to specify the column and 
     * next row conditions.
     * 
     * @see #addJFormattedTextField(String, String, Format, int, FocusListener)
     * @param leftKey
     * @param rightKey
     * @param formatter
     * @param maxWidth
     * @param evl
     * @param columnId
     * @param endRow
     * @return
     */
    public JFormattedTextField addJFormattedTextField(String leftKey, String rightKey, 
            Format formatter, int maxWidth, FocusListener evl, int columnId, boolean endRow) {
        JFormattedTextField tf = new JFormattedTextField(formatter);
        tf.addFocusListener(evl);
        tf.setMaximumSize(new Dimension(maxWidth,20));
        tf.setPreferredSize(new Dimension(maxWidth,20));
        addField(leftKey, tf, rightKey, columnId, endRow);
        return tf;
    }

    /**
	 * Adds a field to the second column of the panel to receive obscured password
	 * entry.
	 * 
	 * @param leftKey
	 * @param rightKey
	 * @param maxWidth
	 * @param evl
	 * @return
	 */
	public JPasswordField addJPasswordField(String leftKey, String rightKey, int maxWidth, FocusListener evl) {
	    return addJPasswordField(leftKey, rightKey, maxWidth, evl, 0, true);
	}

    /**
     * The full version of addJPasswordField allows the caller to specify the column and 
     * next row conditions.
     * 
     * @see #addJPasswordField(String, String, int, FocusListener)
     * @param leftKey
     * @param rightKey
     * @param maxWidth
     * @param evl
     * @param columnId
     * @param endRow
     * @return
     */
    public JPasswordField addJPasswordField(String leftKey, String rightKey, int maxWidth, FocusListener evl, int columnId, boolean endRow) {
        JPasswordField tf = new JPasswordField();
        tf.addFocusListener(evl);
        tf.setMaximumSize(new Dimension(maxWidth,20));
        tf.setPreferredSize(new Dimension(maxWidth,20));
        addField(leftKey, tf, rightKey, columnId, endRow);
        return tf;
    }
	
	/**
	 * Adds a field to the second column of the panel to receive checkbox input. The
	 * checkbox displays the contents of <i>key</i> and if null then no text is
	 * displayed.
	 * 
	 * @param key
	 * @param evl
	 * @return
	 */
	public JCheckBox addJCheckBox(String key, ActionListener evl) {
	    return addJCheckBox(key, evl, 0, true);
	}
	
    /**
     * The full version of addJCheckBox allows the caller to specify the column and next 
     * row conditions.
     * 
     * @see #addJCheckBox(String, ActionListener)
     * @param key
     * @param evl
     * @param columnId
     * @param endRow
     * @return
     */
    public JCheckBox addJCheckBox(String key, ActionListener evl, int columnId, boolean endRow) {
        JCheckBox cb = new JCheckBox();
        if (key != null) {
            cb.setText(ConfigResource.getUiRbString(key));
        }
        
        cb.setOpaque(false);
        cb.addActionListener(evl);
        addField(null, cb, null, columnId, endRow);
        return cb;
    }

	/**
	 * Adds a field to the second column of the panel to receive selection from a
	 * combo box. <i>leftKey</i> and <i>rightKey</i> will specify text labels to
	 * precede and follow the field.
	 * 
	 * @param leftKey
	 * @param rightKey
	 * @param entries
	 * @param evl
	 * @return
	 */
	public JComboBox addJComboBox(String leftKey, String rightKey, String[] entries, ActionListener evl) {
	    return addJComboBox(leftKey, rightKey, entries, evl, 0, true);
	}
	
    /**
     * The full version of addJComboBox allows the caller to specify the column and next 
     * row conditions.
     * 
     * @see #addJComboBox(String, String, String[], ActionListener)
     * @param leftKey
     * @param rightKey
     * @param entries
     * @param evl
     * @param columnId
     * @param endRow
     * @return
     */
    public JComboBox addJComboBox(String leftKey, String rightKey, String[] entries, ActionListener evl, int columnId, boolean endRow) {
        JComboBox combo = new JComboBox(entries);
        combo.addActionListener(evl);
        addField(leftKey, combo, rightKey, columnId, endRow);
        return combo;
    }

    /**
	 * Adds a radio button. The button displays the contents of <i>key</i>
	 * to the right of the button. If null then no text will be displayed.
	 * 
	 * @param key
	 * @param evl
	 * @return
	 */
	public JRadioButton addJRadioButton(String key, ActionListener evl) {
        return addJRadioButton(key, evl, null, 0, true);
	}
	
    /**
     * Adds a radio button and adds it to the ButtonGroup <i>group</i> if it's
     * not null.
     * 
     * @see #addJRadioButton(String, ActionListener)
     * @param key
     * @param evl
     * @param group
     * @return
     */
	public JRadioButton addJRadioButton(String key, ActionListener evl, ButtonGroup group) {
	    return addJRadioButton(key, evl, group, 0, true);
	}
	
    /**
     * The full version of addJRadioButton allows the caller to specify the column and 
     * next row conditions. In addition, it will add the button to the ButtonGroup
     * <i>group</i> if it's not null.
     * 
     * @see #addJRadioButton(String, ActionListener)
     * @param key
     * @param evl
     * @param group
     * @param columnId
     * @param endRow
     * @return
     */
	public JRadioButton addJRadioButton(String key, ActionListener evl, 
	        ButtonGroup group, int columnId, boolean endRow) {
	    JRadioButton rb;
	    if (key != null) {
	        rb = new JRadioButton(ConfigResource.getUiRbString(key));
	    } else {
	        rb = new JRadioButton();
	    }
	    rb.setOpaque(false);
	    rb.addActionListener(evl);
	    addField(null, rb, null, columnId, endRow);
	    if (group != null) {
	    	group.add(rb);
	    }
	    return rb;
	}

	/**
	 * Adds a subpanel (must be a JComponent so that its getPreferredSize gives
	 * the desired layout dimensions) after a filler in column 0, spanning the
	 * remaining columns.
	 * 
	 * @param p
	 */
	public void addSubPanel(JComponent p) {
		freshRow();
		JLabel label = new JLabel();
		if (debugBoundaries)
		    label.setBorder(BorderFactory.createEtchedBorder());
		c.weightx = 0;
		// Column 0 gets an empty label so the subpanel lines up with the field cells of other
		// rows, not with their labels.
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = 1;
		this.add(label, c);
		
		p.setAlignmentX(LEFT_ALIGNMENT);
        if (debugBoundaries)
            p.setBorder(BorderFactory.createEtchedBorder());
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = rowCount;
		c.gridheight = 1;
		// For columns=2, the subpanel spans grid columns 1 through 7.
		c.gridwidth = maxColumns - 1;	// column 0 is just a filler
		this.add(p, c);
		
        nextRow();
	}

	/**
	 * Add a line of glue to vertically center a panel. Otherwise the rows will
	 * build up at the top of the panel and be short-changed vertically.
	 */
	public void addVGlue() {
		freshRow();
		double oldWeight = c.weighty;
		// Only this row receives vertical weight, so extra height goes here and the rows above
		// stay packed at their preferred size.
		c.weighty = 1;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = rowCount;
		JLabel label = new JLabel();
		this.add(label, c);
		c.weighty = oldWeight;
		
		nextRow();
	}
	
    /**
     * Add a button to the form.
     * 
     * @see #addField(String, Component, String)
     * @param leftKey
     * @param action
     * @param rightKey
     * @return
     */
    public JButton addAction(String leftKey, Action action, String rightKey) {
        return addAction(leftKey, action, rightKey, 0, true);
    }

    /**
     * The full version of addAction allows the caller to specify the column and 
     * next row conditions.
     * @param leftKey
     * @param action
     * @param rightKey
     * @param columnId
     * @param endRow
     * @return
     */
    public JButton addAction(String leftKey, Action action, String rightKey, int columnId, boolean endRow) {
        JButton b = new JButton(action);
        addField(leftKey, b, rightKey, columnId, endRow);
        return b;
    }

	/**
	 * Adds a field to a row such that it will occupy one column unless either
	 * <i>leftKey</i> or <i>rightKey</i> is specified. <i>leftKey</i> and
	 * <i>rightKey</i> will specify text labels to precede and follow the field.
	 * 
	 * @param leftKey
	 * @param component
	 * @param rightKey
	 */
	public void addField(String leftKey, Component component, String rightKey) {
	    addField(leftKey, component, rightKey, 0, true);
	}
	
    /**
     * The full version of addField() allows the caller to specify which column to add the
     * field to, and whether this is the last field in the row in which case a new row
     * should be created.
     * @see #addField(String, Component, String)
     * @param leftKey
     * @param component
     * @param rightKey
     * @param columnId
     * @param endRow
     */
    public void addField(String leftKey, Component component, String rightKey, int columnId, boolean endRow) {
		JLabel l;
		// Column 1 starts at grid cell 4. columnId must be less than the columns count given to
		// the constructor, or cells fall outside maxColumns.
		int c_x = columnId * 4;
		edittingRow = true;
		// The field widens to cover the label cells that are not used. Both keys null gives width
		// 3, one null gives 2, and none null gives 1.
		int gridwidth = 1;
		if (leftKey == null)
			gridwidth++;
		if (rightKey == null)
			gridwidth++;
		// A button with a right label but no left label spans one column less
		if ((gridwidth > 1) && (rightKey != null) && (component instanceof JButton))
		    gridwidth--;
		
		if (leftKey != null) {
			l = new JLabel(ConfigResource.getUiRbString(leftKey));
			if (debugBoundaries)
			    l.setBorder(BorderFactory.createEtchedBorder());
			c.weightx = 0;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.gridx = c_x++;
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1;
			this.add(l, c);
		}

		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = c_x;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = gridwidth;
		this.add(component, c);
		c_x += gridwidth;

		if (rightKey != null) {
			l = new JLabel(ConfigResource.getUiRbString(rightKey));
			c.weightx = 1;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = c_x++;
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1;
			this.add(l, c);
		}

		// Glue in the last grid column, with weightx 1, takes up the row's extra width so the
		// fields stay on the left.
		if (endRow) {
			l = new JLabel();	// add some glue to right column if not already used
			if (debugBoundaries)
			    l.setBorder(BorderFactory.createEtchedBorder());
			c.weightx = 1;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			// If the row already reaches the last cell, this glue shares that cell with an earlier
			// component.
			c.gridx = maxColumns - 1;	// glue goes in the last column
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1;
			this.add(l, c);
			nextRow();
		}
		else {
			// This glue sits right after the field, with weight 0, and the row stays open for the
			// next addField call.
			l = new JLabel();	// add some glue but we're not done
			if (debugBoundaries)
			    l.setBorder(BorderFactory.createEtchedBorder());
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			c.gridx = c_x++;
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1;
			this.add(l, c);
		}
	}

	/*
	 * INTERNAL HELPERS
	 */
	
	/** Ends the current row and starts a new one, returns the new row index */
	private int nextRow() {
		rowCount++;
		edittingRow = false;
		return rowCount;
	}

	/** Starts a new row entry if we ended up mid-row */
	private void freshRow() {
		if (edittingRow) {
			nextRow();
		}
	}

}
