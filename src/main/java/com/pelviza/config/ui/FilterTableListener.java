/*
 * Receives the combined filter, or null, whenever FilterPanel's selection changes.
 */
package com.pelviza.config.ui;

public interface FilterTableListener
{
	public void filterSelected(Filter filter);
}
