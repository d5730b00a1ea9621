/*
 * Exercises ImageChangeUtil's scale-factor and resize helpers, saving an IOImage back to disk, and
 * the ImageFactory's picture filter. picture makes blank TYPE_INT_RGB images of a given size, and
 * real files are written with ImageIO into a temporary directory so the factory has something to
 * read.
 */
package org.belnobex.lib.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLibraryTest {

	@TempDir
	Path dir;

	static BufferedImage picture(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	@Test
	void thetasShrinkOnlyLargerAndGrowOnlySmallerPictures() {
		// Fitting 400 by 100 into 200 by 200: 200 / 400 = 0.5 and 200 / 100 = 2, the smaller wins;
		// 100 by 50 already fits, so 0.
		assertEquals(0.5f, ImageChangeUtil.calcThetaDown(400, 100, 200, 200), 1e-6);
		assertEquals(0f, ImageChangeUtil.calcThetaDown(100, 50, 200, 200));
		// Growing 100 by 50 into 200 by 200: 200 / 100 = 2 and 200 / 50 = 4, so 2; a larger
		// picture gives 0.
		assertEquals(2f, ImageChangeUtil.calcThetaUp(100, 50, 200, 200), 1e-6);
		assertEquals(0f, ImageChangeUtil.calcThetaUp(400, 100, 200, 200));
		// 459 / 612 = 0.75 and 800 / 792 is about 1.01, so the smaller factor 0.75 results.
		assertEquals(0.75f, ImageChangeUtil.calcTheta(612, 792, 459, 800), 1e-6);
	}

	@Test
	void fittingKeepsTheAspectAndNeverEnlarges() {
		BufferedImage wide = picture(400, 100);
		// Factor 0.5 turns 400 by 100 into 200 by 50.
		BufferedImage fitted = ImageChangeUtil.fitAspectDown(wide, 200, 200);
		assertEquals(200, fitted.getWidth());
		assertEquals(50, fitted.getHeight());
		BufferedImage small = picture(20, 10);
		// A picture that already fits comes back as the very same object, while resizeImageDown
		// returns null for it.
		assertSame(small, ImageChangeUtil.fitAspectDown(small, 200, 200));
		assertNull(ImageChangeUtil.resizeImageDown(small, 200, 200));
		// 100 by 400 gets factor 0.5, so its height becomes 200.
		assertEquals(200, ImageChangeUtil.resizeImageDown(picture(100, 400), 200, 200).getHeight());
		BufferedImage scaled = ImageChangeUtil.scale(wide, 1.5f);
		assertEquals(600, scaled.getWidth());
		assertEquals(150, scaled.getHeight());
	}

	@Test
	void savesBackInTheFilesOwnFormat() throws Exception {
		File file = dir.resolve("picture.png").toFile();
		ImageIO.write(picture(30, 20), "png", file);
		File jpeg = dir.resolve("named.jpg").toFile();
		ImageIO.write(picture(30, 20), "jpeg", jpeg);
		// makeImageEZ wraps the PNG file so it can be saved over.
		IOImage image = ImageFactory.getImageFactory().makeImageEZ(file);
		BufferedImage changed = new BufferedImage(20, 30, BufferedImage.TYPE_INT_ARGB);
		changed.setRGB(3, 4, Color.RED.getRGB());

		// The 20 by 30 ARGB image replaces both files; the PNG reads back with the new size and
		// the red pixel, the JPEG with the new height, and the PNG file is still PNG.
		image.save(changed);
		ImageFactory.getImageFactory().makeImageEZ(jpeg).save(changed);

		BufferedImage back = ImageFactory.getImageFactory().getImageEZ(file);
		assertEquals(20, back.getWidth());
		assertEquals(Color.RED.getRGB(), back.getRGB(3, 4));
		assertEquals(30, ImageIO.read(jpeg).getHeight());
		assertEquals("png", ImageIO.getImageReaders(ImageIO.createImageInputStream(file)).next().getFormatName().toLowerCase());
		// A text file named like a picture gives null from both factory calls rather than an
		// exception.
		File text = Files.writeString(dir.resolve("text.jpg"), "not a picture").toFile();
		assertNull(ImageFactory.getImageFactory().makeImageEZ(text));
		assertNull(ImageFactory.getImageFactory().getImageEZ(text));
	}

	@Test
	void filterAcceptsPictureEndingsInAnyCaseOnly() throws Exception {
		FileFilter filter = ImageFactory.getImageFactory().getFilter();
		assertTrue(filter.accept(Files.writeString(dir.resolve("a.JPG"), "x").toFile()));
		assertTrue(filter.accept(Files.writeString(dir.resolve("b.png"), "x").toFile()));
		assertTrue(filter.accept(Files.writeString(dir.resolve("c.Gif"), "x").toFile()));
		assertFalse(filter.accept(Files.writeString(dir.resolve("d.txt"), "x").toFile()));
		// A file named only jpg has no dot before the ending and is rejected; so is a directory
		// named e.jpg.
		assertFalse(filter.accept(Files.writeString(dir.resolve("jpg"), "x").toFile()));
		assertFalse(filter.accept(Files.createDirectory(dir.resolve("e.jpg")).toFile()));
		// The filter's text mentions at least the jpg ending.
		assertTrue(filter.toString().contains("jpg"));
	}
}
