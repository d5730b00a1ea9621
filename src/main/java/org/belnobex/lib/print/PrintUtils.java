package org.belnobex.lib.print;

public class PrintUtils {

	/**
	 * A length of number dots at fromDpi, in dots at toDpi.
	 */
	public static int scaleDPI(int fromDpi, int toDpi, int number) {
		return Math.round((float) number * toDpi / fromDpi);
	}

	public static float scaleDPI(int fromDpi, int toDpi, float number) {
		return number * toDpi / fromDpi;
	}
}
