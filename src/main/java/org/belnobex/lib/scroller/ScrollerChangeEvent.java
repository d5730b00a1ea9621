/*
 * The event a ScrollerListener receives; its source is the changed Scroller.
 */
package org.belnobex.lib.scroller;

import java.util.EventObject;

public class ScrollerChangeEvent extends EventObject {

	public ScrollerChangeEvent(Scroller source) {
		super(source);
	}
}
