package org.belnobex.lib.scroller;

/**
 * The scroller as the tools beside the viewer (disk usage, explorer) are handed it. They call
 * nothing on it yet, so it declares nothing.
 */
public interface IScroll {
}
