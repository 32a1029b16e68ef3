/*
 * Builds a composite button: an optional main button next to a narrow arrow button, laid out in
 * one row by SpringUtilities. The arrow button opens the attached JMenu's popup through
 * showDropDownMenu. The main button opens it too, unless it was given its own Action, in which
 * case it runs that action instead. The orientation picks the arrow's shape and where the popup
 * appears: WEST shows it to the right of the arrow, and any other value shows it below the
 * buttons.
 */
package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class DropDownMenuButton extends JPanel
{
	// Variables
	
	private JButton mainButton;
	private JButton dropDownButton;
	private DropDownArrowIcon dropDownArrowIcon;
	
	private JMenu dropDownMenu;
	/**
	 * Only WEST is handled specially; every other value behaves as SOUTH.
	 */
	private int orientation;
	
	// Constructors
	
	public DropDownMenuButton() { this((JButton)null, SwingConstants.SOUTH); }
	public DropDownMenuButton(int orientation) { this((JButton)null, orientation); }
	public DropDownMenuButton(Action action) { this(new JButton(action), SwingConstants.SOUTH); }
	public DropDownMenuButton(Action action, int orientation) { this(new JButton(action), orientation); }
	public DropDownMenuButton(Icon icon) { this(new JButton(icon), SwingConstants.SOUTH); }
	public DropDownMenuButton(Icon icon, int orientation) { this(new JButton(icon), orientation); }
	public DropDownMenuButton(String name) { this(new JButton(name), SwingConstants.SOUTH); }
	public DropDownMenuButton(String name, int orientation) { this(new JButton(name), orientation); }
	public DropDownMenuButton(String name, Icon icon) { this(new JButton(name, icon), SwingConstants.SOUTH); }
	public DropDownMenuButton(String name, Icon icon, int orientation) { this(new JButton(name, icon), orientation); }
	public DropDownMenuButton(JButton mainButton) { this(mainButton, SwingConstants.SOUTH); }
	
	public DropDownMenuButton(JButton mainButton, int orientation)
	{
		super(new SpringLayout());
		this.mainButton = mainButton;
		this.orientation = orientation;
		
		// Set up the main button
		if (this.mainButton != null && this.mainButton.getAction() == null) setDefaultMainButtonAction();
		
		// Set up the dropdown button
		dropDownArrowIcon = new DropDownArrowIcon(orientation);
		// The arrow button is fixed at 12 pixels wide, and only its height can grow.
		dropDownButton = new JButton(dropDownArrowIcon);
		// The border wrapper is used only next to a main button, where it trims the arrow button's
		// left edge so the two borders meet.
		if (this.mainButton != null) dropDownButton.setBorder(new DropDownBorderWrapper(dropDownButton.getBorder()));
		dropDownButton.setMaximumSize(new Dimension(12, Short.MAX_VALUE));
		dropDownButton.setMinimumSize(new Dimension(12, 10));
		dropDownButton.setPreferredSize(new Dimension(12,10));
		dropDownButton.setFocusPainted(false);
		dropDownButton.addActionListener(new DropDownButtonListener());
		
		// Set up the overall layout
		setBorder(BorderFactory.createEmptyBorder(1,0,1,0));
		reLayout();
	}
	
	// Methods
	
	public void setMenu(JMenu menu) { dropDownMenu = menu; }
	public JMenu getMenu() { return dropDownMenu; }
	
	public void setMainButtonAction(Action action)
	{
		if (mainButton == null) return;
		// A null action restores the default, which opens the menu.
		if (action == null) setDefaultMainButtonAction();
		else mainButton.setAction(action);
		// The children are removed and added again so the grid is rebuilt around the main button's
		// new text and icon.
		removeAll();
		reLayout();
	}
	
	public void setDefaultMainButtonAction()
	{
		if (mainButton == null) return;
		// Icon and text are saved and restored because setAction replaces them with the Action's
		// own properties, which this listener leaves empty.
		Icon icon = mainButton.getIcon();
		String name = mainButton.getText();
		mainButton.setAction(new DropDownButtonListener());
		mainButton.setIcon(icon);
		mainButton.setText(name);
	}
	
	public void reLayout()
	{
		int count = 0;
		if (mainButton != null) { add(mainButton); count++; }
		add(dropDownButton); count++;
		// One row with count columns: 2 with a main button, 1 without.
		SpringUtilities.makeCompactGrid(this, 1, count, 0,0,0,1);
	}
	
	public JButton getMainButton() { return mainButton; }
	public JButton getDropDownButton() { return dropDownButton; }
	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (mainButton != null) mainButton.setEnabled(enabled);
		dropDownButton.setEnabled(enabled);
		// The arrow icon paints its own colour, so it has to be told about the state separately.
		dropDownArrowIcon.setEnabled(enabled);
	}
	
	protected void showDropDownMenu()
	{
		if (dropDownMenu == null) return;
		int menuX;
		int menuY;
		if (orientation == SwingConstants.WEST)
		{
			Point p = dropDownButton.getLocation();
			// Example: an arrow button at (40,0), 12 pixels wide, puts the menu at (52,0), to the
			// right of the arrow.
			menuX = (int)p.getX() + dropDownButton.getWidth();
			menuY = (int)p.getY();
		}
		else
		{
			if (mainButton != null)
			{
				Point p = mainButton.getLocation();
				menuX = (int)p.getX();
				// Example: a main button at (0,1), 22 pixels high, puts the menu at (0,23), just
				// below it.
				menuY = (int)p.getY() + mainButton.getHeight();
			}
			else
			{
				Point p = dropDownButton.getLocation();
				menuX = (int)p.getX();
				menuY = (int)p.getY() + dropDownButton.getHeight();
			}
		}
		// The button locations are in this panel's coordinates, so the popup is shown relative to
		// this panel.
		dropDownMenu.getPopupMenu().show(this, menuX, menuY);
	}
	
	
	// Inner Classes
	
	class DropDownButtonListener extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt) { showDropDownMenu(); }
	}
	
	private class DropDownBorderWrapper implements Border
	{
		private Border border;
		
		public DropDownBorderWrapper(Border border) { this.border = border; }
		
		public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height)
		{
			Shape oldClip = graphics.getClip();
			// The wrapped border is drawn one pixel further left and clipped to the real bounds,
			// so its leftmost column is cut off.
			graphics.setClip(x, y, width, height);
			border.paintBorder(component, graphics, x-1, y, width+1, height);
			graphics.setClip(oldClip);
		}
		
		public Insets getBorderInsets(Component comp)
		{
			Insets baseInsets = border.getBorderInsets(comp);
			// The left inset shrinks by one to match the trimmed edge.
			return new Insets(baseInsets.top, baseInsets.left-1, baseInsets.bottom, baseInsets.right);
		}
		
		public boolean isBorderOpaque() { return border.isBorderOpaque(); }
	}
	
	class DropDownArrowIcon implements Icon
	{
		Color enabledColor = Color.black;
		Color disabledColor = new Color(153,153,153);
		int orientation = SwingConstants.SOUTH;
		boolean enabled = true;
		
		public DropDownArrowIcon(int orientation) { this.orientation = orientation; }
		
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			g.setColor(enabled ? enabledColor : disabledColor);
			
			if (orientation == SwingConstants.WEST)
			{
				// draw right-pointing arrow
				
				g.drawLine(x+3, y+2, x+3, y+6);
				// Example at x=0, y=0: vertical strokes in columns 3, 4 and 5, five, three and one
				// pixels tall, form a right-pointing triangle.
				g.drawLine(x+4, y+3, x+4, y+5);
				g.drawLine(x+5, y+4, x+5, y+4);
			}
			else
			{
				// draw down-pointing arrow
				
				g.drawLine(x+2, y+3, x+6, y+3);
				// Horizontal strokes in rows 3, 4 and 5, five, three and one pixels wide, form a
				// down-pointing triangle.
				g.drawLine(x+3, y+4, x+5, y+4);
				g.drawLine(x+4, y+5, x+4, y+5);
			}
			
		}
		
		/**
		 * An 8 by 8 icon fits inside the 12-pixel-wide arrow button.
		 */
		public int getIconWidth() { return 8; }
		public int getIconHeight() { return 8; }
		public void setEnabled(boolean value) { enabled = value; }
	}
}
