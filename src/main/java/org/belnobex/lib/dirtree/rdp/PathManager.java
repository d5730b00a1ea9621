package org.belnobex.lib.dirtree.rdp;

import java.awt.Component;
import java.io.File;
import java.util.prefs.Preferences;

import org.belnobex.lib.io.FileUtil;

/**
 * The numbered directories the program works with (2 is the park directory), kept in the user's
 * preferences.
 */
public class PathManager {

	public static final int PARK = 2;
	private static final String STARTING_JIBS_FILE = "jibsTree.txt";

	private final Preferences myPrefs = Preferences.userRoot().node("/org/belnobex/lib/dirtree/rdp/PathManager");

	/**
	 * The directory of that number, or null when none is set.
	 */
	public String getDirectoryAbsolute(int index) {
		return myPrefs.get("directory" + index, null);
	}

	/**
	 * The directory of that number; when none is set the user is asked for it, and the answer is
	 * kept. Null when the user picks none.
	 */
	public String lookupDirectoryAbsolute(int index, String title, Component parent) {
		String dir = getDirectoryAbsolute(index);
		if (dir == null) {
			dir = FileUtil.lookupDir(title, null, parent);
			if (dir != null) {
				myPrefs.put("directory" + index, dir);
			}
		}
		return dir;
	}

	/**
	 * The file name under which a directory's tree is stored in that directory.
	 */
	public static File getStartingJibsFile() {
		return new File(STARTING_JIBS_FILE);
	}
}
