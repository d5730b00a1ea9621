package org.belnobex.lib.awt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GraphicsUtil {

	/**
	 * Sets the graphics' font, in its family and style, to the largest size from startSize down in
	 * steps of 2 (to 4 at least) at which msg is narrower than width. Returns the text's width and
	 * height, or 0x0 when no size fits.
	 */
	public static Dimension shrinkFontToFitWidth(Graphics g, String msg, int width, int startSize) {
		for (int size = startSize; size >= 4; size -= 2) {
			g.setFont(g.getFont().deriveFont((float) size));
			FontMetrics fm = g.getFontMetrics();
			int msgWidth = fm.stringWidth(msg);
			if (msgWidth < width) {
				return new Dimension(msgWidth, fm.getHeight());
			}
		}
		return new Dimension(0, 0);
	}
}
