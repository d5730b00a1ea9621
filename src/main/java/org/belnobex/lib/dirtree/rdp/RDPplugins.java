package org.belnobex.lib.dirtree.rdp;

/**
 * What the directory tools share: the path manager.
 */
public class RDPplugins {

	private final PathManager myPathManager = new PathManager();

	public PathManager getPathManager() {
		return myPathManager;
	}
}
