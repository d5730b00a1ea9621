// Stand-in for the drop listener of the outside "ghost drag" code (package com.orielly.swinghacks.hack69),
// which no registry serves: written here from what TestComponentAdapter calls.
package com.orielly.swinghacks.hack69;

public interface GhostDropListener {

	void ghostDropped(GhostDropEvent event);
}
