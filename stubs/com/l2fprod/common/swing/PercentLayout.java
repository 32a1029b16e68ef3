/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components in one row (orientation 0) or one column (any other orientation), gap pixels
 * apart, each filling the other direction. A component added with the constraint "*" shares the
 * space left after the others got their preferred size.
 */
public class PercentLayout implements LayoutManager2 {

	private final boolean horizontal;
	private final int gap;
	private final Map<Component, Object> constraints = new HashMap<Component, Object>();

	public PercentLayout(int orientation, int gap) {
		this.horizontal = orientation == 0;
		this.gap = gap;
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint != null) {
			constraints.put(comp, constraint);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/**
	 * Only the constraint "*" is honoured in this stub. A percentage such as "50%" or a pixel
	 * count is stored but ignored, so that component gets its preferred size. l2fprod's
	 * PercentLayout gives it that share or that size instead.
	 */
	private boolean fills(Component comp) {
		return "*".equals(constraints.get(comp));
	}

	private int main(Dimension d) {
		return horizontal ? d.width : d.height;
	}

	private int cross(Dimension d) {
		return horizontal ? d.height : d.width;
	}

	private Dimension size(Container parent, boolean preferred) {
		int m = 0;
		int c = 0;
		int count = 0;
		for (Component comp : parent.getComponents()) {
			if (comp.isVisible()) {
				Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				m += main(d);
				c = Math.max(c, cross(d));
				count++;
			}
		}
		if (count > 1) {
			m += gap * (count - 1);
		}
		Insets in = parent.getInsets();
		return horizontal ? new Dimension(m + in.left + in.right, c + in.top + in.bottom)
				: new Dimension(c + in.left + in.right, m + in.top + in.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int height = parent.getHeight() - in.top - in.bottom;
		int available = horizontal ? width : height;
		int crossSize = horizontal ? height : width;

		int fixed = 0;
		int fillers = 0;
		int count = 0;
		for (Component comp : parent.getComponents()) {
			if (comp.isVisible()) {
				count++;
				if (fills(comp)) {
					fillers++;
				} else {
					fixed += main(comp.getPreferredSize());
				}
			}
		}
		int free = Math.max(0, available - fixed - (count > 1 ? gap * (count - 1) : 0));

		int pos = horizontal ? in.left : in.top;
		int filled = 0;
		for (Component comp : parent.getComponents()) {
			if (!comp.isVisible()) {
				continue;
			}
			int length;
			if (fills(comp)) {
				filled++;
				// The last filler takes the rounding rest.
				length = filled == fillers ? free - (free / fillers) * (fillers - 1) : free / fillers;
			} else {
				length = main(comp.getPreferredSize());
			}
			if (horizontal) {
				comp.setBounds(pos, in.top, length, crossSize);
			} else {
				comp.setBounds(in.left, pos, crossSize, length);
			}
			pos += length + gap;
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
