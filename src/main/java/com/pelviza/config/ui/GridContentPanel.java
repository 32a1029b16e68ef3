package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.text.Format;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

/**
 * The GridContentPanel is a panel which contains contents
 * laid out in a grid.  This allows multiple components to
 * be laid out horizontally and vertically in a nice manner.
 */
public class GridContentPanel extends CustomPanel
{

	/**
	 * Here is some debug code to see the boundaries of the sections,
	 * including the JLabels.
	 * Set it to true manually if you need to do this.
	 * DO NOT SET IT TO TRUE IN COMMITTED CODE.
	 */
	private static boolean debugBoundaries = false;

	private final static String LABEL_PREFIX_KEY = "_LBL_PRE_";
	
	private final static String LABEL_POSTFIX_KEY = "_LBL_POST_";
	
	GridBagLayout gbl;
	
	GridBagConstraints c;
	
	int rowCount;
	
	int maxColumns;
	
	boolean editingRow=false;
	
	Font headingBarFont;
	Color headingBarColor= ConfigSettings.getColor("WindowSettings",
			"HeadingBarBackgroundColor");
	Color headingBarBackground;
	Color headingBarForeground;

	Object propertyKey;
	Object propertyValue;

	public GridContentPanel(int numColumns)
	{
		this(null, numColumns);
	}
	
	public GridContentPanel(String title, int numColumns)
	{
		super(title);
		
		// Falls back to a fixed light blue when the settings supply no heading colour.
		if ( headingBarColor == null )
		{
			headingBarColor = new Color(197, 214, 252);
		}

		//  Debug code to see the boundaries of the sections,
		// including the JLabels.
		if ( debugBoundaries )
		{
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

		// We keep track of the number of rows we have added.
		rowCount = 0;
		
		// Each "column" takes up 4 real grid columns: the prefix
		// label, the control, the postfix label and a spacer label.
		maxColumns = 4*numColumns;

		setLayout(gbl);
		
		propertyKey = null;
		propertyValue = null;
	}
	
	// Our panels all get themselves and all their subcomponents 
	// disabled and enabled in a consistant fashion. 

	/**
	 * Enabling a GridContentPanel will enable the panel and all its
	 * subcomponents.
	 */
	public void setContainerEnabled(boolean enabled)
	{
		setContainerEnabled(this, enabled, null, null);
	}

	/**
	 * Enabling a GridContentPanel will enable the panel and all its
	 * subcomponents.
	 * @param propertyKey
	 * @param propertyValue
	 */
	public void setContainerEnabled(boolean enabled, Object propertyKey, Object propertyValue)
	{
		setContainerEnabled(this, enabled, propertyKey, propertyValue);
	}

	public void setContainerEnabled(Container c, boolean enabled)
	{
		setContainerEnabled( c, enabled, null, null);
	}

	/**
	 * Walks the whole component tree. With a key, only JComponents whose client property matches
	 * are changed; a null value matches components that lack the property. Without a key, every
	 * component is changed. Nested containers are always descended into, even when the container
	 * itself does not match.
	 */
	public void setContainerEnabled(Container c, boolean enabled, 
			Object propertyKey, Object propertyValue)
	{
		Component[] components = c.getComponents();
		for ( int i=0; i<components.length; i++ )
		{			
			if ( propertyKey != null)
			{
				if ( components[i] instanceof JComponent )
				{
					Object componentPropertyValue
						= ((JComponent)components[i]).getClientProperty(propertyKey);
					if ( ( propertyValue == null && componentPropertyValue == null )
							|| ( componentPropertyValue != null
								&& componentPropertyValue.equals(propertyValue) ) )
					{
						components[i].setEnabled(enabled);
					}
				}
			}
			else
			{
				components[i].setEnabled(enabled);
			}

			//  Catch the case where this container contains another container.
			if ( components[i] instanceof Container )
			{
				setContainerEnabled( (Container)components[i], enabled, 
						propertyKey, propertyValue);
			}
		}
	}

	/**
	 * Enable or disable a field, which is the component itself plus
	 * its prefix and postfix labels.
	 * @param component
	 */
	public void setFieldEnabled(Component component, boolean enabled)
	{
		if ( null == component ) return;
		
		component.setEnabled(enabled);

		JLabel componentLabel;
		componentLabel = getFieldPrefixTag( component );
		if ( componentLabel != null )
		{
			componentLabel.setEnabled(enabled);
		}
		
		componentLabel = getFieldPostfixTag( component );
		if ( componentLabel != null )
		{
			componentLabel.setEnabled(enabled);
		}
	}

	/**
	 * Shows or hides the field, which is the component itself plus
	 * its prefix and postfix labels.
	 */
	public void setFieldVisible(Component component, boolean visible)
	{
		if ( null == component ) return;

		component.setVisible(visible);

		JLabel componentLabel;
		componentLabel = getFieldPrefixTag( component );
		if ( componentLabel != null )
		{
			componentLabel.setVisible(visible);
		}
		
		componentLabel = getFieldPostfixTag( component );
		if ( componentLabel != null )
		{
			componentLabel.setVisible(visible);
		}
	}

	/**
	 * Returns the prefix label stored by addField, or null if the field had none or is not a
	 * JComponent.
	 */
	public JLabel getFieldPrefixTag( Component component )
	{
		if ( component != null && component instanceof JComponent )
		{
			return (JLabel) ((JComponent)component).getClientProperty(LABEL_PREFIX_KEY);
		}
		return null;
	}

	public JLabel getFieldPostfixTag( Component component )
	{
		if ( component != null && component instanceof JComponent )
		{
			return (JLabel) ((JComponent)component).getClientProperty(LABEL_POSTFIX_KEY);
		}
		return null;
	}

	/**
	 * The client property is attached to all fields added to the panel
	 * @param propertyKey
	 * @param propertyValue
	 */
	public void setClientProperty(Object propertyKey, Object propertyValue)
	{
		this.propertyKey = propertyKey;
		this.propertyValue = propertyValue;
	}
	
	/**
	 * Sets the font for heading bars (but not yet
	 * added headings.)
	 * @param font
	 */
	public void setHeadingFont(Font font)
	{
		headingBarFont = font;
	}
	
	public void setHeadingBackground(Color color)
	{
		headingBarBackground = color;
	}
	
	public void setHeadingForeground(Color color)
	{
		headingBarForeground = color;
	}
	
	/**
	 * Adds the given banner to the panel, 
	 * with appropriate formatting
	 * @param key
	 */
	public void addHeadingBar(String key)
	{
		String heading = ConfigResource.getUiRbString(key);
		
		//  Make the heading
		JLabel headingLabel = new JLabel(heading);
		headingLabel.setOpaque(true);
		headingLabel.setBackground(headingBarColor);
		headingLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		if ( debugBoundaries )
		{
			headingLabel.setBorder(BorderFactory.createEtchedBorder());
		}
		else
		{
			//  Add some space around the label.
			headingLabel.setBorder( BorderFactory.createEmptyBorder(3,3,3,3));
		}
				
		if ( headingBarFont != null )
		{
			headingLabel.setFont(headingBarFont);
		}
		
		if ( headingBarBackground != null )
		{
			headingLabel.setBackground(headingBarBackground);
		}
		
		if ( headingBarForeground != null )
		{
			headingLabel.setForeground(headingBarForeground);
		}
			
		//  Add the banner
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = maxColumns;
		
		add(headingLabel, c);
		rowCount++;		
	}
	
	/**
	 * Increments rowCount directly without clearing editingRow, so a following full-width add may
	 * still skip one more row.
	 */
	public void addBlankLine()
	{
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = rowCount;
		add(new JLabel(), c);
		rowCount++;
	}

	public void addTextLine(String key)
	{
		String label = ConfigResource.getUiRbString(key);

		//  Make the text label
		JLabel textLabel = new JLabel(label);
		textLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		if ( debugBoundaries )
		{
			textLabel.setBorder(BorderFactory.createEtchedBorder());
		}

		//  Add the text line
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = maxColumns;
		
		add(textLabel, c);
		rowCount++;		
	}

	/**
	 * Adds the text of the given key as a wrapped, read-only paragraph
	 * of the given preferred size, filling the width of the grid.
	 */
	public void addTextLines(String key, int width, int height)
	{
		JTextArea textArea = new JTextArea(ConfigResource.getUiRbString(key));
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		textArea.setFont(new JLabel().getFont());
		textArea.setPreferredSize(new Dimension(width, height));
		textArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		if ( debugBoundaries )
		{
			textArea.setBorder(BorderFactory.createEtchedBorder());
		}

		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = maxColumns;

		add(textArea, c);
		rowCount++;
	}

	/**
	 * Adds the nth column heading.
	 * Note, a column heading counts as an item so we won't see
	 * two headings next to each other.  Plus, we don't decide
	 * whether it's printed on a separate line or not.
	 * @param key
	 * @param childListener
	 */
	public JLabel addColumnHeading(String key, ActionListener childListener)
	{
		return addColumnHeading(key, childListener, 0, true);
	}

	public JLabel addColumnHeading(String key, ActionListener childListener, int columnNumber, boolean incrementColumn)
	{
		return addColumnHeading(key, childListener, columnNumber, 1, incrementColumn);
	}

	public JLabel addColumnHeading(String key, ActionListener childListener, 
			int columnNumber, int spanColumns,
			boolean incrementColumn)
	{
		String label = ConfigResource.getUiRbString(key);

		JLabel heading = new JLabel(label);
		// Headings go through addField like any other field, so by default they fill logical
		// column 0 and end the row.
		addField(null, heading, null, columnNumber, spanColumns, incrementColumn);
		
		return heading;
	}

	/**
	 * Add a label defined by the given key.
	 * @param labelKey
	 * @return the JLabel added.
	 */
	public JLabel addJLabel(String labelKey, String postfixKey)
	{
		return addJLabel(labelKey, postfixKey, 0, 0, true);
	}

	/**
	 * Add a label defined by the given key.
	 * @param labelKey
	 * @param size
	 * @return the JLabel added.
	 */
	public JLabel addJLabel(String labelKey, String postfixKey, int size)
	{
		return addJLabel(labelKey, postfixKey, size, 0, true);
	}

	/**
	 * Add a label defined by the given key.
	 * @param labelKey
	 * @param size
	 * @param incrementColumn True (default) if the label ends the current row.
	 * @return the JLabel added.
	 */
	public JLabel addJLabel(String labelKey, String postfixKey, 
			int size, int columnNumber, boolean incrementColumn)
	{
		// A size of 0 or less leaves the label at its natural size; otherwise it is fixed at 20
		// pixels high.
		JLabel label = new JLabel();
		if ( size > 0 )
		{
			label.setMaximumSize(new Dimension(size, 20));
			label.setPreferredSize(new Dimension(size, 20));
		}
		
		addField(labelKey, label, postfixKey, columnNumber, 1, incrementColumn);
		return label;
	}

	public JTextField addJTextField(String labelKey, String postfixKey, int size,
			FocusListener focusListener)
	{
		return addJTextField(labelKey, postfixKey, size, focusListener, 0, true, false);
	}

	public JTextField addJTextField(String labelKey, String postfixKey, int size,
			FocusListener focusListener, boolean incrementColumn)
	{
		return addJTextField(labelKey, postfixKey, size, focusListener, 0,
				incrementColumn, false);
	}

	public JTextField addJTextField(String labelKey, String postfixKey, int size,
			FocusListener focusListener, int columnNumber, boolean incrementColumn)
			{
		return addJTextField(labelKey, postfixKey, size, focusListener,
				columnNumber, incrementColumn, false);
			}
	
	public JTextField addJTextField(String labelKey, String postfixKey, int size,
			FocusListener focusListener, int columnNumber,
			boolean incrementColumn, boolean fill )
	{
		// The fill flag is accepted but does not change the layout.
		JTextField textField = new JTextField();
		textField.addFocusListener(focusListener);
		textField.setMaximumSize(new Dimension(size, 20));
		textField.setPreferredSize(new Dimension(size, 20));
		addField(labelKey, textField, postfixKey, columnNumber, 1, incrementColumn);
		return textField;
	}

	public JTextArea addJTextArea(String labelKey, String postfixKey, int size,
			FocusListener focusListener)
	{
		return addJTextArea(labelKey, postfixKey, size, focusListener,
				0, true);
	}

	public JTextArea addJTextArea(String labelKey, String postfixKey, int size,
			FocusListener focusListener, int columnNumber, boolean incrementColumn)
	{
		// The fixed 20 pixel preferred height overrides the 5 rows given here.
		JTextArea textArea = new JTextArea(5, 50);
		textArea.setBorder(BorderFactory.createEtchedBorder());
		textArea.addFocusListener(focusListener);
		textArea.setMaximumSize(new Dimension(size, 20));
		textArea.setPreferredSize(new Dimension(size, 20));
		addField(labelKey, textArea, postfixKey, columnNumber, 1, incrementColumn);
		return textArea;
	}

	public JFormattedTextField addJFormattedTextField(String labelKey, String postfixKey,
			JFormattedTextField.AbstractFormatter formatter, int size, FocusListener focusListener)
	{
		return addJFormattedTextField(labelKey, postfixKey, formatter, size, focusListener, 0, true);
	}

	public JFormattedTextField addJFormattedTextField(String labelKey, String postfixKey,
			JFormattedTextField.AbstractFormatter formatter, int size, FocusListener focusListener, 
			int columnNumber, boolean incrementColumn)
	{
		JFormattedTextField textField = 
			new JFormattedTextField(formatter);
		textField.addFocusListener(focusListener);
		textField.setMaximumSize(new Dimension(size, 20));
		textField.setPreferredSize(new Dimension(size, 20));
		addField(labelKey, textField, postfixKey, columnNumber, 1, incrementColumn);
		return textField;
	}

	public JFormattedTextField addJFormattedTextField(
			String labelKey, String postfixKey, Format format, 
			int size, FocusListener focusListener)
	{
		return addJFormattedTextField(
				labelKey, postfixKey, format, size, focusListener, 
				0, true);
	}
		
	public JFormattedTextField addJFormattedTextField(
			String labelKey, String postfixKey, Format format, 
			int size, FocusListener focusListener, 
			int columnNumber, boolean incrementColumn)
	{
		JFormattedTextField textField = new JFormattedTextField(format);
		textField.addFocusListener(focusListener);
		textField.setMaximumSize(new Dimension(size, 20));
		textField.setPreferredSize(new Dimension(size, 20));
		addField(labelKey, textField, postfixKey, columnNumber, 1, incrementColumn);
		return textField;
	}

	public JPasswordField addJPasswordField(String labelKey, String postfixKey, int size,
			FocusListener focusListener)
	{
		return addJPasswordField(labelKey, postfixKey, size, focusListener, 
				0, true);
	}

	public JPasswordField addJPasswordField(String labelKey, String postfixKey, int size,
			FocusListener focusListener, int columnNumber, boolean incrementColumn )
	{
		JPasswordField passwordTextField = new JPasswordField();
		passwordTextField.addFocusListener(focusListener);
		passwordTextField.setMaximumSize(new Dimension(size, 20));
		passwordTextField.setPreferredSize(new Dimension(size, 20));
		addField(labelKey, passwordTextField, postfixKey, columnNumber, 1, incrementColumn);
		return passwordTextField;
	}

	public JSpinner addJSpinner(String labelKey, String postfixKey, FocusListener focusListener)
	{
		return addJSpinner(labelKey, postfixKey, null, focusListener, 0, true);
	}

	public JSpinner addJSpinner(String labelKey, String postfixKey, SpinnerModel model, 
			FocusListener focusListener)
	{
		return addJSpinner(labelKey, postfixKey, model, focusListener, 0, true);
	}

	public JSpinner addJSpinner(String labelKey, String postfixKey,
			SpinnerModel model, FocusListener focusListener,
			int columnNumber, boolean incrementColumn)
	{
		JSpinner spinner;
		// A null model gives a JSpinner with its default integer model.
		if (model == null)
		{
			spinner = new JSpinner();
		}
		else
		{
			spinner = new JSpinner(model);
		}
		spinner.addFocusListener(focusListener);
		addField(labelKey, spinner, postfixKey, columnNumber, 1, incrementColumn);
		return spinner;
	}

	public JCheckBox addJCheckBox(String labelKey, ActionListener actionListener)
	{
		return addJCheckBox(null, labelKey, actionListener, 0, true);
	}
	
	public JCheckBox addJCheckBox(String labelPrefixKey, String labelKey, ActionListener actionListener)
	{
		return addJCheckBox(labelPrefixKey, labelKey, actionListener, 0, true);
	}
	
	public JCheckBox addJCheckBox(String labelKey, ActionListener actionListener,
			int columnNumber, boolean incrementColumn)
	{
		return addJCheckBox(null, labelKey, actionListener, columnNumber, incrementColumn);
	}

	public JCheckBox addJCheckBox(String labelPrefixKey, String labelKey, ActionListener actionListener,
			int columnNumber, boolean incrementColumn)
	{
		JCheckBox checkBox = new JCheckBox();
		if ( labelKey != null )
		{
			checkBox.setText(ConfigResource.getUiRbString(labelKey));
		}
		checkBox.setOpaque(false);
		checkBox.addActionListener(actionListener);
		// The check box text comes from labelKey, so only the optional prefix label goes through
		// addField.
		addField(labelPrefixKey, checkBox, null, columnNumber, 1, incrementColumn);
		return checkBox;
	}

	public JComboBox addJComboBox(String labelKey, String postfixKey, String[] items, 
			ActionListener actionListener)
	{
		return addJComboBox(labelKey, postfixKey, items, actionListener, 0, true);	
	}

	public JComboBox addJComboBox(String labelKey, String postfixKey, String[] items, 
			ActionListener actionListener, int columnNumber, boolean incrementColumn)
	{
		JComboBox comboBox = new JComboBox(items);
		comboBox.addActionListener(actionListener);
		addField(labelKey, comboBox, postfixKey, columnNumber, 1, incrementColumn);
		return comboBox;
	}

	public JComboBox addJComboBox(String labelKey, String postfixKey, Object[] items, 
			ActionListener actionListener)
	{
		return addJComboBox(labelKey, postfixKey, items, actionListener, 0, true);	
	}

	public JComboBox addJComboBox(String labelKey, String postfixKey, Object[] items, 
			ActionListener actionListener, int columnNumber, boolean incrementColumn)
	{
		JComboBox comboBox = new JComboBox(items);
		comboBox.addActionListener(actionListener);
		addField(labelKey, comboBox, postfixKey, columnNumber, 1, incrementColumn);
		return comboBox;
	}

	public JRadioButton addJRadioButton(String labelKey, ActionListener actionListener)
	{
		return addJRadioButton(labelKey, actionListener, null, 0, true);
	}

	public JRadioButton addJRadioButton(String labelKey, ActionListener actionListener,
			ButtonGroup buttonGroup)
	{
		return addJRadioButton(labelKey, actionListener, buttonGroup, 0, true);
	}

	public JRadioButton addJRadioButton(String labelKey, ActionListener actionListener,
			ButtonGroup buttonGroup, int columnNumber, boolean incrementColumn)
	{
		JRadioButton radioButton;
		if ( labelKey != null )
		{
			radioButton = new JRadioButton(ConfigResource.getUiRbString(labelKey));
		}
		else
		{
			radioButton = new JRadioButton();
		}
		radioButton.setOpaque(false);
		radioButton.addActionListener(actionListener);
		// No labels are added; the button's own text serves as its label.
		addField(null, radioButton, null, columnNumber, 1, incrementColumn);
		if (buttonGroup != null)
		{
			buttonGroup.add(radioButton);
		}
		return radioButton;
	}

	public JTable addJTable(String preLabelKey, String postLabelKey)
	{
		return addJTable(preLabelKey, postLabelKey, 0, true);
	}
	
	public JTable addJTable(String preLabelKey, String postLabelKey,
			int columnNumber, boolean incrementColumn)
	{
		JTable table = new JTable();
		addField(preLabelKey, table, postLabelKey, columnNumber, 1, incrementColumn);
		return table;
	}

	/**
	 * Adds the given panel, filling the width of the grid.
	 * Use this to add a panel that has its own constraints.
	 */
	public void addPanel(JComponent panel)
	{
		//  If we didn't just finish a line, go to the start of the next.
		freshRow();

		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		if ( debugBoundaries )
		{
			panel.setBorder(BorderFactory.createEtchedBorder());
		}

		//  Add the panel
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = maxColumns;

		add(panel, c);

		//  We are now starting a new row.
		nextRow();
	}

	/**
	 * Adds the given panel on a new row, indented by one column,
	 * filling the remaining width of the grid.
	 * (addPanel - above - fills up all of the columns.)
	 */
	public void addSubPanel(JComponent panel)
	{
		//  If we didn't just finish a line, go to the start of the next.
		freshRow();

		// Add a 20 pixel indentation.
		Component strut = Box.createHorizontalStrut(20);
		c.weightx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = 1;

		add(strut, c);

		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		if ( debugBoundaries )
		{
			panel.setBorder(BorderFactory.createEtchedBorder());
		}

		//  Add the panel
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = maxColumns-1;

		add(panel, c);

		//  We are now starting a new row.
		nextRow();
	}

	public void addVGlue()
	{
		//  If we didn't just finish a line, go to the start of the next.
		freshRow();

		// Weighty is restored afterwards so only this glue row takes extra vertical space and
		// later rows stay at their preferred height.
		double savedWeightY = c.weighty;

		// Weighty 1 on this empty label pushes every earlier row to the top of the panel.
		c.weighty = 1;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = rowCount;
		add(new JLabel(), c);

		c.weighty = savedWeightY;

		//  We are now starting a new row.
		nextRow();
	}
	
	/**
	 * Adds a push button with the given action.
	 * @param action
	 * @return the JButton added.
	 */
	public JButton addAction(String prefixKey, Action action, String postfixKey)
	{
		return addAction(prefixKey, action, postfixKey, 0, true);
	}
	
	public JButton addAction(String prefixKey, Action action, String postfixKey, 
			int columnNumber, boolean incrementColumn)
	{
		JButton pushButton = new JButton(action);
		addField(prefixKey, pushButton, postfixKey, columnNumber, 1, incrementColumn);
		return pushButton;
	}
	
	/**
	 * Given a JComponent, add it to the grid preceeded by an optional
	 * key and followed by an optional key.
	 * @param preLabelKey
	 * @param component
	 * @param postLabelKey
	 */
	public void addField(String preLabelKey, Component component, 
			String postLabelKey)
	{
		addField(preLabelKey, component, postLabelKey, 0, 1, true);
	}

	/**
	 * Places an optional prefix label, the component and an optional postfix label on the current
	 * row at logical column columnNumber. The shared constraints object c is rewritten in full for
	 * every piece, so no setting from a previous add carries over. A component given a label or a
	 * client property must be a JComponent, or the cast throws ClassCastException.
	 */
	public void addField(String preLabelKey, Component component, 
			String postLabelKey, int columnNumber, int columnWidth,
			boolean incrementColumn)
	{
		//  Note default weight of any sub component is 0.

		int column = (columnNumber * 4);
		
		// Marks the row as in progress so freshRow() knows to advance before a full-width item;
		// only nextRow() clears it.
		editingRow = true;
		
		//  gridWidth accounts for (up to) 2 extra columns
		// for the pre and post JLabels.
		int gridWidth = 1;
		if ( preLabelKey == null )
		{
			//  The prefix JLabel isn't used, so increase the
			// width of the panel.
			gridWidth++;
		}

		if ( postLabelKey == null ) 
		{
			//  The postfix JLabel isn't used, so increase the
			// width of the panel.
			gridWidth++;
		}

		//  A JButton followed by a postfix label gives up
		// one of its extra columns.
		if ( gridWidth > 1 && postLabelKey != null )
		{
			if ( component instanceof JButton )
			{
				gridWidth--;
			}
		}

		//  If this is a multi-column entry,
		// it will have an extended gridwidth
		if ( columnWidth > 1 )
		{
			gridWidth += (columnWidth-1)*4;
		}

		//  Add the pre label JLabel
		if ( preLabelKey != null )
		{
			String preLabel = ConfigResource.getUiRbString(preLabelKey);
			JLabel preLabelJLabel = new JLabel(preLabel);
			if ( debugBoundaries )
			{
				preLabelJLabel.setBorder(BorderFactory.createEtchedBorder());
			}
			// The panel's client property is copied to each label so setContainerEnabled with the
			// same key and value reaches the labels as well as the control.
			if ( propertyKey != null && propertyValue != null )
			{
				preLabelJLabel.putClientProperty(propertyKey, propertyValue);
			}

			// Pass the label to the component for later reference.
			((JComponent)component).putClientProperty(LABEL_PREFIX_KEY, preLabelJLabel);

			c.weightx = 0;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.gridx = column;
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1; // Always 1 column.

			add(preLabelJLabel, c);
			column++;
		}

		//  Add the component being placed in the field.

		if ( propertyKey != null && propertyValue != null )
		{
			((JComponent)component).putClientProperty(propertyKey, propertyValue);
		}
		
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = column;
		c.gridy = rowCount;
		c.gridheight = 1;
		c.gridwidth = gridWidth;

		add(component, c);
		column += gridWidth;

		//  Add the post label JLabel
		if ( postLabelKey != null )
		{
			String postLabel = ConfigResource.getUiRbString(postLabelKey);
			JLabel postLabelJLabel = new JLabel(postLabel);
			if ( propertyKey != null && propertyValue != null )
			{
				postLabelJLabel.putClientProperty(propertyKey, propertyValue);
			}
			
			// Pass the label to the component for later reference.
			((JComponent)component).putClientProperty(LABEL_POSTFIX_KEY, postLabelJLabel);

			c.weightx = 1;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = column;
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1;  // Always 1 column.

			add(postLabelJLabel, c);
			column++;
		}

		// Ending the row puts a weighted empty label in the last grid column, maxColumns-1, so it
		// absorbs spare width and the fields stay packed on the left. Otherwise a zero-weight
		// spacer keeps the 4-cell column rhythm and the row stays open for the next field.
		if ( incrementColumn )
		{
			//  Add a default empty postLabel JLabel in the last
			// column to take up the unused space, then end the row.

			JLabel emptyJLabel = new JLabel();
			if ( debugBoundaries )
			{
				emptyJLabel.setBorder(BorderFactory.createEtchedBorder());
			}

			c.weightx = 1;  // Expand to fill the column
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = maxColumns-1;
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1;  // Always 1 column.

			add(emptyJLabel, c);

			//  We are now starting a new row.
			nextRow();
		}
		else
		{
			JLabel emptyJLabel = new JLabel();
			if ( debugBoundaries )
			{
				emptyJLabel.setBorder(BorderFactory.createEtchedBorder());
			}

			c.weightx = 0;  // Keep its preferred size
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			c.gridx = column;
			c.gridy = rowCount;
			c.gridheight = 1;
			c.gridwidth = 1;  // Always 1 column.

			add(emptyJLabel, c);

			column++;
		}
	}

	/**
	 * Closes the current row: later items go on the next grid row and freshRow() will not advance
	 * again.
	 */
	private int nextRow()
	{
		rowCount++;
		editingRow = false;
		return rowCount;
	}

	/**
	 * Advances only when a field row is open, so consecutive full-width adds never leave empty
	 * rows between them.
	 */
	private void freshRow()
	{
		if ( editingRow )
		{
			nextRow();
		}
	}

}
