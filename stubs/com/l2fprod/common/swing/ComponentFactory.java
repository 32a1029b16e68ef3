/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.swing;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * Makes the small components of the property sheet editors.
 */
public interface ComponentFactory {

	/** A small "..." button, placed beside a field to open a dialog. */
	JButton createMiniButton();

	/** Holds the factory in use. */
	class Helper {
		private static final ComponentFactory FACTORY = new ComponentFactory() {
			public JButton createMiniButton() {
				JButton button = new JButton("...");
				button.setMargin(new Insets(0, 2, 0, 2));
				return button;
			}
		};

		public static ComponentFactory getFactory() {
			return FACTORY;
		}
	}
}
