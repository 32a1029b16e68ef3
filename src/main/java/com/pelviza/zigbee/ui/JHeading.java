package com.pelviza.zigbee.ui;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * This is an extension of javax.swing.JLabel to present the headings for the configuration menu.
 *
 */
public class JHeading extends JLabel
{
	public JHeading(String text)
	{
        // Centered white text; setOpaque is required or the blue background is not painted.
        super(text,CENTER);
		this.setForeground(Color.white);
		this.setBackground(new Color(49,106,197));
		this.setOpaque(true);
	}
}
