package org.belnobex.jibs;

import org.belnobex.lib.util.startup.AppStarter;

/**
 * The picture viewer's start, and the reader of the program's messages.
 */
public class Jibs {

	public static String getString(String key) {
		return AppStarter.getString(key);
	}
}
