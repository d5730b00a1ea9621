package org.belnobex.lib.swing;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel of rows stacked from top to bottom. Each call returns the new row to fill.
 */
public class JPanelRows extends JPanel {

	public JPanelRows() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public JPanel topRow() {
		return topRow(new FlowLayout(FlowLayout.LEFT));
	}

	public JPanel topRow(LayoutManager layout) {
		JPanel row = new JPanel(layout);
		add(row, 0);
		return row;
	}

	public JPanel nextRow() {
		return nextRow(new FlowLayout(FlowLayout.LEFT));
	}

	public JPanel nextRow(LayoutManager layout) {
		JPanel row = new JPanel(layout);
		add(row);
		return row;
	}
}
