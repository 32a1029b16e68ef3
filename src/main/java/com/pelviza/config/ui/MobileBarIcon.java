package com.pelviza.config.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * One bar of the mobile signal strength display: a rectangle of the given size, filled when the
 * signal reaches it, outlined only when not.
 */
class MobileBarIcon implements Icon
{
	private int width;
	private int height;
	private boolean filled;

	public MobileBarIcon(int width, int height, boolean filled)
	{
		this.width = width;
		this.height = height;
		this.filled = filled;
	}

	public int getIconWidth()
	{
		return width;
	}

	public int getIconHeight()
	{
		return height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Color old = g.getColor();
		if (filled)
		{
			g.setColor(new Color(0, 128, 0));
			g.fillRect(x, y, width - 1, height - 1);
		}
		g.setColor(Color.darkGray);
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(old);
	}
}
