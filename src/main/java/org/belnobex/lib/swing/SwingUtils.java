/*
 * Places a window in the middle of the default screen.
 */
package org.belnobex.lib.swing;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class SwingUtils {

	public static void centerOnScreen(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		// Half the space left over on each axis centres the window, and max with 0 keeps a window
		// larger than the screen at its top-left edge.
		window.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
	}
}
