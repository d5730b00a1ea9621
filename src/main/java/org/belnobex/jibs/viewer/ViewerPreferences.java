package org.belnobex.jibs.viewer;

import java.util.prefs.Preferences;

/**
 * The viewer's settings, read from the user's preferences with defaults.
 */
public class ViewerPreferences {

	private static Preferences clsPrefs;

	public static synchronized void init() {
		if (clsPrefs == null) {
			clsPrefs = Preferences.userRoot().node("/org/belnobex/jibs/viewer/ViewerPreferences");
		}
	}

	private static boolean getBoolean(String key, boolean defaultValue) {
		init();
		return clsPrefs.getBoolean(key, defaultValue);
	}

	/**
	 * Whether directory trees count the picture files of each directory.
	 */
	public static boolean countImageFilesInNodes() {
		return getBoolean("countImageFilesInNodes", true);
	}

	/**
	 * Whether full screen scales pictures to the screen.
	 */
	public static boolean blowUp() {
		return getBoolean("blowUp", true);
	}

	/**
	 * The most that full screen enlarges a small picture.
	 */
	public static int getMaxBlow() {
		init();
		return clsPrefs.getInt("maxBlow", 3);
	}

	/**
	 * Whether full screen takes the screen device's own full screen mode.
	 */
	public static boolean getGDFullScreen() {
		return getBoolean("gdFullScreen", false);
	}

	/**
	 * Whether a slide show starts over after the last picture.
	 */
	public static boolean continuousShow() {
		return getBoolean("continuousShow", false);
	}
}
