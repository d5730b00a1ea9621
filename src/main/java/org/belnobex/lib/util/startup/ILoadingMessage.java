package org.belnobex.lib.util.startup;

/**
 * Something that shows the progress message of a long task.
 */
public interface ILoadingMessage {

	void setMessage(String msg);

	/**
	 * Returns, then increments, a running count of the steps done.
	 */
	int getNextIncrement();
}
