package org.belnobex.jibs;

import java.io.File;

import org.belnobex.jibs.viewer.SortScreen;
import org.belnobex.lib.io.FileUtil;
import org.belnobex.lib.util.startup.AppStarter;

/**
 * The picture viewer's start, and the reader of the program's messages.
 */
public class Jibs {

	public static String getString(String key) {
		return AppStarter.getString(key);
	}

	/**
	 * Opens the viewer on the directory named on the command line, or on one the user picks.
	 */
	public static void main(String[] args) {
		AppStarter.startUpApp(args, "org.belnobex.jibs.Jibs", true);
		String directory = args.length > 0 ? args[0] : FileUtil.lookupDir("Pick a directory of pictures", null, null);
		if (directory == null) {
			System.exit(0);
		}
		new SortScreen(new File(directory));
	}
}
