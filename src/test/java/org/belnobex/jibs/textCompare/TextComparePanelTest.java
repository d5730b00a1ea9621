/*
 * Tests that the delete button on one side of a TextComparePanel asks first, keeps the file on No,
 * and on Yes deletes the file and disables only that side's button. The buttons are clicked on the
 * event thread while the test thread looks for the question dialog and answers it.
 */
package org.belnobex.jibs.textCompare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextComparePanelTest {

	@TempDir
	Path dir;

	/** Presses the button of that text in the question the panel shows. */
	static void answer(String text) throws Exception {
		// Polls up to 100 times, 50 ms apart (about five seconds), for a showing dialog with the
		// button, because the question appears only after the event thread has handled the delete
		// click.
		for (int tries = 0; tries < 100; tries++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					JButton button = find((Container) window, text);
					if (button != null) {
						// The click is queued on the event thread, and the search returns at once
						// so the test can go on.
						SwingUtilities.invokeLater(button::doClick);
						return;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no question with " + text);
	}

	static JButton find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JButton && text.equals(((JButton) component).getText())) {
				return (JButton) component;
			}
			// Searches nested containers depth first and returns the first match.
			if (component instanceof Container) {
				JButton button = find((Container) component, text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	@Test
	void deleteAsksThenDeletesTheFileAndClearsItsSide() throws Exception {
		File left = Files.writeString(dir.resolve("left.txt"), "left text").toFile();
		File right = Files.writeString(dir.resolve("right.txt"), "right text").toFile();
		TextComparePanel panel = new TextComparePanel();
		SwingUtilities.invokeAndWait(() -> panel.setFiles(left, right));

		SwingUtilities.invokeLater(() -> panel.myRight.getDeleteButton().doClick());
		answer("No");
		// An empty task waits until the queued events, including the No answer, have been handled
		// before the check.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(right.exists());

		SwingUtilities.invokeLater(() -> panel.myRight.getDeleteButton().doClick());
		answer("Yes");
		// The pause and the drained queue give the work that follows Yes time to finish before the
		// checks.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(right.exists());
		assertFalse(panel.myRight.getDeleteButton().isEnabled());
		assertTrue(left.exists());
		assertEquals(true, panel.myLeft.getDeleteButton().isEnabled());
	}
}
