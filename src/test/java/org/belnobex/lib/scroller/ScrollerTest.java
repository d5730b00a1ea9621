/*
 * Drives a Scroller through its key listener over 14 pictures, p00.jpg to p13.jpg, and one text
 * file, checking the position after arrow, page and home and end keys, and what happens past the
 * last picture with end messages off and on. press sends a KEY_PRESSED from a throwaway panel, and
 * a listener counts the scroller's change events.
 */
package org.belnobex.lib.scroller;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScrollerTest {

	@TempDir
	Path dir;

	JPanel source = new JPanel();

	void press(KeyListener keys, int code) {
		keys.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void keysMoveThroughThePicturesAndPastTheEnd() throws Exception {
		for (int i = 0; i < 14; i++) {
			picture(dir.toFile(), String.format("p%02d.jpg", i), 20, 10);
		}
		Files.writeString(dir.resolve("notes.txt"), "not a picture");
		Scroller scroller = new Scroller();
		int[] changes = new int[1];
		scroller.addScrollerListener(e -> changes[0]++);
		scroller.setDirectory(dir.toFile());
		KeyListener keys = scroller.getScrollerKeyListener();

		// The text file is not counted.
		assertEquals(14, scroller.getFileCount());
		press(keys, KeyEvent.VK_RIGHT);
		assertEquals("p01.jpg", scroller.getCurrentFile().getName());
		// Page down from index 1 moves to 11; the next page down stops at 13, the last index.
		press(keys, KeyEvent.VK_PAGE_DOWN);
		assertEquals(11, scroller.getValue());
		press(keys, KeyEvent.VK_PAGE_DOWN);
		assertEquals(13, scroller.getValue());
		press(keys, KeyEvent.VK_HOME);
		assertEquals(0, scroller.getValue());
		press(keys, KeyEvent.VK_END);
		assertEquals("p13.jpg", scroller.getCurrentFile().getName());
		assertTrue(changes[0] > 0);

		// With end messages off, right at the last picture stays put and is not beyond.
		press(keys, KeyEvent.VK_RIGHT);
		assertEquals(13, scroller.getValue());
		assertFalse(scroller.isBeyond());
		scroller.setEndMessages(true);
		// With end messages on, the same key goes beyond the end: no file, no image, but beyond
		// bounds are set; one more right then reaches value 14.
		press(keys, KeyEvent.VK_RIGHT);
		assertTrue(scroller.isBeyond());
		assertNull(scroller.getCurrentFile());
		assertNull(scroller.getCurrentImage());
		assertNotNull(scroller.getBeyondBounds());
		press(keys, KeyEvent.VK_RIGHT);
		assertEquals(14, scroller.getValue());
	}
}
