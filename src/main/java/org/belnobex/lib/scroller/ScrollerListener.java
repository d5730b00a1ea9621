package org.belnobex.lib.scroller;

import java.util.EventListener;

public interface ScrollerListener extends EventListener {

	/**
	 * The current picture or the list of pictures changed.
	 */
	void scrollerChanged(ScrollerChangeEvent event);
}
