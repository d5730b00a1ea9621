package org.belnobex.lib.util;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The program's icons by number (23: wait, 26: program icon). The art is a blank placeholder.
 */
public class Icons {

	public static ImageIcon getIcon(int index) {
		return new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "icon " + index);
	}
}
