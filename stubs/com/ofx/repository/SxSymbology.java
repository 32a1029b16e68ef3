// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): how the points of a class are drawn (the stand-in draws every shape as a disc).
package com.ofx.repository;

public class SxSymbology
{
	private final String id;
	private final String description;
	private int fillColorRGB;
	private String shape;
	private int symbolSize;

	public SxSymbology(String id, String description)
	{
		this.id = id;
		this.description = description;
	}

	public int getFillColorRGB() { return fillColorRGB; }
	public void setFillColorRGB(int rgb) { fillColorRGB = rgb; }
	public void setShape(String shape) { this.shape = shape; }
	public int getSymbolSize() { return symbolSize; }
	public void setSymbolSize(int size) { symbolSize = size; }
}
