// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): the map toolbar; it holds a title and the class menu.
package com.ofx.component.swing;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JMapToolbar extends JPanel
{
	private final JLabel title = new JLabel("Map Tools");
	/** The classes the tools act on; a class that is selected is added first if not listed. */
	private final JComboBox<Object> classMenu = new JComboBox<Object>()
	{
		public void setSelectedItem(Object item)
		{
			if (item != null && ((javax.swing.DefaultComboBoxModel<Object>) getModel()).getIndexOf(item) < 0) addItem(item);
			super.setSelectedItem(item);
		}
	};

	public JMapToolbar(int orientation)
	{
		if (orientation == SwingConstants.VERTICAL) setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		else setLayout(new FlowLayout(FlowLayout.LEFT));
		add(title);
		add(classMenu);
	}

	public void setShowTitle(boolean show) { title.setVisible(show); }
	public JComboBox<Object> getClassMenu() { return classMenu; }
}
