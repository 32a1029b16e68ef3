// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): how the labels of a class are drawn.
package com.ofx.repository;

import java.awt.Color;

public class SxTextSpec
{
	private final String id;
	private final String description;
	private String fontName;
	private int fontSize;
	private Color color;
	private Color backingFillColor;
	/** Offsets of the label from its point: -1 above/left, 0 on, 1 below/right. */
	private int verticalOffset;
	private int horizontalOffset;

	public SxTextSpec(String id, String description)
	{
		this.id = id;
		this.description = description;
	}

	public static int getVerticalOffsetForBelow() { return 1; }
	public static int getHorizontalOffsetForOn() { return 0; }

	public String getFontName() { return fontName; }
	public void setFontName(String fontName) { this.fontName = fontName; }
	public int getFontSize() { return fontSize; }
	public void setFontSize(int fontSize) { this.fontSize = fontSize; }
	public Color getColor() { return color; }
	public void setColor(Color color) { this.color = color; }
	public Color getBackingFillColor() { return backingFillColor; }
	public void setBackingFillColor(Color color) { backingFillColor = color; }
	public int getVerticalOffset() { return verticalOffset; }
	public void setVerticalOffset(int offset) { verticalOffset = offset; }
	public int getHorizontalOffset() { return horizontalOffset; }
	public void setHorizontalOffset(int offset) { horizontalOffset = offset; }
}
