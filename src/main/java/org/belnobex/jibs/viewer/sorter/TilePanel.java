package org.belnobex.jibs.viewer.sorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.belnobex.jibs.viewer.SortScreen;

/**
 * The strip of tiles where pictures are sorted. It starts with one empty tile to drop on; each
 * dropped picture becomes a tile in front of the tile it was dropped on.
 */
public class TilePanel extends JPanel {

	public static int clsTileSize = 100;
	public static Dimension clsTileSizeDim = new Dimension(clsTileSize, clsTileSize);
	public static TilePanel clsTilePanel;
	public static JScrollBar clsHorizontalScrollBar;
	public static SortScreen clsSortScreen;

	private final JScrollPane myScrollPane;

	public TilePanel(SortScreen sortScreen) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 4));
		clsTilePanel = this;
		clsSortScreen = sortScreen;
		myScrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		myScrollPane.setPreferredSize(new Dimension(600, clsTileSize + 30));
		clsHorizontalScrollBar = myScrollPane.getHorizontalScrollBar();
		// The thumbnails show which files are on tiles.
		addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				sortScreen.repaint();
			}

			public void componentRemoved(ContainerEvent e) {
				sortScreen.repaint();
			}
		});
		new Tile();
	}

	public JScrollPane getScrollPane() {
		return myScrollPane;
	}

	/**
	 * One row, as wide as its tiles.
	 */
	public Dimension getPreferredSize() {
		int width = 4;
		for (Component tile : getComponents()) {
			width += tile.getPreferredSize().width + 4;
		}
		return new Dimension(width, clsTileSize + 8);
	}

	/**
	 * True when a tile holds the file.
	 */
	public boolean isOnTile(File file) {
		for (Component tile : getComponents()) {
			if (file != null && file.equals(((Tile) tile).myFile)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks a thumbnail, width by height, whose file is on a tile with a red corner.
	 */
	public void clip(File file, Graphics2D g, int width, int height) {
		if (isOnTile(file)) {
			int size = Math.min(width, height) / 5;
			g.setColor(Color.RED);
			g.fillPolygon(new int[] { width - size, width, width }, new int[] { 0, 0, size }, 3);
		}
	}
}
