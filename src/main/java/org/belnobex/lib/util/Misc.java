/*
 * Helpers that turn a Serializable object into bytes and back through Java serialization, and that
 * build an invisible mouse cursor.
 */
package org.belnobex.lib.util;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Misc {

	/**
	 * Reads back an object that toByteArray wrote.
	 */
	public static Object toObject(byte[] bytes) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		}
	}

	public static byte[] toByteArray(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		// The array is taken only after the try block has closed the object stream, which flushes
		// its buffered data into the bytes.
		return bytes.toByteArray();
	}

	public static Cursor getTransparentCursor() {
		BufferedImage blank = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		// A new ARGB image has every pixel fully transparent, so the cursor draws nothing; its
		// hotspot is the top-left corner.
		return Toolkit.getDefaultToolkit().createCustomCursor(blank, new Point(0, 0), "transparent");
	}
}
