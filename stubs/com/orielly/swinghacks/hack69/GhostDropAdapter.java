// Stand-in for the mouse adapter of the outside "ghost drag" code (package com.orielly.swinghacks.hack69),
// which no registry serves: written here from what TestComponentAdapter calls.
package com.orielly.swinghacks.hack69;

import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * The mouse adapter of a component that starts ghost drags: it holds the glass pane and the
 * action, and tells its listeners of each drop.
 */
public class GhostDropAdapter extends MouseAdapter {

	protected GhostGlassPane ghostGlassPane;
	protected String myAction;
	private final List<GhostDropListener> myListeners = new ArrayList<GhostDropListener>();

	public GhostDropAdapter(GhostGlassPane glassPane, String action) {
		ghostGlassPane = glassPane;
		myAction = action;
	}

	public void addGhostDropListener(GhostDropListener listener) {
		myListeners.add(listener);
	}

	protected void fireGhostDropEvent(GhostDropEvent event) {
		for (GhostDropListener listener : myListeners) {
			listener.ghostDropped(event);
		}
	}
}
