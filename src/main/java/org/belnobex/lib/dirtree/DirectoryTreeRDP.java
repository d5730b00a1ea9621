package org.belnobex.lib.dirtree;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.belnobex.lib.dirtree.rdp.RDPplugins;
import org.belnobex.lib.scroller.IScroll;

/**
 * The rules of a directory tree: which directories it goes into and which files it counts as
 * target files (pictures).
 */
public class DirectoryTreeRDP {

	Component myParent;
	FileFilter myTargetFilter;
	RDPplugins myPlugins;
	IScroll myScroller;
	boolean iCountHidden;
	boolean iCountTargetFiles = true;
	List<File> myExcluded = List.of();

	public DirectoryTreeRDP(Component parent, FileFilter targetFilter, RDPplugins plugins, IScroll scroller, boolean countHidden) {
		myParent = parent;
		myTargetFilter = targetFilter;
		myPlugins = plugins;
		myScroller = scroller;
		iCountHidden = countHidden;
	}

	/**
	 * Whether each directory counts its target files.
	 */
	public void setCountTargetFiles(boolean count) {
		iCountTargetFiles = count;
	}

	/**
	 * Directories that a scan leaves out, such as other drives mounted below the one scanned.
	 */
	public void setExcludedDirectories(File[] excluded) {
		myExcluded = excluded == null ? List.of() : Arrays.asList(excluded);
	}

	/**
	 * Whether a scan goes into this subdirectory: not a link, not excluded, and hidden only when
	 * hidden ones count.
	 */
	boolean goesInto(File directory) {
		return !Files.isSymbolicLink(directory.toPath()) && !myExcluded.contains(directory)
				&& (iCountHidden || !directory.isHidden());
	}

	boolean isTarget(File file) {
		return iCountTargetFiles && myTargetFilter.accept(file);
	}
}
