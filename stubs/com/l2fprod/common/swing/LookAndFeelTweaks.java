/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.swing;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Shared look constants for the property sheet editors.
 */
public final class LookAndFeelTweaks {

	/** No border, for editors drawn inside a sheet cell. */
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

	private LookAndFeelTweaks() {
	}
}
