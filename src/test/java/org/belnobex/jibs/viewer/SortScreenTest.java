/*
 * Tests the actions of the sorting window on pictures in a temporary directory. Rotating then
 * saving rewrites the file turned and resets the pending rotation, and trash, park and repeat take
 * the current picture away and move on to the next. Actions are called by menu and item name on
 * the event thread, and thumbnail repaints the first thumbnail until its picture shows.
 */
package org.belnobex.jibs.viewer;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SortScreenTest {

	@TempDir
	Path top;

	SortScreen screen;

	File dir() throws Exception {
		return Files.createDirectories(top.resolve("pictures")).toFile();
	}

	void act(String menu, String item) throws Exception {
		// Runs the named action on the event thread with a null event and waits for it to finish.
		SwingUtilities.invokeAndWait(() -> screen.getActions().getAction(menu, item).actionPerformed(null));
	}

	/**
	 * The colour of the first thumbnail just above and right of its centre, once its picture is
	 * read.
	 */
	Color thumbnail() throws Exception {
		Component cell = screen.myThumbnails.getComponent(0);
		BufferedImage shown = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
		Color color = null;
		// Repaints up to 100 times, 50 ms apart, until the sampled pixel is clearly red or blue,
		// which means the picture has been drawn and not just the empty cell.
		for (int tries = 0; tries < 100 && (color == null || color.getRed() < 200 && color.getBlue() < 200); tries++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> cell.paint(shown.getGraphics()));
			// This point is right of and above the centre: for the unturned 60 x 30 picture it
			// falls in the blue right half, and after a right turn in the red half that is now on
			// top.
			color = new Color(shown.getRGB(cell.getWidth() / 2 + 10, cell.getHeight() / 2 - 10));
		}
		return color;
	}

	@AfterEach
	void close() throws Exception {
		// Disposes the screen on the event thread after each test.
		SwingUtilities.invokeAndWait(() -> screen.dispose());
	}

	@Test
	void rotateThenSaveWritesTheTurnedPicture() throws Exception {
		File file = picture(dir(), "a.jpg", 60, 30);
		SwingUtilities.invokeAndWait(() -> screen = new SortScreen(file.getParentFile()));
		// Waits for the thumbnail to load before any action.
		thumbnail();

		act("edit", "right");
		// One right turn is held as rotation 1 for picture 0 until the save.
		assertEquals(1, screen.getScroller().getRotations().getRotation(0));
		act("file", "save");

		BufferedImage saved = ImageIO.read(file);
		// Saving the 60 x 30 picture turned right gives 30 x 60, red at the top at (15, 5) and
		// blue at the bottom at (15, 55), and the pending rotation falls back to 0.
		assertEquals(30, saved.getWidth());
		assertEquals(60, saved.getHeight());
		assertTrue(new Color(saved.getRGB(15, 5)).getRed() > 200);
		assertTrue(new Color(saved.getRGB(15, 55)).getBlue() > 200);
		assertEquals(0, screen.getScroller().getRotations().getRotation(0));
		assertTrue(thumbnail().getRed() > 200, "the thumbnail shows the turned picture");

		// Left, left, right adds up to one left turn, so the next save brings the width back to
		// 60.
		act("edit", "left");
		act("edit", "left");
		act("edit", "right");
		act("file", "save");
		assertEquals(60, ImageIO.read(file).getWidth());
	}

	@Test
	void trashParkAndRepeatTakeTheCurrentPictureAway() throws Exception {
		File dir = dir();
		File park = Files.createDirectories(top.resolve("park")).toFile();
		// Points the stored park directory at the test's park folder.
		Preferences.userRoot().node("/org/belnobex/lib/dirtree/rdp/PathManager").put("directory2", park.getPath());
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg" }) {
			picture(dir, name, 10, 10);
		}
		SwingUtilities.invokeAndWait(() -> screen = new SortScreen(dir));
		// Selects b.jpg, the second of five.
		screen.getScroller().setValue(1);

		// Trash deletes b.jpg and moves on to c.jpg, and repeat does the same to c.jpg. Park then
		// moves d.jpg, and repeat parks e.jpg.
		act("file", "trash");
		assertFalse(new File(dir, "b.jpg").exists());
		assertEquals("c.jpg", screen.getScroller().getCurrentFile().getName());
		act("file", "repeat");
		assertFalse(new File(dir, "c.jpg").exists());
		act("file", "park");
		assertTrue(new File(park, "d.jpg").exists());
		act("file", "repeat");
		assertTrue(new File(park, "e.jpg").exists());

		// After four removals only a.jpg is left, and it becomes the current picture.
		assertEquals(1, screen.getScroller().getFileCount());
		assertEquals("a.jpg", screen.getScroller().getCurrentFile().getName());
		assertEquals(1, dir.list().length);
	}
}
