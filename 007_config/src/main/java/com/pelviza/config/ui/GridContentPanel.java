/*
 * Lays out a settings form on a white panel with GridBagLayout, one row at a time, where a row is
 * typically a right-aligned caption, a control, an optional descriptor and a blank end cap. Every
 * add method writes into one shared GridBagConstraints object, sets the fields it needs, and
 * places its components at the current row index. It then advances that index unless the caller
 * asks to stay on the row. The form's shape comes purely from call order: headings, fields and
 * sub-panels, usually closed by a vertical glue row. Each logical column given to the constructor
 * occupies four grid columns.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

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
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class GridContentPanel extends JPanel
{
/**
 * When this static flag is set, the panel turns pink and labels get etched borders so cell edges
 * become visible.
 */
private static boolean debugBoundaries = false;

    GridBagLayout layout;
    /**
     * One constraints object is reused for every add; GridBagLayout keeps its own copy per
     * component, so later changes do not move earlier components, but any field a method leaves
     * unset carries over from the previous add.
     */
    GridBagConstraints cons;
    /**
     * Index of the next free grid row; every method that finishes a row increments it.
     */
    int rowCount;
    /**
     * Total grid columns, four per logical column; full-width rows span this many.
     */
    int maxColumns;
    
    /**
     * Sets defaults that the add methods partly override: west anchor, insets of 3 pixels top and
     * bottom and 5 left and right, and no stretching weight.
     */
    public GridContentPanel(int columns)
    {
        super();

        this.setOpaque(true);
        this.setBackground(Color.WHITE);
        if (debugBoundaries)
        {
            this.setOpaque(true);
            this.setBackground(Color.PINK);
        }
        
        layout = new GridBagLayout();
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(3, 5, 3, 5);
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.gridheight = 1;
        rowCount = 0;
        
        // Remember the maximum number of columns. 
        // We actually want four grid columns for every one.
        maxColumns = columns * 4; 
        
        this.setLayout(layout);
    }

    public void setContainerEnabled(boolean enabled)
    {
        setContainerEnabled(this, enabled);
    }
    
    /**
     * Walks the component tree depth-first, setting each child and then recursing into it; since
     * every Swing component is a Container, this reaches controls nested inside sub-panels too,
     * while the container passed in is itself left untouched.
     */
    public void setContainerEnabled(Container cont, boolean enabled)
    {
        Component comps[];
        
        comps = cont.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            comps[i].setEnabled(enabled);
            if (comps[i] instanceof Container)
                setContainerEnabled((Container) comps[i], enabled);
        }
        
    }
    
    /**
     * Adds an opaque light blue label across the full row width, with horizontal fill so the
     * colour band stretches across the panel, then starts a new row.
     */
    public void addHeadingBar(String rbLabel)
    {
        String headingText = ConfigResource.getUiRbString(rbLabel);
        JLabel headingLabel = new JLabel(headingText);
        headingLabel.setOpaque(true);
        headingLabel.setBackground(new Color(197, 214, 252));
        headingLabel.setAlignmentX(LEFT_ALIGNMENT);
        if (debugBoundaries)
        {
            headingLabel.setBorder(BorderFactory.createEtchedBorder());
        }
        
        // Make the column stretch, anchors left, and resist going to preferred size.
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = rowCount;
        cons.gridheight = 1;
        
        // Heading line takes up ALL columns.
        cons.gridwidth = maxColumns;
        add(headingLabel, cons);
        
        rowCount++;
    }
    
    /**
     * Only the weights and position are set here, so the empty label inherits the gridwidth,
     * anchor and fill left by the previous add.
     */
    public void addBlankLine()
    {
        // Uses up a row by placing an empty JLabel
        // reset the weight to not make them stretch
        double savedWeightY = cons.weighty;
        cons.weighty = 0.0;
        cons.weightx = 0.0;
        cons.gridx = 0;
        cons.gridy = rowCount;
        add(new JLabel(), cons);
        rowCount++;
    }
    
    /**
     * Placed like a heading bar but without the background colour: the text spans all grid columns
     * and the row advances.
     */
    public void addTextLine(String rbLabel)
    {
        String lineText = ConfigResource.getUiRbString(rbLabel);
        JLabel textLabel = new JLabel(lineText);
        textLabel.setAlignmentX(LEFT_ALIGNMENT);
        if (debugBoundaries)
        {
            textLabel.setBorder(BorderFactory.createEtchedBorder());
        }
        
        // Make the column stretch, anchors left, and resist going to preferred size.
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = rowCount;
        cons.gridheight = 1;
        
        // Text line takes up ALL columns.
        cons.gridwidth = maxColumns;
        add(textLabel, cons);
        
        rowCount++;
    }
    
    /**
     * The short overloads in this class pass colSpan 0 and endsRow true, so the item starts at
     * grid column 0 and finishes its row.
     */
    public JLabel addColumnHeading(String rbLabel, ActionListener reset)
    {
        return addColumnHeading(rbLabel, reset, 0, true);
    }
    
    /**
     * The heading is passed as the control itself, with no caption or descriptor, so addField
     * gives it three grid columns followed by the end cap.
     */
    public JLabel addColumnHeading(String rbLabel, ActionListener reset, int colSpan, boolean endsRow)
    {
        JLabel heading = new JLabel(ConfigResource.getUiRbString(rbLabel));
        addField(null, heading, null, colSpan, endsRow);
        return heading;
    }
    
    public JLabel addJLabel(String rbLabel, String helpLbl)
    {
        return addJLabel(rbLabel, helpLbl, 0, 0, true);
    }
    
    public JLabel addJLabel(String rbLabel, String helpLbl, int width)
    {
        return addJLabel(rbLabel, helpLbl, width, 0, true);
    }
    
    /**
     * A positive width fixes both preferred and maximum size at that width and 20 pixels high,
     * while zero or less keeps the natural size; the label starts empty, and callers set its text
     * afterwards.
     */
    public JLabel addJLabel(String rbLabel, String helpLbl, int width, int colSpan, boolean endsRow)
    {
        JLabel comp = new JLabel();
        
        if (width > 0)
        {
            comp.setMaximumSize(new Dimension(width, 20));
            comp.setPreferredSize(new Dimension(width, 20));
        }

        addField(rbLabel, comp, helpLbl, colSpan, endsRow);
        return comp;
    }
    
    public JTextField addJTextField(String rbLabel, String helpLbl, int width, FocusListener fl)
    {
        return addJTextField(rbLabel, helpLbl, width, fl, 0, true);
    }
    
    /**
     * The text-entry methods apply the width unconditionally, even zero, with a fixed height of
     * 20, and attach the given focus listener before placing the field.
     */
    public JTextField addJTextField(String rbLabel, String helpLbl, int width, FocusListener fl, int colSpan, boolean endsRow)
    {
        JTextField comp = new JTextField();
        comp.addFocusListener(fl);
        comp.setMaximumSize(new Dimension(width, 20));
        comp.setPreferredSize(new Dimension(width, 20));
        addField(rbLabel, comp, helpLbl, colSpan, endsRow);
        return comp;
    }

    public JFormattedTextField addJFormattedTextField(String rbLabel, String helpLbl, JFormattedTextField.AbstractFormatter format, int width, FocusListener fl)
    {
        return addJFormattedTextField(rbLabel, helpLbl, format, width, fl, 0, true);
    }
    
    public JFormattedTextField addJFormattedTextField(String rbLabel, String helpLbl, JFormattedTextField.AbstractFormatter format, int width, FocusListener fl, int colSpan, boolean endsRow)
    {
        JFormattedTextField comp = new JFormattedTextField(format);
        comp.addFocusListener(fl);
        comp.setMaximumSize(new Dimension(width, 20));
        comp.setPreferredSize(new Dimension(width, 20));
        addField(rbLabel, comp, helpLbl, colSpan, endsRow);
        return comp;
    }
    
    public JFormattedTextField addJFormattedTextField(String rbLabel, String helpLbl, Format format, int width, FocusListener fl)
    {
        return addJFormattedTextField(rbLabel, helpLbl, format, width, fl, 0, true);
    }
    
    /**
     * Takes a java.text.Format rather than a formatter; JFormattedTextField builds a matching
     * formatter from it.
     */
    public JFormattedTextField addJFormattedTextField(String rbLabel, String helpLbl, Format format, int width, FocusListener fl, int colSpan, boolean endsRow)
    {
        JFormattedTextField comp = new JFormattedTextField(format);
        comp.addFocusListener(fl);
        comp.setMaximumSize(new Dimension(width, 20));
        comp.setPreferredSize(new Dimension(width, 20));
        addField(rbLabel, comp, helpLbl, colSpan, endsRow);
        return comp;
    }
    
    public JPasswordField addJPasswordField(String rbLabel, String helpLbl, int width, FocusListener fl)
    {
        return addJPasswordField(rbLabel, helpLbl, width, fl, 0, true);
    }
    
    public JPasswordField addJPasswordField(String rbLabel, String helpLbl, int width, FocusListener fl, int colSpan, boolean endsRow)
    {
        JPasswordField comp = new JPasswordField();
        comp.addFocusListener(fl);
        comp.setMaximumSize(new Dimension(width, 20));
        comp.setPreferredSize(new Dimension(width, 20));
        addField(rbLabel, comp, helpLbl, colSpan, endsRow);
        return comp;
    }
    
    public JCheckBox addJCheckBox(String rbLabel, ActionListener al)
    {
        return addJCheckBox(rbLabel, al, 0, true);
    }

    /**
     * The text sits on the box itself, so no caption is passed, and with no descriptor either
     * addField widens the box to three grid columns; a null rbLabel leaves it unlabelled, and
     * transparency lets the white panel show through.
     */
    public JCheckBox addJCheckBox(String rbLabel, ActionListener al, int colSpan, boolean endsRow)
    {
        JCheckBox check = new JCheckBox();
        if (rbLabel != null)
        {
            check.setText(ConfigResource.getUiRbString(rbLabel));
        }
        check.setOpaque(false);
        check.addActionListener(al);
        addField(null, check, null, colSpan, endsRow);
        return check;
    }
    
    public JComboBox addJComboBox(String rbLabel, String helpLbl, String options[], ActionListener al)
    {
        return addJComboBox(rbLabel, helpLbl, options, al, 0, true);
    }
    
    public JComboBox addJComboBox(String rbLabel, String helpLbl, String options[], ActionListener al, int colSpan, boolean endsRow)
    {
        JComboBox comp = new JComboBox(options);
        comp.addActionListener(al);
        addField(rbLabel, comp, helpLbl, colSpan, endsRow);
        return comp;
    }
    
    public JRadioButton addJRadioButton(String rbLabel, ActionListener al)
    {
        return addJRadioButton(rbLabel, al, null, 0, true);
    }
    
    public JRadioButton addJRadioButton(String rbLabel, ActionListener al, ButtonGroup bg)
    {
        return addJRadioButton(rbLabel, al, bg, 0, true);
    }

    /**
     * Placed the same way as check boxes; when a group is given, the button joins it after
     * placement so only one button in that group can be selected, and a null group leaves it
     * independent.
     */
    public JRadioButton addJRadioButton(String rbLabel, ActionListener al, ButtonGroup bg, int colSpan, boolean endsRow)
    {
        JRadioButton comp;
        if (rbLabel != null)
        {
            comp = new JRadioButton(ConfigResource.getUiRbString(rbLabel));
        }
        else
        {
            comp = new JRadioButton();
        }
        comp.setOpaque(false);
        comp.addActionListener(al);
        addField(null, comp, null, colSpan, endsRow);
        if (bg != null)
            bg.add(comp);
        return comp;
    }
    
    /**
     * Puts an empty label in grid column 0, the caption column, then lets the sub-panel span every
     * remaining grid column with horizontal fill and full x weight, so its contents line up with
     * ordinary controls; with one logical column it spans columns 1 to 3.
     */
    public void addSubPanel(JComponent subPanel)
    {
        // Start by inserting a blank for the left label
        JLabel blankLabel = new JLabel();
        if (debugBoundaries)
        {
            blankLabel.setBorder(BorderFactory.createEtchedBorder());
        }
        cons.weightx = 0.0;
        cons.anchor = GridBagConstraints.EAST;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = 0;
        cons.gridy = rowCount;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        add(blankLabel, cons);
        
        // Now set up the panel
        subPanel.setAlignmentX(LEFT_ALIGNMENT);
        if (debugBoundaries)
        {
            subPanel.setBorder(BorderFactory.createEtchedBorder());
        }
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        cons.gridy = rowCount;
        cons.gridheight = 1;
        cons.gridwidth = maxColumns - 1;
        add(subPanel, cons);
        rowCount++;
    }
    
    /**
     * An y weight of 1.0 makes this row take all spare vertical height, pushing earlier rows to
     * the top, so call it after the last real row; the previous y weight is restored so later rows
     * do not stretch.
     */
    public void addVGlue()
    {
        // Uses up all extra vertical space by placing an empty JLabel in the end
        double savedWeightY = cons.weighty;
        cons.weighty = 1.0;
        cons.weightx = 0.0;
        cons.gridx = 0;
        cons.gridy = rowCount;
        add(new JLabel(), cons);
        cons.weighty = savedWeightY; // Restore the previous y weight
        rowCount++;
    }
    
    public JButton addAction(String rbLabel, Action action, String helpLbl)
    {
        return addAction(rbLabel, action, helpLbl, 0, true);
    }
    
    /**
     * Text and behaviour of the button come from the Action; a non-null rbLabel becomes a separate
     * caption to its left.
     */
    public JButton addAction(String rbLabel, Action action, String helpLbl, int colSpan, boolean endsRow)
    {
        JButton comp = new JButton(action);
        addField(rbLabel, comp, helpLbl, colSpan, endsRow);
        return comp;
    }

    public void addField(String rbLabel, Component comp, String helpLbl)
    {
        addField(rbLabel, comp, helpLbl, 0, true);
    }
    
    /**
     * colSpan is the logical column to start in, times four: colSpan 1 starts at grid column 4.
     * The control widens into the slots an absent caption or descriptor would use, so a row
     * normally fills four grid columns, for example caption, control, descriptor and cap, or a
     * three-column control plus cap. A button with a descriptor but no caption is the exception
     * and ends after three.
     */
    public void addField(String rbLabel, Component comp, String helpLbl, int colSpan, boolean endRow)
    {        
        int currentColumn = (colSpan * 4);
        int usedColumns = 1;
        // Special handling for column spacing
        if (rbLabel == null) // minus descriptor, add extra width to component
            usedColumns++;
        if (helpLbl == null) // add extra width to endcap
            usedColumns++;
            
        // Trace: a null caption with a descriptor on a JButton gives 1 + 1 = 2, and this branch
        // takes it back to 1; the same case on a text field stays at 2.
        if (usedColumns > 1)
        {
            // Buttons with a DESCRIPTOR use one column less
            if (!(helpLbl == null) && (comp instanceof JButton))
                usedColumns--;
        }
            
        // Insert left label if specified
        if (rbLabel != null)
        {
            JLabel label = new JLabel(ConfigResource.getUiRbString(rbLabel));
            if (debugBoundaries)
            {
                label.setBorder(BorderFactory.createEtchedBorder());
            }
            // The caption is right-aligned with no x weight so it sits against the control.
            cons.weightx = 0.0;
            cons.anchor = GridBagConstraints.EAST;
            cons.fill = GridBagConstraints.NONE;
            cons.gridx = currentColumn;
            cons.gridy = rowCount;
            cons.gridheight = 1;
            cons.gridwidth = 1;
            add(label, cons);
            currentColumn++; // remember to bump the current column!
        }
        
        // Add the SETTING/CONTROL component
        cons.weightx = 0.0;
        cons.anchor = GridBagConstraints.WEST;
        // With no fill the control keeps its preferred size, which is what lets the width
        // arguments of the add methods take effect.
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = currentColumn;
        cons.gridy = rowCount;
        cons.gridheight = 1;
        cons.gridwidth = usedColumns;
        add(comp, cons);
        currentColumn += usedColumns;
        
        // If we have a DESCRIPTOR for the end of the line
        if (helpLbl != null)
        {
            JLabel label = new JLabel(ConfigResource.getUiRbString(helpLbl));
            // The descriptor takes x weight 1.0 and horizontal fill, so on rows that have one it
            // shares spare width with the end cap.
            cons.weightx = 1.0;
            cons.anchor = GridBagConstraints.WEST;
            cons.fill =GridBagConstraints.HORIZONTAL;
            cons.gridx = currentColumn;
            cons.gridy = rowCount;
            cons.gridheight = 1;
            cons.gridwidth = 1;
            add(label, cons);
            currentColumn++; // remember to bump the current column!
        }
        
        // When the row ends, the cap gets x weight 1.0 and absorbs leftover width, keeping the
        // row's items packed to the left, and rowCount advances so the next add starts a new row.
        if (endRow)
        {
            // End this row by adding whitespace end cap and stepping to next row.
            JLabel label = new JLabel();
            if (debugBoundaries)
            {
                label.setBorder(BorderFactory.createEtchedBorder());
            }
            cons.weightx = 1.0;
            cons.anchor = GridBagConstraints.WEST;
            cons.fill = GridBagConstraints.HORIZONTAL;
            cons.gridx = currentColumn;
            cons.gridy = rowCount;
            cons.gridheight = 1;
            cons.gridwidth = 1;
            add(label, cons);
            currentColumn++; // remember to bump the current column!
            rowCount++;
        }
        else
        {
            // End this row by adding whitespace end cap, keeping on same row.
            JLabel label = new JLabel();
            if (debugBoundaries)
            {
                label.setBorder(BorderFactory.createEtchedBorder());
            }
            // Without ending the row, the cap has no weight and rowCount stays unchanged, so the
            // next add must pass a higher colSpan or it lands in the same cells as this one.
            cons.weightx = 0.0;
            cons.anchor = GridBagConstraints.WEST;
            cons.fill = GridBagConstraints.NONE;
            cons.gridx = currentColumn;
            cons.gridy = rowCount;
            cons.gridheight = 1;
            cons.gridwidth = 1;
            add(label, cons);
            currentColumn++; // remember to bump the current column!
            // Did not bump row because this is not the end of the line
        }
    }
}
