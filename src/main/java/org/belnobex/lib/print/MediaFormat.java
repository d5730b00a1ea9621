package org.belnobex.lib.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * A page and the part of it that is printed on, in inches, at a resolution in dots per inch.
 * The "Dpi" getters give the lengths in dots.
 */
public class MediaFormat {

	static final int POINTS = 72;

	private final int myDpi;
	private final double myWidth;
	private final double myHeight;
	private final double myPrintableX;
	private final double myPrintableY;
	private final double myPrintableWidth;
	private final double myPrintableHeight;

	/**
	 * A Letter page (8.5 by 11 inches) with half inch margins, at 72 dots per inch.
	 */
	public MediaFormat() {
		this(POINTS, 8.5, 11, 0.5, 0.5, 7.5, 10);
	}

	/**
	 * The page of a print format, whose lengths are in points (1/72 inch).
	 */
	public MediaFormat(PageFormat format) {
		this(POINTS, format.getWidth() / POINTS, format.getHeight() / POINTS, format.getImageableX() / POINTS,
				format.getImageableY() / POINTS, format.getImageableWidth() / POINTS, format.getImageableHeight() / POINTS);
	}

	MediaFormat(int dpi, double width, double height, double printableX, double printableY, double printableWidth,
			double printableHeight) {
		myDpi = dpi;
		myWidth = width;
		myHeight = height;
		myPrintableX = printableX;
		myPrintableY = printableY;
		myPrintableWidth = printableWidth;
		myPrintableHeight = printableHeight;
	}

	public int getDPI() {
		return myDpi;
	}

	public double getDpiPageWidth() {
		return myWidth * myDpi;
	}

	public double getDpiPageHeight() {
		return myHeight * myDpi;
	}

	public double getDpiPrintableX() {
		return myPrintableX * myDpi;
	}

	public double getDpiPrintableY() {
		return myPrintableY * myDpi;
	}

	public double getDpiPrintableWidth() {
		return myPrintableWidth * myDpi;
	}

	public double getDpiPrintableHeight() {
		return myPrintableHeight * myDpi;
	}

	/**
	 * The same page as a print format, in points.
	 */
	public PageFormat getPageFormat() {
		Paper paper = new Paper();
		paper.setSize(myWidth * POINTS, myHeight * POINTS);
		paper.setImageableArea(myPrintableX * POINTS, myPrintableY * POINTS, myPrintableWidth * POINTS, myPrintableHeight * POINTS);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		return format;
	}

	/**
	 * The same page with its printed part kept within the page.
	 */
	public MediaFormat convertToPrintable() {
		double x = Math.max(0, Math.min(myPrintableX, myWidth));
		double y = Math.max(0, Math.min(myPrintableY, myHeight));
		return new MediaFormat(myDpi, myWidth, myHeight, x, y, Math.max(0, Math.min(myPrintableWidth, myWidth - x)),
				Math.max(0, Math.min(myPrintableHeight, myHeight - y)));
	}

	public boolean equals(Object other) {
		if (!(other instanceof MediaFormat)) {
			return false;
		}
		MediaFormat that = (MediaFormat) other;
		return myDpi == that.myDpi && myWidth == that.myWidth && myHeight == that.myHeight && myPrintableX == that.myPrintableX
				&& myPrintableY == that.myPrintableY && myPrintableWidth == that.myPrintableWidth
				&& myPrintableHeight == that.myPrintableHeight;
	}

	public int hashCode() {
		return java.util.Objects.hash(myDpi, myWidth, myHeight, myPrintableX, myPrintableY, myPrintableWidth, myPrintableHeight);
	}
}
