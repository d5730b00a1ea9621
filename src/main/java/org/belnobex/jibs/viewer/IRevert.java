package org.belnobex.jibs.viewer;

/**
 * A show of pictures that can be left for the regular view.
 */
public interface IRevert {

	/**
	 * Leaves the show, or brings it back to the scroller's state.
	 */
	void revert();

	boolean isFullScreen();
}
