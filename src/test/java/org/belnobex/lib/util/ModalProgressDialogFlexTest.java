/*
 * Checks that ModalProgressDialogFlex blocks its owner frame while a task runs and gives it back
 * afterwards: during the run its mouseBlocker sits in the frame's layered pane, the cursor is the
 * wait cursor and the focus manager vetoes focus for the frame; after the task, the dialog is
 * disposed and all three are undone. focusRefused is shared with TestMoveItTest.
 */
package org.belnobex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class ModalProgressDialogFlexTest {

	/** Whether the focus manager refuses the window the focus. */
	static boolean focusRefused(Window window) {
		// Asks each vetoable listener registered for focusedWindow whether the window may take the
		// focus; the first veto gives true, and the focus itself is never changed.
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		for (VetoableChangeListener listener : manager.getVetoableChangeListeners("focusedWindow")) {
			try {
				listener.vetoableChange(new PropertyChangeEvent(manager, "focusedWindow", null, window));
			} catch (PropertyVetoException ex) {
				return true;
			}
		}
		return false;
	}

	@Test
	void runsItsTaskAndGivesTheWindowBack() throws Exception {
		JFrame frame = new JFrame("flex");
		frame.setSize(200, 200);
		frame.setVisible(true);
		DefaultBoundedRangeModel range = new DefaultBoundedRangeModel(0, 0, 0, 3);
		CountDownLatch ran = new CountDownLatch(1);
		ModalProgressDialogFlex flex = new ModalProgressDialogFlex(frame, "title", "message", "Stop", range, 50);

		// The task steps the range through 0 to 3, sleeping 100 ms after each step, and counts
		// down only if it was not interrupted.
		flex.run(() -> {
			for (int i = 0; i <= 3; i++) {
				range.setValue(i);
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					return;
				}
			}
			ran.countDown();
		});

		// run has returned while the task is still sleeping, so these checks see the blocked
		// state.
		assertTrue(Arrays.asList(frame.getLayeredPane().getComponents()).contains(flex.mouseBlocker));
		assertEquals(Cursor.WAIT_CURSOR, frame.getCursor().getType());
		assertTrue(focusRefused(frame));
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// Polls every 50 ms for up to 5 seconds, since the dialog may close shortly after the task
		// ends.
		long end = System.currentTimeMillis() + 5000;
		while (flex.myDialog.isDisplayable() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse(flex.myDialog.isDisplayable());
		assertFalse(Arrays.asList(frame.getLayeredPane().getComponents()).contains(flex.mouseBlocker));
		assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
		assertFalse(focusRefused(frame));
		assertEquals(3, range.getValue());
		frame.dispose();
	}
}
