package org.belnobex.lib.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scale factors and scaled copies of pictures.
 */
public class ImageChangeUtil {

	/**
	 * The factor that fits width by height into the box, keeping the aspect.
	 */
	public static float calcTheta(double width, double height, double boxWidth, double boxHeight) {
		return (float) Math.min(boxWidth / width, boxHeight / height);
	}

	/**
	 * The factor (below 1) that shrinks a picture larger than the box into it, or 0 when it
	 * already fits.
	 */
	public static float calcThetaDown(int width, int height, double boxWidth, double boxHeight) {
		if (width <= boxWidth && height <= boxHeight) {
			return 0;
		}
		return calcTheta(width, height, boxWidth, boxHeight);
	}

	/**
	 * The factor (1 or more) that grows a picture inside the box to fill it, or 0 when it does
	 * not fit.
	 */
	public static float calcThetaUp(int width, int height, double boxWidth, double boxHeight) {
		if (width > boxWidth || height > boxHeight) {
			return 0;
		}
		return calcTheta(width, height, boxWidth, boxHeight);
	}

	/**
	 * A new picture, theta times the size of the given one (at least 1x1).
	 */
	public static BufferedImage scale(BufferedImage image, float theta) {
		int width = Math.max(1, Math.round(image.getWidth() * theta));
		int height = Math.max(1, Math.round(image.getHeight() * theta));
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		BufferedImage rtnMe = type == BufferedImage.TYPE_BYTE_INDEXED || type == BufferedImage.TYPE_BYTE_BINARY
				? new BufferedImage(width, height, type, (java.awt.image.IndexColorModel) image.getColorModel())
				: new BufferedImage(width, height, type);
		Graphics2D g = rtnMe.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return rtnMe;
	}

	/**
	 * The picture shrunk, keeping its aspect, to fit width by height; a picture that fits is
	 * returned as it is.
	 */
	public static BufferedImage fitAspectDown(BufferedImage image, int width, int height) {
		BufferedImage rtnMe = resizeImageDown(image, width, height);
		return rtnMe == null ? image : rtnMe;
	}

	/**
	 * The picture shrunk, keeping its aspect, to fit width by height, or null when it fits
	 * already.
	 */
	public static BufferedImage resizeImageDown(BufferedImage image, int width, int height) {
		float theta = calcThetaDown(image.getWidth(), image.getHeight(), width, height);
		if (theta == 0) {
			return null;
		}
		return scale(image, theta);
	}
}
