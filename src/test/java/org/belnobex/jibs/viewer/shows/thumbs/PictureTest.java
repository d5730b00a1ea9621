/*
 * Drives the thumbnail grid of a sort screen with synthetic mouse clicks and checks which rows of
 * the file list end up selected. open writes the given number of 8 by 8 pictures named p0.jpg,
 * p1.jpg and so on into a temporary directory, then builds a SortScreen and a Thumbnails over it
 * on the event thread. click fires a MOUSE_CLICKED at one cell's Picture, and selected reads the
 * file list's selected indices back. Each Swing call goes through invokeAndWait, so every
 * assertion runs after its event has been handled.
 */
package org.belnobex.jibs.viewer.shows.thumbs;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.belnobex.jibs.viewer.SortScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PictureTest {

	@TempDir
	Path dir;

	/**
	 * Set by open; click and selected both read it, so open must run first in every test.
	 */
	Thumbnails thumbnails;

	void click(int cell, boolean shift) throws Exception {
		click(cell, shift, 1);
	}

	void click(int cell, boolean shift, int count) throws Exception {
		Picture picture = thumbnails.myPictures[cell];
		// The click lands at (5, 5) inside the cell with button 1, count is the click count, and
		// shift adds SHIFT_DOWN_MASK.
		SwingUtilities.invokeAndWait(() -> picture.mouseClicked(new MouseEvent(picture, MouseEvent.MOUSE_CLICKED, 0,
				shift ? InputEvent.SHIFT_DOWN_MASK : 0, 5, 5, count, false, MouseEvent.BUTTON1)));
	}

	SortScreen open(int pictures) throws Exception {
		for (int i = 0; i < pictures; i++) {
			picture(dir.toFile(), "p" + i + ".jpg", 8, 8);
		}
		// A one-element array because the lambda cannot assign a local variable.
		SortScreen[] screen = new SortScreen[1];
		SwingUtilities.invokeAndWait(() -> {
			screen[0] = new SortScreen(dir.toFile());
			thumbnails = new Thumbnails(screen[0]);
		});
		return screen[0];
	}

	int[] selected() {
		return thumbnails.myFileList.getSelectedIndices();
	}

	@Test
	void clicksFlipAndShiftClicksExtendTheSelection() throws Exception {
		SortScreen[] screen = { open(10) };

		click(2, false);
		assertArrayEquals(new int[] { 2 }, selected());
		click(5, true);
		assertArrayEquals(new int[] { 2, 3, 4, 5 }, selected());
		click(0, true);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, selected());
		// A plain click on a cell that is already selected removes it, so plain clicks flip a cell
		// rather than replace the selection.
		click(3, false);
		assertArrayEquals(new int[] { 0, 1, 2, 4, 5 }, selected());
		click(3, true);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, selected());
		// Trace: {0..5} plus 7 gives {0,1,2,3,4,5,7}; clicking 4 clears it; shift-clicking 3 gives
		// the range 4..3 the now cleared state of cell 4, leaving {0,1,2,5,7}.
		click(7, false);
		click(4, false);
		click(3, true);
		assertArrayEquals(new int[] { 0, 1, 2, 5, 7 }, selected());
		// Clicking 9 selects it, so shift-clicking 4 selects the whole range 4..9 and adds 4, 6, 8
		// and 9 to {0,1,2,5,7}.
		click(9, false);
		click(4, true);
		assertArrayEquals(new int[] { 0, 1, 2, 4, 5, 6, 7, 8, 9 }, selected());

		SwingUtilities.invokeAndWait(() -> screen[0].dispose());
	}

	@Test
	void aDoubleClickOnAnEmptyCellSelectsNothingAndStaysInTheViewer() throws Exception {
		SortScreen screen = open(3);

		// Only three pictures exist, so cell 5 holds no file; count 2 makes this a double click.
		click(5, false, 2);

		assertArrayEquals(new int[0], selected());
		// The scroller stays on the first picture and the screen stays open.
		assertEquals(0, screen.getScroller().getValue());
		assertTrue(screen.isVisible());
		SwingUtilities.invokeAndWait(() -> screen.dispose());
	}
}
