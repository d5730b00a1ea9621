package org.belnobex.lib.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * A picture file: reads its picture and writes a picture back in the file's own format.
 */
public class IOImage {

	private final File myFile;
	private final String myFormat;
	private BufferedImage myImage;

	IOImage(File file) throws IOException {
		myFile = file;
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
			if (readers == null || !readers.hasNext()) {
				throw new IOException("Not a picture: " + file);
			}
			myFormat = readers.next().getFormatName();
		}
	}

	public BufferedImage getImage() throws IOException {
		if (myImage == null) {
			myImage = ImageIO.read(myFile);
		}
		return myImage;
	}

	/**
	 * Writes the picture over the file in its format.
	 */
	public void save(BufferedImage image) throws IOException {
		write(image, myFormat, myFile);
		myImage = image;
	}

	/**
	 * Writes the picture to the file in the format. A format without transparency gets the
	 * picture without its alpha.
	 */
	public static void write(BufferedImage image, String format, File file) throws IOException {
		if (!ImageIO.write(image, format, file)) {
			BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			opaque.createGraphics().drawImage(image, 0, 0, null);
			if (!ImageIO.write(opaque, format, file)) {
				throw new IOException("No writer for " + format + ": " + file);
			}
		}
	}
}
