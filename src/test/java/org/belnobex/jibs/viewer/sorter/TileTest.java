/*
 * Checks the sorter's tile strip: dropping rows of the sort screen's file list onto a tile inserts
 * one tile per file in front of it, dropping a tile onto another adds a copy in front, and the
 * empty tile paints some pure red pixels. LocalDrop imitates a drop inside the program by wrapping
 * any Transferable in a DropTargetDropEvent that reports itself as local; accepting and rejecting
 * do nothing and dropComplete only records the outcome. tiles reads the static
 * TilePanel.clsTilePanel, not anything reached through the screen, and DragDropListTest reuses
 * LocalDrop.
 */
package org.belnobex.jibs.viewer.sorter;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.belnobex.jibs.viewer.SortScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TileTest {

	@TempDir
	Path dir;

	/** A drop from within the program of what the transferable holds. */
	public static class LocalDrop extends DropTargetDropEvent {
		final Transferable myTransferable;
		/**
		 * Stays null until dropComplete is called, so a test can tell a drop that never finished
		 * from one that failed.
		 */
		Boolean myCompleted;

		public LocalDrop(Transferable transferable) {
			// The DropTarget, on a throwaway panel with no listener, exists only to supply a
			// context; the drop point is (1, 1), the drop action is copy, and the source allows
			// copy or move.
			super(new DropTarget(new JPanel(), null).getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY_OR_MOVE);
			myTransferable = transferable;
		}

		public Transferable getTransferable() {
			return myTransferable;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return myTransferable.isDataFlavorSupported(flavor);
		}

		public boolean isLocalTransfer() {
			return true;
		}

		/**
		 * Does nothing, since no real drag stands behind this event for the call to act on.
		 */
		public void acceptDrop(int action) {
		}

		public void rejectDrop() {
		}

		public void dropComplete(boolean success) {
			myCompleted = success;
		}
	}

	/**
	 * Joins the tiles' file names from left to right with single spaces and writes "[empty]" for a
	 * tile with no file, e.g. "a.jpg c.jpg [empty]".
	 */
	static String tiles() {
		StringBuilder names = new StringBuilder();
		for (Component tile : TilePanel.clsTilePanel.getComponents()) {
			File file = ((Tile) tile).myFile;
			names.append(file == null ? "[empty]" : file.getName()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	void droppedFilesBecomeTilesInListOrderInFrontOfTheTile() throws Exception {
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "d.jpg" }) {
			picture(dir.toFile(), name, 8, 8);
		}
		SortScreen[] screen = new SortScreen[1];
		SwingUtilities.invokeAndWait(() -> screen[0] = new SortScreen(dir.toFile()));
		// A new screen starts with a single tile at position 0 that has no file.
		Tile empty = (Tile) TilePanel.clsTilePanel.getComponent(0);
		assertNull(empty.myFile);

		// Rows 0, 2 and 3, which the expected result shows to be a.jpg, c.jpg and d.jpg.
		screen[0].getFileList().setSelectedIndices(new int[] { 0, 2, 3 });
		LocalDrop files = new LocalDrop(screen[0].getFileList().getTransferable());
		SwingUtilities.invokeAndWait(() -> empty.drop(files));
		assertEquals("a.jpg c.jpg d.jpg [empty]", tiles());
		assertEquals(Boolean.TRUE, files.myCompleted);

		Tile d = (Tile) TilePanel.clsTilePanel.getComponent(2);
		Tile a = (Tile) TilePanel.clsTilePanel.getComponent(0);
		// Tile d itself is the Transferable here; the result holds d.jpg twice, so the dropped
		// tile is copied in front of a and the original stays.
		SwingUtilities.invokeAndWait(() -> a.drop(new LocalDrop(d)));
		assertEquals("d.jpg a.jpg c.jpg d.jpg [empty]", tiles());

		SwingUtilities.invokeAndWait(() -> screen[0].dispose());
	}

	@Test
	void theEmptyTileShowsItsNumberInRed() throws Exception {
		SortScreen[] screen = new SortScreen[1];
		SwingUtilities.invokeAndWait(() -> screen[0] = new SortScreen(dir.toFile()));
		Tile empty = (Tile) TilePanel.clsTilePanel.getComponent(0);
		// Sized to the tile's width and height, which the screen's layout has already set.
		BufferedImage shot = new BufferedImage(empty.getWidth(), empty.getHeight(), BufferedImage.TYPE_INT_RGB);

		SwingUtilities.invokeAndWait(() -> {
			Graphics g = shot.createGraphics();
			empty.paint(g);
			g.dispose();
		});

		// Counts only pixels exactly equal to Color.RED, so any red in the drawing is enough to
		// pass.
		int red = 0;
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				red += shot.getRGB(x, y) == Color.RED.getRGB() ? 1 : 0;
			}
		}
		assertTrue(red > 0);
		SwingUtilities.invokeAndWait(() -> screen[0].dispose());
	}
}
