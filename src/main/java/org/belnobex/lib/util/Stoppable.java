package org.belnobex.lib.util;

/**
 * <p>Description: Interface to make a thread stoppable.</p>
 *
 */

public interface Stoppable extends Runnable {

	/**
	 * May be called from a thread other than the one running run().
	 * If run() is still running, it should behave as if it were
	 * interrupted via Thread.interrupt().
	 */
	void stop();
}
