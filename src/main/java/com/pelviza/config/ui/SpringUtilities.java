package com.pelviza.config.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid helper for containers laid out with a SpringLayout.
 */
public class SpringUtilities {

	/**
	 * Lays out the first rows*cols components of parent (a SpringLayout container) in a grid, row by
	 * row. Each column is as wide as its widest component and each row as tall as its tallest; the
	 * grid starts at (initialX, initialY) with xPad/yPad between cells, and the container is sized to
	 * hold it.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
			int initialX, int initialY, int xPad, int yPad) {
		// parent must use a SpringLayout and hold at least rows*cols components, or the cast or
		// getComponent throws.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				width = Spring.max(width, getConstraints(parent, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = getConstraints(parent, r, c, cols);
				cons.setX(x);
				cons.setWidth(width);
			}
			// Example: widths 50 and 80 with initialX 5 and xPad 6 put the columns at 5 and 61 and
			// leave x at 147.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, getConstraints(parent, r, c, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = getConstraints(parent, r, c, cols);
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		// The edges include one trailing xPad or yPad past the last cell.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints getConstraints(Container parent, int row, int col, int cols) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		// Row-major: with 3 columns, row 2 column 1 is component 7.
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}
