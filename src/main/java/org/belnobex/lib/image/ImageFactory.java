package org.belnobex.lib.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Reads pictures through javax.imageio, and knows which files are pictures.
 */
public class ImageFactory {

	private static final ImageFactory clsImageFactory = new ImageFactory();

	private final PictureFilter myFilter = new PictureFilter();

	public static ImageFactory getImageFactory() {
		return clsImageFactory;
	}

	/**
	 * The picture, or null when the file can't be read as one.
	 */
	public BufferedImage getImageEZ(File file) {
		try {
			return ImageIO.read(file);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * The picture file, or null when the file is not a picture that can be read.
	 */
	public IOImage makeImageEZ(File file) {
		try {
			return new IOImage(file);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Accepts the files, not directories, whose ending is one javax.imageio reads, in any case.
	 */
	public FileFilter getFilter() {
		return myFilter;
	}

	static class PictureFilter implements FileFilter {
		final TreeSet<String> myEndings = new TreeSet<String>();

		PictureFilter() {
			for (String ending : ImageIO.getReaderFileSuffixes()) {
				myEndings.add(ending.toLowerCase(Locale.ROOT));
			}
		}

		public boolean accept(File file) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			return dot > -1 && file.isFile() && myEndings.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
		}

		public String toString() {
			return "picture files ending in " + String.join(", ", myEndings);
		}
	}
}
