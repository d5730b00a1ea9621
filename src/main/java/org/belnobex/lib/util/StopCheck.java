package org.belnobex.lib.util;

/**
 * Asked by a long task whether the user wants it stopped.
 */
public interface StopCheck {

	boolean isStopped();
}
