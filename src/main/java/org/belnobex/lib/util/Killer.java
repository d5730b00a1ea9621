package org.belnobex.lib.util;

/**
 * Tells a running task when to stop. kill() asks for the stop, the task asks die() or live()
 * between steps, and says dead() when it has ended.
 */
public class Killer {

	private volatile boolean iKilled = false;

	public void kill() {
		iKilled = true;
	}

	public boolean die() {
		return iKilled;
	}

	public boolean live() {
		return !iKilled;
	}

	/**
	 * The task has ended: from now on nothing lives.
	 */
	public void dead() {
		iKilled = true;
	}
}
