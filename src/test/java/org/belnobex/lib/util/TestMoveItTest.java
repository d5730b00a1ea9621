/*
 * Runs two short tests. TestMoveIt, built on the event thread with a frame, a 0 to 10 range and a
 * label, runs its task until the label reads "All Done!" and the range is at 10, and then its
 * dialog closes and the frame's focus is no longer refused. A ModalProgressDialogFast whose done
 * is called in the same event-thread task that builds it never shows.
 */
package org.belnobex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TestMoveItTest {

	@Test
	void startButtonsTaskRunsToTheEndAndClosesTheDialog() throws Exception {
		JFrame frame = new JFrame("fast");
		frame.setSize(200, 200);
		frame.setVisible(true);
		DefaultBoundedRangeModel range = new DefaultBoundedRangeModel(0, 0, 0, 10);
		JLabel count = new JLabel();
		TestMoveIt[] move = new TestMoveIt[1];
		SwingUtilities.invokeAndWait(() -> move[0] = new TestMoveIt(frame, range, count));
		// Right after construction the frame's focus is already refused.
		assertTrue(ModalProgressDialogFlexTest.focusRefused(frame));

		// One 10-second deadline covers both waiting loops.
		long end = System.currentTimeMillis() + 10_000;
		while (!"All Done!".equals(count.getText()) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals("All Done!", count.getText());
		assertEquals(10, range.getValue());
		while (move[0].dialog.myDialog.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertFalse(move[0].dialog.myDialog.isShowing());
		assertFalse(ModalProgressDialogFlexTest.focusRefused(frame));
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void aTaskDoneBeforeTheDialogShowedLeavesNoDialog() throws Exception {
		JFrame frame = new JFrame("fast");
		frame.setSize(200, 200);
		frame.setVisible(true);
		ModalProgressDialogFast[] dialog = new ModalProgressDialogFast[1];

		// done on the event thread, before the show that the constructor queues has run
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new ModalProgressDialogFast(frame, "title", "message", "Stop", new DefaultBoundedRangeModel(), () -> {});
			dialog[0].done();
		});
		// This empty task runs only after the show the constructor queued, so the check below sees
		// how that show came out.
		SwingUtilities.invokeAndWait(() -> {});

		assertFalse(dialog[0].myDialog.isShowing());
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
