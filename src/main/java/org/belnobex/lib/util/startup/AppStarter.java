package org.belnobex.lib.util.startup;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Start-up for the windows of the program, and the reader of its message bundle. The bundle is
 * read on first use, so messages work before any startUpApp.
 */
public class AppStarter {

	private static final String BUNDLE_NAME = "org.belnobex.jibs.messages";
	private static ResourceBundle clsBundle;
	private static String clsAppClassName = "org.belnobex.jibs.Jibs";

	public static synchronized String getString(String key) {
		try {
			if (clsBundle == null) {
				clsBundle = ResourceBundle.getBundle(BUNDLE_NAME);
			}
			return clsBundle.getString(key);
		} catch (MissingResourceException ex) {
			return '!' + key + '!';
		}
	}

	/**
	 * Records the application being started and, for a program that owns its windows, takes the
	 * system look and feel.
	 */
	public static void startUpApp(String[] args, String appClassName, boolean standAlone) {
		clsAppClassName = appClassName;
		if (standAlone) {
			try {
				javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static String getAppClassName() {
		return clsAppClassName;
	}
}
