/*
 * Tests the transparency click of PicturePanel. On a palette picture, the clicked pixel's colour
 * becomes transparent wherever it occurs. On a picture without a palette, a click leaves the shown
 * image object as it was.
 */
package org.belnobex.jibs.editor;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PicturePanelTest {

	@TempDir
	Path dir;

	@Test
	void aClickMakesThatColourTransparentInAPalettePicture() throws Exception {
		byte[] r = { 0, (byte) 255, 0, 0 };
		byte[] g = { 0, 0, 0, (byte) 255 };
		byte[] b = { 0, 0, (byte) 255, 0 };
		// Two bits per pixel hold four palette entries: 0 black, 1 red, 2 blue, 3 green.
		BufferedImage palette = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(2, 4, r, g, b));
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				// The left half is red; on the right, rows 0 to 4 are blue, 5 to 7 green and 8 to
				// 9 black.
				palette.setRGB(x, y, (x < 5 ? Color.RED : y < 5 ? Color.BLUE : y < 8 ? Color.GREEN : Color.BLACK).getRGB());
			}
		}
		File gif = dir.resolve("palette.gif").toFile();
		ImageIO.write(palette, "gif", gif);
		PicturePanel panel = new PicturePanel();
		panel.setPictureFile(gif);

		// Pixel (7, 2) lies in the blue area, so blue must turn transparent there and at (9, 0),
		// while red and green keep full alpha.
		panel.rasterSwap(7, 2);

		assertEquals(0, panel.myImage.getRGB(7, 2) >>> 24);
		assertEquals(0, panel.myImage.getRGB(9, 0) >>> 24);
		assertEquals(Color.RED.getRGB(), panel.myImage.getRGB(1, 1));
		assertEquals(Color.GREEN.getRGB(), panel.myImage.getRGB(7, 7));
		// black, the first colour of the palette, stays as it was
		assertEquals(Color.BLACK.getRGB(), panel.myImage.getRGB(9, 9));
	}

	@Test
	void aClickOnAPictureWithoutPaletteChangesNothing() throws Exception {
		PicturePanel panel = new PicturePanel();
		panel.setPictureFile(picture(dir.toFile(), "true.jpg", 10, 10));
		BufferedImage shown = panel.myImage;

		// A single button-1 click at (2, 2), on a JPEG that has no palette.
		panel.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));

		assertSame(shown, panel.myImage);
	}
}
