package org.belnobex.jibs.viewer.shows.thumbs;

import static org.belnobex.TestPictures.picture;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.belnobex.jibs.viewer.SortScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PictureTest {

	@TempDir
	Path dir;

	Thumbnails thumbnails;

	void click(int cell, boolean shift) throws Exception {
		Picture picture = thumbnails.myPictures[cell];
		SwingUtilities.invokeAndWait(() -> picture.mouseClicked(new MouseEvent(picture, MouseEvent.MOUSE_CLICKED, 0,
				shift ? InputEvent.SHIFT_DOWN_MASK : 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	int[] selected() {
		return thumbnails.myFileList.getSelectedIndices();
	}

	@Test
	void clicksFlipAndShiftClicksExtendTheSelection() throws Exception {
		for (int i = 0; i < 10; i++) {
			picture(dir.toFile(), "p" + i + ".jpg", 8, 8);
		}
		SortScreen[] screen = new SortScreen[1];
		SwingUtilities.invokeAndWait(() -> {
			screen[0] = new SortScreen(dir.toFile());
			thumbnails = new Thumbnails(screen[0]);
		});

		click(2, false);
		assertArrayEquals(new int[] { 2 }, selected());
		click(5, true);
		assertArrayEquals(new int[] { 2, 3, 4, 5 }, selected());
		click(0, true);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, selected());
		click(3, false);
		assertArrayEquals(new int[] { 0, 1, 2, 4, 5 }, selected());
		click(3, true);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, selected());
		click(7, false);
		click(4, false);
		click(3, true);
		assertArrayEquals(new int[] { 0, 1, 2, 5, 7 }, selected());
		click(9, false);
		click(4, true);
		assertArrayEquals(new int[] { 0, 1, 2, 4, 5, 6, 7, 8, 9 }, selected());

		SwingUtilities.invokeAndWait(() -> screen[0].dispose());
	}
}
