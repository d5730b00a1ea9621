package org.belnobex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Picture files for the tests.
 */
public class TestPictures {

	/**
	 * A JPEG picture, its left half red and its right half blue.
	 */
	public static File picture(File dir, String name, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, width / 2, height);
		g.setColor(Color.BLUE);
		g.fillRect(width / 2, 0, width - width / 2, height);
		g.dispose();
		File file = new File(dir, name);
		ImageIO.write(image, "jpeg", file);
		return file;
	}
}
