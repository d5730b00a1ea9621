package org.belnobex.lib.scroller;

import javax.swing.JSlider;

/**
 * A slider over the scroller's pictures.
 */
public class ScrollerSlider extends JSlider {

	public ScrollerSlider(int orientation, Scroller scroller) {
		super(scroller);
		setOrientation(orientation);
		setFocusable(false);
	}
}
