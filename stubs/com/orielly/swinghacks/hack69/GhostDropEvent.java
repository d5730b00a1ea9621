// Stand-in for the drop event of the outside "ghost drag" code (package com.orielly.swinghacks.hack69),
// which no registry serves: written here from what TestComponentAdapter calls.
package com.orielly.swinghacks.hack69;

import java.awt.Point;

/**
 * A ghost drag that ended: its action and where, on the screen, it was dropped.
 */
public class GhostDropEvent {

	private final String myAction;
	private final Point myLocation;

	public GhostDropEvent(String action, Point location) {
		myAction = action;
		myLocation = location;
	}

	public String getAction() {
		return myAction;
	}

	public Point getDropLocation() {
		return myLocation;
	}

	public String toString() {
		return "GhostDropEvent " + myAction + " at " + myLocation.x + "," + myLocation.y;
	}
}
