// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): the legend, a plain titled panel.
package com.ofx.component.swing;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JMapLegend extends JPanel
{
	public JMapLegend()
	{
		setBorder(BorderFactory.createTitledBorder("Legend"));
	}
}
