package org.belnobex.lib.awt;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringUtilities {

	/**
	 * Lays the first rows*cols children of a SpringLayout container out in a grid, row by row: each
	 * column as wide as its widest cell, each row as high as its highest cell. A cell keeps its own
	 * width and takes its row's height.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			int width = 0;
			for (int r = 0; r < rows; r++) {
				width = Math.max(width, parent.getComponent(r * cols + c).getPreferredSize().width);
			}
			for (int r = 0; r < rows; r++) {
				layout.getConstraints(parent.getComponent(r * cols + c)).setX(x);
			}
			x = Spring.sum(x, Spring.constant(width + xPad));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(r * cols + c));
				cell.setY(y);
				cell.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		SpringLayout.Constraints whole = layout.getConstraints(parent);
		whole.setConstraint(SpringLayout.SOUTH, y);
		whole.setConstraint(SpringLayout.EAST, x);
	}
}
