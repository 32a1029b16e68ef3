// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): the coordinate readout, a plain panel laid out in the orientation given.
package com.ofx.component.swing;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JMapCoordinateReadout extends JPanel
{
	public JMapCoordinateReadout()
	{
		add(new JLabel("Lon/Lat"));
	}

	public void setOrientation(int orientation)
	{
		setLayout(new BoxLayout(this, orientation == SwingConstants.VERTICAL ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
	}
}
