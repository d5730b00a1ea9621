package org.belnobex.jibs.optimizer;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The optimizer's settings, kept in the user's preferences.
 */
public class OptimizerPreferences {

	private static final String RELABEL_NUMBER = "relabelNumber";
	private static Preferences clsPrefs;

	public static void init() {
		if (clsPrefs == null) {
			clsPrefs = Preferences.userRoot().node("/org/belnobex/jibs/optimizer/Optimizer");
		}
	}

	public static void flush() {
		try {
			init();
			clsPrefs.flush();
		} catch (BackingStoreException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The next number that rename unique gives out.
	 */
	public static int getRelabelNumber() {
		init();
		return clsPrefs.getInt(RELABEL_NUMBER, 1);
	}

	public static void setRelabelNumber(int number) {
		init();
		clsPrefs.putInt(RELABEL_NUMBER, number);
	}
}
