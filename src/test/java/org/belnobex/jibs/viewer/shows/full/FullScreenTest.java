/*
 * Tests that the full screen view fits a picture larger than the screen to its width, and enlarges
 * a small picture at most three times. It builds a hidden SortScreen over two pictures and follows
 * that screen's scroller.
 */
package org.belnobex.jibs.viewer.shows.full;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.belnobex.jibs.viewer.SortScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FullScreenTest {

	@TempDir
	Path dir;

	FullScreen full;

	@Test
	void shrinksLargePicturesToTheScreenAndGrowsSmallOnesAtMostThreeTimes() throws Exception {
		picture(dir.toFile(), "a-large.jpg", 4000, 1000);
		picture(dir.toFile(), "b-small.jpg", 40, 20);
		File directory = dir.toFile();
		SortScreen[] screen = new SortScreen[1];
		SwingUtilities.invokeAndWait(() -> {
			screen[0] = new SortScreen(directory);
			screen[0].setVisible(false);
			full = new FullScreen(screen[0], false);
		});
		// The visible part of the picture panel is the space the picture must fit.
		Rectangle shown = full.myImagePanel.getVisibleRect();

		// The 4000 x 1000 picture is wider in ratio than the panel, so its width fills the panel
		// and its height fits inside.
		assertEquals(shown.width, full.myImagePanel.myImage.getWidth());
		assertTrue(full.myImagePanel.myImage.getHeight() <= shown.height);

		SwingUtilities.invokeAndWait(() -> screen[0].getScroller().setValue(1));
		// The 40 x 20 picture is enlarged three times, to 120 x 60, rather than filling the
		// screen.
		assertEquals(120, full.myImagePanel.myImage.getWidth());
		assertEquals(60, full.myImagePanel.myImage.getHeight());

		// Full screen is left before the sorting window is disposed.
		SwingUtilities.invokeAndWait(() -> full.revert());
		SwingUtilities.invokeAndWait(() -> screen[0].dispose());
	}
}
