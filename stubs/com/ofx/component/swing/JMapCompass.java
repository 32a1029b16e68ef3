// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): the compass, a plain panel pointing north (up).
package com.ofx.component.swing;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JMapCompass extends JPanel
{
	public JMapCompass()
	{
		add(new JLabel("N \u2191"));
	}
}
