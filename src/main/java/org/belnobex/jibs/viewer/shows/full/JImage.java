/*
 * Paints one image centred on a black panel; setImage swaps the image and asks for a repaint, and
 * paintComponent scales the drawing as needed.
 */
package org.belnobex.jibs.viewer.shows.full;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.belnobex.lib.image.ImageChangeUtil;

/**
 * Shows one picture in its middle, shrunk to fit when it is larger than the panel.
 */
public class JImage extends JPanel {

	BufferedImage myImage;

	public JImage() {
		setBackground(Color.BLACK);
	}

	public void setImage(BufferedImage image) {
		myImage = image;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The field is read once, so the null check and the drawing use the same image.
		BufferedImage image = myImage;
		if (image == null) {
			return;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		float theta = ImageChangeUtil.calcThetaDown(width, height, getWidth(), getHeight());
		// A positive theta is used as the scale factor; otherwise the picture is drawn at its own
		// size.
		if (theta > 0) {
			// The result is at least 1, so even a very thin picture stays at least one pixel wide
			// and high.
			width = Math.max(1, Math.round(width * theta));
			height = Math.max(1, Math.round(height * theta));
		}
		// Offsets centre the picture; for example, a 600-pixel-wide picture in an 800-pixel-wide
		// panel starts at x = 100.
		g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
	}
}
